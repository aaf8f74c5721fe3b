/*
 * Shows one lease order that is waiting for payment and drives its payment. onCreate builds the
 * views, puts Fm_waitpay into the content container and posts a prePay request. Each order
 * response is stored in orderInfo and drawn by updateViews, which reverse-geocodes the pickup and
 * return coordinates and swaps in Fm_PaySuccess when the status is 699. The pay button sends zero
 * amounts to freePay and uses amountPay when the balance flag is set; otherwise it opens a sheet
 * for Alipay or WeChat. Balance, free and Alipay success each refetch through getOrderInfo, and a
 * coupon picked in Act_OrderCouponList comes back through onActivityResult to a fresh prePay call.
 */
package com.norbenor.carrental.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.AlipayInfoEntity;
import com.norbenor.carrental.bean.OrderInfoEntity;
import com.norbenor.carrental.bean.WeixinpayInfoEntity;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.ui.fragment.Fm_PaySuccess;
import com.norbenor.carrental.ui.fragment.Fm_waitpay;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.PayManager;
import com.norbenor.carrental.utils.PayResult;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener for the wait-pay fragment's buttons, the pay-success fragment's buttons and
 * the rows of the payment sheet, so every user action on this screen lands in one of the methods
 * below.
 */
public class Act_LeaseWaitPay extends BaseActivity implements Fm_waitpay.FragmentClickListener, Fm_PaySuccess.PaySuccessClickListener, View.OnClickListener {
    /**
     * Starts empty, is filled from the launching intent in initViews, and is overwritten with the
     * server's orderId on every order/get success.
     */
    private String orderId = "";
    /**
     * Stays null until the first prePay or order/get response arrives. updateViews, the pay
     * handlers and the balance checkbox handler all read it without a null check, so they rely on
     * a response having arrived first.
     */
    private OrderInfoEntity.Data.OrderInfo orderInfo = null;
    private TextView carcard, cartype, boxseat, orderstate;
    private TextView carcardname, cartypename, boxseatname;
    private TextView getcarplcaetext, returncarplacetext;
    private TextView tvsubmitordertime, tvreturncattime, tvusecartime, tvusecarkm;
    /**
     * paydialog is rebuilt on each pay-button press that reaches the sheet, and onClick dismisses
     * it. loadingdialog is returned from getDialog by order/get and by the pay requests, while
     * prePay returns null and shows no spinner.
     */
    private Dialog paydialog, loadingdialog;
    private LinearLayout alipay_btn, weixinpay_btn, canclepay_btn;
    private CheckBox box;
    /**
     * Two separate searchers are used because each has its own listener writing to its own
     * TextView. With a single listener, a pickup result could not be told apart from a return
     * result.
     */
    private GeocodeSearch geocodeSearchgetcar, geocodeSearchreturncar;
    private Fm_waitpay fm_waitpay;
    private Fm_PaySuccess fm_paySuccess;
    private TextView titlebar;
    private ImageView returnbtn, titleright;
    private RelativeLayout getcaraddressbtn, returncaraddressbtn;
    /**
     * Static handle to the live screen. It is set in initViews and cleared in onDestroy only while
     * it still points to this instance, so a newer instance's handle is not wiped by an older one
     * being destroyed.
     */
    public static Act_LeaseWaitPay instans;
    /**
     * Mirrors the balance checkbox. It changes only through onWaitpayBalanceCheckboxClick and is
     * read by onWaitPayPaybtnClick to choose amountPay over the payment sheet.
     */
    private boolean isUseBalancePay = false;

