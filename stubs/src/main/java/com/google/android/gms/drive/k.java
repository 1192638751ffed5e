// Stand-in for Play services' Drive contents (obfuscated name as the app calls it): a local file.
package com.google.android.gms.drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Contents are one local file, read and written directly; unlike Play services, nothing reaches
 * Drive.
 */
public final class k {
    final File file;

    k(File file) {
        this.file = file;
    }

    static k temp() throws IOException {
        return new k(File.createTempFile("contents", null));
    }

    public InputStream b() throws IOException {
        return new FileInputStream(file);
    }

    public OutputStream c() throws IOException {
        return new FileOutputStream(file);
    }

    void copyTo(File target) throws IOException {
        target.getParentFile().mkdirs();
        try (InputStream in = b()) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
