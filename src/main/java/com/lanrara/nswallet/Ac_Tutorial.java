/*
 * Shows the tutorial as pages in a ViewPager. Next and the back key step forward and back through
 * the pages, while Skip, the home button and Next on the last page close the activity.
 */
package com.lanrara.nswallet;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.lanrara.nswallet.pro.R;

public class Ac_Tutorial extends FragmentActivity
{
	private ViewPager pager;
	private PagerAdapter pagerAdapter;
	
	int currentPage;
	int lastScrollState;
	
	@Override
	public void onBackPressed()
	{
		// On the first page back leaves as usual; on any other page it moves one page back.
		if(pager.getCurrentItem()==0)
			super.onBackPressed();
		else
			pager.setCurrentItem(pager.getCurrentItem()-1); 	 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tutorial_screen);
		
	    getWindow().setBackgroundDrawableResource(R.drawable.tutiorial_back);
		
		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new TutorialPagerAdapter(this, getSupportFragmentManager()); 
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new TutorialPageChangeListener(this));
	}	

	public void onNextClick(View view)
	{
		int pageNo = pager.getCurrentItem();
		
		// Page index 5 is treated as the last page: Next there closes the activity, while on
		// earlier pages it moves on by one.
		if (pageNo == 5)
		{
			finish();
		}
		else
		{
			int nextPageNo = pageNo + 1;
			pager.setCurrentItem(nextPageNo);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())    
		{
		case android.R.id.home:
		{
			finish();
		}
		break;
		}
		
	    return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	public void onSkipClick(View view)
	{
		finish();
	}
}
