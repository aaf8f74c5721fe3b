/*
 * Shows one onboarding page chosen by its "page" argument. onCreate reads the index before
 * onCreateView uses it to pick the background image. Only the third page (index 2) responds to
 * taps, which open the main activity and finish the current one.
 */
package com.norbenor.carrental.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbenor.carrental.R;
import com.norbenor.carrental.control.JumpActControl;

/**
 * A simple {@link Fragment} subclass.
 */
public class Fm_Guide_Page extends Fragment implements View.OnClickListener {
    private int mPage = 0;
    private View rootView = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.index_page, container, false);
        // Only 0, 1 and 2 are handled; any other index falls through to return null, so the page
        // has no view.
        if (mPage == 0) {
            rootView.setBackgroundResource(R.mipmap.guide_first);
            return rootView;
        } else if (mPage == 1) {
            rootView.setBackgroundResource(R.mipmap.guide_second);
            return rootView;
        } else if (mPage == 2) {
            rootView.setBackgroundResource(R.mipmap.guide_third);
            rootView.setOnClickListener(this);
            return rootView;

        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle carrying "page"; Fm_Guide sets one on every page before
        // adding it to the pager.
        mPage = getArguments().getInt("page");
    }


    @Override
    public void onClick(View v) {
        JumpActControl.gotoMainActivity(getActivity());
        // Finishing the host activity after the jump takes the guide off the back stack, so Back
        // does not return to it.
        getActivity().finish();
    }
}
