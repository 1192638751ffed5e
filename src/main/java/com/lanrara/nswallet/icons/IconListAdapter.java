/*
 * Backs the icon list with a flat sequence of rows built from the icon groups. Each group
 * contributes a header row followed by one row per icon, labelled in the language chosen in
 * preferences. Two row lists are kept: allRows holds the full set, and visibleRows holds what is
 * shown. applyFilter refills visibleRows from allRows, while reload fetches the groups again from
 * IconSetManager and rebuilds both lists. Positions given to rowAt, getView and indexOf count
 * visibleRows, whereas groupAt and the name helpers index the group list itself.
 */
package com.lanrara.nswallet.icons;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrara.nswallet.IconConstants;
import com.lanrara.nswallet.ThemeManager;
import com.lanrara.nswallet.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class IconListAdapter extends BaseAdapter {

    /**
     * Rows currently shown. applyFilter narrows them from allRows, and getCount, rowAt, getView
     * and indexOf read them by position.
     */
    private ArrayList visibleRows = new ArrayList();
    /**
     * Every header and icon row in group order. This is the source applyFilter reads from.
     */
    private ArrayList allRows = new ArrayList();
    private Activity activity;
    /**
     * Groups as loaded by IconSetManager. Their order fixes both the row order and groupAt
     * positions.
     */
    private ArrayList groups = new ArrayList();

    public IconListAdapter(Activity activity) {

        // A failure here is only printed. Any list not yet assigned stays empty, so the list shows
        // nothing instead of crashing.
        try {

            // activity must be set before buildRows, because pickLocalized reads preferences
            // through it.
            this.activity = activity;

            this.groups = IconSetManager.loadIconGroups();

            this.visibleRows = buildRows();

            // buildRows is called twice to get two separate lists. If both fields held one object,
            // applyFilter's clear would also empty the source it filters from.
            this.allRows = buildRows();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the entry for the language saved under "select_language", which defaults to "en". If
     * that key is absent, the "en" entry is used, or null if that is missing too. For example,
     * with "de" selected and names {"en":"Cards"}, the result is "Cards".
     */
    private String pickLocalized(HashMap map) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String currentLanguage = sharedPreferences.getString("select_language", "en");

        String result;

        if (map.containsKey(currentLanguage))
            result = (String) map.get(currentLanguage);
        else
            result = (String) map.get("en");

        return result;
    }

    /**
     * Builds a new row list with a header row per group, followed by that group's icons. An icon
     * row is flagged default when its name equals an entry in IconConstants.ICON_NAMES.
     */
    private ArrayList buildRows() {

        ArrayList result = new ArrayList();

        for (IconGroup group : (ArrayList<IconGroup>)groups) {

            IconListRow groupRow = new IconListRow(this);

            groupRow.isHeader = true;
            groupRow.label = pickLocalized(group.names);
            groupRow.data = group;

            result.add(groupRow);

            for (IconItem icon : (ArrayList<IconItem>)group.icons) {

                IconListRow iconRow = new IconListRow(this);

                iconRow.isHeader = false;
                iconRow.label = pickLocalized(icon.attributes);
                iconRow.data = icon;

                for (String defaultName : com.lanrara.nswallet.IconConstants.ICON_NAMES) {
                    if (icon.name.equals(defaultName)) {
                        iconRow.isDefault = true;
                        break;
                    }
                }

                result.add(iconRow);
            }
        }

        return result;
    }

    /**
     * Finds the visible row whose icon has the same size and name, skipping headers and default
     * rows. Fields are compared rather than identity, so a newly built IconItem matches its
     * reloaded copy. If there is no match, including when a filter hides the icon, the result is
     * 0.
     */
    public final int indexOf(IconItem icon) {

        int result = 0;

        for (int i = 0; i < visibleRows.size(); i++) {

            IconListRow row = (IconListRow) visibleRows.get(i);

            if (!row.isHeader && !row.isDefault) {

                IconItem rowIcon = (IconItem) row.data;

                if (icon.size == rowIcon.size && icon.name.equals(rowIcon.name)) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Position counts visibleRows, so it shifts with the active filter. A position outside that
     * list throws IndexOutOfBoundsException.
     */
    public final IconListRow rowAt(int position) {

        return (IconListRow) visibleRows.get(position);
    }

    /**
     * Indexes the group list directly, not the rows, so it takes a group index rather than a
     * header's row position.
     */
    public final IconGroup groupAt(int position) {

        return (IconGroup) groups.get(position);
    }

    /**
     * Localized group names in group order, so index i names groupAt(i).
     */
    public final ArrayList getGroupNames() {

        ArrayList result = new ArrayList(groups.size());

        for (IconGroup group : (ArrayList<IconGroup>)groups) {
            result.add(this.pickLocalized(group.names));
        }

        return result;
    }

    /**
     * Refills visibleRows from allRows. With an empty constraint every row with text is kept,
     * headers included. Otherwise headers are dropped, and an icon row stays when any value, or
     * any comma-separated part of its "search" value, contains the constraint. Both sides are
     * lowercased, so "car" keeps an icon labelled "Credit Card".
     */
    public final void applyFilter(CharSequence constraint) {

        String constraintString = constraint.toString().toLowerCase();

        visibleRows.clear();

        for (int i = 0; i < allRows.size(); i++) {

            IconListRow match = (IconListRow) allRows.get(i);

            // headers are only listed while no filter is applied
            if (!match.isHeader || constraint.equals("")) {

                HashMap matchMap;

                if (match.isHeader) {
                    IconGroup matchGroup = (IconGroup) match.data;
                    matchMap = matchGroup.names;
                } else {
                    IconItem matchIcon = (IconItem) match.data;
                    matchMap = matchIcon.attributes;
                }

                ArrayList matchStrings = new ArrayList<>();

                // Each value other than "search" is taken as it is, and "search" is split on
                // commas without trimming. A null or empty search value adds nothing.
                for (Object key : matchMap.keySet()) {

                    if (!key.equals("search")) {
                        matchStrings.add((String) matchMap.get(key));
                    } else {

                        String searchString = (String) matchMap.get(key);

                        if (searchString != null && searchString.length() > 0) {

                            String[] searchParts = searchString.split(",");

                            for (String searchPart : searchParts) {
                                matchStrings.add(searchPart);
                            }
                        }
                    }
                }

                // A header is kept on its first string and an icon on its first match, and the
                // break prevents duplicates. A row with no strings is left out even under an empty
                // filter.
                for (String item : (ArrayList<String>) matchStrings) {

                    String item_lower = item.toLowerCase();

                    if (match.isHeader || item_lower.contains(constraintString)) {
                        visibleRows.add(match);
                        break;
                    }
                }
            }
        }

        // Without this the ListView would keep drawing the old row count.
        notifyDataSetChanged();
    }

    /**
     * Names of the groups with sortLevel 9 or higher, in group order. getPinnedGroups selects the
     * same groups, so index i in both refers to one group.
     */
    public final ArrayList getPinnedNames() {

        ArrayList result = new ArrayList();

        for (IconGroup group : (ArrayList<IconGroup>)groups) {
            if (group.sortLevel >= 9)
                result.add(this.pickLocalized(group.names));
        }

        return result;
    }

    public final ArrayList getPinnedGroups() {

        ArrayList result = new ArrayList();

        for (IconGroup group : (ArrayList<IconGroup>)groups) {
            if (group.sortLevel >= 9)
                result.add(group);
        }

        return result;
    }

    /**
     * Highest sortLevel among the groups. It is 0 when there are none or when no level is above 0.
     */
    public final int getMaxSortLevel() {

        int result = 0;

        for (IconGroup group : (ArrayList<IconGroup>)groups) {
            if (group.sortLevel > result)
                result = group.sortLevel;
        }

        return result;
    }

    /**
     * Rebuilding both lists drops any active filter until applyFilter runs again.
     */
    public final void reload() {

        this.groups = IconSetManager.loadIconGroups();

        this.visibleRows = buildRows();

        this.allRows = buildRows();

        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return visibleRows.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.rowAt(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions in visibleRows, so they change with filtering and reload.
        return position;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    /**
     * Reuses convertView when given. It then shows either the header part or the item part of the
     * icons_list_row layout.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout row = (LinearLayout) convertView;

        if (row == null) {

            LayoutInflater inflater;
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = (LinearLayout) inflater.inflate(R.layout.icons_list_row, null);
        }

        LinearLayout linearHeader = (LinearLayout) row.findViewById(R.id.linearHeader);
        FrameLayout frameItem = (FrameLayout) row.findViewById(R.id.frameItem);

        TextView textViewHeaderText = (TextView) row.findViewById(R.id.textViewHeaderText);
        TextView textViewNormalText = (TextView) row.findViewById(R.id.textViewNormalText);

        ImageView imageViewIconPreview = (ImageView) row.findViewById(R.id.imageViewIconPreview);

        ImageView imageViewContext = (ImageView) row.findViewById(R.id.imageViewContext);

        ThemeManager.styleOptionsIcon(imageViewContext);

        // The options icon carries its row position as a tag, so a handler on it can tell which
        // visible row it belongs to.
        imageViewContext.setTag(position);

        if (this.rowAt(position).isHeader) {

            linearHeader.setVisibility(View.VISIBLE);
            frameItem.setVisibility(View.GONE);

            textViewHeaderText.setText(this.rowAt(position).label);
        } else {

            linearHeader.setVisibility(View.GONE);
            frameItem.setVisibility(View.VISIBLE);

            textViewNormalText.setText(this.rowAt(position).label);
            textViewNormalText.setTextColor(ThemeManager.getThemeColorPair()[1]);

            // Default icons get no options icon. They are also refused by
            // SwipeDragListener.canSwipe.
            if (this.rowAt(position).isDefault)
                imageViewContext.setVisibility(View.GONE);
            else
                imageViewContext.setVisibility(View.VISIBLE);

            String iconPath;
            String iconName = "";

            IconItem iconItem = (IconItem) this.rowAt(position).data;

            // Strips every "icon_", so "icon_bank" becomes "bank". Names without it leave iconName
            // empty.
            if (iconItem.name.contains("icon_"))
                iconName = iconItem.name.replace("icon_", "");

            iconPath = IconSetManager.getIconPath(iconName);

            // Falls back to icon_document when the path is null or empty, or when the file cannot
            // be decoded into a Drawable.
            if (iconPath != null && iconPath.length() > 0) {
                Drawable iconImage = Drawable.createFromPath(iconPath);
                if (iconImage != null)
                    imageViewIconPreview.setImageDrawable(iconImage);
                else
                    imageViewIconPreview.setImageResource(R.drawable.icon_document);
            } else
                imageViewIconPreview.setImageResource(R.drawable.icon_document);
        }

        return row;
    }

}
