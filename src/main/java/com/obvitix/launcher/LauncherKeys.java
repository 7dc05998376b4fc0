/*
 * Moves keyboard focus among the icons of workspace pages. handleKeyEvent climbs from the focused
 * view to its ShortcutsAndWidgets, CellLayout and Workspace, then turns D-pad, page and home/end
 * keys into a focus target. The helpers sort a page's children into grid order with
 * ViewPositionComparator and walk that list for the next IconTextView or FolderIcon. Other views,
 * such as widgets, are skipped. When left, right or a page key finds no target on a neighbouring
 * page, the workspace just snaps to that page.
 */
package com.obvitix.launcher;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;

public class LauncherKeys {

	/**
	 * startPos is exclusive. Passing -1 with direction 1 finds the first focusable icon, and
	 * passing the child count with -1 finds the last. Sorting uses the column count of parent even
	 * when container belongs to another page.
	 */
	private static View getFocusableAt(CellLayout parent, ViewGroup container, int startPos, int direction) {
		ArrayList<View> views = getSortedChildren(parent, container);
		return findFocusableInList(views, startPos, direction);
	}

	/**
	 * If currentIcon is not in the list, indexOf gives -1. A forward walk then starts at index 0,
	 * and a backward walk finds nothing.
	 */
	private static View getNextFocusable(CellLayout parent, ViewGroup container, View currentIcon, int direction) {
		ArrayList<View> views = getSortedChildren(parent, container);
		int startIndex = views.indexOf(currentIcon);
		return findFocusableInList(views, startIndex, direction);
	}

	/**
	 * Checks from startIndex+direction onward. For [icon, widget, icon] with startIndex 0 and
	 * direction 1, index 1 is skipped and index 2 is returned.
	 */
	private static View findFocusableInList(ArrayList<View> views, int startIndex, int direction) {
		int size = views.size();
		int index = startIndex+direction;
		while(index>=0 && index<size) {
			View view = views.get(index);
			if (view instanceof IconTextView || view instanceof FolderIcon) {
				return view;
			} else {
				index += direction;
			}
		}
		return null;
	}

	/**
	 * Assumes the page's first child is its ShortcutsAndWidgets container.
	 */
	private static ShortcutsAndWidgets getCellAt(ViewGroup workspace, int pageIndex) {
		ViewGroup cell = (ViewGroup) workspace.getChildAt(pageIndex);
		return (ShortcutsAndWidgets) cell.getChildAt(0);
	}

	/**
	 * Sorts a copy, so the container's own child order is left unchanged.
	 */
	private static ArrayList<View> getSortedChildren(CellLayout parent, ViewGroup container) {
		int columns = parent.getCountX();
		int count = container.getChildCount();
		ArrayList<View> views = new ArrayList<View>();
		for(int i=0; i<count; i++) {
			views.add(container.getChildAt(i));
		}
		Collections.sort(views, new ViewPositionComparator(columns));
		return views;
	}

