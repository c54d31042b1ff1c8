/*
 * A ViewPager adapter whose pages are the entries of the owning ViewPagerLayout's viewList, read
 * afresh on every call. Each page object is the view itself: instantiateItem adds it to the
 * container and returns it, isViewFromObject compares by identity, and destroyItem removes it
 * again.
 */
package com.zalrario;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public final class ViewListPagerAdapter extends PagerAdapter {
    final ViewPagerLayout pagerLayout;

    public ViewListPagerAdapter(ViewPagerLayout pagerLayout) {
        this.pagerLayout = pagerLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return pagerLayout.viewList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages no longer in viewList are destroyed, so changed pages are shown anew.
        int position = pagerLayout.viewList.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View) pagerLayout.viewList.get(position);
        // A view can have only one parent, so an entry already attached elsewhere makes addView
        // throw IllegalStateException.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
