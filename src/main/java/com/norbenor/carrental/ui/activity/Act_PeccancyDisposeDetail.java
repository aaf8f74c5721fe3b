/*
 * Shows the details of one traffic violation and lets the user either contact customer service or
 * pay the fees online. onCreate reads the violation id, builds the views, registers a WeChat pay
 * receiver and, when the id is non-empty, requests the detail. That request's success stores the
 * entity in peccancyData and calls bindData, which picks one layout method from the status, agent
 * flag, break fee and can-rent flag. Each layout sets actionType and, when it offers payment,
 * payAmount. The bottom button then contacts service or opens the pay-type dialog, whose choice
 * sends a pay request.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.bean.AlipayInfoEntity;
import com.norbenor.carrental.bean.DrivingLicensePicEntity;
import com.norbenor.carrental.bean.PeccancyDetailedEntity;
import com.norbenor.carrental.bean.WeixinpayInfoEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.ui.dialog.PayTypeDialog;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.PayManager;
import com.norbenor.carrental.utils.PayResult;
import com.norbenor.carrental.utils.ToastUtils;
import com.norbenor.carrental.utils.AccountManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Acts as its own click listener, pay-type listener and pay-result listener, so every callback
 * reads and writes the shared fields declared below.
 */
public class Act_PeccancyDisposeDetail extends BaseActivity implements View.OnClickListener, PayTypeDialog.OnPayTypeListener, PayManager.PayResultListener {
    private TextView driverPointView;   // 扣分分值
    private TextView fineFeeView;   // 罚款金额
    private TextView disposeStateView;  // 处理状态
    private TextView violDescView;
    private TextView plateView; // 车牌号
    private TextView carTypeView;   // 车型
    private TextView pickTimeView;  // 提车时间
    private TextView backTimeView;   // 还车时间
    private TextView peccancyTimeView;  // 违法时间
    private TextView placeView;

    private LinearLayout disposeLayout;
    private LinearLayout tipsLayout;
    private ImageView tipsImage;
    private TextView tipsTitleView;
    private TextView howDisposeButton;
    private TextView tipsContentView;
    private LinearLayout feeLayout;
    private RelativeLayout dealFeeLayout;   // 手续费
    private TextView dealFeeView;
    private RelativeLayout breakFeeLayout;
    private TextView breakFeeView;
    private TextView needPayFeeView;
    private TextView customerServiceButton;
    private LinearLayout agreementLayout;
    private TextView agreementButton;
    private TextView titleRightView;    // 行驶证

    /**
     * Null until the detail request succeeds; bindData and every layout method read it, so they
     * must only run after doSuccess has assigned it.
     */
    private PeccancyDetailedEntity.Data peccancyData = null;
    /**
     * Read from the violId intent extra in onCreate, so it is null when the extra is absent; it is
     * sent as the violId field in every request this screen makes.
     */
    private String violationId = "";
    /**
     * Decides what the bottom button does: 0 contacts customer service and 1 opens the pay-type
     * dialog. Each layout method overwrites it.
     */
    private int actionType = 0;
    /**
     * Set only by the layouts that offer payment; otherwise it stays at -1, and onPayTypeSelected
     * sends no request unless it is above zero.
     */
    private double payAmount = -1;

    /**
     * One loading dialog is shared by every request through its getDialog override.
     */
    private LoadingDialog loadingDialog = null;
    private PayManager payHelper;
    private PayTypeDialog payTypeDialog;

    private ScrollView contentScrollView;

    // 微信支付结果接收器
    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields the default 1, which no case matches, so the intent falls
            // through to the status-error toast.
            int errorCode = intent.getIntExtra("wx_errcode", 1);
            switch (errorCode) {
                case -2:
                    ToastUtils.show("您已取消支付");
                    break;
                case -1:
                    ToastUtils.show("支付失败");
                    break;
                case 0:
                    ToastUtils.show("支付成功");
                    // Only success closes the screen; cancel and failure leave it open, so the
                    // user can pick a pay type again.
                    finish();
                    break;
                default:
                    ToastUtils.show("支付状态错误，请刷新后查看");
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.peccancy_dispose);

        violationId = getIntent().getStringExtra("violId");

        // Views and the pay helpers must exist before loadDetail runs, because its success
        // callback writes straight into them.
        this.initViews();
        this.registerBroadcast();

