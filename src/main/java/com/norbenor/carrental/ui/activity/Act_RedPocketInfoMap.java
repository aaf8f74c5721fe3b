/*
 * Shows the details of a red-pocket car return task on an AMap map, together with the areas where
 * the car may, may not, or may charge-and-return. onCreate reads carId and redPocketInfo from the
 * intent extras and sets up the views and the map. Once the map reports it has loaded, the
 * activity either requests the return areas from the server or shows a failure dialog that closes
 * it. The success callback parses three style settings, positions the camera, draws one polygon
 * per valid area and then shows the red-pocket panel. Tapping a charge-area marker swaps that
 * panel for a charge-area panel and saves the camera in cameraTarget/cameraZoom, so that a map
 * tap, or the next marker tap, first animates back to that view.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.norbenor.carrental.NorbeNorShareApplication;
import com.norbenor.carrental.R;
import com.norbenor.carrental.navi.MapNavigationUtils;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.network.JsonUtils;
import com.norbenor.carrental.bean.AlreadlyOpenCityListEntity;
import com.norbenor.carrental.bean.BackAreaSettingEntity;
import com.norbenor.carrental.bean.ChargeBackAreaMarkerObj;
import com.norbenor.carrental.bean.ChargeBackAreaSettingEntity;
import com.norbenor.carrental.bean.NoBackAreaSettingEntity;
import com.norbenor.carrental.bean.OperationAreaListEntity;
import com.norbenor.carrental.bean.RedPocketInfoEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.ui.dialog.NaviChooseDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.FileUtils;
import com.norbenor.carrental.utils.MarkerAnimations;
import com.norbenor.carrental.utils.ToastUtils;
import com.norbenor.carrental.utils.Constans;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * The map listeners are registered in initMap. The NaviChooseListener callbacks are reached only
 * through the dialog that the navigation button opens.
 */
