/*
 * Applies a backup-list filter chosen in a dialog. It saves the choice to preferences when it
 * differs from the current filter, then tells the fragment in the container to refresh and closes
 * the dialog.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

import com.lanrara.nswallet.pro.R;

final class FilterBackupsListener implements DialogInterface.OnClickListener {
	final Ac_Restore restore;
	private final int filterType;

	FilterBackupsListener(Ac_Restore restore, int filterType) {
		this.restore = restore;
		this.filterType = filterType;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// which is the index of the tapped option, and the preference is written only when that
		// index changes.
		if (filterType != which) {
			AppInstance.getDefaultPreferences().edit().putInt("prefs_filter_backups_type", which).commit();
		}

		// isCloud decides which fragment class the container is cast to, and the cast assumes the
		// container holds that class.
		if (AppInstance.isCloud()) {
			RestoreBackupFragment fragment = (RestoreBackupFragment) this.restore.getFragmentManager().findFragmentById(R.id.fragment_container);
			fragment.refreshBackupList();
		} else {
			BackupRestoreFragment fragment = (BackupRestoreFragment) this.restore.getFragmentManager().findFragmentById(R.id.fragment_container);
			fragment.applyFilterType();
		}

		dialog.cancel();
	}
}
