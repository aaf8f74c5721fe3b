/*
 * Shows the static usage-help layout with the title 使用帮助, and its one action is closing the screen
 * from the title bar.
 */
package com.norbenor.carrental.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.ui.BaseActivity;

/**
 * 功能: 使用帮助
 */
public class Act_UseHelp extends BaseActivity {
    private ImageView returnbtn;
    private TextView titlebar;

    private void initViews(){
        returnbtn = (ImageView) findViewById(R.id.top_title_back);
        titlebar = (TextView) findViewById(R.id.top_title_title);
        titlebar.setText("使用帮助");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usehelplayout);
        initViews();
    }

    /**
     * Finishes the activity; the public signature taking a View suits a handler named in a layout
     * onClick attribute.
     */
    public void onTitleViewClick(View v){
        finish();
    }


}
