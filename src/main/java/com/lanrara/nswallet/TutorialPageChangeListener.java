package com.lanrara.nswallet;

import android.support.v4.view.ViewPager;

final class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {

	final Ac_Tutorial tutorial;

	TutorialPageChangeListener(Ac_Tutorial tutorial) {
		this.tutorial = tutorial;
	}

	public final void onPageSelected(int position) {
		tutorial.startPage = position;
	}

	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	public final void onPageScrollStateChanged(int state) {

		if (tutorial.endPage == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE && tutorial.startPage == 5) {
			tutorial.finish();
		}
		tutorial.endPage = state;
	}
}
