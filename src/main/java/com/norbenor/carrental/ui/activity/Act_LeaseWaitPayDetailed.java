/*
 * Shows the itemized fee breakdown of an order awaiting payment. onCreate reads the Parcelable
 * "orderBill" and "orderCarInfo" extras, and initViews looks up the views and registers this
 * activity as click listener on two controls. bindBill runs only when both extras are present.
 * bindBill picks one of three base-fee layouts: package, time plus mileage, or minimum charge. It
 * then shows each surcharge row only when its amount is positive and finally writes the total.
 * onClick opens Act_WebView with a page address in the "key_url" extra, either for the
 * no-deductible explanation or for the billing rules.
 */
package com.norbenor.carrental.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.OrderInfoEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.AppUtils;

/**
 * 待付款租车计费详情
 */
public class Act_LeaseWaitPayDetailed extends BaseActivity implements View.OnClickListener {
    /**
     * Minimum-charge row, shown in place of the time and mileage rows when the order price does
     * not exceed the car's minimum amount.
     */
    private RelativeLayout lowPriceBg;//低消
    private TextView lowPrice;

    private LinearLayout timePriceBg;//时间里程费用
    private TextView timePriceNum, timePrice, kiloNum, kiloPrice;

    /**
     * Package rows, used only when the bill names a package (pkgId > 0); each of the two overage
     * rows has its own container.
     */
    private LinearLayout pkgPriceBg;//套餐费用
    private TextView pkgName, pkgUnitPriceAndNum, pkgPrice;
    private RelativeLayout pkgOverTimePriceBg, pkgOverKiloPriceBg;
    private TextView pkgOverTimeNum, pkgOverTimePrice, pkgOverKiloNum, pkgOverKiloPrice;

    private RelativeLayout noCompensateBg;//免赔费用
    private ImageView noCompensateBtn;
    private TextView noCompensatePrice;

    private RelativeLayout backCarFeeBg;//超时免费时间返还
    private TextView backCarFeePrice;

    private RelativeLayout otherPlaceBackCarFeeBg;//异地还车费用
    private TextView otherPlaceBackCarFeePrice;
    private TextView totalPrice;//总费用

    private TextView billingRulesBtn;

