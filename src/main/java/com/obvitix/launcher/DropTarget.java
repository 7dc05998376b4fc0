package com.obvitix.launcher;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * Surface that dragged items can be attached to, moved over, added to or removed from. The drag
 * controller calls, for the target under the finger: attach (a delegate target to use instead,
 * or null), detach when the drag enters it, onDragOver and moveItem while it moves over it,
 * addItem when it leaves it, and on release contains (whether it takes the item) and then
 * removeItem (the drop).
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
	boolean isDropEnabled();
	/**
	 * The top left corner of the hit rect, in the coordinates of the drag layer.
	 */
	void getDropTargetLocation(int[] outLocation);
}
