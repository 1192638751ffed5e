/*
 * A ListView that performs the row moves requested by DragTouchListener. startDrag fades the
 * touched row, dragTo moves it vertically with the finger, and endDrag restores it and works out
 * the drop position from the visible children. When that position differs, endDrag asks the
 * SwipeDragListAdapter to move the item. swipedRow holds the last row swiped away until
 * resetSwipeState puts it back.
 */
package com.lanrara.nswallet.swipedraglist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class DynamicListView extends ListView {
	/**
	 * Package-private, so DragTouchListener can set it on a completed swipe.
	 */
	View swipedRow;
	private View dragRow;
	private int dragFrom;
	private float dragStartY;

	public DynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void resetSwipeState() {
		if (swipedRow != null) {
			swipedRow.setTranslationX(0);
			swipedRow = null;
		}
	}

	boolean startDrag(int position, float y) {
		View row = getChildAt(position - getFirstVisiblePosition());
		// Drags need an adapter that can reorder items and a row that is currently on screen;
		// otherwise no drag starts.
		if (!(getAdapter() instanceof SwipeDragListAdapter) || row == null) {
			return false;
		}
		dragRow = row;
		dragFrom = position;
		dragStartY = y;
		row.setAlpha(0.5f);
		return true;
	}

	void dragTo(float y) {
		dragRow.setTranslationY(y - dragStartY);
	}

	void endDrag(float y) {
		dragRow.setTranslationY(0);
		dragRow.setAlpha(1);
		dragRow = null;
		// The target is the last visible row whose top is at or above y. For example, with first
		// visible 5 and tops 0, 100, 200, a drop at y=150 gives 6. The loop starts at 1, so a drop
		// above the second row lands on the first visible row.
		int to = getFirstVisiblePosition();
		for (int i = 1; i < getChildCount(); i++) {
			if (getChildAt(i).getTop() <= y) {
				to = getFirstVisiblePosition() + i;
			}
		}
		if (to != dragFrom) {
			((SwipeDragListAdapter) getAdapter()).moveItem(dragFrom, to);
		}
	}
}
