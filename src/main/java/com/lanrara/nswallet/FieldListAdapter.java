/*
 * Supplies the rows for a drag-reorderable list of an entry's fields, each a CsvRecord. Drags go
 * through moveItem, which marks the adapter dirty. updateItems later writes every row index back
 * to WalletStore as that field's position, and does nothing if no move has happened. getView
 * inflates or reuses a row and caches its child views in a FieldRowHolder tag. It then themes the
 * row, picks an icon, masks password fields when the preference asks for it, and highlights the
 * search term when the current entry is the search view.
 */
package com.lanrara.nswallet;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.method.PasswordTransformationMethod;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;
import com.lanrara.nswallet.swipedraglist.SwipeDragListAdapter;

import java.util.ArrayList;

/**
 * Adapter for the fields of the current entry, with drag reordering.
 */

public final class FieldListAdapter extends SwipeDragListAdapter {
	/**
	 * Used for layout inflation, resource lookups by name and reading the default shared
	 * preferences.
	 */
	private Activity activity;
	/**
	 * Starts false and is set only by moveItem, so updateItems writes nothing until at least one
	 * drag has happened.
	 */
	private boolean dirty;

	/**
	 * Create a new Adapter.
	 */
	public FieldListAdapter(Activity activity, ArrayList fields) {
		super(fields);

		dirty = false;
		this.activity = activity;
	}

	/**
	 * Return the start and end indexes of the current search term in name,
	 * or null if it is not found
	 */
	private static int[] findSearchMatch(String name) {
		// Matching is case-insensitive and the end index is exclusive: query "bank" in "My Bank
		// card" gives start 3 and end 7, covering "Bank". An empty query matches at 0 and gives
		// [0, 0]. A WalletException from the store is logged and yields null, the same as no
		// match.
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

	public final CsvRecord getFieldAt(int position) {
		return (CsvRecord) getItem(position);
	}

	/**
	 * Update Field postions in wallet
	 */
	public final void updateItems() {
		// Skips all store writes when no drag has happened.
		if (!dirty) {
			return;
		}

		for (int position = 0; position < getCount(); position++) {
			CsvRecord itm = (CsvRecord) getItem(position);

			// A null item ends the loop, so the positions of later rows are not written.
			if (itm == null) {
				return;
			}

			try {
				// The position is the zero-based row index after any drags. A failure for one
				// field is logged and the loop goes on to the next field.
				WalletStore.getInstance().setFieldPosition(itm, position);
			} catch (WalletException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public final void moveItem(int from, int to) {
		// The superclass reorders the list first, then the flag records that positions must be
		// saved.
		super.moveItem(from, to);
		dirty = true;
	}

	@Override
	public final long getItemId(int i) {
		CsvRecord field = (CsvRecord) getItem(i);
		// Row ids come from CsvRecord.hashCode, which hasStableIds declares constant. Two records
		// with equal hash codes get the same id.
		return (long) field.hashCode();
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	/**
	 * Setup current row view
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView textViewFieldName = null;
		TextView textViewFieldLabel = null;
		ImageView imageViewField = null;
		ImageView imageViewContextIcon = null;

		/*
		 * Reuse views or grab new ones If we're being asked to reuse a view
		 * that we had already built for a different entry, it doesn't really
		 * matter since we update all the view elements anyway
		 */
		try {
			// A row is inflated only when there is no recycled view. Its child views are stored in
			// a FieldRowHolder tag so that reuse skips findViewById.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
				convertView = inflater.inflate(R.layout.nsw_field_row, null);
				textViewFieldName = (TextView) convertView.findViewById(R.id.textFieldName);
				textViewFieldLabel = (TextView)convertView.findViewById(R.id.textFieldLabel);
				imageViewField = (ImageView)convertView.findViewById(R.id.imageField);
				imageViewContextIcon = (ImageView) convertView.findViewById(R.id.imageViewContextField);
				convertView.setTag(new FieldRowHolder(imageViewField, imageViewContextIcon, textViewFieldLabel, textViewFieldName));
			} else {
				// Relies on every recycled view having been built by the branch above, so its tag
				// is a FieldRowHolder.
				FieldRowHolder viewHolder = (FieldRowHolder) convertView.getTag();
				textViewFieldName = viewHolder.name;
				textViewFieldLabel = viewHolder.label;
				imageViewField = viewHolder.icon;
				imageViewContextIcon = viewHolder.contextIcon;
			}
		} catch (WalletException e1) {
			AppInstance.restartApp();
			return convertView;
		}

		// Bind the data
		if (textViewFieldName == null) {
			// row not loaded properly.
			return convertView;
		}

		try {
			// set theme
			textViewFieldName.setTypeface(ThemeManager.getSelectedTypeface());
			// Index 1 of the theme colour pair colours the value, and index 0 colours the label
			// below.
			textViewFieldName.setTextColor(ThemeManager.getThemeColorPair()[1]);
			CsvRecord field = (CsvRecord) getItem(position);
			
			// The row position is stored on the options icon so that code handling that icon can
			// read which field row it belongs to.
			imageViewContextIcon.setTag(Integer.valueOf(position));
			ThemeManager.styleOptionsIcon(imageViewContextIcon);
						
			// Set the appropriate icon for the field
			int iconId = activity.getResources().getIdentifier("icon_" + field.icon + "_medium", "drawable", activity.getPackageName());
			// getIdentifier returns 0 when no drawable has that name. For example, icon "key"
			// looks up "icon_key_medium", and any name not found falls back to the document icon.
			if (iconId > 0) {
				imageViewField.setImageResource(iconId);
			} else {
				// set default icon
				imageViewField.setImageResource(R.drawable.icon_document);
			}
			
			// The SPANNABLE buffer type lets the search highlight below cast getText() to
			// Spannable.
			textViewFieldName.setText(field.getDisplayValue(), TextView.BufferType.SPANNABLE);
			// Clears any password mask left on a recycled row before the type check below decides
			// again.
			textViewFieldName.setTransformationMethod(null);// reset render
			textViewFieldLabel.setText(field.label);
			textViewFieldLabel.setTextColor(ThemeManager.getThemeColorPair()[0]);
			
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
			boolean hidePasswordSave = sharedPrefs.getBoolean("hide_password", false);

			// Only fields of type PASS or OLDP are masked, and only when the hide_password
			// preference is on; it defaults to false.
			if (hidePasswordSave && (field.typeCode.equals("PASS") || field.typeCode.equals("OLDP"))) {
				textViewFieldName.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}

			// A current entry whose parentId is "__SRCH__" is the search view, so the match in the
			// value is highlighted.
			if (WalletStore.getInstance().getCurrentEntry().parentId.equals("__SRCH__")) {
				int[] index = findSearchMatch(textViewFieldName.getText().toString());

				if (index != null) {
					Spannable spannable = (Spannable) textViewFieldName.getText();
					// The span covers the matched characters only and does not grow when text is
					// inserted at either end.
					spannable.setSpan(new BackgroundColorSpan(Color.rgb(255, 0, 198)), index[0], index[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					textViewFieldName.setText(spannable);
				}
			}
		} catch (WalletException e) {
			AppInstance.restartApp();
		}

		return convertView;
	}
}
