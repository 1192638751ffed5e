/*
 * Changes the master password on a worker for the password change activity, using the given
 * password or, if it is null, the current one. It uses the store's re-encryption count and changes
 * the password through the store with the activity's handler. If that returns true, it
 * reinitializes the store, logs in and posts message 4. A WalletException restarts the app; a
 * missing data file is only printed.
 */
package com.lanrara.nswallet;

import android.os.Message;
import android.preference.PreferenceManager;

final class RestorePasswordRunnable implements Runnable {
    final Ac_PasswordChange owner;
    private final String password;
    
    RestorePasswordRunnable(Ac_PasswordChange ac_PasswordChange, String password) {
        this.owner = ac_PasswordChange;
        this.password = password;
    }

    @Override
    public final void run() {
        try {
            String pwd;
            // A null password falls back to the store's current password.
            if (this.password == null) {
                pwd = WalletStore.getInstance().getPassword();
            }
            else {
                pwd = this.password;
            }
            
            // Unlike the settings task, this one never touches auto login, whatever the count.
            final int count = WalletStore.getInstance().getReencryptionCount();
            
            if (WalletStore.getInstance().changeMasterPassword(pwd, count, this.owner.handler)) {
                // Read from the activity's default shared preferences; destination 0 is used when
                // none has been saved.
                final Integer storageDestination = PreferenceManager.getDefaultSharedPreferences(this.owner.getApplicationContext()).getInt("storage_destination", 0);
                try {
                    WalletStore.initialize(storageDestination.intValue());
                    WalletStore.getInstance().login(pwd);
                    
                    final Message obtainMessage = this.owner.handler.obtainMessage();
                    obtainMessage.what = 4;
                    this.owner.handler.sendMessage(obtainMessage);
                }
                catch (DataFileUnavailableException ex) {
                    ex.printStackTrace();
                }
            }
        }
        catch (WalletException ex2) {
            AppInstance.restartApp();
        }
    }
}
