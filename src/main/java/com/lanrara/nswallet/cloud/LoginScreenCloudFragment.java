/*
 * A Fragment for the cloud area of the login screen. onCreateView inflates its layout; onResume
 * looks up three state layouts and two date labels, colors the labels by theme and shows only the
 * wait layout. connectCloud hands this fragment to a new CloudStatusUpdater registered with
 * CloudManager, and a failure there is printed, not rethrown.
 */
package com.lanrara.nswallet.cloud;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrara.nswallet.ThemeManager;
import com.lanrara.nswallet.pro.R;

public class LoginScreenCloudFragment extends Fragment {

	/**
	 * Reset to 0 on every onResume.
	 */
	int pendingState = 0;
	LinearLayout cloudNotSetLayout;
	LinearLayout cloudSetLayout;
	LinearLayout waitLayout;
	ImageView activeCloudImage;
	TextView lastDbChangeDate;
	TextView lastBackupUploadDate;

	public LoginScreenCloudFragment() {
	}

	public final void connectCloud() {
		try {
			CloudManager.getInstance().setStatusListener(new CloudStatusUpdater(this));
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, 
		Bundle savedInstanceState) {
		View rootView = inflater.inflate(
			R.layout.cloud_login_screen_fragment, container, false);
		return rootView;
	}


	@Override
	public void onResume() {
		super.onResume();
		// getView() returns the view made in onCreateView, so the lookups repeat on each resume.
		View rootView = getView();
		pendingState = 0;
		cloudNotSetLayout = (LinearLayout) rootView.findViewById(R.id.linearCloudNotSet);
		cloudSetLayout = (LinearLayout) rootView.findViewById(R.id.linearCloudSet);
		waitLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayoutWait);
		activeCloudImage = (ImageView) rootView.findViewById(R.id.imageViewActiveCloud);
		lastDbChangeDate = (TextView) rootView.findViewById(R.id.textViewLastDBChangeDate);
		lastBackupUploadDate = (TextView) rootView.findViewById(R.id.textViewLastBackupUploadDate);

		int color = Color.WHITE;
		// Theme 1 gets black labels; every other theme value gets white.
		if ( ThemeManager.getCurrentTheme() == 1 ) {
			color = Color.BLACK;
		}
		lastDbChangeDate.setTextColor(color);
		lastBackupUploadDate.setTextColor(color);

		// Both state layouts are hidden on every resume, so only the wait layout is visible
		// afterward.
		cloudNotSetLayout.setVisibility(View.GONE);
		cloudSetLayout.setVisibility(View.GONE);
		waitLayout.setVisibility(View.VISIBLE);
	}
}
