/*
 * Drives a loading overlay inside a given layout: it shows a no-network panel, hides it, and turns
 * taps on that panel into onRefresh calls. rootview must contain loading_container as a
 * RelativeLayout and loading_state as a LinearLayout.
 */
package com.norbenor.carrental.network;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norbenor.carrental.R;

public class LoadingHelper {
    private RelativeLayout loadingContainerView;
    private LinearLayout loadingStateView;
    private LoadingListener loadingListener;
    public LoadingHelper (Context context, View rootview){
        loadingContainerView = (RelativeLayout) rootview.findViewById(R.id.loading_container);
        loadingStateView =(LinearLayout) rootview.findViewById(R.id.loading_state);
        loadingStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setOnRefreshListener may be called after
                // construction.
                if(loadingListener!= null)
                loadingListener.onRefresh();
            }
        });
        if(!NetworkInfoManager.isNetConnected()) {
            showNoWifi();
        }
    }
  public void setOnRefreshListener(LoadingListener listener){
        this.loadingListener = listener;
  }

    public void showNoWifi(){
        loadingContainerView.setVisibility(View.VISIBLE);
        loadingStateView.setEnabled(true);
    }

    public void hide(){
        // Only hides the container; the state view stays enabled.
        loadingContainerView.setVisibility(View.GONE);
    }
    public interface LoadingListener{
      void onRefresh();
    }
}
