/*
 * Background task that writes the parsed CSV through the wallet store, reporting through the
 * screen's handler, then resets the CSV exporter. If writing fails, the reset is skipped and only
 * the stack trace is printed.
 */
package com.lanrara.nswallet;

import com.lanrara.nswallet.csv.CsvExporter;

final class ExportCsvRunnable implements Runnable {
	final NSWalletMainScreen screen;

	ExportCsvRunnable(NSWalletMainScreen nSWalletMainScreen) {
		this.screen = nSWalletMainScreen;
	}

	@Override
	public final void run() {
		try {
			WalletStore.getInstance().writeParsedCsv(this.screen.handler);
			CsvExporter.getInstance().reset();
		} catch (WalletException e) {
			e.printStackTrace();
		}
	}
}
