/*
 * Feeds a list view with backup entries from BackupManager.listBackups, filtered by whether each
 * backup is encrypted. The constructor, reload and setFilter all end in setFilter, which re-reads
 * the full list, rebuilds the visible list in place and notifies observers. getCount, getItem and
 * getView read only that visible list. Rows are inflated once and reused through a BackupRowHolder
 * kept in each view's tag, and their colors come from ThemeManager.
 */
package com.lanrara.nswallet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Adapter for the backup selection list.
 */
public final class BackupListAdapter extends BaseAdapter {
  private Activity parentObj = null;
  private ArrayList allItems = null;
  private ArrayList visibleItems = null;
  // 0: all backups, 1: encrypted only, 2: unencrypted only
  private int filterMode = 0;

  /**
   * The activity supplies the layout inflater. visibleItems must exist before applyFilter runs,
   * because setFilter clears that list rather than creating a new one.
   */
  public BackupListAdapter(Activity parent, int initialFilterMode) {
    parentObj = parent;
    allItems = BackupManager.listBackups();
    visibleItems = new ArrayList();
    filterMode = initialFilterMode;
    applyFilter();
  }

  private void applyFilter() {
    setFilter(filterMode);
  }

  /**
   * Discards the old visible list object and refilters with the mode already set.
   */
  public final void reload() {
    allItems = BackupManager.listBackups();
    visibleItems = new ArrayList();
    applyFilter();
    this.notifyDataSetChanged();
  }

  /**
   * A filter value other than 0, 1 or 2 shows nothing. For example, with entries A (encrypted) and
   * B (plain), mode 1 keeps A, mode 2 keeps B, and mode 0 keeps both in listing order.
   */
  public final void setFilter(int filterType) {
    filterMode = filterType;
    allItems = BackupManager.listBackups();
    visibleItems.clear();

    final Iterator iterator = allItems.iterator();
    BackupEntry item = null;
    boolean show = false;

    while (iterator.hasNext()) {
      item = (BackupEntry) iterator.next();
      show = false;

      if (item.encrypted && filterType == 1) {
        show = true;
      } else if (!item.encrypted && filterType == 2) {
        show = true;
      } else if (filterType == 0) {
        show = true;
      }

      if (show) {
        visibleItems.add(item);
      }
    }

    this.notifyDataSetChanged();
  }

  @Override
  public final int getCount() {
    // The null check covers the case where the list is unset, although the constructor creates
    // one.
    return visibleItems == null ? 0 : visibleItems.size();
  }

  @Override
  public final Object getItem(int position) {
    return visibleItems.get(position);
  }

  @Override
  public final long getItemId(int position) {
    // BackupEntry as shown does not override hashCode, so these ids follow object identity and
    // change each time the list is re-read.
    return getItem(position).hashCode();
  }

  @Override
  public final View getView(final int position, View convertView,
      ViewGroup parent) {
    BackupRowHolder holder = null;
		TextView name = null;
		TextView comment = null;
		TextView size = null;
		ImageView icon = null;

    // A fresh row has its child views inflated and cached. A recycled row reuses the holder stored
    // in its tag.
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) parentObj
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.select_backup_row, null);

      name = (TextView) convertView.findViewById(R.id.textItemName);
      comment = (TextView) convertView.findViewById(R.id.textItemComment);
      size = (TextView) convertView.findViewById(R.id.textItemSize);
      icon = (ImageView) convertView
          .findViewById(R.id.imageViewContextBackup);

      holder = new BackupRowHolder(icon, name, comment, size);

      convertView.setTag(holder);
    } else {
			holder = (BackupRowHolder) convertView.getTag();
      name = holder.name;
			comment = holder.comment;
      size = holder.size;
      icon = holder.icon;
    }

    BackupEntry record = (BackupEntry) visibleItems.get(position);

    // Only the first row is tinted: a faint black wash under theme 1 and a faint white one
    // otherwise. Other rows are set to transparent, so the tint does not carry over when a row
    // view is recycled.
    if (position == 0) {
			if (ThemeManager.getCurrentTheme() == 1) {
				convertView.setBackgroundColor(
            Color.argb(25, 0, 0, 0));
			} else {
				convertView.setBackgroundColor(
            Color.argb(37, 255, 255, 255));
			}
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

    if (icon != null) {
			// The row position is stored on the icon, so code that reads the icon's tag can tell
			// which row it belongs to.
			icon.setTag(position);
			ThemeManager.styleOptionsIcon(icon);
    }

    if (name != null && comment != null) {
			name.setText(record.title);
			comment.setText(record.comment);
      size.setText(record.sizeText);

			// Element 1 of the theme color pair colors the title, and element 0 colors the comment
			// and size.
			name.setTextColor(ThemeManager.getThemeColorPair()[1]);
			comment.setTextColor(ThemeManager.getThemeColorPair()[0]);
      size.setTextColor(ThemeManager.getThemeColorPair()[0]);
    }

    return convertView;
  }

  @Override
  public final boolean hasStableIds() {
    return true;
  }
}
