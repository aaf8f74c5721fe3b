/*
 * Shows the invoice screen. It inflates its layout and sets the title bar text to 开具发票. It closes
 * the activity when onTitleViewClick is called with any view.
 */
package com.norbenor.carrental.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.ui.BaseActivity;

/**
 * 功能: 开具发票
 */
public class Act_OpenInvoice extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.openinvoicelayout);
        ((TextView) findViewById(R.id.top_title_title)).setText("开具发票");
    }

    public void onTitleViewClick(View v){
        finish();
    }
}
