/*
 * Shows one rental car and its pricing choices, then lets the user book it. The car and its
 * package list arrive as Intent extras in onCreate, and initViews fills the views and wires the
 * listeners from them. From then on the selection lives in selectedPkgId: -2 means nothing can be
 * booked, -1 means the price header row is chosen, and any other value is the id of the chosen
 * package. The book button runs checkBookingPermission first. It then shows one or more
 * confirmation dialogs, and red-packet cars also fetch red-packet info first. Only after those
 * steps does submitOrder send the order, built from selectedPkgId, the adapter's package count and
 * the no-deductible checkbox.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.hubert.guide.a.b;
import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.CarBookingPkgAdapter;
import com.norbenor.carrental.bean.CarBookingPkgListEntity;
import com.norbenor.carrental.bean.RedPocketInfoEntity;
import com.norbenor.carrental.bean.ReserveAllListEntity;
import com.norbenor.carrental.bean.SubmitOrderEntivity;
import com.norbenor.carrental.bean.UserInfoEntity;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.ui.dialog.NoCompensateDialog;
import com.norbenor.carrental.ui.dialog.RechargeDialog;
import com.norbenor.carrental.ui.dialog.RedPocketDialog;
import com.norbenor.carrental.ui.dialog.RemindDialog;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.MyListView;
import com.norbenor.carrental.utils.TipPopupUtil;
import com.norbenor.carrental.utils.ToastUtils;
import com.norbenor.carrental.utils.AccountManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 车辆预订页：展示车辆信息、计费套餐与不计免赔选项
 */
public class Act_CarBooking extends BaseActivity implements View.OnClickListener{
    //车辆电量
    private TextView batteryText;
    //可续航里程
    private TextView rangeText;
    //返回按钮
    private ImageView backButton;
    //红包按钮
    private ImageView redPocketButton;
    //车辆类型名
    private TextView modelNameText;
    //车辆照片
    private ImageView carImage;
    //车牌号
    private TextView licensePlateText;
    //车辆归属
    private TextView belongToText;
    //座位数
    private TextView seatNumText;
    //车辆颜色
    private TextView colorText;
    //充电类型
    private TextView chargeTypeText;
    //规划归还网点布局
    private LinearLayout backCarLayout;
    //规划归还网点名
    private TextView backCarPlacesText;
    //查看计费规则按钮
    private LinearLayout billingRulesButton;
    //ListView头布局
    private View headerView;
    //计费套餐列表
    private MyListView pkgListView;
    //计费套餐列表适配器
    private CarBookingPkgAdapter pkgAdapter;
    //ListView头布局背景
    private RelativeLayout headerBgLayout;
    //起租价
    private TextView lowAmountText;
    //时租费用
    private TextView timePriceText;
    //里程费用
    private TextView kiloPriceText;
    //选中图标
    private ImageView selectedImage;
    //选择不计免赔布局
    private LinearLayout noCompensateLayout;
    //不计免赔选项用户选择框
    private CheckBox noCompensateCheckBox;
    //不计免赔文字
    private TextView noCompensateText;
    //不计免赔规则按钮
    private ImageView noCompensateRulesButton;
    //立即预订按钮
    private TextView atOnceBookingButton;
    //套餐选择提醒对话框
    private b pkgTipDialog = null;
    //请求等待提醒对话框
    private LoadingDialog loadingDialog = null;
    //接受的车辆信息实体类
    private ReserveAllListEntity.Data.Cars carInfo = null;
    //接受的计费套餐信息列表
    private ArrayList<CarBookingPkgListEntity.Data.CarBookingPkgEntity> pkgList = null;
    //计费套餐选择标记（-2：不可用；-1：选中头布局）
    private int selectedPkgId = -2;


