// Stand-in for the Dropbox Sync SDK's DbxFile: a file of the local store.
package com.dropbox.sync.android;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Reads and writes hit a local file directly, while the Sync SDK syncs files with the server.
 */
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
        Files.copy(source.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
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
