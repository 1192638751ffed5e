/*
 * Unchecked exception thrown when the wallet store is not initialized. Callers here catch it and
 * restart the app.
 */
package com.lanrara.nswallet;

final class WalletException extends RuntimeException {
	WalletException() {
		super("Wallet store is not initialized");
	}
}
