/*
 * Toggles the empty-state panel found under list_emptyview in a given root view; hide uses GONE,
 * so the hidden panel takes no layout space.
 */
package com.norbenor.carrental.utils;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

    /** The text the empty list shows instead of the layout's default. */
    public ListViewEmptyHelper setMessage(String message){
        ((TextView) emptyContainerView.findViewById(R.id.list_emptyview_text)).setText(message);
        // Returning this lets a caller set the message and call show in one chain.
        return this;
    }
}
