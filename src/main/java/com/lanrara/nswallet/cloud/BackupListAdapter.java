/*
 * Backs a list view of backup entries. setBackups stores the full list in allBackups and sorts it
 * with DriveDateComparator. applyFilter then copies the entries that match the current mode into
 * visibleBackups, and every position-based method (getCount, getBackup, getView, restoreBackup)
 * indexes that list. BackupManager.parseBackupName splits each string from e() into a title at
 * index 0 and a kind at index 1; the kind is compared with the nsw_manualbackup resource string to
 * pick the filter. Rows keep a holder in their tag so recycled views skip findViewById.
 */
package com.lanrara.nswallet.cloud;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrara.nswallet.AppInstance;
import com.lanrara.nswallet.BackupManager;
import com.lanrara.nswallet.ThemeManager;
import com.lanrara.nswallet.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BackupListAdapter extends BaseAdapter {

	private Activity activity;
	private int filterMode;
	/**
	 * The full list set by setBackups, kept sorted. Its elements are cast to
	 * com.google.android.gms.drive.u whenever they are read.
	 */
	private List allBackups;
	/**
	 * A filtered subset of allBackups that applyFilter rebuilds. Positions passed to getBackup and
	 * getView index this list, not allBackups.
	 */
	private List visibleBackups;
	
	public BackupListAdapter(Activity activity, int filterMode) {
		super();
		this.activity = activity;
		this.filterMode = filterMode;
		this.allBackups = new ArrayList();
		this.visibleBackups = new ArrayList();
		// allBackups is still empty here, so this call only stores the mode and leaves
		// visibleBackups empty until setBackups runs.
		reloadList();
	}
	
	private void reloadList() {
		applyFilter(filterMode);
	}
	
	// 0 shows all backups, 1 only manual ones, 2 only automatic ones
	public void applyFilter(int filterMode) {
		this.filterMode = filterMode;
		visibleBackups.clear();
		for ( Object fileResource : allBackups ) {
			com.google.android.gms.drive.u backup = (com.google.android.gms.drive.u) fileResource;
			boolean isManualBackup = false;
			try {
				String[] parsedBackupName = BackupManager.parseBackupName(backup.e());
				if ( parsedBackupName[0] == null 
					|| parsedBackupName[0].length() == 0 
					|| parsedBackupName[0].equals("") ) {
					// An entry whose parsed title is null or empty is dropped under every mode,
					// including 0.
					continue;
				}
				// Only an exact match with the localized nsw_manualbackup string counts as manual.
				// For example, with mode 2 an entry whose index 1 holds any other text is kept.
				isManualBackup = parsedBackupName[1].equals(
					AppInstance.getAppContext().getString(R.string.nsw_manualbackup));
				
			} catch ( Exception e ) {
				e.printStackTrace();
			}
			
			// Mode 1 keeps manual entries, mode 2 keeps the rest and mode 0 keeps all of them; any
			// other mode value leaves the list empty.
			if ( isManualBackup  && filterMode == 1 ) {
				visibleBackups.add(backup);
			} else if ( ! isManualBackup  && filterMode == 2 ) {
				visibleBackups.add(backup);
			} else if ( filterMode == 0 ) {
				visibleBackups.add(backup);
			}
		}
		// Refreshes attached views after each rebuild, whether it comes from setBackups or from a
		// direct call.
		notifyDataSetChanged();
	}
	
	public void restoreBackup(int pos, SyncCallback syncCallback) {
		com.google.android.gms.drive.u backupFile = getBackup(pos);
		try {
			// Passes the b().a() string of the visible entry at pos. If CloudVersionException is
			// thrown, the method ends without restoring anything or calling syncCallback.
			CloudManager.getInstance().restoreFile(
				backupFile.b().a(), syncCallback);
		} catch ( CloudVersionException e ) {}
	}
	
	public void setBackups(List backups) {
		this.allBackups = backups;
		// Sorts the caller's list object in place, because allBackups now refers to that same
		// list.
		Collections.sort(allBackups, new DriveDateComparator());
		reloadList();
		notifyDataSetChanged();
	}

	
	public com.google.android.gms.drive.u getBackup(int pos) {
		// pos must be in 0..getCount()-1; otherwise List.get throws IndexOutOfBoundsException.
		return (com.google.android.gms.drive.u) visibleBackups.get(pos);
	}

	public String getBackupTitle(int pos) {
		String title = "";
		// getBackup sits inside the try, so an out-of-range pos or a parse failure is printed and
		// yields "".
		try {
			com.google.android.gms.drive.u backup = getBackup(pos);
			if ( backup != null ) {
				String[] parsedBackupName = BackupManager.parseBackupName(backup.e());
				title = parsedBackupName[0];
				if ( title == null ) {
					title = "";
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return title;
	}

	@Override
	public int getCount() {
		return visibleBackups.size();
	}

	@Override
	public Object getItem(int position) {
		return getBackup(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the filter changes; hasStableIds
		// returns false to match.
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileRowHolder holder = null;
		TextView nameView = null;
		TextView commentView = null;
		TextView sizeView = null;
		ImageView iconView = null;

		View rowView;
		if ( convertView == null ) {
			LayoutInflater inflater = 
				(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.select_backup_row, null);
			nameView = (TextView) rowView.findViewById(R.id.textItemName);
			commentView = (TextView) rowView.findViewById(R.id.textItemComment);
			sizeView = (TextView) rowView.findViewById(R.id.textItemSize);
			iconView = (ImageView) rowView.findViewById(R.id.imageViewContextBackup);
			holder = new FileRowHolder(iconView, nameView, commentView, sizeView);
			// The tag holds the holder so that a recycled convertView reuses its four child views.
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder =(FileRowHolder) rowView.getTag();
			nameView = holder.nameView;
			commentView = holder.commentView;
			sizeView = holder.sizeView;
			iconView = holder.iconView;
		}

		com.google.android.gms.drive.u file = getBackup(position);

		// A name that does not parse, kept as automatic by applyFilter, shows as it is.
		String parsedBackupName[] = {file.e(), ""};
		try {
			parsedBackupName = BackupManager.parseBackupName(file.e());
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		if ( iconView != null ) {
			// The icon is re-tagged on every bind, because a recycled row may still carry another
			// row's position.
			iconView.setTag(position);
			ThemeManager.styleOptionsIcon(iconView);
		}
		
		if ( nameView != null && commentView != null ) {
			nameView.setText(parsedBackupName[0]);
			commentView.setText(parsedBackupName[1]);
			sizeView.setText(BackupManager.formatSize(file.c()));
			// The name takes element 1 of the theme color pair; the comment and size take element
			// 0.
			nameView.setTextColor(ThemeManager.getThemeColorPair()[1]);
			commentView.setTextColor(ThemeManager.getThemeColorPair()[0]);
			sizeView.setTextColor(ThemeManager.getThemeColorPair()[0]);
		}
		
		return rowView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
}
