/*
 * Supplies the fixed splash layout. It inflates with attachToRoot false so that the fragment
 * manager, not the inflater, adds the view to the container.
 */
package com.norbenor.carrental.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbenor.carrental.R;

/**
 * 闪屏页：Act_Splash检查更新、刷新用户期间显示，随后由Act_Splash进入主页
 */
public class Fm_Splash extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_splash, container, false);
    }
}
