/*
 * Checked exception with a fixed message, for when the data file cannot be used.
 */
package com.lanrara.nswallet;

final class DataFileUnavailableException extends Exception {
	DataFileUnavailableException() {
		super("NSWallet data file is not available");
	}
}