    /**
     * Both extras are needed by bindBill: bill supplies every amount, and carInfo supplies the
     * minimum-charge threshold.
     */
    private OrderInfoEntity.Data.OrderInfo.Bill bill = null;
    private OrderInfoEntity.Data.OrderInfo.CarInfo carInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_leasewaitpay_detailed);

        if (getIntent() != null) {
            bill = getIntent().getParcelableExtra("orderBill");
            carInfo = getIntent().getParcelableExtra("orderCarInfo");
        }

        initViews();

        // When either extra is missing, bindBill is skipped and every row keeps the visibility set
        // in the layout.
        if (bill != null && carInfo != null) {
            bindBill();
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.top_title_title)).setText("订单计费明细");

        lowPriceBg = (RelativeLayout) findViewById(R.id.leasewaitpayDetailed_time_lowPriceDetailedBg);
        lowPrice = (TextView) findViewById(R.id.leasewaitpayDetailed_time_lowPrice);

        timePriceBg = (LinearLayout) findViewById(R.id.leasewaitpayDetailed_time_PriceDetailedBg);
        timePriceNum = (TextView) findViewById(R.id.leasewaitpayDetailed_time_timePriceNum);
        timePrice = (TextView) findViewById(R.id.leasewaitpayDetailed_time_timePrice);
        kiloNum = (TextView) findViewById(R.id.leasewaitpayDetailed_time_kiloNum);
        kiloPrice = (TextView) findViewById(R.id.leasewaitpayDetailed_time_kiloPrice);


        pkgPriceBg = (LinearLayout) findViewById(R.id.leasewaitpayDetailed_pkg_PriceDetailedBg);
        pkgName = (TextView) findViewById(R.id.leasewaitpayDetailed_pkg_Name);
        pkgUnitPriceAndNum = (TextView) findViewById(R.id.leasewaitpayDetailed_pkg_unitPriceAndNum);
        pkgPrice = (TextView) findViewById(R.id.leasewaitpayDetailed_pkg_pkgPrice);
        pkgOverTimePriceBg = (RelativeLayout) findViewById(R.id.leasewaitpayDetailed_pkg_overTimePriceBg);
        pkgOverTimeNum = (TextView) findViewById(R.id.leasewaitpayDetailed_pkg_overTimeNum);
        pkgOverTimePrice = (TextView) findViewById(R.id.leasewaitpayDetailed_pkg_overTimePrice);
        pkgOverKiloPriceBg = (RelativeLayout) findViewById(R.id.leasewaitpayDetailed_pkg_overKiloPriceBg);
        pkgOverKiloNum = (TextView) findViewById(R.id.leasewaitpayDetailed_pkg_overKiloNum);
        pkgOverKiloPrice = (TextView) findViewById(R.id.leasewaitpayDetailed_pkg_overKiloPrice);

        noCompensateBg = (RelativeLayout) findViewById(R.id.leasewaitpayDetailed_noCompensateBg);
        noCompensateBtn = (ImageView) findViewById(R.id.leasewaitpayDetailed_noCompensateBtn);
        // Clicks on this icon and on the billing-rules text both go to onClick, which tells them
        // apart by view id.
        noCompensateBtn.setOnClickListener(this);
        noCompensatePrice = (TextView) findViewById(R.id.leasewaitpayDetailed_noCompensatePrice);
        backCarFeeBg = (RelativeLayout) findViewById(R.id.leasewaitpayDetailed_backCarFeeBg);
        backCarFeePrice = (TextView) findViewById(R.id.leasewaitpayDetailed_backCarFee_price);
        otherPlaceBackCarFeeBg = (RelativeLayout) findViewById(R.id.leasewaitpayDetailed_otherPlaceBackCarFeeBg);
        otherPlaceBackCarFeePrice = (TextView) findViewById(R.id.leasewaitpayDetailed_otherPlaceBackCarFee_price);
        totalPrice = (TextView) findViewById(R.id.leasewaitpayDetailed_total_price);

        billingRulesBtn = (TextView) findViewById(R.id.leasewaitpayDetailed_seeBillingRulesBtn);
        billingRulesBtn.setOnClickListener(this);
    }

    //填充明细数据
    private void bindBill() {
        // A positive pkgId selects the package layout and hides both the time/mileage rows and the
        // minimum row. The unit line reads "(unit price元)×count", with the price formatted by
        // AppUtils.formatUnitPrice. The subtotal is AppUtils.multiply of amount and count,
        // formatted by AppUtils.formatAmount.
        if (bill.getPkgId() > 0) {//使用套餐
            timePriceBg.setVisibility(View.GONE);
            lowPriceBg.setVisibility(View.GONE);

            pkgName.setText(TextUtils.isEmpty(bill.getPkgName()) ? "---" : bill.getPkgName());
            pkgUnitPriceAndNum.setText("(" + AppUtils.formatUnitPrice(bill.getPkgAmount()) + "元)×" + bill.getPkgNum());
            pkgPrice.setText(AppUtils.formatAmount(AppUtils.multiply(bill.getPkgAmount(), bill.getPkgNum())) + "元");

            //超时费用、超里程费
            if (bill.getPkgOverTimeFee() > 0) {
                pkgOverTimeNum.setText("(" + AppUtils.formatDuration(bill.getPkgOverTime()) + ")");
                pkgOverTimePrice.setText(AppUtils.formatAmount(bill.getPkgOverTimeFee()) + "元");
                pkgOverTimePriceBg.setVisibility(View.VISIBLE);
            } else pkgOverTimePriceBg.setVisibility(View.GONE);

            if (bill.getPkgOverMileageFee() > 0) {
                pkgOverKiloNum.setText("(" + bill.getPkgOverMileage() + "公里)");
                pkgOverKiloPrice.setText(AppUtils.formatAmount(bill.getPkgOverMileageFee()) + "元");
                pkgOverKiloPriceBg.setVisibility(View.VISIBLE);
            } else pkgOverKiloPriceBg.setVisibility(View.GONE);

            pkgPriceBg.setVisibility(View.VISIBLE);
        } else {//未使用套餐
            pkgPriceBg.setVisibility(View.GONE);

            // The order price is compared with the car's minimum amount. Only a strictly greater
            // price shows the duration and mileage breakdown. With a minimum of 50, an order price
            // of 50 shows the minimum row, while 50.01 shows the breakdown.
            if (bill.getOrderPrice() > carInfo.getPrice().getLowAmountDouble()) {
                //总时长费用
                //里程费用
                lowPriceBg.setVisibility(View.GONE);
                timePriceNum.setText("(" + AppUtils.formatDuration(bill.getOrderSumTime()) + ")");
                timePrice.setText(AppUtils.formatAmount(bill.getTimeAmount()) + "元");
                kiloNum.setText("(" + bill.getOrderSumMileage() + "公里)");
                kiloPrice.setText(AppUtils.formatAmount(bill.getMileageTotalAmount()) + "元");

                timePriceBg.setVisibility(View.VISIBLE);
            } else {//显示低消金额
                timePriceBg.setVisibility(View.GONE);
                // The minimum row displays the bill's order price, not the car's minimum amount
                // itself.
                lowPrice.setText(AppUtils.formatAmount(bill.getOrderPrice()) + "元");
                lowPriceBg.setVisibility(View.VISIBLE);
            }
        }

        //不计免赔
        if (bill.getNoDeductibles() > 0) {
            noCompensatePrice.setText(AppUtils.formatAmount(bill.getNoDeductibles()) + "元");
            noCompensateBg.setVisibility(View.VISIBLE);
        } else noCompensateBg.setVisibility(View.GONE);

        //超时免费时间返还
        if (bill.getBackFee() > 0) {
            backCarFeePrice.setText(AppUtils.formatAmount(bill.getBackFee()) + "元");
            backCarFeeBg.setVisibility(View.VISIBLE);
        } else backCarFeeBg.setVisibility(View.GONE);

        //异地还车费
        if (bill.getAllopatryFee() > 0) {
            otherPlaceBackCarFeePrice.setText(AppUtils.formatAmount(bill.getAllopatryFee()) + "元");
            otherPlaceBackCarFeeBg.setVisibility(View.VISIBLE);
        } else otherPlaceBackCarFeeBg.setVisibility(View.GONE);

        //填入总计费用
        totalPrice.setText(AppUtils.formatAmount(bill.getOrderSumPrice()) + "元");
    }

    @Override
    public void onClick(View view) {
        // Both cases open the same web view activity and differ only in the page address passed
        // under "key_url"; other view ids do nothing.
        switch (view.getId()) {
            case R.id.leasewaitpayDetailed_noCompensateBtn://不计免赔提示
                Intent intent = new Intent(this, Act_WebView.class);
                intent.putExtra("key_url", "https://app.rental.example/pages/noCompensate.html");
                startActivity(intent);
                break;
            case R.id.leasewaitpayDetailed_seeBillingRulesBtn://计费规则点击
                Intent billingRulesIntent = new Intent(this, Act_WebView.class);
                billingRulesIntent.putExtra("key_url", "https://app.rental.example/pages/billingRules.html");
                startActivity(billingRulesIntent);
                break;
        }
    }

    /**
     * The back button in the title bar closes this screen without changing the order.
     */
    public void onTitleViewClick(View view) {
        finish();
    }
}
