/*
 * Shows charging stations on a map around the device or around the camera center, and lets the
 * user pick one to see its details or to navigate there in an external map app. A repeating Timer
 * posts to the weak-referenced LocationHandler every 8 seconds. Its first run draws the location
 * circle and marker, zooms to the device, and makes the first loadStations call. Later runs only
 * move the circle and marker. loadStations posts a center point to the server, and
 * refreshStationMarkers merges the result into stationMarkers by station id. Picking a station
 * saves lastCameraTarget and lastZoom and switches off cameraFollow; a map tap, the back key or
 * another marker tap animates back, and restoreCamera clears that state.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dd.ShadowLayout;
import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.ChargingpileListEntity;
import com.norbenor.carrental.bubble.BubbleLayout;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.navi.MapNavigationUtils;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.network.NetworkInfoManager;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.ui.dialog.NaviChooseDialog;
import com.norbenor.carrental.utils.Constans;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.FileUtils;
import com.norbenor.carrental.utils.LocationTracker;
import com.norbenor.carrental.utils.MarkerAnimations;
import com.norbenor.carrental.utils.MarkerRemover;
import com.norbenor.carrental.utils.ToastUtils;
import com.norbenor.carrental.utils.AccountManager;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself the click, camera, map-click, map-loaded and marker listener, and the
 * NaviChooseListener, so the navigation dialog calls back into onAmapChosen, onBaiduChosen or
 * onTencentChosen with the selected destination.
 */
