// Stand-in for the Dropbox Sync SDK's DbxFileSystem: a store in <external storage>/CloudStandIn/Dropbox.
package com.dropbox.sync.android;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DbxFileSystem {
    private final File root = new File(Environment.getExternalStorageDirectory(), "CloudStandIn/Dropbox");
    private final Map<PathListener, DbxPath> listeners = new ConcurrentHashMap<PathListener, DbxPath>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public static DbxFileSystem forAccount(DbxAccount account) throws DbxException.Unauthorized {
        if (account == null) {
            throw new DbxException.Unauthorized();
        }
        if (account.fileSystem == null) {
            account.fileSystem = new DbxFileSystem();
        }
        return account.fileSystem;
    }

    private File file(DbxPath path) {
        return new File(root, path.toString());
    }

    public boolean exists(DbxPath path) throws DbxException {
        return file(path).exists();
    }

    public void createFolder(DbxPath path) throws DbxException {
        File folder = file(path);
        if (!folder.mkdirs() && !folder.isDirectory()) {
            throw new DbxException("Cannot create " + path);
        }
    }

    public List<DbxFileInfo> listFolder(DbxPath path) throws DbxException {
        File[] files = file(path).listFiles();
        if (files == null) {
            throw new DbxException("No folder " + path);
        }
        List<DbxFileInfo> infos = new ArrayList<DbxFileInfo>();
        for (File f : files) {
            infos.add(new DbxFileInfo(new DbxPath(path, f.getName()), new Date(f.lastModified()), f.length()));
        }
        return infos;
    }

    public void delete(DbxPath path) throws DbxException {
        if (!file(path).delete()) {
            throw new DbxException("Cannot delete " + path);
        }
        changed(path);
    }

    public DbxFile create(DbxPath path) throws DbxException {
        File f = file(path);
        f.getParentFile().mkdirs();
        try {
            new FileOutputStream(f).close();
        } catch (IOException e) {
            throw new DbxException("Cannot create " + path);
        }
        return new DbxFile(this, path, f);
    }

    public DbxFile open(DbxPath path) throws DbxException {
        File f = file(path);
        if (!f.isFile()) {
            throw new DbxException("No file " + path);
        }
        return new DbxFile(this, path, f);
    }

    public void move(DbxPath from, DbxPath to) throws DbxException {
        if (from.toString().equals(to.toString())) {
            return;
        }
        if (!file(from).renameTo(file(to))) {
            throw new DbxException("Cannot move " + from);
        }
        changed(from);
        changed(to);
    }

    /**
     * The mode is ignored, and the map is keyed by listener, so adding the same listener for a
     * second path replaces the first; the SDK keeps a registration for each listener, path and
     * mode.
     */
    public void addPathListener(PathListener listener, DbxPath path, PathListener.Mode mode) {
        listeners.put(listener, path);
    }

    // Tells, on the main thread, each listener whose path is the changed path or its parent.
    void changed(DbxPath path) {
        String changed = path.toString();
        String parent = changed.substring(0, Math.max(changed.lastIndexOf('/'), 1));
        for (Map.Entry<PathListener, DbxPath> entry : listeners.entrySet()) {
            final PathListener listener = entry.getKey();
            final DbxPath watched = entry.getValue();
            if (watched.toString().equals(changed) || watched.toString().equals(parent)) {
                // Every notice reports PATH_OR_CHILD, whatever mode the listener was registered
                // with.
                mainThread.post(() -> listener.onPathChange(this, watched, PathListener.Mode.PATH_OR_CHILD));
            }
        }
    }

    public interface PathListener {
        void onPathChange(DbxFileSystem fs, DbxPath registeredPath, Mode registeredMode);

        enum Mode {
            PATH_OR_CHILD
        }
    }
}
