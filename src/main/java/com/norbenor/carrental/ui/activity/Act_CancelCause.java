/*
 * Lets the user pick a reason for cancelling an order and sends the cancellation. onCreate reads
 * the order id from the launching Intent, sets up the list, and fetches the reason dictionary,
 * which is sorted by index and handed to DictListAdapter. Choosing the last row enables a
 * free-text box. Submit checks that a reason code is selected; cancelOrder then posts the order
 * id, the code and, when the box is enabled, its trimmed text. A successful cancel starts
 * Act_Main.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.DictListAdapter;
import com.norbenor.carrental.bean.DictListEntity;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;

import java.util.HashMap;

public class Act_CancelCause extends BaseActivity {
	private ImageView returnbtn;
	private TextView titlebar;
	private ListView listView;
	private EditText othercauseedit;//其他原因输入框
	private TextView submitbtn;//提交按钮
	private DictListAdapter adapter;

	/**
	 * Set from the launching Intent's "orderId" extra; initViews throws if the extras or that key
	 * are absent, so callers must supply it.
	 */
	private String orderId="";
	
	/**
	 * Returned from getDialog for the cancel request so the network layer can show it while that
	 * request runs; the dictionary request returns null instead.
	 */
	private LoadingDialog dialog;
	
	
	private void initViews(){
		Intent intent=getIntent();
		orderId=intent.getExtras().get("orderId").toString();
		
		dialog=new LoadingDialog(this, "正在取消订单");
		
		returnbtn=(ImageView) findViewById(R.id.top_title_back);
		titlebar=(TextView)findViewById(R.id.top_title_title);
		titlebar.setText("取消行程");
		
		listView=(ListView)findViewById(R.id.cancelcause_listview);
		othercauseedit=(EditText)findViewById(R.id.cancelcause_edittext);
		othercauseedit.setHint("其他原因");
		// Stays disabled until the last row is chosen; cancelOrder uses this enabled state to
		// decide whether to send otherReason.
		othercauseedit.setEnabled(false);
		submitbtn=(TextView)findViewById(R.id.cancelcause_submitbtn);
		adapter=new DictListAdapter(this);
		listView.setAdapter(adapter);	
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.w("vvvvvvvvvvdianji", position+"选择");
				// The adapter records the chosen position, and getSelectCode later turns it into
				// the code sent to the server.
				adapter.setIsSelected(position);
				//判断是否点击到其他原因,设置其他原因输入框工作状态
				if(position==parent.getCount()-1){
					othercauseedit.setEnabled(true);
					othercauseedit.setHint("请输入内容");
				}else{
					othercauseedit.setEnabled(false);	
					othercauseedit.setHint("其他原因");
				}				
			}
		});
		
		submitbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty code means no row has been chosen yet.
				if(TextUtils.isEmpty(adapter.getSelectCode())){
					Toast.makeText(Act_CancelCause.this, "请选择取消订单原因", Toast.LENGTH_SHORT).show();
				}else {
					cancelOrder();
				}
			}
		});
	}
	
	/**
	 * 请求服务器取消原因数据
	 */
	private void getDictData(){
		HashMap<String,String> dictparam=new HashMap<String,String>();
		dictparam.put("type","CancelOrderOptions");
		HttpRequestManager.postRequest("http://203.0.113.10/dict/list",dictparam, new NetWorkCallBack<DictListEntity>(DictListEntity.class) {

			@Override
			public void doFailure(int reason, String errorcode, String message) {
				Log.w("bbbbCancelCause", "Failed");
				Toast.makeText(Act_CancelCause.this, message, Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public Dialog getDialog() {
				return null;
			}

			@Override
			public void doSuccess(DictListEntity result) {
				Log.w("bbbbbCancelCause", "success");
				DictListEntity.Data.DictEntity[] list=result.getData().getDicts();
				
				// Exchange sort, ascending by getIndex: each pair i<j swaps when the earlier item
				// has the larger index. For indexes 3,1,2, i=0 gives 1,3,2 and i=1 gives 1,2,3.
				if(list.length>0){
					//排序
					int size=list.length;
					for(int i=0;i<size-1;i++){
						for(int j=i+1;j<size;j++){
							if(list[i].getIndex()>list[j].getIndex()){
								DictListEntity.Data.DictEntity mydict=list[i];
								list[i]=list[j];
								list[j]=mydict;
							}
						}
					}				
					//设置适配器数据
					adapter.addItems(list);
				}else{
					if(adapter.isEmpty()){
					}
				} 
			}
		});
	}
	
	/**
	 * 取消订单请求服务器
	 */
	private void cancelOrder(){
		HashMap<String,String> cancelorderparam=new HashMap<String,String>();
		cancelorderparam.put("userId", AccountManager.getInstance().getUserId());
		cancelorderparam.put("orderId", orderId);
		cancelorderparam.put("cancelType", adapter.getSelectCode());
		//选中其他原因时，带上输入的内容
		if(othercauseedit.isEnabled()){
			cancelorderparam.put("otherReason", othercauseedit.getText().toString().trim());
		}
		HttpRequestManager.postRequest("http://203.0.113.10/order/cancel", cancelorderparam, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
			@Override
			public void doFailure(int reason, String errorcode, String message) {
				Log.w("bbbbCancelOrder", "failed");
				Toast.makeText(Act_CancelCause.this, message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public Dialog getDialog() {
				return dialog;
			}

			@Override
			public void doSuccess(BaseEntity result) {
				Log.w("bbbbbCancelOrder", "success");
				// Shows the server's message, then starts Act_Main without finishing this screen.
				Toast.makeText(Act_CancelCause.this, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
				Intent mainIntent=new Intent(Act_CancelCause.this, Act_Main.class);
				startActivity(mainIntent);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancelcause_layout);
		// initViews must run before getDictData, because the request callbacks use adapter.
		initViews();
		getDictData();
	}
	
	/**
	 * Finishes without cancelling the order.
	 */
	public void onTitleViewClick(View v){
		this.finish();
	}
}
