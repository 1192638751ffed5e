package com.lanrara.nswallet.cloud;

/**
 * Common interface for all cloud providers: Dropbox and Google Drive.
 */
public interface CloudProvider {
    // attach backup file list adapter to this cloud
    public void attachListing(Object listAdapter);

    public void backupFile(String fileName);

    public void restoreFile(String fileName, SyncCallback callback);

    /**
     * For Dropbox this uses the file cached by getLatestBackupName, so that must run first.
     */
    public void restoreLatest(SyncCallback callback);

    public void deleteFile(String fileName);

    public void downloadFile(String fileName, SyncCallback callback);

    // get name of the latest backup
    public String getLatestBackupName();

    public String getProviderName();

    public String getAccountName();

    public CloudType getActiveType();

}
