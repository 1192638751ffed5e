package com.lanrara.nswallet;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;
import com.lanrara.nswallet.swipedraglist.SwipeDragListAdapter;

import java.util.ArrayList;

/**
 * Adapter for the field labels: the rows of the labels screen, or the label spinner of the field
 * editor, which ends with a CREATE entry.
 */
public final class FieldListAdapter2 extends SwipeDragListAdapter {
	private Activity activity;
	private boolean manage;

	public FieldListAdapter2(Activity activity, boolean manage, Integer filter) {
		super(loadLabels(activity, manage, filter));

		this.activity = activity;
		this.manage = manage;
	}

	/**
	 * The labels are reloaded, so a label created a moment ago is listed, and copied, since the
	 * store hands out its own cache.
	 */
	private static ArrayList loadLabels(Activity activity, boolean manage, Integer filter) {
		ArrayList labels = new ArrayList(WalletStore.getInstance().getLabels(filter, true));

		if (!manage) {
			FieldTypeItem create = new FieldTypeItem();
			create.fieldCode = "CREATE";
			create.label = activity.getString(R.string.nsw_new_label);
			labels.add(create);
		}
		return labels;
	}

	/**
	 * Position of the label with the same code, or 0 when there is none.
	 */
	public final int indexOfType(FieldTypeItem type) {
		for (int position = 0; position < getCount(); position++) {
			if (((FieldTypeItem) getItem(position)).fieldCode.equals(type.fieldCode)) {
				return position;
			}
		}
		return 0;
	}

	@Override
	public final long getItemId(int i) {
		return (long) getItem(i).hashCode();
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.nsw_field_row, null);
		}
		FieldTypeItem item = (FieldTypeItem) getItem(position);
		TextView textViewName = (TextView) convertView.findViewById(R.id.textFieldName);
		ImageView imageViewField = (ImageView) convertView.findViewById(R.id.imageField);
		ImageView imageViewContextIcon = (ImageView) convertView.findViewById(R.id.imageViewContextField);

		convertView.findViewById(R.id.textFieldLabel).setVisibility(View.GONE);
		textViewName.setText(item.label);

		int iconId = activity.getResources().getIdentifier("icon_" + item.iconName + "_medium", "drawable", activity.getPackageName());
		if (iconId > 0) {
			imageViewField.setImageResource(iconId);
		} else {
			imageViewField.setImageResource(R.drawable.icon_document);
		}

		// Only the labels screen has the options icon, whose tag NSWalletFields.onContextClick reads.
		if (manage) {
			textViewName.setTypeface(ThemeManager.getSelectedTypeface());
			textViewName.setTextColor(ThemeManager.getThemeColorPair()[1]);
			imageViewContextIcon.setTag(Integer.valueOf(position));
			ThemeManager.styleOptionsIcon(imageViewContextIcon);
		} else {
			imageViewContextIcon.setVisibility(View.GONE);
		}

		return convertView;
	}
}
