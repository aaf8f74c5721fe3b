/*
 * Shows one rental order's details and lets the user act on the rented car. The order id comes in
 * as an intent extra. getOrderinfoData posts it with the user id, stores the returned order, car
 * id and pickup coordinates, and updateviews fills the car, price, address, status and bill views.
 * A Timer ticks every 50 seconds and, through a main-thread Handler, repeats that request while
 * the screen lives; onStart also refreshes. Clicks send find-car and door requests, open cancel or
 * return screens by status, or offer installed map apps for navigation to the reverse-geocoded
 * pickup place.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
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
import com.norbenor.carrental.control.JumpMapControl;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.CartypePriceDetailDialog;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 租赁详情
 */

public class Act_LeaseDetailed extends BaseActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

    private ImageView returnbtn; //返回按钮
    private TextView titlebar; //titlebar
    private ImageView titleright; //titlebar右侧按钮
    private LinearLayout stopcarchargebg; //是否显示停车费用区域
    private RelativeLayout stopcarbtn; //停车计费按钮
    private RelativeLayout chargebtn; //计费标准按钮
    private ImageView carImage; //车辆图片
    private TextView tvcarcard; //车牌号
    private TextView tvendurancekm;  //续航里程(公里)
    private TextView tvcartype;  //车型
    private TextView tvcarseat;   //座位数
    private ImageView showCarIsDiscount; //车辆是否打折

    private TextView tvdayprice;   //一日价格
    private TextView tvkmprice;    //里程收费
    private TextView tvnightprice;   //过夜收费
    private ImageView ivpricedetailed;  //显示费用详情按钮

    private TextView tvgetcarplace;  //取车地点
    private RelativeLayout getcarplacebtn;  //取车地点按钮
    private TextView tvordercreatetime;  //租车时间
    private TextView tvleasestate;   //租车状态

    private TextView tvusecartimename;        //第一个名称
    private TextView usecartime;     //用车时长
    private TextView tvusecarkmname;        //第二个名称
    private TextView usecarkm;       //用车里程
    private TextView tvusecarfeename;        //第三个名称
    private TextView usecarfee;      //用车费用
    private RelativeLayout findcarbtn;   //找车
    private RelativeLayout opendoorbtn;   //开门
    private RelativeLayout lockcarbtn;    //锁车
    private RelativeLayout canclebtn;    //取消
    private ImageView canclebtnimg;
    private TextView canclebtntext;

    /**
     * Last order from a successful load. It is null until the first success, which is why the
     * price-detail and cancel clicks check it before use.
     */
    private OrderInfoEntity.Data.OrderInfo orderInfo = null;

    private GeocodeSearch geocodeSearch;  //逆地理编码
    /**
     * Created in initViews on the main thread, so its messages are handled where views may be
     * touched.
     */
    private Handler handler;
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Stays empty until the first successful load, so find-car or door requests sent earlier carry
     * an empty car id.
     */
    private String carId = "";
    /**
     * Read from the launching intent, then replaced by the server's order id on each successful
     * load.
     */
    private String orderId = "";

    /**
     * Both stay 0.0 until a loaded order has both rent coordinates. They are passed to the map
     * apps as strings.
     */
    private double getcarlat;    //租车地点经纬度
    private double getcarlng;
    /**
     * Null until reverse geocoding finds an AOI or POI name. Navigation passes it along as it is.
     */
    private String getcarplace;
    private LoadingDialog dialog;
    /**
     * While true, requests show the loading dialog. It is cleared after the first success, so
     * later timer polls run without it.
     */
    private boolean isfirstloading = true;
    /**
     * Stays true until a reverse-geocode result with an address arrives, so every refresh before
     * that issues a new query.
     */
    private boolean isfirstaddress = true;
    /**
     * Rebuilt on every showMapSelect. The navigation click cases dismiss it, and their ids exist
     * only in its view.
     */
    private Dialog mapselectdialog;  //地图选择dialog
    public static Act_LeaseDetailed instans;
    /** 当前订单的状态（602为租赁中），租赁详情、用户信息或还车时得知后更新；蓝牙钥匙据此判断能否操控车辆 */
    public static int orderStatus;


    private void initViews() {
        Intent intent = getIntent();
        // The launching intent must carry an "orderId" extra. toString turns whatever type was
        // stored there into the request value.
        orderId = intent.getExtras().get("orderId").toString();
        dialog = new LoadingDialog(Act_LeaseDetailed.this);
        // The static instance is set to the latest created screen and cleared in onDestroy.
        instans=this;
        returnbtn = (ImageView) findViewById(R.id.top_title_back1);
        titlebar = (TextView) findViewById(R.id.top_title_title1);
        titlebar.setText("租赁详情");
        titleright = (ImageView) findViewById(R.id.top_title_right1);

        stopcarchargebg = (LinearLayout) findViewById(R.id.leasedetailed_stopchargebg);
        stopcarbtn = (RelativeLayout) findViewById(R.id.leasedetailed_stopcarbg);
        chargebtn = (RelativeLayout) findViewById(R.id.leasedetailed_chargebg);

        carImage = (ImageView) findViewById(R.id.carshow_carimg);
        tvcarcard = (TextView) findViewById(R.id.carshow_carvin);
        tvendurancekm = (TextView) findViewById(R.id.carshow_kilometer);
        tvcartype = (TextView) findViewById(R.id.carshow_cartype);
        tvcarseat = (TextView) findViewById(R.id.carshow_carseat);
        showCarIsDiscount = (ImageView) findViewById(R.id.carinfo_discountimg);


        tvdayprice = (TextView) findViewById(R.id.price_moneynum);
        tvkmprice = (TextView) findViewById(R.id.price_kmmoneynum);
        tvnightprice = (TextView) findViewById(R.id.price_nightmoneynum);
        ivpricedetailed = (ImageView) findViewById(R.id.price_xxinfo);

        //初始化高德逆地理查询
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        tvgetcarplace = (TextView) findViewById(R.id.leasedetailed_getcarplace);
        getcarplacebtn = (RelativeLayout) findViewById(R.id.leasedetailed_getcaraddressbg);
        getcarplacebtn.setOnClickListener(this);
        tvordercreatetime = (TextView) findViewById(R.id.leasedetailed_leasetime);
        tvleasestate = (TextView) findViewById(R.id.leasedetailed_leasestate);

        tvusecartimename = (TextView) findViewById(R.id.first_name);
        tvusecartimename.setText("用车时长");
        tvusecarkmname = (TextView) findViewById(R.id.second_name);
        tvusecarkmname.setText("用车里程");
        tvusecarfeename = (TextView) findViewById(R.id.third_name);
        tvusecarfeename.setText("用车费用");

        usecartime = (TextView) findViewById(R.id.first_text);
        usecarkm = (TextView) findViewById(R.id.second_text);
        usecarfee = (TextView) findViewById(R.id.third_text);
        ivpricedetailed.setOnClickListener(this);

        findcarbtn = (RelativeLayout) findViewById(R.id.leasedetailed_findcarbg);
        opendoorbtn = (RelativeLayout) findViewById(R.id.leasedetailed_opendoorbg);
        lockcarbtn = (RelativeLayout) findViewById(R.id.leasedetailed_lockcarbg);
        canclebtn = (RelativeLayout) findViewById(R.id.leasedetailed_canclebg);
        canclebtnimg = (ImageView) findViewById(R.id.leasedetailed_cancleimg);
        canclebtntext = (TextView) findViewById(R.id.leasedetailed_cancletext);
        findcarbtn.setOnClickListener(this);
        opendoorbtn.setOnClickListener(this);
        lockcarbtn.setOnClickListener(this);
        canclebtn.setOnClickListener(this);
        // The task runs on the Timer's own background thread, so it only posts message 0x1234. The
        // handler then does the request on the main thread.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0x1234;
                handler.sendMessage(message);
            }
        };
        // Assigned after the task is created but before onCreate schedules the timer, so the task
        // never finds it unset.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0x1234:
                        // Only 0x1234 is handled. Each tick means one more order request.
                        getOrderinfoData();
                        break;
                }
            }
        };

    }

    private void getOrderinfoData() {
        HashMap<String, String> paramsmap = new HashMap<String, String>();
        paramsmap.put("userId", AccountManager.getInstance().getUserId());
        paramsmap.put("orderId", orderId);
        String requesturl = "https://203.0.113.10/order/get";
        // Runs on every timer tick, on every onStart and after a successful door opening.
        HttpRequestManager.postRequest(requesturl, paramsmap, new NetWorkCallBack<OrderInfoEntity>(OrderInfoEntity.class) {
            @Override
            public Dialog getDialog() {
                // Returning null after the first success keeps periodic refreshes from flashing
                // the loading dialog.
                return isfirstloading ? dialog : null;
            }

            @Override
            public void doFailure(int reason, String errorCode, String errorMessage) {
                Log.w("bbbb" + "LeaseDetailed", "failed");
                // Failures show the server's message even during silent background polls.
                // isfirstloading stays true, so the next poll shows the dialog again.
                Toast.makeText(Act_LeaseDetailed.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(OrderInfoEntity orderInfoEntity) {
                Log.w("bbbbb" + "LeaseDetailed", "success");
                // The result is kept in the field so that click handlers use the latest order.
                orderInfo = orderInfoEntity.getData().getOrder();
                orderId = orderInfo.getOrderId();           //订单id
                // Appending "" turns the car id into the string the find and door requests send.
                carId = orderInfo.getCarInfo().getCarId() + "";   //车辆id
                // Both coordinates are checked because either may be absent. If they are missing,
                // the previous values are kept.
                if (orderInfo.getPosition().getRentLat() != null && orderInfo.getPosition().getRentLng() != null) {
                    getcarlat = orderInfo.getPosition().getRentLat();
                    getcarlng = orderInfo.getPosition().getRentLng();
                }

                updateviews(orderInfoEntity);
                // Cleared only after the views are filled, so a success that throws while updating
                // still counts as a first load next time.
                isfirstloading = false;
            }
        });
    }

    //更新界面
    private void updateviews(OrderInfoEntity orderInfoEntity) {
        // This local copy hides the field and reads the same order from the passed entity.
        OrderInfoEntity.Data.OrderInfo orderInfo = orderInfoEntity.getData().getOrder();
        int cartype = orderInfo.getCarInfo().getCarModel().getCarModelId();
        // Only model ids 3 and 4 change the picture. Any other id keeps the image already shown.
        switch (cartype) {
            case 3:
                carImage.setImageResource(R.mipmap.test_car);
                break;
            case 4:
                carImage.setImageResource(R.mipmap.test_iev5);
                break;
        }
        tvcarcard.setText(orderInfo.getCarInfo().getLpn());  //车牌号
        // Combines charge and range. For example, battery 80 and life mileage 120 give "80%
        // (约120km)".
        tvendurancekm.setText(orderInfo.getCarInfo().getDevice().getRemainBattery() + "% (约" + orderInfo.getCarInfo().getDevice().getLifeMileage() + "km" + ")");
        tvcartype.setText(orderInfo.getCarInfo().getCarModel().getCarModelName()); //车型
        tvcarseat.setText(orderInfo.getCarInfo().getCarModel().getSeat() + "座");

        int isdiscount = orderInfo.getCarInfo().getIsDiscount();
        // Values other than 0 and 1 leave the badge as it was.
        if (isdiscount == 0) {
            showCarIsDiscount.setVisibility(View.INVISIBLE);
        } else if (isdiscount == 1) {                                  //打折时显示优惠图片
            showCarIsDiscount.setVisibility(View.VISIBLE);
        }
        tvdayprice.setText(orderInfo.getCarInfo().getPrice().getDayPrice());
        tvkmprice.setText(orderInfo.getCarInfo().getPrice().getMileagePrice());
        tvnightprice.setText(orderInfo.getCarInfo().getPrice().getNightPrice());

        tvordercreatetime.setText(orderInfo.getCreateTime());
        if (isfirstaddress) {           //不是第一次加载不再进行请求
            LatLonPoint carposition;
            RegeocodeQuery query;

            // The query is asynchronous, and the place name arrives later in onRegeocodeSearched.
            // Without both coordinates no query is made, and the flag stays true.
            if (orderInfo.getPosition().getRentLat() != null && orderInfo.getPosition().getRentLng() != null) {
                carposition = new LatLonPoint(orderInfo.getPosition().getRentLat(), orderInfo.getPosition().getRentLng());
                // Searches within 500 meters of the point and tells the service that the point is
                // in GPS coordinates.
                query = new RegeocodeQuery(carposition, 500, GeocodeSearch.GPS);
                geocodeSearch.getFromLocationAsyn(query);
            }
        }
        int leasestatus = orderInfo.getStatus();
        // Updates the shared static status on every refresh, before the branches below run.
        orderStatus = leasestatus;
        // Only 601 and 602 change the stop-charge area and the bottom button. Other statuses leave
        // them as a previous refresh or the layout set them.
        switch (leasestatus) {
            case 600:    //取消
                tvleasestate.setText("已取消");
                tvleasestate.setTextColor(getResources().getColor(R.color.textblue));
                break;
            case 601:    //待取车
                tvleasestate.setText("待取车");
                tvleasestate.setTextColor(getResources().getColor(R.color.textred));
                stopcarchargebg.setVisibility(View.GONE);
                canclebtnimg.setImageResource(R.mipmap.xt_canclereserve);
                canclebtntext.setText("取消");
                break;
            case 602:    //租赁中
                tvleasestate.setText("租赁中");
                tvleasestate.setTextColor(getResources().getColor(R.color.textblue));
                stopcarchargebg.setVisibility(View.VISIBLE);
                canclebtnimg.setImageResource(R.mipmap.xt_returncar);
                canclebtntext.setText("还车");
                break;
            case 603:    //待支付
                tvleasestate.setText("待支付");
                tvleasestate.setTextColor(getResources().getColor(R.color.textred));
                break;
            case 699:    //已完成
                tvleasestate.setText("已完成");
                tvleasestate.setTextColor(getResources().getColor(R.color.textblue));
                break;
            default:
                tvleasestate.setText("未知");
                tvleasestate.setTextColor(getResources().getColor(R.color.textred));
                break;
        }
        // Shows the bill as minutes, kilometers and a formatted amount in yuan.
        usecartime.setText(orderInfo.getBill().getTotalTime() + "分钟");
        usecarkm.setText(orderInfo.getBill().getMileage() + "公里");
        usecarfee.setText(AppUtils.formatAmount(orderInfo.getBill().getOrderPrice()) + "元");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leasedetailedlayout);
        initViews();
        // A zero delay makes the first tick run at once, then again every 50000 ms, which is 50 s.
        timer.schedule(timerTask, 0, 50000); //0s后启动任务,每隔50s执行一次

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen comes back to the front, for example after the open-door or
        // return-car screens. On first launch it runs alongside the timer's immediate tick.
        getOrderinfoData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels future ticks and drops the references so the task no longer posts refresh
        // messages.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // Clears the static reference only if no newer screen has replaced it. This keeps a newer
        // instance registered.
        if (instans == this) {
            instans = null;
        }
    }

    //车辆鸣笛
    private void findCar() {
        // Asks the server to make the car sound its horn for the current order and car.
        HashMap<String, String> findcarparam = new HashMap<String, String>();
        findcarparam.put("userId", AccountManager.getInstance().getUserId());
        findcarparam.put("orderId", orderId);
        findcarparam.put("carId", carId);
        String requesturl = "https://203.0.113.10/iot/find";
        HttpRequestManager.postRequest(requesturl, findcarparam, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
            @Override
            public Dialog getDialog() {
                // This always shows the loading dialog, unlike the order refresh.
                return dialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String errorMessage) {
                Log.w("bbbbFindCar", "failed," + errorCode + errorMessage);
                Toast.makeText(Act_LeaseDetailed.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(BaseEntity baseEntity) {
                Log.w("bbbbbFindCar", "success");
                // On success the server's message field is shown as the confirmation text.
                Toast.makeText(Act_LeaseDetailed.this, baseEntity.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sent as the request's "type" value.
     */
    private static final int OPEN_DOOR_TYPE = 0;  //开门
    private static final int LOCK_DOOR_TYPE = 1;  //锁门

    //开关门
    private void opencloseDoor(final int type) {

        HashMap<String, String> opencloseDoorParam = new HashMap<String, String>();
        opencloseDoorParam.put("userId", AccountManager.getInstance().getUserId());
        opencloseDoorParam.put("orderId", orderId);
        opencloseDoorParam.put("carId", carId);
        opencloseDoorParam.put("type", type + "");  //0为开门，1为锁门
        String requesturl = "https://203.0.113.10/iot/door";

        HttpRequestManager.postRequest(requesturl, opencloseDoorParam, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
            @Override
            public Dialog getDialog() {
                return dialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String errorMessage) {
                Log.w("bbbbOpenCloseDoor", "failed," + errorCode + errorMessage);
                if (type == OPEN_DOOR_TYPE) {
                    Toast.makeText(Act_LeaseDetailed.this, errorMessage, Toast.LENGTH_SHORT).show();
                } else if (type == LOCK_DOOR_TYPE) {
                    Toast.makeText(Act_LeaseDetailed.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void doSuccess(BaseEntity baseEntity) {
                Log.w("bbbbOpenCloseDoor", "Success");
                if (type == OPEN_DOOR_TYPE) {
                    Toast.makeText(Act_LeaseDetailed.this, baseEntity.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    // Only a successful open refreshes the order, since that may change its status
                    // or bill. Locking does not refresh.
                    getOrderinfoData();            //刷新界面
                } else if (type == LOCK_DOOR_TYPE) {
                    Toast.makeText(Act_LeaseDetailed.this, baseEntity.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.price_xxinfo:                               //显示计费标准
                // The dialog needs the loaded car info, so the click is ignored before the first
                // load.
                if (orderInfo == null) break;
                CartypePriceDetailDialog dialog = new CartypePriceDetailDialog(Act_LeaseDetailed.this, orderInfo.getCarInfo());
                dialog.show();
                break;
            case R.id.leasedetailed_getcaraddressbg:            //地图导航
                // Opens the chooser only if at least one map app is reported installed.
                if (JumpMapControl.isInstallMapAPP(Act_LeaseDetailed.this)) {
                    showMapSelect();
                } else {
                    Toast.makeText(Act_LeaseDetailed.this, "您的手机没有地图APP,暂无法进行导航！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.leasedetailed_findcarbg:               //找车
                findCar();
                break;
            case R.id.leasedetailed_opendoorbg:               //开车门
                // A matching stored id means the open-door screen was already shown for this
                // order. Otherwise that screen is launched with the ids, and this order's id is
                // stored so later taps send the request directly.
                if (AccountManager.getInstance().getstoreorderid().equals(orderId)) {     //说明已经开过车门,不必跳转界面，直接开门
                    opencloseDoor(OPEN_DOOR_TYPE);
                } else {
                    Intent opendoorintent = new Intent(this, Act_OpenCarDoor.class);
                    opendoorintent.putExtra("orderId", orderId);
                    opendoorintent.putExtra("carId", carId);
                    startActivity(opendoorintent);
                    AccountManager.getInstance().storeorderid(orderId);
                }
                break;
            case R.id.leasedetailed_lockcarbg:              //锁车门
                opencloseDoor(LOCK_DOOR_TYPE);
                break;
            case R.id.leasedetailed_canclebg:               //取消订单或还车
                if (orderInfo == null) break;
                // Status 601 opens the cancel-reason screen by its registered name, and 602 opens
                // the return confirmation. Any other status does nothing.
                if (orderInfo.getStatus() == 601) {
                    Bundle cancelcausebundle = new Bundle();
                    cancelcausebundle.putString("orderId", orderId);
                    JumpActControl.jumpActivity(Act_LeaseDetailed.this, "ActCancelCause", cancelcausebundle);
                } else if (orderInfo.getStatus() == 602) {
                    Intent returncarintent = new Intent(this, Act_ConfirmReturnCar.class);
                    returncarintent.putExtra("orderId", orderId);
                    startActivity(returncarintent);
                }

                break;
            case R.id.navi_gaodemap:          //高德地图导航
                // Longitude comes before latitude, both as strings. If geocoding has not finished,
                // the place name is null and the coordinates may still be 0.0.
                JumpMapControl.jumpGaodeMap(Act_LeaseDetailed.this, getcarlng + "", getcarlat + "", getcarplace);
                mapselectdialog.dismiss();
                break;
            case R.id.navi_baidumap:          //百度地图导航
                JumpMapControl.jumpBaiduMap(Act_LeaseDetailed.this, getcarlng + "", getcarlat + "", getcarplace);
                mapselectdialog.dismiss();
                break;
            case R.id.navi_tencentmap:          //腾讯地图导航
                JumpMapControl.jumpQQMap(Act_LeaseDetailed.this, getcarlng + "", getcarlat + "", getcarplace);
                mapselectdialog.dismiss();
                break;

            case R.id.navi_cancelbtn:
                mapselectdialog.dismiss();
                break;
        }
    }


    //选择地图dialog
    private void showMapSelect() {
        // A new bottom sheet is built on every tap, and the field keeps it so that the click cases
        // can dismiss it.
        mapselectdialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View headimageview = LayoutInflater.from(this).inflate(R.layout.navi_dialogview, null);

        TextView tvgaodemap = (TextView) headimageview.findViewById(R.id.navi_gaodemap);
        TextView tvbaidumap = (TextView) headimageview.findViewById(R.id.navi_baidumap);
        TextView tvtencentmap = (TextView) headimageview.findViewById(R.id.navi_tencentmap);
        TextView canclebtn = (TextView) headimageview.findViewById(R.id.navi_cancelbtn);

        // Each map entry is shown only if its app's package is installed, so the sheet lists only
        // working choices.
        if (JumpMapControl.isAppInstalled(this, "com.autonavi.minimap")) {
            tvgaodemap.setVisibility(View.VISIBLE);
        } else {
            tvgaodemap.setVisibility(View.GONE);
        }
        if (JumpMapControl.isAppInstalled(this, "com.baidu.BaiduMap")) {
            tvbaidumap.setVisibility(View.VISIBLE);
        } else {
            tvbaidumap.setVisibility(View.GONE);
        }
        if (JumpMapControl.isAppInstalled(this, "com.tencent.map")) {
            tvtencentmap.setVisibility(View.VISIBLE);
        } else {
            tvtencentmap.setVisibility(View.GONE);
        }
        mapselectdialog.setContentView(headimageview);

        Window dialogWindow = mapselectdialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度为全屏
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With bottom gravity, y offsets the window 20 pixels up from the bottom edge.
        lp.y = 20;     //设置距离底部20的距离
        // 将属性设置给窗体
        dialogWindow.setAttributes(lp);
        mapselectdialog.show();

        // Entry clicks go to onClick, where each case launches the map app or cancels, then
        // dismisses the sheet.
        tvgaodemap.setOnClickListener(this);
        tvbaidumap.setOnClickListener(this);
        tvtencentmap.setOnClickListener(this);
        canclebtn.setOnClickListener(this);
    }


    //Titlebar控件点击事件(退出)
    public void onTitleimgViewClick(View view) {
        // Ends this screen. onDestroy then stops polling.
        finish();
    }

    //titlebar右侧按钮点击事件
    public void onTitleRightimgClick(View view) {

    }

    /**
     * 高德逆地理查询
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Only a success code with an address is used. The first AOI name wins over the first POI
        // title. If both lists are empty the text stays unchanged, but the flag is still cleared,
        // so no new query is made.
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                isfirstaddress = false;
                List<AoiItem> listAoi = regeocodeResult.getRegeocodeAddress().getAois();
                List<PoiItem> listPoi = regeocodeResult.getRegeocodeAddress().getPois();
                if (listAoi.size() > 0) {
                    tvgetcarplace.setText(listAoi.get(0).getAoiName());
                    getcarplace = listAoi.get(0).getAoiName();
                } else if (listPoi.size() > 0) {
                    tvgetcarplace.setText(listPoi.get(0).getTitle());
                    getcarplace = listPoi.get(0).getTitle();
                }
            }
        }
    }


    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }
}
