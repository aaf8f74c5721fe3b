/*
 * Shows the current user's unpaid extra fees, lets them pay the summed amount through one of two
 * payment channels, and can switch to a list of past fee payments. Both lists come from POST
 * requests keyed by the user id. The pending-list success handler sums each entry's fee and break
 * fee into totalFee, and the pay button sends that sum as payAmount. The mode field decides which
 * list is visible and which loader a refresh runs, while requestHandle keeps the latest list
 * request so a mode switch can cancel it. Payment results arrive either through the PayManager
 * listener or through a local broadcast, and a success from either one closes the screen.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.ExtFeeHistoryAdapter;
import com.norbenor.carrental.adapter.WaitPayCostAdapter;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.LoadingHelper;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.bean.AlipayInfoEntity;
import com.norbenor.carrental.bean.WaitPayCostListEntity;
import com.norbenor.carrental.bean.WeixinpayInfoEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.MyListView;
import com.norbenor.carrental.utils.MyRadioGroup_Pay;
import com.norbenor.carrental.utils.SwipeRefreshListView;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.ListViewEmptyHelper;
import com.norbenor.carrental.utils.PayResult;
import com.norbenor.carrental.utils.PayManager;
import com.norbenor.carrental.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback.Cancelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the refresh target for LoadingHelper, the refresh and load-more target for the swipe
 * list, and the result listener for PayManager, so the callbacks below are driven by those
 * helpers.
 */
public class Act_WaitPayCost extends BaseActivity implements LoadingHelper.LoadingListener,SwipeRefreshListView.onScrollChangeListener,PayManager.PayResultListener {

    private TextView titleText;
    private TextView rightTitleText;

    private ScrollView waitPayScrollView;
    private LinearLayout waitPayLayout;
    private MyListView waitPayListView;
    private WaitPayCostAdapter waitPayAdapter;
    private TextView needPayFeeText;
    private MyRadioGroup_Pay payTypeGroup;
    private TextView payButton;
    private TextView agreementText;

    private SwipeRefreshListView historyListView;
    private ListView historyList;
    private ExtFeeHistoryAdapter historyAdapter;

    /**
     * It is also passed into each list request, and its refresh callback lands in onRefresh.
     */
    private LoadingHelper loadingHelper;            // 加载过程控制
    private ListViewEmptyHelper emptyViewHelper;

    private static final int MODE_WAIT=0;
    private static final int MODE_HISTORY=1;
    /**
     * Starts in MODE_WAIT and is changed only by onTitleRightClick; onRefresh reads it to pick
     * which loader to run.
     */
    private int mode=MODE_WAIT;

    private PayManager payManager;
    private LoadingDialog progressDialog = null;

    /**
     * Recomputed on every non-empty pending load, then formatted by AppUtils.formatAmount both for
     * display and for payAmount, so the shown and sent amounts use the same format.
     */
    private double totalFee = 0;

