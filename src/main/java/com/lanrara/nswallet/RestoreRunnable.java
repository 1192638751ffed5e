/*
 * Background task that clears any earlier text export and exports the wallet as text starting from
 * the "__ROOT__" item. It then dismisses the progress dialog, and a WalletException is logged
 * after the dialog is dismissed if one exists.
 */
package com.lanrara.nswallet;

final class RestoreRunnable implements Runnable {
	final Ac_Restore restore;

	RestoreRunnable(Ac_Restore nswallet) {
		this.restore = nswallet;
	}

    public final void run() {
        try {
            WalletStore.getInstance().clearTxtExport();
            WalletStore.getInstance().exportTxt("__ROOT__");
            restore.progressDialog.dismiss();
            return;
        } catch (WalletException walletexception) {
            if (restore.progressDialog != null) {
                restore.progressDialog.dismiss();
            }
            walletexception.printStackTrace();
            return;
        }
    }
    
}
