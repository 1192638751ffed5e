/*
 * Background task that exports the wallet as XML to the given file and then dismisses the progress
 * dialog of Ac_Restore. On a WalletException it dismisses that dialog if one exists and logs the
 * error.
 */
package com.lanrara.nswallet;

import java.io.File;

final class RestoreFileRunnable implements Runnable {

	final Ac_Restore restore;
	private final File file;

	RestoreFileRunnable(Ac_Restore nswallet, File file) {
		this.restore = nswallet;
		this.file = file;
	}

    public final void run() {
        try {
            WalletStore.getInstance().exportXml(file);
            restore.progressDialog.dismiss();
            return;
        } catch (WalletException e) {
            if (restore.progressDialog != null) {
                restore.progressDialog.dismiss();
            }
            e.printStackTrace();
            return;
        }
    }
}
