/*
 * Re-encrypts the wallet with a master password on a worker. It resolves the password and count,
 * and turns auto login off when the count is positive. It then changes the password through the
 * store using the fragment's handler. If that returns true, it reinitializes the store for the
 * saved storage destination, logs in again and posts a completion message. A WalletException, or a
 * missing data file after the change, restarts the app.
 */
package com.lanrara.nswallet;

import android.os.Message;

final class PasswordChangeTask implements Runnable {
    final SettingsFragment owner;
    private final String password;
    /**
     * The requested re-encryption count; -1 means the store's own count is used.
     */
    private final int count;
    
    PasswordChangeTask(SettingsFragment settingsFragment, int count) {
        this.owner = settingsFragment;
        this.password = null;
        this.count = count;
    }

    @Override
    public final void run() {
        // A null password falls back to the store's current password, and a count of -1 falls
        // back to the store's count. The constructor always leaves password null.
        try {
            String password = this.password;
            if (this.password == null) {
                password = WalletStore.getInstance().getPassword();
            }
            
            int count = this.count;
            if (this.count == -1) {
                count = WalletStore.getInstance().getReencryptionCount();
            }
            
            // Auto login is switched off both in the preferences, committed synchronously, and in
            // the checkbox. A count of 0 leaves auto login as it is.
            if (count > 0) {
                AppInstance.getDefaultPreferences().edit().putBoolean("auto_login", false).commit();
                this.owner.autoLoginPref.setChecked(false);
            }
            
            if (WalletStore.getInstance().changeMasterPassword(password, count, this.owner.handler)) {
                // Storage destination 0 is used when none has been saved.
                final Integer storageDestination = AppInstance.getDefaultPreferences().getInt("storage_destination", 0);
                try {
                    WalletStore.initialize(storageDestination.intValue());
                    WalletStore.getInstance().login(password);
                    
                    Message obtainMessage = this.owner.handler.obtainMessage();
                    obtainMessage.what = 4;
                    // Message 5 marks a run on the current password; 4 marks one given a password.
                    if (this.password == null) {
                        obtainMessage.what = 5;
                    }
                    this.owner.handler.sendMessage(obtainMessage);
                } catch (DataFileUnavailableException ex) {
                    ex.printStackTrace();
                    AppInstance.restartApp();
                }
            }
        } catch (WalletException ex2) {
            AppInstance.restartApp();
        }
    }
}