    /**
     * Only the two list requests are stored here; payment requests are not, so a mode switch never
     * cancels a payment call.
     */
    private Cancelable requestHandle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_waitpaycost);
        // Views, helpers and adapters must exist before the first load, because the request
        // callbacks write into them.
        initViews();
        registerBroadcast();
        loadWaitPayCost();
    }

    private void initViews() {
        titleText=(TextView)findViewById(R.id.top_title_title);
        titleText.setText("待缴费用");

        rightTitleText=(TextView)findViewById(R.id.top_title_right);
        rightTitleText.setText("历史缴费");
        rightTitleText.setVisibility(View.VISIBLE);

        progressDialog = new LoadingDialog(this);
        loadingHelper = new LoadingHelper(this,findViewById(R.id.loading_container));
        loadingHelper.setOnRefreshListener(this);
        emptyViewHelper=new ListViewEmptyHelper(this,findViewById(R.id.list_emptyview));

        waitPayScrollView=(ScrollView)findViewById(R.id.waitpaycost_totalbg);
        waitPayLayout=(LinearLayout)findViewById(R.id.waitpaycost_bg);
        waitPayListView=(MyListView)findViewById(R.id.waitpaycost_mylistview);
        waitPayListView.setFocusable(false);

        waitPayAdapter=new WaitPayCostAdapter(this);
        waitPayListView.setAdapter(waitPayAdapter);

        needPayFeeText=(TextView)findViewById(R.id.waitpaycost_needpayfee);

        payTypeGroup = (MyRadioGroup_Pay)findViewById(R.id.waitpaycost_myRadioGroup);
        // WxPay is preselected, so a tap on pay goes to payByWeixin unless the user picks another
        // channel.
        payTypeGroup.setChecked(MyRadioGroup_Pay.PayMode.WxPay);

        payButton = (TextView) findViewById(R.id.waitpaycost_paybtn);

        payManager = new PayManager(this);
        payManager.setPayResultListener(this);

        agreementText=(TextView)findViewById(R.id.waitpaycost_agreementbtn);

        historyListView=(SwipeRefreshListView)findViewById(R.id.waitpaycost_history_listView);
        historyListView.setOnScrollChangeListener(this);

        historyList=historyListView.getListView();
        // The empty header is added before setAdapter, which older ListView versions require; it
        // also shifts adapter positions by one in click positions.
        historyList.addHeaderView(new View(this));

        historyAdapter=new ExtFeeHistoryAdapter(this);
        historyList.setAdapter(historyAdapter);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any mode other than the two handled ones only shows a toast and sends no
                // request.
                switch (payTypeGroup.getCheckedMode()){
                    case AliPay:
                        payByAlipay();
                        break;
                    case WxPay:
                        payByWeixin();
                        break;
                    default:
                        ToastUtils.show("未获取到支付方式，请重新选择。");
                        break;
                }

            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent agreementIntent=new Intent(Act_WaitPayCost.this,Act_WebView.class);
                // The agreement page address is passed to Act_WebView under the key_url extra.
                agreementIntent.putExtra("key_url","https://app.carhire.example/pages/payTCP.html");
                startActivity(agreementIntent);
            }
        });
    }

    /**
     * Hides both helper views and stops any list request still running before toggling mode. In
     * MODE_WAIT a tap moves to history and starts the swipe list's refresh; in MODE_HISTORY it
     * moves back and reloads the pending fees.
     */
    public void onTitleRightClick(View view){
        emptyViewHelper.hide();
        loadingHelper.hide();
        if(requestHandle!=null){
            // The request is cancelled only while still active, but the handle is cleared either
            // way so a later tap never touches a finished request.
            if(!requestHandle.isCancelled()) {
                requestHandle.cancel();
                historyListView.onRefreshFinish();
                progressDialog.dismiss();
            }
            requestHandle=null;
        }

        if(mode==MODE_WAIT){
            titleText.setText("历史缴费");
            rightTitleText.setText("待缴费用");
            // Both adapters are emptied on either switch, so the newly shown view starts without
            // stale rows.
            waitPayAdapter.clearData();
            historyAdapter.clearData();
            mode=MODE_HISTORY;
            waitPayScrollView.setVisibility(View.GONE);
            // waitPayLayout is made visible again only by a non-empty pending load.
            waitPayLayout.setVisibility(View.GONE);
            historyListView.setVisibility(View.VISIBLE);
            historyListView.refresh();
        }else if(mode==MODE_HISTORY){
            titleText.setText("待缴费用");
            rightTitleText.setText("历史缴费");
            waitPayAdapter.clearData();
            historyAdapter.clearData();
            mode=MODE_WAIT;
            historyListView.setVisibility(View.GONE);
            waitPayScrollView.setVisibility(View.VISIBLE);
            loadWaitPayCost();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver instance that registerBroadcast registered in onCreate,
        // since it is held in a field.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
    }

    private void loadWaitPayCost() {

        Map<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        // The handle is stored so onTitleRightClick can cancel this request if the user switches
        // mode before it returns.
        requestHandle=HttpRequestManager.postRequest(loadingHelper,"https://app.carhire.example/extFee/get", params, new NetWorkCallBack<WaitPayCostListEntity>(WaitPayCostListEntity.class) {
            @Override
            public Dialog getDialog() {
                return progressDialog;
            }

            @Override
            public void doFailure(int reason,  String errorCode, String desc) {
                loadingHelper.hide();
                ToastUtils.show(desc);
            }

            @Override
            public void doSuccess(WaitPayCostListEntity waitPayCostListEntity) {
                loadingHelper.hide();
                // Clearing first keeps repeated loads from duplicating rows.
                waitPayAdapter.clearData();
                List<WaitPayCostListEntity.Data.WaitPayCostEntity> waitPayCostList=waitPayCostListEntity.getData().getExtFeeList();
                if(waitPayCostList.size()>0) {
                    emptyViewHelper.hide();
                    waitPayAdapter.addItems(waitPayCostList);
                    // For example, entries (fee 100, breakFee 20) and (fee 50, breakFee 0) give
                    // totalFee 170, which is formatted and shown with the currency suffix.
                    totalFee = 0;
                    for(int i=0;i<waitPayCostList.size();i++){
                        totalFee+=waitPayCostList.get(i).getFee();
                        totalFee+=waitPayCostList.get(i).getBreakFee();
                    }

                    needPayFeeText.setText(AppUtils.formatAmount(totalFee) + "元");
                    waitPayLayout.setVisibility(View.VISIBLE);
                }else {
                    emptyViewHelper.show();
                }
            }
        });
    }

    private void loadHistory(){

        Map<String,String> params=new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        requestHandle=HttpRequestManager.postRequest(loadingHelper, "https://app.carhire.example/extFee/history",params, new NetWorkCallBack<WaitPayCostListEntity>(WaitPayCostListEntity.class) {

            @Override
            public Dialog getDialog() {
                // Returns null instead of progressDialog, so the history load uses no blocking
                // dialog.
                return null;
            }

            @Override
            public void doFailure(int reason, String errorCode, String desc) {
                loadingHelper.hide();
                historyListView.onRefreshFinish();
                ToastUtils.show(desc);
            }

            @Override
            public void doSuccess(WaitPayCostListEntity waitPayCostListEntity) {
                loadingHelper.hide();
                List<WaitPayCostListEntity.Data.WaitPayCostEntity> waitPayCostList=waitPayCostListEntity.getData().getExtFeeList();
                if(waitPayCostList.size()>0) {
                    emptyViewHelper.hide();
                    // History rows are appended, then the list is told no further data exists,
                    // matching the empty onLoadMoreData.
                    historyAdapter.addItems(waitPayCostList);
                    historyListView.onRefreshFinish(true,"没有更多了");
                }else {
                    // The empty view appears only when no rows are already present, so an empty
                    // response never hides rows the list already shows.
                    if(historyAdapter.isEmpty()) {
                        emptyViewHelper.show();
                    }
                    historyListView.onRefreshFinish();
                }
            }
        });
    }


    private void registerBroadcast(){
        LocalBroadcastManager localBroadcastManager=LocalBroadcastManager.getInstance(this);
        // The action string must match the one used by whatever sends the payment broadcast, or
        // payResultReceiver never fires.
        IntentFilter intentFilter=new IntentFilter("com.wxcallbak.Act_WaitPayCost");
        localBroadcastManager.registerReceiver(payResultReceiver, intentFilter);
    }

    private void payByAlipay(){
        Map<String,String> params=new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        // payType "1" here and "2" in payByWeixin tell the server which channel to prepare, with
        // the amount taken from the last computed totalFee.
        params.put("payType","1");
        params.put("payAmount", AppUtils.formatAmount(totalFee));
        HttpRequestManager.postRequest("https://app.carhire.example/extFee/onlinePay", params, new NetWorkCallBack<AlipayInfoEntity>(AlipayInfoEntity.class) {
            @Override
            public Dialog getDialog() {
                return progressDialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String desc) {
                ToastUtils.show(desc);
            }

            @Override
            public void doSuccess(AlipayInfoEntity alipayInfoEntity) {
                // The server's payment info goes to PayManager, and its outcome comes back through
                // onPayResult.
                payManager.payByAlipay(alipayInfoEntity);
            }
        });
    }

    private void payByWeixin(){

        Map<String,String> params=new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("payType","2");
        params.put("payAmount", AppUtils.formatAmount(totalFee));
        HttpRequestManager.postRequest("https://app.carhire.example/extFee/onlinePay", params, new NetWorkCallBack<WeixinpayInfoEntity>(WeixinpayInfoEntity.class) {
            @Override
            public Dialog getDialog() {
                return progressDialog;
            }

            @Override
            public void doFailure(int reason,  String errorCode, String desc) {
                ToastUtils.show(desc);
            }

            @Override
            public void doSuccess(WeixinpayInfoEntity weixinpayInfoEntity) {
                // Only the pay parameters from the response data are handed on, together with the
                // fixed argument 3.
                payManager.payByWeixin(weixinpayInfoEntity.getData().getPayParas(), 3);
            }
        });
    }

    @Override
    public void onRefresh() {
        if(mode==MODE_WAIT) {
            waitPayAdapter.clearData();
            loadWaitPayCost();
        }else if(mode==MODE_HISTORY) {
            historyListView.onRefresh();
        }
    }

    @Override
    public void onRefreshData() {
        historyAdapter.clearData();
        loadHistory();
    }

    @Override
    public void onLoadMoreData() {
    }

    public void onTitleViewClick(View view){
        this.finish();
    }

    @Override
    public void onPayResult(PayResult payResult) {
        String resultStatus = payResult.getResultStatus();

        // Only "9000" closes the screen. "8000" and "6001" get their own toasts, and any other
        // value, including null, which TextUtils.equals treats as unequal, falls through to the
        // failure toast.
        if (TextUtils.equals(resultStatus, "9000")) {
            ToastUtils.show("支付成功");
            this.finish();
        } else {
            if (TextUtils.equals(resultStatus, "8000")) {
                ToastUtils.show("支付结果确认中");
            }else if(TextUtils.equals(resultStatus,"6001")){
                ToastUtils.show("您已取消支付");
            } else {
                ToastUtils.show("支付失败");
            }
        }
    }

    private BroadcastReceiver payResultReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 1, which hits the default branch; only 0 closes the
            // screen, while -1 and -2 just show a toast and leave the user here.
            int payResult=intent.getIntExtra("wx_errcode",1);
            switch (payResult){
                case 0:
                    ToastUtils.show("支付成功");
                    Act_WaitPayCost.this.finish();
                    break;
                case -1:
                    ToastUtils.show("支付失败");
                    break;
                case -2:
                    ToastUtils.show("您已取消支付");
                    break;
                default:
                    ToastUtils.show("支付状态错误，请刷新后查看");
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The analytics session calls are paired here and in onPause so each visible period is
        // counted.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
