/*
 * Shows a fixed list of ready-made views as pager pages, and each view is also its own page key.
 * instantiateItem attaches the view for a position and returns it, isViewFromObject matches by
 * identity, and destroyItem detaches the view at that position again.
 */
package com.norbenor.carrental.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

    private List<View> pageViews;

    /**
     * Keeps the caller's list reference rather than a copy, so getCount always reads the list's
     * current size.
     */
    public MyPagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(pageViews.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A view can have only one parent, so destroyItem must have removed it before the same
        // position is instantiated again.
        container.addView(pageViews.get(position), 0);
        return pageViews.get(position);
    }
}
