/*
 * Feeds a list view with Dropbox backup files. setFiles takes the full listing, sorts it newest
 * first and keeps it in allFiles. setFilter then copies the entries that match the current mode
 * into visibleFiles, which every position-based method reads. getView builds each row from the
 * parsed backup name, comment and size, and reuses recycled rows through a BackupRowHolder tag.
 * Restore and delete go through the CloudManager singleton and do nothing when it can't be
 * created.
 */
package com.lanrara.nswallet.cloud;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dropbox.sync.android.DbxFileInfo;
import com.lanrara.nswallet.AppInstance;
import com.lanrara.nswallet.BackupManager;
import com.lanrara.nswallet.ThemeManager;
import com.lanrara.nswallet.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class BackupListAdapter2 extends BaseAdapter {

    private Activity activity;
    /**
     * Full listing as handed to setFiles; the same list object is kept and sorted in place, not
     * copied.
     */
    private List allFiles;
    /**
     * Subset of allFiles that passes the filter, in the same newest-first order; view positions
     * index this list.
     */
    private List visibleFiles;
    private int filterMode;

    public BackupListAdapter2(Activity activity, int filterMode) {
        this.activity = activity;
        this.filterMode = filterMode;
        this.allFiles = new ArrayList();
        this.visibleFiles = new ArrayList();
        // allFiles is still empty here, so this only stores the mode, leaves visibleFiles empty
        // and notifies the view.
        reapplyFilter();
    }

    private void reapplyFilter() {
        setFilter(filterMode);
    }

    // 2 - auto, 1 - manual, 0 - all
    public void setFilter(int mode) {
        this.filterMode = mode;
        visibleFiles.clear();
        for (Iterator iter = allFiles.iterator(); iter.hasNext(); ) {
            boolean manual;
            DbxFileInfo fi = (DbxFileInfo) iter.next();
            try {
                String[] data = BackupManager.parseBackupName(fi.path.getName());
                // files without a backup name are not listed
                if (data[0] == null || data[0].length() == 0 || data[0].equals("")) {
                    continue;
                }
                // A comment part equal to the localized manual-backup string marks a manual
                // backup; any other comment, or a null one that throws here, counts as automatic.
                manual = data[1].equals(AppInstance.getAppContext().getString(R.string.nsw_manualbackup));
            } catch (Exception e2) {
                e2.printStackTrace();
                manual = false;
            }
            // With mode 1 only manual files are kept, with mode 2 only automatic ones, and with
            // mode 0 every file that has a name; any other mode leaves the list empty.
            if (manual && mode == 1) {
                visibleFiles.add(fi);
            } else if (!manual && mode == 2) {
                visibleFiles.add(fi);
            } else if (mode == 0) {
                visibleFiles.add(fi);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The row's full Dropbox path is handed to CloudManager; if the manager can't be created, the
     * exception is dropped and the callback is never called.
     */
    public void restoreFile(int position, SyncCallback callback) {
        DbxFileInfo fi = getFile(position);
        try {
            CloudManager.getInstance().restoreFile(fi.path.toString(), callback);
        } catch (CloudVersionException e) {
        }
    }

    public void setFiles(List data) {
        allFiles = data;
        // Sorting before filtering keeps visibleFiles newest first, because setFilter copies
        // entries in list order.
        Collections.sort(allFiles, new DropboxDateComparator());
        reapplyFilter();
        notifyDataSetChanged();
    }

    public DbxFileInfo getFile(int position) {
        // Throws IndexOutOfBoundsException for a position outside visibleFiles; getBackupName
        // catches that and returns an empty name.
        return (DbxFileInfo) visibleFiles.get(position);
    }

    public String getBackupName(int position) {
        String name = "";
        try {
            DbxFileInfo fi = getFile(position);
            if (fi != null) {
                // Element 0 of the parsed name is the backup name; a null there, a null file or
                // any exception yields the empty string.
                name = BackupManager.parseBackupName(fi.path.getName())[0];
                if (name == null)
                    name = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public void deleteFile(int position) {
        // Only the remote file is deleted; allFiles and visibleFiles keep the entry until setFiles
        // is given a new listing.
        DbxFileInfo fi = getFile(position);
        try {
            CloudManager cm = CloudManager.getInstance();
            cm.deleteFile(fi.path.toString());
        } catch (CloudVersionException e) {
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return visibleFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return getFile(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as IDs, so hasStableIds reports false: refiltering moves files to other
        // positions.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View selectBackupRow;
    	TextView textViewName;
        TextView textViewComment;
        TextView textViewSize;
        ImageView contextMenu;
    	// A fresh row is inflated and its child views cached in a BackupRowHolder tag; a recycled
    	// row gets them back from that tag without searching again.
    	if (convertView == null) {
    		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		selectBackupRow = inflater.inflate(R.layout.select_backup_row, (ViewGroup) null);
    		
    		 textViewName = (TextView) selectBackupRow.findViewById(R.id.textItemName); //Name
    		 textViewComment = (TextView) selectBackupRow.findViewById(R.id.textItemComment);
	         textViewSize = (TextView) selectBackupRow.findViewById(R.id.textItemSize);
	         contextMenu = (ImageView) selectBackupRow.findViewById(R.id.imageViewContextBackup);
	         
	         selectBackupRow.setTag(new BackupRowHolder(contextMenu, textViewName, textViewComment, textViewSize));
    	} else {
    		BackupRowHolder holder = (BackupRowHolder) convertView.getTag();
    		textViewName = holder.nameView;
    		textViewComment = holder.commentView;
    		textViewSize = holder.sizeView;
    		contextMenu = holder.iconView;
    		selectBackupRow = convertView;
    	}

        DbxFileInfo fi = getFile(position);
        // A name that does not parse, kept as automatic by setFilter, shows as it is.
        String[] data = {fi.path.getName(), ""};
        try {
            data = BackupManager.parseBackupName(fi.path.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (contextMenu != null) {
            // The position is stored on the options icon so its click handling can map the icon
            // back to getFile(position).
            contextMenu.setTag(Integer.valueOf(position));
            ThemeManager.styleOptionsIcon(contextMenu);
        }
        if (textViewName != null && textViewComment != null) {
            textViewName.setText(data[0]);
            textViewComment.setText(data[1]);
	        textViewSize.setText(BackupManager.formatSize(fi.size));
	
	        // Index 1 of the theme color pair colors the name; index 0 colors the comment and the
	        // size.
	        textViewName.setTextColor(ThemeManager.getThemeColorPair()[1]);
	        textViewComment.setTextColor(ThemeManager.getThemeColorPair()[0]);
	        textViewSize.setTextColor(ThemeManager.getThemeColorPair()[0]);
        }

        return selectBackupRow;
    }
}
