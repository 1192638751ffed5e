/*
 * Handles taps in the icon browser's file list. A tapped file becomes the browser's selected file
 * and is shown as a preview. A tapped folder is opened, and the browser's path label and folder
 * icon are refreshed. The listener writes directly into the browser's package-visible fields, so
 * the browser must have built its views and adapter before any tap arrives.
 */
package com.lanrara.nswallet.icons;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

final class BrowserItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final NSWalletIconsBrowser browser;

    BrowserItemClickListener(NSWalletIconsBrowser browser) {
        this.browser = browser;
    }

    public final void onItemClick(AdapterView parent, View view, int i, long id) {
        try {
            // Any entry that is not a plain file, such as a folder, takes the else branch and is
            // navigated into.
            if (browser.fileAdapter.getFile(i).isFile()) {
                browser.selectedFile = browser.fileAdapter.getFile(i);
                // show a preview of the chosen image
                browser.previewImage.scrollTo(0, 0);
                browser.previewImage.setVisibility(View.VISIBLE);
                // The bitmap is built from a file URI of the selection and the application
                // context, then passed through scaleBitmap before it is displayed.
                Bitmap bitmap = IconSetManager.scaleBitmap(IconSetManager.loadSampledBitmap(
                        Uri.fromFile(browser.selectedFile), browser.getApplicationContext()));
                browser.previewImage.setImageBitmap(bitmap);
                browser.previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                browser.fileAdapter.open(i);
                browser.pathText = (TextView) browser.findViewById(R.id.TextViewPathIcons);
                // currentPath is read back from the adapter after open(i), so updateIcon compares
                // against the folder just entered.
                browser.currentPath = browser.fileAdapter.getCurrentPath();
                browser.pathText.setText(browser.currentPath);
                browser.updateIcon();
            }
        } catch (Exception e) {
            // Any exception is logged and not rethrown, so a bad entry or unreadable image does
            // not crash the activity.
            e.printStackTrace();
            Log.e(toString(), e.toString());
        }
    }
}
