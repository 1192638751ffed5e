package com.lanrara.nswallet;

import android.os.AsyncTask;
import android.util.Log;

final class SaveAndRefreshTask extends AsyncTask {
	final SaveFolderClickListener screenHolder;
	private final String fileName;

	SaveAndRefreshTask(SaveFolderClickListener screenHolder2, String fileName2) {
		this.screenHolder = screenHolder2;
		this.fileName = fileName2;
	}

	private Void persistData() {
		try {
			WalletStore.getInstance().rename(this.fileName);
			return null;
		} catch (WalletException e) {
			Log.getStackTraceString(e);
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		return persistData();
	}

	@Override
	protected final void onPostExecute(Object result) {
		NSWalletMainScreen.dismissSearchProgress(this.screenHolder.screen);
		try {
			if (WalletStore.getInstance().isLocked()) {
				NSWalletMainScreen.showSearchResults(this.screenHolder.screen);
			} else {
				NSWalletMainScreen.showNoSearchResults(this.screenHolder.screen);
			}
		} catch (WalletException e) {
			Log.getStackTraceString(e);
			e.printStackTrace();
		}
	}
}
