package com.obvitix.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Bitmap;
import android.view.View;

import com.obvitix.launcher.preference.LauncherPreferences;

/**
 * The desktop: one CellLayout page for each row of the screens table, in screenOrder.
 */
public class Workspace extends SmoothScrollPagedView {

    Launcher launcher;
    // The page a home press returns to.
    private int defaultPage;
    // Set while the launcher binds the model's items.
    private boolean loading;
    // How the pages are transformed while they scroll.
    private TransitionEffect transitionEffect;
    private boolean editMode;
    // Told of each page switch while edit mode is on.
    private ViewBinder pageSwitchListener;
    private int lastNotifiedPage = -1;
    // A copy of the preview of the item dragged in from edit mode.
    private Bitmap dragPreview;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = (Launcher) context;
        transitionEffect = LauncherPreferences.getTransitionEffect(context);
    }

    /**
     * The tension scroller: pages follow the finger smoothly and overshoot a little when they
     * settle.
     */
    @Override
    protected int getScrollMode() {
        return 0;
    }

    boolean isLoading() {
        return loading;
    }

    void setLoading(boolean loading) {
        this.loading = loading;
    }

    void setCurrentScreen(int page) {
        setCurrentPage(page);
    }

    void showDefaultScreen(boolean animated) {
        if (animated) {
            snapToPage(defaultPage);
        } else {
            setCurrentPage(defaultPage);
        }
    }

    /**
     * Places the item at its cell of the desktop page or hotseat the container and screen name.
     */
    void addInScreen(View child, long container, int screen, int x, int y, int spanX, int spanY) {
        CellLayout layout = launcher.getCellLayout(container, screen);
        if (layout != null) {
            layout.addViewToCellLayout(child, -1, View.NO_ID, new CellLayoutParams(x, y, spanX, spanY), true);
        }
    }

    public TransitionEffect getTransitionEffect() {
        return transitionEffect;
    }

    /**
     * Uses the effect from now on and stores it as the chosen one.
     */
    public void setTransitionEffect(TransitionEffect effect) {
        transitionEffect = effect;
        LauncherPreferences.setTransitionEffect(getContext(), effect);
        screenScrolled();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        screenScrolled();
    }

    /**
     * Transforms each page by the transition effect for how far it is from the middle of the
     * screen: 0 shown, -1 one page to the right, 1 one page to the left. A page at rest is never
     * transformed.
     */
    void screenScrolled() {
        int pageWidth = getPageWidth();
        if (pageWidth <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            float progress = (getScrollX() - (getPageScrollPosition(i) - getPageScrollOffset(i))) / (float) pageWidth;
            progress = Math.max(-1f, Math.min(1f, progress));
            float width = page.getWidth();
            float height = page.getHeight();
            float rotation = 0f, rotationY = 0f, scaleX = 1f, scaleY = 1f, alpha = 1f, translationX = 0f;
            float pivotX = width / 2f, pivotY = height / 2f;
            float distance = Math.abs(progress);
            switch (TransitionSwitchMap.transitionEffectSwitchMap[transitionEffect.ordinal()]) {
                case 2: // Tablet
                    rotationY = -12.5f * progress;
                    break;
                case 3: // ZoomIn
                    scaleX = scaleY = 1f + 0.3f * distance;
                    alpha = 1f - distance;
                    break;
                case 4: // ZoomOut
                    scaleX = scaleY = 1f - 0.3f * distance;
                    break;
                case 5: // RotateUp
                    rotation = -12.5f * progress;
                    pivotY = 0f;
                    break;
                case 6: // RotateDown
                    rotation = 12.5f * progress;
                    pivotY = height;
                    break;
                case 7: // Spin
                    rotation = 360f * progress;
                    alpha = 1f - distance;
                    break;
                case 8: // Flip: the page turns over in place
                    rotationY = -180f * progress;
                    translationX = width * progress;
                    alpha = distance < 0.5f ? 1f : 0f;
                    break;
                case 9: // CubeIn
                    rotationY = 90f * progress;
                    pivotX = progress < 0 ? 0f : width;
                    break;
                case 10: // CubeOut
                    rotationY = -90f * progress;
                    pivotX = progress < 0 ? 0f : width;
                    break;
                case 11: // Stack: the leaving page stays and sinks under the next one
                    if (progress > 0) {
                        translationX = width * progress;
                        scaleX = scaleY = 1f - 0.5f * progress;
                        alpha = 1f - progress;
                    }
                    break;
                case 12: // Accordion
                    scaleX = 1f - distance;
                    pivotX = progress < 0 ? 0f : width;
                    break;
                case 13: // CylinderIn
                    rotationY = 12.5f * progress;
                    break;
                case 14: // CylinderOut
                    rotationY = -12.5f * progress;
                    pivotX = progress < 0 ? 0f : width;
                    break;
                case 15: // CarouselLeft
                    rotationY = -90f * progress;
                    translationX = width * progress / 2f;
                    break;
                case 16: // CarouselRight
                    rotationY = 90f * progress;
                    translationX = width * progress / 2f;
                    break;
                default: // Standard
                    break;
            }
            page.setCameraDistance(getResources().getDisplayMetrics().density * 8000f);
            page.setPivotX(pivotX);
            page.setPivotY(pivotY);
            page.setRotation(rotation);
            page.setRotationY(rotationY);
            page.setScaleX(scaleX);
            page.setScaleY(scaleY);
            page.setAlpha(alpha);
            page.setTranslationX(translationX);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Brings the pages up to date with the edit state: the flag and the page transforms.
     */
    public void updateEditState(boolean editing) {
        setEditMode(editing);
        screenScrolled();
    }

    public void setPageSwitchListener(ViewBinder listener) {
        pageSwitchListener = listener;
        lastNotifiedPage = getCurrentPage();
    }

    @Override
    void updateIndicator() {
        super.updateIndicator();
        if (pageSwitchListener != null && getCurrentPage() != lastNotifiedPage && getCurrentPage() < getChildCount()) {
            lastNotifiedPage = getCurrentPage();
            pageSwitchListener.onViewBound(getChildAt(lastNotifiedPage), lastNotifiedPage);
        }
    }

    public CellLayout getCurrentCellLayout() {
        return (CellLayout) getChildAt(getCurrentPage());
    }

    /**
     * An item is dragged in from edit mode: keeps a copy of its preview, which the caller recycles.
     */
    public void onDragStartedWithItem(ShortcutItem item, Bitmap preview, boolean external) {
        dragPreview = preview.copy(Bitmap.Config.ARGB_8888, false);
    }
}
