/*
 * Backs up to and restores from a Dropbox account through the Dropbox Sync API. Readiness is kept
 * in a CloudState. isActive recomputes it from the prefs_active_cloud preference, where 0 means
 * Dropbox was chosen, and from whether an account is linked. activate then opens the file system
 * and the Backups and Sync folders and reports to statusListener. Linking goes through startLink
 * and onActivityResult, or straight to onAccountLinked when an account is already linked. Backup,
 * restore and download each start a new thread, while listing blocks the caller until a worker
 * finishes.
 */
package com.lanrara.nswallet.cloud;

import android.app.Activity;

import com.dropbox.sync.android.DbxAccount;
import com.dropbox.sync.android.DbxAccountInfo;
import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxFileInfo;
import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxPath;
import com.lanrara.nswallet.AppInstance;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class DropboxProvider implements CloudProvider {
    private LinkCallback linkCallback;
    private CloudState state;
    private CloudStatusListener statusListener;
    /**
     * Stays null if the configuration check in the constructor fails; activate, setStatusListener
     * and isActive then treat Dropbox as unlinked.
     */
    private DbxAccountManager accountManager;
    /**
     * Null until activate succeeds; the folder helpers, listing and path listeners need it set.
     */
    DbxFileSystem fileSystem;
    // display name of account user linked
    String accountName;
    /**
     * Newest backup found by the last getLatestBackupName call; restoreLatest restores this file.
     */
    private DbxFileInfo latestFile;

    public DropboxProvider() {
        try {
            statusListener = new SyncStateListener(this);
            // If this throws, accountName is never set and stays null.
            accountManager = DbxAccountManager.getInstance(AppInstance.getAppContext(), "YOUR_DROPBOX_APP_KEY",
                    "YOUR_DROPBOX_APP_SECRET");
            accountName = "";
        } catch (DbxAccountManager.ConfigurationMismatchException e) {
            e.printStackTrace();
        }
        this.linkCallback = new SyncStartStopListener(this);
        this.state = new CloudState();

        // isActive must run first, because it fills state and activate reads state.ready.
        isActive();
        activate();
    }

    // copies the input stream to the output stream and closes both
    static void copyStream(FileInputStream input, FileOutputStream output) {
        try {
            // Errors are only printed; the closing step below still runs after a failed read or
            // write.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (output != null) {
                output.close();
            }
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // new time-stamped file path in the sync folder
    static DbxPath getSyncFilePath(DropboxProvider provider) {
        // The stamp has one-second resolution, so two calls within the same second produce the
        // same path; the Sync folder is created on demand.
        String fileName = "nswallet-sync-"
                + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date()) + ".zip";
        return new DbxPath(provider.ensureSyncFolder(), fileName);
    }

    @Override
    public String getAccountName() {
        return accountName;
    }

    private void activate() {
        // The file system opens only when the state is ready and an account manager exists; any
        // other case reports Dropbox as disconnected.
        if (state.ready && accountManager != null) {
            try {
                fileSystem = DbxFileSystem.forAccount(accountManager.getLinkedAccount());
                ensureBackupsFolder();
                ensureSyncFolder();

                DbxAccount account = accountManager.getLinkedAccount();
                account.addListener(new AccountChangeListener(this));
                DbxAccountInfo dbInfo = account.getAccountInfo();
                // accountName keeps its previous value when account info is not yet available.
                if (dbInfo != null) {
                    accountName = dbInfo.displayName;
                }
                statusListener.onStatusChanged(true, CloudType.DROPBOX);
                CloudManager.log("dropbox is active now");
            } catch (DbxException.Unauthorized e) {
                e.printStackTrace();
            }
        } else {
            statusListener.onStatusChanged(false, CloudType.DROPBOX);
        }
    }

    /**
     * Both folder helpers create their folder when it is missing and return the path even if
     * checking or creating failed; they need fileSystem to be non-null.
     */
    final DbxPath ensureBackupsFolder() {
        DbxPath folderPath = new DbxPath(DbxPath.ROOT, "Backups");
        try {
            if (!fileSystem.exists(folderPath)) {
                fileSystem.createFolder(folderPath);
            }
        } catch (DbxException e) {
            e.printStackTrace();
        }
        return folderPath;
    }

    final DbxPath ensureSyncFolder() {
        DbxPath folderPath = new DbxPath(DbxPath.ROOT, "Sync");
        try {
            if (!fileSystem.exists(folderPath)) {
                fileSystem.createFolder(folderPath);
            }
        } catch (DbxException e) {
            e.printStackTrace();
        }
        return folderPath;
    }

    final DbxPath getLatestSyncFilePath() {
        List files = null;
        try {
            files = fileSystem.listFolder(ensureSyncFolder());
        } catch (DbxException e) {
            e.printStackTrace();
        }
        // A failed or empty listing gives null and a single file is returned directly. Otherwise
        // the latest modifiedTime wins and a tie keeps the earlier entry: times 5, 9, 9 pick the
        // first 9.
        if (files == null || (files != null && files.size() == 0)) {
            return null;
        } else if (files.size() == 1) {
            return ((DbxFileInfo)files.get(0)).path;
        }

        DbxFileInfo latest = (DbxFileInfo)files.get(0);
        for (Iterator ir = files.iterator(); ir.hasNext();) {
            DbxFileInfo fi = (DbxFileInfo) ir.next();
            Date fiDate = fi.modifiedTime;
            Date latestDate = latest.modifiedTime;
            if (fiDate.getTime() > latestDate.getTime()) {
                latest = fi;
            }
        }
        return latest.path;
    }

    private void onAccountLinked() {
        // Writing 0 to prefs_active_cloud makes later isActive calls treat Dropbox as the chosen
        // cloud.
        AppInstance.getDefaultPreferences().edit().putInt("prefs_active_cloud", 0).commit();
        state.active = true;
        state.linked = accountManager.hasLinkedAccount();
        state.ready = state.linked;
        linkCallback.onLinkFinished();
        activate();
    }

    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == DropboxProvider.REQ_CODE_DROPBOX_LINK) {
            if (resultCode == Activity.RESULT_OK) {
                onAccountLinked();
            }
            // After a successful result the callback's onLinkFinished runs twice, once inside
            // onAccountLinked and once here; any other result runs it once.
            linkCallback.onLinkFinished();
        }
    }

    /**
     * Request code passed to startLink and matched in onActivityResult; it only has to agree
     * between the two.
     */
    private static final int REQ_CODE_DROPBOX_LINK = 142;

    public void linkAccount(Activity activity, LinkCallback callback) {
        // The given callback replaces the current one and receives the outcome of this link
        // attempt.
        this.linkCallback = callback;
        if (!accountManager.hasLinkedAccount()) {
            try {
                accountManager.startLink(activity, REQ_CODE_DROPBOX_LINK);
            } catch (Exception e) {
                e.printStackTrace();
                linkCallback.onLinkFinished();
            }
        } else {
            // An already linked account skips the Dropbox link screen.
            onAccountLinked();
        }
    }

    public void unlinkAccount(LinkCallback callback) {
        this.linkCallback = callback;
        accountManager.unlink();
        // isActive reads -1, like any value other than 0, as Dropbox not chosen.
        AppInstance.getDefaultPreferences().edit().putInt("prefs_active_cloud", -1).commit();
        state.active = false;
        state.linked = false;
        state.ready = false;
        linkCallback.onUnlinked();
    }

    @Override
    public void restoreLatest(SyncCallback callback) {
        // latestFile is set only by getLatestBackupName, so that must be called first; otherwise
        // the callback gets onSuccess with "Fail" and no restore starts.
        if (latestFile == null) {
            if (callback != null) {
                callback.onSuccess("Fail");
            }
        } else {
            restoreFile(latestFile.path.toString(), callback);
        }
    }

    private List listBackupFiles() {
        List files = new ArrayList();
        try {
            // The listing runs on a one-thread executor, and future.get() blocks the calling
            // thread until it ends; any failure yields an empty list.
            ExecutorService executor = Executors.newFixedThreadPool(1);
            Future future = executor.submit(new ListFolderTask(this));
            executor.shutdown();
            files = (List) future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;
    }

    public void setStatusListener(CloudStatusListener listener) {
        this.statusListener = listener;
        // Reports whether an account is linked, without checking prefs_active_cloud as isActive
        // does.
        if (accountManager != null && accountManager.hasLinkedAccount()) {
            statusListener.onStatusChanged(true, CloudType.DROPBOX);
        } else {
            statusListener.onStatusChanged(false, CloudType.DROPBOX);
        }
    }

    @Override
    public void attachListing(Object list) {
        try {
            // Any failure, including a non-adapter argument or a null fileSystem, is only printed.
            // The path listener watches Backups and its children, and each call registers another
            // one.
            BackupListAdapter2 adapter = (BackupListAdapter2)list;
            adapter.setFiles(listBackupFiles());
            fileSystem.addPathListener(new PathChangeListener(this, adapter), ensureBackupsFolder(),
                    DbxFileSystem.PathListener.Mode.PATH_OR_CHILD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void backupFile(String fileName) {
        // Returns at once; this and restoreFile and downloadFile each start a new thread per call.
        new Thread(new SyncBackupTask2(this, fileName)).start();
    }

    @Override
    public void restoreFile(String fileName, SyncCallback callback) {
        new Thread(new DownloadTask(this, fileName, callback)).start();
    }

    @Override
    public CloudType getActiveType() {
        return CloudType.DROPBOX;
    }

    @Override
    public void deleteFile(String fileName) {
        // Without an open file system the delete is skipped; a DbxException is only printed.
        if (fileSystem != null) {
            DbxPath path = new DbxPath(fileName);
            try {
                fileSystem.delete(path);
            } catch (DbxException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void downloadFile(String fileName, SyncCallback callback) {
        new Thread(new DownloadToCacheTask(this, fileName, callback)).start();
    }

    @Override
    public String getProviderName() {
        return "Dropbox";
    }

    @Override
    public String getLatestBackupName() {
        // Blocks like listBackupFiles; on an empty list latestFile keeps whatever the previous
        // call stored.
        List files = listBackupFiles();
        if (files == null || (files != null && files.size() == 0)) {
            return null;
        } else {
            // Sorts newest first, and the head is cached for restoreLatest.
            Collections.sort(files, new DropboxDateComparator());
            latestFile = (DbxFileInfo)files.get(0);
            return latestFile.path.getName();
        }
    }

    public boolean isActive() {
        // Pref 0 with a linked account gives true, and pref 0 without one gives false. Any other
        // value gives false and leaves state.linked unchanged.
        state.active = AppInstance.getDefaultPreferences().getInt("prefs_active_cloud", -1) == 0;
        if (state.active) {
            if (accountManager != null) {
                state.linked = accountManager.hasLinkedAccount();
            } else {
                state.linked = false;
            }
            state.ready = state.linked;
        } else {
            state.ready = false;
        }
        return state.ready;
    }
}
