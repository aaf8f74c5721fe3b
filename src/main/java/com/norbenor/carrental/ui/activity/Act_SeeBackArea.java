/*
 * Shows, on an AMap map, the return areas the server sends for one car, plus a position marker and
 * accuracy circle that are redrawn on a timer. onCreate reads the car id and sets up the views and
 * the map. Once the map reports it has loaded, a Timer starts moving the position overlays. If a
 * car id was given, loadBackAreas posts a request whose success handler removes the old overlays
 * and draws each area that has at least three border points as a polygon; areas of region type 1
 * also get a marker. Area markers show only at zoom 15 or above, except while a tapped marker's
 * info panel is open, when markersAutoVisible pauses that rule. The panel offers navigation
 * through an installed map app and closes on a map tap or the back key.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.dd.ShadowLayout;
import com.norbenor.carrental.R;
import com.norbenor.carrental.navi.MapNavigationUtils;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.network.JsonUtils;
import com.norbenor.carrental.network.NetworkInfoManager;
import com.norbenor.carrental.bean.BackAreaSettingEntity;
import com.norbenor.carrental.bean.ChargeBackAreaMarkerObj;
import com.norbenor.carrental.bean.ChargeBackAreaSettingEntity;
import com.norbenor.carrental.bean.NoBackAreaSettingEntity;
import com.norbenor.carrental.bean.OperationAreaListEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.ui.dialog.NaviChooseDialog;
import com.norbenor.carrental.utils.Constans;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.FileUtils;
import com.norbenor.carrental.utils.LocationTracker;
import com.norbenor.carrental.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 查看还车区域
 */
