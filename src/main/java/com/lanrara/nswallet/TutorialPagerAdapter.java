/*
 * Supplies the tutorial's six pages, creating the TutorialFragment for index i at position i. The
 * count of 6 must stay consistent with the last-page index 5 that TutorialPageChangeListener
 * checks.
 */
package com.lanrara.nswallet;

import android.support.v4.app.Fragment;

final class TutorialPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final Ac_Tutorial tutorial;

	public TutorialPagerAdapter(Ac_Tutorial tutorial, android.support.v4.app.FragmentManager m) {
		super(m);
		this.tutorial = tutorial;
	}

	public final Fragment getItem(int i) {
		return TutorialFragment.newInstance(i);
	}

	public final int getCount() {
		return 6;
	}
}
