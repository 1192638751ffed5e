/*
 * Packs wallet files into a zip archive and restores them from one, and can read the archive
 * comment from the raw file tail. extractZip and createZip keep the archive path, target directory
 * and comment in static fields, so the calls share state and must not overlap. zipComment is
 * public and holds the comment found by the last extraction. Extraction writes out only the wallet
 * data file and two config files, applies and deletes the config files, then passes the archive
 * path to IconSetManager.
 */
package com.lanrara.nswallet;

import android.util.Log;

import com.lanrara.nswallet.icons.IconSetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipArchive {
 
	private static String archivePath;
	private static String extractDir;
	public static String zipComment;
	
	private static String[] filesToZip;
	
	public static String extractZip(String zipPath, String outputDir) {
		archivePath = zipPath;
		extractDir = outputDir;
		File d = new File(extractDir);
		d.mkdirs();
		// An empty path makes ensureDirectory check the output directory itself.
		ensureDirectory("");
		return extractArchive();
	}
	
	public static String createZip(String[] files, String zipPath, String comment) {
		filesToZip = files;
		archivePath = zipPath;
		zipComment = comment;
		try {
			FileOutputStream dest = new FileOutputStream(archivePath);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
			// An empty comment is treated like null and is not written.
			if (zipComment != null && !zipComment.equalsIgnoreCase("")) {
				out.setComment(zipComment);
			}
			byte data[] = new byte[2048];
			for (int i = 0; i < filesToZip.length; i++) {
				// The entry name is the text after the last slash. A path ending in a slash gives
				// an empty name and is skipped, but its index still uses up one of the first three
				// root slots.
				String name = filesToZip[i].substring(filesToZip[i].lastIndexOf("/") + 1);
				if (name.equals("")) {
					continue;
				}
				FileInputStream fi = new FileInputStream(filesToZip[i]);
				BufferedInputStream origin = new BufferedInputStream(fi, 2048);
				ZipEntry entry = null;
				// the first three files go to the archive root, the rest are icons
				if (i == 0 || i == 1 || i == 2) {
					entry = new ZipEntry(name);
				} else {
					entry = new ZipEntry("icons/" + name);
				}
				out.putNextEntry(entry);
				int count;
				while ((count = origin.read(data, 0, 2048)) != -1) {
					out.write(data, 0, count);
				}
				origin.close();
			}
			out.close();
		} catch(Exception e) {
			return "Error: " + e.getLocalizedMessage();
		}
		// The comment is cleared only on success; on an error the method returns early and the
		// comment stays set.
		zipComment = null;
		return "SUCCESS";
	}
	
	private static String extractArchive() {
		try {
			InputStream is = new FileInputStream(archivePath);
			ZipInputStream zis = new ZipInputStream(is);
			ZipEntry ze;
			zipComment = null;
			while ((ze = zis.getNextEntry()) != null) {
				// Only entries with these three names are written out; every other entry is passed
				// over in this loop.
				if (ze.getName().equals("nswallet.dat") || ze.getName().equals("android_config.ini") || ze.getName().equals("global_config.ini")) {
					String comment = ze.getComment();
					if (comment != null && !comment.equalsIgnoreCase("")) {
						zipComment = comment;
					}
					Log.v("Decompress", "Unzipping " + ze.getName());
					if (ze.isDirectory()) {
						ensureDirectory(ze.getName());
					} else {
						byte[] buffer = new byte[8192];
						// Example: extractDir "/data/x" and entry "nswallet.dat" give
						// "/data/x/nswallet.dat".
						FileOutputStream fout = new FileOutputStream(extractDir + "/" + ze.getName());
						while (true) {
							int len = zis.read(buffer, 0, buffer.length);
							if (len == -1) break;
							fout.write(buffer, 0, len);
						}
						fout.close();
						if (ze.getName().equals("android_config.ini") || ze.getName().equals("global_config.ini")) {
							File prefs = new File(extractDir + "/" + ze.getName());
							if (prefs.exists()) {
								// Config files are applied through BackupManager and then removed,
								// so of these three only nswallet.dat stays on disk.
								BackupManager.loadConfigFile(prefs);
								prefs.delete();
							}
						}
					}
				}
			}
			zis.close();
			IconSetManager.extractArchiveFile(archivePath);
		} catch(Exception e) {
			e.printStackTrace();
			return "Error: " + e.getLocalizedMessage();
		}
		return "SUCCESS";
	}
	
	private static void ensureDirectory(String path) {
		File file = new File(extractDir + path);
		if (!file.isDirectory()) {
			file.mkdirs();
		}
	}
	
	public static String readZipComment(String archivePath) {
		String comment = null;
		try {
			File file = new File(archivePath);
			int fileLength = (int)file.length();
			FileInputStream fin = new FileInputStream(file);
			// Only the last 128 bytes, or the whole file if it is shorter, are read, so the
			// comment is found only if the end record and the comment both fit there. Example: a
			// 1000-byte file skips 872 bytes and reads 128.
			byte[] buffer = new byte[Math.min(fileLength, 128)];
			fin.skip(fileLength - buffer.length);
			int lenWithComment = fin.read(buffer);
			if (lenWithComment > 0) {
				comment = parseEocdComment(buffer, lenWithComment);
			}
			fin.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return comment;
	}
	
	public static boolean hasWalletData(File archive) {
		try {
			InputStream is = new FileInputStream(archive);
			ZipInputStream zis = new ZipInputStream(is);
			ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null) {
				// The scan stops at the first entry named nswallet.dat; a read error or the
				// absence of such an entry returns false.
				if (ze.getName().equals("nswallet.dat")) {
					zis.close();
					is.close();
					return true;
				}
			}
			zis.close();
			is.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	// searches the tail backwards for the end-of-central-directory record and returns the comment after it
	private static String parseEocdComment(byte[] buffer, int length) {
		byte[] eocdSignature = {80, 75, 5, 6};
		int limit = Math.min(buffer.length, length);
		// Starting 22 bytes before the end leaves room for the fixed-size record, and scanning
		// backwards finds the match closest to the end. Example: limit 128 with the signature at
		// 96 gives a comment starting at byte 118 that is 10 bytes long.
		int index = limit - 22;
		for (; index >= 0; --index) {
			boolean matched = true;
			for (int i = 0; i < eocdSignature.length; ++i) {
				if (buffer[index+i] != eocdSignature[i]) {
					matched = false;
					break;
				}
			}
			if (matched) {
				// The bytes are decoded with the platform default charset.
				String comment = new String(buffer, index + 22, limit - index - 22);
				return comment;
			}
		}
		return null;
	}
	
}
