// Stand-in for the Dropbox Sync SDK's DbxFile: a file of the local store.
package com.dropbox.sync.android;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DbxFile {
    private final DbxFileSystem fileSystem;
    private final DbxPath path;
    private final File file;

    DbxFile(DbxFileSystem fileSystem, DbxPath path, File file) {
        this.fileSystem = fileSystem;
        this.path = path;
        this.file = file;
    }

    public void writeFromExistingFile(File source, boolean steal) throws IOException {
        if (steal && source.renameTo(file)) {
            return;
        }
        FileInputStream in = new FileInputStream(source);
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public FileInputStream getReadStream() throws IOException {
        return new FileInputStream(file);
    }

    public DbxPath getPath() {
        return path;
    }

    public void close() {
        fileSystem.changed(path);
    }
}
