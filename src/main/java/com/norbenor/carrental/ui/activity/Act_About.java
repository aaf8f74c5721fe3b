/*
 * Shows the About screen. Each row opens feedback, help, the user agreement web page or the
 * about-us screen, clears the image memory cache, checks for updates, or logs out. The update
 * check posts the app type and version code to a server endpoint. The parsed UpdateAppEntity
 * decides between a "new version" dialog, whose confirm button passes the download URL to
 * ApplicationUpdateController, and an "up to date" dialog. Logout clears account state and search
 * history, then starts Act_Main as the only Activity of a new task. The version text comes from
 * the package manager, with a fixed message when the lookup fails.
 */
package com.norbenor.carrental.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.NorbeNorShareApplication;
import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.UpdateAppEntity;
import com.norbenor.carrental.control.ApplicationUpdateController;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;

import java.util.HashMap;

import org.xutils.x;

public class Act_About extends BaseActivity implements View.OnClickListener {

	private ImageView returnbtn;
	private TextView titlebar;

	private RelativeLayout feedbackbtn;
	private RelativeLayout usehelpbtn;
	private RelativeLayout useragreementbtn;
	private RelativeLayout clearcachebtn;
	private RelativeLayout checkupdatebtn;
	private RelativeLayout aboutminebtn;
	private TextView logoutbtn;

	private TextView versionnum;
	private TextView cachetext;

	private Dialog dialog;

	/**
	 * Looks up views in the inflated layout, so it must run after setContentView.
	 */
	private void initViews(){
		returnbtn = (ImageView)findViewById(R.id.top_title_back);
		titlebar = (TextView) findViewById(R.id.top_title_title);
		titlebar.setText("关于");

		feedbackbtn = (RelativeLayout)findViewById(R.id.about_feedbackbg);
		feedbackbtn.setOnClickListener(this);
		usehelpbtn = (RelativeLayout)findViewById(R.id.about_usehelpbg);
		usehelpbtn.setOnClickListener(this);
		useragreementbtn = (RelativeLayout)findViewById(R.id.about_useragreementbg);
		useragreementbtn.setOnClickListener(this);
		clearcachebtn = (RelativeLayout)findViewById(R.id.about_clearcachebg);
		clearcachebtn.setOnClickListener(this);
		cachetext = (TextView)findViewById(R.id.about_cachetext);

		checkupdatebtn = (RelativeLayout)findViewById(R.id.about_checkupdatebg);
		checkupdatebtn.setOnClickListener(this);
		versionnum = (TextView)findViewById(R.id.about_versionmum);
		aboutminebtn = (RelativeLayout)findViewById(R.id.about_aboutminebg);
		aboutminebtn.setOnClickListener(this);
		logoutbtn = (TextView)findViewById(R.id.about_quitlogin);
		logoutbtn.setOnClickListener(this);


		dialog = new LoadingDialog(this,"正在退出");

		// Shows the package's versionName, or the fallback text from getAppInfo if the lookup
		// throws.
		versionnum.setText(getAppInfo());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutlayout);

		// Called after setContentView, otherwise findViewById would return null and initViews
		// would throw on the first setText or listener.
		initViews();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id, and ids not listed are ignored.
		switch (v.getId()){
			case R.id.about_feedbackbg:
				// JumpActControl picks the destination from the string name, with no extras
				// passed.
				JumpActControl.jumpActivity(Act_About.this,"ActFeedback",null);
				break;
			case R.id.about_usehelpbg:
				JumpActControl.jumpActivity(Act_About.this,"ActUsehelp",null);
				break;
			case R.id.about_useragreementbg:
			{
				Intent intent = new Intent(this,Act_WebView.class);
				// Act_WebView receives the page to load through the "key_url" extra.
				intent.putExtra("key_url","http://app.carrental.example/protocol.html");
				startActivity(intent);
			}
				break;
			case R.id.about_clearcachebg:
				//清理图片内存缓存
				x.image().clearMemCache();
				// The toast appears right after the call, since clearMemCache does not report a
				// result here.
				Toast.makeText(Act_About.this,"清理成功",Toast.LENGTH_SHORT).show();
				break;
			case R.id.about_checkupdatebg:
				//checkupdate
				checkupdate();
				break;
			case R.id.about_aboutminebg:
			{
				 Intent aboutusintent = new Intent(this,Act_AboutUS.class);
				 startActivity(aboutusintent);
			}
				break;
			case R.id.about_quitlogin:
				// Account data and search history are cleared before the navigation, so the new
				// Act_Main starts logged out.
				AccountManager.getInstance().logout();
				AccountManager.getInstance().clearSearchHistory();
				Intent intent = new Intent(this,Act_Main.class);
				// CLEAR_TASK with NEW_TASK removes every Activity in the task and starts Act_Main
				// as the new root.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
		}

	}

	/**
	 * Receives the clicked view and closes this screen.
	 */
	public void onTitleViewClick(View view) {
		this.finish();
	}
	//get appinfo
	private String getAppInfo(){
		// Kept when getPackageInfo throws, because the catch block leaves it unchanged.
		String versionname = "暂未获取到版本号";
		try{
			String pkName = this.getPackageName();
			versionname = this.getPackageManager().getPackageInfo(pkName,0).versionName;
		}
		catch (Exception e){
		}
		return versionname;
	}

	//check update
	private void checkupdate(){
		HashMap<String,String> params = new HashMap<String, String>();
		// The app type is sent as the string "2", and the version code is converted to a string
		// with String.valueOf.
		params.put("appType","2");
		params.put("buildVersion",String.valueOf(NorbeNorShareApplication.getVersionCode()));
		String url ="https://203.0.113.10/app/check";

		// The class token lets the callback parse the response into UpdateAppEntity before
		// doSuccess runs.
		HttpRequestManager.postRequest(url, params, new NetWorkCallBack<UpdateAppEntity>(UpdateAppEntity.class) {
			@Override
			public void doFailure(int reason, String errorCode, String message) {
				// A toast is the only feedback on failure, and the reason and error codes are not
				// shown.
				Toast.makeText(Act_About.this,"检查更新失败",Toast.LENGTH_SHORT).show();
			}
			@Override
			public void doSuccess(UpdateAppEntity u) {
				// The server's isUpdate flag selects between the update prompt and the up-to-date
				// notice.
				if(u.getData().getIsUpdate()){
					//提示有新版本
					AlertDialog alertDialog = new AlertDialog.Builder(Act_About.this)
							.setTitle("发现新版本")
							.setMessage("更新版本" + u.getData().getApp().getVersionName() )
							.setPositiveButton("更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The download URL from the response is handed to the update
									// controller when the user confirms.
									ApplicationUpdateController.getInstance().update(u.getData().getApp().getUrl());
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.create();
					alertDialog.show();
				}else{
					//show your current verison is the lest
					AlertDialog alertDialog = new AlertDialog.Builder(Act_About.this)
							.setMessage("该版本已是最新版本。")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.create();
					alertDialog.show();
				}
				}

			@Override
			public Dialog getDialog() {
				// Supplies no dialog for this request.
				return null;
			}
		});
	}
}
