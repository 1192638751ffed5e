/*
 * Creates, prunes, lists and restores wallet backups, and finds the storage directories they live
 * on. createBackup locates the data file from the store's storage type and writes chosen
 * preferences into two temporary ini files. It then zips the data file, those files and icon files
 * into a timestamped "nswb-" archive in the backup_path directory, clears data_changed and stores
 * last_backup. restoreBackup first calls createBackup with kind 2, then extracts a chosen zip next
 * to the data file. Storage discovery goes through getMountedStorages, which caches a ";"-joined
 * path list in the "mounted_storages" preference; parseBackupName and parseBackupInfo read the
 * date and kind back out of the names createBackup builds.
 */
package com.lanrara.nswallet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lanrara.nswallet.cloud.CloudManager;
import com.lanrara.nswallet.cloud.CloudVersionException;
import com.lanrara.nswallet.icons.IconSetManager;
import com.lanrara.nswallet.pro.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Backup and storage helpers for the wallet.
 * A backup is a zip file holding the data file, the config files and the tag icons.
 * Backups are only made when a writable storage is available.
 */
public final class BackupManager {

	/**
	 * Picks each of `length` characters uniformly from a 62-character set of letters and digits
	 * with java.util.Random, so zero or a negative length yields "".
	 */
	public static String randomString(int length) {
		String result = "";
		Random rng = new Random();
		final String characters = "QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm1234567890";
		int randomIndex = 0;
		int count = characters.length();
		for (int i = 0; i < length; i++) {
			randomIndex = rng.nextInt(count);
			result += characters.substring(randomIndex, randomIndex + 1);
		}
		return result;
	}

	/**
	 * Gives one decimal in Kb, switching to Mb once the size reaches 1024 Kb. For example, 1536
	 * bytes is 1.5 Kb, so "1.5Kb". 3145728 bytes is 3072 Kb, which is at least 1024, so it is
	 * divided by 1048576 to give "3.0Mb".
	 */
	public static String formatSize(long fileSize) {
		float mult = 1024.f;
		boolean ismb = false;
		float megs = fileSize / 1024.f;
		if (megs >= 1024) {
			mult = 1024.f * 1024.f;
			ismb = true;
		}
		float result = Math.round(10.f * (fileSize / mult)) / 10.f;
		return Float.toString(result) + (ismb ? "Mb" : "Kb");
	}

	/**
	 * Returns File objects: for "/" the mounted storages, otherwise visible subdirectories sorted
	 * by FileNameComparator, then visible files that end with the extension, in listFiles order.
	 * With "img", files ending with any IconConstants.IMAGE_EXTENSIONS entry are taken instead. A
	 * missing directory gives an empty list, and any exception is swallowed, returning whatever
	 * was collected.
	 */
	public static ArrayList listEntries(File dir, String filterFilExt) {
		ArrayList result = new ArrayList();

		// construct the list of dirs to show
		try {
			if (dir.exists()) {
				// The root path acts as a virtual level whose children are the mount points, not
				// the real contents of "/".
				if (dir.getPath().equals("/")) {
					// populate with available mount points
					ArrayList allStorages = getMountedStorages();
					ArrayList fakeFileList = new ArrayList();
					for (String path: (ArrayList<String>)allStorages) {
						fakeFileList.add(new File(path));
					}
					result = fakeFileList;
					return result;
				} else {
					// normal dir
					if (dir.listFiles() != null) {
						for (File file: dir.listFiles()) {
							if (file.isDirectory() && !file.isHidden()) {
								result.add(file);
							}
						}
					}
					// sort directories
					Collections.sort(result, new FileNameComparator());

					// find files matching extension
					for (File file: dir.listFiles()) {
						if (!filterFilExt.equals("img")) {
							if (file.isFile() && !file.isHidden()) {
								// check extension
								if (file.getName().endsWith(filterFilExt)) {
									result.add(file);
								}
							}
						} else {
							// filter image files
							if (file.isFile() && !file.isHidden()) {
								for (String extpart: IconConstants.IMAGE_EXTENSIONS) {
									if (file.getName().endsWith(extpart)) {
										result.add(file);
									}
								}
							}
						}
					}

				}
			}
		} catch (Exception ex) { }

		return result;
	}

	/**
	 * Removes, in place, every path that is not an existing writable directory, and returns the
	 * same list object. Decrementing i after remove keeps the index on the element that shifted
	 * into the freed slot.
	 */
	private static ArrayList filterWritableDirs(ArrayList dirs) {
		// filter non-writable dirs
		for (int i = 0; i < dirs.size(); i++) {
			String path = (String)dirs.get(i);
			File fd = new File(path);
			if (!fd.exists() || !fd.isDirectory() || !fd.canWrite()) {
				dirs.remove(i);
				i--;
			}
		}
		return dirs;
	}
    
