package com.lanrara.nswallet;

import android.content.DialogInterface;

/**
 * Opens a file browser for the export format fixed when the listener was built: option 0 is text,
 * 1 is XML and 2 is CSV. Any other option does nothing, and the clicked index is not consulted.
 */
final class RestoreOptionListener implements DialogInterface.OnClickListener {

	final Ac_Restore restore;
	private final int option;

	RestoreOptionListener(Ac_Restore nswallet, int option) {
		this.restore = nswallet;
		this.option = option;
	}

	public final void onClick(DialogInterface dialog, int which) {
		switch(option) {
			default:
				break;
	
			case 0:
				Ac_Restore.openTxtExportBrowser(restore);
				break;
	
			case 1:
				Ac_Restore.openXmlExportBrowser(restore);
				break;
	
			case 2:
				Ac_Restore.openCsvExportBrowser(restore);
				break;
		}
	}
}
