/*
 * Shows, for one car, either the charges for returning it in another city or the charging
 * discounts on return, as a two-column city/amount table. The launching intent supplies opcdFlag
 * (1 for the fee, 2 for the discount) and carId. initViews sets the title and caption from the
 * flag, and data is requested only when both extras are present. The server's list goes through
 * fillChargeList, which prepends a header row and picks the amount field by the same flag.
 * LoadingHelper shows the loading state, and its refresh callback re-runs the same request.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.ChargeDiscountAdapter;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.network.LoadingHelper;
import com.norbenor.carrental.bean.MyOPBackChaDisEntity;
import com.norbenor.carrental.bean.OPBackChaDisListEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.MyListView;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 异地费和优惠信息
 */
public class Act_OPBackFee_ChaDis extends BaseActivity implements LoadingHelper.LoadingListener {
    private int opcdFlag = 0;//1：异地费 2：优惠信息
    /**
     * -1 marks a missing carId; like a zero opcdFlag it blocks every request.
     */
    private int carId = -1;

    private ScrollView totalScrollView = null;
    private TextView tipsText = null;
    private MyListView chargeListView = null;
    private ChargeDiscountAdapter chargeAdapter = null;

    private LoadingDialog waitDialog = null;
    private LoadingHelper loadingHelper;

    /**
     * Must run after opcdFlag is read from the intent, because the title and caption text depend
     * on it; any flag other than 1 or 2 shows placeholder dashes.
     */
    private void initViews(){
        TextView titleView = (TextView)findViewById(R.id.top_title_title);
        totalScrollView = (ScrollView)findViewById(R.id.otherPlace_chargeDIscount_totalViews);
        tipsText = (TextView)findViewById(R.id.otherPlace_chargeDIscount_tips);
        chargeListView = (MyListView)findViewById(R.id.otherPlace_chargeDIscount_ListView);
        chargeAdapter = new ChargeDiscountAdapter(this);
        chargeListView.setAdapter(chargeAdapter);

        waitDialog = new LoadingDialog(this);
        loadingHelper = new LoadingHelper(this, findViewById(R.id.loading_container));
        loadingHelper.setOnRefreshListener(this);

        //根据"opcdFlag"动态设置文本内容
        if(opcdFlag == 1){
            titleView.setText("异地费");
            tipsText.setText("收费标准");
        } else if(opcdFlag == 2){
            titleView.setText("优惠信息");
            tipsText.setText("还车充电优惠");
        } else {
            titleView.setText("---");
            tipsText.setText("---");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_opbackfee_chadis);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Missing keys fall back to 0 and -1, the values that suppress loading below.
            opcdFlag = bundle.getInt("opcdFlag",0);
            carId = bundle.getInt("carId", -1);
        }

        initViews();

        if(opcdFlag!= 0 && carId != -1){
            //拉取异地费和优惠信息数据
            loadChargeData();
        }
    }

    /**
     * Builds the rows: a header first, then one row per server entry with the area name and either
     * the fee (flag 1) or the charging discount (flag 2). For example, two entries with flag 1
     * give three rows, while a nonzero flag other than 1 or 2 yields an empty list.
     */
    private void fillChargeList(List<OPBackChaDisListEntity.Data.OPBackChaDisEntity> chargeList){
        List<MyOPBackChaDisEntity> chargeEntities = new ArrayList<MyOPBackChaDisEntity>();
        if(opcdFlag == 1){
            chargeEntities.add(new MyOPBackChaDisEntity("还车城市", "收费金额"));
        } else if(opcdFlag == 2){
            chargeEntities.add(new MyOPBackChaDisEntity("还车城市", "优惠金额"));
        }
        for(OPBackChaDisListEntity.Data.OPBackChaDisEntity entity : chargeList){
            if(opcdFlag == 1){
                chargeEntities.add(new MyOPBackChaDisEntity(entity.getAllopatryAreaName(),entity.getAllopatryFee()));
            } else if(opcdFlag == 2){
                chargeEntities.add(new MyOPBackChaDisEntity(entity.getAllopatryAreaName(),entity.getChargeAllopatryFee()));
            }
        }
        chargeAdapter.addItems(chargeEntities);
    }

    private void loadChargeData(){
        HashMap<String,String> params = new HashMap<String,String>();
        // Both values are sent as strings; carId is turned into text by concatenation with an
        // empty string.
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("carId", "" + carId);

        HttpRequestManager.postRequest(loadingHelper, "https://app.rental.example/car/getAllopatryPrice",
                params, new NetWorkCallBack<OPBackChaDisListEntity>(OPBackChaDisListEntity.class) {
                    @Override
                    public Dialog getDialog() {
                        return waitDialog;
                    }

                    @Override
                    public void doFailure(int reason, String errorCode, String message) {
                        loadingHelper.hide();
                        // The server's or the network error's message is shown to the user.
                        ToastUtils.show(message);
                    }

                    @Override
                    public void doSuccess(OPBackChaDisListEntity result) {
                        loadingHelper.hide();
                        // Only a non-empty list replaces the table; an empty one leaves any
                        // previous rows and shows a notice, and the scroll view is revealed in
                        // both cases.
                        if(result.getData().getList().size() > 0){
                            chargeAdapter.clearData();
                            fillChargeList(result.getData().getList());
                        } else {
                            ToastUtils.show("未获取到配置信息");
                        }
                        totalScrollView.setVisibility(View.VISIBLE);
                    }
        });
    }

    @Override
    public void onRefresh() {
        if(opcdFlag!= 0 && carId != -1){
            //拉取异地费和优惠信息数据
            loadChargeData();
        }
    }

    /**
     * 返回按钮
     */
    public void onTitleViewClick(View view) {
        // Closes the screen without setting a result.
        finish();
    }
}