public class Act_SeeBackArea extends BaseActivity implements View.OnClickListener,
        AMap.OnCameraChangeListener,
        AMap.OnMapClickListener,
        AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener {

    /**
     * Receives the activity's create, resume, pause, save and destroy callbacks below; aMap is
     * fetched from it once in loadMap.
     */
    private MapView mapView = null;
    private AMap aMap = null;

    private ShadowLayout locationBtn;
    private ShadowLayout kefuBtn;

    private ShadowLayout refreshBtn;
    private ImageView refreshImg;
    private TextView naviBtn;

    private Marker locationMarker; //我的位置Marker
    private Circle locationCircle; //我的位置Circle
    /**
     * Zoom threshold shared by addChargeArea, addFeeArea, hideAreaInfo and onCameraChangeFinish:
     * area markers are visible at zoom 15 and above, so 15.0 shows them and 14.9 hides them.
     */
    private static final float DEFAULT_ZOOM = 15f;

    private LoadingDialog loadingDialog = null;

    /**
     * Created in initViews but scheduled only in onMapLoaded, so the position ticks never draw
     * before the map has loaded; onDestroy cancels it.
     */
    private Timer refreshTimer = null;
    private TimerTask refreshTask = null;

    /**
     * Set by the first timer tick. It tells later ticks to move the existing circle and marker
     * instead of creating them, so locationCircle and locationMarker are non-null whenever this is
     * true.
     */
    private boolean locationReady = false;
    /**
     * While false, meaning an area marker has been tapped, onCameraChangeFinish leaves marker
     * visibility alone so the tapped marker stays the only one shown; hideAreaInfo sets it back to
     * true.
     */
    private boolean markersAutoVisible = true;

    private BitmapDescriptor noChargeAreaIcon = null;//不计费区域标记图标
    private BitmapDescriptor chargeAreaIcon = null;//计费区域标记图标


    private LocationTracker compassHelper;

    private Animation rotateAnim = null;
    private LinearLayout chargeInfoLayout;//还车区域基本信息提示条布局
    private TextView nameText;//还车区域名字
    private TextView chargingModeText;//收费模式
    private TextView feeScaleText;//收费标准
    private TextView chargePileNumText;//充电桩数量

    private BackAreaSettingEntity backAreaSetting = null;//后台还车区域配置信息
    private NoBackAreaSettingEntity noBackAreaSetting = null;//后台不可还车区域配置信息
    private ChargeBackAreaSettingEntity chargeAreaSetting = null;//后台收费还车区域配置信息

    /**
     * Every polygon and area marker drawn by the add methods goes into these two lists, so that
     * the next successful load can remove them all from the map before redrawing.
     */
    private List<Polygon> polygons = new ArrayList<>();//还车区域范围polygons的集合
    private List<Marker> areaMarkers = new ArrayList<>();//还车区域标记的集合

    /**
     * Starts at 0, so the first onCameraChangeFinish always sees a changed zoom and applies the
     * visibility rule.
     */
    private float lastZoom = 0f;//上一次地图缩放比例
    /**
     * Stays -1 when the intent has no "carId" extra; then no areas are requested, neither on map
     * load nor from the refresh button.
     */
    private int carId = -1;//车辆id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_seebackarea);
        if (getIntent() != null && getIntent().getExtras() != null) {
            carId = getIntent().getExtras().getInt("carId", -1);
        }
        // initViews runs before loadMap because it creates refreshTimer and refreshTask, which
        // onMapLoaded schedules once the map registered in loadMap has loaded.
        initViews();
        loadMap(savedInstanceState);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.top_title_title)).setText("查看还车区域");

        loadingDialog = new LoadingDialog(Act_SeeBackArea.this);

        // Both icons are created once and shared by every area marker: noChargeAreaIcon for areas
        // drawn by addChargeArea, chargeAreaIcon for those drawn by addFeeArea.
        noChargeAreaIcon = BitmapDescriptorFactory.fromResource(R.mipmap.main_nochargebackarea_img);
        chargeAreaIcon = BitmapDescriptorFactory.fromResource(R.mipmap.main_chargebackarea_img);

        // Tracking starts here, is restarted in onResume and is stopped in onPause; the first
        // timer tick hands it the location marker.
        compassHelper = new LocationTracker(Act_SeeBackArea.this);
        compassHelper.startLocation();

        // Played on refreshImg while a refresh request is pending; the request callbacks clear it.
        // The linear interpolator keeps the spin at an even speed.
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.main_start_rotate_anim);

        LinearInterpolator interpolator = new LinearInterpolator();  //动画加速器
        rotateAnim.setInterpolator(interpolator);

        refreshBtn = (ShadowLayout) findViewById(R.id.seeBackArea_map_refresh_btn);
        refreshBtn.setOnClickListener(this);
        refreshImg = (ImageView) findViewById(R.id.seeBackArea_map_refresh_img);

        locationBtn = (ShadowLayout) findViewById(R.id.seeBackArea_map_location_btn);
        locationBtn.setOnClickListener(this);

        kefuBtn = (ShadowLayout) findViewById(R.id.seeBackArea_map_kefu_btn);
        kefuBtn.setOnClickListener(this);

        chargeInfoLayout = (LinearLayout) findViewById(R.id.seeBackArea_chargeBackAreaInfoShowTotalbg);
        nameText = (TextView) findViewById(R.id.chargebackareainfo_name);
        naviBtn = (TextView) findViewById(R.id.chargebackareainfo_naviBtn);
        chargingModeText = (TextView) findViewById(R.id.chargebackareainfo_chargingModeText);
        feeScaleText = (TextView) findViewById(R.id.chargebackareainfo_feeScale);
        chargePileNumText = (TextView) findViewById(R.id.chargebackareainfo_chargePileNum);
        refreshTimer = new Timer();
        // Ticks on the Timer's own thread every 8000 ms, starting at once, and draws on the main
        // thread at the position last stored in Constans. The first run draws the circle and
        // marker and moves the camera to zoom 14. Later runs only move those two objects, so they
        // are created exactly once.
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                Act_SeeBackArea.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        LatLng locationPoint = new LatLng(Constans.MYLAT, Constans.MYLNG);

                        if (!locationReady) {
                            locationReady = true;
                            addLocationCircle(locationPoint, Constans.MYACCURACY);
                            addLocationMarker(locationPoint);
                            compassHelper.setLocationMarker(locationMarker);
                            // Zoom 14 is below DEFAULT_ZOOM, so after this first camera move the
                            // area markers stay hidden until the user zooms in to 15.
                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationPoint, 14f));
                        } else {
                            locationCircle.setCenter(locationPoint);
                            locationCircle.setRadius(Constans.MYACCURACY);
                            locationMarker.setPosition(locationPoint);
                        }
                    }
                });
            }
        };

    }

    private void loadMap(Bundle savedInstanceState) {
        // 获取地图控件引用
        mapView = (MapView) findViewById(R.id.seeBackArea_mapView);

        // 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        //设置个性化地图样式文件

        //第一次使用 , 判断是否复制过 , 如果没有 就进行复制
        if (!FileUtils.isStyleFileReady(Act_SeeBackArea.this)) {
            // The style path set below points into the app's files directory, so the file is
            // copied there first whenever FileUtils reports it is not ready.
            FileUtils.copyStyleFile(Act_SeeBackArea.this);
        }

        aMap.setCustomMapStylePath(getFilesDir().getAbsolutePath() + "/style.data");
        aMap.setMapCustomEnable(true);

        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(this);
        // Registering these listeners is what later drives onMapLoaded, onMarkerClick,
        // onCameraChangeFinish and onMapClick in this activity.
        aMap.setOnMapClickListener(this);

        UiSettings uiSettings = aMap.getUiSettings();

        // Zoom buttons, rotation and tilt are off, so the camera zoom, set by pinch or by code, is
        // the only view change the marker rules track.
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
    }

    @Override
    public void onMapLoaded() {
        //地图加载完成后
        refreshTimer.schedule(refreshTask,0,8000);
        // Starts the position ticks at once, repeating every 8000 ms. Areas load only when a car
        // id is known.
        if(carId != -1){
            loadBackAreas();
        }
    }

    /**
     * 绘制免费还车区域
     *
     * @param operationArea 还车区域实体类
     */
    private void addChargeArea(OperationAreaListEntity.Data.OperationAreaEntity operationArea) {
        // Draws one area for which loadBackAreas saw getIsFree() not equal to 1: a polygon styled
        // from backAreaSetting plus a marker tagged for showAreaInfo. It draws nothing while the
        // settings or the area are null.
        if (backAreaSetting == null || operationArea == null) return;
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.strokeWidth(backAreaSetting.getBorderWidth());
        int[] bColor = backAreaSetting.getBorderColor();
        // Border alpha is fixed at 255 (opaque), and indices 0 to 2 of the color arrays are used
        // as red, green and blue. Fill alpha comes from getMaskOpacity, so a value of 64 gives
        // about 25% opacity.
        polygonOptions.strokeColor(Color.argb(255, bColor[0], bColor[1], bColor[2]));
        int[] fColor = backAreaSetting.getMaskColor();
        polygonOptions.fillColor(Color.argb(backAreaSetting.getMaskOpacity(), fColor[0], fColor[1], fColor[2]));
        // zIndex 0 puts these areas under no-return areas (1) and charged areas (2) where they
        // overlap.
        polygonOptions.zIndex(0.0f);
        List<OperationAreaListEntity.Data.OperationAreaEntity.BorderEntity> borderList = operationArea.getRegionBorder();
        // Vertices are added in list order, so the border list must already trace the outline.
        for (int i = 0; i < borderList.size(); i++) {
            polygonOptions.add(borderList.get(i).getOperationLatLng());
        }
        Polygon p = aMap.addPolygon(polygonOptions);
        polygons.add(p);
        MarkerOptions markerOptions = new MarkerOptions();
        // The marker goes on the server's center point when there is one. Otherwise it uses the
        // computed center, but only if that point lies inside the drawn polygon, which a concave
        // outline such as an L shape can break; failing that, it uses the first vertex.
        if (operationArea.getOperationAreaCenterPoint() != null) {
            markerOptions.position(operationArea.getOperationAreaCenterPoint());
        } else {
            LatLng calPoint = AppUtils.getCenterPoint(borderList);
            if (p.contains(calPoint)) {
                markerOptions.position(calPoint);
            } else {
                Log.w("calPointNoContains", "noFeeAreaName=>" + operationArea.getRegionName());
                markerOptions.position(borderList.get(0).getOperationLatLng());
            }
        }
        markerOptions.icon(noChargeAreaIcon);
        markerOptions.anchor(0.5f, 0.9f);

        // A new marker follows the same zoom rule as the existing ones, so an area loaded at zoom
        // 14 starts hidden.
        if (aMap.getCameraPosition().zoom >= DEFAULT_ZOOM) {//如果当前地图级别大于等于15级，则显示marker，否则隐藏
            markerOptions.visible(true);
        } else {
            markerOptions.visible(false);
        }

        Marker marker = aMap.addMarker(markerOptions);
        // showAreaInfo reads this tag back on a tap: region name, the isFree value (1 shows as
        // charged), the fee and the charging pile count.
        marker.setObject(new ChargeBackAreaMarkerObj(
                operationArea.getRegionName(),
                operationArea.getIsFree(),
                operationArea.getBackFee(),
                operationArea.getChargingPileNum()
        ));
        areaMarkers.add(marker);
    }

    /**
     * 绘制不可还车区域
     *
     * @param borderList 区域边界点组
     */
    private void addNoBackArea(List<OperationAreaListEntity.Data.OperationAreaEntity.BorderEntity> borderList) {
        // Draws an area whose region type is not 1 as a polygon only, with no marker, styled from
        // noBackAreaSetting at zIndex 1. It does nothing until the settings are loaded.
        if (noBackAreaSetting == null) return;
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.strokeWidth(noBackAreaSetting.getBorderWidth());
        int[] bColor = noBackAreaSetting.getBorderColor();
        polygonOptions.strokeColor(Color.argb(255, bColor[0], bColor[1], bColor[2]));
        int[] fColor = noBackAreaSetting.getMaskColor();
        polygonOptions.fillColor(Color.argb(noBackAreaSetting.getMaskOpacity(), fColor[0], fColor[1], fColor[2]));

        polygonOptions.zIndex(1.0f);

        for (int i = 0; i < borderList.size(); i++) {
            polygonOptions.add(borderList.get(i).getOperationLatLng());
        }
        polygons.add(aMap.addPolygon(polygonOptions));
    }

    /**
     * 绘制收费还车区域
     *
     * @param operationArea 还车区域实体类
     */
    private void addFeeArea(OperationAreaListEntity.Data.OperationAreaEntity operationArea) {
        // Counterpart of addChargeArea for areas whose getIsFree() is 1. Placement and visibility
        // rules are the same, but the polygon is styled from chargeAreaSetting at zIndex 2, the
        // top layer, and the marker uses chargeAreaIcon.
        if (chargeAreaSetting == null || operationArea == null) return;
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.strokeWidth(chargeAreaSetting.getBorderWidth());
        int[] bColor = chargeAreaSetting.getBorderColor();
        polygonOptions.strokeColor(Color.argb(255, bColor[0], bColor[1], bColor[2]));
        int[] fColor = chargeAreaSetting.getMaskColor();
        polygonOptions.fillColor(Color.argb(chargeAreaSetting.getMaskOpacity(), fColor[0], fColor[1], fColor[2]));

        polygonOptions.zIndex(2.0f);
        List<OperationAreaListEntity.Data.OperationAreaEntity.BorderEntity> borderList = operationArea.getRegionBorder();
        for (int i = 0; i < borderList.size(); i++) {
            polygonOptions.add(borderList.get(i).getOperationLatLng());
        }
        Polygon p = aMap.addPolygon(polygonOptions);
        polygons.add(p);
        MarkerOptions markerOptions = new MarkerOptions();
        if (operationArea.getOperationAreaCenterPoint() != null) {
            markerOptions.position(operationArea.getOperationAreaCenterPoint());
        } else {
            LatLng calPoint = AppUtils.getCenterPoint(borderList);
            if (p.contains(calPoint)) {
                markerOptions.position(calPoint);
            } else {
                Log.w("calPointNoContains", "feeAreaName=>" + operationArea.getRegionName());
                markerOptions.position(borderList.get(0).getOperationLatLng());
            }
        }
        markerOptions.icon(chargeAreaIcon);
        markerOptions.anchor(0.5f, 0.9f);

        if (aMap.getCameraPosition().zoom >= DEFAULT_ZOOM) {//如果当前地图级别大于等于15级，则显示marker，否则隐藏
            markerOptions.visible(true);
        } else {
            markerOptions.visible(false);
        }

        Marker marker = aMap.addMarker(markerOptions);
        marker.setObject(new ChargeBackAreaMarkerObj(
                operationArea.getRegionName(),
                operationArea.getIsFree(),
                operationArea.getBackFee(),
                operationArea.getChargingPileNum()
        ));
        areaMarkers.add(marker);
    }

    /**
     * 显示指定还车区域的信息
     *
     * @param marker 区域marker
     */
    private void showAreaInfo(final Marker marker) {
        // Fills the info panel from the marker's tag and shows it in place of the refresh,
        // location and service buttons. A null marker or a marker with no tag leaves the screen
        // unchanged.
        if (marker != null) {
            final ChargeBackAreaMarkerObj markerObj = (ChargeBackAreaMarkerObj) marker.getObject();
            if (markerObj != null) {
                naviBtn.setVisibility(View.VISIBLE);
                nameText.setText(markerObj.getRegionName());
                // A value of 1 shows the charged label with the formatted fee; any other value
                // shows the free label and 0元.
                if (markerObj.getIsFee() == 1) {
                    chargingModeText.setText("收费");
                    chargingModeText.setBackgroundResource(R.drawable.redsolid_corner3_shape);
                    feeScaleText.setText(AppUtils.formatAmount(markerObj.getBackFee()) + "元");
                } else {
                    chargingModeText.setText("免费");
                    chargingModeText.setBackgroundResource(R.drawable.greensolid_corner3_shape);
                    feeScaleText.setText("0元");
                }
                chargePileNumText.setText(markerObj.getChargingPileNum() + "个");
                chargeInfoLayout.setVisibility(View.VISIBLE);

                refreshBtn.setVisibility(View.GONE);
                locationBtn.setVisibility(View.GONE);
                kefuBtn.setVisibility(View.GONE);
                // A new listener is set on every call, so the navigate button always targets the
                // position and name of the most recently tapped marker.
                naviBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //导航按钮
                        if (MapNavigationUtils.hasMapApp(Act_SeeBackArea.this)) {
                            NaviChooseDialog naviDialog = new NaviChooseDialog(Act_SeeBackArea.this);
                            naviDialog.setNaviChooseListener(new NaviChooseDialog.NaviChooseListener() {
                                @Override
                                public void onAmapChosen() {
                                    MapNavigationUtils.navigateByAmap(Act_SeeBackArea.this, "", marker.getPosition().longitude + "", marker.getPosition().latitude + "", markerObj.getRegionName(), "0", false);
                                }

                                @Override
                                public void onBaiduChosen() {
                                    MapNavigationUtils.navigateByBaidu(Act_SeeBackArea.this, "", marker.getPosition().longitude + "", marker.getPosition().latitude + "", markerObj.getRegionName(), "driving", false);
                                }

                                @Override
                                public void onTencentChosen() {
                                    MapNavigationUtils.navigateByTencent(Act_SeeBackArea.this, "", marker.getPosition().longitude, marker.getPosition().latitude, markerObj.getRegionName(), "drive", false);
                                }
                            });
                            naviDialog.show();
                        } else {
                            ToastUtils.show("您的手机没有地图APP,暂无法进行导航！");
                        }

                    }
                });
            }
        }
    }

    /**
     * 隐藏当前选中的还车区域信息
     */
    private void hideAreaInfo() {
        // Brings the buttons back and applies the zoom rule to all area markers again, undoing the
        // hiding done in onMarkerClick. It then hands visibility control back to
        // onCameraChangeFinish.
        chargeInfoLayout.setVisibility(View.GONE);
        refreshBtn.setVisibility(View.VISIBLE);
        locationBtn.setVisibility(View.VISIBLE);
        kefuBtn.setVisibility(View.VISIBLE);

        if (aMap.getCameraPosition().zoom >= DEFAULT_ZOOM) {
            if (areaMarkers != null && areaMarkers.size() > 0) {
                for (Marker areaMarker : areaMarkers) {
                    areaMarker.setVisible(true);
                }
            }
        } else {
            if (areaMarkers != null && areaMarkers.size() > 0) {
                for (Marker areaMarker : areaMarkers) {
                    areaMarker.setVisible(false);
                }
            }
        }
        markersAutoVisible = true;
    }

    private void loadBackAreas() {
        // Sends userId and carId; getDialog passes loadingDialog to the callback. Both outcomes
        // stop the refresh spin 350 ms later.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("carId", carId + "");
        HttpRequestManager.postRequest("https://api.carshare.example/car/getBackArea", params, new NetWorkCallBack<OperationAreaListEntity>(OperationAreaListEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String msg) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        refreshImg.clearAnimation();
                    }

                }, 350);
                ToastUtils.show(msg);
            }

            @Override
            public void doSuccess(OperationAreaListEntity obj) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        refreshImg.clearAnimation();
                    }

                }, 350);
                // Old polygons and markers are removed from the map and the lists are emptied
                // before redrawing, so repeated refreshes do not stack overlays.
                if (polygons != null && polygons.size() > 0) {
                    for (Polygon polygon : polygons) {
                        polygon.remove();
                    }
                    polygons.clear();
                }
                if (areaMarkers != null && areaMarkers.size() > 0) {
                    for (Marker marker : areaMarkers) {
                        marker.remove();
                    }
                    areaMarkers.clear();
                }
                // An empty settings string gives a default-constructed entity instead of null, so
                // the add methods' null checks still pass and they draw with that entity's values.
                if (!TextUtils.isEmpty(obj.getData().getBackAreaSetting())) {
                    backAreaSetting = JsonUtils.fromJson(obj.getData().getBackAreaSetting(), BackAreaSettingEntity.class);
                } else {
                    backAreaSetting = new BackAreaSettingEntity();
                }
                if (!TextUtils.isEmpty(obj.getData().getNoBackAreaSetting())) {
                    noBackAreaSetting = JsonUtils.fromJson(obj.getData().getNoBackAreaSetting(), NoBackAreaSettingEntity.class);
                } else {
                    noBackAreaSetting = new NoBackAreaSettingEntity();
                }
                if (!TextUtils.isEmpty(obj.getData().getChargeAreaSetting())) {
                    chargeAreaSetting = JsonUtils.fromJson(obj.getData().getChargeAreaSetting(), ChargeBackAreaSettingEntity.class);
                } else {
                    chargeAreaSetting = new ChargeBackAreaSettingEntity();
                }

                List<OperationAreaListEntity.Data.OperationAreaEntity> mOperationAreas = obj.getData().getRunCityRegionList();//集合为空时，不进入循环（即size=0）
                if (mOperationAreas.size() > 0) {
                    for (int i = 0; i < mOperationAreas.size(); i++) {
                        // An area needs more than two border points, i.e. at least three vertices,
                        // to form a polygon; shorter ones are skipped without notice.
                        if (mOperationAreas.get(i).getRegionBorder().size() > 2) {
                            // Areas of region type 1 split on getIsFree(): a value of 1 goes to
                            // addFeeArea and anything else to addChargeArea. Every other type is
                            // drawn by addNoBackArea.
                            if (mOperationAreas.get(i).getRegionType() == 1) {
                                if (mOperationAreas.get(i).getIsFree() == 1) {
                                    addFeeArea(mOperationAreas.get(i));
                                } else {
                                    addChargeArea(mOperationAreas.get(i));
                                }
                            } else {
                                addNoBackArea(mOperationAreas.get(i).getRegionBorder());
                            }
                        }
                    }
                } else {
                    // Shown only when the list is empty. The overlays were already cleared above,
                    // so the map is left with no areas.
                    ToastUtils.show("该地区暂无还车区域");
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Refresh does nothing without a car id. The spin starts only when a network is
            // reported, but the request is sent either way.
            case R.id.seeBackArea_map_refresh_btn:
                if (carId != -1) {
                    if (NetworkInfoManager.isNetConnected()) {
                        if(rotateAnim != null){
                            refreshImg.startAnimation(rotateAnim);
                        }
                    } 
                    loadBackAreas();
                }
                break;
            case R.id.seeBackArea_map_location_btn:
                // changeLatLng recenters on the stored position and keeps the current zoom.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Constans.MYLAT, Constans.MYLNG)));
                break;
            case R.id.seeBackArea_map_kefu_btn:
                AppUtils.contactService(this);
                break;

        }
    }

    public static final String LOCATION_MARKER_TITLE = "mylocation";

    /**
     * 添加我的位置 Marker 对象
     */
    private void addLocationMarker(LatLng point) {
        //判断是否已有该对象
        if (null != locationMarker) {
            // Keeps a single location marker. The timer tick calls this only while locationReady
            // is false, and this check covers any repeated call.
            return;
        }

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.mylocation_img));

        MarkerOptions options = new MarkerOptions();
        options.icon(bitmapDescriptor);

        options.anchor(0.5f, 0.5f);
        options.draggable(false);
        options.position(point);
        options.title(LOCATION_MARKER_TITLE);

        // With the info window off and setClickable(false) below, the position marker is not
        // treated as a tappable area marker.
        options.infoWindowEnable(false);

        locationMarker = aMap.addMarker(options);
        locationMarker.setClickable(false);

    }

    /**
     * 添加我的位置 Circle 对象
     */
    private void addLocationCircle(LatLng point, double radius) {

        // Unlike addLocationMarker this has no existing-object check; only the first timer tick
        // calls it, and later ticks move the circle instead.
        CircleOptions options = new CircleOptions();
        options.strokeWidth(1.0f);
        options.fillColor(ContextCompat.getColor(this, R.color.locaitonfillcolor));
        options.strokeColor(ContextCompat.getColor(this, R.color.locaitonstrokecolor));
        options.center(point);
        // CircleOptions takes the radius in metres, here the location accuracy radius from
        // Constans.
        options.radius(radius);

        locationCircle = aMap.addCircle(options);
    }

    public void onTitleViewClick(View view) {
        // Closes the screen when the title view is clicked.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the map, stops tracking and clears the marker held by the tracker, then cancels
        // the Timer and its task so no further ticks are scheduled.
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();

        if (compassHelper != null) {
            compassHelper.stopLocation();
            compassHelper.setLocationMarker(null);
            compassHelper = null;
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /**
     * 当加载界面的时候
     */
    @Override
    protected void onResume() {
        // Map rendering and location tracking resumed here pair with the pauses in onPause.
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
        MobclickAgent.onResume(this);
        if (compassHelper != null) {
            compassHelper.startLocation();
        }
    }

    /**
     * 当暂停界面时
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPause(this);
        if (compassHelper != null) {
            compassHelper.stopLocation();
        }
    }

    /**
     * save the state info
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the MapView write its own state into the bundle that onCreate later passes back to
        // mapView.onCreate.
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on the map closes an open info panel and otherwise does nothing.
        if (chargeInfoLayout.getVisibility() == View.VISIBLE) {
            hideAreaInfo();
        }
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Auto visibility is turned off first, so the camera animation below cannot re-show hidden
        // markers through onCameraChangeFinish.
        markersAutoVisible = false;
        showAreaInfo(marker);
        if (areaMarkers != null && areaMarkers.size() > 0) {
            for (Marker areaMarker: areaMarkers) {
                // Markers are compared by id, so the tapped marker is the only area marker left
                // visible.
                if (!marker.getId().equals(areaMarker.getId())) {
                    areaMarker.setVisible(false);
                }
            }
        }
        // Zoom 16 is above DEFAULT_ZOOM, so the markers are still in the visible range when the
        // panel closes. Returning true marks the tap as handled here.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16.0f));
        return true;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // Acts only when the zoom changed since the last handled change, so pans at a constant
        // zoom skip the loops. For example, a move from 14.0 to 15.2 shows the markers, and a
        // later pan at 15.2 does nothing.
        if (markersAutoVisible) {
            float currentZoom = position.zoom;
            if (currentZoom != lastZoom) {
                if (currentZoom >= DEFAULT_ZOOM) {
                    if (areaMarkers != null && areaMarkers.size() > 0) {
                        for (Marker areaMarker : areaMarkers) {
                            areaMarker.setVisible(true);
                        }
                    }
                } else {
                    if (areaMarkers != null && areaMarkers.size() > 0) {
                        for (Marker areaMarker : areaMarkers) {
                            areaMarker.setVisible(false);
                        }
                    }
                }
                lastZoom = currentZoom;
            }
        }
    }

    /**
     * Left empty; marker visibility is handled only when a camera move finishes.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open info panel; the next one leaves the screen.
        if (chargeInfoLayout.getVisibility() == View.VISIBLE) {
            hideAreaInfo();
        } else {
            super.onBackPressed();
        }
    }
}