        // With no violation id nothing is requested, and this code never makes contentScrollView
        // visible.
        if (!TextUtils.isEmpty(violationId)) {
            this.loadDetail();
        }
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.top_title_title);
        titleView.setText("处理违章");

        titleRightView = (TextView) findViewById(R.id.top_title_right);
        titleRightView.setText("车辆行驶证");

        // The pay helper reports Alipay results to onPayResult. The dialog reports the chosen pay
        // type to onPayTypeSelected.
        this.loadingDialog = new LoadingDialog(this);
        payHelper = new PayManager(this);
        this.payHelper.setPayResultListener(this);
        this.payTypeDialog = new PayTypeDialog(this);
        this.payTypeDialog.setOnPayTypeListener(this);

        contentScrollView = (ScrollView) findViewById(R.id.peccancy_dispose_totalViews);

        driverPointView = (TextView) findViewById(R.id.peccancy_dispose_driverPoint);
        fineFeeView = (TextView) findViewById(R.id.peccancy_dispose_fineFee);
        disposeStateView = (TextView) findViewById(R.id.peccancy_dispose_disposeState);
        violDescView = (TextView) findViewById(R.id.peccancy_dispose_violDesc);
        plateView = (TextView) findViewById(R.id.peccancy_dispose_lpn);
        carTypeView = (TextView) findViewById(R.id.peccancy_dispose_carTypeName);
        pickTimeView = (TextView) findViewById(R.id.peccancy_dispose_picktime);
        backTimeView = (TextView) findViewById(R.id.peccancy_dispose_backtime);
        peccancyTimeView = (TextView) findViewById(R.id.peccancy_dispose_peccancyTime);
        placeView = (TextView) findViewById(R.id.peccancy_dispose_place);

        disposeLayout = (LinearLayout) findViewById(R.id.peccancy_dispose_disposebg);
        tipsLayout = (LinearLayout) findViewById(R.id.peccancy_dispose_tipsbg);
        tipsImage = (ImageView) findViewById(R.id.peccancy_dispose_tipsImg);
        tipsTitleView = (TextView) findViewById(R.id.peccancy_dispose_tipsTitle);
        howDisposeButton = (TextView) findViewById(R.id.peccancy_dispose_howDisposeBtn);
        howDisposeButton.setOnClickListener(this);
        tipsContentView = (TextView) findViewById(R.id.peccancy_dispose_tipsContent);
        feeLayout = (LinearLayout) findViewById(R.id.peccancy_dispose_feeBg);
        dealFeeLayout = (RelativeLayout) findViewById(R.id.peccancy_dispose_dealFeeBg);
        dealFeeView = (TextView) findViewById(R.id.peccancy_dispose_dealFeeNum);
        breakFeeLayout = (RelativeLayout) findViewById(R.id.peccancy_dispose_breakFeeBg);
        breakFeeView = (TextView) findViewById(R.id.peccancy_dispose_breakFeeNum);
        needPayFeeView = (TextView) findViewById(R.id.peccancy_dispose_needPayFeeNum);
        customerServiceButton = (TextView) findViewById(R.id.peccancy_dispose_CustomerSserviceBtn);
        customerServiceButton.setOnClickListener(this);
        agreementLayout = (LinearLayout) findViewById(R.id.peccancy_dispose_agreementbg);
        agreementButton = (TextView) findViewById(R.id.peccancy_dispose_agreementbtn);
        agreementButton.setOnClickListener(this);
    }

    /**
     * Fills the fixed fields, then chooses the fee and tips layout. For example, status 0, agent
     * 1, break fee 0 and can-rent true lead to showDealFeePay, which sets payAmount to the deal
     * fee and actionType to 1.
     */
    private void bindData() {
        // Concatenation with an empty string turns these values into text before setText.
        driverPointView.setText(peccancyData.getDecDriverPoint() + "");
        fineFeeView.setText(peccancyData.getFineFee() + "");
        violDescView.setText(peccancyData.getViolDesc());
        plateView.setText(peccancyData.getLpn());
        carTypeView.setText(peccancyData.getCarModelName());
        pickTimeView.setText(peccancyData.getPickTime());
        backTimeView.setText(peccancyData.getBackTime());
        peccancyTimeView.setText(peccancyData.getViolDate());
        placeView.setText(peccancyData.getViolAddr());

        // For status 0, an isAgent of 1 selects the agent-handled pay layouts. Any other value
        // selects the self-handling layouts, which also show the license button in the title bar.
        switch (peccancyData.getDisposeStatus()) {  // 处理状态
            case 0: // 待处理
                disposeStateView.setText("待处理");
                if (peccancyData.getIsAgent() == 1) { // 代处理
                    titleRightView.setVisibility(View.GONE);
                    // The break fee is tested before canRent, so any positive break fee selects
                    // the break-fee layout whatever the can-rent flag says.
                    if (peccancyData.getBreakFee() > 0) {   // 有违约金
                        this.showBreakAndDealPay();
                    } else if (peccancyData.getCanRent()) { // 违章未暂停租车
                        this.showDealFeePay();
                    } else { // 违章暂停租车
                        this.showOverdueDealPay();
                    }
                } else {   // 自行处理
                    titleRightView.setVisibility(View.VISIBLE);
                    if (peccancyData.getBreakFee() > 0) {   // 有违约金
                        this.showStopRentWithBreakFee();
                    } else if (peccancyData.getCanRent()) { // 违章未暂停租车
                        this.showSelfDisposeTips();
                    }else { // 违章暂停租车
                        this.showOverdueWarning();
                    }
                }
                break;
            case 1: // 处理中
                disposeStateView.setText("处理中");
                this.showProcessing();
                break;
            case 2: // 已处理
                disposeStateView.setText("已处理");
                // A handled violation needs action only when a break fee exists and isPay is not
                // 1. Otherwise the dispose area and the bottom button are both hidden.
                if (peccancyData.getBreakFee() > 0) {   // 有违约金
                    if (peccancyData.getIsPay() == 1) { // 已支付违约金
                        disposeLayout.setVisibility(View.GONE);
                        customerServiceButton.setVisibility(View.GONE);
                    } else {    // 未支付违约金
                        this.showBreakFeePay();
                    }
                } else {    // 无违约金
                    disposeLayout.setVisibility(View.GONE);
                    customerServiceButton.setVisibility(View.GONE);
                }
                break;
            // An unknown status hides the button, so whatever actionType holds cannot be
            // triggered.
            default:
                disposeStateView.setText("---");
                disposeLayout.setVisibility(View.GONE);
                customerServiceButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * （未处理）有违约费        自行处理
     */
    private void showStopRentWithBreakFee() {
        // Like each layout method, this sets the visibility of every section it depends on, rather
        // than relying on the state left by the layout file.
        disposeLayout.setVisibility(View.VISIBLE);
        tipsLayout.setVisibility(View.VISIBLE);
        howDisposeButton.setVisibility(View.GONE);
        feeLayout.setVisibility(View.VISIBLE);
        dealFeeLayout.setVisibility(View.GONE);
        breakFeeLayout.setVisibility(View.VISIBLE);
        tipsImage.setImageResource(R.mipmap.peccancy_dispose_stopcar_img);
        tipsTitleView.setText("已暂停您的租车服务");
        tipsContentView.setText("违章违约天数" + peccancyData.getBreakDays() + "天，请尽快处理");
        breakFeeView.setText(peccancyData.getBreakFee() + "元");
        // The break fee is shown as due, but payAmount is left unchanged and actionType 0 makes
        // the button contact service, so no online payment is offered here.
        needPayFeeView.setText(peccancyData.getBreakFee() + "元");
        actionType = 0;
        customerServiceButton.setText("联系客服");
        customerServiceButton.setVisibility(View.VISIBLE);
        agreementLayout.setVisibility(View.GONE);
    }

    /**
     * （未处理）无违约费，未暂停租车    自行处理
     */
    private void showSelfDisposeTips() {
        disposeLayout.setVisibility(View.VISIBLE);
        tipsLayout.setVisibility(View.VISIBLE);
        howDisposeButton.setVisibility(View.VISIBLE);
        feeLayout.setVisibility(View.GONE);
        tipsImage.setImageResource(R.mipmap.peccancy_dispose_myself_img);
        tipsTitleView.setText("自行处理违章");
        // The deadline string from getStopRentTime is shown unformatted.
        tipsContentView.setText("请于" + peccancyData.getStopRentTime() + "之前自行处理");
        actionType = 0;
        customerServiceButton.setText("联系客服");
        customerServiceButton.setVisibility(View.VISIBLE);
        agreementLayout.setVisibility(View.GONE);
    }

    /**
     * （未处理）无违约费，已暂停租车    自行处理
     */
    private void showOverdueWarning() {
        disposeLayout.setVisibility(View.VISIBLE);
        tipsLayout.setVisibility(View.VISIBLE);
        howDisposeButton.setVisibility(View.GONE);
        feeLayout.setVisibility(View.GONE);
        tipsImage.setImageResource(R.mipmap.peccancy_dispose_stopcar_img);
        tipsTitleView.setText("已暂停您的租车服务");
        // The day count from getOccrBreakDays is only displayed; nothing here compares it against
        // a date.
        tipsContentView.setText("超过" + peccancyData.getOccrBreakDays() + "天未处理将产生违章违约金");
        actionType = 0;
        customerServiceButton.setText("联系客服");
        customerServiceButton.setVisibility(View.VISIBLE);
        agreementLayout.setVisibility(View.GONE);
    }


    /**
     * （未处理）有违约费，已暂停    代处理
     */
    private void showBreakAndDealPay() {
        disposeLayout.setVisibility(View.VISIBLE);
        tipsLayout.setVisibility(View.VISIBLE);
        howDisposeButton.setVisibility(View.GONE);
        feeLayout.setVisibility(View.VISIBLE);
        dealFeeLayout.setVisibility(View.VISIBLE);
        breakFeeLayout.setVisibility(View.VISIBLE);
        tipsImage.setImageResource(R.mipmap.peccancy_dispose_stopcar_img);
        tipsTitleView.setText("已暂停您的租车服务");
        tipsContentView.setText("违章违约天数" + peccancyData.getBreakDays() + "天，请尽快处理");
        dealFeeView.setText(peccancyData.getDealFee() + "元");
        breakFeeView.setText(peccancyData.getBreakFee() + "元");
        // The payable amount is the handling fee plus the break fee, for example 30 + 15 = 45.
        // This is the only layout that passes the amount through AppUtils.formatAmount for display;
        // the others print the getter value directly.
        payAmount = peccancyData.getDealFee() + peccancyData.getBreakFee();
        needPayFeeView.setText(AppUtils.formatAmount(payAmount) + "元");
        // actionType 1 together with a positive payAmount is what lets the pay dialog go on to
        // send a request.
        actionType = 1;
        customerServiceButton.setText("立即支付");
        customerServiceButton.setVisibility(View.VISIBLE);
        agreementLayout.setVisibility(View.VISIBLE);
    }


    /**
     * （未处理）无违约费，未暂停租车    代处理
     */
    private void showDealFeePay() {
        disposeLayout.setVisibility(View.VISIBLE);
        // No tips are shown in this case; only the handling-fee row, the total and the agreement
        // link appear.
        tipsLayout.setVisibility(View.GONE);
        howDisposeButton.setVisibility(View.GONE);
        feeLayout.setVisibility(View.VISIBLE);
        dealFeeLayout.setVisibility(View.VISIBLE);
        breakFeeLayout.setVisibility(View.GONE);
        dealFeeView.setText(peccancyData.getDealFee() + "元");
        // payAmount is the deal fee itself. A deal fee of 30 sends 30, which is formatted only
        // when the pay request is built.
        payAmount = peccancyData.getDealFee();
        needPayFeeView.setText(peccancyData.getDealFee() + "元");
        actionType = 1;
        customerServiceButton.setText("立即支付");
        customerServiceButton.setVisibility(View.VISIBLE);
        agreementLayout.setVisibility(View.VISIBLE);
    }

    /**
     * （未处理）无违约费，已暂停租车    代处理
     */
    private void showOverdueDealPay() {
        disposeLayout.setVisibility(View.VISIBLE);
        tipsLayout.setVisibility(View.VISIBLE);
        howDisposeButton.setVisibility(View.GONE);
        feeLayout.setVisibility(View.VISIBLE);
        dealFeeLayout.setVisibility(View.VISIBLE);
        breakFeeLayout.setVisibility(View.GONE);
        tipsImage.setImageResource(R.mipmap.peccancy_dispose_stopcar_img);
        tipsTitleView.setText("已暂停您的租车服务");
        tipsContentView.setText("超过" + peccancyData.getOccrBreakDays() + "天未处理将产生违章违约金");
        dealFeeView.setText(peccancyData.getDealFee() + "元");
        // Same amount rule as showDealFeePay; only the tips block differs.
        payAmount = peccancyData.getDealFee();
        needPayFeeView.setText(peccancyData.getDealFee() + "元");
        actionType = 1;
        customerServiceButton.setText("立即支付");
        customerServiceButton.setVisibility(View.VISIBLE);
        agreementLayout.setVisibility(View.VISIBLE);
    }

    /**
     * （已处理）有违约费，暂停租车，未支付
     */
    private void showBreakFeePay() {
        disposeLayout.setVisibility(View.VISIBLE);
        tipsLayout.setVisibility(View.VISIBLE);
        howDisposeButton.setVisibility(View.GONE);
        feeLayout.setVisibility(View.VISIBLE);
        dealFeeLayout.setVisibility(View.GONE);
        breakFeeLayout.setVisibility(View.VISIBLE);
        tipsImage.setImageResource(R.mipmap.peccancy_dispose_stopcar_img);
        tipsTitleView.setText("已暂停您的租车服务");
        tipsContentView.setText("违章违约天数" + peccancyData.getBreakDays() + "天，请及时处理");
        breakFeeView.setText(peccancyData.getBreakFee() + "元");
        // Only the break fee is due here, since the violation itself is already handled.
        payAmount = peccancyData.getBreakFee();
        needPayFeeView.setText(peccancyData.getBreakFee() + "元");
        actionType = 1;
        customerServiceButton.setText("立即支付");
        customerServiceButton.setVisibility(View.VISIBLE);
        agreementLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 处理中
     */
    private void showProcessing() {
        // While the violation is processing, the fee and tips area is hidden and the button only
        // contacts service.
        disposeLayout.setVisibility(View.GONE);
        actionType = 0;
        customerServiceButton.setText("联系客服");
        customerServiceButton.setVisibility(View.VISIBLE);
        agreementLayout.setVisibility(View.GONE);
    }

    /**
     * 请求违章详情
     */
    private void loadDetail() {
        HashMap<String, String> optionsMap = new HashMap<>();
        // The user id comes from the shared account singleton and is sent alongside the violation
        // id.
        optionsMap.put("userId", AccountManager.getInstance().getUserId());
        optionsMap.put("violId", violationId);

        HttpRequestManager.postRequest("https://app.rental.example/trafficViolation/detail", optionsMap, new NetWorkCallBack<PeccancyDetailedEntity>(PeccancyDetailedEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int errorType, String errorCode, final String errorMsg) {
                ToastUtils.show(errorMsg);
            }

            @Override
            public void doSuccess(PeccancyDetailedEntity response) {
                // A success with no data leaves the screen as it is. The scroll view is shown only
                // once data exists, just before binding.
                if(response.getData() != null) {
                    contentScrollView.setVisibility(View.VISIBLE);
                    peccancyData = response.getData();
                    bindData();
                }
            }
        });
    }

    /**
     * 支付宝支付请求
     */
    private void requestAlipay(double money) {
        HashMap<String, String> optionsMap = new HashMap<>();
        optionsMap.put("userId", AccountManager.getInstance().getUserId());
        optionsMap.put("violId", violationId);
        optionsMap.put("payType", "1");
        // payType "1" is sent for dialog code 1 and "2" for dialog code 2, in requestWeixinPay.
        // The amount is sent as text formatted by AppUtils.formatAmount.
        optionsMap.put("payAmount", AppUtils.formatAmount(money));

        HttpRequestManager.postRequest("https://app.rental.example/trafficViolation/onlinePay", optionsMap, new NetWorkCallBack<AlipayInfoEntity>(AlipayInfoEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int errorType, String errorCode, final String errorMsg) {
                ToastUtils.show(errorMsg);
            }

            @Override
            public void doSuccess(AlipayInfoEntity response) {
                // The server's Alipay order info goes to payHelper, and its outcome comes back
                // through onPayResult.
                payHelper.payByAlipay(response);
            }
        });
    }

    /**
     * 微信支付请求
     */
    private void requestWeixinPay(double money) {
        HashMap<String, String> optionsMap = new HashMap<>();
        optionsMap.put("userId", AccountManager.getInstance().getUserId());
        optionsMap.put("violId", violationId);
        optionsMap.put("payType", "2");
        // Same form as requestAlipay except for the pay type.
        optionsMap.put("payAmount", AppUtils.formatAmount(money));

        HttpRequestManager.postRequest("https://app.rental.example/trafficViolation/onlinePay", optionsMap, new NetWorkCallBack<WeixinpayInfoEntity>(WeixinpayInfoEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int errorType, String errorCode, final String errorMsg) {
                ToastUtils.show(errorMsg);
            }

            @Override
            public void doSuccess(WeixinpayInfoEntity response) {
                // The payment parameters from the response data go to payHelper. The WeChat
                // outcome is handled by wxPayReceiver through the local broadcast.
                payHelper.payByWeixin(response.getData().getPayParas(), 8);
            }
        });
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The action string must match the one the WeChat callback broadcasts, or no pay result
        // ever reaches this screen.
        IntentFilter mFilter = new IntentFilter("com.wxcallbak.Act_PeccancyDisposeDetail");
        localBroadcastManager.registerReceiver(wxPayReceiver, mFilter);
    }

    /**
     * Fetches the vehicle license picture for this violation and opens it in Act_DrivingLicense,
     * passing the url as an extra.
     */
    private void loadDrivingLicense() {
        HashMap<String, String> optionsMap = new HashMap<>();
        optionsMap.put("userId", AccountManager.getInstance().getUserId());
        optionsMap.put("violId", violationId);

        HttpRequestManager.postRequest("https://app.rental.example/trafficViolation/licensePic", optionsMap, new NetWorkCallBack<DrivingLicensePicEntity>(DrivingLicensePicEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int errorType, String errorCode, final String errorMsg) {
                ToastUtils.show(errorMsg);
            }

            @Override
            public void doSuccess(DrivingLicensePicEntity response) {
                // Each level is checked, so a missing body, missing data or empty url all fall
                // through to the toast.
                if (response != null && response.getData() != null && !TextUtils.isEmpty(response.getData().getVehiclePic())) {
                    Intent intent = new Intent(Act_PeccancyDisposeDetail.this, Act_DrivingLicense.class);
                    intent.putExtra("positivePageImgUrl", response.getData().getVehiclePic());
                    startActivity(intent);
                } else {
                    ToastUtils.show("未查询到行驶证图片，请联系客服");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxPayReceiver);
    }

    /**
     * Requests the license picture only when a violation id exists; the title button is visible
     * only in the self-handling layouts.
     */
    public void onTitleRightClick(View v) {
        if (!TextUtils.isEmpty(violationId)) {
            this.loadDrivingLicense();
        }
    }

    public void onTitleViewClick(View v) {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.peccancy_dispose_howDisposeBtn:   // 如何自行处理
                // Opens a fixed help page that explains self-handling in the web view screen,
                // passed under the key_url extra.
                Intent intent_webView = new Intent(this, Act_WebView.class);
                intent_webView.putExtra("key_url","https://app.rental.example/pages/brokeDesc.html");
                startActivity(intent_webView);
                break;
            case R.id.peccancy_dispose_CustomerSserviceBtn:
                // actionType comes from the last layout chosen in bindData. Before any data
                // arrives it is 0, so the button contacts service.
                switch (actionType) {
                    case 0:
                        AppUtils.contactService(Act_PeccancyDisposeDetail.this);
                        break;
                    case 1:
                        payTypeDialog.show();
                        break;
                }
                break;
            case R.id.peccancy_dispose_agreementbtn:
                // Reuses the same variable to open the payment agreement page in the web view.
                intent_webView = new Intent(this, Act_WebView.class);
                intent_webView.putExtra("key_url","https://app.rental.example/pages/payTCP.html");
                startActivity(intent_webView);
                break;
        }
    }

    @Override
    public void onPayTypeSelected(int payTypeCode) {
        // With payAmount at -1 or zero, no request is sent and no message is shown.
        if (payAmount > 0) {
            // Codes other than 1 and 2 are ignored without feedback.
            switch (payTypeCode) {
                case 1: // 支付宝
                    this.requestAlipay(payAmount);
                    break;
                case 2: // 微信
                    this.requestWeixinPay(payAmount);
                    break;
            }
        }
    }

    @Override
    public void onPayResult(PayResult payResult) {
        // Only this Alipay path reports through this method. The status codes are compared as
        // strings, so a null status takes the failure branch.
        String resultStatus = payResult.getResultStatus();

        // "9000"代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            ToastUtils.show("支付成功");
            this.finish();
        } else {
            // "8000"代表支付结果确认中
            if (TextUtils.equals(resultStatus, "8000")) {
                ToastUtils.show("支付结果确认中");
            } else {
                // "6001"为用户取消支付，其他值为支付失败
                if (TextUtils.equals(resultStatus, "6001")) {
                    ToastUtils.show("您已取消支付");
                } else {
                    ToastUtils.show("支付失败");
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reports resume and pause to the analytics agent in pairs, so time on this page is
        // counted.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
