/*
 * Estimates the cost of a trip for the car passed in as the "carInfo" parcelable. The start point
 * comes from Constans' current location when that is set, or from Act_SearchPoi, which also
 * supplies the destination; each pick clears any earlier estimate. The estimate button starts an
 * asynchronous driving-route search. Its listener turns the first path into whole minutes and
 * kilometres and prices them with the car's per-minute and per-km rates. A successful search
 * stores drivePath and a summary text, which the route button needs before it forwards them with
 * both endpoints to another screen.
 */
package com.norbenor.carrental.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.norbenor.carrental.R;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.bean.ReserveAllListEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.Constans;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.ToastUtils;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 名称：费用预估页面
 */
public class Act_FeeExpected extends BaseActivity implements View.OnClickListener{

    //自定义的请求码
    private final int REQUEST_CODE_START=60001;             //出发地请求码
    /**
     * The two request codes tell onActivityResult which endpoint the returned place fills; only
     * result code 199 with non-null data is accepted.
     */
    private final int REQUEST_CODE_END=60002;               //目的地请求码

    //控件
    private TextView startLocationText,endLocationText;     //出发地与目的地
    private ImageView expectedBtn;                          //费用预估
    private ImageView carImg;                               //图片
    private TextView carModelText;                          //车型名称、座位数
    private TextView carUnitPriceText;                      //时长单价（元/分钟）+里程单价（元/公里）
    private LinearLayout seeLineBtn;                        //查看行车路线
    private TextView timeNumText;                           //预计行驶时间
    private TextView kiloNumText;                           //预计行驶里程
    private TextView expectedPriceText;                     //预计行程费用

