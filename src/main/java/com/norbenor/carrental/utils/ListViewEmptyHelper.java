package com.norbenor.carrental.utils;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.norbenor.carrental.R;

public class ListViewEmptyHelper {
    private RelativeLayout emptyContainerView;
    public ListViewEmptyHelper(Context mContext , View rootView){
        emptyContainerView = (RelativeLayout) rootView.findViewById(R.id.list_emptyview);
    }

    public void show(){
        emptyContainerView.setVisibility(View.VISIBLE);
    }

    public void hide(){
        emptyContainerView.setVisibility(View.GONE);
    }
}
