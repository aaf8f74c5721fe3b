/*
 * Shows a precomputed driving route on an AMap map, with start and end markers, a summary panel
 * and a button that hands the trip to an installed map app. Route data and endpoint coordinates
 * arrive as intent extras in onCreate, which then builds the views and the map. When the map has
 * loaded, the callback draws the route and fits the camera. It also starts an 8-second timer that
 * keeps a my-location marker and accuracy circle in step with the static position in Constans. The
 * lifecycle methods forward to the MapView and start or stop the location tracker, and onDestroy
 * also cancels the timer.
 */
package com.norbenor.carrental.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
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
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.norbenor.carrental.R;
import com.norbenor.carrental.navi.MapNavigationUtils;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.NaviChooseDialog;
import com.norbenor.carrental.utils.Constans;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.FileUtils;
import com.norbenor.carrental.utils.LocationTracker;
import com.norbenor.carrental.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class Act_FeeExpectedCarLine extends BaseActivity implements AMap.OnMapLoadedListener {

    /**
     * Set as the title of the my-location marker created in addMyLocationMarker.
     */
    public static final String LOCATION_MARKER_TITLE = "mylocation";

    //-----------------------与地图相关的属性 start---------------------
    private MapView mapView = null;

    //地图控制器
    private AMap aMap = null;

    //我的位置标记
    private Marker myLocationMarker;

    //精度范围
    private Circle accuracyCircle;

    //是否完成初次位置展示标志
    private boolean locationInitialized = false;

    //启用定位工具
    private LocationTracker locationHelper;

    //重绘Timer，每8秒一次
    private Timer refreshTimer = null;
    /**
     * Created in initViews but scheduled only in onMapLoaded, so no tick touches aMap before the
     * map has loaded.
     */
    private TimerTask refreshTask = null;
    //------------------------以上部分为地图属性 end-------------------

    private LinearLayout topView;
    private TextView nameView, calculationView;
    private LinearLayout naviButton;

    /**
     * A zero coordinate counts as "not supplied", and 0 is also the default when an extra is
     * missing. The navigation button refuses to navigate if any of the four coordinates is 0, and
     * onMapLoaded skips the marker of an endpoint with a zero latitude or longitude.
     */
    private double startLat = 0, startLng = 0;
    private String startName = "";
    private double endLat = 0, endLng = 0;
    private String endName = "";
    /**
     * When null, because no drivePath extra was passed, onMapLoaded draws no route and only
     * centers the camera on the current location.
     */
    private DrivePath drivePath = null;
    private String timeAndDistanceText = "";
    private BitmapDescriptor startIcon = null, endIcon = null;

    /**
     * Must run before the map loads, because onMapLoaded uses refreshTimer, refreshTask, nameView,
     * calculationView, topView and both icons, which are all created here.
     */
    private void initViews() {
        ((TextView) (findViewById(R.id.top_title_title))).setText("车辆路线");

        startIcon = BitmapDescriptorFactory.fromResource(R.mipmap.carline_startlocation_img);
        endIcon = BitmapDescriptorFactory.fromResource(R.mipmap.carline_endlocation_img);

        // Location updates start here, before the map exists; onResume starts them again and
        // onPause stops them.
        locationHelper = new LocationTracker(this);
        locationHelper.startLocation();

        topView = (LinearLayout) findViewById(R.id.feeExpected_carLine_TopView);

        nameView = (TextView) findViewById(R.id.infoshow_top_name);
        calculationView = (TextView) findViewById(R.id.infoshow_top_CalculationText);
        naviButton = (LinearLayout) findViewById(R.id.infoshow_top_naviBtn);
        //导航点击事件
        naviButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks two conditions in order: first that a map app is installed, then that all
                // four endpoint coordinates are non-zero. The chooser dialog appears only if both
                // pass; otherwise a toast names the condition that failed.
                if (MapNavigationUtils.hasMapApp(Act_FeeExpectedCarLine.this)) { //手机设备上安装有地图APP
                    if (startLat != 0 && startLng != 0 && endLat != 0 && endLng != 0) {
                        // An empty name falls back to a generic label, so the target app always
                        // receives a non-empty start and end name.
                        final String startDisplayName = TextUtils.isEmpty(startName) ? "出发地" : startName;
                        final String endDisplayName = TextUtils.isEmpty(endName) ? "目的地" : endName;
                        //显示导航类型选择Dialog
                        NaviChooseDialog dialog = new NaviChooseDialog(Act_FeeExpectedCarLine.this);
                        dialog.setNaviChooseListener(new NaviChooseDialog.NaviChooseListener() {
                            @Override
                            public void onAmapChosen() { //高德
                                // Builds the start part of the query. For example, start 31.2,
                                // 121.5 named 出发地 gives "&slat=31.2&slon=121.5&sname=出发地". The end
                                // point goes as separate string arguments, with longitude before
                                // latitude.
                                String gaodePath = "&slat=" + startLat
                                        + "&slon=" + startLng
                                        + "&sname=" + startDisplayName;
                                MapNavigationUtils.navigateByAmap(Act_FeeExpectedCarLine.this, gaodePath, endLng + "", endLat + "",
                                        endDisplayName, "0", false);
                            }

                            @Override
                            public void onBaiduChosen() { //百度
                                // For the same start this gives
                                // "&origin=latlng:31.2,121.5|name:出发地". The doubles are
                                // concatenated with Java's default formatting, not rounded.
                                String bdPath = "&origin=latlng:" + startLat
                                        + "," + startLng
                                        + "|name:" + startDisplayName;
                                MapNavigationUtils.navigateByBaidu(Act_FeeExpectedCarLine.this, bdPath, endLng + "", endLat + "",
                                        endDisplayName, "driving", false);
                            }

                            @Override
                            public void onTencentChosen() { //腾讯
                                // Here the name comes before the coordinates, and the end
                                // coordinates are passed as doubles rather than strings.
                                String tencentPath = "&from=" + startDisplayName
                                        + "&fromcoord=" + startLat + "," + startLng;
                                MapNavigationUtils.navigateByTencent(Act_FeeExpectedCarLine.this, tencentPath, endLng, endLat,
                                        endDisplayName, "drive", false);
                            }
                        });
                        dialog.show();
                    } else {
                        ToastUtils.show("未获取到起始点");
                    }
                } else {
                    ToastUtils.show("您的手机没有地图APP,暂无法进行导航！");
                }
            }
        });

        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the timer's background thread, so the marker and
                // circle changes are posted to the UI thread.
                Act_FeeExpectedCarLine.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LatLng location = new LatLng(Constans.MYLAT, Constans.MYLNG);
                        // The first tick creates the circle and the marker and hands the marker to
                        // the location tracker. Later ticks only move the circle and marker, so
                        // they rely on both already existing.
                        if (!locationInitialized) {
                            locationInitialized = true;
                            addAccuracyCircle(location, Constans.MYACCURACY);
                            addMyLocationMarker(location);
                            locationHelper.setLocationMarker(myLocationMarker);
                        } else {
                            // The radius is reread from Constans.MYACCURACY on every tick, so the
                            // circle follows the currently reported accuracy.
                            accuracyCircle.setCenter(location);
                            accuracyCircle.setRadius(Constans.MYACCURACY);
                            myLocationMarker.setPosition(location);
                        }
                    }
                });
            }
        };
    }

    //初始化地图相关数据
    private void initMap(Bundle bundle) {
        //-----------地图相关初始化----------------------
        mapView = (MapView) findViewById(R.id.feeExpected_carLine_mapView);
        // The MapView needs onCreate with the saved state before getMap is used. The other
        // lifecycle methods below forward resume, pause, destroy and save-state calls to it in the
        // same way.
        mapView.onCreate(bundle);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        //启用自定义地图图层
        if (!FileUtils.isStyleFileReady(this)) { //样式文件不存在时先生成
            FileUtils.copyStyleFile(this);
        }
        aMap.setCustomMapStylePath(this.getFilesDir().getAbsolutePath() + "/style.data"); //导入配置文件
        aMap.setMapCustomEnable(true);
        // Route drawing and the refresh timer both wait for this callback.
        aMap.setOnMapLoadedListener(this);
        //隐藏一些比较不好看的UI组件
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false); //隐藏比较丑的缩放控件
        uiSettings.setRotateGesturesEnabled(false); //禁止两指旋转手势
        uiSettings.setTiltGesturesEnabled(false); //禁止倾斜手势
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_feeexpected_carline);

        //接收传递过来的参数
        if (getIntent() != null) {
            // Extras are read before initViews and initMap because the click handler and
            // onMapLoaded read these fields. Missing keys leave the coordinates at 0 and the
            // strings empty.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                drivePath = bundle.getParcelable("drivePath");
                startLat = bundle.getDouble("startLocationLat", 0);
                startLng = bundle.getDouble("startLocationLng", 0);
                startName = bundle.getString("startLocationSec", "");
                endLat = bundle.getDouble("endLocationLat", 0);
                endLng = bundle.getDouble("endLocationLng", 0);
                endName = bundle.getString("endLocationSec", "");
                timeAndDistanceText = bundle.getString("timeAndDistanceSec", "");
            }
        }
        // Order matters: initMap registers the map-loaded callback, which uses the timer and views
        // created in initViews.
        initViews();
        initMap(savedInstanceState);
    }

    //地图加载完成回调
    @Override
    public void onMapLoaded() {
        //启动重绘Timer
        refreshTimer.schedule(refreshTask, 0, 8000);

        // The timer scheduled just above fires its first tick at once (delay 0) and then every
        // 8000 ms. With a route, the panel is filled, the markers and polyline are drawn and the
        // camera is fitted to them. Without a route, the camera just zooms to level 14 on the
        // Constans position.
        if (drivePath != null) {
            nameView.setText(TextUtils.isEmpty(endName) ? "---" : endName);
            calculationView.setText(TextUtils.isEmpty(timeAndDistanceText) ? "---" : timeAndDistanceText);
            //添加起始位置Marker
            if (startLat != 0 && startLng != 0) {
                MarkerOptions options = new MarkerOptions();
                options.position(new LatLng(startLat, startLng)); //起点位置
                options.icon(startIcon);
                options.zIndex(0.1f);
                // Anchor (0.5, 0.9) places the coordinate at the icon's horizontal center, 90% of
                // the way down, so the lower tip of the icon sits on the point.
                options.anchor(0.5f, 0.9f);
                Marker marker = aMap.addMarker(options);
                marker.setClickable(false);
            }
            //添加目的地Marker
            if (endLat != 0 && endLng != 0) {
                MarkerOptions options = new MarkerOptions();
                options.position(new LatLng(endLat, endLng)); //终点位置
                options.icon(endIcon);
                options.zIndex(0.1f);
                options.anchor(0.5f, 0.9f);
                Marker marker = aMap.addMarker(options);
                marker.setClickable(false);
            }
            //添加路线
            PolylineOptions options = new PolylineOptions();
            options.color(ContextCompat.getColor(this, R.color.themeblue)).width(AppUtils.dpToPx(this, 5f)); //路线颜色，宽度
            // Every step's points are appended to one PolylineOptions, so the whole route is drawn
            // as a single line in step order.
            for (int i = 0; i < drivePath.getSteps().size(); i++) {
                DriveStep step = drivePath.getSteps().get(i);
                options.addAll(AppUtils.toLatLngList(step.getPolyline()));
            }
            aMap.addPolyline(options);
            //调整视野范围
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // The bounds cover every point of the drawn route, not just the two endpoints.
            for (int i = 0; i < options.getPoints().size(); i++) {
                builder.include(options.getPoints().get(i));
            }
            LatLngBounds bounds = builder.build();
            // Padding is given as left, right, top, bottom: 30dp at each side and 50dp at the
            // bottom. The top padding is the panel's bottom edge plus 50dp, so the route stays
            // below the panel; for example, a panel bottom at 200px with density 2 gives a top
            // padding of 300px.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds,
                    AppUtils.dpToPx(Act_FeeExpectedCarLine.this, 30f),
                    AppUtils.dpToPx(Act_FeeExpectedCarLine.this, 30f),
                    topView.getBottom() + AppUtils.dpToPx(Act_FeeExpectedCarLine.this, 50f),
                    AppUtils.dpToPx(Act_FeeExpectedCarLine.this, 50f)));
            // The panel is made visible only after a route has been drawn.
            topView.setVisibility(View.VISIBLE);
        } else {
            //默认定位到当前位置
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Constans.MYLAT, Constans.MYLNG), 14f));
        }
    }

    /**
     * Returns early if the marker already exists, so repeated calls never add a second marker.
     */
    private void addMyLocationMarker(LatLng location) {
        if (myLocationMarker != null) {
            return;
        }
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.mylocation_img));
        MarkerOptions option = new MarkerOptions();
        option.icon(des);
        option.anchor(0.5f, 0.5f); //中心点
        option.draggable(false);
        option.position(location);
        option.title(LOCATION_MARKER_TITLE);
        option.infoWindowEnable(false);
        myLocationMarker = aMap.addMarker(option);
        myLocationMarker.setClickable(false); //默认设置为不可点击
    }

    /**
     * Each call adds a new circle and replaces the accuracyCircle reference; the timer calls this
     * only on its first tick. The radius is in meters.
     */
    private void addAccuracyCircle(LatLng location, double radius) {
        CircleOptions options = new CircleOptions();
        options.strokeWidth(1);
        options.fillColor(ContextCompat.getColor(this, R.color.locaitonfillcolor));
        options.strokeColor(ContextCompat.getColor(this, R.color.locaitonstrokecolor));
        options.center(location);
        options.radius(radius);
        accuracyCircle = aMap.addCircle(options);
    }

    public void onTitleViewClick(View v) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The tracker is stopped and its marker reference cleared, so it holds no map object after
        // the screen is destroyed.
        if (locationHelper != null) {
            locationHelper.stopLocation();
            locationHelper.setLocationMarker(null);
            locationHelper = null;
        }
        // The timer is cancelled so no later tick draws on the destroyed map.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onResume(this);
        // locationHelper is null only after onDestroy. Location updates run only while the screen
        // is resumed.
        if (locationHelper != null) {
            locationHelper.startLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPause(this);
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

}
