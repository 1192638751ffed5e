package com.lanrara.nswallet;

import android.support.v4.app.Fragment;

final class TutorialPagerAdapter extends android.support.v4.app.t {

	final Ac_Tutorial tutorial;

	public TutorialPagerAdapter(Ac_Tutorial tutorial, android.support.v4.app.m m) {
		super(m);
		this.tutorial = tutorial;
	}

	public final Fragment a(int i) {
		return TutorialFragment.newInstance(i);
	}
}
