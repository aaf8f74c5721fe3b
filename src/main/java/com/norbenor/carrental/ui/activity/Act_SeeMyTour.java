/*
 * Shows a trip summary for one order: plate, model, body type and seats, status, start and end
 * times, usage, amount paid, and the names of the pickup and return places. getOrderinfoData first
 * creates two GeocodeSearch instances, each with its own listener writing to its own TextView, and
 * then posts userId and orderId to the order endpoint. On success, updateViews fills the text
 * fields. For each position that has both coordinates, it starts an asynchronous reverse geocode
 * whose reply fills in the place name later. Tapping the details row opens the bill-detail screen
 * with the same orderId.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.norbenor.carrental.bean.OrderInfoEntity;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;

import java.util.HashMap;
import java.util.List;

/**
 *
 *
 * @Description: 查看行程页面
 */

public class Act_SeeMyTour extends BaseActivity implements View.OnClickListener{
    private ImageView titleright;
    private ImageView returnbtn;
    private TextView titlebar;

    /**
     * The car rows reuse a generic three-row layout, with label and value views in pairs.
     * initViews writes the three labels and the reply fills the values.
     */
    private TextView carcardtv;
    private TextView carcard;
    private TextView cartypetv;
    private TextView cartype;
    private TextView carbodyseattv;
    private TextView carbodyseat;

    private TextView getcarplcaetext;
    private TextView returncarplcaetext;

    private TextView orderstatetext;
    private TextView ordertimetext;
    private TextView returncartimetext;
    private TextView usecartimetext;
    private TextView usecarkm;
    private TextView feereallynum;

    private LinearLayout seedetailedbtn;

    private LoadingDialog dialog;

