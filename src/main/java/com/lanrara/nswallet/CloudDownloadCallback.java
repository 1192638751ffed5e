/*
 * Cloud restore callback that, on completion, closes the login screen's progress dialog and
 * relaunches that screen.
 */
package com.lanrara.nswallet;

final class CloudDownloadCallback implements com.lanrara.nswallet.cloud.SyncCallback {

	final SyncChoiceListener listener;
		        
	CloudDownloadCallback(SyncChoiceListener instance) {
		this.listener = instance;
	}
		        
	@Override
	public void onComplete() {
		listener.login.dismissProgress();
		NSWalletLogin.relaunch(listener.login);
	}
		    
	/**
	 * No work is done here; everything waits for onComplete.
	 */
	@Override
	public void onSuccess(String source) {
	}

}
