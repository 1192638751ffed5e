/*
 * Supplies rows for the wallet's item list from WalletItem objects, held in a list that is set
 * only when WalletStore reports an open folder. getView inflates or reuses a row with an
 * ItemRowHolder tag. It then binds the name, the options icon and a second line showing the path
 * or expiry for the favourite, recent, search and expiry lists. It also adds a search highlight
 * and an icon taken from a themed drawable, a bundled drawable or an image file path. Any
 * exception while building a row restarts the app, item ids are hash codes, and indexOfItem finds
 * an item by its id string.
 */
package com.lanrara.nswallet;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class ItemListAdapter extends BaseAdapter {
	/**
	 * Stays null when no folder is open at construction, and getCount then reports 0 by catching
	 * the failure.
	 */
	private ArrayList items;
	private Activity activity;

	/**
	 * Construct a new ItemListAdapter
	 */
	public ItemListAdapter(Activity activity, ArrayList items) {
		// Set to null first so that it stays null when no folder is open or the store throws.
		this.items = null;
		try {
			this.activity = activity;
			if (WalletStore.getInstance().isFolderOpen()) {
				// A null argument becomes an empty list, so the adapter shows zero rows.
				if (items != null) {
					this.items = items;
				} else {
					// initialize empty
					this.items = new ArrayList();
				}
			}
		} catch (WalletException e) {
			// On a store failure the app restarts and the constructor returns with items still
			// null.
			AppInstance.restartApp();
			return;
		}
	}

	/**
	 * Return the start and end indexes of the current search term in name,
	 * or null if it is not found
	 */
	private static int[] findSearchMatch(String name) {
		// Uses the same case-insensitive lookup as the field adapter. For example, query "mail" in
		// "Gmail" gives [1, 5], and a store failure gives null.
		int[] indexes = {-1,-1};

		try {
			final String searchTerm = WalletStore.getInstance().getSearchQuery().toLowerCase();

			int start = name.toLowerCase().indexOf(searchTerm);
			if (start == -1) {
				indexes = null;
			} else {
				indexes[0] = start;
				indexes[1] = start + searchTerm.length();
			}
		} catch (WalletException e) {
			e.printStackTrace();
			indexes = null;
		}

		return indexes;
	}

	/**
	 * Setup current row view
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView itemTextView = null;
		TextView pathTextView = null;
		ImageView itemImageView = null;
		ImageView contextImageView = null;

		/*
		 * Reuse views or grab new ones If we're being asked to reuse a view
		 * that we had already built for a different entry, it doesn't really
		 * matter since we update all the view elements anyway.
		 */
		try {
			// A row is inflated only when there is no recycled view, and its child views are
			// cached in an ItemRowHolder tag.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
				convertView = inflater.inflate(R.layout.nsw_item_row, null);
				itemTextView = (TextView) convertView.findViewById(R.id.textItemName);
				pathTextView = (TextView) convertView.findViewById(R.id.textViewPath);
				itemImageView = (ImageView) convertView.findViewById(R.id.imageViewItem);
				contextImageView = (ImageView) convertView.findViewById(R.id.imageViewContextItem);
				convertView.setTag(new ItemRowHolder(itemImageView, contextImageView, itemTextView, pathTextView));
			} else {
				// Assumes every recycled view came from the branch above, so its tag is an
				// ItemRowHolder.
				ItemRowHolder viewHolder = (ItemRowHolder) convertView.getTag();
				itemTextView = viewHolder.name;
				pathTextView = viewHolder.path;
				itemImageView = viewHolder.icon;
				contextImageView = viewHolder.contextIcon;
			}
		} catch (Exception e1) {
			AppInstance.restartApp();
			return convertView;
		}

		try {
			// The row position is stored on the options icon so that code handling that icon can
			// tell which item it belongs to.
			contextImageView.setTag(Integer.valueOf(position));
			ThemeManager.styleOptionsIcon(contextImageView);
	
			// Bind the data
			if (itemTextView != null) {
	
				final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
				// The theme id string, "0" when unset, is used to build the names of themed folder
				// drawables below.
				final String selectedTheme = sharedPrefs.getString("themes", "0");
	
				itemTextView.setTypeface(ThemeManager.getSelectedTypeface()); // set theme
				itemTextView.setTextColor(ThemeManager.getThemeColorPair()[1]);
		
				// An out-of-range position throws here, and the outer catch then restarts the app.
				WalletItem data = (WalletItem) items.get(position);
		
				// The SPANNABLE buffer type lets the search highlight below cast getText() to
				// Spannable.
				itemTextView.setText(data.name, TextView.BufferType.SPANNABLE);
		
				// hide options icon for entrys
				if (data.id.equals("__RCNT__") || data.id.equals("__MOST__") || data.id.equals("__EXPD__") || data.id.equals("__SRCH__")) {
					// The four special list ids get no options icon, and setting VISIBLE in the
					// other case undoes GONE on a recycled row.
					contextImageView.setVisibility(View.GONE);
				} else {
					contextImageView.setVisibility(View.VISIBLE);
				}
		
				if (data.id.equals("__EXPD__")) {
					// Only the row of the expired-items list gets the error text style.
					ThemeManager.styleErrorText(itemTextView);
				}
				
				// a reused row shows no path unless one is set below
				if (pathTextView != null) {
					pathTextView.setVisibility(View.GONE);
				}

				// show path of favorite / recent / search
				if ((data.parentId.equals("__MOST__") || data.parentId.equals("__RCNT__") || data.parentId.equals("__SRCH__")) && pathTextView != null) {
					pathTextView.setVisibility(View.VISIBLE);
					// When the item has no path of its own, the store works it out from the item's
					// parents.
					if (data.path == null) {
						pathTextView.setText(WalletStore.getInstance().getParentPath(data));
					} else {
						pathTextView.setText(data.path);
					}
					pathTextView.setTextColor(ThemeManager.getThemeColorPair()[1]);
				}
		
				// show path of expired item
				if (data.parentId.equals("__EXPD__") && pathTextView != null) {
					pathTextView.setVisibility(View.VISIBLE);
					// A negative daysToExpiry shows the expired label. Otherwise 12 shows the days
					// label followed by " 12", and 0 shows it followed by " 0".
					if (data.daysToExpiry < 0) {
						pathTextView.setText(R.string.nsw_expired);
					} else {
						pathTextView.setText(activity.getString(R.string.nsw_days) + " " + data.daysToExpiry);
					}
					pathTextView.setTextColor(ThemeManager.getThemeColorPair()[1]);
				}
		
				// Highlights the search match only for items listed under the search view.
				if (data.parentId.equals("__SRCH__")) {
					int[] index = findSearchMatch(itemTextView.getText().toString());
		
					if (index != null) {
						Spannable spannable = (Spannable) itemTextView.getText();
						spannable.setSpan(new BackgroundColorSpan(Color.rgb(255, 0, 198)), index[0], index[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						itemTextView.setText(spannable);
					}
				}
		
				// Folder-style icons resolve to a per-theme drawable. For example, icon "folder"
				// with theme "2" looks up "icon_folder_theme2".
				if (data.icon.contains("folder")) {
					int iconId = activity.getResources().getIdentifier("icon_" + data.icon + "_theme" + selectedTheme, "drawable", activity.getPackageName());
					if (iconId > 0) {
						itemImageView.setImageResource(iconId);
					} else {
						// When that themed name does not exist, folders fall back to the plain
						// themed folder icon and other items to the document icon.
						if(data.isFolder) {
							// show theme icon for favorite
							iconId = activity.getResources().getIdentifier("icon_folder_theme" + selectedTheme, "drawable", activity.getPackageName());
							itemImageView.setImageResource(iconId);
						} else {
							// set default icon
							itemImageView.setImageResource(R.drawable.icon_document);
						}
					}
				} else if (data.icon.equals("jolie")) { // jolie
					// The "jolie" icon maps to a fixed bundled drawable rather than a name lookup.
					itemImageView.setImageResource(R.drawable.icon_jolie);
				} else {
					// Other icon names go to IconSetManager for a file path. A null or empty
					// result falls back in the same way as the themed lookup above.
					String pathToIcon = com.lanrara.nswallet.icons.IconSetManager.getIconPath(data.icon);
		
					if (pathToIcon == null || pathToIcon.length() <= 0) {
						if (data.isFolder) {
							// show theme icon for favorite
							int iconId = activity.getResources().getIdentifier("icon_folder_theme" + selectedTheme, "drawable", activity.getPackageName());
							itemImageView.setImageResource(iconId);
						} else {
							// set default icon
							itemImageView.setImageResource(R.drawable.icon_document);
						}
					} else {
						// Decodes the image file at that path into the row's icon.
						itemImageView.setImageDrawable(Drawable.createFromPath(pathToIcon));
					}
				}
			}
		} catch(Exception e) {
			AppInstance.restartApp();
			return convertView;
		}
		return convertView;
	}

	@Override
	public final int getCount() {
		int i = 0;

		try {
			// The catch covers a null list, so the count is 0 instead of an exception.
			i = items.size();
		} catch (Exception e) {
			Log.e("nswallet", "Adt_items.getCount: " + e.getMessage());
		}

		return i;
	}

	@Override
	public final Object getItem(int position) {
		return getEntryAt(position);
	}

	/**
	 * Does the same as getEntryAt, and getItem delegates to getEntryAt.
	 */
	public final WalletItem getEntry(int position) {
		return (WalletItem) items.get(position);
	}

	public final WalletItem getEntryAt(int position) {
		return (WalletItem) items.get(position);
	}

	/**
	 * Return ListView item id
	 */
	@Override
	public final long getItemId(int i) {
		WalletItem entry = getEntryAt(i);
		// Ids are the items' hash codes, which hasStableIds declares constant across data changes.
		return (long) entry.hashCode();
	}

	/**
	 * Return items index position
	 */
	public final int indexOfItem(WalletItem item) {
		// Scans in order comparing id strings and returns the index of the first match. It returns
		// -1 when nothing matches or the list is null, and item must not be null once the list has
		// entries.
		int i = 0;

		if (items != null) {
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				WalletItem entry = (WalletItem) iterator.next();

				if (item.id.equals(entry.id)) {
					return i;
				}

				i++;
			}
		}

		return -1;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}
}
