/*
 * Shows the membership packages the server offers for the user's area as swipeable pages, and lets
 * the user buy the selected one by one of two payment routes. onCreate builds the views, starts
 * loadPackageList and registers a local broadcast receiver. selectedPkgId is the shared state: the
 * load callback and page swipes set it, and the pay button and both order requests read it. An
 * order reply is handed to PayManager. The result comes back either through onPayResult or through
 * payResultReceiver, and on success the list is reloaded so the owned flag and end date shown for
 * a package are refreshed.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.MyPagerAdapter;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.LoadingHelper;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.bean.AlipayInfoEntity;
import com.norbenor.carrental.bean.MemPackageConfigListEntity;
import com.norbenor.carrental.bean.WeixinpayInfoEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.ui.dialog.PayTypeDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.Constans;
import com.norbenor.carrental.utils.ListViewEmptyHelper;
import com.norbenor.carrental.utils.NewViewPager;
import com.norbenor.carrental.utils.PayManager;
import com.norbenor.carrental.utils.PayResult;
import com.norbenor.carrental.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as listener for three callbacks: LoadingHelper's refresh request, the pay type dialog's
 * choice and PayManager's payment result.
 */
public class Act_MemPackage extends BaseActivity implements LoadingHelper.LoadingListener,
        PayTypeDialog.OnPayTypeListener, PayManager.PayResultListener {
    private PayManager payManager;
    private PayTypeDialog payTypeDialog;
    private RelativeLayout totalView;
    private ListViewEmptyHelper emptyViewHelper;
    private TextView onceTimeText, payButton, agreementButton, validTimeText, validEndText, freeTimesText;
    private LoadingDialog progressDialog;
    private LoadingHelper loadingHelper;
    private NewViewPager viewPager;
    /**
     * Null until a load succeeds. onPageSelected indexes it directly, which is only reachable once
     * an adapter has been set from a loaded list.
     */
    private List<MemPackageConfigListEntity.Data.MemPackageConfigEntity> packageList = null;
    /**
     * -1 means no package is selected. A successful load sets it to the first package's id, and an
     * empty list resets it to -1.
     */
    private int selectedPkgId = -1;

    private void initViews() {
        ((TextView) findViewById(R.id.top_title_title1)).setText("套餐");
        totalView = (RelativeLayout) findViewById(R.id.mempackage_rela_totalView);
        progressDialog = new LoadingDialog(this);
        loadingHelper = new LoadingHelper(this, findViewById(R.id.loading_container));
        loadingHelper.setOnRefreshListener(this);
        emptyViewHelper = new ListViewEmptyHelper(this, findViewById(R.id.list_emptyview));
        viewPager = (NewViewPager) findViewById(R.id.mempackage_viewPager);
        // Keeps up to three pages on each side of the current one alive, so neighbouring package
        // cards are not recreated on every swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(AppUtils.dpToPx(this, 1f));
        validTimeText = (TextView) findViewById(R.id.mempackage_validtime);
        validEndText = (TextView) findViewById(R.id.mempackage_validtime_text);
        freeTimesText = (TextView) findViewById(R.id.mempackage_dayFreeTimes);
        onceTimeText = (TextView) findViewById(R.id.mempackage_onceTimeLong);
        payButton = (TextView) findViewById(R.id.mempackage_paybtn);
        agreementButton = (TextView) findViewById(R.id.mempackage_agreementbtn);

        payManager = new PayManager(this);
        payManager.setPayResultListener(this);
        payTypeDialog = new PayTypeDialog(this);
        payTypeDialog.setOnPayTypeListener(this);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative id blocks ordering, which covers the time before any load and the
                // empty-list case, because the order requests send this id as pkgId.
                if (selectedPkgId < 0) {
                    ToastUtils.show("请选择套餐种类");
                } else {
                    //到支付方式选择页面
                    payTypeDialog.show();
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages were built in list order, so the pager position is also the index into
                // packageList.
                MemPackageConfigListEntity.Data.MemPackageConfigEntity packageConfigEntity =
                        packageList.get(position);
                showPackageDetail(packageConfigEntity);
                // Must follow the displayed page, otherwise the pay button would order a different
                // package than the one on screen.
                selectedPkgId = packageList.get(position).getPkgId();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        agreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Act_MemPackage.this, Act_WebView.class);
                intent.putExtra("key_url", "https://app.carshare.example/pages/payTCP.html");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.mempackagelayout);
        initViews();
        loadPackageList();
        registerBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
    }

    @Override
    public void onRefresh() {
        loadPackageList();
    }

    public void loadPackageList() {
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", AccountManager.getInstance().getUserId());
        param.put("areaCode", Constans.AREACODE);
        // Sends userId and areaCode; the reply's config list drives both the pager pages and the
        // detail area.
        HttpRequestManager.postRequest(loadingHelper, "https://app.carshare.example/package/conf/listAll", param,
                new NetWorkCallBack<MemPackageConfigListEntity>(MemPackageConfigListEntity.class) {
                    @Override
                    public Dialog getDialog() {
                        return progressDialog;
                    }

                    @Override
                    public void doFailure(int reason, String errorCode, String message) {
                        ToastUtils.show(message);
                        loadingHelper.hide();
                        // After a failed load the pay button stays disabled until
                        // showPackageDetail runs again, for example on a later page selection or a
                        // successful reload.
                        payButton.setEnabled(false);
                    }

                    @Override
                    public void doSuccess(MemPackageConfigListEntity responseInfo) {
                        loadingHelper.hide();
                        // Replaces the earlier list wholesale. A reload after payment rebuilds
                        // every page and selection goes back to the first package, not the one
                        // just bought.
                        packageList = responseInfo.getData().getConfigs();
                        if (packageList.size() > 0) {
                            emptyViewHelper.hide();
                            // The pager opens on page 0, so the first package is selected and its
                            // details are shown here directly rather than through onPageSelected.
                            selectedPkgId = packageList.get(0).getPkgId();
                            List<View> views = new ArrayList<>();
                            for (int i = 0; i < packageList.size(); i++) {
                                views.add(createPackageView(packageList.get(i)));
                            }
                            MyPagerAdapter adapter = new MyPagerAdapter(views);
                            viewPager.setAdapter(adapter);
                            showPackageDetail(packageList.get(0));
                        } else {
                            // An empty list shows the empty view, clears the pager and drops the
                            // selected package; the detail area is left as it was.
                            emptyViewHelper.show();
                            viewPager.setAdapter(null);
                            selectedPkgId = -1;
                        }
                    }
                });
    }

    private void showPackageDetail(MemPackageConfigListEntity.Data.MemPackageConfigEntity packageConfigEntity) {
        validTimeText.setText(packageConfigEntity.getPkgTimeLong() + "个月");
        freeTimesText.setText("每日享" + packageConfigEntity.getDayFreeTimes() + "次免费租车");
        onceTimeText.setText("每次享" + packageConfigEntity.getOnceTimeLong() + "分钟免费时长");
        // isBuy 1 marks an owned package: the button is disabled and the end date is shown. Any
        // other value enables ordering and hides the end date with INVISIBLE, so the layout keeps
        // its space.
        if (packageConfigEntity.getIsBuy() == 1) {
            payButton.setEnabled(false);
            payButton.setText("当前已拥有");
            validEndText.setText("(" + packageConfigEntity.getPkgEndDate() + "到期)");
            validEndText.setVisibility(View.VISIBLE);
        } else {
            payButton.setEnabled(true);
            payButton.setText("立即订购");
            validEndText.setVisibility(View.INVISIBLE);
        }
        // The detail block stays hidden until the first package is shown. An empty list never
        // reveals it.
        totalView.setVisibility(View.VISIBLE);

    }

    private View createPackageView(MemPackageConfigListEntity.Data.MemPackageConfigEntity packageConfigEntity) {
        // Inflated with no parent, because MyPagerAdapter receives ready-made views built once per
        // package.
        View view = LayoutInflater.from(this).inflate(R.layout.adapterview_mempackage, null);
        TextView nameText = (TextView) view.findViewById(R.id.mempackage_name);
        TextView amountText = (TextView) view.findViewById(R.id.mempackage_moneynum);
        TextView cityText = (TextView) view.findViewById(R.id.mempackage_cityname);
        nameText.setText(packageConfigEntity.getPkgName());
        amountText.setText(packageConfigEntity.getPkgAmount());
        // The area name gets a fixed prefix, so each card names the area it is limited to.
        cityText.setText("限" + packageConfigEntity.getAreaName());
        return view;
    }

    /**
     * Public with a View parameter, the signature Android needs for a layout click handler. It
     * closes the screen.
     */
    public void onTitleimgViewClick(View v) {
        finish();
    }

    private void registerBroadcast() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        // Only broadcasts with exactly this action reach payResultReceiver. It is registered in
        // onCreate and unregistered in onDestroy, so results are handled only while the activity
        // exists.
        IntentFilter intentFilter = new IntentFilter("com.wxcallbak.Act_MemPackage");
        broadcastManager.registerReceiver(payResultReceiver, intentFilter);
    }

    private void requestAlipayOrder() {
        HashMap param = new HashMap();
        param.put("userId", AccountManager.getInstance().getUserId());
        // The int id is turned into a string with "" + selectedPkgId, because every parameter
        // value is sent as text.
        param.put("pkgId", "" + selectedPkgId);
        HttpRequestManager.postRequest("https://app.carshare.example/package/alipay", param, new NetWorkCallBack<AlipayInfoEntity>(AlipayInfoEntity.class) {
            @Override
            public Dialog getDialog() {
                return progressDialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void doSuccess(AlipayInfoEntity responseInfo) {
                // Starts the Alipay flow with the server's order info. Its outcome comes back
                // through onPayResult.
                payManager.payByAlipay(responseInfo);
            }
        });
    }

    private void requestWxpayOrder() {
        HashMap param = new HashMap();
        param.put("userId", AccountManager.getInstance().getUserId());
        param.put("pkgId", "" + selectedPkgId);
        HttpRequestManager.postRequest("https://app.carshare.example/package/wxpay", param, new NetWorkCallBack<WeixinpayInfoEntity>(WeixinpayInfoEntity.class) {

            @Override
            public Dialog getDialog() {
                return progressDialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void doSuccess(WeixinpayInfoEntity responseInfo) {
                // Passes only the pay parameters from the reply, plus the constant 6, to
                // PayManager. payResultReceiver reads a wx_errcode extra from the broadcast it
                // listens for.
                payManager.payByWeixin(responseInfo.getData().getPayParas(), 6);
            }
        });
    }

    @Override
    public void onPayTypeSelected(int type) {
        // 1 orders by Alipay and 2 by WeChat pay. Any other type does nothing, with no message.
        switch (type) {
            case 1:
                requestAlipayOrder();
                break;
            case 2:
                requestWxpayOrder();
                break;
        }
    }

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 1, which matches no case and so shows the status-error
            // toast rather than success.
            int errCode = intent.getIntExtra("wx_errcode", 1);
            switch (errCode) {
                case 0:
                    // Only code 0 reloads the list, so the owned flag and end date of the bought
                    // package appear. -1 and -2 just report failure or cancellation.
                    loadPackageList();
                    ToastUtils.show("支付成功");
                    break;
                case -1:
                    ToastUtils.show("支付失败");
                    break;
                case -2:
                    ToastUtils.show("您已取消支付");
                    break;
                default:
                    ToastUtils.show("支付状态错误，请刷新后查看");
                    break;
            }
        }
    };

    @Override
    public void onPayResult(PayResult payResult) {
        // TextUtils.equals returns false for a null status, so a null or unknown status ends in
        // the failure toast. Only 9000 reloads the list.
        String resultStatus = payResult.getResultStatus();

        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            loadPackageList();
            ToastUtils.show("支付成功");
        } else {
            // "8000"代表支付结果确认中，"6001"代表已取消支付
            if (TextUtils.equals(resultStatus, "8000")) {
                ToastUtils.show("支付结果确认中");
            } else if (TextUtils.equals(resultStatus, "6001")) {
                ToastUtils.show("您已取消支付");
            } else {
                ToastUtils.show("支付失败");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with MobclickAgent.onPause below so each visible period
        // of the screen is counted.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
