/*
 * Backs the icon picker grid with an array of drawable ids, fixed when the adapter is built. In
 * MODE_EXTENDED the ids are looked up by name from the label icon list. In any other mode they
 * come from ThemeManager for the theme stored under "themes". Each view is a new ImageView showing
 * the id at its position.
 */
package com.lanrara.nswallet;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * One grid item per icon drawable: the label icons ("icon_<name>_huge") for MODE_EXTENDED, the
 * folder icons of the current theme otherwise. An item is its drawable id as an Integer.
 */
public final class IconGridAdapter extends BaseAdapter {
    /**
     * Base names only; the constructor builds "icon_" + name + "_huge" from each one, e.g.
     * "labelpass" becomes "icon_labelpass_huge".
     */
    private final static String[] labelIconNames = {"labelmail2", "labelcalendar", "labelpass", "labeldoc", "labelworld", "labelmanhead",
        "labelcreditcard", "labelpencil", "labelphone", "labelasterisk", "labelman", "labelcalendar2", "labelclock", "labelnumber",
        "labelhome", "labelquestion", "labelinfo3"};
    final NSWalletIconGrid owner;
    private final Integer[] icons;

    public IconGridAdapter(NSWalletIconGrid grid, int iconType) {
        this.owner = grid;
        if (iconType == IconConstants.MODE_EXTENDED) {
            icons = new Integer[labelIconNames.length];
            for (int i = 0; i < icons.length; i++) {
                // getIdentifier returns 0 when no drawable has that name, and that 0 is stored as
                // it is.
                icons[i] = grid.getResources().getIdentifier("icon_" + labelIconNames[i] + "_huge", "drawable", grid.getPackageName());
            }
        } else {
            // The theme is read from the "themes" preference and falls back to "0" when the
            // preference is unset.
            icons = ThemeManager.getThemeIcons(PreferenceManager.getDefaultSharedPreferences(grid.getApplicationContext()).getString("themes", "0"), grid);
        }
    }

    @Override
    public final int getCount() {
        return icons.length;
    }

    @Override
    public final Object getItem(int n) {
        return icons[n];
    }

    @Override
    public final long getItemId(int n) {
        // The position is the id; the drawable id is returned by getItem instead.
        return n;
    }

    @Override
    public final View getView(int n, View view, ViewGroup viewGroup) {
        // A new ImageView is built on every call; the recycled view passed in is not reused.
        final ImageView imageView = new ImageView(this.owner);
        imageView.setImageResource(icons[n]);
        imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.WRAP_CONTENT, GridView.LayoutParams.WRAP_CONTENT));
        return imageView;
    }
}
