/*
 * Shows the bill breakdown for one order. onCreate binds the views, reads the orderId extra and
 * posts userId and orderId to the order endpoint through HttpRequestManager. The NetWorkCallBack
 * parses the reply into OrderInfoEntity and is handed the LoadingDialog through getDialog. On
 * success, updateviews fills in times, usage and fees. The order status then decides whether the
 * payment rows are hidden and the amount still due is shown, or the coupon, pay time, payment
 * method and amount actually paid are shown.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.OrderInfoEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;

import java.util.HashMap;

/**
 *
 *
 * @Description: 查看订单明细页面
 */

public class Act_SeeDetailed extends BaseActivity {
    private ImageView titleright;
    private ImageView returnbtn;
    private TextView titlebar;

    private TextView createordertime;
    private TextView getcartime;
    private TextView returncartime;
    private TextView paytime;
    private TextView dayusetime;
    private TextView nightusetime;
    private TextView usecarkm;
    private TextView dayprice;
    private TextView nightprice;
    private TextView kmprice;
    private TextView couponprice;
    private TextView paymodel;
    private TextView payreallymoney;

    /**
     * These three rows are made visible only for status 699 and hidden for 603. Any other status
     * leaves them as the layout defines them.
     */
    private RelativeLayout paytimebg;
    private RelativeLayout couponfeebg;
    private RelativeLayout paymodelbg;

    private TextView payreallymoneytext;
    private LoadingDialog dialog;

