package com.lanrara.nswallet.csv;

import android.os.Message;

import com.lanrara.nswallet.WalletStore;

final class FileImportTask implements Runnable 
{
	final Ac_csvImportFile fileScreen;
	FileImportTask(Ac_csvImportFile fileScreen)
	{
		this.fileScreen=fileScreen;
	}
	@Override
	public final void run()
	{
		try
		{
			// Exporter state changes only when the import returns true. The finish message is
			// sent either way, and after a failure too.
			if(WalletStore.getInstance().parseCsv(fileScreen.selectedFile, fileScreen.delimiter))
			{
				CsvExporter.getInstance().setFile(fileScreen.selectedFile);
				CsvExporter.getInstance().setSeparator(fileScreen.delimiter);
				CsvExporter.getInstance().setRows(WalletStore.getInstance().getCsvItems());
				CsvExporter.getInstance().setEntries(WalletStore.getInstance().getCsvLabels());
			}
			// what=1 is the only code ImportFileHandler acts on.
			Message msg= fileScreen.handler.obtainMessage();
			msg.what=1;
			fileScreen.handler.sendMessage(msg);	
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// a failed import ends the wait too, as a refused file does
			fileScreen.handler.sendEmptyMessage(1);
		}
	}
}
