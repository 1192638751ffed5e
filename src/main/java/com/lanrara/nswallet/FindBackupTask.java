/*
 * Background task that looks for a backup file in an nswBackup folder on every mounted storage
 * and, back on the UI thread, offers smart recovery when one parses with a name. If the wallet
 * data file already exists, it migrates storage and relaunches instead of searching. In each
 * folder, and then across folders, the file that FileDateComparator sorts first is picked. The
 * parsed backup is left in login.smartBackup for the recovery dialogs to read.
 */
package com.lanrara.nswallet;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class FindBackupTask extends AsyncTask {

	final NSWalletLogin login;
			
	FindBackupTask(NSWalletLogin instance) {
		this.login = instance;
	}
			
	@Override
	protected Object doInBackground(Object... params) {
		return findBackup();
	}

	@Override
	protected void onPostExecute(Object result) {
		// findBackup returns a non-null Boolean on every path, including after an exception, so
		// this unboxing cannot hit null.
		final Boolean found = (Boolean) result;
		login.dismissProgress();
		if (found) {
			NSWalletLogin.showSmartRecoveryChooser(login);
		}
	}

	/**
	 * Find backup in sdcard.
	 */
	private Boolean findBackup() {
		
		File dir;
		String path;
		ArrayList fileArray;
		ArrayList dirFileArray;
		File resultFile = null;
		Boolean resultBoolean = false;

		try {
			
			// When findDataFile() is non-null, storage is migrated and the screen refreshed instead, and
			// the lookup reports false.
			if (NSWalletLogin.findDataFile() != null) {
				NSWalletLogin.migrateStorage();
				NSWalletLogin.logDebug("find database");
				NSWalletLogin.relaunch(login);
				return resultBoolean;
			}
						
			fileArray = new ArrayList();
			dirFileArray = new ArrayList();

			ArrayList storages = BackupManager.getMountedStorages();
			for (Iterator i = storages.iterator(); i.hasNext();) {
				path = (String) i.next();
				dir = new File(path + "/nswBackup");
				// Folders that are missing, not writable or empty are skipped, and listFiles is
				// only reached after exists and canWrite pass.
				if (dir.exists() && dir.canWrite()) {
					if (dir.listFiles().length > 0) {
						fileArray.add(dir);
					}
				}
			}
			
			// newest file of every backup folder, then the newest of those
			if (fileArray.size() != 0) {
				for (Iterator w = fileArray.iterator(); w.hasNext();) {
					dir = (File) w.next();
					File[] files = dir.listFiles();
					List fileList = Arrays.asList(files);
					ArrayList filesArray = new ArrayList(fileList);
					Collections.sort(filesArray, new FileDateComparator());
					// Index 0 is the first file in FileDateComparator order; each folder here
					// passed the length check above, so the list is not empty.
					File lastFile = (File) filesArray.get(0);
					dirFileArray.add(lastFile);
				}
				if (dirFileArray.size() == 0) {
					resultFile = null;
				} else {
					Collections.sort(dirFileArray, new FileDateComparator());
					resultFile = (File) dirFileArray.get(0);
				}
			}
			
			// askForStorageDestination runs on both paths, before any parsing.
			if (resultFile == null) {
				NSWalletLogin.askForStorageDestination(login);
				return resultBoolean;
			} else {
				NSWalletLogin.askForStorageDestination(login);
				login.smartBackup = BackupManager.parseBackupInfo(
						resultFile.getPath());
				// True only when a backup parsed and has a name; a null result or a null name
				// gives false, and onPostExecute then shows no chooser.
				resultBoolean = (login.smartBackup != null &&
						login.smartBackup.name != null);
			}
			
		} catch (Exception exception) {
			// Any exception leaves resultBoolean false, so no chooser is shown.
			NSWalletLogin.logDebug(Log.getStackTraceString(exception));
			exception.printStackTrace();
		}
		return resultBoolean;
	}

}