    //变量定义
    private LoadingDialog loadingDialog = null;             //dialog
    /**
     * Created in initViews; its listener, also set there, is the only code that produces
     * drivePath.
     */
    private RouteSearch routeSearch = null;                 //搜索类
    /**
     * Must be read from the intent before initViews runs. If it is null, a non-cancelable dialog
     * closes the page.
     */
    private ReserveAllListEntity.Data.Cars carInfo=null;    //车辆信息
    /**
     * A value of 0 means "not chosen": the estimate button refuses to search while any coordinate
     * is 0 or its name is empty.
     */
    private double startLat=0,startLng=0;                   //出发地经纬度
    private String startName="";                            //出发地
    private double endLat=0,endLng=0;                       //目的地经纬度
    private String endName="";                              //目的地
    /**
     * Set only by a successful search and cleared on a failed search or a new endpoint, so the
     * route button never forwards a path for old endpoints.
     */
    private DrivePath drivePath=null;                       //行车路线
    /**
     * Built next to drivePath and forwarded with it as "timeAndDistanceSec".
     */
    private String timeAndDistanceText="";                  //时间&里程文字说明
    /**
     * 初始化View
     */
    private void initViews(){
        //设置title
        ((TextView)findViewById(R.id.top_title_title)).setText("费用预估");
        //dialog
        loadingDialog = new LoadingDialog(this);
        //控件
        startLocationText= (TextView) findViewById(R.id.feeExpected_startLocationText);
        startLocationText.setOnClickListener(this);
        endLocationText= (TextView) findViewById(R.id.feeExpected_endLocationText);
        endLocationText.setOnClickListener(this);
        expectedBtn= (ImageView) findViewById(R.id.feeExpected_expectedBtn);
        expectedBtn.setOnClickListener(this);
        carImg= (ImageView) findViewById(R.id.feeExpected_carImg);
        carModelText= (TextView) findViewById(R.id.feeExpected_carModelNameAndSeatNum);
        carUnitPriceText= (TextView) findViewById(R.id.feeExpected_carUnitPrice);
        seeLineBtn= (LinearLayout) findViewById(R.id.feeExpected_seeLineBtn);
        seeLineBtn.setOnClickListener(this);
        timeNumText= (TextView) findViewById(R.id.feeExpected_timeNum);
        kiloNumText= (TextView) findViewById(R.id.feeExpected_kiloNum);
        expectedPriceText= (TextView) findViewById(R.id.feeExpected_expectedPrice);
        //车信息
        routeSearch=new RouteSearch(this);
        // Everything that reads carInfo, including the later price calculation, relies on this
        // check.
        if(carInfo!=null){
            //车型图片
            if(!TextUtils.isEmpty(carInfo.getCarModel().getCarModelImage())){
                // The default car image is shown both while loading and on failure; with an empty
                // image path it is set directly instead.
                ImageOptions carImgOptions = new ImageOptions.Builder()
                        .setLoadingDrawableId(R.mipmap.car_default)         //加载中显示的图片
                        .setFailureDrawableId(R.mipmap.car_default)         //加载失败显示的图片
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .build();
                x.image().bind(carImg, AppUtils.getImageUrl(carInfo.getCarModel().getCarModelImage()),carImgOptions);
            }else {
                carImg.setImageResource(R.mipmap.car_default);
            }
            //车型名称+座位数
            carModelText.setText(carInfo.getCarModel().getCarModelName()+" "+carInfo.getCarModel().getSeat()+"座");
            //单价
            String priceStr= AppUtils.formatPrice(carInfo.getPrice().getDayPrice())+" 元/分钟+"+
                    AppUtils.formatPrice(carInfo.getPrice().getMileagePrice())+" 元/公里";
            // The dayPrice field is labelled as the per-minute rate here, and the listener below
            // uses it the same way.
            carUnitPriceText.setText(priceStr);
        }else{
            //注意carInfo一定要有值
            new AlertDialog.Builder(this).setCancelable(false).setMessage("未获取到车辆信息，请退出重试。").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                // The dialog cannot be cancelled, so this button is the only way out, and it
                // closes the page.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).create().show();
        }
        // Only driving results are handled; the bus, ride and walk callbacks are empty because
        // only drive queries are sent.
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener(){
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {}

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // Closes the dialog that onClick showed before the search, whatever the outcome.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // 1000 is the route search's success code; any other code, or a null result,
                // resets the fields like an empty path list does.
                if(errorCode==1000&&result!=null){
                    if(result.getPaths()!=null&&result.getPaths().size()>0){
                        // Only the first path is priced, even when several are returned.
                        drivePath=result.getPaths().get(0);
                        //时间-分钟（向上取整）
                        double drivePathMinutes=Math.ceil(drivePath.getDuration()/60.0);
                        //距离-公里
                        String drivePathKiloStr=AppUtils.formatKm(drivePath.getDistance()/1000.0);
                        // The distance is parsed back from its formatted string, so the price uses
                        // the same rounded kilometres that are shown. For example, 610 s gives
                        // ceil(10.17) = 11 minutes. If formatKm turns 5234 m into "5.2", then at
                        // 0.5 per minute and 2 per km the cost is 5.5 + 10.4 = 15.9.
                        double drivePathKilo=Double.parseDouble(drivePathKiloStr);
                        //行程费用（元）
                        double priceTime=Double.parseDouble(carInfo.getPrice().getDayPrice())*drivePathMinutes;
                        double priceKilo=Double.parseDouble(carInfo.getPrice().getMileagePrice())*drivePathKilo;
                        double totalPrice=AppUtils.sumPrice(priceTime,priceKilo);
                        //显示到页面
                        timeNumText.setText(AppUtils.formatMinutes(drivePathMinutes));
                        kiloNumText.setText(drivePathKiloStr);
                        expectedPriceText.setText(AppUtils.formatAmount(totalPrice));
                        // Summary forwarded to the route screen, using the same rounded kilometres
                        // and minutes as the fields.
                        timeAndDistanceText="距离"+drivePathKiloStr+"公里，驾车约"+AppUtils.formatMinutes(drivePathMinutes)+"分钟";
                    }else{
                        // A successful search with no paths resets the same fields as a failed one
                        // and leaves drivePath null.
                        timeNumText.setText("---");
                        kiloNumText.setText("---");
                        expectedPriceText.setText("---");
                        drivePath=null;
                        timeAndDistanceText="";
                        ToastUtils.show("路线规划失败，请重试");
                    }
                }else{
                    timeNumText.setText("---");
                    kiloNumText.setText("---");
                    expectedPriceText.setText("---");
                    drivePath=null;
                    timeAndDistanceText="";
                    ToastUtils.show("路线规划失败，请重试");
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {}
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_fee_expected);
        //获得车辆相关信息
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Read before initViews, which uses it to fill the car section and to decide whether
            // to close the page.
            carInfo = (ReserveAllListEntity.Data.Cars) getIntent().getExtras().getParcelable("carInfo");
        }
        //初始化View
        initViews();
        //判断当前位置
        if(Constans.MYLAT>0&&Constans.MYLNG>0&&!TextUtils.isEmpty(Constans.MYADDRESS)){
            // The current location is used only when both coordinates are positive and an address
            // text exists; otherwise the start stays at 0 and must be picked.
            startLat=Constans.MYLAT;startLng=Constans.MYLNG;startName=Constans.MYADDRESS;
            startLocationText.setText(Constans.MYADDRESS);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, for example when the search screen is left without a pick, changes
        // nothing.
        if(data!=null){
            //出发地
            if(requestCode==REQUEST_CODE_START&&resultCode==199){
                // Picking a new start clears the displayed estimate and drivePath, so the route
                // button asks for a new estimate.
                timeNumText.setText("---");
                kiloNumText.setText("---");
                expectedPriceText.setText("---");
                drivePath=null;
                timeAndDistanceText="";
                //经、纬度与地址
                startLat=data.getDoubleExtra("poilat",0);
                startLng=data.getDoubleExtra("poilng",0);
                startName=data.getStringExtra("poiName");
                // A null name is shown as empty text, and the estimate button then rejects it.
                startLocationText.setText(TextUtils.isEmpty(startName)?"":startName);
            }
            //目的地
            if(requestCode==REQUEST_CODE_END&&resultCode==199){
                timeNumText.setText("---");
                kiloNumText.setText("---");
                expectedPriceText.setText("---");
                drivePath=null;
                timeAndDistanceText="";
                // Same reset and read as for the start point, applied to the destination fields.
                endLat=data.getDoubleExtra("poilat",0);
                endLng=data.getDoubleExtra("poilng",0);
                endName=data.getStringExtra("poiName");
                endLocationText.setText(TextUtils.isEmpty(endName)?"":endName);
            }
        }
    }

    public void onTitleViewClick(View view){
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        switch (v.getId()){
            case R.id.feeExpected_startLocationText:            //出发地
                // Both endpoints open the same search screen; only the request code tells their
                // results apart.
                mIntent=new Intent(this,Act_SearchPoi.class);
                startActivityForResult(mIntent,REQUEST_CODE_START);
                break;
            case R.id.feeExpected_endLocationText:              //目的地
                mIntent=new Intent(this,Act_SearchPoi.class);
                startActivityForResult(mIntent,REQUEST_CODE_END);
                break;
            case R.id.feeExpected_expectedBtn:                  //费用预估
                // The start is checked before the destination, so only one prompt appears per tap.
                // A coordinate of exactly 0 counts as unset.
                if(startLat==0||startLng==0||TextUtils.isEmpty(startName)){
                    ToastUtils.show("请选择出发地");
                }else if(endLat==0||endLng==0||TextUtils.isEmpty(endName)){
                    ToastUtils.show("请选择目的地");
                }else{
                    //dialog
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        // The dialog shown here is dismissed in onDriveRouteSearched.
                        loadingDialog.show();
                    }
                    //路径规划
                    LatLonPoint startPoint=new LatLonPoint(startLat,startLng);              //出发地点
                    LatLonPoint endPoint=new LatLonPoint(endLat,endLng);                    //目的地点
                    RouteSearch.FromAndTo fromAndTo=new RouteSearch.FromAndTo(startPoint,endPoint); //起点to终点
                    // Asynchronous query with no pass-by points, no avoid areas and an empty
                    // avoid-road string; the answer arrives in the listener set in initViews.
                    RouteSearch.DriveRouteQuery query=new RouteSearch.DriveRouteQuery(fromAndTo, 0,null,null,"");
                    routeSearch.calculateDriveRouteAsyn(query);
                }
                break;
            case R.id.feeExpected_seeLineBtn:                   //查看行车路线
                // drivePath is null until an estimate succeeds and again after any endpoint change
                // or failed search.
                if(drivePath==null){
                    ToastUtils.show("请先预估路线");
                }else{
                    Bundle extras = new Bundle();
                    extras.putParcelable("drivePath", drivePath);
                    extras.putDouble("startLocationLat",startLat);
                    extras.putDouble("startLocationLng",startLng);
                    extras.putString("startLocationSec",startName);
                    extras.putDouble("endLocationLat",endLat);
                    extras.putDouble("endLocationLng",endLng);
                    extras.putString("endLocationSec",endName);
                    extras.putString("timeAndDistanceSec",timeAndDistanceText);
                    // Forwards the path, both endpoints and the summary text under the
                    // "ActFeeExpectedCarLine" key.
                    JumpActControl.jumpActivity(this, "ActFeeExpectedCarLine", extras);
                }
                break;
            default:
                break;
        }
    }
}
