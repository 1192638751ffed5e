/*
 * Tests the tutorial that follows the first wallet creation. The first test walks its six pages
 * with the Next button and checks that a later login skips it; the second starts the same intent
 * three times to test back, Skip and swiping past the last page. Buttons without ids are found by
 * their text through LoginSteps.button.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.lanrara.nswallet.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTutorialTest {

	@Test
	public void theTutorialShowsOnceAndNextWalksItsSixPages() {
		LoginSteps.create("pw");
		// Creating the wallet leads straight to the tutorial.
		Ac_Tutorial tutorial = AppDriver.follow(Ac_Tutorial.class);
		ViewPager pager = tutorial.findViewById(R.id.pager);
		View next = LoginSteps.button(tutorial, "Next");
		// Five Next taps move from page 0 to page 5, the sixth and last; one more tap there
		// finishes the activity.
		for (int page = 1; page <= 5; page++) {
			next.performClick();
			AppDriver.settle();
			assertEquals(page, pager.getCurrentItem());
		}
		assertTrue(AppDriver.text(pager).contains(tutorial.getString(R.string.nsw_tutorial_text6)));
		next.performClick();
		assertTrue(tutorial.isFinishing());

		LoginSteps.type(LoginSteps.open(), "pw", null);
		AppDriver.follow(NSWalletMainScreen.class);
		assertNull(AppDriver.started(Ac_Tutorial.class));
	}

	@Test
	public void backStepsBackSkipClosesAndSwipingPastTheLastPageCloses() {
		LoginSteps.create("pw");
		// Kept so three fresh tutorial activities can be started from the same intent.
		Intent intent = AppDriver.started(Ac_Tutorial.class);
		Ac_Tutorial tutorial = (Ac_Tutorial) AppDriver.start(intent);
		ViewPager pager = tutorial.findViewById(R.id.pager);
		pager.setCurrentItem(2);
		// From page 2, back goes to page 1, then page 0, and back on page 0 finishes.
		tutorial.onBackPressed();
		assertEquals(1, pager.getCurrentItem());
		tutorial.onBackPressed();
		tutorial.onBackPressed();
		assertTrue(tutorial.isFinishing());

		tutorial = (Ac_Tutorial) AppDriver.start(intent);
		LoginSteps.button(tutorial, "Skip").performClick();
		assertTrue(tutorial.isFinishing());

		tutorial = (Ac_Tutorial) AppDriver.start(intent);
		pager = tutorial.findViewById(R.id.pager);
		for (int page = 1; page <= 5; page++)
			swipe(pager);
		assertEquals(5, pager.getCurrentItem());
		assertFalse(tutorial.isFinishing());
		swipe(pager);
		assertTrue(tutorial.isFinishing());
	}

	private static void swipe(ViewPager pager) {
		long now = SystemClock.uptimeMillis();
		// Drags left from three quarters of the width in ten moves of from/12 each, ending at
		// from/6; with width 400, from is 300, each move 25, and the release at 50. Settling
		// afterwards lets the page change finish.
		int y = pager.getHeight() / 2, from = pager.getWidth() * 3 / 4;
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int step = 1; step <= 10; step++)
			pager.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, from - step * from / 12, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, from / 6, y, 0));
		AppDriver.settle();
	}
}
