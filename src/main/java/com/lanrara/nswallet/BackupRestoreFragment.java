/*
 * Shows the backup files of the chosen folder and drives backing up, restoring, deleting and
 * sharing them through dialogs whose button handlers are separate classes holding this fragment as
 * owner. Those handlers share its package-level state. They use adapter and listView to reload the
 * list and reset swipes, and selectedPosition, set by a tap or swipe, tells a menu option which
 * row to act on. contextMenuDialog is reused across menus, and startMode decides whether a
 * finished restore returns to login or ends the activity. Folder and file choices come back
 * through onActivityResult under request codes 334 and 1313.
 */
package com.lanrara.nswallet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;
import com.lanrara.nswallet.swipedraglist.DragTouchListener;
import com.lanrara.nswallet.swipedraglist.DynamicListView;

import java.io.File;

public final class BackupRestoreFragment extends Fragment {
	
	/* === fields =================================================================================================== */
	/* ============================================================================================================== */
	
	private TextView pathText;
	
	DynamicListView listView;
	BackupListAdapter adapter;
	
	/* backup filter type from preferences, 0 by default */
	private int filterType;
	
	/* position of the backup the context menu or delete dialog refers to */
	int selectedPosition;
	
	/**
	 * Context menu dialog shown for the selected backup.
	 */
	Dialog contextMenuDialog;
	
	/**
	 * Start mode taken from the "_startMode" argument.
	 */
	 int startMode;
	

	/* === functions ================================================================================================ */
	/* ============================================================================================================== */
	
	private String getBackupPath() {
		// Reads the folder from default shared preferences under backup_path, falling back to
		// BackupManager's default when the key was never set; onActivityResult writes the same
		// key.
		return PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("backup_path", BackupManager.defaultBackupPath());		
	}
	
	static void debugLog(String message) {
		Log.d("OLOLOG", message);
	}
	
	final void showRestoreResult(final String backup) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.nsw_restore2);
		builder.setIcon(R.drawable.nswalletlogo_medium);
		// Not cancelable, so the dialog closes only through Close, and CloseRestoreListener always
		// runs to end the session or the activity.
		builder.setCancelable(false);
		builder.setMessage(backup);
		builder.setNegativeButton(R.string.nsw_close, new CloseRestoreListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Restores the backup and shows its name, or that the restore failed.
	 */
	final void restoreAndShowResult(final String backup) {
		// The failure text is the default, so both a false return and an exception end in the
		// failure message; only a true return replaces it with the backup name.
		String result = getString(R.string.nsw_restore_failed);
		try {
			// restore data
			if (BackupManager.restoreBackup(backup)) {
				result = backup;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		showRestoreResult(result);
	}
	
	public final void applyFilterType() {
		// Re-reads the same preference onCreateView uses; the null check lets this run before the
		// view, and so the adapter, exists.
		filterType = (AppInstance.getDefaultPreferences().getInt("prefs_filter_backups_type", 0));
		if (adapter != null) adapter.setFilter(filterType);
	}

	/* === overridden functions ===================================================================================== */
	/* ============================================================================================================== */

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		// backup folder chosen
		case 334:
			try {
				// A result with no intent throws here and the catch swallows it, and an empty path
				// is ignored; only a non-empty path is saved, shown and used to reload the list.
				String path = data.getStringExtra("path");
				if (path != null && path.length() > 0) {
					// commit writes synchronously, so the getBackupPath call on the next line
					// already reads the new folder.
					PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
							 .putString("backup_path", path).commit();
					pathText.setText(getBackupPath());
					adapter.reload();
				}
			} catch (Exception e) {
				Log.getStackTraceString(e);
			}
			break;
		// backup file chosen for restore
		case 1313:
			try {
				String backup = data.getStringExtra("path");
				// The chosen file is parsed into a BackupEntry, and that entry's name is what
				// restoreAndShowResult receives.
				final BackupEntry be = BackupManager.parseBackupInfo(backup);
				restoreAndShowResult(be.name);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			break;
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Needed for onOptionsItemSelected to receive action bar item clicks in this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.restore_backup_fragment, container, false);
		
		/* get start mode parameter */
		if (getArguments() != null && getArguments().containsKey("_startMode")) {
			startMode = getArguments().getInt("_startMode", 0);
		}
		
		// Looked up in the activity rather than in the inflated fragment view, so the activity
		// layout must already contain textViewPath when this runs.
		pathText = (TextView) getActivity().findViewById(R.id.textViewPath);
		pathText.setText(getBackupPath());
		pathText.setOnClickListener(new PathPickerClickListener(this));

		/* get backup filter type from preferences */
		filterType = (AppInstance.getDefaultPreferences().getInt("prefs_filter_backups_type", 0));

		/* create backup list */
		listView = (DynamicListView) view.findViewById(R.id.listViewBackups);
		// The adapter starts with the filter read just above; applyFilterType later changes it
		// through setFilter.
		adapter = new BackupListAdapter(getActivity(), filterType);
		listView.setAdapter(adapter);

		// drag support
		final DragTouchListener dtl = new DragTouchListener(listView, new SelectionListener(this));
		// Touches go to the DragTouchListener, which reports swipes to SelectionListener; its own
		// scroll listener is installed as well.
		listView.setOnTouchListener(dtl);
		listView.setOnScrollListener(dtl.getScrollListener());

		listView.setOnItemClickListener(new BackupItemClickListener(this));

		ThemeManager.styleDivider(listView);
		
		/* set subtitle */
		try {
			getActivity().getActionBar().setSubtitle(R.string.nsw_backup);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		
		// Both quick backup items open the same dialog. The folder must exist first; otherwise a
		// warning offers to choose another folder via request 334.
		if (item.getItemId() == R.id.itemQuickBackup || item.getItemId() == R.id.itemQuickBackupDuplication) {
			String path = getBackupPath();
			File backupDir = new File(path);

			if (backupDir.exists()) {
				// The inflated view is handed to BackupConfirmListener so it can read the comment
				// field when OK is pressed.
				final View v = LayoutInflater.from(getActivity()).inflate(R.layout.nsw_backup, null);

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setIcon(R.drawable.nswalletlogo_small);
				builder.setTitle(R.string.nsw_manual_backup);
				builder.setView(v);
				builder.setPositiveButton(R.string.nsw_ok, new BackupConfirmListener(this, v))
					   .setNegativeButton(R.string.nsw_cancel, new BackupCancelListener(this));
				builder.create();
				builder.show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setIcon(R.drawable.nswalletlogo_small);
				builder.setTitle(R.string.nsw_manual_backup);
				builder.setMessage(getString(R.string.nsw_wrong_backup_folder1) + " " + getString(R.string.nsw_wrong_backup_folder2) + " '" + path + "' "
								   + getString(R.string.nsw_wrong_backup_folder3));
				builder.setNegativeButton(R.string.nsw_cancel, new BackupFailCancelListener(this));
				builder.setPositiveButton(R.string.nsw_btn_choose, new ChooseFolderListener(this));
				builder.show();
			}
		} else if (item.getItemId() == R.id.itemRestoreFromBackup) {
			Intent i = new Intent(getActivity(), NSWalletFileBrowser.class);
			i.putExtra("extension", ".zip");
			i.putExtra("read", true);
			// The result arrives in onActivityResult under 1313, with the chosen file in the path
			// extra.
			startActivityForResult(i, 1313);
		}
		
		// Returns true for every item id, including ones matched by neither branch.
		return true;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// redraw the options menu
		getActivity().invalidateOptionsMenu();
	}
}
