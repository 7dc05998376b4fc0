/*
 * Passes ViewPager page events to a PagerSlidingTabStrip and then to the strip's optional
 * pageListener. While scrolling it records the page position and offset in the strip and scrolls
 * the tab row by an amount that grows with the offset; on selection it marks the matching tab
 * selected.
 */
package com.obvitix.style.widget;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

class PagerTabListener implements ViewPager.OnPageChangeListener {
    final PagerSlidingTabStrip strip;

    PagerTabListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (strip.pageListener != null) {
            strip.pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        ViewGroup tabsLayout = strip.getTabsLayout();

        // Positions with no matching tab skip the strip update but are still passed to
        // pageListener below.
        if (position < tabsLayout.getChildCount()) {
            View view = tabsLayout.getChildAt(position);
            if (view != null) {
                strip.currentPosition = position;
                strip.currentPositionOffset = positionOffset;

                int margin = strip.getChildMargin(view);
                int interval = view.getWidth() + margin;
                int left = strip.getChildLeft(view);

                // Example: tab left 100, width 80, margin 10 and offset 0.5 give (100 + 90) * 0.5
                // = 95 pixels.
                int delta = (int) ((left + interval) * positionOffset);
                strip.scrollToChild(position, delta);
                strip.invalidate();
            }
        }

        if (strip.pageListener != null) {
            strip.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The strip updates its selected tab before the outer listener hears of the change.
        strip.setSelectedTab(position);
        if (strip.pageListener != null) {
            strip.pageListener.onPageSelected(position);
        }
    }
}
