/*
 * Shows the signed-in user's three saved address slots (home, work and common) and lets each be
 * picked or edited. onCreate reads the "entryFlag" extra into fromEntry, builds the views, then
 * posts the user id to the server. The success callback fills each slot by its addressType and
 * keeps the entity in a field, which onClick later reads. A tap either broadcasts the saved
 * address locally and closes the page, when fromEntry is true and the slot is set, or opens
 * Act_SearchCommonAddressPoi for a result. A matching result, or a retry from the loading view,
 * repeats the same request.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.network.LoadingHelper;
import com.norbenor.carrental.bean.CommonAdressListEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.ToastUtils;
import com.norbenor.carrental.utils.AccountManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 名称：常用地址
 */
public class Act_CommonAddress extends BaseActivity implements View.OnClickListener,LoadingHelper.LoadingListener{

    //自定义的请求码与结果码
    public static final int REQUEST_CODE_ADDRESS=1865;
    /**
     * Public request and result codes; onActivityResult reloads only when both match, so other
     * returns from the search screen leave the page unchanged.
     */
    public static final int RESULT_CODE_ADDRESS=1866;

    //控件
    private LoadingHelper loadingView;                          //loading
    /**
     * Wraps all three slots; doFailure hides it, and showAddressList shows it after every
     * successful load, even when the list is empty.
     */
    private LinearLayout addressTotalBg;
    private LinearLayout homeBtn;
    private ImageView homeImg;
    private TextView homeNoSetText;
    private LinearLayout homeSetBg;
    private TextView homeSetName;
    private TextView homeSetAddress;
    private LinearLayout workBtn;
    private ImageView workImg;
    private TextView workNoSetText;
    private LinearLayout workSetBg;
    private TextView workSetName;
    private TextView workSetAddress;
    private LinearLayout commonBtn;
    private ImageView commonImg;
    private TextView commonNoSetText;
    private LinearLayout commonSetBg;
    private TextView commonSetName;
    private TextView commonSetAddress;


    //变量定义
    private boolean fromEntry=false;        //true是由带entryFlag的入口进入本页面
    /**
     * Handed to the network layer through getDialog() in loadAddressList's callback.
     */
    private LoadingDialog loadingDialog = null;   //dialog
    /**
     * Stays null until a load returns an entry of type 1. onClick uses null to choose between
     * creating a slot and editing or picking it. A later reload never clears it, so a type missing
     * from a new list keeps its old entity and text.
     */
    private CommonAdressListEntity.Data.CommonAddressEntity homeAddress=null;           //home地址
    private CommonAdressListEntity.Data.CommonAddressEntity workAddress=null;           //work地址
    private CommonAdressListEntity.Data.CommonAddressEntity commonAddress=null;         //common地址

    /**
     * 初始化View
     */
    private void initViews(){
        //设置title
        ((TextView)findViewById(R.id.top_title_title)).setText("常用地址");
        //dialog&loading
        loadingDialog = new LoadingDialog(this);
        // Bound to the loading_container view; registering this activity routes the helper's retry
        // to onRefresh, which reloads the list.
        loadingView = new LoadingHelper(this,findViewById(R.id.loading_container));
        loadingView.setOnRefreshListener(this);
        //控件
        addressTotalBg = (LinearLayout) findViewById(R.id.address_totalBg);
        // All three slot buttons share this activity's onClick, which switches on the view id.
        homeBtn = (LinearLayout) findViewById(R.id.address_homeBtn);
        homeBtn.setOnClickListener(this);
        homeImg = (ImageView) findViewById(R.id.address_homeImg);
        homeNoSetText = (TextView) findViewById(R.id.address_home_NoSet_Text);
        homeSetBg = (LinearLayout) findViewById(R.id.address_home_set_TextBg);
        homeSetName = (TextView) findViewById(R.id.address_home_setName);
        homeSetAddress = (TextView) findViewById(R.id.address_home_setAddressSec);
        workBtn = (LinearLayout) findViewById(R.id.address_workBtn);
        workBtn.setOnClickListener(this);
        workImg = (ImageView) findViewById(R.id.address_workImg);
        workNoSetText = (TextView) findViewById(R.id.address_work_NoSet_Text);
        workSetBg = (LinearLayout) findViewById(R.id.address_work_set_TextBg);
        workSetName = (TextView) findViewById(R.id.address_work_setName);
        workSetAddress = (TextView) findViewById(R.id.address_work_setAddressSec);
        commonBtn = (LinearLayout) findViewById(R.id.address_commonBtn);
        commonBtn.setOnClickListener(this);
        commonImg = (ImageView) findViewById(R.id.address_commonImg);
        commonNoSetText = (TextView) findViewById(R.id.address_common_NoSet_Text);
        commonSetBg = (LinearLayout) findViewById(R.id.address_common_set_TextBg);
        commonSetName = (TextView) findViewById(R.id.address_common_setName);
        commonSetAddress = (TextView) findViewById(R.id.address_common_setAddressSec);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must run before
        // loadAddressList, because its callbacks write to those views and fields.
        setContentLayout(R.layout.activity_common_address);

        //判断进入本页面的上一页是哪个页面
        Bundle mBundle=getIntent().getExtras();
        // With no extras, fromEntry stays false, so every tap opens the search screen instead of
        // broadcasting.
        if(mBundle!=null){
            fromEntry=mBundle.getBoolean("entryFlag",false);
        }

        //初始化View
        initViews();
        //加载常用地址
        loadAddressList();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //更新本页面地址
        if(requestCode==REQUEST_CODE_ADDRESS&&resultCode==RESULT_CODE_ADDRESS){
            // Refreshes the slots after the search screen reports a saved change, so the fields
            // hold the new entities for the next tap.
            loadAddressList();
        }
    }