	/**
	 * Null gives false; otherwise the path must exist, be a directory and be writable.
	 */
	public static boolean isStorageWritable(String path) {
		if (path == null)
			return false;
		File fd = new File(path);
		return fd.exists() && fd.isDirectory() && fd.canWrite();
	}

	/**
	 * Mark recent data changes to the wallet
	 */
	public static void markDataChanged() {
		// createBackup sets data_changed back to false only after a zip is written, so this flag
		// stays true until a backup succeeds; commit writes synchronously.
		Context ctx = AppInstance.getAppContext();
        // save some value to trigger backup later
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("data_changed", true);
		editor.commit();
	}

	/**
	 * Load "key=value" lines of a config file into the app preferences
	 * @param configFile
	 */
	public static void loadConfigFile(File configFile) {
		// A missing file is printed and ignored, leaving preferences untouched.
		InputStream stream;
		try {
			stream = new FileInputStream(configFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		String line = null;
		// Lines are read until readLine returns null; each accepted line is committed on its own,
		// so a failure partway leaves earlier keys applied. Lines are skipped while there is no
		// app context.
		do {
			try {
				line = reader.readLine();
				if (line != null && AppInstance.getAppContext() != null) {
					SharedPreferences preferences = AppInstance.getDefaultPreferences();
					// The key is the text before the first "=" and the value is the text up to the
					// next one. For example, "a=b=c" stores "b" and "a=" stores "". Only "true" or
					// "false" become booleans; every other value, numbers included, is stored as a
					// string.
					String[] parts = line.split("=", -1);
					String key = parts[0];
					String value = parts[1];
					// An empty key such as in "=x" is skipped.
					if (key != null && key.length() != 0 && value != null) {
						boolean isBoolean = value.equals("true") || value.equals("false");
						SharedPreferences.Editor editor = preferences.edit();
						if (isBoolean) {
							editor.putBoolean(key, Boolean.valueOf(value));
						} else {
							editor.putString(key, value);
						}
						editor.commit();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} while (line != null);
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create a backup zip in the backup directory
	 * @param backupType 0 - manual, 1 - auto, 2 - before restore
	 * @param comment the zip comment, or null
	 * @return true if the backup was written
	 */
	public static boolean createBackup(int backupType, final String comment) {
		// The whole body is wrapped so that any throwable, including the Exception raised for a
		// failed zip, reaches the caller through sneakyThrow without a throws clause.
		try {
		SharedPreferences preferences;
		File dataFile = null;
		String backupPath;

		// Returns false with nothing written when no storage is writable, when backing up is not
		// allowed, or when the storage type is neither 1 nor 2, which leaves dataFile null.
		if (!hasWritableStorage()) {
			return false;
		}

		boolean allowedToBackup = false;
        try {
			// A backup is allowed only when the store reports neither synced nor changed; a
			// WalletException counts as not allowed.
			allowedToBackup = !WalletStore.getInstance().isSynced() && !WalletStore.getInstance().isChanged();
		} catch (WalletException eq) {
			allowedToBackup = false;
			Log.getStackTraceString(eq);
			eq.printStackTrace();
		}
		if (!allowedToBackup) { return false; }

		// backup wallet data to zip-file
		try {
			// get data file
			switch (WalletStore.getInstance().getStorageType()) {
				case 1: // external storage
					dataFile = getExternalDataFile();
					break;
				case 2: // internal storage
					dataFile = getInternalDataFile();
					break;
			}
			if (dataFile==null) {
				return false;
			}
		} catch (Exception ex) {
			Log.getStackTraceString(ex);
			// Any failure while locating the data file becomes DataFileUnavailableException.
			throw new DataFileUnavailableException();
		}

		Context ctx = AppInstance.getAppContext();
		preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Reads the same key and default as getBackupPath and listBackups, so all three see one
		// directory.
		backupPath = preferences.getString("backup_path", defaultBackupPath());
        // create directory if needed
        File bd = new File(backupPath);
        if (!bd.exists()) {
        	bd.mkdirs();
        }
		backupPath = bd.getPath();
        // Pruning runs before the new zip is named, so only earlier files are candidates for
        // deletion.
        pruneOldBackups(backupPath);
        
        String bundleName = "nswb-";
		// Date fields use local time; getYear counts from 1900 and getMonth from 0, hence the
		// offsets. Each part is padded to two digits, giving "nswb-YYYYMMDD-HHMMSS", 20
		// characters, which matches the offsets parseBackupInfo reads.
		Date now = new Date();
		String year = Integer.toString(now.getYear() + 1900);
		String month = Integer.toString(now.getMonth() + 1);
		if (month.length() < 2) {
			month = "0" + month;
		}
		String day = Integer.toString(now.getDate());
		if (day.length() < 2) {
			day = "0" + day;
		}
		String hour = Integer.toString(now.getHours());
		if (hour.length() < 2) {
			hour = "0" + hour;
		}
		String min = Integer.toString(now.getMinutes());
		if (min.length() < 2) {
			min = "0" + min;
		}
		String sec = Integer.toString(now.getSeconds());
		if (sec.length() < 2) {
			sec = "0" + sec;
		}
		bundleName += year + month + day + "-" + hour + min + sec;       
		// With "auto", a full name is 29 characters, above the length check of 25 used when names
		// are parsed back.
		switch (backupType) {
		case 0:
			bundleName += "-manual.zip";
			break;
		case 1:
			bundleName += "-auto.zip";
			break;
		case 2:
			bundleName += "-restore.zip";
			break;
		}

		// When false, icons whose names are in IconConstants.ICON_NAMES are left out of the zip.
		boolean icons_backup = preferences.getBoolean("icons_backup", false);
        IconSetManager.cleanupIcons();
		String backupFile = backupPath + File.separator + bundleName;
		// backup in-use config files if present
		File configAndroidFile = new File(Environment.getExternalStorageDirectory(), "android_config.ini");
		File configGlobalFile = new File(Environment.getExternalStorageDirectory(), "global_config.ini");

		ArrayList filesToZip = new ArrayList();
		filesToZip.add(dataFile.getPath());
		// The list keeps three leading entries: the data file, then both config paths, or two
		// empty strings when writing them failed.
		if (writeConfigFiles(configAndroidFile, configGlobalFile, preferences.getAll())) {
			filesToZip.add(configAndroidFile.getPath());
			filesToZip.add(configGlobalFile.getPath());
		} else {
			filesToZip.add("");
			filesToZip.add("");
		}
		// backup icons; standard icons only when requested
		ArrayList iconFiles = IconSetManager.listIconPaths();
		for (String iconFile: (ArrayList<String>)iconFiles) {
			if (icons_backup) {
				filesToZip.add(iconFile);
			} else {
				// Takes the text after the last "/" and drops ".png" before comparing, so
				// ".../card.png" is checked as "card".
				String icname =  iconFile.substring(iconFile.lastIndexOf("/") + 1);
				icname = icname.replace(".png", "");
				boolean isStandardIcon = false;
				for (String standardIconName: IconConstants.ICON_NAMES) {
					if (icname.equals(standardIconName)) {
						isStandardIcon = true;
						break;
					}
				}
				if (!isStandardIcon) {
					filesToZip.add(iconFile);
				}
			}
		}
		// make zip file
		String[] filesToZipArray = new String[filesToZip.size()];
		filesToZipArray = (String[]) filesToZip.toArray(filesToZipArray); 
		String zipResult = ZipArchive.createZip(filesToZipArray, backupFile, comment);
		// The temporary files are removed before the zip result is checked, so they are gone even
		// when the zip failed.
		if (configAndroidFile.exists()) {
			configAndroidFile.delete();
		}
		if (configGlobalFile.exists()) {
			configGlobalFile.delete();
		}

		// Any result other than "SUCCESS" is thrown with that text as its message.
		if (!zipResult.contentEquals("SUCCESS")) {
			throw new Exception(zipResult);
		}

		// update anti-backup-spam settings
        SharedPreferences.Editor editor = preferences.edit();
		// These markers change only after a successful zip; last_backup holds the dateStamp value.
		editor.putBoolean("data_changed", false);
		editor.putString("last_backup", dateStamp());
		editor.commit();
		// upload backup file to the cloud
		if (AppInstance.isCloud()) {
			try {
				CloudManager.getInstance().backupFile(new File(backupFile).getName());
			} catch (CloudVersionException e) {
			}
		}
		return true;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Copies the whole source with one transferTo call into a truncated destination. It returns
	 * true only when the copy and both closes succeed, and false on any exception.
	 */
	public static boolean copyFile(File src, File dst) {
		FileChannel inChannel = null;
		FileChannel outChannel = null;

		boolean result = false;
		try {
			inChannel = new FileInputStream(src).getChannel();
			outChannel = new FileOutputStream(dst).getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
			result = true;
		} catch (Exception e) {
			result = false;
		} finally {
			try {
				if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
			} catch (IOException e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Writes eleven listed keys to the android file and three to the global file as "key=value"
	 * lines using toString; other preferences are dropped. loadConfigFile reads this format back,
	 * turning "true" and "false" into booleans and everything else into strings. Returns false
	 * when opening or writing throws.
	 */
	private static boolean writeConfigFiles(File configAndroidFile, File configGlobalFile, Map configAll) {
		PrintWriter writerAndroid;
		PrintWriter writerGlobal;
		try {
			writerAndroid = new PrintWriter(new BufferedWriter(new FileWriter(configAndroidFile)), true);
			writerGlobal = new PrintWriter(new BufferedWriter(new FileWriter(configGlobalFile)), true);
			Set configSet = configAll.entrySet();
			writerAndroid.append("");

			for (Iterator i = configSet.iterator(); i.hasNext();) {
				Map.Entry me = (Map.Entry)i.next();
				String key = (String)me.getKey();
				if (key.equals("backup_level") || key.equals("backup_count") || key.equals("recently") || key.equals("mostly") || key.equals("expired") || key.equals("expired_list") || key.equals("logout_interval") || key.equals("themes") || key.equals("is_premium") || key.equals("fonts_list") || key.equals("backup_exit")) {
					String keyval = me.getValue().toString();
					writerAndroid.append(key + "=" + keyval + "\n");
				} else if (key.equals("select_language") || key.equals("hide_password") || key.equals("icons_backup")) {
					String keyval = me.getValue().toString();
					writerGlobal.append(key + "=" + keyval + "\n");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		writerAndroid.close();
		writerGlobal.close();
		return true;
	}

	/**
	 * Restore backup from specified file
	 */
	public static boolean restoreBackup(String backupPath) throws DataFileUnavailableException {
        // Returns false without changes when no storage is writable, when the storage type is
        // neither 1 nor 2, or when the data file cannot be moved aside.
        boolean result = false;
		if (!hasWritableStorage()) {
			return false;
		}    

		File dataFile = null;
        try {
        	// get data file
			switch (WalletStore.getInstance().getStorageType()) {
				case 1: // external storage
					dataFile = getExternalDataFile();
					break;
				case 2: // internal storage
					dataFile = getInternalDataFile();
					break;
        	}
        	if (dataFile==null) {
				return false;
			}
        } catch (Exception ex) {
			// Any failure while locating the data file becomes DataFileUnavailableException.
			throw new DataFileUnavailableException();
        }
        // backup wallet before restore process
		createBackup(2, null);
		// The zip is extracted into the directory holding the data file, not into the backup
		// directory.
		String extractDir = dataFile.getParentFile().getAbsolutePath();
   	 	// The data file is moved aside before extraction into its directory, and put back when the
   	 	// extraction fails. If the move fails, nothing is extracted and false is returned.
   	 	File keptFile = new File(dataFile.getAbsolutePath() + ".old");
   	 	if (dataFile.renameTo(keptFile)) {
            String zipResult = ZipArchive.extractZip(backupPath, extractDir);
            // On success the moved-aside copy is deleted; on any other result it is renamed back
            // over the data file's path.
            if (zipResult.equals("SUCCESS")) { result = true; keptFile.delete(); }
            else { keptFile.renameTo(dataFile); }
   	 	}
       return result;
    }

    /**
     * Concatenates year, month and day from the current local date, padding month and day to two
     * digits. The month is Date.getMonth() as returned, which counts from 0.
     */
    public static String dateStamp() {
    	String result;
    	Date today = new Date();
    	String year = Integer.toString(today.getYear() + 1900);
    	String month = Integer.toString(today.getMonth());
    	if (month.length() < 2) { month = "0" + month; }
    	String day = Integer.toString(today.getDate());
    	if (day.length() < 2) { day = "0" + day; }
    	result = year + month + day;
    	return result;
    } 

    /**
     * Codes 0 to 6 map to four-letter names; any other code keeps the default "text".
     */
    public static String typeCodeToName(int typecode) {
    	String res = "text";
    	switch (typecode) {
    	case 0: 
    		res = "text";
    		break;
    	case 1: 
    		res = "date";
    		break;
    	case 2: 
    		res = "time";
    		break;
    	case 3: 
    		res = "pass";
    		break;
    	case 4: 
    		res = "link";
    		break;
    	case 5: 
    		res = "phon";
    		break;
    	case 6: 
    		res = "mail";
    		break;
    	}
    	return res;
    }    
    
	/**
	 * Each path is followed by ";", so ["/a", "/b"] is saved as "/a;/b;". String.split in
	 * loadSavedStorages drops the trailing empty part.
	 */
	private static void saveMountedStorages(ArrayList dirs) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppInstance.getAppContext());
        String result = "";
        for (String path: (ArrayList<String>)dirs) {
        	result += path + ";";
        }
        pref.edit().putString("mounted_storages", result).commit();
	}
	
	/**
	 * Uses exact string equality, so "/x" and "/x/" count as different storages.
	 */
	public static boolean isMountedStorage(String dirpath) {
		for (String storage: (ArrayList<String>)getMountedStorages()) {
			if (storage.equals(dirpath)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the app's private directory from Context.getDir, returning null when there is no app
	 * context.
	 */
	public static File getInternalDataFile() {
		File result = null;
		Context ctx = AppInstance.getAppContext();
		if (ctx != null) {
			File datadir = ctx.getDir("nswallet", Context.MODE_PRIVATE);
			if (!datadir.exists()) { datadir.mkdirs(); }
			result = new File(datadir, "nswallet.dat");
		}
		return result;
	}
    
    /**
     * Returns {date text, kind label}, both "" unless the name starts with "nswb-", ends with
     * ".zip" and is over 25 characters. Year, month, day, hour, minute and second come from
     * offsets 5, 9, 11, 14, 16 and 18, and the kind from offset 21. Month is reduced by one for
     * Calendar, and non-digits there throw NumberFormatException. "auto" and "restore" both get
     * the nsw_autobackup label, and unknown kinds get "".
     */
    public static String[] parseBackupName(String fileName) {
    	String bkpName = "";
    	String bkpDate = "";
		String[] result = {bkpDate, bkpName};
    	if (fileName.startsWith("nswb-") && fileName.length() > 25 && fileName.endsWith(".zip")) {
			String tail = "";
    		Calendar bkpCal = Calendar.getInstance();
    		bkpCal.set(Integer.valueOf(fileName.substring(5, 9)), Integer.valueOf(fileName.substring(9, 11)) - 1, Integer.valueOf(fileName.substring(11, 13)), Integer.valueOf(fileName.substring(14, 16)), Integer.valueOf(fileName.substring(16, 18)), Integer.valueOf(fileName.substring(18, 20)));
    		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
    		tail = fileName.substring(21).replace(".zip", "");
    		if (tail.equalsIgnoreCase("manual")) {
    			tail = AppInstance.getAppContext().getString(R.string.nsw_manualbackup);
			} else if (tail.equalsIgnoreCase("auto")) {
				tail = AppInstance.getAppContext().getString(R.string.nsw_autobackup);
			} else if (tail.equalsIgnoreCase("restore")) {
				tail = AppInstance.getAppContext().getString(R.string.nsw_autobackup);
			} else {
				tail = "";
			}
			bkpDate = df.format(bkpCal.getTime());
			bkpName = tail;
    		result[0] = bkpDate;
    		result[1] = bkpName;
    	}
    	return result;
    }

    /**
     * Builds a BackupEntry with the same name checks and offsets as parseBackupName, or returns
     * null for a null path or a name that does not match. modifiedTime comes from the name, not
     * the file's timestamp, and sizeText is formatted as in formatSize. Only manual backups read
     * the zip comment, falling back to the label when it is empty, and set encrypted.
     */
    public static BackupEntry parseBackupInfo(String filepath) {
		BackupEntry result = null;
    	if (filepath != null) {
    		File backupFile = new File(filepath);
    		String backupName = backupFile.getName();
			if (backupName.startsWith("nswb-") && backupName.length() > 25 && backupName.endsWith(".zip")) {
				Calendar backupCal = Calendar.getInstance();
				backupCal.set(Integer.valueOf(backupName.substring(5, 9)), Integer.valueOf(backupName.substring(9, 11)) - 1, Integer.valueOf(backupName.substring(11, 13)), Integer.valueOf(backupName.substring(14, 16)), Integer.valueOf(backupName.substring(16, 18)), Integer.valueOf(backupName.substring(18, 20)));
				result = new BackupEntry();
				DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
				String tail = backupName.substring(21).replace(".zip", "");
				if (tail.equalsIgnoreCase("manual")) {
					String backupComment = ZipArchive.readZipComment(filepath);
					if (backupComment != null && !backupComment.equalsIgnoreCase("")) {
						result.comment = backupComment;
					} else {
						result.comment = AppInstance.getAppContext().getString(R.string.nsw_manualbackup);
					}
					result.encrypted = true;
				} else if (tail.equalsIgnoreCase("auto")) {
					result.comment = AppInstance.getAppContext().getString(R.string.nsw_autobackup);
				} else if (tail.equalsIgnoreCase("restore")) {
					result.comment = AppInstance.getAppContext().getString(R.string.nsw_autobackup);
				} else {
					result.comment = "";
				}
				result.modifiedTime = backupCal.getTimeInMillis();
				result.title = df.format(backupCal.getTime());
				result.name = filepath;
				result.fileSize = backupFile.length();
				float mult = 1024.f;
				boolean ismb = false;
				float megs = backupFile.length() / 1024.f;
				if (megs >= 1024) {
					mult = 1024.f * 1024.f;
					ismb = true;
				}
				float sizef = Math.round(10.f * (backupFile.length() / mult)) / 10.f;
				String size = Float.toString(sizef) + (ismb ? "Mb" : "Kb");
				result.sizeText = size;
			}
		}
    	return result;
    }
	
	/**
	 * Data file on the selected external storage.
	 * @return the data file, or null if the selected storage is not mounted
	 */
	public static File getExternalDataFile() {
		File result = null;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppInstance.getAppContext());
		String extStorage = pref.getString("current_external_storage", null);
		// The data file is returned only when the current_external_storage preference equals one
		// of the mounted storages exactly; its directory is created if missing.
		if (extStorage != null) {
			for (String storage: (ArrayList<String>)getMountedStorages()) {
				if (storage.equals(extStorage)) {
					File walletDir = new File(extStorage + "/nswallet");
					if (!walletDir.exists()) {
						walletDir.mkdirs();
					}
					result = new File(walletDir, "nswallet.dat");
				}
			}
		}
		return result;
	}

    /**
     * Tries each mounted storage by creating its wallet directory and checking it is writable,
     * returning true at the first one. File.delete fails on a non-empty directory, so an existing
     * wallet directory with files stays.
     */
    public static boolean hasWritableStorage() {
   	 	for (String storage: (ArrayList<String>)getMountedStorages()) {
   	 		File testDir = new File(storage + "/nswallet");
   	 		if (!testDir.exists()) { testDir.mkdirs(); }
   	 		if (testDir.exists() && testDir.canWrite()) {
   	 			// ok, writable. delete test dir
   	 			testDir.delete();
   	 			return true;
   	 		}
   	 	}
   	 	return false;
    }    

    /**
     * Null or empty gives false; an existing path gives true even if it is a file; otherwise the
     * result of mkdirs is returned.
     */
    public static boolean ensureDirectory(String dirpath) {
    	if (dirpath==null || dirpath.equalsIgnoreCase("")) return false;
    	File dir = new File(dirpath);
    	if (!dir.exists()) {
    		if (dir.mkdirs()) {
    			return true;
    		} else {
    			return false;
    		}
    	} else {
    		return true;
    	}
    }
   
    /**
     * Uses a substring test against "en,ru", falling back to "en" for a language not found.
     */
    public static String getSupportedLanguage() {
    	String language = Locale.getDefault().getLanguage().toLowerCase();
    	String supported = "en,ru";
    	if (!supported.contains(language)) {
    		language = "en";
    	}
    	return language;
    }
    
	/**
	 * Returns names, not paths, for normal directories, sorted case-insensitively. For "/" it
	 * returns the full mount paths unsorted, and a missing directory gives an empty list.
	 */
	public static ArrayList listDirectories(String dirPath) {
		ArrayList dirList = new ArrayList();
        File fileDir = new File(dirPath); 
        if (fileDir.exists()) {
        	if (dirPath.equals("/")){
        		// populate with available mount points
        		dirList = getMountedStorages();
        	} else {
        		// normal dir
        		File arrFiles[] = fileDir.listFiles();
        		for (int i = 0; arrFiles != null && i < arrFiles.length; i++) {
        			File file = arrFiles[i];
        			if(file.isDirectory() && !file.isHidden())  { dirList.add(file.getName()); }
        		}
            	// sort directories
    			Collections.sort(dirList, new CaseInsensitiveStringComparator());
        	} 
        }
		return dirList;
	}
    
    /**
     * Same key and default as createBackup and listBackups; the default is null when no storage is
     * mounted.
     */
    public static String getBackupPath() {
        SharedPreferences pref = AppInstance.getDefaultPreferences();
        String backupPath = pref.getString("backup_path", defaultBackupPath());
        return backupPath;
    }
    
    /**
     * Lower-cases the input and compares it with two fixed strings; null input throws.
     */
    public static boolean isSpecialName(String nameToCheck) {
    	String testName = nameToCheck.toLowerCase();
		if (testName.equals("angelina jolie") || testName.equals("angelinajolie")) return true;
    	return false;
    }
    
	/**
	 * Appends "/nswBackup" to the first mounted storage; exceptions are swallowed and leave null.
	 */
	public static String defaultBackupPath() {
		String result = null;
		try {
			result = getPrimaryStoragePath() + "/nswBackup";
		} catch (Exception e) { }
		return result;
	}
    
    /**
     * backup_count is read as a number of days, with 30 as the default. Only auto and restore
     * backups last modified before the cutoff are deleted, so manual ones are never removed here.
     * A non-numeric value throws NumberFormatException.
     */
    private static void pruneOldBackups(String backupPath) {
    	File bkpDir = new File(backupPath);
        Context ctx = AppInstance.getAppContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        int bkpCount = Integer.valueOf(pref.getString("backup_count", "30"));        
        if (bkpDir.exists()) {
            File arrFiles[] = bkpDir.listFiles();
	        // The long suffixes keep the product out of int range: 30 days is 2592000000 ms, which
	        // would overflow an int.
	        long threshold = System.currentTimeMillis() - bkpCount*24l*60l*60l*1000l; // how old to delete
	        File latest = null;
	        long latestTime = 0l;
	        // the newest auto/restore backup is always kept
	        for (File file: arrFiles) {
	        	if (file.getName().contains("nswb-") && (file.getName().contains("-auto.zip") || file.getName().contains("-restore.zip")) && file.lastModified() > latestTime) {
	        		latestTime = file.lastModified();
	        		latest = file;
	        	}
	        }
	        for (File file: arrFiles) {
	        	if (file.lastModified() < threshold && file.getName().contains("nswb-") && (file.getName().contains("-auto.zip") || file.getName().contains("-restore.zip")) && !file.getName().equals(latest.getName())) {
	        		file.delete();
	        	}
	        }
        }
    }
    
    /**
     * Creates the backup directory if missing and sorts its files with FileDateComparator. Each
     * file is parsed by name, and files that are not backups are left out.
     */
    public static ArrayList listBackups() {
    	ArrayList result = new ArrayList();
		Context ctx = AppInstance.getAppContext();
        // get backup dir
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        String backupPath = pref.getString("backup_path", defaultBackupPath());
        File bd = new File(backupPath);
        if (!bd.exists()) {
        	bd.mkdirs();
        }
		backupPath = bd.getPath();        
        File bkpDir = new File(backupPath);
        File arrFiles[] = bkpDir.listFiles();
        ArrayList sortedArrFiles = new ArrayList();
        if (arrFiles != null) {
			for (File file : arrFiles) { sortedArrFiles.add(file); }
			Collections.sort(sortedArrFiles, new FileDateComparator());
        }
        for (File file: (ArrayList<File>)sortedArrFiles) {
        	BackupEntry backup = parseBackupInfo(file.getPath());
        	if (backup != null) {
        		result.add(backup);
        	}
        }
		return result;
    }  
    
    /**
     * API level 19 is KitKat.
     */
    public static boolean isKitKatOrNewer () {
   	 return (Build.VERSION.SDK_INT >= 19);    
    }

	/**
	 * A saved list wins whenever loadSavedStorages finds at least one existing path. Otherwise it
	 * starts from the primary external storage if mounted and saves it. Below KitKat it adds
	 * writable paths found by getAllStorages and saves again. An empty result is saved as "",
	 * which loads as null, so detection runs again on the next call.
	 */
	public static ArrayList<String> getMountedStorages() {
		ArrayList mounted = new ArrayList();
		ArrayList saved = loadSavedStorages();
		if (saved == null) {
			mounted = new ArrayList();
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory().getPath();
				if (path.length() > 0 && new File(path).exists()) {
					mounted.add(path);
				}
			}
			saveMountedStorages(mounted);
			if (!isKitKatOrNewer()) {
				// add all found storages
				ArrayList storages = getAllStorages();
				for (String storage: (ArrayList<String>)storages) {
					if (!mounted.contains(storage)) {
						mounted.add(storage);
					}
				}
				saveMountedStorages(mounted);
			}
		} else {
			mounted = saved;
		}
		return mounted;
	}

	/**
	 * Returns the first mounted storage or null, swallowing exceptions.
	 */
	private static String getPrimaryStoragePath() {
		try {
		if (getMountedStorages().size() > 0) {
			return (String)getMountedStorages().get(0);
		}
		} catch (Exception ex) { }
		return null;
	}	
	
	/**
	 * Reads lines that start with "dev_mount" and takes the third space-separated field as the
	 * path, cutting it at the first ":". For example, "dev_mount sdcard /mnt/sdcard auto ..."
	 * yields "/mnt/sdcard". Paths containing "usb" and duplicates are skipped, and errors end
	 * reading, returning what was found.
	 */
	private static ArrayList readVoldStorages() {
		// read and parse vold.fstab file
		Scanner scanner = null;
		ArrayList exStorages = new ArrayList();
		try {
			scanner = new Scanner(new File("/system/etc/vold.fstab"));
			while (scanner != null && scanner.hasNext()) {
				String line = scanner.nextLine();
				if (line != null) {
					if (line.startsWith("dev_mount")) {
						String[] lineElements = line.split(" ");
						String elementPath = lineElements[2];

						if (elementPath.contains(":")) {
							elementPath = elementPath.substring(0, elementPath.indexOf(":"));
						}

						if (!elementPath.contains("usb")) {
							if (!exStorages.contains(elementPath)) {
								exStorages.add(elementPath);
							}
						}
					}
				}
			}
		} catch(IllegalStateException ex) {
			Log.getStackTraceString(ex);
		} catch(NoSuchElementException ex) {
			Log.getStackTraceString(ex);
		} catch(Exception ex) {
			Log.getStackTraceString(ex);
		}
		return exStorages;
	}

	/**
	 * Reads only lines containing "vfat" or "/mnt" and takes the second token as the mount point.
	 * The primary external storage path is always accepted. Other mounts need "/dev/block/vold"
	 * and none of the secure, asec, obb, mapper or tmpfs markers.
	 */
	private static ArrayList readProcMountStorages() {
		ArrayList exStorages = new ArrayList();
		BufferedReader bufferedReader = null;
		String line = null;
		try {
			// read /proc/mounts and filter out volume mounts of non-interest
			bufferedReader = new BufferedReader(new FileReader("/proc/mounts"));
			while ((line = bufferedReader.readLine()) != null){
				// Parsing lines looking for vfat type
				if (line.contains("vfat") || line.contains("/mnt")) {
					StringTokenizer tokens = new StringTokenizer(line, " ");
					tokens.nextToken(); //device
					String mount = tokens.nextToken(); //mount point

					if (mount.equals(Environment.getExternalStorageDirectory().getPath())) {
						// we found official storage - sdcard
						exStorages.add(mount);
						continue;
					} else {
						// line example: /dev/block/mmcblk1p1 /storage/3437-3162 vfat rw,dirsync,nosuid,nodev,noexec,relatime,uid=1000,gid=1015,fmask=0002,dmask=0002,allow_utime=0020,codepage=cp437,iocharset=iso8859-1,shortname=mixed,utf8,errors=remount-ro 0 0
						if (line.contains("/dev/block/vold") && !line.contains("/mnt/secure") && !line.contains("/mnt/asec") && !line.contains("/mnt/obb") && !line.contains("/dev/mapper") && !line.contains("tmpfs")) {
							exStorages.add(mount);
						}
					}
				}
			}
		} catch (FileNotFoundException ex) {
			Log.getStackTraceString(ex);
		} catch (IOException ex) {
			Log.getStackTraceString(ex);
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException ex) {
					Log.getStackTraceString(ex);
				}
			}
		}
		return exStorages;
	}

	/**
	 * Merges /proc/mounts results first, keeping their order, then adds vold paths not already
	 * present, and keeps only writable directories.
	 */
	private static ArrayList getAllStorages() {
		ArrayList allStorages = new ArrayList();

		// read all possible external storages
		ArrayList voldStorages = readVoldStorages();
		for (String path: (ArrayList<String>)readProcMountStorages()) {
			allStorages.add(path);
		}
		for (String path: (ArrayList<String>)voldStorages) {
			if (!allStorages.contains(path)) {
				allStorages.add(path);
			}
		}
		
		// filter non-writable dirs
		allStorages = filterWritableDirs(allStorages);

		return allStorages;
	}

	/**
	 * Keeps only saved paths that still exist and returns null instead of an empty list, which
	 * getMountedStorages treats as a signal to detect again.
	 */
	private static ArrayList loadSavedStorages() {
		ArrayList storages = new ArrayList();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppInstance.getAppContext());
		String storagesString = pref.getString("mounted_storages", null);
		String[] storagesArr = null;
		if (storagesString != null && storagesString.length() > 0) {
			storagesArr = storagesString.split(";");
		}
		if (storagesArr != null && storagesArr.length > 0) {
			for (String path: storagesArr) {
				if (new File(path).exists()) {
					storages.add(path);
				}
			}
		}
		if (storages.size() <= 0) { storages = null; }
		return storages;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, and the erased cast does nothing at
		// run time, so the original throwable is thrown unchanged. The return type lets callers
		// write "throw sneakyThrow(x)".
		throw (T) thrown;
	}
}
