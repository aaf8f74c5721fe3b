/*
 * Shows one car, passed in through the launching intent, on an AMap map together with the user's
 * own position, the car's resolved address and a walking or driving route to it, and then reveals
 * the car's details and booking actions. Once the map has loaded, a reverse geocode of the car's
 * coordinates and a walking route search start side by side. Both callbacks write into shared
 * fields and decrement pendingRequests, and whichever brings it to zero calls showRoute. A walking
 * search that fails with code 3003 is replaced by a driving search, whose callback then does the
 * decrement instead. A timer redraws the user's marker and accuracy circle from Constans every
 * eight seconds, and a local broadcast can close the screen from elsewhere.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.dd.ShadowLayout;
import com.norbenor.carrental.R;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.navi.MapNavigationUtils;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.bean.CarBookingPkgListEntity;
import com.norbenor.carrental.bean.RedPocketInfoEntity;
import com.norbenor.carrental.bean.ReserveAllListEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.ui.dialog.NaviChooseDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.Constans;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.FileUtils;
import com.norbenor.carrental.utils.LocationTracker;
import com.norbenor.carrental.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * The activity is its own listener for the map-loaded event and for the navigation app chosen in
 * NaviChooseDialog.
 */
public class Act_HasCarRemindMapCar extends BaseActivity implements AMap.OnMapLoadedListener,NaviChooseDialog.NaviChooseListener{

    /*
    接受广播，finish本界面
     */
    private BroadcastReceiver finishReceiver=new BroadcastReceiver() {
        // Any broadcast matching the registered filter closes the screen; the isFinishing check
        // avoids calling finish again while the activity is already closing.
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isFinishing()){
                finish();
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy through the same LocalBroadcastManager,
     * so only in-process broadcasts with the action "Act_HasCarRemindMapCar_Finish" reach
     * finishReceiver.
     */
    private void registerFinishReceiver(){
        LocalBroadcastManager instance=LocalBroadcastManager.getInstance(this);
        IntentFilter filter=new IntentFilter("Act_HasCarRemindMapCar_Finish");
        instance.registerReceiver(finishReceiver,filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The car is read before initViews and initMap because onMapLoaded, the route fallback and
        // the navigation callbacks all read it; without the extra, car stays null and onMapLoaded
        // only shows an error toast.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_hascarremind_mapcar);
        if(this.getIntent()!=null){
            car=this.getIntent().getParcelableExtra("hasCarRemindCarInfo");
        }
        initViews();
        initMap(savedInstanceState);

        // Pairs with the unregisterReceiver call at the end of onDestroy.
        registerFinishReceiver();
    }

    /**
     * Top bar holding the resolved address, the route description and the navigation button;
     * showRoute makes it visible only after a route and an address are both available.
     */
    private LinearLayout topShowView;
    private TextView topNameText;
    private TextView topDistanceText;
    private LinearLayout topNaviButton;

    /**
     * Bottom car panel, filled by bindCarInfo and made visible by showRoute.
     */
    private LinearLayout carInfoBg;
    private ShadowLayout feeExpectedBtn;
    private TextView batteryText;
    private TextView canKiloText;
    private ImageView redPocketBtn;
    private TextView carModelNameText;
    private ImageView carImg;
    private TextView licensePlateText;
    private TextView belongToText;
    private TextView timePriceText;
    private TextView kiloPriceText;
    private TextView seatNumText;
    private TextView carColorText;
    private TextView chargeTypeNameText;
    private LinearLayout canBackCarBg;
    private TextView canBackCarPlacesText;
    private ImageView bookingBtn;

    /**
     * Stays null when the launching intent carries no "hasCarRemindCarInfo" extra.
     */
    private ReserveAllListEntity.Data.Cars car=null;
    /**
     * Results shared between the geocode and route callbacks: each callback stores its own part,
     * and the one finishing last passes all of them to showRoute.
     */
    private String addressText="";
    /**
     * Counts the two outstanding searches, one reverse geocode and one route search; it is never
     * reset, so the countdown only works for the single round started in onMapLoaded.
     */
    private int pendingRequests=2;
    private String routeDesc="";
    private PolylineOptions routePolyline =null;
    /**
     * One dialog covers both the route searches and the network requests, which receive it through
     * getDialog.
     */
    private LoadingDialog loadingDialog=null;
    /**
     * Created in initViews, scheduled in onMapLoaded and cancelled in onDestroy.
     */
    private Timer timer=null;
    private TimerTask timerTask=null;

    /**
     * Binds the views, creates the loading dialog and car icon, builds the location timer task
     * without scheduling it, and installs the geocode and route listeners that drive the
     * pendingRequests countdown.
     */
    private void initViews(){

        ((TextView)findViewById(R.id.top_title_title)).setText("车辆信息");
        loadingDialog=new LoadingDialog(this);
        // Created here, before initMap registers the load listener, because addCarMarker uses it
        // once the map loads.
        markerIcon= BitmapDescriptorFactory.fromResource(R.mipmap.main_car_map_img);

        topShowView=(LinearLayout)findViewById(R.id.hasCarRemind_mapCar_top_showview);
        topNameText=(TextView)findViewById(R.id.infoshow_top_name);
        topDistanceText=(TextView)findViewById(R.id.infoshow_top_CalculationText);
        topNaviButton=(LinearLayout)findViewById(R.id.infoshow_top_naviBtn);
        topNaviButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is used as the navigation label unless the top name still reads
                // "---", in which case a generic car-location label is used.
                if(!topNameText.getText().toString().equals("---")){
                    naviTargetName=topNameText.getText().toString();
                }else{
                    naviTargetName="车辆位置";
                }
                //弹出导航选择框
                if(MapNavigationUtils.hasMapApp(Act_HasCarRemindMapCar.this)){
                    // The dialog reports the user's pick back through onAmapChosen, onBaiduChosen
                    // or onTencentChosen below.
                    NaviChooseDialog dlg=new NaviChooseDialog(Act_HasCarRemindMapCar.this);
                    dlg.setNaviChooseListener(Act_HasCarRemindMapCar.this);
                    dlg.show();
                }else{
                    ToastUtils.show("您的手机没有地图APP,暂无法进行导航！");
                }
            }
        });