    /**
     * 更新本页面地址
     */
    private void showAddressList(List<CommonAdressListEntity.Data.CommonAddressEntity> mAccountAddressList){
        // An empty list skips the loop, so every slot keeps whatever the layout shows at start.
        if(mAccountAddressList.size()>0){
            for (CommonAdressListEntity.Data.CommonAddressEntity mCommonAddressEntity : mAccountAddressList){
                // Type 1 is home, 2 is work and 3 is common; any other type is ignored. If two
                // entries share a type, the later one overwrites the field and the texts.
                switch (mCommonAddressEntity.getAddressType()){
                    case 1:
                        homeAddress=mCommonAddressEntity;
                        homeImg.setImageResource(R.mipmap.home_address_orange_img);
                        homeNoSetText.setVisibility(View.GONE);
                        homeSetName.setText(mCommonAddressEntity.getAddressName());
                        homeSetAddress.setText(mCommonAddressEntity.getAddressRemark());
                        homeSetBg.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        workAddress=mCommonAddressEntity;
                        workImg.setImageResource(R.mipmap.work_address_orange_img);
                        workNoSetText.setVisibility(View.GONE);
                        workSetName.setText(mCommonAddressEntity.getAddressName());
                        workSetAddress.setText(mCommonAddressEntity.getAddressRemark());
                        workSetBg.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        commonAddress=mCommonAddressEntity;
                        commonImg.setImageResource(R.mipmap.common_address_orange_img);
                        commonNoSetText.setVisibility(View.GONE);
                        commonSetName.setText(mCommonAddressEntity.getAddressName());
                        commonSetAddress.setText(mCommonAddressEntity.getAddressRemark());
                        commonSetBg.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
        addressTotalBg.setVisibility(View.VISIBLE);
    }

    /**
     * 加载常用地址
     */
    private void loadAddressList(){
        // The only request parameter is the current user id taken from AccountManager.
        HashMap<String,String> param=new HashMap<String,String>();
        param.put("userId", AccountManager.getInstance().getUserId());
        // The response is parsed into CommonAdressListEntity, and exactly one of doFailure or
        // doSuccess below runs.
        HttpRequestManager.postRequest(loadingView, "https://app.rental-service.example/account/address/find", param, new NetWorkCallBack<CommonAdressListEntity>(CommonAdressListEntity.class){
            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String message) {
                // On failure the slot block is hidden, so no stale slots stay clickable, and the
                // server message is shown as a toast.
                loadingView.hide();
                addressTotalBg.setVisibility(View.GONE);
                ToastUtils.show(message);
            }

            @Override
            public void doSuccess(CommonAdressListEntity mResult) {
                loadingView.hide();
                // Passes the server's list straight to showAddressList, which fills the slots and
                // shows the block.
                showAddressList(mResult.getData().getAccountAddressList());
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Built up front for every tap, but used only on the paths that open the search screen.
        Intent mIntent=new Intent(this,Act_SearchCommonAddressPoi.class);
        switch (v.getId()){
            case R.id.address_homeBtn:          //home
                // There are three outcomes. A set slot with fromEntry broadcasts its name, remark,
                // latitude, longitude and area code. A set slot without fromEntry opens the search
                // screen with its id. An unset slot opens the search screen with id 0, whatever
                // fromEntry is.
                if(homeAddress!=null){
                    if(fromEntry){          //由带entryFlag的入口进入时，广播所选地址并关闭页面
                        // Both broadcasts go through LocalBroadcastManager, so only receivers
                        // registered inside this app process get them. The address broadcast is
                        // sent before the "Act_HasCarRemindSearchPoi_Finish" one, and then the
                        // page closes.
                        Intent intent = new Intent("com.hascarRemind.useCarLocation");
                        intent.putExtra("useCarAddressName",homeAddress.getAddressName());
                        intent.putExtra("useCarAddress",homeAddress.getAddressRemark());
                        intent.putExtra("useCarLat",homeAddress.getLatitude());
                        intent.putExtra("useCarLng",homeAddress.getLongitude());
                        intent.putExtra("areaCode",homeAddress.getAreaCode());
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("Act_HasCarRemindSearchPoi_Finish"));
                        finish();
                    }else{                  //普通情况下进入【常用地址】列表
                        mIntent.putExtra("addressType",1);
                        mIntent.putExtra("addressId",homeAddress.getAddressId());
                        startActivityForResult(mIntent,REQUEST_CODE_ADDRESS);
                    }
                }else{
                    mIntent.putExtra("addressType",1);
                    // An addressId of 0 together with addressType 1 is what the search screen
                    // receives when no home address exists yet.
                    mIntent.putExtra("addressId",0);
                    startActivityForResult(mIntent,REQUEST_CODE_ADDRESS);
                }
                break;
            case R.id.address_workBtn:          //work
                // Same three-way choice as the home slot, with addressType 2 and the work entity.
                if(workAddress!=null){
                    if(fromEntry){          //由带entryFlag的入口进入时，广播所选地址并关闭页面
                        Intent intent = new Intent("com.hascarRemind.useCarLocation");
                        intent.putExtra("useCarAddressName",workAddress.getAddressName());
                        intent.putExtra("useCarAddress",workAddress.getAddressRemark());
                        intent.putExtra("useCarLat",workAddress.getLatitude());
                        intent.putExtra("useCarLng",workAddress.getLongitude());
                        intent.putExtra("areaCode",workAddress.getAreaCode());
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("Act_HasCarRemindSearchPoi_Finish"));
                        finish();
                    }else{                  //普通情况下进入【常用地址】列表
                        mIntent.putExtra("addressType",2);
                        mIntent.putExtra("addressId",workAddress.getAddressId());
                        startActivityForResult(mIntent,REQUEST_CODE_ADDRESS);
                    }
                }else{
                    mIntent.putExtra("addressType",2);
                    mIntent.putExtra("addressId",0);
                    startActivityForResult(mIntent,REQUEST_CODE_ADDRESS);
                }
                break;
            case R.id.address_commonBtn:        //常用地址
                // Same three-way choice again, with addressType 3 and the common entity.
                if(commonAddress!=null){
                    if(fromEntry){          //由带entryFlag的入口进入时，广播所选地址并关闭页面
                        Intent intent = new Intent("com.hascarRemind.useCarLocation");
                        intent.putExtra("useCarAddressName",commonAddress.getAddressName());
                        intent.putExtra("useCarAddress",commonAddress.getAddressRemark());
                        intent.putExtra("useCarLat",commonAddress.getLatitude());
                        intent.putExtra("useCarLng",commonAddress.getLongitude());
                        intent.putExtra("areaCode",commonAddress.getAreaCode());
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("Act_HasCarRemindSearchPoi_Finish"));
                        finish();
                    }else{                  //普通情况下进入【常用地址】列表
                        mIntent.putExtra("addressType",3);
                        mIntent.putExtra("addressId",commonAddress.getAddressId());
                        startActivityForResult(mIntent,REQUEST_CODE_ADDRESS);
                    }
                }else{
                    mIntent.putExtra("addressType",3);
                    mIntent.putExtra("addressId",0);
                    startActivityForResult(mIntent,REQUEST_CODE_ADDRESS);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes the page; the View parameter lets it be bound as a click handler.
     */
    public void onTitleViewClick(View view){
        finish();
    }
    @Override
    public void onRefresh() {
        // Called by LoadingHelper when the user retries; it repeats the same request.
        loadAddressList();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The MobclickAgent calls are paired with onPause below, so each visible period of this
        // page is reported.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
