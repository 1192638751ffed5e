/*
 * Records the tutorial's current page and last scroll state on the Ac_Tutorial. It finishes the
 * tutorial when a drag on the last page goes straight to idle.
 */
package com.lanrara.nswallet;

import android.support.v4.view.ViewPager;

final class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {

	final Ac_Tutorial tutorial;

	TutorialPageChangeListener(Ac_Tutorial tutorial) {
		this.tutorial = tutorial;
	}

	public final void onPageSelected(int position) {
		tutorial.currentPage = position;
	}

	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	public final void onPageScrollStateChanged(int state) {

		// Page 5 is the last of the adapter's six pages. A drag that moves directly to idle there,
		// with no settling state in between, finishes the activity.
		if (tutorial.lastScrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE && tutorial.currentPage == 5) {
			tutorial.finish();
		}
		// Saved after the check so that the next call compares against this state.
		tutorial.lastScrollState = state;
	}
}
