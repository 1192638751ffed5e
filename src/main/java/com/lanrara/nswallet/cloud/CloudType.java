/*
 * Cloud in use; NONE when neither the Dropbox nor the Google Drive provider is active.
 */
package com.lanrara.nswallet.cloud;

public enum CloudType {
    DROPBOX,
    GOOGLE_DRIVE,
    NONE
}