    /**
     * Filled from the launching Intent's extras and sent as the orderId request parameter.
     */
    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.seedetailedlayout);
        initViews();

        // Must run after initViews, because the request needs orderId and dialog to be set first.
        getOrderinfoData();
    }

    private void initViews() {
        returnbtn = (ImageView) findViewById(R.id.top_title_back1);
        titlebar = (TextView) findViewById(R.id.top_title_title1);
        titlebar.setText("查看明细");
        titleright = (ImageView) findViewById(R.id.top_title_right1);

        dialog = new LoadingDialog(Act_SeeDetailed.this);

        // The launching Intent must carry extras containing an orderId string, because getExtras()
        // is used without a null check.
        orderId = getIntent().getExtras().getString("orderId");

        paytimebg = (RelativeLayout) findViewById(R.id.seedetailed_paytimebg);
        couponfeebg = (RelativeLayout) findViewById(R.id.seedetailed_couponfeebg);
        paymodelbg = (RelativeLayout) findViewById(R.id.seedetailed_paymodelbg);

        createordertime = (TextView) findViewById(R.id.seedetailed_ordertimetext);
        getcartime = (TextView) findViewById(R.id.seedetailed_getcartimetext);
        returncartime = (TextView) findViewById(R.id.seedetailed_returncartimetext);
        paytime = (TextView) findViewById(R.id.seedetailed_paytimetext);
        dayusetime = (TextView) findViewById(R.id.seedetailed_daytimeusecartext);
        nightusetime = (TextView) findViewById(R.id.seedetailed_nighttimeusecartext);
        usecarkm = (TextView) findViewById(R.id.seedetailed_kmusecartext);
        dayprice = (TextView) findViewById(R.id.seedetailed_daytimeusecarfeetext);
        nightprice = (TextView) findViewById(R.id.seedetailed_nighttimeusecarfeetext);
        kmprice = (TextView) findViewById(R.id.seedetailed_kmusecarfeetext);
        couponprice = (TextView) findViewById(R.id.seedetailed_youhuiquanfeetext);
        paymodel = (TextView) findViewById(R.id.seedetailed_paymodetext);

        payreallymoneytext = (TextView) findViewById(R.id.seedetailed_feerealllytitle);
        payreallymoney = (TextView) findViewById(R.id.seedetailed_feerelallynum);
    }

    public void onTitleRightimgClick(View view) {
        Toast.makeText(Act_SeeDetailed.this, "点击副标题", Toast.LENGTH_SHORT).show();
    }

    public void onTitleimgViewClick(View view) {
        finish();
    }


    /**
     * The request body carries exactly two keys: userId from AccountManager and the orderId read
     * in initViews.
     */
    private void getOrderinfoData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("orderId", orderId);

        HttpRequestManager.postRequest("http://203.0.113.10/order/get", params,
                new NetWorkCallBack<OrderInfoEntity>(OrderInfoEntity.class) {

                    @Override
                    public Dialog getDialog() {
                        return dialog;
                    }

                    @Override
                    public void doFailure(int reason, String errorCode, String msg) {
                        Log.w("bbbbLeaseDetailed", "failed");
                        Toast.makeText(Act_SeeDetailed.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void doSuccess(OrderInfoEntity result) {
                        Log.w("bbbbbLeaseDetailed", "success");
                        // Assumes the reply contains both data and order, since both getters are
                        // chained without checks.
                        updateviews(result.getData().getOrder());
                    }
                });
    }

    private void updateviews(OrderInfoEntity.Data.OrderInfo data) {
        createordertime.setText(data.getCreateTime());
        getcartime.setText(data.getUseTime());
        returncartime.setText(data.getEndTime());

        // Bill values have units appended: minutes for the two usage times, kilometres for
        // mileage, and yuan for the three fees.
        dayusetime.setText(data.getBill().getDayTime() + "分钟");
        nightusetime.setText(data.getBill().getNightTime() + "分钟");
        usecarkm.setText(data.getBill().getMileage() + "公里");
        dayprice.setText(data.getBill().getDayAmount() + "元");
        nightprice.setText(data.getBill().getNightAmount() + "元");
        kmprice.setText(data.getBill().getMileageAmount() + "元");


        // Only the two statuses below are handled. For any other status the payment rows and the
        // paid label stay as in the layout.
        switch (data.getStatus()) {
            // awaiting payment
            case 603:

                paytimebg.setVisibility(View.GONE);
                couponfeebg.setVisibility(View.GONE);
                paymodelbg.setVisibility(View.GONE);

                payreallymoneytext.setText("待支付");
                // While unpaid, the order price is shown as the amount due, for example orderPrice
                // 36.5 gives "36.5元".
                payreallymoney.setText(data.getBill().getOrderPrice() + "元");
                break;
            // completed
            case 699:

                paytimebg.setVisibility(View.VISIBLE);
                couponfeebg.setVisibility(View.VISIBLE);
                paymodelbg.setVisibility(View.VISIBLE);

                // The coupon is shown as a deduction, so couponPrice 5.0 is displayed as "-5.0元".
                couponprice.setText("-" + data.getBill().getCouponPrice() + "元");
                paytime.setText(data.getBill().getPayTime());
                // The method label goes to the first positive amount, checked in W, A, Y order. If
                // none is positive, the bill was covered without those payments and the coupon
                // label is used. The null checks come first because these getters return boxed
                // values, and comparing a null with 0.0 would throw on unboxing.
                if(data.getBill().getWpayAmount() != null && data.getBill().getWpayAmount() > 0.0){
                    paymodel.setText("微信");
                }else if(data.getBill().getApayAmount() != null && data.getBill().getApayAmount() > 0.0){
                    paymodel.setText("支付宝");
                }else if(data.getBill().getYpayAmount() != null && data.getBill().getYpayAmount() > 0.0){
                    paymodel.setText("余额");
                }else {
                    paymodel.setText("优惠券");
                }

                payreallymoneytext.setText("实际支付");
                // The shown amount checks the same fields in the reverse order, Y, A, W, so a bill
                // with one positive field uses it for both label and amount. For example, ypay
                // 0.0, apay null and wpay 8.0 give "8.0元". When nothing is positive, "0.0元" is
                // shown.
                if(data.getBill().getYpayAmount() != null && data.getBill().getYpayAmount() > 0.0){
                    payreallymoney.setText(data.getBill().getYpayAmount() + "元");
                }else if(data.getBill().getApayAmount() != null && data.getBill().getApayAmount() > 0.0){
                    payreallymoney.setText(data.getBill().getApayAmount() + "元");
                }else if(data.getBill().getWpayAmount() != null && data.getBill().getWpayAmount() > 0.0){
                    payreallymoney.setText(data.getBill().getWpayAmount() + "元");
                }else {
                    payreallymoney.setText("0.0元");
                }
                break;
        }

    }
}
