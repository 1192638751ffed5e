/*
 * Runs a wallet store search with the captured text in doInBackground, off the UI thread.
 * onPostExecute then runs on the UI thread: it closes the search progress and shows either the
 * results or a no-results view, depending on the store's state.
 */
package com.lanrara.nswallet;

import android.os.AsyncTask;
import android.util.Log;

final class SaveAndRefreshTask extends AsyncTask {
	final SaveFolderClickListener screenHolder;
	private final String searchText;

	SaveAndRefreshTask(SaveFolderClickListener screenHolder, String searchText) {
		this.screenHolder = screenHolder;
		this.searchText = searchText;
	}

	private Void search() {
		try {
			WalletStore.getInstance().search(this.searchText);
			return null;
		} catch (WalletException e) {
			Log.getStackTraceString(e);
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		return search();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The progress is dismissed first, so it closes even if reading the results fails below.
		NSWalletMainScreen.dismissSearchProgress(this.screenHolder.screen);
		try {
			if (WalletStore.getInstance().hasSearchResults()) {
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
