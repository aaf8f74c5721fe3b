/*
 * Shows the promotion list fetched from the server and routes a tap on an entry by its androidUrl.
 * A value starting with "http" opens in Act_WebView. The codes "1" to "3" open the member package,
 * coupon and recharge screens when a user is logged in, and the login screen otherwise. Code "4"
 * opens the share page. The loading helper is handed to each request and its refresh action calls
 * onRefresh, which repeats the same request.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.ActivityCenterAdapter;
import com.norbenor.carrental.bean.ActivityCenterListEntity;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.LoadingHelper;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.Constans;
import com.norbenor.carrental.utils.ListViewEmptyHelper;
import com.norbenor.carrental.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 活动中心页面
 */
public class Act_ActivityCenter extends BaseActivity implements LoadingHelper.LoadingListener {

    private ActivityCenterAdapter adapter;
    private ListView listView;

    /**
     * Shown only when a successful response is empty and nothing is listed yet, and hidden again
     * as soon as items arrive.
     */
    private ListViewEmptyHelper emptyView;
    /**
     * Handed to the request call and hidden on both success and failure; this screen is its
     * refresh listener.
     */
    private LoadingHelper loadingView;
    private LoadingDialog progressDialog;//页面progressDialog

    private void initViews() {
        ((TextView)findViewById(R.id.top_title_title)).setText("活动中心");
        listView = (ListView)findViewById(R.id.activitycenter_listview);

        progressDialog = new LoadingDialog(this);
        loadingView = new LoadingHelper(this, findViewById(R.id.loading_container));
        loadingView.setOnRefreshListener(this);

        emptyView = new ListViewEmptyHelper(this, findViewById(R.id.list_emptyview));
        emptyView.hide();

        adapter = new ActivityCenterAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter items are expected to be ActivityCenterEntity objects, since they are
                // cast to that type here.
                ActivityCenterListEntity.Data.ActivityCenterEntity entity = (ActivityCenterListEntity.Data.ActivityCenterEntity)adapter.getItem(position);
                String androidUrl = entity.getAndroidUrl();
                // The tap is ignored for an entry without a link.
                if(TextUtils.isEmpty(androidUrl)) {
                    return;
                }

                // Matches both http and https links; anything else is treated as a numeric code
                // below.
                if(androidUrl.startsWith("http")) {
                    Intent intent = new Intent(Act_ActivityCenter.this, Act_WebView.class);
                    intent.putExtra("key_url", androidUrl);
                    startActivity(intent);
                } else {
                    // Codes other than "1" to "4" match no case and do nothing.
                    switch (androidUrl) {
                        case "1":
                            //app_url类型为1时，跳至会员套餐页面
                            if (AccountManager.getInstance().isLogined()) {
                                // Screens are opened by string key through JumpActControl, and
                                // "LoginActivityByMainActivity" is the key every branch uses for
                                // login.
                                JumpActControl.jumpActivity(Act_ActivityCenter.this, "ActMemPackage", null);
                            } else {
                                JumpActControl.jumpActivity(Act_ActivityCenter.this, "LoginActivityByMainActivity", null);
                            }

                            break;
                        case "2":
                            //app_url类型为2时，跳至卡券页面
                            if (AccountManager.getInstance().isLogined()) {
                                Intent couponIntent = new Intent(Act_ActivityCenter.this, Act_WebView.class);
                                couponIntent.putExtra("key_url", "https://app.carrental.example/pages/card/myCard.html");
                                startActivity(couponIntent);
                            } else {
                                JumpActControl.jumpActivity(Act_ActivityCenter.this, "LoginActivityByMainActivity", null);
                            }
                            break;
                        case "3":
                            //app_url为3时，跳至充值页面
                            if (AccountManager.getInstance().isLogined()) {
                                JumpActControl.jumpActivity(Act_ActivityCenter.this, "ActRechasrge", null);
                            } else {
                                JumpActControl.jumpActivity(Act_ActivityCenter.this, "LoginActivityByMainActivity", null);
                            }
                            break;
                        case "4":
                            //app_url为4时，跳转至分享活动
                            Intent shareIntent = new Intent(Act_ActivityCenter.this, Act_WebView.class);
                            shareIntent.putExtra("key_url", "https://app.carrental.example/pages/share/appShare.html");
                            startActivity(shareIntent);
                            break;
                    }
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activitycenter_layout);

        initViews();

        loadActivities();
    }

    private void loadActivities() {
        // The list is requested for this user and this area, with the area taken from
        // Constans.AREACODE.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId",AccountManager.getInstance().getUserId());
        params.put("gdCode",Constans.AREACODE);

        HttpRequestManager.postRequest(loadingView, "https://app.carrental.example/activeCenter/list", params, new NetWorkCallBack<ActivityCenterListEntity>(ActivityCenterListEntity.class) {
            @Override
            public Dialog getDialog() {
                return progressDialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String message) {
                // The server's message is shown as a toast, and the list keeps whatever it already
                // had.
                ToastUtils.show(message);
                loadingView.hide();
            }

            @Override
            public void doSuccess(ActivityCenterListEntity response) {
                loadingView.hide();
                // Assumes getData() and the list are non-null in every success response.
                List<ActivityCenterListEntity.Data.ActivityCenterEntity> list = response.getData().getActiveCenterList();
                // Example: a first load returning 3 entries adds them and hides the empty view. A
                // later refresh returning 0 leaves those 3 entries, and the empty view stays
                // hidden.
                if(list.size() > 0) {
                    emptyView.hide();
                    adapter.addItems(list);
                } else {
                    if(adapter.isEmpty()) {
                        emptyView.show();
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Repeats the same request, and its results go to adapter.addItems just as on the first
        // load.
        loadActivities();
    }

    public void onTitleViewClick(View v){
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking needs onResume and onPause reported as a pair, so each call
        // sits in its matching lifecycle callback.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