public class Act_RedPocketInfoMap extends BaseActivity
        implements AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, NaviChooseDialog.NaviChooseListener
{
    private TextView chargeAreaNaviButton;
    private TextView redPocketPriceText;
    private TextView backCarTimeText;
    private TextView backCarPlaceText;
    private ImageView naviButton;
    private LinearLayout redPocketInfoTotalBg;
    private LinearLayout chargeBackAreaInfoLayout;
    private TextView chargeAreaNameText;
    private TextView chargingModeText;
    private TextView feeScaleText;
    private TextView chargePileNumText;

    /**
     * -1 means no car id was passed in the extras; onMapLoaded treats that as a load failure and
     * never sends the request.
     */
    private int carId=-1;
    /**
     * Null until read from the extras; onMapLoaded requires it to be non-null before loadBackAreas
     * runs, so later code dereferences it without checks.
     */
    private RedPocketInfoEntity.Data.RedPocketInfo redPocketInfo=null;
    /**
     * Assigned only in loadBackAreas and only when the server returns exactly one area. The
     * navigation button checks it for null, and the three chooser callbacks read its longitude and
     * latitude directly.
     */
    private LatLng backAreaCenter=null;//还车点的中心点
    private BitmapDescriptor chargeAreaIcon = null;

    private LoadingDialog loadingDialog = null;

    /**
     * Together with cameraZoom, holds the camera saved when a charge-area panel opens. A null
     * target and a zoom of -1 mean no panel is open; showChargeAreaInfo sets both and
     * hideChargeAreaInfo resets both.
     */
    private LatLng cameraTarget=null;
    private float cameraZoom=-1;

    private MapView mapView = null;
    private AMap aMap = null;

    /**
     * Each style stays null until the server responds, and each add*Polygon method draws nothing
     * while its setting is null. After a successful response none of the three is null, because an
     * empty setting string yields a default-constructed entity.
     */
    private BackAreaSettingEntity backAreaSetting = null;
    private NoBackAreaSettingEntity noBackAreaSetting = null;
    private ChargeBackAreaSettingEntity chargeBackAreaSetting=null;

    /**
     * Must run after setContentLayout so that findViewById finds the views. The charge-area icon
     * is decoded once here and shared by every charge marker.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.top_title_title)).setText("红包信息");


        loadingDialog = new LoadingDialog(this);

        chargeAreaIcon = BitmapDescriptorFactory.fromResource(R.mipmap.main_chargebackarea_img);

        redPocketInfoTotalBg=(LinearLayout) findViewById(R.id.redpocketInfoMap_redPocketInfoShowTotalBg);
        naviButton= (ImageView) findViewById(R.id.redpocketinfo_naviBtn);
        redPocketPriceText = (TextView) findViewById(R.id.redpocketinfo_redPocPrice);
        backCarTimeText = (TextView) findViewById(R.id.redpocketinfo_backCarTime);
        backCarPlaceText = (TextView) findViewById(R.id.redpocketinfo_backCarPlace);

        chargeBackAreaInfoLayout = (LinearLayout) findViewById(R.id.redpocketInfoMap_chargeBackAreaInfoShowTotalBg);
        chargeAreaNameText = (TextView) findViewById(R.id.chargebackareainfo_name);
        chargeAreaNaviButton = (TextView) findViewById(R.id.chargebackareainfo_naviBtn);
        chargingModeText = (TextView) findViewById(R.id.chargebackareainfo_chargingModeText);
        feeScaleText = (TextView) findViewById(R.id.chargebackareainfo_feeScale);
        chargePileNumText = (TextView) findViewById(R.id.chargebackareainfo_chargePileNum);


        naviButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the single-area case sets a destination, so with several areas or none, a
                // tap only shows a toast.
                if (backAreaCenter != null) {
                    // The chooser dialog is offered only when a map app is installed; otherwise
                    // the user gets a toast and no dialog.
                    if(MapNavigationUtils.hasMapApp(Act_RedPocketInfoMap.this)) {
                        NaviChooseDialog naviDialog=new NaviChooseDialog(Act_RedPocketInfoMap.this);
                        naviDialog.setNaviChooseListener(Act_RedPocketInfoMap.this);
                        naviDialog.show();

                    } else {
                        ToastUtils.show("您的手机没有地图APP,暂无法进行导航");
                    }
                } else {
                    ToastUtils.show("暂无法进行导航");
                }
            }
        });

    }

    /**
     * mapView.onCreate has to receive the saved state before getMap is called, or the map view is
     * not ready to hand out its AMap.
     */
    private void initMap(Bundle savedInstanceState)
    {
        mapView= (MapView) findViewById(R.id.redpocketInfoMap_mapView);
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapView.getMap();
        }

        // The custom style file is copied into the app's files directory when it is not ready yet;
        // the path on the next line points at that copy.
        if (!FileUtils.isStyleFileReady(this)) {
            //复制样式文件
            FileUtils.copyStyleFile(this);
        }

        //设置自定义样式
        aMap.setCustomMapStylePath(getFilesDir().getAbsolutePath() + "/style.data");
        aMap.setMapCustomEnable(true);

        // The data load is triggered from onMapLoaded, so areas are drawn and the camera is moved
        // only once the map can accept them.
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);

        //设置ui
        UiSettings uiSettings = aMap.getUiSettings();
        // Zoom buttons, rotation and tilt are turned off; pinch zoom and panning are not touched
        // here.
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
    }

    /**
     * The order matters: the layout is set first, initViews then finds its views, and initMap
     * passes the saved state to the MapView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_redpocketinfo_map);

        //取到Intent中传递过来的车辆id和红包信息
        Bundle bundle = getIntent().getExtras();
        // Missing extras leave carId at -1 and redPocketInfo null, which onMapLoaded later turns
        // into the failure dialog.
        if(bundle!=null){
            carId = bundle.getInt("carId", -1);
            redPocketInfo = bundle.getParcelable("redPocketInfo");
        }

        initViews();
        initMap(savedInstanceState);
    }

    /**
     * 添加可还车区域图形
     */
    private void addBackAreaPolygon(List<OperationAreaListEntity.Data.OperationAreaEntity.BorderEntity> listBorder)
    {
        // The border is always fully opaque (alpha 255), while the fill alpha comes from the mask
        // opacity. The colour arrays are read as indexes 0, 1 and 2 for red, green and blue; for
        // example, a mask of [0,128,255] with opacity 80 gives the fill Color.argb(80,0,128,255).
        if(backAreaSetting!=null) {
            PolygonOptions ploygonOption = new PolygonOptions();
            ploygonOption.strokeWidth(backAreaSetting.getBorderWidth()); // 多边形的边框
            int[] areaRGB = backAreaSetting.getBorderColor();
            ploygonOption.strokeColor(Color.argb(255, areaRGB[0], areaRGB[1], areaRGB[2])); // 边框颜色

            areaRGB = backAreaSetting.getMaskColor();
            ploygonOption.fillColor(Color.argb(backAreaSetting.getMaskOpacity(), areaRGB[0], areaRGB[1], areaRGB[2])); // 多边形的填充色

            // The z-indexes 0, 1 and 2 for normal, no-return and charge areas make charge areas
            // draw on top wherever the polygons overlap.
            ploygonOption.zIndex(0);

            //添加边框点
            for (int i = 0; i < listBorder.size(); i++) {
                ploygonOption.add(listBorder.get(i).getOperationLatLng()); // 添加多边形的各个顶点
            }
            aMap.addPolygon(ploygonOption);
        }
    }

    /**
     * 添加不可还车区域图形
     */
    private void addNoBackAreaPolygon(List<OperationAreaListEntity.Data.OperationAreaEntity.BorderEntity> listBorder) {
        // Uses the same colour scheme as addBackAreaPolygon, with zIndex 1 so that it sits above
        // normal return areas.
        if(noBackAreaSetting!=null) {
            PolygonOptions polygonOption = new PolygonOptions();
            polygonOption.strokeWidth(noBackAreaSetting.getBorderWidth());
            int[] areaRGB = noBackAreaSetting.getBorderColor();
            polygonOption.strokeColor(Color.argb(255, areaRGB[0], areaRGB[1], areaRGB[2]));
            areaRGB = noBackAreaSetting.getMaskColor();
            polygonOption.fillColor(Color.argb(noBackAreaSetting.getMaskOpacity(), areaRGB[0], areaRGB[1], areaRGB[2]));

            polygonOption.zIndex(1);

            for (int i = 0; i < listBorder.size(); i++) {
                polygonOption.add(listBorder.get(i).getOperationLatLng());
            }
            aMap.addPolygon(polygonOption);
        }
    }

    /**
     * 添加充电还车区域图形
     */
    private void addChargeAreaPolygon(OperationAreaListEntity.Data.OperationAreaEntity areaObj) {
        // Draws the polygon first, because the returned Polygon is needed to test whether a
        // computed centre lies inside the area.
        if(chargeBackAreaSetting!=null&&areaObj!=null) {
            PolygonOptions polygonOption = new PolygonOptions();
            polygonOption.strokeWidth(chargeBackAreaSetting.getBorderWidth());
            int[] areaRGB = chargeBackAreaSetting.getBorderColor();
            polygonOption.strokeColor(Color.argb(255, areaRGB[0], areaRGB[1], areaRGB[2]));
            areaRGB = chargeBackAreaSetting.getMaskColor();
            polygonOption.fillColor(Color.argb(chargeBackAreaSetting.getMaskOpacity(), areaRGB[0], areaRGB[1], areaRGB[2]));

            polygonOption.zIndex(2);

            List<OperationAreaListEntity.Data.OperationAreaEntity.BorderEntity> listBorder= areaObj.getRegionBorder();
            for (int i = 0; i < listBorder.size(); i++) {
                polygonOption.add(listBorder.get(i).getOperationLatLng());
            }
            Polygon polygon= aMap.addPolygon(polygonOption);


            MarkerOptions markerOption = new MarkerOptions();
            // The marker position is chosen in three steps: the server's centre point when there
            // is one, otherwise the computed centre if the polygon contains it, otherwise the
            // first border vertex. The last step covers shapes such as an L, whose computed centre
            // falls outside the area.
            if(areaObj.getOperationAreaCenterPoint()!=null) {
                markerOption.position(areaObj.getOperationAreaCenterPoint());
            } else {
                LatLng centerPoint = AppUtils.getCenterPoint(listBorder);
                if (polygon.contains(centerPoint)) {
                    markerOption.position(centerPoint);
                } else {
                    markerOption.position(listBorder.get(0).getOperationLatLng());
                }
            }

            markerOption.icon(chargeAreaIcon);
            // An anchor of (0.5, 0.9) centres the icon horizontally and puts the point near its
            // bottom edge.
            markerOption.anchor(0.5f, 0.9f);
            Marker areamarker = aMap.addMarker(markerOption);
            // onMarkerClick casts this object back to ChargeBackAreaMarkerObj. The cast holds
            // because this method adds the only markers in this class.
            areamarker.setObject(new ChargeBackAreaMarkerObj(areaObj.getRegionName(), areaObj.getIsFree(), areaObj.getBackFee(), areaObj.getChargingPileNum()));

            areamarker.setAnimation(MarkerAnimations.getDropAnimation());
            areamarker.startAnimation();
        }
    }

    /**
     * Posts userId and carId. The callback is given loadingDialog through getDialog, and on
     * failure it shows the server's error message as a toast.
     */
    private void loadBackAreas() {
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", AccountManager.getInstance().getUserId());
        param.put("carId", carId+"");
        HttpRequestManager.postRequest("https://app.rental.example/car/getBackArea", param, new NetWorkCallBack<OperationAreaListEntity>(OperationAreaListEntity.class) {

            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int reason, String errno, String errmsg) {
                ToastUtils.show(errmsg);
            }

            @Override
            public void doSuccess(OperationAreaListEntity response) {
                //当前运营城市经营区域集合
                //获取标识线显示样式
                if (!TextUtils.isEmpty(response.getData().getBackAreaSetting())) {
                    backAreaSetting = JsonUtils.fromJson(response.getData().getBackAreaSetting(), BackAreaSettingEntity.class);

                } else {
                    backAreaSetting = new BackAreaSettingEntity();
                }


                if (!TextUtils.isEmpty(response.getData().getNoBackAreaSetting())) {

                    noBackAreaSetting = JsonUtils.fromJson(response.getData().getNoBackAreaSetting(), NoBackAreaSettingEntity.class);
                } else {

                    noBackAreaSetting = new NoBackAreaSettingEntity();
                }

                if (!TextUtils.isEmpty(response.getData().getChargeAreaSetting())) {

                    chargeBackAreaSetting = JsonUtils.fromJson(response.getData().getChargeAreaSetting(), ChargeBackAreaSettingEntity.class);
                } else {

                    chargeBackAreaSetting = new ChargeBackAreaSettingEntity();
                }

                List<OperationAreaListEntity.Data.OperationAreaEntity> areas = response.getData().getRunCityRegionList();
                if (areas.size() > 0) {

                    // With exactly one area, that area's centre becomes the navigation target, the
                    // camera jumps there at zoom 12 and the navigation button is shown.
                    if(areas.size()==1){//只有一个还车点
                        //如果还车点有中心点多边形的中心点,否则计算中心
                        if(areas.get(0).getOperationAreaCenterPoint()!=null) {
                            backAreaCenter = areas.get(0).getOperationAreaCenterPoint();
                        } else {
                            backAreaCenter = AppUtils.getCenterPoint(areas.get(0).getRegionBorder());
                        }
                        //移动地图到还车点
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(backAreaCenter, 12));
                        naviButton.setVisibility(View.VISIBLE);//显示导航按钮

                    } else {//多个还车点，以还车点信息中的目的城市定位

                        // With several areas, navigation is hidden and backAreaCenter stays null,
                        // so no single destination is implied.
                        naviButton.setVisibility(View.GONE);//隐藏导航按钮

                        //如果设置了请先还至还车信息目的地
                        if((Constans.OPENEDCITIES!=null)&&!TextUtils.isEmpty(redPocketInfo.getToAreaCode())) {
                            for(AlreadlyOpenCityListEntity.Data.AlreadlyOpenCityEntity city:Constans.OPENEDCITIES){
                                if(redPocketInfo.getToAreaCode().equals(city.getAdcode())) {
                                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(city.getLatitude(), city.getLongitude()), 12));
                                }
                            }
                        } else {
                            // Otherwise the camera falls back to the computed centre of the first
                            // area in the list.
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AppUtils.getCenterPoint(areas.get(0).getRegionBorder()), 12));
                        }
                    }


                    //画所有需要显示的多边形区域
                    for (int i = 0; i < areas.size(); i++) {
                        // Areas with fewer than three border points cannot form a polygon and are
                        // skipped. Region type 1 with isFree 1 is drawn as a charge area, region
                        // type 1 otherwise as a normal return area, and any other type as a
                        // no-return area.
                        if (areas.get(i).getRegionBorder().size() > 2) {//多边形点数量大于2的才算
                            if (areas.get(i).getRegionType() == 1) {//可还区
                                if (areas.get(i).getIsFree() == 1) {//充电还车区域
                                    addChargeAreaPolygon(areas.get(i));
                                } else {//普通可还车区域
                                    addBackAreaPolygon(areas.get(i).getRegionBorder());
                                }
                            } else {//不可还区
                                addNoBackAreaPolygon(areas.get(i).getRegionBorder());
                            }
                        }
                    }

                } else {
                    // An empty list hides navigation and shows a toast. The red-pocket panel below
                    // is still shown.
                    naviButton.setVisibility(View.GONE);//隐藏导航按钮
                    ToastUtils.show("暂无还车区域");
                }

                // Reached on every success path, so the panel appears only after the camera has
                // moved and the areas have been drawn.
                showRedPocketInfo();
            }
        });
    }

    /**
     * The amount is drawn in the highlight colour after a fixed label. When redPocketInfo is null
     * the panel is hidden rather than filled.
     */
    private void showRedPocketInfo() {
        if(redPocketInfo!=null) {
            redPocketPriceText.setText(buildHighlightText("本单红包金额",AppUtils.formatAmount(redPocketInfo.getRedBagAmount())+"元"));
            backCarTimeText.setText(AppUtils.joinText("1.在", redPocketInfo.getValidEndTime(), "之前还车"));
            backCarPlaceText.setText("2.还车地："+redPocketInfo.getBackAddress());
            redPocketInfoTotalBg.setVisibility(View.VISIBLE);
        } else {
            redPocketInfoTotalBg.setVisibility(View.GONE);
        }
    }
    private void hideRedPocketInfo() {
        redPocketInfoTotalBg.setVisibility(View.GONE);
    }

    /**
     * The camera is saved before the callers zoom to 14 on the marker, so that onMapClick can
     * return to the view the user had. The navigation button in the charge panel is always hidden
     * here. When getIsFee is 1 the panel shows the fee on a red badge; any other value shows free
     * with an amount of 0.
     */
    private void showChargeAreaInfo(ChargeBackAreaMarkerObj obj) {
        cameraZoom=aMap.getCameraPosition().zoom;
        cameraTarget=aMap.getCameraPosition().target;

        chargeAreaNaviButton.setVisibility(View.GONE);

        chargeAreaNameText.setText(obj.getRegionName());
        if(obj.getIsFee()==1) {
            chargingModeText.setText("收费");
            chargingModeText.setBackgroundResource(R.drawable.redsolid_corner3_shape);
            feeScaleText.setText(AppUtils.formatAmount(obj.getBackFee())+"元");
        } else {
            chargingModeText.setText("免费");
            chargingModeText.setBackgroundResource(R.drawable.greensolid_corner3_shape);
            feeScaleText.setText("0元");
        }
        chargePileNumText.setText(obj.getChargingPileNum()+"个");
        chargeBackAreaInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Resetting the sentinels makes the next map tap do nothing, until another marker opens the
     * panel again.
     */
    private void hideChargeAreaInfo() {
        chargeBackAreaInfoLayout.setVisibility(View.GONE);
        cameraZoom=-1f;
        cameraTarget=null;
    }



    /**
     * Acts only while a charge panel is open. It animates for 400 ms back to the saved camera, and
     * only when that finishes swaps back to the red-pocket panel. If the animation is cancelled,
     * the panel stays open and the camera stays saved.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if(cameraZoom!=-1f&&cameraTarget!=null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cameraTarget, cameraZoom), 400, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    hideChargeAreaInfo();
                    showRedPocketInfo();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Gate for the whole data flow: both extras must be present, or the user sees the failure
     * dialog and the activity finishes.
     */
    @Override
    public void onMapLoaded() {
        if(carId!=-1&&redPocketInfo!=null) {
            loadBackAreas();
        } else {
            showLoadFailedDialog();
        }
    }

    /**
     * Hides the red-pocket panel first. If a charge panel is already open, the camera first
     * returns to the saved view; then hideChargeAreaInfo clears it and showChargeAreaInfo saves
     * that restored view again. The saved camera therefore stays the view from before the first
     * marker tap, not a zoomed one. Returning true consumes the event, so the map's default marker
     * handling is skipped.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        hideRedPocketInfo();
        if(cameraZoom!=-1f&&cameraTarget!=null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cameraTarget, cameraZoom), 400, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    hideChargeAreaInfo();
                    showChargeAreaInfo((ChargeBackAreaMarkerObj) marker.getObject());
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 14));
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            showChargeAreaInfo((ChargeBackAreaMarkerObj) marker.getObject());
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(),14));
        }
        return true;
    }

    public void onTitleViewClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The MapView lifecycle is forwarded by hand, as the AMap SDK requires, so the native map
        // resources are released with the activity.
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();//在activity执行onResume方法时执行mMapView.onResume ()，重新绘制加载地图
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();//在activity执行onPause时执行mMapView.onPause()，暂停地图的绘制
        MobclickAgent.onPause(this);
    }


    /**
     * The dialog cannot be cancelled and its only button finishes the activity, so the user never
     * stays on a map with no data.
     */
    private void showLoadFailedDialog() {
        new AlertDialog.Builder(this).setCancelable(false)
                .setMessage("获取红包信息失败，请重试")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }

    /**
     * The three chooser callbacks pass longitude before latitude, use the red pocket's return
     * address as the destination name, and differ only in the provider's mode argument. The AMap
     * and Baidu calls take the coordinates as strings.
     */
    @Override
    public void onAmapChosen() {
        MapNavigationUtils.navigateByAmap(Act_RedPocketInfoMap.this, "", backAreaCenter.longitude + "", backAreaCenter.latitude + "", redPocketInfo.getBackAddress(), "0", false);

    }

    @Override
    public void onBaiduChosen() {
        MapNavigationUtils.navigateByBaidu(Act_RedPocketInfoMap.this, "", backAreaCenter.longitude + "", backAreaCenter.latitude + "", redPocketInfo.getBackAddress(), "driving", false);

    }

    @Override
    public void onTencentChosen() {
        // The Tencent call takes the coordinates as doubles rather than strings.
        MapNavigationUtils.navigateByTencent(Act_RedPocketInfoMap.this, "", backAreaCenter.longitude, backAreaCenter.latitude, redPocketInfo.getBackAddress(), "drive", false);

    }

    /**
     * Static because it takes the colour from the application context. The span covers only
     * hlText: with a 6-character label and a 5-character hlText it runs from index 6 to 11.
     * Because it is EXCLUSIVE_INCLUSIVE, text appended at the end would also take the colour.
     */
    public static SpannableStringBuilder buildHighlightText(String staticText,String hlText) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(staticText+hlText);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(NorbeNorShareApplication.getInstance(), R.color.myorange));
        ssb.setSpan(redSpan, staticText.length(), (staticText+hlText).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }
}