    //初始化各控件
    private void initViews() {
        // Builds every view and listener, and reads carInfo and pkgList, so onCreate must set both
        // fields before calling it. The loading dialog is created first because the network
        // callbacks in submitOrder and handleRedPocket return it from getDialog.
        loadingDialog=new LoadingDialog(this);
        backButton = (ImageView) findViewById(R.id.carBooking_returnbtn);
        backButton.setOnClickListener(this);
        batteryText = (TextView)findViewById(R.id.carBooking_battaryNum);
        rangeText = (TextView)findViewById(R.id.carBooking_cankilo);
        redPocketButton= (ImageView) findViewById(R.id.carBooking_redPocketBtn);
        redPocketButton.setOnClickListener(this);
        modelNameText = (TextView)findViewById(R.id.carBooking_carModelName);
        carImage = (ImageView)findViewById(R.id.carBooking_carImg);
        licensePlateText = (TextView)findViewById(R.id.carBooking_carLicensePlate);
        belongToText = (TextView)findViewById(R.id.carBooking_carBelongTo);
        seatNumText = (TextView)findViewById(R.id.carBooking_seatNum);
        colorText = (TextView)findViewById(R.id.carBooking_carColor);
        chargeTypeText = (TextView)findViewById(R.id.carBooking_chargeTypeName);
        backCarLayout = (LinearLayout)findViewById(R.id.carmapshow_canBackCarBg);
        backCarPlacesText = (TextView) findViewById(R.id.carBooking_canBackCarPlaces);
        billingRulesButton = (LinearLayout)findViewById(R.id.carBooking_seeBillingAndPkgRulesBtn);
        billingRulesButton.setOnClickListener(this);
        pkgAdapter=new CarBookingPkgAdapter(Act_CarBooking.this);
        pkgListView = (MyListView)findViewById(R.id.carBooking_pkgListView);
        noCompensateLayout = (LinearLayout)findViewById(R.id.carBooking_noCompensateBtn);
        noCompensateLayout.setOnClickListener(this);
        noCompensateCheckBox = (CheckBox)findViewById(R.id.carBooking_noCompensateCheckbox);
        noCompensateText = (TextView)findViewById(R.id.carBooking_noCompensateText);
        noCompensateRulesButton = (ImageView)findViewById(R.id.carBooking_noCompensateRulesBtn);
        noCompensateRulesButton.setOnClickListener(this);
        atOnceBookingButton = (TextView)findViewById(R.id.carBooking_atOnceBookingBtn);
        atOnceBookingButton.setOnClickListener(this);
        //初始化车辆信息
        if(carInfo != null) {
            // The battery and range values are appended with their units as given, with no
            // rounding or null handling on the device object.
            batteryText.setText(carInfo.getDevice().getRemainBattery()+"%");
            rangeText.setText(carInfo.getDevice().getLifeMileage() +"km");
            modelNameText.setText(carInfo.getCarModel().getCarModelName());
            if (!TextUtils.isEmpty(carInfo.getCarModel().getCarModelImage())) {
                ImageOptions imageOptions= new ImageOptions.Builder()
                        .setLoadingDrawableId(R.mipmap.car_default)//加载中默认显示图片
                        .setFailureDrawableId(R.mipmap.car_default)//加载失败后默认显示图片
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .build();
                // The image is only loaded when the model has an image path. The same default car
                // drawable covers loading, failure and the empty-path branch below.
                x.image().bind(carImage, AppUtils.getImageUrl(carInfo.getCarModel().getCarModelImage()), imageOptions);
            }else {
                carImage.setImageResource(R.mipmap.car_default);
            }
            licensePlateText.setText(carInfo.getLpn());
            belongToText.setText(carInfo.getAreaName());
            seatNumText.setText(carInfo.getCarModel().getSeat()+"座");
            // An empty colour or charge mode shows "---" rather than a blank field.
            colorText.setText(TextUtils.isEmpty(carInfo.getColor())?"---":carInfo.getColor());
            chargeTypeText.setText(TextUtils.isEmpty(carInfo.getChargeMode())?"---":carInfo.getChargeMode());
            //如果是红包车：隐藏规划归还网点、显示领取红包按钮
            if(carInfo.getRedBagCar() == 1) {
                // The return-outlet text is cleared as well as hidden, so a red-packet car never
                // keeps a stale outlet name.
                backCarPlacesText.setText("");
                backCarLayout.setVisibility(View.GONE);
                redPocketButton.setVisibility(View.VISIBLE);
            }else {
                redPocketButton.setVisibility(View.GONE);
                backCarPlacesText.setText(carInfo.getBackAreaName());
                backCarLayout.setVisibility(View.VISIBLE);
            }
            //通过价格开关判断，添加不同ListView的头布局
            if (carInfo.getPrice().getEnabled() == 1) {
                headerView= LayoutInflater.from(Act_CarBooking.this).inflate(R.layout.carbooking_normalbilling_headlayout, null);
                headerBgLayout = (RelativeLayout)headerView.findViewById(R.id.carBooking_headView_totalBg);
                lowAmountText = (TextView)headerView.findViewById(R.id.carBooking_headView_lowAmountText);
                timePriceText = (TextView)headerView.findViewById(R.id.carBooking_headView_timePrice);
                kiloPriceText = (TextView)headerView.findViewById(R.id.carBooking_headView_kiloPrice);
                selectedImage = (ImageView)headerView.findViewById(R.id.carBooking_headView_selectedImg);
                //如果有起租价，垂直间距减小，并显示起租价
                int p = AppUtils.dpToPx(Act_CarBooking.this, 15.0F);
                // Horizontal padding stays at 15dp, and the vertical padding depends on whether a
                // minimum price is shown. For example, a low amount of 30 gives 10dp top and
                // bottom plus the visible minimum-price text, while 0 gives 20dp and hides that
                // text.
                int vP;
                if(carInfo.getPrice().getLowAmountDouble() > 0) {
                    vP = AppUtils.dpToPx(Act_CarBooking.this, 10.0F);
                    lowAmountText.setText("(起租价"+ AppUtils.formatAmount(carInfo.getPrice().getLowAmountDouble())+"元)");
                    lowAmountText.setVisibility(View.VISIBLE);
                }else {
                    vP = AppUtils.dpToPx(Act_CarBooking.this, 20.0F);
                    lowAmountText.setText("-");
                    lowAmountText.setVisibility(View.GONE);
                }
                headerBgLayout.setPaddingRelative(p, vP, p, vP);
                timePriceText.setText(AppUtils.formatPrice(carInfo.getPrice().getDayPrice()));
                kiloPriceText.setText(AppUtils.formatPrice(carInfo.getPrice().getMileagePrice()));
                // The header is added before setAdapter, which older ListView versions require.
                // From here on, list position 0 is the header and position n is adapter item n-1.
                pkgListView.addHeaderView(headerView);
                pkgListView.setAdapter(pkgAdapter);
                //选中头布局，并将套餐列表中的选中状态移除
                selectedPkgId = -1;
                // The header row starts selected, and the adapter is told -1 so that no package
                // row also shows as selected.
                pkgAdapter.setSelectedPkgId(-1);
                //更新不计免赔信息文字
                updateNoDeductibleText();
                //判断是否强制选择不计免赔
                if (carInfo.getPrice().getNoDeductiblesMust() == 1) {
                    // When the no-deductible option is mandatory, both the checkbox and its
                    // clickable row are disabled, so onClick never receives the row tap. The
                    // checkbox itself is checked a few lines below.
                    noCompensateCheckBox.setEnabled(false);
                    noCompensateLayout.setEnabled(false);
                }else {
                    noCompensateCheckBox.setEnabled(true);
                    noCompensateLayout.setEnabled(true);
                }
                //设置头布局点击事件
                headerView.setOnClickListener(new View.OnClickListener() {
                    // Fires only when the header is not already selected. It restores the header's
                    // selected look and the car-level no-deductible text, because a package click
                    // may have changed both.
                    @Override
                    public void onClick(View v) {
                        if(selectedPkgId != -1) {
                            //设置为当前头布局选中,将适配器中的标记置为-1（代表选中头布局）
                            selectedPkgId = -1;
                            pkgAdapter.setSelectedPkgId(-1);
                            headerBgLayout.setBackgroundResource(R.drawable.carbooking_selected_bg_img);
                            selectedImage.setVisibility(View.VISIBLE);
                            updateNoDeductibleText();
                            //判断是否强制选择不计免赔
                            if (carInfo != null && carInfo.getPrice().getNoDeductiblesMust() == 1) {
                                // Unlike the initial setup, this branch also re-checks the box,
                                // because the user may have unchecked it while a package was
                                // selected.
                                noCompensateCheckBox.setEnabled(false);
                                noCompensateCheckBox.setChecked(true);
                                noCompensateLayout.setEnabled(false);
                            }else {
                                noCompensateCheckBox.setEnabled(true);
                                noCompensateLayout.setEnabled(true);
                            }
                        }
                    }
                });
            }else {//添加空的头布局
                // A plain empty View keeps the position offset of one, so the item-click mapping
                // of position-1 stays the same whether or not the price header is shown.
                headerView = new View(Act_CarBooking.this);
                pkgListView.addHeaderView(headerView);
                pkgListView.setAdapter(pkgAdapter);
            }
            //更新不计免赔选择状态
            noCompensateCheckBox.setChecked(true);
            //初始化计费套餐
            if(pkgList != null && pkgList.size() > 0) {
                // The package list is only handed to the adapter when it has at least one entry.
                // With an empty list and the price switch off, selectedPkgId stays -2 and
                // submitOrder refuses to book.
                pkgAdapter.setPkgList(pkgList);
                //未启用价格开关时，默认选择第一个套餐
                if(carInfo.getPrice().getEnabled() == 0) {
                    //默认选择返回的第一个套餐
                    CarBookingPkgListEntity.Data.CarBookingPkgEntity p = pkgList.get(0);
                    // With no price header to fall back on, the first package becomes the
                    // selection, so booking is possible without a tap.
                    selectedPkgId = p.getPkgId();
                    pkgAdapter.setSelectedPkgId(p.getPkgId());
                    //更新不计免赔信息文字
                    if(p.getNoDeductiblesPrice() > 0) {
                        // The label only changes when the package has a positive no-deductible
                        // price. Otherwise it keeps the text from the layout.
                        noCompensateText.setText("不计免赔("+AppUtils.formatAmount(p.getNoDeductiblesPrice())+"元)");
                    }
                }
                //等ListView子项加载完成后再显示提示
                pkgListView.post(new Runnable() {
                    // Posting defers this until after the list's layout pass, so getChildAt(1),
                    // the first row after the header, exists. The result is stored so
                    // onBackPressed can dismiss it.
                    @Override
                    public void run() {
                        //弹出计费套餐选项提醒窗口
                        pkgTipDialog = TipPopupUtil.createPkgTip(Act_CarBooking.this, pkgListView.getChildAt(1));
                        pkgTipDialog.show();
                    }
                });
            }
            //设置计费套餐部分输入变化事件（更新不计免赔等信息）
            pkgAdapter.setPkgSelectListener(new CarBookingPkgAdapter.PkgSelectListener() {
                // The adapter reports a changed no-deductible price as a string, and it is placed
                // into the label as given, with no further formatting.
                @Override
                public void onNoDeductiblesPriceChanged(String p) {
                    //更新不计免赔信息
                    noCompensateText.setText("不计免赔(" + p + "元)");
                }
            });
            //设置ListView子项的点击事件（选中的套餐变化，更新不计免赔信息）
            pkgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Clicking an already selected package does nothing. A new one updates both the
                // adapter's marker and selectedPkgId, so they stay equal.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This range check skips the header at position 0 and any position past the
                    // last package. For example, with three packages, positions 1 to 3 map to
                    // items 0 to 2.
                    if(position > 0 && position <= pkgAdapter.getCount()) {//排除头布局
                        CarBookingPkgListEntity.Data.CarBookingPkgEntity p
                                = (CarBookingPkgListEntity.Data.CarBookingPkgEntity) pkgAdapter.getItem(position -1);
                        if(p.getPkgId() != selectedPkgId) {
                            //更新适配器中的选中状态
                            pkgAdapter.setSelectedPkgId(p.getPkgId());
                            //更新选中套餐记录
                            selectedPkgId = p.getPkgId();
                            //启用价格开关时，取消头布局的选中状态
                            if(carInfo.getPrice().getEnabled() == 1) {
                                // headerBgLayout and selectedImage are only assigned in the
                                // price-enabled branch, so this check also keeps them from being
                                // used while null.
                                headerBgLayout.setBackgroundResource(R.drawable.carbooking_noselect_bg_img);
                                selectedImage.setVisibility(View.GONE);
                            }
                            //更新不计免赔信息文字
                            if(p.getNoDeductiblesPrice() > 0) {
                                // As with the default selection, a package whose no-deductible
                                // price is 0 or less leaves the previous label in place.
                                noCompensateText.setText("不计免赔("+AppUtils.formatAmount(p.getNoDeductiblesPrice())+"元)");
                            }
                            //设置不计免赔控件为可用
                            noCompensateCheckBox.setEnabled(true);
                            // Any package selection makes the option optional again, even if the
                            // header had forced and disabled it.
                            noCompensateLayout.setEnabled(true);
                        }
                    }
                }
            });
        }else {
            // Without car data the page cannot work. The dialog cannot be cancelled, so its only
            // button closes the activity, and the isFinishing check avoids showing it on an
            // activity that is already closing.
            if(!isFinishing()) {
                new AlertDialog.Builder(Act_CarBooking.this)
                        .setCancelable(false)
                        .setMessage("获取车辆信息失败，请重试")
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .create().show();
            }
        }
    }

    //更新不计免赔文字
    private void updateNoDeductibleText() {
        // Builds the header-row label from the car's price. With a positive amount and a cycle of
        // 24, the text is the formatted amount followed by "元/24小时)". A cycle of 0 ends with "元)"
        // alone, an amount of 0 or less gives "不计免赔(-元)", and a null carInfo leaves the label
        // unchanged.
        if(carInfo != null) {
            String noDeductibleText;
            if(carInfo.getPrice().getNoDeductibles() > 0) {
                noDeductibleText = "不计免赔("+ AppUtils.formatAmount(carInfo.getPrice().getNoDeductibles());
                if(carInfo.getPrice().getTimeNoDeductiblesCycle() > 0) {
                    noDeductibleText = noDeductibleText + "元/" +
                            carInfo.getPrice().getTimeNoDeductiblesCycle() + "小时)";
                }else {
                    noDeductibleText = noDeductibleText + "元)";
                }
            }else {
                noDeductibleText = "不计免赔(-元)";
            }
            noCompensateText.setText(noDeductibleText);
        }
    }

    /**
     * The content layout is set before initViews, because every findViewById there depends on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_carbooking);
        // If there are no extras, carInfo stays null, and initViews shows the failure dialog
        // instead of the car.
        if(getIntent() != null && getIntent().getExtras() != null) {
            //接受传递过来的车辆信息
            carInfo = getIntent().getExtras().getParcelable("carInfo");
            //接收计费套餐信息列表
            pkgList = getIntent().getExtras().getParcelableArrayList("carBookingPkgList");
        }
        initViews();
    }

    /**
     * 校验是否可以预订
     * @return true:可预订；false：不可预订
     */
    private boolean checkBookingPermission() {
        // Runs its checks in a fixed order: login, then licence record, then status, then deposit,
        // then open orders. It stops at the first failure, showing a toast and opening the
        // matching page where one exists. It returns true only for a logged-in user with status
        // 199, a positive deposit and no unpaid or in-progress order.
        UserInfoEntity.Data.User user = AccountManager.getInstance().getUserInfo();
        // A logged-in flag without a cached user object is treated the same as being logged out.
        if (!AccountManager.getInstance().isLogined() || user == null) {//用户未登录
            ToastUtils.show("亲,请您先登录！");
            //跳到登录页
            JumpActControl.jumpActivity(Act_CarBooking.this, "LoginActivityByMainActivity", null);
            return false;
        } else {//用户已登录
            // A missing licence record, or a record without a status, goes to the same auth-scan
            // page as status 100. This check also keeps getStatus from being unboxed while null.
            if (user.getAuthLicense() == null || user.getAuthLicense().getStatus() == null) {//没有认证记录
                ToastUtils.show("亲,请您先完善您的认证资料！");
                //跳到认证扫描页
                JumpActControl.jumpActivity(Act_CarBooking.this, "ActIdauthScan", null);
                return false;
            } else {//有认证记录
                int status = user.getAuthLicense().getStatus();
                if (status == 100) {//未上传资料
                    ToastUtils.show("亲,请您先完善您的认证资料！");
                    //跳到认证扫描页
                    JumpActControl.jumpActivity(Act_CarBooking.this, "ActIdauthScan", null);
                    return false;
                } else if (status == 101) {//审核中
                    ToastUtils.show("亲,您的认证资料正在审核中,暂不能用车！");
                    return false;
                } else if (status == 102) {//认证失败
                    ToastUtils.show("亲,您的认证资料认证失败,需重新认证！");
                    //跳到认证扫描页
                    JumpActControl.jumpActivity(Act_CarBooking.this, "ActIdauthScan", null);
                    return false;
                } else if (status == 199) {//认证成功
                    // For example, status 199 with a deposit of 0 does not reach the order check.
                    // It toasts and opens the deposit page.
                    if (user.getDepositDouble() > 0) {//认证成功,且有保证金
                        if (user.hasNoPayId() || user.hasProgressOrderId()) {//有未支付或进行中的订单
                            // Either open-order flag blocks booking. The message depends only on
                            // whether the progress status equals 603.
                            ToastUtils.show(user.getProgressOrderStatus()== 603?"当前您有一个未支付的订单。":"当前您有一个正在进行的行程。");
                            return false;
                        }else {//没有未完成的订单
                            return true;
                        }
                    } else {//认证成功,但没有保证金
                        ToastUtils.show("亲,您没有可用保证金,请先缴纳保证金！");
                        //跳到保证金页
                        JumpActControl.jumpActivity(Act_CarBooking.this, "ActCarGuaranteeMoney", null);
                        return false;
                    }
                } else {//其他状态
                    ToastUtils.show("亲,请您先完善您的认证资料！");
                    //跳到认证扫描页
                    JumpActControl.jumpActivity(Act_CarBooking.this, "ActIdauthScan", null);
                    return false;
                }
            }
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // The -2 marker means no header and no package was ever selected, so no request is sent.
        if(selectedPkgId == -2) {
            ToastUtils.show("该车辆暂不可用");
            return;
        }
        // Request parameters are all strings, so numeric ids and flags are concatenated with "".
        HashMap<String,String> map = new HashMap();
        map.put("userId", AccountManager.getInstance().getUserId());
        map.put("carId", carInfo.getCarId()+"");
        //不计免赔选项
        if(noCompensateCheckBox.isChecked()) {
            // The checkbox state is sent as "1" or "0". When the option is mandatory, the disabled
            // checkbox keeps the checked state set in initViews.
            map.put("needNoDeductibles", "1");
        }else {
            map.put("needNoDeductibles", "0");
        }
        //是否为红包车
        map.put("isRedBag", carInfo.getRedBagCar()+"");
        // Package fields are sent only for a real package with a positive count. With the header
        // selected (-1), the order carries no pkgId.
        if(selectedPkgId > 0 && pkgAdapter.getPkgNum() > 0) {
            //计费套餐包ID
            map.put("pkgId", selectedPkgId +"");
            //套餐购买数量
            map.put("pkgNum", pkgAdapter.getPkgNum()+"");
        }
        //发起预定网络请求
        HttpRequestManager.postRequest("https://app.rental.example/order/v4/rent", map, 20000, new NetWorkCallBack<SubmitOrderEntivity>(SubmitOrderEntivity.class) {
            // Returning the shared loading dialog lets the network callback show it while the
            // request is running.
            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }
            @Override
            public void doFailure(int reason, String errorNo, String errorMsg) {
                // An empty error code only shows the message. Known codes also move the user on,
                // and any other code falls to the default toast.
                if (!TextUtils.isEmpty(errorNo)) {
                    switch (errorNo) {
                        // Codes 1005 and 1003 are handled the same way: show the message and open
                        // the auth-scan page.
                        case "1005"://跳到认证扫描页
                            ToastUtils.show(errorMsg);
                            JumpActControl.jumpActivity(Act_CarBooking.this, "ActIdauthScan", null);
                            break;
                        case "1003"://跳到认证扫描页
                            ToastUtils.show(errorMsg);
                            JumpActControl.jumpActivity(Act_CarBooking.this, "ActIdauthScan", null);
                            break;
                        case "5011"://跳到保证金页
                            ToastUtils.show(errorMsg);
                            JumpActControl.jumpActivity(Act_CarBooking.this, "ActCarGuaranteeMoney", null);
                            break;
                        // This case shows no toast, because the message is passed into the
                        // recharge dialog instead. The dialog is skipped if the activity is
                        // already finishing.
                        case "3040"://弹出充值对话框
                            if(!isFinishing()) {
                                final RechargeDialog rechargeDialog = new RechargeDialog(Act_CarBooking.this, errorMsg);
                                rechargeDialog.setRechargeListener(new RechargeDialog.RechargeListener() {
                                    @Override
                                    public void onRecharge() {
                                        //跳转到充值页
                                        Intent intent = new Intent(Act_CarBooking.this, Act_Recharge.class);
                                        // The extra rechargeEntryFlag 2 is passed to Act_Recharge
                                        // so it can tell that this entry point opened it.
                                        intent.putExtra("rechargeEntryFlag", 2);
                                        startActivity(intent);
                                    }
                                });
                                rechargeDialog.show();
                            }
                            break;
                        default:
                            ToastUtils.show(errorMsg);
                            break;
                    }
                }else {
                    ToastUtils.show(errorMsg);
                }
            }

            @Override
            public void doSuccess(SubmitOrderEntivity carBookingEntivity) {
                // If the response has no data or an empty orderId, nothing happens, and the user
                // stays on this page without a message.
                if(carBookingEntivity.getData() != null) {
                    String orderId = carBookingEntivity.getData().getOrderId();
                    if(!TextUtils.isEmpty(orderId)) {
                        //跳转到订单页
                        Bundle b = new Bundle();
                        b.putString("orderId", orderId);
                        JumpActControl.jumpActivity(Act_CarBooking.this, "ActLeaseDetailed", b);
                        //通知关闭有车提醒的车辆列表页和地图找车页
                        LocalBroadcastManager.getInstance(Act_CarBooking.this).sendBroadcast(new Intent("Act_HasCarRemindCarList_Finish"));
                        // Both broadcasts are sent before this page finishes. They go through the
                        // local broadcast manager, so only receivers in this app get them.
                        LocalBroadcastManager.getInstance(Act_CarBooking.this).sendBroadcast(new Intent("Act_HasCarRemindMapCar_Finish"));
                        //关闭预订页
                        Act_CarBooking.this.finish();
                    }
                }
            }
        });
    }

    /**
     * 处理红包车红包相关逻辑
     * @param type 1:打开红包信息地图页；2：显示红包信息对话框，确认后预订
     */
    private void handleRedPocket(final int type) {
        // Fetches the red-packet info for this car before acting. type 1 opens the red-packet map
        // page with the carId and info. type 2 chains the red-packet dialog, then the booking
        // confirmation, then submitOrder. Any other type does nothing on success.
        HashMap<String, String> map = new HashMap();
        map.put("userId", AccountManager.getInstance().getUserId());
        map.put("carId", carInfo.getCarId()+"");
        HttpRequestManager.postRequest("https://app.rental.example/car/getRedBagInfo", map, new NetWorkCallBack<RedPocketInfoEntity>(RedPocketInfoEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int reason, String errorNo, String errorMsg) {
                ToastUtils.show(errorMsg);
            }

            @Override
            public void doSuccess(RedPocketInfoEntity redPocketInfoEntity) {
                // A response missing the data or the red-packet info produces a toast for either
                // type, and the user cannot continue to booking.
                if (redPocketInfoEntity.getData() != null && redPocketInfoEntity.getData().getRedBagInfo() != null) {
                    if(type == 1) {
                        //跳到红包信息地图页
                        Bundle b = new Bundle();
                        b.putInt("carId", carInfo.getCarId());
                        b.putParcelable("redPocketInfo", redPocketInfoEntity.getData().getRedBagInfo());
                        JumpActControl.jumpActivity(Act_CarBooking.this, "ActRedPocketInfoMap", b);
                    }else if(type == 2) {
                        //弹出红包信息对话框
                        RedPocketDialog redPocketDialog = new RedPocketDialog(Act_CarBooking.this, redPocketInfoEntity.getData().getRedBagInfo());
                        // Confirming the red-packet dialog does not book directly. It opens the
                        // same confirmation dialog used for ordinary cars, so both paths end in
                        // one submitOrder call.
                        redPocketDialog.setRedPocketListener(new RedPocketDialog.RedPocketListener() {
                            @Override
                            public void onConfirm() {
                                //显示订单确认对话框
                                final RemindDialog bookingDialog = new RemindDialog(Act_CarBooking.this);
                                bookingDialog.setClicklistener(new RemindDialog.ClickListenerInterface() {
                                    @Override
                                    public void doConfirm() {
                                        bookingDialog.dismiss();
                                        //提交预定网络请求
                                        submitOrder();
                                    }

                                    @Override
                                    public void doCancel() {
                                        bookingDialog.dismiss();
                                    }
                                });
                                bookingDialog.show();
                            }
                        });
                        redPocketDialog.show();
                    }
                }else {
                    ToastUtils.show("未获取到红包信息");
                }
            }
        });
    }

    /**
     * Handles clicks from every view registered in initViews. The header row and the list items
     * have their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.carBooking_atOnceBookingBtn://立即预订
                // carInfo is checked first, so checkBookingPermission, with its toasts and page
                // changes, only runs when there is a car.
                if(carInfo != null && checkBookingPermission()) {
                    if(carInfo.getRedBagCar() ==1) {//红包车：先获取红包信息
                        handleRedPocket(2);
                    }else {//不是红包车：显示预定确认对话框
                        // Ordinary cars need one confirmation before submitOrder, while red-packet
                        // cars first go through handleRedPocket(2).
                        final RemindDialog bookingDialog = new RemindDialog(this);
                        bookingDialog.setClicklistener(new RemindDialog.ClickListenerInterface() {
                            @Override
                            public void doConfirm() {
                                bookingDialog.dismiss();
                                //提交预定网络请求
                                submitOrder();
                            }

                            @Override
                            public void doCancel() {
                                bookingDialog.dismiss();
                            }
                        });
                        bookingDialog.show();
                    }
                }
                break;
            case R.id.carBooking_noCompensateBtn://不计免赔选择框布局
                // Unchecking needs confirmation in NoCompensateDialog, while checking happens at
                // once. Cancelling that dialog leaves the box checked.
                if (noCompensateCheckBox.isChecked()) {
                    //显示不计免赔确认框
                    final NoCompensateDialog noCompensateDialog = new NoCompensateDialog(this);
                    noCompensateDialog.setConfirmListener(new NoCompensateDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            noCompensateCheckBox.setChecked(false);
                        }
                    });
                    noCompensateDialog.show();
                }else {
                    noCompensateCheckBox.setChecked(true);
                }
                break;
            case R.id.carBooking_returnbtn://返回按钮
                finish();
                break;
            case R.id.carBooking_noCompensateRulesBtn://不计免赔规则
                // Act_WebView receives the page address in the "key_url" extra. The billing-rules
                // button below uses the same pattern.
                Intent rulesIntent = new Intent(this, Act_WebView.class);
                rulesIntent.putExtra("key_url", "https://app.rental.example/pages/noCompensate.html");
                startActivity(rulesIntent);
                break;
            case R.id.carBooking_redPocketBtn://领取红包按钮
                // The red-packet button is only visible for red-packet cars, and the null check
                // keeps handleRedPocket from dereferencing a missing car.
                if(carInfo != null) {
                    handleRedPocket(1);
                }
                break;
            case R.id.carBooking_seeBillingAndPkgRulesBtn://查看计费和套餐规则
                Intent intent = new Intent(this, Act_WebView.class);
                intent.putExtra("key_url", "https://app.rental.example/pages/billingRules.html");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the package tip is showing, the first back press only closes it, and a second press
        // leaves the page.
        if(pkgTipDialog != null && pkgTipDialog.isShowing()) {
            pkgTipDialog.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        // The analytics resume and pause calls are paired with the activity lifecycle, so each
        // visit to this page is counted as one session.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
