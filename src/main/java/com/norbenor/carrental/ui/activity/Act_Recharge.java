/*
 * Shows a recharge screen that loads the current user's recharge options, sorts them by index into
 * a grid, and keeps the chosen option's id in configId and its grid position in lastposition. The
 * config response and grid taps both write these two fields, and the first option is preselected
 * when data arrives. The pay button opens a bottom-sheet dialog for choosing Alipay or WeChat Pay.
 * The choice posts userId and configId to the matching endpoint and hands the returned parameters
 * to a single lazily built PayManager, whose listener reports the result with a toast.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.RechargeGridAdapter;
import com.norbenor.carrental.bean.AlipayInfoEntity;
import com.norbenor.carrental.bean.RechargeConfigListEntity;
import com.norbenor.carrental.bean.WeixinpayInfoEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.PayManager;
import com.norbenor.carrental.utils.PayResult;

import java.util.HashMap;

public class Act_Recharge extends BaseActivity implements View.OnClickListener{
    private ImageView returnbtn;
    private TextView titlebar;

    private EditText editText;

    private GridView gridView;

    private RechargeGridAdapter rechargeGridAdapter;

    /**
     * Grid position of the highlighted option; -1 means nothing is selected yet, so there is no
     * previous cell to reset.
     */
    private int lastposition = -1;
    /**
     * Id of the selected recharge config, sent with both payment requests; 0 means no config has
     * been loaded, and the pay button refuses to open the dialog in that state.
     */
    private int configId = 0;

    private TextView rechargePayBtn;

    private LoadingDialog dialog;
    private Dialog paydialog;

    private void initViews(){
        returnbtn = (ImageView) findViewById(R.id.top_title_back);
        titlebar = (TextView) findViewById(R.id.top_title_title);
        titlebar.setText("充值");

        editText = (EditText) findViewById(R.id.recharge_etmoneynum);
        rechargePayBtn = (TextView) findViewById(R.id.recharge_paybtn);

        gridView = (GridView) findViewById(R.id.recharge_gridView1);

        rechargeGridAdapter = new RechargeGridAdapter(this);
        gridView.setAdapter(rechargeGridAdapter);

        dialog = new LoadingDialog(this);

        rechargePayBtn.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already selected cell does nothing, so its highlight is not toggled
                // off.
                if(lastposition != position) {
                    RelativeLayout relabg = (RelativeLayout)view.findViewById(R.id.recharge_adapter_rela);
                    TextView moneyView = (TextView)view.findViewById(R.id.recharge_adapter_moneynum);
                    relabg.setBackgroundResource(R.drawable.recharge_bluehuibg);
                    // The amount shown in the edit box comes from the adapter item, not from the
                    // tapped view, so it matches the sorted config array.
                    String moneyText = ((RechargeConfigListEntity.Data.RechargeConfigEntity)parent.getAdapter().getItem(position)).getPayAmount()+"";
                    editText.setText(moneyText);

                    if(lastposition != -1) {
                        // getChildAt takes an index among visible children, so the adapter
                        // position is shifted by the first visible position; e.g. lastposition 5
                        // with first visible 3 gives child 2. A cell scrolled off screen returns
                        // null and is skipped.
                        View lastView = parent.getChildAt(lastposition - parent.getFirstVisiblePosition());
                        if (lastView != null) {
                            RelativeLayout lastrelabg = (RelativeLayout)lastView.findViewById(R.id.recharge_adapter_rela);
                            lastrelabg.setBackgroundResource(R.drawable.recharge_grayhuibg);
                        }
                    }

                    // configId is updated on every new selection, so the next payment request uses
                    // the last tapped option.
                    configId = ((RechargeConfigListEntity.Data.RechargeConfigEntity)parent.getAdapter().getItem(position)).getConfId();

                    lastposition = position;
                }
            }
        });
    }

    private void getRechargeConfigData() {
        HashMap<String, String> rechargeConfigparam = new HashMap<String, String>();
        rechargeConfigparam.put("userId", AccountManager.getInstance().getUserId());

        HttpRequestManager.postRequest("http://203.0.113.1/recharge/conf/list", rechargeConfigparam, new
                NetWorkCallBack<RechargeConfigListEntity>(RechargeConfigListEntity.class) {
                    @Override
                    public Dialog getDialog() {
                        // Returning null means this background load runs without the LoadingDialog
                        // that the payment requests use.
                        return null;
                    }

                    @Override
                    public void doFailure(int reason, String errorcode, String message) {
                        Log.w("bbbbRechargeconfig", "failed");
                        Toast.makeText(Act_Recharge.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void doSuccess(RechargeConfigListEntity entity) {
                        Log.w("bbbbbRechargeconfig", "success");
                        RechargeConfigListEntity.Data.RechargeConfigEntity[] list;
                        list = entity.getData().getConfigs();
                        if(null != list) {
                            if (list.length > 0) {
                                // The first sorted entry becomes the default selection, so later
                                // grid taps treat position 0 as the previous cell.
                                lastposition = 0;

                                // sort configs by their index
                                int size = list.length;
                                // In-place exchange sort in ascending getIndex order; e.g. indexes
                                // [3,1,2] become [1,2,3]. It must run before addItems so that
                                // adapter positions and list[0] refer to the sorted order.
                                for(int i=0;i<size-1;i++){
                                    for (int j=i+1;j<size;j++){
                                        if(list[i].getIndex() > list[j].getIndex()){
                                            RechargeConfigListEntity.Data.RechargeConfigEntity myconfig = list[i];
                                            list[i] = list[j];
                                            list[j] = myconfig;
                                        }
                                     }
                                }

                                rechargeGridAdapter.addItems(list);

                                // Prefills the amount and configId from the first sorted option,
                                // which lets the pay button work without any tap.
                                editText.setText(""+list[0].getPayAmount());
                                configId = list[0].getConfId();

                            } else if (rechargeGridAdapter.isEmpty()) {
                            }
                        }
                    }
                });
    }

    private void showPayView(){
        // A new dialog is built on each pay-button press and stored in paydialog, which onClick
        // later dismisses.
        paydialog = new Dialog(this,R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.paymodeselectlayout,null);

        LinearLayout alipay_btn = (LinearLayout) inflate.findViewById(R.id.alipay_bgbtn);
        LinearLayout weixinpay_btn = (LinearLayout) inflate.findViewById(R.id.weixinpay_bgbtn);
        LinearLayout canclepay_btn = (LinearLayout)inflate.findViewById(R.id.pay_canclebgbtn);
        final CheckBox box = (CheckBox) inflate.findViewById(R.id.pay_mianmicheckbox);

        // The three dialog buttons share this activity's onClick; because they only get the
        // listener here, paydialog is always set when their cases run.
        alipay_btn.setOnClickListener(this);
        weixinpay_btn.setOnClickListener(this);
        canclepay_btn.setOnClickListener(this);

        paydialog.setContentView(inflate);

        // Anchors the sheet to the bottom of the screen at full width and content height.
        Window dialogWindow = paydialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        paydialog.show();

    }

    private void alipay(AlipayInfoEntity alipayInfoEntity){
        getPayManager().payByAlipay(alipayInfoEntity);
    }

    private PayManager payManager;

    /**
     * Creates the PayManager once and registers the result listener on it, so Alipay and WeChat
     * payments share one instance and one listener.
     */
    private PayManager getPayManager() {
        if (payManager == null) {
            payManager = new PayManager(this);
            payManager.setPayResultListener(new PayManager.PayResultListener() {
                @Override
                public void onPayResult(PayResult payResult) {
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // Status "9000" shows the success toast and also refreshes the account's user
                    // info; "8000" only shows a pending-confirmation toast; any other status shows
                    // the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(Act_Recharge.this, "充值成功", Toast.LENGTH_SHORT).show();
                        AccountManager.getInstance().updateUserInfo(Act_Recharge.this,null);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(Act_Recharge.this, "充值结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Act_Recharge.this, "充值失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return payManager;
    }

    private void getAlipayData(){
        HashMap<String, String> alipayparam = new HashMap<String, String>();
        alipayparam.put("userId", AccountManager.getInstance().getUserId());
        // The request carries the config id only; the amount in editText is not part of it.
        alipayparam.put("configId", configId+"");

        HttpRequestManager.postRequest("http://203.0.113.1/recharge/alipay", alipayparam, new
                NetWorkCallBack<AlipayInfoEntity>(AlipayInfoEntity.class) {
                    @Override
                    public Dialog getDialog() {
                        // Supplies the LoadingDialog to the callback for this request, unlike the
                        // config load.
                        return dialog;
                    }

                    @Override
                    public void doFailure(int reason, String errorcode, String message) {
                        Toast.makeText(Act_Recharge.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void doSuccess(AlipayInfoEntity entity) {
                        alipay(entity);
                    }
                });
    }

    private void getWeixinpayData(){
        HashMap<String, String> weixinpayParam = new HashMap<String, String>();
        weixinpayParam.put("userId", AccountManager.getInstance().getUserId());
        weixinpayParam.put("configId", configId+"");

        HttpRequestManager.postRequest("http://203.0.113.1/recharge/wxpay", weixinpayParam, new
                NetWorkCallBack<WeixinpayInfoEntity>(WeixinpayInfoEntity.class) {
                    @Override
                    public Dialog getDialog() {
                        return dialog;
                    }

                    @Override
                    public void doFailure(int reason, String errorcode, String message) {
                        Toast.makeText(Act_Recharge.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void doSuccess(WeixinpayInfoEntity entity) {
                        // Only the nested pay parameters are passed on to PayManager.
                        weixinpay(entity.getData().getPayParas());
                    }
                });
    }

    private void weixinpay(WeixinpayInfoEntity.Data.WeixinPayParas weixinPayParas){
        getPayManager().payByWeixin(weixinPayParas, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rechargelayout);

        initViews();
        // The config request is sent once per activity creation; the grid stays empty until it
        // succeeds.
        getRechargeConfigData();
    }

    public void onTitleViewClick(View v){
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.alipay_bgbtn:
               // The payment request is sent before the dialog is dismissed; its result arrives
               // later through the callback.
               getAlipayData();
                paydialog.dismiss();
                break;
            case R.id.weixinpay_bgbtn:
                getWeixinpayData();
                paydialog.dismiss();
                break;
            case R.id.pay_canclebgbtn:
                paydialog.dismiss();
                break;
            case R.id.recharge_paybtn:
                // Opens the payment sheet only once a config id is known; otherwise shows a toast
                // that the recharge info could not be loaded.
                if(configId != 0) {
                    showPayView();
                }else{
                    Toast.makeText(this,"充值信息获取失败。",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
