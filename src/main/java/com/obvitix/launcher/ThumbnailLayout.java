/*
 * Lays children out in rows of three, each sized to a third of the space left after four paddings,
 * and tags each with page * 9 + index. Example: page 1, child 4 gets tag 13 and sits mid-row in
 * the second row. With width 1080 and padding 10, each cell is (1080 - 40) * 0.33333, truncated to
 * 346.
 */
package com.obvitix.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ThumbnailLayout extends ViewGroup {
    private Launcher launcher;
    private int page;
    
    public ThumbnailLayout(Context context, int page) {
        super(context);
        this.launcher = (Launcher) context;
        this.page = page;
        setPadding(10, 10, 10, 10);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pl = getPaddingLeft();
        int pt = getPaddingTop();
        int top = pt;
        int left = pl;
        int count = getChildCount();
        for(int i = 0; i < count; i++){
            View view = getChildAt(i);
            // 3x3 grid: nine thumbnails per page
            int tag = page * 9 + i;
            view.setTag(tag);
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            view.layout(left, top, left + w, top + h);
            left += getPaddingLeft() + w;
            // Wraps after every third child.
            if(i != 0 && (i + 1) % 3 == 0){
                left = pl;
                top += getPaddingTop() + h;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // Four paddings: both outer edges plus the two gaps between three columns.
        int w = View.MeasureSpec.getSize(widthMeasureSpec) - 4 * getPaddingLeft();
        int h = View.MeasureSpec.getSize(heightMeasureSpec) - 4 * getPaddingTop();
        int widthContent = (int)(w * 0.33333f);
        int heightContent = (int)(h * 0.33333f);
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(widthContent, View.MeasureSpec.EXACTLY);
        int childHeightSpec = View.MeasureSpec.makeMeasureSpec(heightContent, View.MeasureSpec.EXACTLY);
        int count = getChildCount();
        for(int i = 0; i < count; i++){
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }
}
