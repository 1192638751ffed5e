/*
 * Keeps a current path and a snapshot of its entries, which BackupManager.listEntries reads for
 * the extension. Every path change (open, goUp) goes through refresh, which re-reads the snapshot
 * and notifies the list. getCount, getItem and getView all index that one snapshot, so positions
 * are valid only until the next refresh. Subclasses change what is listed by overriding list.
 */
package com.lanrara.nswallet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the folders of a path, then its files matching the extension filter ("img" for images).
 * "/" lists the mounted storages, and going up from a storage returns there.
 */
public class FileListAdapter extends BaseAdapter {
	private final Activity activity;
	private final String extension;
	private String currentPath;
	/**
	 * Replaced on each refresh; positions handed out earlier can point at different entries
	 * afterwards.
	 */
	private ArrayList files;

	public FileListAdapter(Activity activity, String path, String extension) {
		this.activity = activity;
		this.extension = extension;
		currentPath = path;
		// Loaded in the constructor, so getCount can never see a null list.
		refresh();
	}

	/**
	 * Package-private so that FolderListAdapter can list folders only; refresh always goes through
	 * this method.
	 */
	ArrayList list() {
		return BackupManager.listEntries(new File(currentPath), extension);
	}

	public final void refresh() {
		files = list();
		notifyDataSetChanged();
	}

	public final String getCurrentPath() {
		return currentPath;
	}

	public final File getFile(int position) {
		return (File) files.get(position);
	}

	public final void open(int position) {
		// Takes the entry's full path as the new current path; it is meant for folder entries, as
		// FileItemClickListener only calls it for directories.
		currentPath = getFile(position).getPath();
		refresh();
	}

	public final void goUp() {
		String parent = new File(currentPath).getParent();
		// The storage check comes before the parent, so going up from a storage lands on "/"
		// instead of its parent in the file system. At "/" the parent is null, and the path stays
		// "/".
		if (BackupManager.isMountedStorage(currentPath))
			currentPath = "/";
		else if (parent != null)
			currentPath = parent;
		refresh();
	}

	@Override
	public final int getCount() {
		return files.size();
	}

	@Override
	public final Object getItem(int position) {
		return getFile(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position is the id, since the snapshot has no other stable key.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; otherwise a one-line row from the platform layout is inflated.
		TextView row = (TextView) (convertView != null ? convertView : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
		File file = getFile(position);
		// At "/" the entries are storages, so the full path and the card icon are shown; elsewhere
		// only the name is shown, with a folder or document icon.
		if (currentPath.equals("/")) {
			row.setText(file.getPath());
			row.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sdcard, 0, 0, 0);
		} else {
			row.setText(file.getName());
			row.setCompoundDrawablesWithIntrinsicBounds(file.isDirectory() ? R.drawable.icon_back_folder : R.drawable.icon_document, 0, 0, 0);
		}
		return row;
	}
}
