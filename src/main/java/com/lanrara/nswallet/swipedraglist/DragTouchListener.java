/*
 * Turns touches on a DynamicListView into horizontal swipes and long-press drags, and passes other
 * touches on to the list. A down event on a row the callback accepts records the row and start
 * point, and schedules longPress. Moving past the touch slop chooses the gesture: horizontal
 * becomes a swipe, vertical is left to the list, and a long press that starts a drag wins over
 * both. Up or cancel finishes the gesture and clears the state for the next down. The scroll
 * listener sets paused, which blocks new gestures while the list scrolls.
 */
package com.lanrara.nswallet.swipedraglist;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;

public class DragTouchListener implements View.OnTouchListener {
	private final DynamicListView list;
	private final SelectionCallback callback;
	private final int slop;
	/**
	 * True while the list scrolls; set by the listener from getScrollListener, which must be
	 * attached to the list for this to work.
	 */
	private boolean paused;
	private boolean swiping;
	private boolean dragging;
	private int position;
	private View row;
	private float downX;
	private float downY;

	/**
	 * Posted on ACTION_DOWN and removed once the finger moves past the slop or lifts. If it fires,
	 * the finger has held still for the long-press timeout.
	 */
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			dragging = list.startDrag(position, downY);
			if (dragging) {
				// Once a drag has started, the list is sent a cancel so it stops its own click and
				// scroll handling of this touch.
				cancelListTouch();
			}
		}
	};

	public DragTouchListener(DynamicListView list, SelectionCallback callback) {
		this.list = list;
		this.callback = callback;
		// The platform touch slop for this device, in pixels; smaller moves are treated as a
		// finger held still.
		slop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
	}

	public AbsListView.OnScrollListener getScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				paused = scrollState != SCROLL_STATE_IDLE;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	/**
	 * A synthetic ACTION_CANCEL, fed straight into the list's own touch handling and recycled
	 * after use.
	 */
	private void cancelListTouch() {
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		list.onTouchEvent(cancel);
		cancel.recycle();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			row = null;
			swiping = false;
			dragging = false;
			position = list.pointToPosition((int) event.getX(), (int) event.getY());
			// Rows that the callback refuses, taps between rows and touches during scrolling get
			// no gesture state; row stays null, so later moves are ignored.
			if (!paused && position != AdapterView.INVALID_POSITION && callback.canSwipe(position)) {
				row = list.getChildAt(position - list.getFirstVisiblePosition());
				downX = event.getX();
				downY = event.getY();
				list.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			}
			// Down is never consumed, so the list still receives it and can click or scroll
			// normally.
			return false;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				list.dragTo(event.getY());
				return true;
			}
			if (row == null) {
				return false;
			}
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			if (!swiping) {
				// Within the slop in both axes, nothing is decided yet and the list keeps the
				// event.
				if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
					return false;
				}
				list.removeCallbacks(longPress);
				// A move that is mostly vertical, or one made while scrolling, drops the row, so
				// the list scrolls and no swipe starts for this touch.
				if (paused || Math.abs(dx) <= Math.abs(dy)) {
					row = null;
					return false;
				}
				swiping = true;
				// Once swiping, the list is cancelled so it does not also scroll or click; from
				// here on, moves translate the row by dx.
				cancelListTouch();
			}
			row.setTranslationX(dx);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			list.removeCallbacks(longPress);
			boolean handled = dragging || swiping;
			if (dragging) {
				list.endDrag(event.getY());
			} else if (swiping) {
				float distance = event.getX() - downX;
				// A swipe counts only on a real ACTION_UP past a third of the row width (integer
				// division). For example, a 300 px row needs more than 100 px, so -150 is a left
				// swipe. A cancel always snaps back.
				if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(distance) > row.getWidth() / 3) {
					// The swiped row is kept on the list, so resetSwipeState can put it back
					// later.
					list.swipedRow = row;
					callback.onSwipe(new int[] { position }, distance < 0);
				} else {
					// A short swipe, or a cancelled one, returns the row to its place.
					row.setTranslationX(0);
				}
			}
			row = null;
			swiping = false;
			dragging = false;
			// Up is consumed only when this listener owned the gesture; otherwise the list handles
			// it as a normal tap.
			return handled;
		}
		return false;
	}
}
