package com.norbenor.carrental.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.CarGuaranteeMoneyHistoryListAdapter;
import com.norbenor.carrental.adapter.CarGuaranteeMoneyListAdapter;
import com.norbenor.carrental.bean.CarGuaranteeMoneyHistoryListEntity;
import com.norbenor.carrental.bean.CarGuaranteeMoneyListEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.SwipeRefreshListView;

import java.util.List;

public class Act_CarGuaranteeMoney extends BaseActivity implements SwipeRefreshListView.onScrollChangeListener{
	
	private ImageView returnbtn;
	private TextView titlebar;
	private TextView titleright;
	
	private SwipeRefreshListView mSwipeRefreshListView;
	private ListView listView;
	private CarGuaranteeMoneyListAdapter adapter=null;
	private CarGuaranteeMoneyHistoryListAdapter adaptehistory=null;
	private List<CarGuaranteeMoneyListEntity.CarGuaranteeMoneyEntity> list;
	private List<CarGuaranteeMoneyHistoryListEntity.CarGuaranteeMoneyHistoyEntity> list1;
	private int flag=0;
	
	private void initViews(){
		returnbtn=(ImageView) findViewById(R.id.top_title_back);
		titlebar=(TextView) findViewById(R.id.top_title_title);
		titlebar.setText("车辆保障金");
		titleright=(TextView) findViewById(R.id.top_title_right);
		titleright.setVisibility(View.VISIBLE);
		titleright.setText("退还历史");
		adapter=new CarGuaranteeMoneyListAdapter(this);
		adaptehistory=new CarGuaranteeMoneyHistoryListAdapter(this);

		mSwipeRefreshListView= (SwipeRefreshListView) findViewById(R.id.car_guaranteemoney_listView1);
		listView=mSwipeRefreshListView.getListView();
		listView.setAdapter(adapter);
	}
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.car_guaranteemoneylayout);
		initViews();
	};
	
	public void onTitleViewClick(View view){
		Act_CarGuaranteeMoney.this.finish();
	}
	
	public void onTitleRightClick(View view){
	}
	@Override
	public void onLoadMoreData() {
		
		
	}
	@Override
	public void onRefreshData() {
		
	}

}
