// Stand-in for the Dropbox Sync SDK's DbxAccount: a fixed placeholder account.
package com.dropbox.sync.android;

public final class DbxAccount {
    DbxFileSystem fileSystem;

    // The placeholder account never changes, so its listeners are never told anything.
    public void addListener(Listener listener) {
    }

    public DbxAccountInfo getAccountInfo() {
        return new DbxAccountInfo("user@example.com");
    }

    public interface Listener {
        void onAccountChange(DbxAccount account);
    }
}
