// Stand-in for the Dropbox Sync SDK's DbxException: an error of the local file store.
package com.dropbox.sync.android;

import java.io.IOException;

public class DbxException extends IOException {

    DbxException(String message) {
        super(message);
    }

    public static class Unauthorized extends DbxException {

        Unauthorized() {
            super("No linked account");
        }
    }
}
