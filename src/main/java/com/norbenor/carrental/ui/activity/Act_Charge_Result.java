/*
 * Shows a fixed charge-success title and closes when the confirm button is tapped or
 * onTitleViewClick is called; resume and pause are also reported to the analytics agent.
 */
package com.norbenor.carrental.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class Act_Charge_Result extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.charge_result_layout);
		TextView topView = (TextView) findViewById(R.id.top_title_title);
		topView.setText("充电成功");
		TextView sureButton = (TextView)findViewById(R.id.charge_result_suc_surebtn);
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	/**
	 * Public click handler that takes a View and only closes the screen.
	 */
	public void onTitleViewClick(View view) {
		finish();
	}
	
	/**
	 * Paired with onPause so that each visible period is reported to the analytics agent.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
