package com.lanrara.nswallet;

import android.support.v4.view.ViewPager;

final class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {

	final Ac_Tutorial tutorial;

	TutorialPageChangeListener(Ac_Tutorial tutorial) {
		this.tutorial = tutorial;
	}

	public final void onPageSelected(int val) {
		tutorial.startPage = val;
	}

	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	public final void onPageScrollStateChanged(int position) {

		if (tutorial.endPage == 1 && position == 0 && tutorial.startPage == 5) {
			tutorial.finish();
		}
		tutorial.endPage = position;
	}
}
