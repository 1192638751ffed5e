/*
 * Adapts ThemeManager's theme preview resource ids for a Gallery. The count is the array length,
 * each item is the boxed resource id, and the item id is the position.
 */
package com.lanrara.nswallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public final class ThemeGalleryAdapter extends BaseAdapter {
    final SettingsFragment owner;
    /**
     * The context used to build each image view.
     */
    Context context;
    
    public ThemeGalleryAdapter(SettingsFragment settingsFragment, Context context) {
        this.owner = settingsFragment;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return ThemeManager.previewImages.length;
    }

    @Override
    public final Object getItem(int n) {
        // Valid positions run from 0 to getCount() - 1; any other position throws
        // ArrayIndexOutOfBoundsException.
        return Integer.valueOf(ThemeManager.previewImages[n]);
    }

    @Override
    public final long getItemId(int n) {
        // The position itself serves as the item id.
        return n;
    }

    @Override
    public final View getView(int n, View view, ViewGroup viewGroup) {
        // A new ImageView is built on every call, wrapping its content in both width and height.
        final ImageView imageView = new ImageView(this.context);
        imageView.setImageResource(ThemeManager.previewImages[n]);
        imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return imageView;
    }
}
