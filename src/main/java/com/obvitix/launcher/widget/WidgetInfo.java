/*
 * Mutable record of one built-in widget type: its id, the component it maps to, a display title, a
 * preview drawable and its spanX and spanY sizes.
 */
package com.obvitix.launcher.widget;

import android.content.ComponentName;

public class WidgetInfo{
    public WidgetInfo(int id,ComponentName dest,String title,int previewResId,int spanX,int spanY){
        this.id = id ;
        this.componentName = dest;
        this.title = title;
        this.previewResId = previewResId;
        this.spanX = spanX;
        this.spanY = spanY;
    }
    public int id;
    public ComponentName componentName;
    public String title;
    public int previewResId;
    public int spanX;
    public int spanY;
}