public class Act_Chargepile_Map extends BaseActivity implements View.OnClickListener,
		AMap.OnCameraChangeListener,AMap.OnMapClickListener,AMap.OnMapLoadedListener,
		AMap.OnMarkerClickListener,NaviChooseDialog.NaviChooseListener {

	private BubbleLayout searchCarBubble,refreshBubble;
	private TextView stationNameText,distanceText,addressText,fastNumText,slowNumText, searchCarText;
	private ShadowLayout refreshBtn,locationBtn,kefuBtn;
	private ImageView reserveBtn,pinImg,refreshBubbleImg,refreshImg;
	private RelativeLayout pinTotalBg;
	private LinearLayout chargeInfoBg;
	private TextView goChargeBtn;

	/**
	 * Passed to startActivityForResult in onTitleRightimgClick and checked in onActivityResult to
	 * recognise the search result.
	 */
	private final int searchRequestCode=40002;

	// 地图逻辑相关
	private MapView mapView=null;
	/**
	 * Taken from mapView once in initMap; every listener and handler tick uses it without a null
	 * check, so initMap must run before any of them fire.
	 */
	private AMap aMap=null;
	/**
	 * Created on the first location tick only; addMyLocationMarker returns early once it exists,
	 * and later ticks call setPosition on it instead.
	 */
	private Marker locationMarker;
	private Circle locationCircle;
	/**
	 * The station marker whose details are shown; resetMapState makes it visible again and sets
	 * this back to null.
	 */
	private Marker selectedMarker=null;
	/**
	 * Title given to the location marker so that selectNearestStation can drop it from the
	 * on-screen markers before it looks for the closest station.
	 */
	public static final String MY_LOCATION_TITLE="mylocation";
	/**
	 * Center of the last automatic station load; onCameraChangeFinish measures the new camera
	 * target against it. It is first set on the first location tick.
	 */
	private LatLng lastLoadCenter=null;
	// 充电站列表
	private List<Marker> stationMarkers= new ArrayList<>();

	// 组件
	private LoadingDialog loadingDialog=null;
	/**
	 * Started in initViews and again in onResume, stopped in onPause and onDestroy; the handler
	 * gives it the location marker once that marker exists.
	 */
	private LocationTracker locationTracker;

	// 选中的Marker的相关参数
	private double selectedLat;
	/**
	 * selectedLat, selectedLng and selectedAddress are filled by showStationDetail and read by the
	 * three navigation callbacks as the destination; resetMapState sets them to 0, 0 and "".
	 */
	private double selectedLng;
	private String selectedAddress;

	// 定时器
	private Timer timer=null;
	/**
	 * Each run posts one LOCATIONHANDLER message. The task is scheduled in onMapLoaded, and timer
	 * and task are both cancelled in onDestroy; a TimerTask can be scheduled only once.
	 */
	private TimerTask timerTask=null;

	// marker两种Icon
	private BitmapDescriptor useIcon=null;
	/**
	 * Per station, noUseIcon is used when both the AC and DC free counts are zero, and useIcon
	 * otherwise; both loops in refreshStationMarkers apply this rule.
	 */
	private BitmapDescriptor noUseIcon=null;

	// 选中充电站前的镜头位置和缩放级别
	private LatLng lastCameraTarget=null;
	/**
	 * -1 here together with a null lastCameraTarget means no station is selected; selectStation
	 * stores the camera before it zooms in, and restoreCamera resets both.
	 */
	private float lastZoom=-1;

	/** 是否已经定位到 */
	private boolean locationReady=false;

	/**
	 * Shared by refreshImg while a refresh-button load runs and by refreshBubbleImg while the map
	 * is touched; the linear interpolator set in initViews gives it a constant spin speed.
	 */
	private Animation rotateAnimation=null;

	/** 当前正在执行的call */
	private org.xutils.common.Callback.Cancelable requestCancelable=null;

	/** 镜头移动时是否刷新充电站 */
	private boolean cameraFollow=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.chargepile_map_layout);

		// initViews must run first: it creates the timer task and every view that the map
		// listeners registered in initMap later touch.
		initViews();

		initMap(savedInstanceState);
	}

	/** 页面初始化 **/
	private void initViews(){
		final TextView head_title=(TextView) this.findViewById(R.id.top_title_title1);
		head_title.setText("可用充电站");

		ImageView head_right=(ImageView) this.findViewById(R.id.top_title_right1);
		head_right.setImageResource(R.mipmap.main_relasearch_img);
		head_right.setVisibility(View.VISIBLE);

		// Returned by getDialog in each station request callback.
		loadingDialog=new LoadingDialog(Act_Chargepile_Map.this);

		useIcon=BitmapDescriptorFactory.fromResource(R.mipmap.main_charge_map_img_use);
		noUseIcon=BitmapDescriptorFactory.fromResource(R.mipmap.main_charge_map_img_nouse);

		// 扫码按钮
		reserveBtn=(ImageView)this.findViewById(R.id.chargepile_map_reservebtn);
		reserveBtn.setOnClickListener(this);
		// 刷新按钮
		refreshBtn=(ShadowLayout)this.findViewById(R.id.chargepile_map_refresh_btn);
		refreshBtn.setOnClickListener(this);
		refreshImg=(ImageView)this.findViewById(R.id.chargepile_map_refresh_img);
		// 旋转动画
		rotateAnimation= AnimationUtils.loadAnimation(Act_Chargepile_Map.this, R.anim.main_start_rotate_anim);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		// 定位按钮
		locationBtn=(ShadowLayout)this.findViewById(R.id.chargepile_map_location_btn);
		locationBtn.setOnClickListener(this);
		// 客服按钮
		kefuBtn=(ShadowLayout)this.findViewById(R.id.chargepile_map_kefu_btn);
		kefuBtn.setOnClickListener(this);

		pinTotalBg=(RelativeLayout)this.findViewById(R.id.chargepile_pin_totalbg);
		pinImg=(ImageView)this.findViewById(R.id.chargepile_map_pin_img);
		searchCarBubble=(BubbleLayout)this.findViewById(R.id.chargepile_map_searchcarbubble);
		searchCarText=(TextView)this.findViewById(R.id.chargepile_map_searchcartext);
		refreshBubble=(BubbleLayout)this.findViewById(R.id.chargepile_map_refreshbubble);
		// Start state: the search bubble is shown and the refresh bubble hidden; the gesture
		// listener swaps them while the map is being dragged.
		pinImg.setVisibility(View.VISIBLE);
		searchCarBubble.setVisibility(View.VISIBLE);
		refreshBubble.setVisibility(View.GONE);
		searchCarBubble.setOnClickListener(this);

		refreshBubbleImg=(ImageView)this.findViewById(R.id.chargepile_map_refreshbubble_img);

		// Location updates start before the map exists; the handler reads the position from
		// Constans.MYLAT and MYLNG rather than asking this tracker.
		locationTracker=new LocationTracker(Act_Chargepile_Map.this);
		locationTracker.startLocation();

		chargeInfoBg=(LinearLayout) this.findViewById(R.id.chargepile_map_chargeinfoshowtotalbg);
		stationNameText=(TextView) this.findViewById(R.id.chargepileshow_name);
		distanceText=(TextView) this.findViewById(R.id.chargepileshow_distance);
		addressText=(TextView) this.findViewById(R.id.chargepileshow_address);
		fastNumText=(TextView) this.findViewById(R.id.chargepileshow_fastnum);
		slowNumText=(TextView) this.findViewById(R.id.chargepileshow_slownum);

		goChargeBtn=(TextView) this.findViewById(R.id.chargepile_map_gochargebtn);
		goChargeBtn.setOnClickListener(this);

		searchCarText.setText("搜索附近充电站");
		reserveBtn.setVisibility(View.VISIBLE);

		// The timer is created here but not started, so no location tick can reach the map before
		// onMapLoaded schedules it.
		timer=new Timer();
		timerTask=new TimerTask() {
			@Override
			public void run() {
				Message message=new Message();
				message.what=LocationHandler.LOCATIONHANDLER;
				// The task runs on the Timer thread; sending a message to the handler moves the
				// map work onto the handler's thread.
				handler.sendMessage(message);
			}
		};
	}

	/** 地图相关初始化 **/
	private void initMap(Bundle savedInstanceState){
		mapView = (MapView)this.findViewById(R.id.chargepile_map_mymapview);
		// The saved bundle lets the MapView restore itself; onResume, onPause, onSaveInstanceState
		// and onDestroy below forward to it in the same way.
		mapView.onCreate(savedInstanceState);

		if(aMap==null){
			aMap=mapView.getMap();
		}

		// The style is read from style.data in the app files directory, so the file is copied
		// there first when FileUtils reports it is not ready.
		if(!FileUtils.isStyleFileReady(Act_Chargepile_Map.this)){
			FileUtils.copyStyleFile(Act_Chargepile_Map.this);
		}

		aMap.setCustomMapStylePath(getFilesDir().getAbsolutePath()+"/style.data");
		aMap.setMapCustomEnable(true);

		aMap.setOnMapLoadedListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnCameraChangeListener(this);
		// onDown starts the bubble spinner, a scroll or long press shows the refresh bubble, and
		// onUp brings back the search bubble and stops the spinner. The reload itself happens in
		// onCameraChangeFinish, not here.
		aMap.setAMapGestureListener(new AMapGestureListener() {
			@Override
			public void onDoubleTap(float x, float y) {

			}

			@Override
			public void onSingleTap(float x, float y) {

			}

			@Override
			public void onFling(float velocityX, float velocityY) {

			}

			@Override
			public void onScroll(float distanceX, float distanceY) {
					searchCarBubble.setVisibility(View.GONE);
					refreshBubble.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLongPress(float x, float y) {
					searchCarBubble.setVisibility(View.GONE);
					refreshBubble.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDown(float x, float y) {
				refreshBubbleImg.startAnimation(rotateAnimation);
			}

			@Override
			public void onUp(float x, float y) {
					searchCarBubble.setVisibility(View.VISIBLE);
					refreshBubble.setVisibility(View.GONE);
					refreshBubbleImg.clearAnimation();
			}

			@Override
			public void onMapStable() {

			}
		});

		// 地图的一些初始化
		UiSettings uiSettings=aMap.getUiSettings();
		// Zoom buttons are hidden and rotation and tilt gestures are disabled.
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setTiltGesturesEnabled(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a search result with result code 199 is handled. Missing extras default to 0,0. The
		// camera jumps without animation, and if cameraFollow is on, onCameraChangeFinish reloads
		// stations when the new point is 1000 m or more from lastLoadCenter.
		if(requestCode==searchRequestCode && resultCode==199){
			double poiLat=data.getDoubleExtra("poilat", 0d);
			double poiLng=data.getDoubleExtra("poilng", 0d);
			LatLng searchPoiLatLng=new LatLng(poiLat,poiLng);
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(searchPoiLatLng));
		}
	}

	/** 获取充电站点，并将它们绘制在地图上 **/
	private void loadStations(double lat,double lng){
		// The coordinates are sent as strings built by concatenation, so a longitude of 116.4 is
		// sent as "116.4".
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("userId", AccountManager.getInstance().getUserId());
		params.put("lng", lng+"");
		params.put("lat", lat+"");

		final String getLocationURL="https://api.rental.example/charge/chargeStation/list";

		// The Cancelable is kept so that onCameraChangeFinish can cancel a pending load before it
		// starts another, and so that onDestroy can cancel it on exit.
		requestCancelable= HttpRequestManager.postRequest(
				getLocationURL,
				params,
				new NetWorkCallBack<ChargingpileListEntity>(ChargingpileListEntity.class) {
					@Override
					public Dialog getDialog() {
						return loadingDialog;
					}

					@Override
					public void doFailure(int reason,String errorCode,String errorMessage) {
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshImg.clearAnimation();
							}
						},350);
						clearStationMarkers();
						ToastUtils.show(errorMessage);
					}

					@Override
					public void doSuccess(ChargingpileListEntity stationsResult) {
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshImg.clearAnimation();
							}
						},350);
						// Success stops the spinner after the same 350 ms delay and hands the
						// station list to refreshStationMarkers.
						List<ChargingpileListEntity.Data.ChargingpileEntity> stations=stationsResult.getData().getStations();
						// 绘制标记点
						refreshStationMarkers(stations);
					}
				}
		);
	}

	/** 添加我的定位Marker **/
	private void addMyLocationMarker(LatLng myLocation){
		// The guard means the marker is created only once; later positions arrive through
		// setPosition in the handler.
		if(locationMarker!=null){
			return;
		}

		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.mylocation_img));
		MarkerOptions markerOptions=new MarkerOptions();
		markerOptions.icon(bitmapDescriptor);
		// Anchored at its center so the icon sits on the same coordinate as the circle's center;
		// because it is not clickable, onMarkerClick never receives it.
		markerOptions.anchor(0.5f,0.5f);
		markerOptions.draggable(false);
		markerOptions.position(myLocation);
		markerOptions.title(MY_LOCATION_TITLE);
		markerOptions.infoWindowEnable(false); // 不显示infowindow弹框
		locationMarker=aMap.addMarker(markerOptions);
		locationMarker.setClickable(false); // 不可点击
	}

	/** 绘制定位圆圈 **/
	private void drawLocationCircle(LatLng center,double radius){
		CircleOptions circleOptions=new CircleOptions();
		circleOptions.strokeWidth(1);
		circleOptions.fillColor(ContextCompat.getColor(Act_Chargepile_Map.this, R.color.locaitonfillcolor));
		circleOptions.strokeColor(ContextCompat.getColor(Act_Chargepile_Map.this, R.color.locaitonstrokecolor));
		circleOptions.center(center);
		circleOptions.radius(radius);
		// The radius is in metres, taken from Constans.MYACCURACY; the reference is kept so that
		// later ticks can move and resize the circle.
		locationCircle=aMap.addCircle(circleOptions);
	}

	/** 重新刷新绘制在地图上的充电站 **/
	private void refreshStationMarkers(List<ChargingpileListEntity.Data.ChargingpileEntity> stationsList){
		// 更新已有的marker，移除不在列表中的
		Iterator<Marker> markerIterator=stationMarkers.iterator();
		while(markerIterator.hasNext()){
			Marker currentMarker=markerIterator.next();
			boolean existFlag=false;
			// Each station marker carries its ChargingpileEntity as its object; the casts here and
			// in selectStation rely on that.
			ChargingpileListEntity.Data.ChargingpileEntity markerStationInfo=(ChargingpileListEntity.Data.ChargingpileEntity)currentMarker.getObject();
			for(ChargingpileListEntity.Data.ChargingpileEntity stationCycleItem:stationsList){
				// The inner loop does not break, so if an id appears twice in the list, the last
				// matching entry is the one that stays on the marker.
				if(markerStationInfo.getStatId()==stationCycleItem.getStatId()){
					// 此marker继续绘制
					existFlag=true;
					if(stationCycleItem.getAcAbleNum()==0&&stationCycleItem.getDcAbleNum()==0){
						currentMarker.setIcon(noUseIcon);
					}else{
						currentMarker.setIcon(useIcon);
					}
					currentMarker.setPosition(stationCycleItem.getPosition());
					currentMarker.setObject(stationCycleItem);
				}
			}
			if(!existFlag){
				// 此marker需要移除
				new MarkerRemover(currentMarker).removeMarker();
				markerIterator.remove();
			}
		}
		// 判断是否需要添加
		for(ChargingpileListEntity.Data.ChargingpileEntity stationCycleItem:stationsList){
			boolean existFlag=false;
			for(Marker markerItem:stationMarkers){
				ChargingpileListEntity.Data.ChargingpileEntity markerStationInfo=(ChargingpileListEntity.Data.ChargingpileEntity)markerItem.getObject();
				if(stationCycleItem.getStatId()==markerStationInfo.getStatId()){
					existFlag=true;
				}
			}
			if(!existFlag){
				// 需要添加此marker
				// 这里将显示区别可用不可用的图标
				MarkerOptions addmarkerOption=new MarkerOptions();
				addmarkerOption.position(stationCycleItem.getPosition());
				if(stationCycleItem.getAcAbleNum()==0&&stationCycleItem.getDcAbleNum()==0){
					addmarkerOption.icon(noUseIcon);
				}else{
					addmarkerOption.icon(useIcon);
				}
				// The bottom-center anchor puts the pin's tip on the station's coordinate.
				addmarkerOption.anchor(0.5f, 1f);
				Marker addStationMarker=aMap.addMarker(addmarkerOption);
				addStationMarker.setObject(stationCycleItem);
				// 添加动画
				addStationMarker.setAnimation(MarkerAnimations.getDropAnimation());
				addStationMarker.startAnimation();
				stationMarkers.add(addStationMarker);
			}
		}
	}

	/** 显示当前充电站的详情,在地图的Marker点击事件的时候用 **/
	private void showStationDetail(ChargingpileListEntity.Data.ChargingpileEntity stationInfo) {
		// The position comes from selectedMarker, not from stationInfo, so selectedMarker must be
		// set before this call, as selectStation does.
		selectedLat = selectedMarker.getPosition().latitude;
		selectedLng = selectedMarker.getPosition().longitude;
		selectedAddress = stationInfo.getAddress();

		// Distance is measured from the cached device location. Above 1000 m it is shown in km:
		// 1530 m is passed to formatKm as 1.53. Otherwise it shows whole metres: with "####"
		// and the default half-even rounding, 850.6 shows as "851m".
		float currentDistance=AMapUtils.calculateLineDistance(new LatLng(Constans.MYLAT, Constans.MYLNG), stationInfo.getPosition());

		DecimalFormat distanceFormat=new DecimalFormat("####");
		if(currentDistance > 1000){
			currentDistance=currentDistance/1000;
			distanceText.setText(AppUtils.formatKm(currentDistance)+"km");
		}else{
			distanceText.setText(distanceFormat.format(currentDistance)+"m");
		}

		stationNameText.setText(stationInfo.getStationName());
		addressText.setText(stationInfo.getAddress());
		// The fast count uses the DC numbers and the slow count uses the AC numbers, each shown as
		// free out of total.
		fastNumText.setText("空闲"+stationInfo.getDcAbleNum()+"/共"+stationInfo.getDcNum()+"个");
		slowNumText.setText("空闲"+stationInfo.getAcAbleNum()+"/共"+stationInfo.getAcNum()+"个");
	}

	/** 重置界面部分组件状态 */
	private void resetMapState(){
		// Reverses the view changes made by selectStation and clears the navigation destination.
		chargeInfoBg.setVisibility(View.GONE);
		refreshBtn.setVisibility(View.VISIBLE);
		locationBtn.setVisibility(View.VISIBLE);
		kefuBtn.setVisibility(View.VISIBLE);
		reserveBtn.setVisibility(View.VISIBLE);

		searchCarText.setText("搜索附近充电站");
		if(selectedMarker!=null){
			selectedMarker.setVisible(true);
			selectedMarker=null;
		}
		// 清除导航选择的参数
		selectedLat=0;
		selectedLng=0;
		selectedAddress="";
	}

	/** 导航选择回调 **/
	@Override
	public void onAmapChosen(){
		// Longitude is passed before latitude; the AMap and Baidu calls take them as strings, the
		// Tencent call as doubles, and each takes its own travel-mode value.
		MapNavigationUtils.navigateByAmap(this, "", "" + selectedLng, "" + selectedLat, selectedAddress,
				"0", false);
	}
	/** 导航选择回调 **/
	@Override
	public void onBaiduChosen(){
		MapNavigationUtils.navigateByBaidu(this, "", "" + selectedLng, "" + selectedLat, selectedAddress,
				"driving", false);
	}
	/** 导航选择回调 **/
	@Override
	public void onTencentChosen(){
		MapNavigationUtils.navigateByTencent(this, "", selectedLng, selectedLat, selectedAddress,
				"drive", false);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.chargepile_map_refresh_btn:
				// The spinner starts only when the network is connected, but the load is sent
				// either way. It uses the camera target, not the device location, and it leaves
				// lastLoadCenter unchanged.
				if(NetworkInfoManager.isNetConnected() && rotateAnimation != null){
					refreshImg.startAnimation(rotateAnimation);
				}
				// 刷新地图
				loadStations(aMap.getCameraPosition().target.latitude,aMap.getCameraPosition().target.longitude);
				break;
			case R.id.chargepile_map_kefu_btn:
				// 客服按钮
				AppUtils.contactService(Act_Chargepile_Map.this);
				break;
			case R.id.chargepile_map_location_btn:
				// Recenters on the cached device location without animation; if cameraFollow is on
				// and the move is 1000 m or more, onCameraChangeFinish then reloads stations.
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Constans.MYLAT,Constans.MYLNG)));
				break;
			case R.id.chargepile_map_reservebtn:
				scanQrCode();
				break;
			case R.id.chargepile_map_searchcarbubble:
				selectNearestStation();
				break;
			case R.id.chargepile_map_gochargebtn:
				// 去充电,选择地图APP进行导航
				if(MapNavigationUtils.hasMapApp(Act_Chargepile_Map.this)){
					NaviChooseDialog naviChooseDialog=new NaviChooseDialog(Act_Chargepile_Map.this);
					naviChooseDialog.setNaviChooseListener(this);
					naviChooseDialog.show();
				}else{
					ToastUtils.show("您的手机没有地图APP,暂无法进行导航！");
				}
				break;
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}


	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// A reload happens only when no station is selected and the camera stops 1000 m or more
		// from lastLoadCenter. For example, a pan of 800 m does nothing, but a further 300 m along
		// the same line, 1100 m from the center, reloads. The pending request is cancelled first
		// so that an older response cannot overwrite newer markers.
		if(cameraFollow){
			float distanceChange=AMapUtils.calculateLineDistance(lastLoadCenter, cameraPosition.target);
			if(distanceChange>=1000){ // 移动1000米,返回刷新
				// 取消上一个执行的网络请求
				if(requestCancelable!=null){
					requestCancelable.cancel();
					requestCancelable=null;
				}
				loadStations(cameraPosition.target.latitude,cameraPosition.target.longitude);
				lastLoadCenter=cameraPosition.target;
			}
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// When a station is selected, the camera animates back to the saved view over 400 ms and
		// then restoreCamera runs. If the animation is cancelled, onCancel does nothing and the
		// selection state stays.
		if(lastCameraTarget!=null && lastZoom!=-1){
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastCameraTarget, lastZoom),
					400,
					new AMap.CancelableCallback() {
						@Override
						public void onFinish() {
							restoreCamera();
						}

						@Override
						public void onCancel() {}
					});
		}
	}

	/** 恢复摄像机参数&地图一些状态 **/
	private void restoreCamera(){
		cameraFollow=true;
		resetMapState();
		// Setting lastZoom back to -1 and lastCameraTarget to null marks the map as having no
		// selection again.
		lastZoom=-1;
		lastCameraTarget=null;
	}


	@Override
	public void onMapLoaded() {
		// The first tick runs at once and then every 8000 ms; that first tick draws the location
		// and triggers the first station load.
		timer.schedule(timerTask, 0, 8*1000); // 每8秒刷新一次定位显示
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		// If a station is already selected, the camera first returns to the saved view and only
		// then is the tapped marker selected, so selectStation stores the unzoomed view. Returning
		// true tells the map that the click is handled, so its default marker handling does not
		// run.
		if(lastZoom!=-1&& lastCameraTarget!=null){
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastCameraTarget, lastZoom),
					400,
					new AMap.CancelableCallback() {
						@Override
						public void onFinish() {
							restoreCamera();
							selectStation(marker);
						}

						@Override
						public void onCancel() {}
					});
		}else{
			selectStation(marker);
		}
		return true;
	}

	/** 选中一个站点 **/
	private void selectStation(final Marker marker){
		// The camera is saved before it animates to zoom 16 on the marker; the back key, a map tap
		// or another marker tap later returns to this saved view.
		lastZoom=aMap.getCameraPosition().zoom;
		lastCameraTarget=aMap.getCameraPosition().target;

		cameraFollow=false;
		selectedMarker=marker;
		// 选中状态
		chargeInfoBg.setVisibility(View.VISIBLE);
		reserveBtn.setVisibility(View.GONE);
		locationBtn.setVisibility(View.GONE);
		kefuBtn.setVisibility(View.GONE);
		refreshBtn.setVisibility(View.GONE);
		marker.setVisible(true);
		searchCarText.setText("当前充电站可用");

		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(),16));
		// 显示信息
		showStationDetail((ChargingpileListEntity.Data.ChargingpileEntity) marker.getObject());
	}

	/** 清除地图的Marker **/
	private void clearStationMarkers(){
		// Removes every station marker from the map at once, without MarkerRemover, and empties
		// the list; used when a load fails.
		if(stationMarkers.size()>0){
			for(int i=0;i<stationMarkers.size();i++){
				stationMarkers.get(i).remove();
			}
			stationMarkers.clear();
		}
	}

	/** 选取最近的充电站 **/
	private void selectNearestStation(){
		// Takes the markers in the visible area, drops the location marker by its title, then
		// scans linearly for the marker closest to the camera target. With distances 420, 150 and
		// 900 m, index 1 wins. If none are left, a toast is shown and cameraFollow is turned back
		// on.
		List<Marker> mapScreenMarkers=aMap.getMapScreenMarkers();
		for(int i=0;i<mapScreenMarkers.size();i++){
			String title=mapScreenMarkers.get(i).getTitle();
			if(!TextUtils.isEmpty(title) && title.equals(MY_LOCATION_TITLE)){
				mapScreenMarkers.remove(i);
			}
		}

		if(mapScreenMarkers.size()>0){
			LatLng cameraTarget=aMap.getCameraPosition().target;
			int nearestCursor=0;
			double nearestDistance=AMapUtils.calculateLineDistance(cameraTarget,mapScreenMarkers.get(0).getPosition());
			for(int i=0;i<mapScreenMarkers.size();i++){
				double newDistance=AMapUtils.calculateLineDistance(cameraTarget, mapScreenMarkers.get(i).getPosition());
				if(newDistance<nearestDistance){
					nearestDistance=newDistance;
					nearestCursor=i;
				}
			}
			// 当前充电站点需要处理
			Marker selectedMarker=mapScreenMarkers.get(nearestCursor);
			cameraFollow=false;
			// The field is set here, and selectStation sets it again together with cameraFollow.
			this.selectedMarker=selectedMarker;
			selectStation(selectedMarker);
		}else{
			// 没有充电站,镜头跟着移动
			cameraFollow=true;
			ToastUtils.show("附近暂无充电站");
		}
	}

	/** 页面右上角图标点击,跳转到搜索 **/
	public void onTitleRightimgClick(View v){
		// The result comes back to onActivityResult under searchRequestCode.
		Intent searchPoiIntent=new Intent(Act_Chargepile_Map.this,Act_SearchPoi.class);
		startActivityForResult(searchPoiIntent, searchRequestCode);
	}

	/** 标题栏左侧点击事件 **/
	public void onTitleimgViewClick(View v){
		this.finish();
	}

	/** 重写返回键 **/
	@Override
	public void onBackPressed(){
		// While the detail panel is shown and a camera view is saved, the back key first leaves
		// the selected state; otherwise it closes the activity as usual.
		if(chargeInfoBg.getVisibility()==View.VISIBLE && lastCameraTarget!=null && lastZoom!=-1){
			// 退出到非选中state
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastCameraTarget, lastZoom),
					400,
					new AMap.CancelableCallback() {
						@Override
						public void onFinish() {
							restoreCamera();
						}

						@Override
						public void onCancel() {}
					});
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location, detaches the marker from the tracker, and cancels the timer, the task
		// and any pending request, so no new ticks or load callbacks start.
		mapView.onDestroy();

		if(locationTracker!=null){
			locationTracker.stopLocation();
			locationTracker.setLocationMarker(null);
			locationTracker=null;
		}

		if(timer!=null){timer.cancel();timer=null;}
		if(timerTask!=null){timerTask.cancel();timerTask=null;}
		if(requestCancelable!=null){requestCancelable.cancel();requestCancelable=null;}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView is resumed as its lifecycle requires; location updates restart here and stop
		// again in onPause.
		mapView.onResume();
		MobclickAgent.onResume(this);

		if(locationTracker!=null) {
			locationTracker.startLocation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPause(this);

		if(locationTracker!=null) {
			locationTracker.stopLocation();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The MapView writes its state into the bundle that onCreate later passes to
		// mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}

	/** 相机权限dialog **/
	private void showCameraDeniedDialog(){
		// Because the dialog cannot be cancelled, only a button closes it: the positive one opens
		// the app's permission settings through AndPermission, and the negative one just dismisses
		// it.
		new AlertDialog.Builder(Act_Chargepile_Map.this)
				.setCancelable(false)
				.setTitle("权限申请失败")
				.setMessage("未取得您的相机使用权限，请您到设置页面手动授权。")
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AndPermission
								.with(Act_Chargepile_Map.this)
								.runtime()
								.setting()
								.start();
					}
				})
				.setNegativeButton("暂不", null)
				.create()
				.show();
	}

	/** 扫描二维码 **/
	private void scanQrCode(){
		// With camera permission, versions below API 26 also need AppUtils.isCameraAvailable to
		// pass before the scan screen opens; if it fails, the denied dialog is shown. Without
		// permission, the permission is requested. A grant runs the same check, and a denial shows
		// the dialog only when the permission is always denied.
		if(AndPermission.hasPermissions(Act_Chargepile_Map.this, Permission.Group.CAMERA)){
			// 有权限
			if (Build.VERSION.SDK_INT < 26) {
				if(AppUtils.isCameraAvailable()){
					JumpActControl.jumpActivity(Act_Chargepile_Map.this, "ActChargeQRCodeScan", null);
				}else{
					showCameraDeniedDialog();
				}
			}else{
				JumpActControl.jumpActivity(Act_Chargepile_Map.this, "ActChargeQRCodeScan", null);
			}
		}else{
			AndPermission.with(Act_Chargepile_Map.this)
					.runtime()
					.permission(Permission.Group.CAMERA)
					.onGranted(new Action<List<String>>() {
						@Override
						public void onAction(List<String> permissions) {
							if (Build.VERSION.SDK_INT < 26) {
								if(AppUtils.isCameraAvailable()){
									JumpActControl.jumpActivity(Act_Chargepile_Map.this, "ActChargeQRCodeScan", null);
								}else{
									showCameraDeniedDialog();
								}
							}else{
								JumpActControl.jumpActivity(Act_Chargepile_Map.this, "ActChargeQRCodeScan", null);
							}
						}
					})
					.onDenied(new Action<List<String>>() {
						@Override
						public void onAction(List<String> permissions) {
							if (AndPermission.hasAlwaysDeniedPermission(Act_Chargepile_Map.this, permissions)) {
								showCameraDeniedDialog();
							}
						}
					})
					.start();
		}
	}

	/**
	 * Created with the activity on the main thread, so it uses the main looper and timer messages
	 * are handled there.
	 */
	private LocationHandler handler=new LocationHandler(this);

	/**
	 * Static and holding a WeakReference, so a queued message does not keep the activity in
	 * memory; once the activity has been collected, messages are ignored.
	 */
	private static class LocationHandler extends Handler{

		/**
		 * The value of msg.what that the timer task sends.
		 */
		private final static int LOCATIONHANDLER=1321;

		private final WeakReference<Act_Chargepile_Map> mapRef;

		public LocationHandler(Act_Chargepile_Map chargepileMap){
			mapRef=new WeakReference<>(chargepileMap);
		}

		@Override
		public void handleMessage(Message msg) {
			Act_Chargepile_Map chargepileMap=mapRef.get();
			if(chargepileMap==null){return;}
			switch(msg.what){
				case LOCATIONHANDLER:
					LatLng myLatLng=new LatLng(Constans.MYLAT,Constans.MYLNG);
					// First tick: locationReady is set, the circle and marker are created and the
					// marker is handed to the tracker, the camera zooms to 16 on the device, and
					// stations are loaded there with lastLoadCenter set to the same point. Later
					// ticks only move and resize the circle and move the marker.
					if(!chargepileMap.locationReady){
						chargepileMap.locationReady=true;
						// 第一次进入地图
						// 先绘制圆圈和marker
						chargepileMap.drawLocationCircle(myLatLng, Constans.MYACCURACY);
						chargepileMap.addMyLocationMarker(myLatLng);
						chargepileMap.locationTracker.setLocationMarker(chargepileMap.locationMarker);
						// 从头绘制规定范围内的充电站点
						chargepileMap.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 16));
						chargepileMap.loadStations(Constans.MYLAT, Constans.MYLNG);
						chargepileMap.lastLoadCenter=new LatLng(Constans.MYLAT, Constans.MYLNG);
					}else{
						// 重新绘制圆圈和marker
						chargepileMap.locationCircle.setCenter(myLatLng);
						chargepileMap.locationCircle.setRadius(Constans.MYACCURACY);
						chargepileMap.locationMarker.setPosition(myLatLng);
					}
					break;
			}
		}
	}

}
