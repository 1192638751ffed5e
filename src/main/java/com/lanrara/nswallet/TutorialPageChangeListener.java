package com.lanrara.nswallet;

import android.support.v4.view.ba;

final class TutorialPageChangeListener implements ba {

	final Ac_Tutorial tutorial;

	TutorialPageChangeListener(Ac_Tutorial tutorial) {
		this.tutorial = tutorial;
	}

	public final void a(int val) {
		tutorial.startPage = val;
	}

	public final void b(int position) {

		if (tutorial.endPage == 1 && position == 0 && tutorial.startPage == 5) {
			tutorial.finish();
		}
		tutorial.endPage = position;
	}
}
