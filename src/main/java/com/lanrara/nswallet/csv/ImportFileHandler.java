/*
 * Handles the finish message (what 1) from the file import task. It closes the wait dialog and the
 * file screen, then advances the wizard to the check step. Other message codes are ignored.
 */
package com.lanrara.nswallet.csv;

import android.os.Handler;
import android.os.Message;

import com.lanrara.nswallet.pro.R;

final class ImportFileHandler extends Handler 
{
	final Ac_csvImportFile fileScreen;
	ImportFileHandler(Ac_csvImportFile fileScreen)
	{
		this.fileScreen=fileScreen;
	}
	@Override
	public final void handleMessage(Message msg) 
    {
        if(msg.what==1)
        {
        	fileScreen.progressDialog.dismiss();
        	fileScreen.finish();
        	CsvExporter.getInstance().advance();
       	    fileScreen.overridePendingTransition(R.anim.slide_to_right_enter, R.anim.slide_to_right_leave);
        }
    }
}
