package com.obvitix.launcher;

/**
 * The state of one drag, handed to the drop targets and back to the source.
 */
public class DragObject {
    /** The touch point, in the coordinates of the drop target it is handed to. */
    public int x;
    public int y;
    /** The item dragged, mostly the view's tag. */
    public Object dragInfo;
    public DragView dragView;
    public DragSource dragSource;
    /**
     * Set when the drag is released where no drop target takes the item: the source then puts it
     * back itself.
     */
    public boolean dragComplete;
    /** Set by the source when it animates the drag view on and removes it itself. */
    public boolean deferDragViewCleanup;
    public boolean accepted;
    /**
     * Starts true, so a drop is allowed unless something clears it.
     */
    public boolean dropAllowed = true;
    public boolean dragCancelled;
    public boolean scrolling;
}
