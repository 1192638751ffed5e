/*
 * Keeps one CloudManager that owns a Dropbox and a Google Drive provider and routes backup,
 * restore, listing and delete calls to whichever is active. selectProvider picks the active one,
 * preferring Dropbox when both are available, and reports the choice through statusListener. It
 * runs at construction and again on each getActiveType or getProviderName call. Linking one
 * service first disconnects the other. Construction throws CloudVersionException unless
 * AppInstance.isCloud() is true, and the last sync time is kept as a formatted string in the
 * default preferences.
 */
package com.lanrara.nswallet.cloud;

import android.app.Activity;

import com.lanrara.nswallet.AppInstance;
import com.lanrara.nswallet.DateFormats;

import java.text.ParseException;
import java.util.Date;

/**
 * Manages connections to Dropbox and Google Drive.
 */
public final class CloudManager {
    /**
     * Created lazily by getInstance; it stays null after a CloudVersionException, so each later
     * call tries construction again.
     */
    private static CloudManager instance;

    private DropboxProvider dropboxProvider;
    private GoogleDriveCloud driveProvider;
    /**
     * Null when neither provider is ready; the routing methods then do nothing and never call
     * their callbacks.
     */
    private CloudProvider activeProvider;
    private CloudStatusListener statusListener;

    public CloudManager() throws CloudVersionException {
        if (!AppInstance.isCloud()) {
            throw new CloudVersionException(this);
        }
        // A do-nothing listener is set before the providers exist, so selectProvider always has a
        // listener to report to until setStatusListener replaces it.
        statusListener = new EmptyStatusListener(this);
        CloudManager.log("instance init");
        dropboxProvider = new DropboxProvider();
        driveProvider = new GoogleDriveCloud();
        selectProvider();
    }

    public static CloudManager getInstance() throws CloudVersionException {
        if (instance == null) {
            instance = new CloudManager();
        }
        return instance;
    }

    public static void log(String message) {
    }

    public static void markSyncTime() {
        // Stores the current moment as a string in DateFormats.utcFormat, the format
        // getLastSyncTime parses with.
        String dateStr = DateFormats.utcFormat.format(new Date());
        AppInstance.getDefaultPreferences().edit().putString("prefs_last_sync_time", dateStr).commit();
    }

    public static Date getLastSyncTime() {
        String dateStr = AppInstance.getDefaultPreferences().getString("prefs_last_sync_time", null);
        Date date = null;
        // Returns null when no sync was ever marked or the stored string does not parse.
        if (dateStr != null) {
            try {
                date = DateFormats.utcFormat.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    private void selectProvider() {
        // If Dropbox is ready and Drive linked, Dropbox is chosen. If Dropbox is not ready and
        // Drive is linked, Drive is chosen. If neither, the result is null and a (false, NONE)
        // report.
        if (dropboxProvider.isActive() && driveProvider.refreshLinkState()) {
            activeProvider = dropboxProvider;
        } else if (dropboxProvider.isActive()) {
            activeProvider = dropboxProvider;
        } else if (driveProvider.refreshLinkState()) {
            activeProvider = driveProvider;
        } else if (!dropboxProvider.isActive() && !driveProvider.refreshLinkState()) {
            activeProvider = null;
        }

        if (activeProvider == null) {
            statusListener.onStatusChanged(false, CloudType.NONE);
        } else {
            statusListener.onStatusChanged(true, activeProvider.getActiveType());
        }
    }

    public void onActivityResult(int requestCode, int resultCode) {
        // Both providers see every result; Dropbox reacts only to its own request code.
        dropboxProvider.onActivityResult(requestCode, resultCode);
        driveProvider.onActivityResult(requestCode, resultCode);
    }

    public void linkAccount(Activity activity, LinkCallback callback) {
        // ensure there is only one connection
        driveProvider.disconnect(new DriveLinkCallback(this));
        dropboxProvider.linkAccount(activity, callback);
    }

    public void attachListing(Object list) {
        if (activeProvider != null) {
            activeProvider.attachListing(list);
        }
    }

    public void backupFile(String source) {
        if (activeProvider != null) {
            activeProvider.backupFile(source);
        }
    }

    public void restoreFile(String fileName, SyncCallback callback) {
        if (activeProvider != null) {
            activeProvider.restoreFile(fileName, callback);
        }
    }

    public void unlinkDropbox(LinkCallback callback) {
        dropboxProvider.unlinkAccount(callback);
    }

    public void restoreLatest(SyncCallback callback) {
        if (activeProvider != null) {
            activeProvider.restoreLatest(callback);
        }
    }

    public void setStatusListener(CloudStatusListener listener) {
        this.statusListener = listener;
        // The listener goes to both providers; the Dropbox one reports its current link state to
        // it at once.
        driveProvider.setLinkListener(statusListener);
        dropboxProvider.setStatusListener(statusListener);
    }

    public CloudType getActiveType() {
        // Re-running selectProvider makes the answer follow current preferences and link state,
        // and it also fires the status listener.
        selectProvider();
        return activeProvider != null ? activeProvider.getActiveType() : CloudType.NONE;
    }

    /**
     * called when user want to switch to drive
     */
    public void relinkAccount(Activity activity, LinkCallback callback) {
        // Dropbox is unlinked with a no-op callback before the Drive link starts, so the caller's
        // callback hears only from Drive.
        dropboxProvider.unlinkAccount(new DropboxLinkCallback(this));
        driveProvider.startLink(activity, callback);
    }

    public void deleteFile(String fileName) {
        if (activeProvider != null) {
            activeProvider.deleteFile(fileName);
        }
    }

    public void downloadFile(String fileName, SyncCallback callback) {
        if (activeProvider != null) {
            activeProvider.downloadFile(fileName, callback);
        }
    }

    public void unlinkDrive(LinkCallback callback) {
        driveProvider.disconnect(callback);
    }

    public boolean isDropboxActive() {
        // Both checks go through getActiveType, so each one re-selects the provider and notifies
        // the listener.
        return getActiveType() == CloudType.DROPBOX;
    }

    public boolean isDriveActive() {
        return getActiveType() == CloudType.GOOGLE_DRIVE;
    }

    public String getProviderName() {
        selectProvider();
        return activeProvider != null ? activeProvider.getProviderName() : "";
    }

    public String getAccountName() {
        // Unlike getProviderName, this and getLatestBackupName use the provider from the last
        // selection without re-selecting.
        return activeProvider != null ? activeProvider.getAccountName() : "";
    }

    public String getLatestBackupName() {
        return activeProvider != null ? activeProvider.getLatestBackupName() : null;
    }
}
