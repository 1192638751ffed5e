/*
 * The swipe rules used by DragTouchListener: canSwipe filters rows on touch down, and onSwipe gets
 * the swiped positions and whether the swipe went left.
 */
package com.lanrara.nswallet.swipedraglist;

public interface SelectionCallback {
	boolean canSwipe(int position);

	void onSwipe(int[] positions, boolean toLeft);
}
