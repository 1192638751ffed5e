/*
 * Plain data holder for one backup listing, filled in through its public fields and ordered by
 * name.
 */
package com.lanrara.nswallet;

/**
 * Represents an entry in the backup list.
 */
public final class BackupEntry implements Comparable {
	public String name;
	public long modifiedTime;
	public long fileSize;
	public boolean encrypted;
	public String title;
	public String comment;
	public String sizeText;

	@Override
	public final int compareTo(Object other) {
		BackupEntry otherBackup = (BackupEntry) other;
		// Case-sensitive comparison by name; a null name or an argument of another class throws.
		return name.compareTo(otherBackup.name);
	}
}
