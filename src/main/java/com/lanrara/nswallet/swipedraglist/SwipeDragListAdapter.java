/*
 * An adapter backed by a mutable list that it holds without copying. moveItem reorders that list
 * in place and redraws the view.
 */
package com.lanrara.nswallet.swipedraglist;

import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class SwipeDragListAdapter extends BaseAdapter {
	private final ArrayList items;

	public SwipeDragListAdapter(ArrayList items) {
		this.items = items;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public void moveItem(int from, int to) {
		// The item is taken out before it is inserted, so to counts in the shortened list. For
		// example, moving 1 to 3 in [A,B,C,D] gives [A,C,D,B].
		items.add(to, items.remove(from));
		notifyDataSetChanged();
	}
}
