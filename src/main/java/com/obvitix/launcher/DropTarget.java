package com.obvitix.launcher;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * Surface that dragged items can be attached to, moved over, added to or removed from.
 */
public interface DropTarget
{
	DropTarget attach(DragObject d);
	void detach(DragObject d);
	void onDragOver(DragObject d,int x,int y,PointF p);
	void getLocationOnScreen(int[] outLocation);
	boolean isEmpty();
	boolean contains(DragObject dragInfo);
	void addItem(DragObject d);
	void removeItem(DragObject d);
    void moveItem(DragObject d);
	void getHitRect(Rect outRect);
	int getLeft();
	int getTop();
}
