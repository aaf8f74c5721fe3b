/*
 * Sets up the onboarding pager: it inflates a layout holding a ViewPager, builds three
 * Fm_Guide_Page fragments whose "page" arguments are 0, 1 and 2, and gives them to
 * FragmentListAdapter. The adapter uses the child fragment manager, so the pages live inside this
 * fragment rather than in the activity.
 */
package com.norbenor.carrental.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.FragmentListAdapter;

import java.util.ArrayList;

public class Fm_Guide extends Fragment {

    private View rootView;
    private ViewPager viewPager;
    private ArrayList<Fm_Guide_Page> arrayList = new ArrayList<Fm_Guide_Page>();
    private FragmentListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.leadpager_container, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.lead_viewpager);
        // The list is a field and onCreateView can run again when the view is recreated, so
        // clearing it first keeps the pager at three pages instead of adding three more each time.
        arrayList.clear();

        // The bound is inclusive, so the loop makes exactly pages 0, 1 and 2, matching the three
        // indexes Fm_Guide_Page handles.
        for (int i = 0; i <= 2; i++) {
            Fm_Guide_Page guide_page = new Fm_Guide_Page();
            Bundle bundle = new Bundle();
            bundle.putInt("page", i);
            guide_page.setArguments(bundle);
            arrayList.add(guide_page);
        }
        adapter= new FragmentListAdapter(getChildFragmentManager(), arrayList);
        viewPager.setAdapter(adapter);
    }
}
