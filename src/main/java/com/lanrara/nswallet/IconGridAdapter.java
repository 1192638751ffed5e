package com.lanrara.nswallet;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * One grid cell per icon drawable id: the theme's folder icons, or the label icons.
 */
public final class IconGridAdapter extends BaseAdapter {
    private static final String[] LABEL_ICONS = { "labelmail2", "labelcalendar", "labelpass", "labeldoc", "labelworld",
            "labelmanhead", "labelcreditcard", "labelpencil", "labelphone", "labelasterisk", "labelman", "labelcalendar2",
            "labelclock", "labelnumber", "labelhome", "labelquestion", "labelinfo3" };

    final NSWalletIconGrid grid;
    private Integer[] icons;

    public IconGridAdapter(NSWalletIconGrid grid, int iconType) {
        this.grid = grid;
        if (iconType == IconConstants.MODE_ALTERNATE) {
            // The same "themes" preference that selectIcon strips from the file name.
            icons = ThemeManager.getThemeIcons(PreferenceManager.getDefaultSharedPreferences(grid.getApplicationContext())
                    .getString("themes", "0"), grid);
        }
        else {
            icons = new Integer[LABEL_ICONS.length];
            for (int i = 0; i < icons.length; i++) {
                icons[i] = grid.getResources().getIdentifier("icon_" + LABEL_ICONS[i] + "_huge", "drawable", grid.getPackageName());
            }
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
        return n;
    }

    @Override
    public final View getView(int n, View view, ViewGroup viewGroup) {
        ImageView imageView = new ImageView(grid);
        imageView.setImageResource(icons[n]);
        imageView.setLayoutParams(new GridView.LayoutParams(-2, -2));
        return imageView;
    }
}