    private void initViews() {
        Intent intent = getIntent();
        // The launching intent must carry an "orderId" extra. There is no fallback if the extras
        // or that key are absent.
        orderId = intent.getExtras().get("orderId").toString();
        instans = this;
        returnbtn = (ImageView) findViewById(R.id.top_title_back1);
        titlebar = (TextView) findViewById(R.id.top_title_title1);
        titlebar.setText("租赁详情");
        titleright = (ImageView) findViewById(R.id.top_title_right1);

        carcardname = (TextView) findViewById(R.id.first_name);
        carcardname.setText("车牌");
        cartypename = (TextView) findViewById(R.id.second_name);
        cartypename.setText("车型");
        boxseatname = (TextView) findViewById(R.id.third_name);
        boxseatname.setText("结构/座位");
        carcard = (TextView) findViewById(R.id.first_text);
        cartype = (TextView) findViewById(R.id.second_text);
        boxseat = (TextView) findViewById(R.id.third_text);

        getcaraddressbtn = (RelativeLayout) findViewById(R.id.getcaraddressbtn);
        getcarplcaetext = (TextView) findViewById(R.id.getcarplcaetext);
        returncaraddressbtn = (RelativeLayout) findViewById(R.id.returncaraddressbtn);
        returncarplacetext = (TextView) findViewById(R.id.returncarplacetext);

        geocodeSearchgetcar = new GeocodeSearch(this);
        geocodeSearchreturncar = new GeocodeSearch(this);

        // Only rCode 1000 is handled. The first AOI name is preferred over the first POI title,
        // and if both lists are empty the pickup text keeps whatever it showed before.
        geocodeSearchgetcar.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                if (rCode == 1000) {
                    if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                        List<AoiItem> listAoi = regeocodeResult.getRegeocodeAddress().getAois();
                        List<PoiItem> listPoi = regeocodeResult.getRegeocodeAddress().getPois();
                        if (listAoi.size() > 0) {
                            getcarplcaetext.setText(listAoi.get(0).getAoiName());
                        } else if (listPoi.size() > 0) {
                            getcarplcaetext.setText(listPoi.get(0).getTitle());
                        }
                    }
                }

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });

        // Same rule as the pickup listener, but it writes to the return-location text.
        geocodeSearchreturncar.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                if (rCode == 1000) {
                    if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                        List<AoiItem> listAoi = regeocodeResult.getRegeocodeAddress().getAois();
                        List<PoiItem> listPoi = regeocodeResult.getRegeocodeAddress().getPois();

                        if (listAoi.size() > 0) {
                            returncarplacetext.setText(listAoi.get(0).getAoiName());
                        } else if (listPoi.size() > 0) {
                            returncarplacetext.setText(listPoi.get(0).getTitle());
                        }
                    }
                }

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });

        orderstate = (TextView) findViewById(R.id.leasewaitpay_orderstatetext);

        tvsubmitordertime = (TextView) findViewById(R.id.leasewaitpay_ordertimetext);
        tvreturncattime = (TextView) findViewById(R.id.leasewaitpay_returncartimetext);
        tvusecartime = (TextView) findViewById(R.id.leasewaitpay_usetimetext);
        tvusecarkm = (TextView) findViewById(R.id.leasewaitpay_usecarkmtext);

        // The wait-pay fragment fills leasewaitpay_content first. switchfragment later replaces
        // the same container, so both fragments never show together.
        fm_waitpay = new Fm_waitpay();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.leasewaitpay_content, fm_waitpay);
        fragmentTransaction.commit();


        fm_waitpay.setFragmentClickListener(this);

        // Built once and shared by every request whose getDialog returns it.
        loadingdialog = new LoadingDialog(this);
    }

    /**
     * Draws orderInfo onto the screen. It is called after both prePay and order/get succeed, so it
     * must handle both a fresh unpaid order and an already paid one.
     */
    private void updateViews() {
        carcard.setText(orderInfo.getCarInfo().getLpn());
        cartype.setText(orderInfo.getCarInfo().getCarModel().getCarModelName());
        // Body type, seat count and the seat suffix are joined with no separator; for example, a
        // body type of 两厢 with 5 seats shows 两厢5座.
        boxseat.setText(orderInfo.getCarInfo().getCarModel().getBodyType() + orderInfo.getCarInfo().getCarModel().getSeat() + "座");
        int orderstatus = orderInfo.getStatus();
        // Only statuses 603 and 699 are handled. Any other status leaves the state label, its
        // colour and the current fragment as they were.
        switch (orderstatus) {
            case 603:
                orderstate.setText("待支付");

                double maxAmount = orderInfo.getMaxAmount();
                double payAmount = orderInfo.getBill().getPayAmount();

                orderstate.setTextColor(getResources().getColor(R.color.textred));
                fm_waitpay.setLeasefee(orderInfo.getBill().getOrderPrice());
                fm_waitpay.setCouponmoney(orderInfo.getCoupon().getAmount());
                fm_waitpay.setCanusebalancemoney(maxAmount);
                fm_waitpay.setPaybtnMoney(payAmount);
                // Pre-checks the fragment's balance box only when payAmount is strictly between 0
                // and maxAmount. For example, payAmount 30 with maxAmount 50 is checked, while 0,
                // 50 or 60 against a maxAmount of 50 are unchecked. This sets only the fragment's
                // box; isUseBalancePay changes only through onWaitpayBalanceCheckboxClick.
                if(payAmount>0&&payAmount<maxAmount){
                    fm_waitpay.setCheckboxstate(true);
                }else{
                    fm_waitpay.setCheckboxstate(false);
                }

                break;
            // Each time an order with status 699 is drawn, switchfragment builds a new
            // Fm_PaySuccess and replaces whatever fragment currently fills the container.
            case 699:
                orderstate.setText("已支付");
                orderstate.setTextColor(getResources().getColor(R.color.textblue));
                switchfragment();
                break;
        }
        tvsubmitordertime.setText(orderInfo.getCreateTime());
        tvreturncattime.setText(orderInfo.getEndTime());
        // The text reads the bill's totalTime with a minutes suffix and its mileage with a
        // kilometre suffix, joined as strings.
        tvusecartime.setText(orderInfo.getBill().getTotalTime() + "分钟");
        tvusecarkm.setText(orderInfo.getBill().getMileage()+"公里");
        // A reverse-geocode query starts only when both latitude and longitude are present. It
        // uses a 500 m radius and the GPS coordinate type, and the result arrives asynchronously
        // at the pickup listener set in initViews.
        if(orderInfo.getPosition().getRentLat()!=null&&orderInfo.getPosition().getRentLng()!=null){
            LatLonPoint getcarposition = new LatLonPoint(orderInfo.getPosition().getRentLat(), orderInfo.getPosition().getRentLng());
            RegeocodeQuery getquery = new RegeocodeQuery(getcarposition, 500f, GeocodeSearch.GPS);
            geocodeSearchgetcar.getFromLocationAsyn(getquery);
        }
        // Mirrors the pickup query for the return coordinates, and its result goes to the return
        // listener.
        if(orderInfo.getPosition().getBackLat()!=null&&orderInfo.getPosition().getBackLng()!=null){
        LatLonPoint returncarposition = new LatLonPoint(orderInfo.getPosition().getBackLat(), orderInfo.getPosition().getBackLng());
        RegeocodeQuery returnquery = new RegeocodeQuery(returncarposition, 500f, GeocodeSearch.GPS);
        geocodeSearchreturncar.getFromLocationAsyn(returnquery);
        }
    }
    /**
     * Public refresh entry point that can be reached from outside through the static instans. It
     * simply reruns the order/get fetch.
     */
    public void wxPayUpdateViews(){
        getOrderInfo();
    }
    /**
     * Asks the server to price the unpaid order, adding couponId only when it is non-empty; null
     * or "" sends no coupon. On success it replaces orderInfo and redraws, but unlike getOrderInfo
     * it keeps the existing orderId.
     */
    private void getNoPayOrderData(String couponId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("orderId", orderId);
        if(!TextUtils.isEmpty(couponId)){
            params.put("couponId", couponId);
        }
        HttpRequestManager.postRequest("http://203.0.113.10/order/prePay", params, new NetWorkCallBack<OrderInfoEntity>(OrderInfoEntity.class) {
            @Override
            public Dialog getDialog() {
                return null;
            }

            @Override
            public void doFailure(int reason, String errorcode, String message) {
                Log.w("bbbbLeaseWaitpay", "failed");
                Toast.makeText(Act_LeaseWaitPay.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(OrderInfoEntity response) {
                Log.w("bbbbbLeaseWaitpay", "success");

                orderInfo = response.getData().getOrder();
                updateViews();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leasewaitpaylayout);
        // initViews must run before the first request, because the response callback writes to the
        // views and to fm_waitpay that initViews creates.
        initViews();
        getNoPayOrderData("");
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still refers to this instance.
        if (instans == this) {
            instans = null;
        }
        super.onDestroy();
    }

    public void onTitleimgViewClick(View left) {
        this.finish();
    }

    public void onTitleRightimgClick(View right) {

    }

    /**
     * Handles the three rows of the payment sheet. Each row starts its request, or a toast for
     * cancel, and then dismisses the sheet; the network call continues after the sheet closes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alipay_bgbtn:
                getAlipayData();
                paydialog.dismiss();
                break;
            case R.id.weixinpay_bgbtn:
                getWeixinpayData();
                paydialog.dismiss();
                break;
            case R.id.pay_canclebgbtn:
                Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
                paydialog.dismiss();
                break;
        }
    }

    /**
     * Replaces the wait-pay fragment with the pay-success fragment and shows the first positive
     * amount among YpayAmount, ApayAmount and WpayAmount. For example, a null Ypay and an Apay of
     * 12.5 show 12.5, and all null or zero show 0.0. The null checks come before each comparison
     * because the values are boxed, and unboxing a null would throw.
     */
    private void switchfragment() {
        fm_paySuccess = new Fm_PaySuccess();
        FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
        fragmentTransaction1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction1.replace(R.id.leasewaitpay_content, fm_paySuccess);
        fragmentTransaction1.commit();
        fm_paySuccess.setPaySuccessClickListener(this);
        if(orderInfo.getBill().getYpayAmount()!=null && orderInfo.getBill().getYpayAmount()>0){
            fm_paySuccess.setReallypaymoney(orderInfo.getBill().getYpayAmount());
        }else if(orderInfo.getBill().getApayAmount()!=null && orderInfo.getBill().getApayAmount()>0){
            fm_paySuccess.setReallypaymoney(orderInfo.getBill().getApayAmount());
        }else if(orderInfo.getBill().getWpayAmount()!=null && orderInfo.getBill().getWpayAmount()>0){
            fm_paySuccess.setReallypaymoney(orderInfo.getBill().getWpayAmount());
        }else{
            fm_paySuccess.setReallypaymoney(0.0);
        }
    }

    /**
     * The share button of the success fragment just closes this screen.
     */
    @Override
    public void onSharebtnClick() {
        this.finish();
    }

    /**
     * Opens the detail screen through JumpActControl, passing the orderId under "orderId", the
     * same way onWaitpaySeeDetailedClick does.
     */
    @Override
    public void onSeeDeailedClick() {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        JumpActControl.jumpActivity(this, "ActSeeDetailed", bundle);
    }

    /*Alipay*/
    private PayManager payManager;

    /**
     * Creates the PayManager lazily and registers its result listener only on that first creation,
     * so later calls reuse the same manager and listener. A result of 9000 refetches the order,
     * which redraws the screen and moves to the success fragment if the server now reports status
     * 699.
     */
    private PayManager getPayManager() {
        if (payManager == null) {
            payManager = new PayManager(this);
            payManager.setPayResultListener(new PayManager.PayResultListener() {
                @Override
                public void onPayResult(PayResult payResult) {
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        getOrderInfo();
                        Toast.makeText(Act_LeaseWaitPay.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(Act_LeaseWaitPay.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(Act_LeaseWaitPay.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
        return payManager;
    }

    /**
     * Fetches the current order with the loading dialog shown. On success it overwrites both
     * orderId and orderInfo before redrawing, and it is the refresh path after a balance payment,
     * a free payment and an Alipay success.
     */
    private void getOrderInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("orderId", orderId);
        HttpRequestManager.postRequest("http://203.0.113.10/order/get", params, new NetWorkCallBack<OrderInfoEntity>(OrderInfoEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingdialog;
            }

            @Override
            public void doFailure(int reason, String errorcode, String message) {
                Log.w("bbbbOrderinfo", "failed");
                Toast.makeText(Act_LeaseWaitPay.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(OrderInfoEntity response) {
                Log.w("bbbbbOrderinfo", "success");

                orderId = response.getData().getOrder().getOrderId();
                orderInfo = response.getData().getOrder();
                updateViews();
            }
        });
    }

    /**
     * Pays from the account balance. The amount is the bill's payAmount turned into a string by
     * concatenation, so 25 becomes "25.0". couponId is sent only when the order carries one, and
     * success refetches the order.
     */
    private void getBalanceData() {
        HashMap<String, String> balancePayParam = new HashMap<>();
        balancePayParam.put("userId", AccountManager.getInstance().getUserId());
        balancePayParam.put("orderId", orderId);
        balancePayParam.put("amount", "" + orderInfo.getBill().getPayAmount());

        if(orderInfo.getCoupon().getCouponId()!=null){
            balancePayParam.put("couponId",  orderInfo.getCoupon().getCouponId().toString());
        }
        HttpRequestManager.postRequest("http://203.0.113.10/order/amountPay", balancePayParam, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingdialog;
            }

            @Override
            public void doFailure(int reason, String errorcode, String message) {
                Log.w("bbbbBalancePay", "failed");
                Toast.makeText(Act_LeaseWaitPay.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(BaseEntity response) {
                Log.w("bbbbbBalancePay", "success");
                getOrderInfo();
            }
        });
    }

    /**
     * Settles an order whose payAmount is not positive. It sends no amount, only userId, orderId
     * and the optional couponId, and refetches the order on success.
     */
    private void getFreepayData() {
        HashMap<String, String> freepayParam = new HashMap<>();
        freepayParam.put("userId", AccountManager.getInstance().getUserId());
        freepayParam.put("orderId", orderId);
        if (orderInfo.getCoupon().getCouponId()!=null) {
            freepayParam.put("couponId", "" + orderInfo.getCoupon().getCouponId());
        }
        HttpRequestManager.postRequest("http://203.0.113.10/order/freePay", freepayParam, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingdialog;
            }

            @Override
            public void doFailure(int reason, String errorcode, String message) {
                Log.w("bbbbFreePay", "failed");
                Toast.makeText(Act_LeaseWaitPay.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(BaseEntity response) {
                Log.w("bbbbbFreePay", "success");
                getOrderInfo();
            }
        });
    }

    /**
     * Hands the server's Alipay order data to PayManager. The outcome comes back through the
     * listener registered in getPayManager.
     */
    private void alipay(AlipayInfoEntity alipayInfoEntity) {
        getPayManager().payByAlipay(alipayInfoEntity);
    }

    /**
     * Requests Alipay payment data for the current payAmount and optional coupon, then passes the
     * whole response to alipay.
     */
    private void getAlipayData() {
        HashMap<String, String> alipayParam = new HashMap<>();
        alipayParam.put("userId", AccountManager.getInstance().getUserId());
        alipayParam.put("orderId", orderId);
        alipayParam.put("amount", "" + orderInfo.getBill().getPayAmount());
        if(orderInfo.getCoupon().getCouponId()!=null){
            alipayParam.put("couponId","" +  orderInfo.getCoupon().getCouponId());
        }

        HttpRequestManager.postRequest("http://203.0.113.10/order/alipay", alipayParam, new NetWorkCallBack<AlipayInfoEntity>(AlipayInfoEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingdialog;
            }

            @Override
            public void doFailure(int reason, String errorcode, String message) {
                Log.w("bbbbAliPay", "failed," + errorcode + message);
                Toast.makeText(Act_LeaseWaitPay.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(AlipayInfoEntity response) {
                Log.w("alipay->", response.getErrorCode() + "," + response.getErrorMessage() + "," + response.getData().getAlipayString() + "," + response.getData().getSign() + "," + response.getData().getSignType());
                alipay(response);
            }
        });
    }


    /**
     * Requests WeChat payment parameters with the same fields as the Alipay request and passes
     * them to weixinpay. Its failure callback does nothing, so no message is shown here.
     */
    private void getWeixinpayData() {
        HashMap<String, String> weixinpayParam = new HashMap<>();
        weixinpayParam.put("userId", AccountManager.getInstance().getUserId());
        weixinpayParam.put("orderId", orderId);
        weixinpayParam.put("amount", "" + orderInfo.getBill().getPayAmount());
        if(orderInfo.getCoupon().getCouponId()!=null){
            weixinpayParam.put("couponId", "" + orderInfo.getCoupon().getCouponId());
        }

        HttpRequestManager.postRequest("http://203.0.113.10/order/wxpay", weixinpayParam, new NetWorkCallBack<WeixinpayInfoEntity>(WeixinpayInfoEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingdialog;
            }

            @Override
            public void doFailure(int reason, String errorcode, String message) {

            }

            @Override
            public void doSuccess(WeixinpayInfoEntity response) {
                weixinpay(response.getData().getPayParas());
            }
        });
    }

    /**
     * Starts the WeChat payment through the shared PayManager using the server's parameters.
     */
    private void weixinpay(WeixinpayInfoEntity.Data.WeixinPayParas weixinPayParas) {
        getPayManager().payByWeixin(weixinPayParas, 0);
    }


    /**
     * Routes a pay-button press. A payAmount of 0 or less goes to freePay. A positive amount with
     * the balance flag set goes to amountPay. Any other case opens the method sheet; for example,
     * 30 with the flag set uses the balance, and 30 without it opens the sheet.
     */
    @Override
    public void onWaitPayPaybtnClick() {
        if (orderInfo.getBill().getPayAmount()>0) {
            if(isUseBalancePay){
                getBalanceData();
            }else{
                // A new sheet and views are inflated on each press, and this activity is attached
                // as the click listener for all three rows.
                paydialog = new Dialog(this, R.style.ActionSheetDialogStyle);
                View inflate = LayoutInflater.from(this).inflate(R.layout.paymodeselectlayout, null);
                alipay_btn = (LinearLayout) inflate.findViewById(R.id.alipay_bgbtn);
                weixinpay_btn = (LinearLayout) inflate.findViewById(R.id.weixinpay_bgbtn);
                canclepay_btn = (LinearLayout) inflate.findViewById(R.id.pay_canclebgbtn);
                box = (CheckBox) inflate.findViewById(R.id.pay_mianmicheckbox);
                alipay_btn.setOnClickListener(this);
                weixinpay_btn.setOnClickListener(this);
                canclepay_btn.setOnClickListener(this);
                paydialog.setContentView(inflate);
                Window dialogWindow = paydialog.getWindow();
                // Bottom gravity with a full-width, wrap-content window makes the dialog appear as
                // a sheet along the bottom edge.
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
                paydialog.show();
            }
        } else {
            getFreepayData();
        }

    }

    @Override
    public void onWaitpaySeeDetailedClick() {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        JumpActControl.jumpActivity(this, "ActSeeDetailed", bundle);
    }

    /**
     * Opens the coupon list for this order with request code STARTINTENT. The chosen coupon
     * returns through onActivityResult.
     */
    @Override
    public void onWaitpaySelectCouponClick() {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        Intent intentcoupon = new Intent(this, Act_OrderCouponList.class);
        intentcoupon.putExtras(bundle);
        startActivityForResult(intentcoupon, STARTINTENT);
    }

    /**
     * Turning the box on is refused when the usable balance is below the amount due. For example,
     * a maxAmount of 20 against a payAmount of 35 unchecks the box, clears the flag and shows an
     * alert. Turning it off always clears the flag, and equal amounts are accepted.
     */
    @Override
    public void onWaitpayBalanceCheckboxClick(boolean isChecked) {
        if(isChecked){
            double maxAmount = orderInfo.getMaxAmount();
            double payAmount = orderInfo.getBill().getPayAmount();
            if(maxAmount<payAmount){
                fm_waitpay.setCheckboxstate(false);
                isUseBalancePay = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("温馨提示")
                        .setMessage("您的余额不足，请选择其他支付方式！")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                builder.create().show();
                return;
            }
        }
        isUseBalancePay = isChecked;
    }

    /**
     * STARTINTENT is the request code for the coupon list, and ENDINTENT is the result code that
     * list must return for a coupon to be applied.
     */
    public static final int STARTINTENT = 257;
    public static final int ENDINTENT = 258;

    /**
     * A coupon is applied only when the request code is STARTINTENT, the result code is ENDINTENT
     * and data is present. A missing couponId extra reaches getNoPayOrderData as null, so prePay
     * is sent without a coupon.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == STARTINTENT) {
            if (resultCode == ENDINTENT) {
                if (data != null) {
                    String couponid = data.getStringExtra("couponId");
                    getNoPayOrderData(couponid);
                }
            }
        }
    }
}
