/*
 * Home screen built around an AMap view. It marks the user's stored position, loads the current
 * city's cars and return parking lots as markers, and shows a car card when a car marker is
 * tapped. The card's buttons open booking, fee, return-area and extra-fee screens for selectedCar.
 * A menu opens the account screens, and an order panel appears only while an order is in progress.
 * A local "com.intent.login" receiver, the extras read by openFlaggedScreen, and results from the
 * city list, place search and nearby-car screens all feed back into the map and the user views.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.AlreadlyOpenCityListEntity;
import com.norbenor.carrental.bean.BackAreaListEntity;
import com.norbenor.carrental.bean.CarBLEInfoEntity;
import com.norbenor.carrental.bean.CarBookingPkgListEntity;
import com.norbenor.carrental.bean.HasCarRemindInfoEntity;
import com.norbenor.carrental.bean.ReserveAllListEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.JsonUtils;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.network.URLConstant;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.receiver.FinishActivityReceiver;
import com.norbenor.carrental.receiver.MyJGPushReceiver;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.Constans;
import com.norbenor.carrental.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主页：启动后停留的页面，打开各功能页面
 */
public class Act_Main extends BaseActivity implements View.OnClickListener {

    /**
     * Login-dependent views; refreshUserViews sets their text and visibility from AccountManager
     * on create, on resume, after an account refresh and after a forced logout.
     */
    private TextView userText;
    private View loginBtn;
    private View userEntries;
    private View orderPanel;

    /** 地图：定位点、当前城市的可用车辆和还车停车场 */
    private MapView mapView;
    private AMap aMap;
    private TextView cityText;
    private TextView searchText;
    private View carCard;
    /**
     * Every marker showMapCars drew, kept so the next load can remove them; the location marker
     * from locate is not in this list and survives reloads.
     */
    private final List<Marker> mapMarkers = new ArrayList<Marker>();
    /**
     * Copy of the last loaded car list; the nearby-cars screen receives it, and a result 81 looks
     * the chosen car up in it.
     */
    private ArrayList<ReserveAllListEntity.Data.Cars> mapCars = new ArrayList<ReserveAllListEntity.Data.Cars>();
    /**
     * Set by showCarCard and never cleared here; the card buttons in onMapEntryClick do nothing
     * while it is null.
     */
    private ReserveAllListEntity.Data.Cars selectedCar;
    /**
     * Becomes true after the first successful car load and stays true, so openFlaggedScreen knows
     * whether it can open the nearby list at once.
     */
    private boolean carsLoaded;
    /** 实名认证通过后"立即用车"：车辆加载后打开附近车辆选车 */
    private boolean atOnceUseCar;

