/*
 * Runs on the thread that created it and applies the import check's updates. A message with what 1
 * dismisses the progress dialog, and what 2 appends the row in obj to listLayout.
 */
package com.lanrara.nswallet.csv;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

final class ImportCheckHandler extends Handler {

    final Ac_csvImportCheck owner;

	ImportCheckHandler(final Ac_csvImportCheck owner) {
        this.owner = owner;
    }

	@Override
	public final void handleMessage(Message msg){
		 if(msg.what == 1){//PROCESS_COMPLETE
			 owner.progressDialog.dismiss();
		 } else if(msg.what == 2) {//RECORD_COMPLETE
			 owner.listLayout.addView((LinearLayout)msg.obj);
		 }
	}
}
