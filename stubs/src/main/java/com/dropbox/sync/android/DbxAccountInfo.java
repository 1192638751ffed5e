// Stand-in for the Dropbox Sync SDK's DbxAccountInfo: the account's display name.
package com.dropbox.sync.android;

public final class DbxAccountInfo {
    public final String displayName;

    DbxAccountInfo(String displayName) {
        this.displayName = displayName;
    }
}
