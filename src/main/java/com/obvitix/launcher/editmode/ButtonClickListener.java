/*
 * Handles taps on a widget panel entry in the edit layer and picks one of five outcomes from the
 * layer's state. If the current cell layout is full, a failure is shown. If the component list's
 * scroll is locked, the list is collapsed back to groups. A non-expandable entry flies a shrinking
 * copy of its icon to a free cell, and the item is added when that animation ends. A collapsed
 * group opens its widget list over the wallpaper, and an open group closes. Shared EditLayer
 * fields such as currentCellLayout, widgetPanel, touchBlocked and the layer type are changed here,
 * and later work goes to WidgetAddAnimatorListener and WidgetItemClickListener.
 */
package com.obvitix.launcher.editmode;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvitix.home.R;
import com.obvitix.launcher.CellLayout;
import com.obvitix.launcher.CellTag;
import com.obvitix.launcher.EditAdapter;
import com.obvitix.launcher.EditContentType;
import com.obvitix.launcher.EditLayoutType;
import com.obvitix.launcher.ShortcutItem;
import com.obvitix.launcher.model.WidgetGroupItem;
import com.obvitix.imageloader.AppNameUtils;
import com.obvitix.imageloader.WallpaperHelper;

import java.util.List;

class ButtonClickListener implements View.OnClickListener {
    final EditLayer editLayer;
    /**
     * When false the tapped view carries a ShortcutItem under widget_list_item_tag to add
     * directly; when true its plain tag is a WidgetGroupItem whose list is opened.
     */
    final boolean expandable;
    /**
     * expandIcon and hintText are switched between the open and closed looks as the group list
     * toggles.
     */
    final ImageView expandIcon;
    final TextView hintText;

    ButtonClickListener(EditLayer editLayer, boolean expandable,
                        ImageView expandIcon, TextView hintText) {
        this.editLayer = editLayer;
        this.expandable = expandable;
        this.expandIcon = expandIcon;
        this.hintText = hintText;
    }