        carInfoBg=(LinearLayout)findViewById(R.id.hasCarRemind_mapCar_carinfoshowtotalbg);
        feeExpectedBtn=(ShadowLayout)findViewById(R.id.carInfoMapShow_feeExpectedBtn);
        batteryText=(TextView)findViewById(R.id.carInfoMapShow_battaryNum);
        canKiloText=(TextView)findViewById(R.id.carInfoMapShow_canKilo);
        redPocketBtn=(ImageView)findViewById(R.id.carInfoMapShow_redPocketBtn);
        carModelNameText=(TextView)findViewById(R.id.carInfoMapShow_carModelName);
        carImg=(ImageView)findViewById(R.id.carInfoMapShow_carImg);
        licensePlateText=(TextView)findViewById(R.id.carInfoMapShow_carLicensePlate);
        belongToText=(TextView)findViewById(R.id.carInfoMapShow_carBelongTo);
        timePriceText=(TextView)findViewById(R.id.carInfoMapShow_timePrice);
        kiloPriceText=(TextView)findViewById(R.id.carInfoMapShow_kiloPrice);
        seatNumText=(TextView)findViewById(R.id.carInfoMapShow_seatNum);
        carColorText=(TextView)findViewById(R.id.carInfoMapShow_carColor);
        chargeTypeNameText=(TextView)findViewById(R.id.carInfoMapShow_chargeTypeName);
        canBackCarBg =(LinearLayout)findViewById(R.id.carInfoMapShow_canBackCarBg);
        canBackCarPlacesText=(TextView)findViewById(R.id.carInfoMapShow_canBackCar_places);
        bookingBtn=(ImageView)findViewById(R.id.carInfoMapShow_bookingBtn);


