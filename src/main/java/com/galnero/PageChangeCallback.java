package com.galnero;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Keeps MainActivity.currentFragment on the page the pager shows, which onBackPressed reads.
 */
public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
	public final MainActivity activity;

	public PageChangeCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentFragment = activity.pages.get(position);
	}
}