    @Override
    public void onClick(final View v) {
        // Read again on every tap so the fullness check below sees the page now shown.
        editLayer.currentCellLayout = editLayer.workspace
                .getCurrentCellLayout();

        if (editLayer.currentCellLayout.full) {
            editLayer.showWidgetAddFailed();

        } else if (editLayer.componentListScroll.isScrollDisabled()) {
            // The open-list branch below sets this scroll lock; while it holds, a tap returns the
            // layer to group mode and hides the panel.
            editLayer.setType(EditLayerType.WIDGETS_GROUP);
            editLayer.hideWidgetsPanel();

        } else if (!expandable) {
            final ShortcutItem createItemInfo = (ShortcutItem) v
                    .getTag(R.id.widget_list_item_tag);
            int currentScreen = editLayer.launcher.getCurrentScreen();
            // The drop target is the cell layout for container id 0 on the current screen; its tag
            // supplies the CellTag later passed to addItemToCell.
            CellLayout dropLayout = editLayer.launcher.getCellLayout(
                    0L, currentScreen);
            final CellTag cellInfo = dropLayout.getTag();
            final int[] targetCell = new int[2];
            // findTargetCell fills targetCell with the free cell's column and row; -1 means no
            // room, so a toast is shown and nothing animates or is added.
            int position = editLayer.launcher.findTargetCell(createItemInfo,
                    targetCell);
            if (position == -1) {
                editLayer.launcher.showToast(R.string.out_of_space);
                return;
            }
            AppNameUtils.log(
                    "EditModeLayer",
                    "targetCell[0] : " + targetCell[0]
                            + " targetCell[1]: " + targetCell[1]
                            + " createItemInfo.spanX: "
                            + createItemInfo.spanX
                            + "  createItemInfo.spanY"
                            + createItemInfo.spanY);

            // Example: cellWidth 80, targetCell[0] 2 and spanX 2 give targetX = 80 * (2 + 1) = 240
            // px, the middle of the two-cell span measured from the drop layout's left edge.
            final float cellWidth = dropLayout.getCellWidth();
            final float cellHeight = dropLayout.getCellHeight();

            // center of the target cell span
            final int targetX = (int) ((cellWidth * (targetCell[0] + createItemInfo.spanX * 0.5f)));

            final int targetY = (int) ((cellHeight * (targetCell[1] + createItemInfo.spanY * 0.5f)));

            final ImageView imageView = ((ImageView) v.findViewById(R.id.item_iv));
            final Drawable imageViewDrawable = imageView.getDrawable();
            // The add happens only in the animation's end listener, so on this path an icon with
            // no drawable means nothing is added for this tap.
            if (imageViewDrawable != null) {
                final ImageView centerView = new ImageView(editLayer.context);
                // The copy takes the icon's current on-screen size and is given the same drawable
                // instance, not a copy of it.
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                        imageView.getWidth(), imageView.getHeight());
                centerView.setLayoutParams(param);
                centerView.setImageDrawable(imageViewDrawable);
                editLayer.addView(centerView);
                // Three screen positions are read so that both the start and the end point can be
                // moved into the edit layer's coordinates by subtracting layerLocation.
                int originLocation[] = new int[2];
                v.getLocationOnScreen(originLocation);
                int layerLocation[] = new int[2];
                editLayer.getLocationOnScreen(layerLocation);
                int dropLocation[] = new int[2];
                dropLayout.getLocationOnScreen(dropLocation);
                // The copy shrinks, fades and flies from the tapped view's position to the target
                // span, both taken in the edit layer's own coordinates; the add happens when it
                // ends.
                ObjectAnimator anim = ObjectAnimator
                        .ofPropertyValuesHolder(
                                centerView,
                                PropertyValuesHolder.ofFloat(View.SCALE_X,
                                        1.0f, 0.0f),
                                PropertyValuesHolder.ofFloat(View.SCALE_Y,
                                        1.0f, 0.0f),
                                PropertyValuesHolder.ofFloat(View.ALPHA,
                                        1.0f, 0.0f),
                                PropertyValuesHolder.ofFloat(View.X,
                                        originLocation[0] - layerLocation[0],
                                        targetX + dropLocation[0] - layerLocation[0]),
                                PropertyValuesHolder.ofFloat(View.Y,
                                        originLocation[1] - layerLocation[1],
                                        targetY + dropLocation[1] - layerLocation[1]));
                // The listener keeps the tapped view disabled for the 250 ms flight, then removes
                // the copy, adds the item to the cell and enables the view again.
                anim.setDuration(250);
                anim.addListener(new WidgetAddAnimatorListener(this, v, centerView, createItemInfo, cellInfo));
                anim.setInterpolator(new AccelerateInterpolator());
                anim.start();
            }
        } else if (editLayer.widgetItemsContainer.getVisibility() != View.VISIBLE) {
            // Opening a group records touchBlocked and widgetPanel on the layer;
            // ViewDisableAnimatorListener reads widgetPanel when it toggles the panel's enabled
            // state.
            editLayer.touchBlocked = true;
            editLayer.widgetPanel = v;
            editLayer.widgetItemsContainer.setVisibility(View.VISIBLE);
            // The container's background becomes a wallpaper bitmap; BackgroundClearListener
            // recycles such a bitmap and clears it when its animation ends.
            BitmapDrawable wallpaperDrawable = WallpaperHelper.getWallpaperDrawable(editLayer.launcher);
            editLayer.widgetItemsContainer.setBackground(wallpaperDrawable);
            WidgetGroupItem groupItem = (WidgetGroupItem) v.getTag();
            editLayer.appWidgetList.setTag(groupItem);
            List<Object> widgets = groupItem.getItems();

            final EditAdapter adapter = new EditAdapter(editLayer.launcher, widgets,
                    EditContentType.WIDGETSLIST, EditLayoutType.LIST);
            LinearLayout.LayoutParams widgetListParams = (LinearLayout.LayoutParams) editLayer.appWidgetList.getLayoutParams();
            int screenHeight = editLayer.getScreenHeight();
            int bottomBarHeight = editLayer.launcher.getBottomBar().getHeight();
            int maxHeight = screenHeight - bottomBarHeight;
            // The list is as tall as its content but no taller than the screen minus the bottom
            // bar; for example, a 1920 px screen, a 200 px bar and 2400 px of content give 1720.
            widgetListParams.height = adapter.getTotalHeight() < maxHeight ? adapter.getTotalHeight() : maxHeight;
            editLayer.appWidgetList.setAdapter(adapter);

            editLayer.animateScaleAlpha(editLayer.widgetItemsContainer, false, 1, 1, 0, 1, null);
            editLayer.animateScaleAlpha(v, true, 1, 1, 1, 0, null);
            // This lock is what the second branch checks on the next tap.
            editLayer.componentListScroll.setScrollDisable(true);
            editLayer.setType(EditLayerType.WIDGETS_LIST);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editLayer.appWidgetList.getLayoutParams();
            // A bottom margin equal to the bottom bar's height keeps the list's last rows above
            // the bar.
            params.setMargins(0, 0, 0, editLayer.launcher.getBottomBar().getHeight());
            editLayer.appWidgetList.setLayoutParams(params);
            editLayer.appWidgetList.setPadding(0, 0, 0, 0);

            expandIcon.setImageResource(R.drawable.widget_close);
            editLayer.animateScaleAlpha(v, false, 1, editLayer.widgetScale, 1, 1, null);
            hintText.setVisibility(View.INVISIBLE);
            // Taps on list items go to WidgetItemClickListener, which adds the chosen widget or
            // reports no space, and then closes the panel.
            editLayer.appWidgetList.setOnItemClickListener(
                    new WidgetItemClickListener(this));
        } else {
            // Any other tap while the container is visible closes it and restores the expand icon.
            expandIcon.setImageResource(R.drawable.widget_expand);
            editLayer.hideWidgetsPanel();
        }
    }
}
