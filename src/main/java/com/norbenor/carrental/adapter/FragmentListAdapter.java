/*
 * FragmentPagerAdapter for the guide pages that serves fragments straight from the list it was
 * given, so the page count and page order follow that list.
 */
package com.norbenor.carrental.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norbenor.carrental.ui.fragment.Fm_Guide_Page;

import java.util.ArrayList;

/**
 * 引导页ViewPager的Fragment适配器
 */


public class FragmentListAdapter extends FragmentPagerAdapter {
    private ArrayList<Fm_Guide_Page> arrayList = null;

    public FragmentListAdapter(FragmentManager fm, ArrayList<Fm_Guide_Page> arrayList) {
        super(fm);
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Fm_Guide_Page getItem(int position) {
        // Returns the fragment instance already held in the list rather than creating a new one.
        return arrayList.get(position);
    }


}
