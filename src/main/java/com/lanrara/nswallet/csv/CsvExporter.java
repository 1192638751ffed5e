/*
 * Singleton that holds the state of a three-screen CSV import wizard: the rules screen, the file
 * screen and the check screen. begin stores the context and opens the rules screen. advance and
 * goBack then move one screen along that order. The file import task stores the file, separator,
 * rows and labels here, and the later screens read them back. begin must run first, because every
 * screen change starts an activity through the stored context. reset empties the lists and drops
 * the singleton, so the next getInstance call builds a fresh object with the default comma
 * separator.
 */
package com.lanrara.nswallet.csv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.util.ArrayList;

public final class CsvExporter
{
	/**
	 * Built lazily on first call; every screen and task in the wizard shares this one object until
	 * reset clears it.
	 */
	public static CsvExporter getInstance()
	{
		if(instance==null)instance= new CsvExporter(); 
		return instance;
	}
	/**
	 * Names follow the order of the separators array (comma, semicolon, tab), so a spinner built
	 * from them yields positions that index getSeparators directly.
	 */
	public static String[] getSeparatorNames(Context ctx)
	{
		return new String[]{ctx.getString(R.string.nsw_csv_comma), ctx.getString(R.string.nsw_csv_semicolon),ctx.getString(R.string.nsw_csv_tab)};
	}
	private static CsvExporter instance=null;
	private File file;
	private char[] separators={',',';','\t'};
	private char separator=',';
	private boolean rulesEnabled=true;
	private ArrayList rows;
	private ArrayList entries;
	private LinearLayout layout;
	private Activity activity;
	private Context context;
	private ImportMode mode;
	private ImportStep step=ImportStep.RULES;
	/**
	 * The new-task flag lets the stored context start the screen even when that context is not an
	 * Activity.
	 */
	private void startRulesScreen()
	{
		step=ImportStep.RULES;
		final Intent i= new Intent(context, Ac_csvImportRules.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i); 
	}
	private void startFileScreen()
	{
		step=ImportStep.FILE;		
		final Intent i= new Intent(context, Ac_csvImportFile.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i); 	
	}
	public final void setSeparator(char delimiter)
	{
		separator=delimiter;
	}
	public final void begin(Context ctx, Activity act)
	{
		context=ctx;
		activity=act;
		startRulesScreen();
	}
	/**
	 * Clears layout so no view built for an earlier file stays attached to the new one.
	 */
	public final void setFile(File file)
	{
		layout=null;
		this.file=file;
	}
	public final void setRows(ArrayList rows)
	{
		this.rows=rows;
	}
	/**
	 * From CHECK nothing happens, because CHECK is the last screen.
	 */
	public final void advance()
	{
		if(step==ImportStep.RULES)startFileScreen();
		else if(step==ImportStep.FILE)
		{
			step=ImportStep.CHECK;
			final Intent i= new Intent(context, Ac_csvImportCheck.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i); 		
		}
	}
	public final void setEntries(ArrayList entries)
	{
		this.entries=entries;
	}
	/**
	 * At RULES this does nothing, so the first screen has no earlier step to return to.
	 */
	public final void goBack()
	{
		if(step!=ImportStep.RULES)
		{
			if(step==ImportStep.FILE)startRulesScreen();
			else if(step==ImportStep.CHECK)startFileScreen();
		}
	}
	/**
	 * The step is left unchanged. The rules screen only gets a "CANCEL" extra set to true.
	 */
	public final void cancelToRules()
	{
		final Intent i= new Intent(context, Ac_csvImportRules.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("CANCEL", true);
		context.startActivity(i); 		
	}
	public final File getFile()
	{
		return file;
	}
	public final char getSeparator()
	{
		return separator;
	}
	public final ArrayList getRows()
	{
		return rows;
	}
	public final ArrayList getEntries()
	{
		return entries;
	}
	/**
	 * Lists are cleared in place, so any screen that still holds the same list objects sees them
	 * empty.
	 */
	public final void reset()
	{
		if(rows!=null)rows.clear();
		if(entries!=null)entries.clear();
		instance=null;
	}
	public final char[] getSeparators()
	{
		return separators;
	}
	public final void setExportMode()
	{
		mode=ImportMode.EXPORT;
	}
	public final boolean isExportMode()
	{
		return mode==ImportMode.EXPORT;
	}
	public final void disableRules()
	{
		rulesEnabled=false;
	}
	public final boolean isRulesEnabled()
	{
		return rulesEnabled;
	}
	/**
	 * Always false, so WalletStore.writeRecords reloads the custom labels and reuses a label of the
	 * same name instead of adding it again.
	 */
	public final boolean isLoaded()
	{
		return false;
	}
}