        //不停的获取当前的位置
        locationTracker=new LocationTracker(this);
        // onResume starts location again and onPause stops it, so tracking continues while the
        // screen is in the foreground.
        locationTracker.startLocation();
        timer=new Timer();
        // TimerTask.run executes on the Timer's background thread, so all marker and camera work
        // is posted to the UI thread.
        timerTask=new TimerTask() {
            @Override
            public void run() {
                Act_HasCarRemindMapCar.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The position comes from the static Constans fields each tick, not from a
                        // value handed to this task.
                        LatLng point=new LatLng(Constans.MYLAT,Constans.MYLNG);
                        // The first tick creates the circle and marker once and centres the camera
                        // at zoom 16; later ticks only move them, so a map the user has panned is
                        // not pulled back. The else branch relies on both objects having been
                        // created by the first tick.
                        if(!locationInitialized){
                            locationInitialized=true;
                            addAccuracyCircle(point, Constans.MYACCURACY);
                            addMyLocationMarker(point);
                            // The tracker only gets the marker after it exists, which happens on
                            // the first tick.
                            locationTracker.setLocationMarker(myLocationMarker);
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
                        }else{
                            //更新准确度圆
                            accuracyCircle.setCenter(point);
                            // Radius is re-read every tick, so the circle grows or shrinks with
                            // Constans.MYACCURACY.
                            accuracyCircle.setRadius(Constans.MYACCURACY);
                            //更新我的位置图标
                            myLocationMarker.setPosition(point);
                        }

                    }
                });
            }
        };

        //逆地址解析
        geocodeSearch=new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                // Decremented for every result, successful or not, so a failed lookup still counts
                // toward the showRoute trigger.
                pendingRequests--;
                // 1000 is the success code checked here and in the route callbacks.
                if(rCode == 1000){
                    if(regeocodeResult!=null&&regeocodeResult.getRegeocodeAddress()!=null
                            ){
                        List<AoiItem> aoiList=regeocodeResult.getRegeocodeAddress().getAois();
                        List<PoiItem> poiList=regeocodeResult.getRegeocodeAddress().getPois();
                        // Priority order: first AOI name, else the nearest POI title, else
                        // district, township, street and number joined together.
                        if(aoiList.size()>0){
                            //利用AOI区域点
                            addressText=aoiList.get(0).getAoiName();
                        }else if(!poiList.isEmpty()){
                            // Ascending by distance, so poiList.get(0) is the nearest; POIs at
                            // 120, 40 and 300 give the one at 40.
                            Collections.sort(poiList, new Comparator<PoiItem>() {
                                @Override
                                public int compare(PoiItem o1, PoiItem o2) {
                                    return Integer.compare(o1.getDistance(),o2.getDistance());
                                }
                            });
                            //利用POI信息点
                            addressText=poiList.get(0).getTitle();
                        }else{
                            RegeocodeAddress address=regeocodeResult.getRegeocodeAddress();
                            // Parts are concatenated with no separators.
                            addressText=address.getDistrict()+address.getTownship()
                                    +address.getStreetNumber().getStreet()+address.getStreetNumber().getNumber();
                        }
                    }else{
                        // An empty address makes showRoute report failure even if the route itself
                        // succeeded.
                        addressText="";
                    }
                }else{
                    addressText="";
                }
                // Whichever of this callback and the route callback finishes second sees 0 and
                // triggers showRoute.
                if(pendingRequests==0){
                    //显示路线规划信息
                    showRoute(addressText, routeDesc, routePolyline);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });

        //路径规划
        routeSearch=new RouteSearch(this);
        // Only the drive and walk callbacks do any work; bus and ride results are ignored.
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult result, int resCode) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int resCode) {
                // Driving is only requested from the walk fallback below, so this decrement stands
                // in for the one the 3003 branch skipped.
                pendingRequests--;
                if(resCode == 1000){
                    if(driveRouteResult!=null&&driveRouteResult.getPaths()!=null&&driveRouteResult.getPaths().size()>0){
                        // Only the first returned path is drawn and described.
                        DrivePath path=driveRouteResult.getPaths().get(0);
                        PolylineOptions options=new PolylineOptions();
                        options.color(ContextCompat.getColor(Act_HasCarRemindMapCar.this, R.color.themeblue))
                                .width(AppUtils.dpToPx(Act_HasCarRemindMapCar.this, 5));
                        // Each step's polyline is appended in order; unlike the walking case, no
                        // separate start and target points are added.
                        for(int i=0;i<path.getSteps().size();i++){
                            options.addAll(AppUtils.toLatLngList(path.getSteps().get(i).getPolyline()));
                        }
                        String distanceStr="";
                        // Under 1000 the value is shown in metres; 850 gives metres, while 2500 is
                        // divided to 2.5 and shown in kilometres.
                        if(path.getDistance()<1000){
                            distanceStr=AppUtils.formatDistance(path.getDistance())+"米";
                        }else{
                            distanceStr=AppUtils.formatDistance(path.getDistance()/1000)+"公里";
                        }
                        // Description reads distance then driving duration, the latter formatted
                        // by AppUtils.formatDuration.
                        routeDesc="距离"+distanceStr+"，驾车约"+AppUtils.formatDuration(path.getDuration());
                        routePolyline =options;
                    }else{
                        // Clearing the route makes showRoute report failure when the countdown
                        // finishes.
                        routeDesc="";
                        routePolyline =null;
                    }
                }else{
                    routeDesc="";
                    routePolyline =null;
                }
                if(pendingRequests==0){
                    //显示路线规划信息
                    showRoute(addressText, routeDesc, routePolyline);
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult result, int resCode) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int resCode) {
                // Every walking result code is logged, including the success code.
                Log.w("walkRoute_err","walkRoute_err:"+resCode);
                // Only the success and generic-failure branches decrement; the 3003 branch leaves
                // the count alone because the drive callback will decrement instead.
                if(resCode == 1000){
                    pendingRequests--;
                    if(walkRouteResult!=null&&walkRouteResult.getPaths()!=null&&walkRouteResult.getPaths().size()>0){
                        WalkPath path=walkRouteResult.getPaths().get(0);
                        PolylineOptions options=new PolylineOptions();
                        options.color(ContextCompat.getColor(Act_HasCarRemindMapCar.this, R.color.themeblue))
                                .width(AppUtils.dpToPx(Act_HasCarRemindMapCar.this, 5));
                        // zIndex 6 sets this line's stacking order relative to other map overlays.
                        options.zIndex(6);
                        // The exact start and target positions are added at both ends so the line
                        // reaches them beyond the step polylines.
                        options.add(AppUtils.toLatLng(walkRouteResult.getStartPos()));
                        for(int i=0;i<path.getSteps().size();i++){
                            options.addAll(AppUtils.toLatLngList(path.getSteps().get(i).getPolyline()));
                        }
                        options.add(AppUtils.toLatLng(walkRouteResult.getTargetPos()));
                        String distanceStr="";
                        if(path.getDistance()<1000){
                            distanceStr=AppUtils.formatDistance(path.getDistance())+"米";
                        }else{
                            distanceStr=AppUtils.formatDistance(path.getDistance()/1000)+"公里";
                        }
                        // Same distance formatting as the driving case, labelled as a walking
                        // duration.
                        routeDesc="距离"+distanceStr+"，步行约"+AppUtils.formatDuration(path.getDuration());
                        routePolyline =options;
                    }else{
                        routeDesc="";
                        routePolyline =null;
                    }
                    if(pendingRequests==0){
                        //显示路线规划信息
                        showRoute(addressText, routeDesc, routePolyline);
                    }
                }else if(resCode==3003){
                    //距离太长了
                    //因为步行路线在距离过远时，规划失败
                    ToastUtils.show("距离过长，已为您自动切换为驾车模式");
                    // The check avoids showing the dialog twice; it normally stays up from
                    // onMapLoaded since showRoute cannot run while a request is pending.
                    if(!loadingDialog.isShowing()){
                        loadingDialog.show();
                    }
                    // Same endpoints as the walking query: the current Constans position to the
                    // car's device coordinates.
                    LatLonPoint fromPoint=new LatLonPoint(Constans.MYLAT,Constans.MYLNG);
                    LatLonPoint toPoint=new LatLonPoint(car.getDevice().getLat(),car.getDevice().getLng());
                    RouteSearch.FromAndTo ft=new RouteSearch.FromAndTo(fromPoint,toPoint);
                    // Driving query with mode 0, no waypoints, no avoid areas and an empty
                    // avoid-road string.
                    RouteSearch.DriveRouteQuery query=new RouteSearch.DriveRouteQuery(ft,0,null,null,"");
                    routeSearch.calculateDriveRouteAsyn(query);
                }else{
                    // Any other code counts as a finished request with no route, so showRoute gets
                    // a null polyline and shows the failure toast.
                    pendingRequests--;
                    routeDesc="";
                    routePolyline =null;
                    if(pendingRequests==0){
                        //显示路线规划信息
                        showRoute(addressText, routeDesc, null);
                    }
                }
            }
        });
    }

    //--------------------------------------地图-------------------------------------------------------

    private MapView mapView=null;
    /**
     * Obtained once from mapView in initMap and used by every marker, circle, polyline and camera
     * call.
     */
    private AMap aMap=null;
    //记录我的位置状态，第一次定位成功，需要进行一些标识处理，后续只需要处理位置更新即可
    private boolean locationInitialized=false;
    /**
     * Created on the first timer tick and moved on later ticks; onDestroy detaches it from the
     * tracker.
     */
    private Marker myLocationMarker=null;
    //存储准确度圆
    private Circle accuracyCircle=null;
    //车辆标记图标
    private BitmapDescriptor markerIcon=null;

    /**
     * mapView.onCreate receives savedInstanceState so the map can restore its state; the lifecycle
     * methods below forward onResume, onPause, onSaveInstanceState and onDestroy to match.
     */
    private void initMap(Bundle savedInstanceState){
        mapView=(MapView)findViewById(R.id.hasCarRemind_mapCar_mapView);
        mapView.onCreate(savedInstanceState);
        if(aMap==null){
            aMap=mapView.getMap();
        }
        //设置个性化地图
        if(!FileUtils.isStyleFileReady(this)){
            // The style file is copied only when isStyleFileReady reports it missing, so later
            // launches reuse the existing copy.
            FileUtils.copyStyleFile(this);
        }
        // The path must match the file name copyStyleFile writes into the app files directory. The
        // copy happens only when isStyleFileReady reports it missing.
        aMap.setCustomMapStylePath(this.getFilesDir().getAbsolutePath()+"/style.data");
        // Custom styling is enabled after the path is set so the style file is applied.
        aMap.setMapCustomEnable(true);
        // Route and marker work waits for this callback, since onMapLoaded starts all of it.
        aMap.setOnMapLoadedListener(this);
        /**
         * 获取UiSettings实例
         */
        UiSettings uiSettings = aMap.getUiSettings();
        //设置缩放按钮是否可见
        uiSettings.setZoomControlsEnabled(false);
        //设置地图的旋转角度手势是否可用
        uiSettings.setRotateGesturesEnabled(false);
        // With rotation and tilt off and zoom buttons hidden, the map stays flat and north-up.
        uiSettings.setTiltGesturesEnabled(false);

    }

    /**
     * Starts the location timer with no delay and an 8000 ms period, so the user's marker appears
     * at once and is refreshed every eight seconds; the car marker and both searches only start
     * when car is present.
     */
    @Override
    public void onMapLoaded() {

        //定时更新我的位置
        timer.schedule(timerTask,0,8000);
        //添加车辆标记,车辆位置,计算路径
        //显示路线
        if(car!=null){
            // The car marker is placed before any search result arrives.
            addCarMarker(car.getDevice().getLat(), car.getDevice().getLng());
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
            //解析车辆定位地址
            LatLonPoint point=new LatLonPoint(car.getDevice().getLat(),car.getDevice().getLng());
            // Reverse geocode within a 300 metre radius of the car, with coordinates given as
            // "autonavi".
            RegeocodeQuery query=new RegeocodeQuery(point,300,"autonavi");
            geocodeSearch.getFromLocationAsyn(query);
            //计算路径
            LatLonPoint fromPoint=new LatLonPoint(Constans.MYLAT,Constans.MYLNG);
            LatLonPoint toPoint=new LatLonPoint(car.getDevice().getLat(),car.getDevice().getLng());
            RouteSearch.FromAndTo ft=new RouteSearch.FromAndTo(fromPoint,toPoint);
            // Walking is tried first; a 3003 result falls back to driving in the walk callback.
            RouteSearch.WalkRouteQuery query1=new RouteSearch.WalkRouteQuery(ft);
            // Together with the geocode above these are the two requests pendingRequests starts
            // at.
            routeSearch.calculateWalkRouteAsyn(query1);
        }else{
            // Without car nothing else runs: no marker, no dialog, no searches.
            ToastUtils.show("车辆信息获取失败，请退出重试");
        }

    }

    /**
     * Called only from showRoute after a successful route, so the panel and its buttons are set
     * only once an address and a route exist; the click listeners capture carInfo.
     */
    private void bindCarInfo(final ReserveAllListEntity.Data.Cars carInfo){
        // Battery is shown as a percentage and remaining mileage in km.
        batteryText.setText(carInfo.getDevice().getRemainBattery()+"%");
        canKiloText.setText(carInfo.getDevice().getLifeMileage()+"km");
        carModelNameText.setText(carInfo.getCarModel().getCarModelName());
        // A non-empty image name is loaded with xUtils, which shows the default car image while
        // loading and on failure; an empty name uses the default directly.
        if(!TextUtils.isEmpty(carInfo.getCarModel().getCarModelImage())){
            ImageOptions options=new ImageOptions.Builder()
                    .setLoadingDrawableId(R.mipmap.car_default)
                    .setFailureDrawableId(R.mipmap.car_default)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .build();
            x.image().bind(carImg, AppUtils.getImageUrl(carInfo.getCarModel().getCarModelImage()),options);
        }else{
            carImg.setImageResource(R.mipmap.car_default);
        }
        licensePlateText.setText(carInfo.getLpn());
        belongToText.setText(carInfo.getAreaName());
        timePriceText.setText(AppUtils.formatPrice(carInfo.getPrice().getDayPrice()));
        kiloPriceText.setText(AppUtils.formatPrice(carInfo.getPrice().getMileagePrice()));
        seatNumText.setText(carInfo.getCarModel().getSeat()+"座");
        // Empty colour or charge mode is displayed as "---".
        carColorText.setText(TextUtils.isEmpty(carInfo.getColor())?"---":carInfo.getColor());
        chargeTypeNameText.setText(TextUtils.isEmpty(carInfo.getChargeMode())?"---":carInfo.getChargeMode());
        // A value of 1 shows the red pocket button and hides the return-area row; any other value
        // hides the button and lists the return areas.
        if(carInfo.getRedBagCar()==1){
            canBackCarPlacesText.setText("");
            canBackCarBg.setVisibility(View.GONE);
            redPocketBtn.setVisibility(View.VISIBLE);
        }else{
            redPocketBtn.setVisibility(View.GONE);
            canBackCarPlacesText.setText(carInfo.getBackAreaName());
            canBackCarBg.setVisibility(View.VISIBLE);
        }

        // The fee-estimate screen is opened with the car passed under "carInfo".
        feeExpectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putParcelable("carInfo",carInfo);
                JumpActControl.jumpActivity(Act_HasCarRemindMapCar.this, "ActFeeExpected", bundle);
            }
        });
        redPocketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRedPocket(carInfo);
            }
        });
        bookingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBooking(carInfo);
            }
        });
    }

    /**
     * The anchor (0.5, 1.0) puts the icon's bottom centre on the car's coordinate; the marker is
     * not clickable and is not kept in a field.
     */
    private void addCarMarker(double latitude,double longitude){
        MarkerOptions options=new MarkerOptions();
        options.position(new LatLng(latitude,longitude));
        options.icon(markerIcon);
        options.anchor(0.5f,1.0f);
        Marker marker=aMap.addMarker(options);
        marker.setClickable(false);
    }

    //显示车辆预约配置
    private void showBooking(final ReserveAllListEntity.Data.Cars carItem){
        // A null car sends nothing; otherwise userId and carId are posted, and a success opens the
        // booking screen with the car and its package list.
        if(carItem!=null){
            final HashMap<String,String> params= new HashMap<>();
            params.put("userId", AccountManager.getInstance().getUserId());
            params.put("carId",carItem.getCarId()+"");
            HttpRequestManager.postRequest("https://api.example/car/pkg/show/v2",params,new NetWorkCallBack<CarBookingPkgListEntity>(CarBookingPkgListEntity.class) {
                @Override
                public Dialog getDialog() {
                    // The network callback gets the shared loading dialog through this method.
                    return loadingDialog;
                }

                @Override
                public void doFailure(int reason, String errorCode, String message) {
                    // Failures only show the server's message; the screen stays as it is.
                    ToastUtils.show(message);
                }

                @Override
                public void doSuccess(CarBookingPkgListEntity carBookingPkgListEntity) {
                    Bundle bundle=new Bundle();
                    bundle.putParcelable("carInfo",carItem);
                    bundle.putParcelableArrayList("carBookingPkgList", carBookingPkgListEntity.getData().getConfList());
                    JumpActControl.jumpActivity(Act_HasCarRemindMapCar.this, "ActCarBooking", bundle);
                }
            });
        }
    }

    /**
     * Posts userId and carId; the info screen opens only when the response has both data and red
     * bag info, otherwise a toast reports nothing was found.
     */
    private void showRedPocket(final ReserveAllListEntity.Data.Cars carItem){
        final HashMap<String,String> params=new HashMap<>();
        params.put("userId",AccountManager.getInstance().getUserId());
        params.put("carId",carItem.getCarId()+"");
        HttpRequestManager.postRequest("https://api.example/car/getRedBagInfo",params,new NetWorkCallBack<RedPocketInfoEntity>(RedPocketInfoEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void doSuccess(RedPocketInfoEntity redPocketInfoEntity) {
                if(redPocketInfoEntity.getData()!=null&&redPocketInfoEntity.getData().getRedBagInfo()!=null){
                    Bundle bdl=new Bundle();
                    // carId is passed as an int next to the red bag info parcelable.
                    bdl.putInt("carId",carItem.getCarId());
                    bdl.putParcelable("redPocketInfo",redPocketInfoEntity.getData().getRedBagInfo());
                    JumpActControl.jumpActivity(Act_HasCarRemindMapCar.this, "ActRedPocketInfoMap", bdl);

                }else{
                    ToastUtils.show("未获取到红包信息");
                }
            }
        });
    }

    /*
    显示路线规划结果
    */
    private void showRoute(String address,String desc,PolylineOptions polyline){
        // The dialog is dismissed whether the route succeeded or failed.
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // All three parts are required; a missing polyline, description or address shows only the
        // failure toast and leaves the panels as they were.
        if(polyline!=null&&!TextUtils.isEmpty(desc)&&!TextUtils.isEmpty(address)){
            //显示结果
            topNameText.setText(address);
            topDistanceText.setText(desc);
            //显示底部信息
            bindCarInfo(car);
            carInfoBg.setVisibility(View.VISIBLE);
            topShowView.setVisibility(View.VISIBLE);
            // The polyline is added once, since showRoute only runs when the countdown reaches
            // zero.
            aMap.addPolyline(polyline);
            // Bounds cover every point of the route so the whole line fits in view.
            LatLngBounds.Builder builder=new LatLngBounds.Builder();
            for(int i=0;i<polyline.getPoints().size();i++){
                builder.include(polyline.getPoints().get(i));
            }
            LatLngBounds bounds=builder.build();
            // Padding is 30dp left and right, the top bar's bottom edge plus 50dp at the top, and
            // the panel height plus 20dp at the bottom; a top bar ending at 200px with 50dp =
            // 150px at density 3 gives 350px, keeping the route clear of both overlays.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, AppUtils.dpToPx(Act_HasCarRemindMapCar.this,30),
                    AppUtils.dpToPx(Act_HasCarRemindMapCar.this,30),
                    topShowView.getBottom()+AppUtils.dpToPx(Act_HasCarRemindMapCar.this,50),carInfoBg.getBottom()-carInfoBg.getTop()+AppUtils.dpToPx(Act_HasCarRemindMapCar.this,20)));
        }else{
            // Shown both for failed searches and for an empty address.
            ToastUtils.show("路线规划失败");
        }
    }


    //向地图添加我的位置图标
    public static final String MY_LOCATION="mylocation";
    /**
     * Returns early once the marker exists, so only one user-location marker is ever added; it is
     * centred, not draggable, titled MY_LOCATION and shows no info window.
     */
    private void addMyLocationMarker(LatLng latLng){
        if(myLocationMarker!=null)
            return;
        //定义图标
        BitmapDescriptor myLocationIcon= BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.mylocation_img));
        MarkerOptions options=new MarkerOptions();
        options.icon(myLocationIcon);
        options.anchor(0.5f,0.5f);
        options.draggable(false);
        options.position(latLng);
        options.title(MY_LOCATION);
        options.infoWindowEnable(false);
        myLocationMarker=aMap.addMarker(options);
        myLocationMarker.setClickable(false);
    }

    //向地图添加GPS准确度圆
    private void addAccuracyCircle(LatLng latLng,double accuracy){
        //添加定位精度圆
        CircleOptions options=new CircleOptions();
        // The circle is centred on the user with radius Constans.MYACCURACY in metres, using fill
        // and stroke colours from resources.
        options.strokeWidth(1f);
        options.fillColor(ContextCompat.getColor(this, R.color.locaitonfillcolor));
        options.strokeColor(ContextCompat.getColor(this, R.color.locaitonstrokecolor));
        options.center(latLng);
        options.radius(accuracy);
        // Stored so later timer ticks can move and resize the same circle instead of adding new
        // ones.
        accuracyCircle=aMap.addCircle(options);
    }

    //--------------------------------end-------------------------------------------------------------


    //-----------------------位置相关数据--------------------------------------

    //地址解析对象
    private GeocodeSearch geocodeSearch=null;
    //路径规划对象
    private RouteSearch routeSearch=null;
    /*
    定位对象
     */
    private LocationTracker locationTracker=null;

    //---------------------------end--------------------------------------------------



    @Override
    protected void onResume() {
        // Forwards to the map view and MobclickAgent and restarts location tracking stopped in
        // onPause.
        super.onResume();
        mapView.onResume();
        MobclickAgent.onResume(this);
        if(locationTracker!=null)
            locationTracker.startLocation();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Location tracking stops while the screen is not in the foreground.
        MobclickAgent.onPause(this);
        if(locationTracker!=null)
            locationTracker.stopLocation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its state into the same bundle that onCreate later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Closes the screen when the title view is clicked.
     */
    public void onTitleViewClick(View v){
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the map view, stops tracking and detaches the marker from the tracker, stops
        // the timer and unregisters the finish receiver.
        super.onDestroy();
        mapView.onDestroy();
        if(locationTracker!=null){
            locationTracker.stopLocation();
            locationTracker.setLocationMarker(null);
            locationTracker=null;
        }
        if(timer!=null){
            // Cancelling the timer stops any further ticks from touching the map after it is
            // destroyed.
            timer.cancel();
            timer=null;
        }
        if(timerTask!=null){
            timerTask.cancel();
            timerTask=null;
        }

        // Matches the registration done in registerFinishReceiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    //-------------------------------impl.NaviChooseListener--------------------
    private String naviTargetName;
    /**
     * naviTargetName is set by the top navigation button just before the dialog opens.
     */
    @Override
    public void onAmapChosen() {
        // Longitude is passed before latitude, both as strings, with the label chosen by the top
        // navigation button.
        MapNavigationUtils.navigateByAmap(this,"",""+car.getDevice().getLng(),""+car.getDevice().getLat(),naviTargetName,"2",false);
    }

    /**
     * Same target as AMap, passed to the Baidu app in walking mode.
     */
    @Override
    public void onBaiduChosen() {
        //步行导航
        MapNavigationUtils.navigateByBaidu(this,"",""+car.getDevice().getLng(),""+car.getDevice().getLat(),naviTargetName,"walking",false);

    }

    /**
     * Tencent receives the coordinates as numbers, longitude first, in walk mode.
     */
    @Override
    public void onTencentChosen(){
        //步行导航
        MapNavigationUtils.navigateByTencent(this     ,"",car.getDevice().getLng(),car.getDevice().getLat(),naviTargetName,"walk",false);
    }
}
