/*
 * Lists the user's vehicle deposits and, through the title bar's right control, switches the same
 * list to the refund history. The flag field selects the mode: which adapter sits on the ListView,
 * which endpoint getData calls, and which entity class the response is parsed into. Each onStart
 * and each mode switch asks the list to refresh; onRefreshData clears both adapters and fetches
 * again, and the callback ends the refresh on success or failure. A local broadcast named
 * Act_CarGuaranteeMoney_Finish closes the screen; its receiver is registered in onCreate and
 * removed in onDestroy.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.CarGuaranteeMoneyHistoryListAdapter;
import com.norbenor.carrental.adapter.CarGuaranteeMoneyListAdapter;
import com.norbenor.carrental.bean.CarGuaranteeMoneyHistoryListEntity;
import com.norbenor.carrental.bean.CarGuaranteeMoneyListEntity;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.SwipeRefreshListView;

import java.util.HashMap;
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
	/**
	 * 0 shows deposits and 1 shows refund history; onTitleRightClick toggles it and getData reads
	 * it.
	 */
	private int flag=0;

	//退款申请成功后由Act_GuaranteeReturnReason发送，关闭本页
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The isFinishing check skips a second finish when the screen is already closing.
			if (!isFinishing()) {
				finish();
			}
		}
	};
	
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
		// The ListView belongs to SwipeRefreshListView, and this activity receives its refresh and
		// load-more callbacks.
		mSwipeRefreshListView.setOnScrollChangeListener(this);
		listView=mSwipeRefreshListView.getListView();
		listView.setAdapter(adapter);
	}

	//保障金列表（flag 0）或退还历史（flag 1）
	private void getData(){
		String url = "http://203.0.113.10/deposit/list";
		// The class given to NetWorkCallBack decides what doSuccess receives, so its instanceof
		// check follows the value flag had when the request was sent.
		Class<?> entityClass = CarGuaranteeMoneyListEntity.class;
		if (flag == 1) {
			url = "http://203.0.113.10/deposit/refund/list";
			entityClass = CarGuaranteeMoneyHistoryListEntity.class;
		}
		HashMap<String, String> paramHashMap = new HashMap<>();
		paramHashMap.put("userId", AccountManager.getInstance().getUserId());
		HttpRequestManager.postRequest(url, paramHashMap, new NetWorkCallBack<BaseEntity>(entityClass) {
			@Override
			public Dialog getDialog() {
				return null;
			}

			@Override
			public void doFailure(int reason, String errorcode, String message) {
				Toast.makeText(Act_CarGuaranteeMoney.this, message, Toast.LENGTH_SHORT).show();
				mSwipeRefreshListView.onRefreshFinish();
			}

			@Override
			public void doSuccess(BaseEntity data) {
				// History is the only other class requested, so the else branch casts to it; the
				// rows are appended to whichever adapter matches.
				if (data instanceof CarGuaranteeMoneyListEntity) {
					list = ((CarGuaranteeMoneyListEntity) data).getCarguaranteemoneys();
					adapter.addItems(list);
				} else {
					list1 = ((CarGuaranteeMoneyHistoryListEntity) data).getCarguaranteemoneyHistorys();
					adaptehistory.addItems(list1);
				}
				// Called on both outcomes so the refresh indicator stops.
				mSwipeRefreshListView.onRefreshFinish();
			}
		});
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_guaranteemoneylayout);
		initViews();
		// Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach it;
		// onDestroy unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("Act_CarGuaranteeMoney_Finish"));
	};

	@Override
	protected void onStart() {
		super.onStart();
		mSwipeRefreshListView.refresh();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
		super.onDestroy();
	}
	
	public void onTitleViewClick(View view){
		Act_CarGuaranteeMoney.this.finish();
	}
	
	public void onTitleRightClick(View view){
		if (flag == 0) {
			titlebar.setText("退还历史");
			titleright.setText("车辆保障金");
			// The adapter is swapped before the refresh so the reloaded rows land in the list that
			// is shown.
			listView.setAdapter(adaptehistory);
			flag = 1;
		} else {
			titlebar.setText("车辆保障金");
			titleright.setText("退还历史");
			listView.setAdapter(adapter);
			flag = 0;
		}
		mSwipeRefreshListView.refresh();
	}
	@Override
	public void onLoadMoreData() {
		
		
	}
	@Override
	public void onRefreshData() {
		// Both adapters are cleared whatever the mode, so the hidden list holds no old rows when
		// toggled back; getData then fills only the current one.
		adapter.clearData();
		adaptehistory.clearData();
		getData();
	}

}
