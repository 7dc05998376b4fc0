package com.obvitix.style.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A scrolling row of tabs (its one child holds them) that follows a pager through a
 * PagerTabListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /** Told of every page change after the strip. */
    ViewPager.OnPageChangeListener pageListener;
    int currentPosition;
    float currentPositionOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    ViewGroup getTabsLayout() {
        // The tabs live in the strip's one child, and every tab method assumes it is a ViewGroup.
        return (ViewGroup) getChildAt(0);
    }

    int getChildLeft(View tab) {
        // Tabs must carry MarginLayoutParams, or the cast throws.
        return ((MarginLayoutParams) tab.getLayoutParams()).leftMargin;
    }

    int getChildMargin(View tab) {
        return ((MarginLayoutParams) tab.getLayoutParams()).rightMargin;
    }

    void scrollToChild(int position, int offset) {
        // The tab's left edge plus offset goes to the strip's left edge. HorizontalScrollView
        // clamps this to its scroll range.
        scrollTo(getTabsLayout().getChildAt(position).getLeft() + offset, 0);
    }

    void setSelectedTab(int position) {
        ViewGroup tabsLayout = getTabsLayout();
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            // Only the tab at position is selected. A position outside the range deselects every
            // tab.
            tabsLayout.getChildAt(i).setSelected(i == position);
        }
    }
}
