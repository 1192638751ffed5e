/*
 * An activity that lets the user browse folders for an image, preview it, and return its file URI
 * as the result. onCreate binds the views and starts the path at "/". onResume builds a
 * FileListAdapter for currentPath with the "img" argument and attaches BrowserItemClickListener.
 * That listener then updates selectedFile, currentPath and the preview. onUp and folder taps both
 * refresh the path label and folder icon through updateIcon.
 */
package com.lanrara.nswallet.icons;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrara.nswallet.FileListAdapter;
import com.lanrara.nswallet.pro.R;

import java.io.File;

public class NSWalletIconsBrowser extends Activity {
	String currentPath;
	FileListAdapter fileAdapter;
	private ListView fileList;
	TextView pathText;
	ImageView previewImage;
	File selectedFile;
	private ImageView folderIcon;

	/**
	 * The sdcard drawable is shown when the path equals the nsw_my_storages string; any other path
	 * shows the back-folder icon.
	 */
	final void updateIcon() {
		if (currentPath.equals(getString(R.string.nsw_my_storages)))
			folderIcon.setImageResource(R.drawable.sdcard);
		else
			folderIcon.setImageResource(R.drawable.icon_back_folder);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onCancel(View view) {
		// Cancel also reports RESULT_OK, but with an intent that carries no data URI.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsw_select_image);
		pathText = (TextView) findViewById(R.id.TextViewPathIcons);
		fileList = (ListView) findViewById(R.id.listViewFilesIcons);
		previewImage = (ImageView) findViewById(R.id.imageViewImagePreview);
		folderIcon = (ImageView) findViewById(R.id.imageViewIcons);
		currentPath = "/";
	}

	protected void onResume() {
		super.onResume();
		pathText.setText(currentPath);
		if (fileList == null)
			fileList = (ListView) findViewById(R.id.listViewFilesIcons);

		// A new adapter is created on every resume, reopening whatever currentPath holds at that
		// time.
		fileAdapter = new FileListAdapter(this, currentPath, "img");
		fileList.setAdapter(fileAdapter);
		fileList.setOnItemClickListener(new BrowserItemClickListener(this));
	}

	public void onSelection(View view) {
		// Nothing happens until a file has been tapped, and the file must still exist at that
		// moment.
		if (selectedFile != null && selectedFile.exists()) {
			Uri uri = Uri.fromFile(selectedFile);
			Intent newIntent = new Intent();
			newIntent.setData(uri);
			setResult(RESULT_OK, newIntent);
			finish();
		}
	}

	public void onUp(View view) {
		fileAdapter.goUp();
		pathText = (TextView) findViewById(R.id.TextViewPathIcons);
		currentPath = fileAdapter.getCurrentPath();
		pathText.setText(currentPath);
		updateIcon();
	}
}
