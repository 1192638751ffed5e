/*
 * Value holder for a list row's title with an optional count, index and path. The one-argument
 * constructor leaves count and index at 0 and path null, and count and path can be changed
 * afterwards.
 */
package com.lanrara.nswallet;

public final class ListEntry {
	private String title;
	private int count;
	private int index;
	private String path;

	public ListEntry(String title) {
		this.title = title;
	}

	public ListEntry(String title, int count, int index, String path) {
		this.title = title;
		this.count = count;
		this.index = index;
		this.path = path;
	}

	public final String getTitle() {
		return title;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final int getCount() {
		return count;
	}

	public final String getPath() {
		return path;
	}
}
