/*
 * Keeps the owning provider's accountName in step with the Dropbox account, copying its display
 * name on each account change.
 */
package com.lanrara.nswallet.cloud;

import com.dropbox.sync.android.DbxAccount;

final class AccountChangeListener implements DbxAccount.Listener {

    final DropboxProvider owner;

	AccountChangeListener(final DropboxProvider owner) {
        this.owner = owner;
    }

	@Override
	public final void onAccountChange(DbxAccount account) {
		owner.accountName = account.getAccountInfo().displayName;
	}
}