    /**
     * "com.intent.login"：无intflag为登录成功，4为被挤下线，2为有车提醒命中，3为自动下单成功
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing intflag reads as 0 and falls to default, as does 3, so both only refresh
            // the user info.
            switch (intent.getIntExtra("intflag", 0)) {
                case 2:
                    startActivity(new Intent(Act_Main.this, Act_HasCarRemindCarList.class));
                    break;
                case 4:
                    AccountManager.getInstance().logout();
                    // After logout the other screens are told to close, and this screen redraws in
                    // its logged-out state.
                    sendBroadcast(FinishActivityReceiver.getSendBroadcastReceiverIntent(true));
                    refreshUserViews();
                    break;
                default:
                    AccountManager.getInstance().updateUserInfo(Act_Main.this, Act_Main.this);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        mapView = (MapView) findViewById(R.id.main_mapview);
        // MapView needs onCreate before initMap asks it for the map; the other lifecycle methods
        // below forward to it as well.
        mapView.onCreate(savedInstanceState);
        initMap();
        userText = (TextView) findViewById(R.id.main_user);
        loginBtn = findViewById(R.id.main_login);
        userEntries = findViewById(R.id.main_user_entries);
        orderPanel = findViewById(R.id.main_order_panel);
        // Every id must exist in act_main; otherwise findViewById returns null and
        // setOnClickListener throws.
        int[] entries = {R.id.main_login, R.id.main_account, R.id.main_personal, R.id.main_mytour, R.id.main_wallet, R.id.main_coupon, R.id.main_cardcoupons,
                R.id.main_guaranteemoney, R.id.main_peccancy, R.id.main_waitpaycost, R.id.main_newscenter, R.id.main_reserveall, R.id.main_chargepile,
                R.id.main_activitycenter, R.id.main_sharereward, R.id.main_about, R.id.main_scan, R.id.main_hascarremind,
                R.id.main_order_current, R.id.main_order_carcondition, R.id.main_order_fault, R.id.main_order_bluetooth};
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }
        // A local broadcast, so only senders inside the app reach loginReceiver; it is
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter("com.intent.login"));
        refreshUserViews();
        // Runs here for the launch intent and again in onNewIntent for later ones.
        openFlaggedScreen(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest intent instead of the launch one.
        setIntent(intent);
        openFlaggedScreen(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //回到前台时刷新用户信息（预订、取消后的当前订单），成功后重画
        AccountManager.getInstance().updateUserInfo(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Redraws from cached account data on every return; when the refresh started in onRestart
        // succeeds, doIfAccountStatusCorrect redraws again.
        refreshUserViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed and the receiver removed before the activity itself is torn down.
        mapView.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    /**
     * 打开其他页面经由主页跳转时带来的目标页面
     */
    private void openFlaggedScreen(Intent intent) {
        // key_activity_flag wins; activity_flag is read only when the first is missing or empty.
        String flag = intent.getStringExtra("key_activity_flag");
        if (TextUtils.isEmpty(flag)) {
            flag = intent.getStringExtra("activity_flag");
        }
        if (!TextUtils.isEmpty(flag)) {
            JumpActControl.jumpActivity(this, flag, intent.getExtras());
            JumpActControl.clearLastFlag();
        }
        //扫码或输入车牌号找到的车辆
        if (intent.getBooleanExtra("isScanLpnReturn", false)) {
            // A scanned or typed plate opens the car card directly, with no marker tap; a missing
            // car extra does nothing.
            ReserveAllListEntity.Data.Cars car = intent.getParcelableExtra("lpnvincarinfo");
            if (car != null) {
                showCarCard(car);
            }
        }
        // If cars are already loaded, the nearby list opens now; otherwise the flag stays true and
        // the success of loadMapCars opens the list. A new intent without the extra resets the
        // flag to false.
        atOnceUseCar = intent.getBooleanExtra("isAtOnceUsecar", false);
        if (atOnceUseCar && carsLoaded) {
            showCarChoice();
        }
        //应用未启动时点击的通知（经启动页带来）：有车提醒同收到时，其他同应用运行时点击
        Bundle bussTypeBundle = intent.getBundleExtra("bussTypeBundle");
        if (bussTypeBundle != null) {
            String bussType = bussTypeBundle.getString("bussType", "");
            // USE_CAR_ALARM goes through loginReceiver as intflag 2, which opens the matching-car
            // list. Any other type, an empty one included, goes to
            // MyJGPushReceiver.openNotification.
            if ("USE_CAR_ALARM".equals(bussType)) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.intent.login").putExtra("intflag", 2));
            } else {
                MyJGPushReceiver.openNotification(this, bussType);
            }
        }
    }

    private void showCarChoice() {
        // Cleared first so a later car reload does not open the list again.
        atOnceUseCar = false;
        // Reuses the nearby button's path, which shows only a toast when no cars are loaded.
        onMapEntryClick(R.id.main_nearby);
    }

    /**
     * 有车提醒：已设置提醒时看匹配的车辆，没有提醒（1026）时去设置
     */
    private void openCarRemind() {
        // A logged-out user is sent to login, and no request is made.
        if (!AccountManager.getInstance().isLogined()) {
            JumpActControl.jumpActivity(this, JumpActControl.FLAG_LOGIN_ACTIVITY_BY_MAIN_ACTIVITY, null);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", AccountManager.getInstance().getUserId());
        HttpRequestManager.postRequest(URLConstant.BASE_URL + "/alarm/get", params,
                new NetWorkCallBack<HasCarRemindInfoEntity>(HasCarRemindInfoEntity.class) {
                    @Override
                    public Dialog getDialog() {
                        return null;
                    }

                    @Override
                    public void doSuccess(HasCarRemindInfoEntity result) {
                        // Success means a reminder already exists; the response body is not used.
                        startActivity(new Intent(Act_Main.this, Act_HasCarRemindCarList.class));
                    }

                    @Override
                    public void doFailure(int reason, String errorCode, String message) {
                        // Only this code opens the setup screen; every other failure just shows
                        // the server's message.
                        if ("1026".equals(errorCode)) {
                            startActivity(new Intent(Act_Main.this, Act_HasCarRemind.class));
                        } else {
                            ToastUtils.show(message);
                        }
                    }
                });
    }

    /**
     * 预订：取该车的计费套餐，带车辆信息打开预订页
     */
    private void showBooking(final ReserveAllListEntity.Data.Cars car) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", AccountManager.getInstance().getUserId());
        // carId is sent as a decimal string.
        params.put("carId", car.getCarId() + "");
        HttpRequestManager.postRequest(URLConstant.BASE_URL + "/car/pkg/show/v2", params,
                new NetWorkCallBack<CarBookingPkgListEntity>(CarBookingPkgListEntity.class) {
                    @Override
                    public Dialog getDialog() {
                        return null;
                    }

                    @Override
                    public void doSuccess(CarBookingPkgListEntity result) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("carInfo", car);
                        // The booking screen gets the car as carInfo and the price plans as
                        // carBookingPkgList.
                        bundle.putParcelableArrayList("carBookingPkgList", result.getData().getConfList());
                        JumpActControl.jumpActivity(Act_Main.this, JumpActControl.FLAG_CARBOOKING_ACTIVITY, bundle);
                    }

                    @Override
                    public void doFailure(int reason, String errorCode, String message) {
                        ToastUtils.show(message);
                    }
                });
    }

    private void refreshUserViews() {
        boolean logined = AccountManager.getInstance().isLogined();
        // Exactly one of the login button and the user entries is visible.
        loginBtn.setVisibility(logined ? View.GONE : View.VISIBLE);
        userEntries.setVisibility(logined ? View.VISIBLE : View.GONE);
        String nickName = AccountManager.getInstance().getUserInfo().getNickName();
        // Logged out shows 未登录. Logged in with an empty nickname shows the mobile number;
        // otherwise the nickname is shown.
        userText.setText(!logined ? "未登录" : TextUtils.isEmpty(nickName)
                ? AccountManager.getInstance().getUserInfo().getMobile() : nickName);
        //进行中的订单
        orderPanel.setVisibility(logined && AccountManager.getInstance().getUserInfo().hasProgressOrderId() ? View.VISIBLE : View.GONE);
    }

    /**
     * 蓝牙钥匙：先取当前订单车辆的蓝牙信息，存入AccountManager后打开
     */
    private void openBluetoothKey() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        // The in-progress order id is sent as a string.
        params.put("orderId", "" + AccountManager.getInstance().getProgressOrderID());
        HttpRequestManager.postRequest(URLConstant.BASE_URL + "/car/bleInfo", params,
                new NetWorkCallBack<CarBLEInfoEntity>(CarBLEInfoEntity.class) {
                    @Override
                    public Dialog getDialog() {
                        return null;
                    }

                    @Override
                    public void doSuccess(CarBLEInfoEntity result) {
                        // The Bluetooth data is stored in AccountManager before the key screen
                        // opens; the intent itself carries only orderId.
                        AccountManager.getInstance().storeCarBleInfo(result.getData());
                        startActivity(orderIntent(Act_BluetoothKey.class));
                    }

                    @Override
                    public void doFailure(int reason, String errorCode, String message) {
                        ToastUtils.show(message);
                    }
                });
    }

    private Intent orderIntent(Class<?> cls) {
        // Every order screen gets the in-progress order id as a string extra named orderId.
        return new Intent(this, cls).putExtra("orderId", "" + AccountManager.getInstance().getProgressOrderID());
    }

    @Override
    public void doIfAccountStatusCorrect() {
        // Only redraws the login-dependent views.
        refreshUserViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_login:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_LOGIN_ACTIVITY_BY_MAIN_ACTIVITY, null);
                break;
            case R.id.main_account:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_ACCOUNTINFO_ACTIVITY, null);
                break;
            case R.id.main_personal:
                startActivity(new Intent(this, Act_PersonalInformation.class));
                break;
            case R.id.main_mytour:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_MYTOUR_ACTIVITY, null);
                break;
            case R.id.main_wallet:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_MYWALLET_ACTIVITY, null);
                break;
            case R.id.main_coupon:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_COUPON_ACTIVITY, null);
                break;
            case R.id.main_cardcoupons:
                startActivity(new Intent(this, Act_CardCouponsList.class));
                break;
            case R.id.main_guaranteemoney:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_CARGUARANTEEMONEY_ACTIVITY, null);
                break;
            case R.id.main_peccancy:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_PECCANCY_ACTIVITY, null);
                break;
            case R.id.main_waitpaycost:
                startActivity(new Intent(this, Act_WaitPayCost.class));
                break;
            case R.id.main_newscenter:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_NEWSCENTER_ACTIVITY, null);
                break;
            case R.id.main_chargepile:
                startActivity(new Intent(this, Act_Chargepile_Map.class));
                break;
            case R.id.main_reserveall:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_RESERVEALL_ACTIVITY, null);
                break;
            case R.id.main_activitycenter:
                startActivity(new Intent(this, Act_ActivityCenter.class));
                break;
            case R.id.main_sharereward:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_SHAREREWARD_ACTIVITY, null);
                break;
            case R.id.main_about:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_ABOUT_ACTIVITY, null);
                break;
            case R.id.main_scan:
                startActivity(new Intent(this, Act_CarQRCode_Scan.class));
                break;
            case R.id.main_hascarremind:
                openCarRemind();
                break;
            case R.id.main_order_current: {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", "" + AccountManager.getInstance().getProgressOrderID());
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_LEASEDETAILED_ACTIVITY, bundle);
                break;
            }
            // Status 601 gives carConditionState 1; any other status gives 2.
            case R.id.main_order_carcondition:
                //已预订取车前拍照，用车中还车前拍照
                startActivity(orderIntent(Act_CarConditionReport.class).putExtra("carConditionState",
                        AccountManager.getInstance().getUserInfo().getProgressOrderStatus() == 601 ? 1 : 2));
                break;
            case R.id.main_order_fault:
                startActivity(orderIntent(Act_FaultReport.class));
                break;
            case R.id.main_order_bluetooth:
                openBluetoothKey();
                break;
            default:
                // Ids not handled above are the map and car-card buttons registered in initMap.
                onMapEntryClick(v.getId());
                break;
        }
    }

    private void initMap() {
        // getMap is valid here because onCreate calls mapView.onCreate before initMap.
        aMap = mapView.getMap();
        cityText = (TextView) findViewById(R.id.main_city);
        searchText = (TextView) findViewById(R.id.main_search);
        carCard = findViewById(R.id.main_carcard);
        int[] mapEntries = {R.id.main_city, R.id.main_search, R.id.main_nearby, R.id.main_card_fee,
                R.id.main_card_backarea, R.id.main_card_opfee, R.id.main_card_discount, R.id.main_card_book,
                R.id.main_commonaddress};
        for (int id : mapEntries) {
            findViewById(id).setOnClickListener(this);
        }
        cityText.setText(Constans.CITYNAME);
        // The marker's attached object picks the action: a car opens the card, a parking lot opens
        // its detail page, and the location marker, which has no object, does nothing. Returning
        // true marks every marker click as handled.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getObject() instanceof ReserveAllListEntity.Data.Cars) {
                    showCarCard((ReserveAllListEntity.Data.Cars) marker.getObject());
                } else if (marker.getObject() instanceof BackAreaListEntity.Data.BackAreaEntity) {
                    openBackArea((BackAreaListEntity.Data.BackAreaEntity) marker.getObject());
                }
                return true;
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Hides the card but keeps selectedCar.
                carCard.setVisibility(View.GONE);
            }
        });
        // Runs only from onCreate; later car reloads come from city or place results.
        locate();
        loadOpenedCities();
        loadMapCars(Constans.MYLAT, Constans.MYLNG);
    }

    /**
     * 定位：位置取Constans中的当前位置，标出定位点，逆地理编码得到地址
     */
    private void locate() {
        // Uses the position already stored in Constans; no new fix is requested here.
        LatLng myLocation = new LatLng(Constans.MYLAT, Constans.MYLNG);
        aMap.addMarker(new MarkerOptions().position(myLocation).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.mylocation_img)));
        // Start-up zoom is 14; a chosen city uses 13 and a searched place 15.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 14f));
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                // MYADDRESS changes only on code 1000 with an address; any other answer leaves the
                // old value.
                if (code == 1000 && result != null && result.getRegeocodeAddress() != null) {
                    Constans.MYADDRESS = result.getRegeocodeAddress().getFormatAddress();
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {
            }
        });
        // Reverse-geocodes within a 200 m radius, treating the point as AMap coordinates.
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(Constans.MYLAT, Constans.MYLNG), 200, GeocodeSearch.AMAP));
    }

    /**
     * 已开通城市，城市列表页面使用
     */
    private void loadOpenedCities() {
        HttpRequestManager.postRequest(URLConstant.BASE_URL + "/city/list", new HashMap<String, String>(),
                new NetWorkCallBack<AlreadlyOpenCityListEntity>(AlreadlyOpenCityListEntity.class) {
                    @Override
                    public Dialog getDialog() {
                        return null;
                    }

                    @Override
                    public void doSuccess(AlreadlyOpenCityListEntity result) {
                        // Stored for the city list; a failed request leaves the previous list
                        // untouched.
                        Constans.OPENEDCITIES = result.getData().getCityList();
                    }

                    @Override
                    public void doFailure(int reason, String errorCode, String message) {
                    }
                });
    }

    /**
     * 当前城市的可用车辆和还车停车场（同一响应中的cars与regionParkList）
     */
    private void loadMapCars(double lat, double lng) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The city comes from AREACODE, while lat and lng are the given point, which need not be
        // the user's position.
        params.put("areaCode", Constans.AREACODE);
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        HttpRequestManager.postRequest(URLConstant.CAR_MAP_LIST, params,
                new NetWorkCallBack<ReserveAllListEntity>(ReserveAllListEntity.class) {
                    // Parking lots taken from the same raw response. The list starts empty, so
                    // doSuccess draws no lots if saveRespondResult did not fill it.
                    private List<BackAreaListEntity.Data.BackAreaEntity> parks = new ArrayList<BackAreaListEntity.Data.BackAreaEntity>();

                    @Override
                    public Dialog getDialog() {
                        return null;
                    }

                    @Override
                    public void saveRespondResult(String result) {
                        // The raw JSON is parsed a second time, as BackAreaListEntity; a null
                        // parse keeps the current list.
                        BackAreaListEntity lots = (BackAreaListEntity) JsonUtils.parseMainBeanFromJson(result, BackAreaListEntity.class);
                        if (lots != null) {
                            parks = lots.getData().getBackAreaList();
                        }
                    }

                    @Override
                    public void doSuccess(ReserveAllListEntity result) {
                        carsLoaded = true;
                        // Missing data becomes an empty list, which still clears the old markers.
                        showMapCars(result.getData() == null ? new ArrayList<ReserveAllListEntity.Data.Cars>()
                                : result.getData().getCars(), parks);
                        // A pending immediate-use request opens the nearby list now that cars are
                        // loaded.
                        if (atOnceUseCar) {
                            showCarChoice();
                        }
                    }

                    @Override
                    public void doFailure(int reason, String errorCode, String message) {
                        ToastUtils.show(TextUtils.isEmpty(message) ? "车辆加载失败" : message);
                    }
                });
    }

    private void showMapCars(List<ReserveAllListEntity.Data.Cars> cars, List<BackAreaListEntity.Data.BackAreaEntity> parks) {
        // Old markers go first, so repeated loads never stack duplicates.
        for (Marker marker : mapMarkers) {
            marker.remove();
        }
        mapMarkers.clear();
        // Copied, so later changes to the response list do not reach mapCars.
        mapCars = new ArrayList<ReserveAllListEntity.Data.Cars>(cars);
        for (BackAreaListEntity.Data.BackAreaEntity park : parks) {
            // isCharge 1 gets the charging-lot icon; any other value gets the plain one.
            Marker marker = aMap.addMarker(new MarkerOptions().position(park.getPosition()).title(park.getParkName())
                    .icon(BitmapDescriptorFactory.fromResource(park.getIsCharge() == 1
                            ? R.mipmap.main_chargebackarea_img : R.mipmap.main_nochargebackarea_img)));
            // The attached object is what the marker click listener checks.
            marker.setObject(park);
            mapMarkers.add(marker);
        }
        // Cars are added after the lots, so a car marker is drawn over a lot at the same spot.
        for (ReserveAllListEntity.Data.Cars car : mapCars) {
            Marker marker = aMap.addMarker(new MarkerOptions().position(new LatLng(car.getDevice().getLat(), car.getDevice().getLng()))
                    .title(car.getLpn()).icon(BitmapDescriptorFactory.fromResource(R.mipmap.main_car_map_img)));
            marker.setObject(car);
            mapMarkers.add(marker);
        }
    }

    /**
     * 车辆卡片：车牌、车型、电量续航、与用户的距离、价格、还车区域
     */
    private void showCarCard(ReserveAllListEntity.Data.Cars car) {
        selectedCar = car;
        // Straight-line distance in metres from the stored position; 2500 m shows as 2.50km.
        float metres = AMapUtils.calculateLineDistance(new LatLng(Constans.MYLAT, Constans.MYLNG),
                new LatLng(car.getDevice().getLat(), car.getDevice().getLng()));
        ((TextView) findViewById(R.id.main_card_lpn)).setText(car.getLpn());
        ((TextView) findViewById(R.id.main_card_model)).setText(car.getCarModel() == null ? ""
                : car.getCarModel().getCarModelName() + " " + car.getCarModel().getSeat() + "座");
        ((TextView) findViewById(R.id.main_card_power)).setText("电量" + car.getDevice().getRemainBattery() + "% 续航约"
                + car.getDevice().getLifeMileage() + "km 距您" + String.format("%.2f", metres / 1000) + "km");
        ((TextView) findViewById(R.id.main_card_price)).setText(car.getPrice() == null ? ""
                : car.getPrice().getDayPrice() + "元/分钟+" + car.getPrice().getMileagePrice() + "元/公里");
        ((TextView) findViewById(R.id.main_card_backarea_name)).setText(TextUtils.isEmpty(car.getBackAreaName()) ? ""
                : "还车区域：" + car.getBackAreaName());
        carCard.setVisibility(View.VISIBLE);
        // The camera pans to the car and keeps its zoom.
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(car.getDevice().getLat(), car.getDevice().getLng())));
    }

    private void openBackArea(BackAreaListEntity.Data.BackAreaEntity park) {
        float metres = AMapUtils.calculateLineDistance(new LatLng(Constans.MYLAT, Constans.MYLNG), park.getPosition());
        Intent intent = new Intent(this, Act_BackArea_Detailed.class);
        intent.putExtra("backAreaDetailed", park);
        // One decimal place, so 1500 m becomes 1.5km.
        intent.putExtra("backAreaDetailed_distance", String.format("%.1fkm", metres / 1000));
        intent.putExtra("backAreaDetailed_endlat", park.getLatitude());
        intent.putExtra("backAreaDetailed_endlng", park.getLongitude());
        startActivity(intent);
    }

    private void onMapEntryClick(int id) {
        if (id == R.id.main_city) {
            // Request codes are 1923 for the city list, 199 for place search and 81 for nearby
            // cars.
            startActivityForResult(new Intent(this, Act_CityList.class), 1923);
        } else if (id == R.id.main_search) {
            startActivityForResult(new Intent(this, Act_SearchPoi.class), 199);
        } else if (id == R.id.main_nearby) {
            // With no loaded cars only a toast appears, which also covers an immediate-use request
            // when the city has none.
            if (mapCars.isEmpty()) {
                ToastUtils.show("附近暂无可用车辆");
                return;
            }
            Intent intent = new Intent(this, Act_NearbyCars.class);
            intent.putParcelableArrayListExtra("nearbyCars", mapCars);
            startActivityForResult(intent, 81);
        } else if (id == R.id.main_commonaddress) {
            startActivity(new Intent(this, Act_CommonAddress.class));
        } else if (selectedCar == null) {
            return;
        } else if (id == R.id.main_card_book) {
            showBooking(selectedCar);
        } else if (id == R.id.main_card_fee) {
            Intent intent = new Intent(this, Act_FeeExpected.class);
            intent.putExtra("carInfo", selectedCar);
            startActivity(intent);
        } else if (id == R.id.main_card_backarea) {
            startActivity(new Intent(this, Act_SeeBackArea.class).putExtra("carId", selectedCar.getCarId()));
        } else if (id == R.id.main_card_opfee || id == R.id.main_card_discount) {
            startActivity(new Intent(this, Act_OPBackFee_ChaDis.class).putExtra("carId", selectedCar.getCarId())
                    .putExtra("opcdFlag", id == R.id.main_card_opfee ? 1 : 2));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without data nothing changes, whatever the codes.
        if (data == null) {
            return;
        }
        // The branch is chosen by resultCode, which uses the same numbers as the request codes.
        if (resultCode == 1923) {
            Constans.CITYNAME = data.getStringExtra("selectedcityname");
            // The chosen city is stored in Constans and AccountManager, and its area code becomes
            // the one loadMapCars sends.
            AccountManager.getInstance().setCity(Constans.CITYNAME);
            Constans.AREACODE = data.getStringExtra("selectedcityGdCode");
            cityText.setText(Constans.CITYNAME);
            carCard.setVisibility(View.GONE);
            // Missing coordinates fall back to the user's stored position.
            double lat = data.getDoubleExtra("selectedcitylat", Constans.MYLAT);
            double lng = data.getDoubleExtra("selectedcitylng", Constans.MYLNG);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 13f));
            loadMapCars(lat, lng);
        } else if (resultCode == 81) {
            // -1 when absent; the loop opens the card for the car with that id and does nothing
            // when none matches.
            int carId = data.getIntExtra("nearbyCarId", -1);
            for (ReserveAllListEntity.Data.Cars car : mapCars) {
                if (car.getCarId() == carId) {
                    showCarCard(car);
                }
            }
        } else if (resultCode == 199) {
            // The place name goes into the search box, the card is hidden, and the cars around
            // that place are reloaded.
            searchText.setText(data.getStringExtra("poiName"));
            double lat = data.getDoubleExtra("poilat", Constans.MYLAT);
            double lng = data.getDoubleExtra("poilng", Constans.MYLNG);
            carCard.setVisibility(View.GONE);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15f));
            loadMapCars(lat, lng);
        }
    }
}
