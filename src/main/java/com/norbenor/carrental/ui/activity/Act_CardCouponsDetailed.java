/*
 * Shows one card for sale and handles buying it. onCreate takes the Parcelable entry from the
 * launching Intent, fills the labels, and registers a local broadcast receiver for WeChat Pay
 * results; onDestroy unregisters it. The pay button opens a pay-type dialog. The chosen type sends
 * a POST with userId and cardId to fetch payment parameters, and PayManager uses them to start
 * Alipay or WeChat Pay. Alipay results come back through onPayResult and WeChat results through
 * the broadcast. A success from either runs handlePaySuccess, which checks the payment through
 * AccountManager and then closes this screen and any open Act_CardCoupons_NoPay.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.AlipayInfoEntity;
import com.norbenor.carrental.bean.CardCouponsListEntity;
import com.norbenor.carrental.bean.WeixinpayInfoEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.ui.dialog.PayTypeDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.PayManager;
import com.norbenor.carrental.utils.PayResult;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class Act_CardCouponsDetailed extends BaseActivity implements PayTypeDialog.OnPayTypeListener, PayManager.PayResultListener {

    private ImageView backButton;
    private TextView titleView;

    private TextView nameView, moneyView, validTimeView, dayFreeTimesView, onceTimeLongView, areaNameView;
    private TextView payButton, agreementButton;

    private LoadingDialog loadingDialog;

    private RelativeLayout totalView;

    private PayTypeDialog payDialog;
    private PayManager payManager;

    private CardCouponsListEntity.Data.CardCouponsEntity cardCoupon = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardcoupons_detailed);

        // getParcelable rebuilds the entry through its CREATOR. A missing extra leaves cardCoupon
        // null.
        cardCoupon = getIntent().getExtras().getParcelable("cardCouponsEntity");
        initViews();

        // bindCardInfo is the only shown place that makes totalView visible. Without a card, that
        // block keeps the visibility set in the layout.
        if (cardCoupon != null) {
            bindCardInfo();
        }
        // Registered here and unregistered in onDestroy, so the receiver lives as long as this
        // activity instance.
        registerPayReceiver();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.top_title_back);

        titleView = (TextView) findViewById(R.id.top_title_title);
        titleView.setText("出行卡");

        totalView = (RelativeLayout) findViewById(R.id.cardcoupons_detailed_rela_totalView);
        loadingDialog = new LoadingDialog(this);

        nameView = (TextView) findViewById(R.id.cardcoupons_detailed_name);
        moneyView = (TextView) findViewById(R.id.cardcoupons_detailed_moneynum);
        validTimeView = (TextView) findViewById(R.id.cardcoupons_detailed_validtime);
        dayFreeTimesView = (TextView) findViewById(R.id.cardcoupons_detailed_dayFreeTimes);
        onceTimeLongView = (TextView) findViewById(R.id.cardcoupons_detailed_onceTimeLong);

        areaNameView = (TextView) findViewById(R.id.cardcoupons_detailed_AreaName);

        payButton = (TextView) findViewById(R.id.cardcoupons_detailed_paybtn);
        agreementButton = (TextView) findViewById(R.id.cardcoupons_detailed_agreementbtn);
        // The activity listens to both the dialog and PayManager, so onPayTypeSelected and
        // onPayResult are where control returns to this class.
        payDialog = new PayTypeDialog(this);
        payDialog.setOnPayTypeListener(this);
        payManager = new PayManager(this);
        payManager.setPayResultListener(this);
        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payDialog.show();
            }
        });
        agreementButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the agreement page in the in-app web view, passing its address through the
                // key_url extra.
                Intent intent = new Intent(Act_CardCouponsDetailed.this, Act_WebView.class);
                intent.putExtra("key_url", "http://app.carrental.example/pages/payTCP.html");
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the LocalBroadcastManager singleton would keep the anonymous receiver, and
        // through it the finished activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
    }

    /**
     * 绑定出行卡数据
     */
    private void bindCardInfo() {
        nameView.setText(cardCoupon.getCardName());
        // Appending "" prints the double in Java's default format, so an amount of 100 shows as
        // "100.0".
        moneyView.setText(cardCoupon.getCardAmount() + "");
        areaNameView.setText(cardCoupon.getAreaName() + "使用");
        // validUnit 1, 2 and 3 select days, months or years. For example, unit 2 with validNum 6
        // shows "6个月". Any other unit shows "---".
        switch (cardCoupon.getValidUnit()) {
            case 1:
                validTimeView.setText(cardCoupon.getValidNum() + "天");
                break;
            case 2:
                validTimeView.setText(cardCoupon.getValidNum() + "个月");
                break;
            case 3:
                validTimeView.setText(cardCoupon.getValidNum() + "年");
                break;
            default:
                validTimeView.setText("---");
                break;
        }
        // cardNum becomes the number of rentals and useTime the free minutes per rental; for
        // example, 3 and 30 give "3次专享租车" and "每次享30分钟免费时长".
        dayFreeTimesView.setText(cardCoupon.getCardNum() + "次专享租车");
        onceTimeLongView.setText("每次享" + cardCoupon.getUseTime() + "分钟免费时长");

        // The block is shown only after every label has been filled.
        totalView.setVisibility(View.VISIBLE);
    }

    public void onTitleViewClick(View view) {
        finish();
    }

    /**
     * 支付返回接收器
     */
    private BroadcastReceiver payResultReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing wx_errcode defaults to 1, which matches no case, so it falls through to
            // the status-error toast.
            int wxErrCode = intent.getIntExtra("wx_errcode", 1);
            switch (wxErrCode) {
                case 0:// 成功
                    // On success the payment check starts before the toast. The screen closes only
                    // when that check answers.
                    handlePaySuccess();
                    Toast.makeText(Act_CardCouponsDetailed.this, "支付成功", Toast.LENGTH_SHORT).show();
                    break;
                case -1:// 失败
                    Toast.makeText(Act_CardCouponsDetailed.this, "支付失败", Toast.LENGTH_SHORT).show();
                    break;
                case -2:// 取消
                    Toast.makeText(Act_CardCouponsDetailed.this, "您已取消支付", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(Act_CardCouponsDetailed.this, "支付状态错误，请刷新后查看", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void registerPayReceiver() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        // Only broadcasts with exactly this action string reach the receiver, so whatever sends
        // WeChat results must use the same string.
        IntentFilter intentFilter=new IntentFilter("com.wxcallbak.Act_CardCouponsDetailed");
        lbm.registerReceiver(payResultReceiver,intentFilter);
    }

    /**
     * 发起支付宝支付
     * 查找后台参数
     */
    private void requestAlipayInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("cardId", cardCoupon.getCardId() + "");
        // Unlike the list screen's request, this call passes no loading container; only the dialog
        // from getDialog is supplied.
        HttpRequestManager.postRequest("http://app.carrental.example/card/alipay", params, new NetWorkCallBack<AlipayInfoEntity>(AlipayInfoEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int failureType, String failureCode, String errorMsg) {
                Toast.makeText(Act_CardCouponsDetailed.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(AlipayInfoEntity entity) {
                // The whole parsed response goes to PayManager. The outcome comes back later
                // through onPayResult, since this activity is PayManager's result listener.
                payManager.payByAlipay(entity);
            }
        });
    }

    /**
     * 发起微信支付
     */
    private void requestWechatPayInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("cardId", cardCoupon.getCardId() + "");
        HttpRequestManager.postRequest("http://app.carrental.example/card/wxpay", params, new NetWorkCallBack<WeixinpayInfoEntity>(WeixinpayInfoEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int failureType, String failureCode, String errorMsg) {
                Toast.makeText(Act_CardCouponsDetailed.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(WeixinpayInfoEntity entity) {
                // Only the pay parameters are passed on. The receiver reads a wx_errcode extra, so
                // the WeChat outcome is expected through payResultReceiver rather than
                // onPayResult.
                payManager.payByWeixin(entity.getData().getPayParas(), 7);
            }
        });
    }

    @Override
    public void onPayTypeSelected(int payType) {
        // Any pay type other than these two does nothing.
        if (payType == PayTypeDialog.PAY_TYPE_ALIPAY) {
            requestAlipayInfo();
        } else if (payType == PayTypeDialog.PAY_TYPE_WEIXIN) {
            requestWechatPayInfo();
        }
    }

    /**
     * 支付宝结果回调
     */
    @Override
    public void onPayResult(PayResult payResult) {
        String resultStatus = payResult.getResultStatus();
        // Only the success code starts the payment check. "Confirming" and "cancelled" only show a
        // message and leave the screen open.
        if (TextUtils.equals(resultStatus, "9000")) {// 支付成功
            handlePaySuccess();
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.equals(resultStatus, "8000")) {// 支付结果确认中
                Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(resultStatus, "6001")) {// 支付取消
                Toast.makeText(this, "您已取消支付", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 支付回调成功后
     */
    private void handlePaySuccess() {
        // Both outcomes of the check close the same screens, so the user leaves the purchase flow
        // whether or not the payment is confirmed. The null check covers the case where no
        // Act_CardCoupons_NoPay is open.
        AccountManager.getInstance().checkPayResult(this, loadingDialog, new AccountManager.PayResultListener() {
            @Override
            public void onPaySuccess() {
                if (Act_CardCoupons_NoPay.currentInstance != null) {
                    Act_CardCoupons_NoPay.currentInstance.finish();
                }
                Act_CardCouponsDetailed.this.finish();
            }

            @Override
            public void onPayFailed() {
                if (Act_CardCoupons_NoPay.currentInstance != null) {
                    Act_CardCoupons_NoPay.currentInstance.finish();
                }
                Act_CardCouponsDetailed.this.finish();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause for analytics session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
