package com.obvitix.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvitix.home.R;

/**
 * The delete bar along the top of the screen, shown while a drag runs (while the drag layer holds
 * a drag view): an app dropped on it is offered for uninstalling (UninstallConfirmDialog), a
 * widget dropped on it is removed. It lights up while an app or a widget is dragged over it.
 */
public class DeleteDropTarget extends TextView implements DropTarget, ViewGroup.OnHierarchyChangeListener {

    public DeleteDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((ViewGroup) getParent()).setOnHierarchyChangeListener(this);
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof DragView) {
            // Clears any highlight left over from the previous drag.
            resetState();
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (child instanceof DragView) {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Back to the colour it has when nothing is dragged over it.
     */
    void resetState() {
        setBackgroundColor(getResources().getColor(R.color.delete_target_bg, null));
    }

    /**
     * What it does not take (all but apps and widgets) goes on to the workspace under it.
     */
    @Override
    public DropTarget attach(DragObject d) {
        // Null keeps this bar as the target. Anything it does not take is handed on to the
        // workspace.
        return contains(d) ? null : ((Launcher) getContext()).getWorkspace();
    }

    /**
     * The drag entered the bar.
     */
    @Override
    public void detach(DragObject d) {
        if (contains(d)) {
            setBackgroundColor(getResources().getColor(R.color.delete_target_active_bg, null));
        }
    }

    @Override
    public void onDragOver(DragObject d, int x, int y, PointF p) {
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    /**
     * Only an app can be uninstalled; a widget can be removed.
     */
    @Override
    public boolean contains(DragObject d) {
        if (d.dragInfo instanceof ItemHolder) {
            return true;
        }
        // A shortcut counts only with item type 0 and an explicit component, because removeItem
        // needs that component for the uninstall dialog.
        return d.dragInfo instanceof ShortcutInfo && ((ShortcutInfo) d.dragInfo).itemType == 0
                && ((ShortcutInfo) d.dragInfo).intent.getComponent() != null;
    }

    /**
     * The drag left the bar.
     */
    @Override
    public void addItem(DragObject d) {
        resetState();
    }

    /**
     * The drop: removes a widget, or asks whether to uninstall the app. An app's icon goes back to
     * the lifted ones, and stays until the app is removed.
     */
    @Override
    public void removeItem(DragObject d) {
        resetState();
        if (d.dragInfo instanceof ItemHolder) {
            // A widget leaves its page, with its row and its id.
            post(new RemoveViewRunnable((Launcher) getContext(), (ItemHolder) d.dragInfo));
            return;
        }
        // Set before the dialog opens, so the drop counts as complete whatever the user chooses.
        d.dragComplete = true;
        ComponentName component = ((ShortcutInfo) d.dragInfo).intent.getComponent();
        UninstallConfirmDialog.show(getContext(), component);
    }

    @Override
    public void moveItem(DragObject d) {
    }

    @Override
    public boolean isDropEnabled() {
        return true;
    }

    @Override
    public void getDropTargetLocation(int[] outLocation) {
        ((Launcher) getContext()).getDragLayer().getLocationInDragLayer(this, outLocation);
    }
}