	static boolean handleKeyEvent(View origin, int keyCode, KeyEvent event) {
		boolean handled = false;
		ShortcutsAndWidgets iconContainer = (ShortcutsAndWidgets) origin.getParent();
		CellLayout cellLayout = (CellLayout) iconContainer.getParent();
		Workspace workspace = null;
		ViewGroup workspaceContainer = null;
		int workspacePageIndex = -1;
		if (cellLayout.getParent() instanceof Workspace) {
			workspace = (Workspace) cellLayout.getParent();
			workspaceContainer = (ViewGroup) workspace.getParent();
			workspacePageIndex = workspace.indexOfChild(cellLayout);
		} else {
			return false;
		}
		int pageCount = workspace.getChildCount();
		// Any action other than ACTION_UP counts as a press, so key repeats keep moving focus. On
		// release, most keys still report handled without moving.
		boolean pressed = event.getAction()!=KeyEvent.ACTION_UP;
		switch (keyCode) {
			// Up and down report handled only when a target was found, and never wrap to another
			// page.
			case KeyEvent.KEYCODE_DPAD_UP:
				if (pressed) {
					View nextFocusable = getNearestFocusable(cellLayout, iconContainer, origin, -1);
					if (nextFocusable!=null) {
						nextFocusable.requestFocus();
						handled = true;
					} else {
						// do nothing...
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (pressed) {
					View nextFocusable = getNearestFocusable(cellLayout, iconContainer, origin, 1);
					if (nextFocusable!=null) {
						nextFocusable.requestFocus();
						handled = true;
					} else {
						// do nothing...
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				handled = true;
				if (pressed) {
					View nextFocusable = getNextFocusable(cellLayout, iconContainer, origin, -1);
					if (nextFocusable!=null) {
						nextFocusable.requestFocus();
					} else if (workspacePageIndex>0) {
						ShortcutsAndWidgets nextCell = getCellAt(workspace, workspacePageIndex-1);
						// Starting at the child count makes the backward search begin at the
						// previous page's last icon.
						nextFocusable = getFocusableAt(cellLayout, nextCell, nextCell.getChildCount(), -1);
						if (nextFocusable!=null) {
							nextFocusable.requestFocus();
						} else {
							workspace.snapToPage(workspacePageIndex-1);
						}
					} else {
						// do nothing...
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				handled = true;
				if (pressed) {
					View nextFocusable = getNextFocusable(cellLayout, iconContainer, origin, 1);
					if (nextFocusable!=null) {
						nextFocusable.requestFocus();
					} else if (workspacePageIndex<pageCount-1) {
						ShortcutsAndWidgets nextCell = getCellAt(workspace, workspacePageIndex+1);
						// Starting at -1 makes the forward search begin at the next page's first
						// icon.
						nextFocusable = getFocusableAt(cellLayout, nextCell, -1, 1);
						if (nextFocusable!=null) {
							nextFocusable.requestFocus();
						} else {
							workspace.snapToPage(workspacePageIndex+1);
						}
					} else {
						// do nothing...
					}
				}
				break;
			// focus on first item of the previous page, or of this page on the first page
			case KeyEvent.KEYCODE_PAGE_UP:
				handled = true;
				if (pressed) {
					if (workspacePageIndex>0) {
						ShortcutsAndWidgets prevIconContainer = getCellAt(workspace, workspacePageIndex-1);
						View nextFocusable = getFocusableAt(cellLayout, prevIconContainer, -1, 1);
						if (nextFocusable!=null) {
							nextFocusable.requestFocus();
						} else {
							workspace.snapToPage(workspacePageIndex-1);
						}
					} else {
						View nextFocusable = getFocusableAt(cellLayout, iconContainer, -1, 1);
						if (nextFocusable!=null) {
							nextFocusable.requestFocus();
						} else {
							// do nothing...
						}
					}
				}
				break;
			// focus on first item of the next page, or on the last item on the last page
			case KeyEvent.KEYCODE_PAGE_DOWN:
				handled = true;
				if (pressed) {
					if (workspacePageIndex<pageCount-1) {
						ShortcutsAndWidgets nextIconContainer = getCellAt(workspace, workspacePageIndex+1);
						View nextFocusable = getFocusableAt(cellLayout, nextIconContainer, -1, 1);
						if (nextFocusable!=null) {
							nextFocusable.requestFocus();
						} else {
							workspace.snapToPage(workspacePageIndex+1);
						}
					} else {
						View nextFocusable = getFocusableAt(cellLayout, iconContainer, iconContainer.getChildCount(), -1);
						if (nextFocusable!=null) {
							nextFocusable.requestFocus();
						} else {
							// do nothing...
						}
					}
				}
				break;
			// Home and End stay on the current page, going to its first or last focusable icon.
			case KeyEvent.KEYCODE_MOVE_HOME:
				handled = true;
				if (pressed) {
					View nextFocusable = getFocusableAt(cellLayout, iconContainer, -1, 1);
					if (nextFocusable!=null) {
						nextFocusable.requestFocus();
					}
				}
				break;
			case KeyEvent.KEYCODE_MOVE_END:
				handled = true;
				if (pressed) {
					View nextFocusable = getFocusableAt(cellLayout, iconContainer, iconContainer.getChildCount(), -1);
					if (nextFocusable!=null) {
						nextFocusable.requestFocus();
					}
				}
				break;
			default:
				break;
		}
		return handled;
	}

	/*
	* Finds the focusable icon nearest to currentIcon among the rows above
	* (delta < 0) or below (delta > 0) it.
	*/
	private static View getNearestFocusable(CellLayout parent, ViewGroup container, View currentIcon, int delta) {
		// Walks from the current icon toward the list's start or end. It considers any icon in a
		// row strictly above or below, not only the adjacent row, and keeps the one nearest in
		// cell distance. From (2,3) going up, (1,2) at about 1.41 beats (2,1) at 2. On a tie, the
		// candidate found first in the walk wins.
		ArrayList<View> views = getSortedChildren(parent, container);
		CellLayoutParams params = (CellLayoutParams) currentIcon.getLayoutParams();

		int cellsY = parent.getCountY();
		int seatY = params.cellY;
		int targetNeighbourY = seatY+delta;
		// Returns null on the top or bottom row before any search.
		if (targetNeighbourY<0 || targetNeighbourY>=cellsY) {
			// invalid cell position
			return null;
		}

		float minDistance = Float.MAX_VALUE;
		int minDistanceIndex = -1;
		int startIndex = views.indexOf(currentIcon);
		int endIndex = delta<0 ? -1 : views.size();
		int direction = delta<0 ? -1 : 1;
		// The walk begins at the current icon itself. Its own row fails the strict row test, so it
		// is never chosen.
		for(int i=startIndex; i!=endIndex; i+=direction) {
			View nearbyView = views.get(i);
			CellLayoutParams nearbyParams = (CellLayoutParams) nearbyView.getLayoutParams();
			boolean inTargetCell = delta<0 ? nearbyParams.cellY<seatY : nearbyParams.cellY>seatY;
			if (inTargetCell) {
				if (nearbyView instanceof IconTextView || nearbyView instanceof FolderIcon) {
					// find the nearest icon
					float distance = (float) Math.sqrt(Math.pow(nearbyParams.cellX-params.cellX, 2)+Math.pow(nearbyParams.cellY-params.cellY, 2));
					if (distance<minDistance) {
						minDistance = distance;
						minDistanceIndex = i;
					}
				}
			}
		}
		return minDistanceIndex>-1 ? views.get(minDistanceIndex) : null;
	}
}