    /**
     * Read from the launching Intent and reused both for the request and for the details-screen
     * bundle.
     */
    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.seemytourlayout);
        initViews();
        getOrderinfoData();
    }

    private void initViews() {
        // The launching Intent must carry extras with an orderId string, because getExtras() is
        // dereferenced directly.
        orderId = getIntent().getExtras().getString("orderId");
        dialog = new LoadingDialog(Act_SeeMyTour.this);

        returnbtn = (ImageView) findViewById(R.id.top_title_back1);
        titlebar = (TextView) findViewById(R.id.top_title_title1);
        titlebar.setText("查看行程");
        titleright = (ImageView) findViewById(R.id.top_title_right1);

        // The generic first, second and third row ids get their labels here: plate, model, and
        // body type with seats.
        carcardtv = (TextView) findViewById(R.id.first_name);
        carcardtv.setText("车牌");
        carcard = (TextView) findViewById(R.id.first_text);
        cartypetv = (TextView) findViewById(R.id.second_name);
        cartypetv.setText("车型");
        cartype = (TextView) findViewById(R.id.second_text);
        carbodyseattv = (TextView) findViewById(R.id.third_name);
        carbodyseattv.setText("结构/座位");
        carbodyseat = (TextView) findViewById(R.id.third_text);

        getcarplcaetext = (TextView) findViewById(R.id.getcarplcaetext);
        returncarplcaetext = (TextView) findViewById(R.id.returncarplacetext);

        orderstatetext = (TextView) findViewById(R.id.seemytour_orderstatetext);
        ordertimetext = (TextView) findViewById(R.id.seemytour_ordertimetext);
        returncartimetext = (TextView) findViewById(R.id.seemytour_returncartimetext);
        usecartimetext = (TextView) findViewById(R.id.seemytour_usetimenumtext);
        usecarkm = (TextView) findViewById(R.id.seemytour_usekmnumtext);
        feereallynum = (TextView) findViewById(R.id.seemytour_feereallynum);

        seedetailedbtn = (LinearLayout)findViewById(R.id.seemytour_seedetailedbg);
        // The activity itself handles this click, and onClick dispatches by view id.
        seedetailedbtn.setOnClickListener(this);
    }

    public void onTitleRightimgClick(View view) {
        Toast.makeText(Act_SeeMyTour.this, "点击副标题", Toast.LENGTH_SHORT).show();
    }

    public void onTitleimgViewClick(View view) {
        finish();
    }

    /**
     * Two separate searchers let each listener know which TextView to fill. One searcher with one
     * listener could not tell a pickup reply from a return reply.
     */
    private GeocodeSearch geocodeSearchgetcar;
    private GeocodeSearch geocodeSearchreturncar;
    private void getOrderinfoData() {

        // Created before the order request, so they exist by the time updateViews calls
        // getFromLocationAsyn.
        geocodeSearchgetcar = new GeocodeSearch(this);
        geocodeSearchreturncar = new GeocodeSearch(this);

        geocodeSearchgetcar
                .setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult,
                                                    int rCode) {
                        // Only replies with rCode 1000 are used. Any other code leaves the pickup
                        // text unchanged.
                        if (rCode == 1000) {
                            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                                List<AoiItem> listaoi = regeocodeResult.getRegeocodeAddress().getAois();
                                List<PoiItem> listpoi = regeocodeResult.getRegeocodeAddress().getPois();
                                // The first AOI name is preferred, with the first POI title as a
                                // fallback. If both lists are empty, the text stays as it was.
                                if(listaoi.size() > 0){
                                    getcarplcaetext.setText(listaoi.get(0).getAoiName());
                                }else if(listpoi.size() > 0){
                                    getcarplcaetext.setText(listpoi.get(0).getTitle());
                                }
                            }
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                    }
                });
        geocodeSearchreturncar
                .setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult,
                                                    int rCode) {
                        // Same handling as the pickup listener, but writing to the return-place
                        // text.
                        if (rCode == 1000) {
                            if (regeocodeResult != null
                                    && regeocodeResult.getRegeocodeAddress() != null) {
                                List<AoiItem> listaoi = regeocodeResult.getRegeocodeAddress().getAois();
                                List<PoiItem> listpoi = regeocodeResult.getRegeocodeAddress().getPois();
                                if(listaoi.size() > 0){
                                    returncarplcaetext.setText(listaoi.get(0).getAoiName());
                                }else if(listpoi.size() > 0){
                                    returncarplcaetext.setText(listpoi.get(0).getTitle());
                                }
                            }
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult,
                                                  int rCode) {

                    }
                });

        // The request body carries userId from AccountManager and the orderId from the Intent.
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
                        Toast.makeText(Act_SeeMyTour.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void doSuccess(OrderInfoEntity result) {
                        Log.w("bbbbbLeaseDetailed", "success");
                        // Assumes the reply contains data and order, since the getters are chained
                        // without checks.
                        OrderInfoEntity.Data.OrderInfo orderInfo = result.getData().getOrder();
                        updateViews(orderInfo);
                    }
                });
    }

    private void updateViews(OrderInfoEntity.Data.OrderInfo orderInfo){
        carcard.setText(orderInfo.getCarInfo().getLpn());
        cartype.setText(orderInfo.getCarInfo().getCarModel().getCarModelName());
        // Body type and seat count are joined with no separator, followed by the seat suffix. For
        // example, a body type B and seat 5 give "B5座".
        carbodyseat.setText(orderInfo.getCarInfo().getCarModel().getBodyType() + orderInfo.getCarInfo().getCarModel().getSeat() + "座");

        // Status codes map to cancelled, awaiting pickup, in rental, awaiting payment and
        // completed labels. An unlisted code leaves the layout's text.
        switch (orderInfo.getStatus()){
            case 600:
                orderstatetext.setText("已取消");
                break;
            case 601:
                orderstatetext.setText("待取车");
                break;
            case 602:
                orderstatetext.setText("租赁中");
                break;
            case 603:
                orderstatetext.setText("待支付");
                break;
            case 699:
                orderstatetext.setText("已完成");
                break;
        }
        ordertimetext.setText(orderInfo.getUseTime());
        returncartimetext.setText(orderInfo.getEndTime());
        // Total usage time is shown in minutes and mileage in kilometres.
        usecartimetext.setText(orderInfo.getBill().getTotalTime() + "分钟");
        usecarkm.setText(orderInfo.getBill().getMileage() + "公里");

        // The paid amount comes from the first positive value checked in Y, A, W order, falling
        // back to "0.0元". The null checks guard the unboxing of the boxed amounts.
        if(orderInfo.getBill().getYpayAmount() != null && orderInfo.getBill().getYpayAmount() > 0.0){
            feereallynum.setText(orderInfo.getBill().getYpayAmount() + "元");
        }else if(orderInfo.getBill().getApayAmount() != null && orderInfo.getBill().getApayAmount() > 0.0){
            feereallynum.setText(orderInfo.getBill().getApayAmount() + "元");
        }else if(orderInfo.getBill().getWpayAmount() != null && orderInfo.getBill().getWpayAmount() > 0.0){
            feereallynum.setText(orderInfo.getBill().getWpayAmount() + "元");
        }else {
            feereallynum.setText("0.0元");
        }

        // Both coordinates must be non-null, because LatLonPoint takes primitive doubles and
        // unboxing a null would throw. The query uses a radius of 500 and the "gps" coordinate
        // type.
        if(orderInfo.getPosition().getRentLat() != null && orderInfo.getPosition().getRentLng() != null){
            LatLonPoint getcarposition = new LatLonPoint(orderInfo.getPosition().getRentLat(),orderInfo.getPosition().getRentLng());
            RegeocodeQuery getquery = new RegeocodeQuery(getcarposition, 500, "gps");
            // Returns at once. The place name appears only when the pickup listener receives its
            // reply.
            geocodeSearchgetcar.getFromLocationAsyn(getquery);
        }

        // The return position is handled the same way, and skipped when either coordinate is
        // missing.
        if(orderInfo.getPosition().getBackLat() != null && orderInfo.getPosition().getBackLng() != null){
            LatLonPoint returncarposition = new LatLonPoint(orderInfo.getPosition().getBackLat(),orderInfo.getPosition().getBackLng());
            RegeocodeQuery returnquery = new RegeocodeQuery(returncarposition, 500, "gps");
            geocodeSearchreturncar.getFromLocationAsyn(returnquery);
        }
    }


    @Override
    public void onClick(View view) {
        // Only the details row is registered with this listener. Other ids fall through with no
        // effect.
        switch (view.getId()) {
            case R.id.seemytour_seedetailedbg:
                Bundle onumberinbundle = new Bundle();
                onumberinbundle.putString("orderId", orderId);
                // The bundle key "orderId" matches what Act_SeeDetailed reads from its Intent
                // extras. JumpActControl picks the target by the string "ActSeeDetailed".
                JumpActControl.jumpActivity(Act_SeeMyTour.this, "ActSeeDetailed", onumberinbundle);
                break;
        }
    }

}
