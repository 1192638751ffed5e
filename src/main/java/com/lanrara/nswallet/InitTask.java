package com.lanrara.nswallet;

import android.os.AsyncTask;
import android.util.Log;

import com.lanrara.nswallet.pro.R;

/**
 * Runs doOnResume off the UI thread behind a progress dialog, then sets up the screen.
 */
final class InitTask extends AsyncTask {
	
	final NSWalletLogin login;
		
	InitTask(NSWalletLogin instance) {
		this.login = instance;
	}
		
	@Override
	protected Object doInBackground(Object... params) {
		return initialize();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute((Boolean) result);
		login.progressDialog.dismiss();
		Log.d("OLOLOG", "longer task onPostExecute");
		NSWalletLogin.finishInit(login);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		NSWalletLogin.showProgressDialog(login, R.string.nsw_doing_init);
		Log.d("OLOLOG", "longer task onPreExecute");
	}

	private Boolean initialize() {
		try {
			NSWalletLogin.doOnResume(login);
		} catch (Exception exception) {
			exception.printStackTrace();
			NSWalletLogin.logDebug(Log.getStackTraceString(exception));
			login.progressDialog.dismiss();
		}
		// Always true, even after a failure, so onPostExecute always runs finishInit.
		return true;
	}
	
}
