/*
 * Lists the coupons that can be applied to one order and returns the chosen one to the caller. The
 * order id comes from the intent extras. When it is not empty, onCreate fetches the usable coupons
 * for the user and order, showing a loading dialog meanwhile. Tapping a coupon sets the result
 * code Act_LeaseWaitPay.ENDINTENT with the coupon id as a string extra, then closes the screen.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.CouponListAdapter;
import com.norbenor.carrental.bean.CouponListEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;

import java.util.HashMap;
import java.util.List;

public class Act_OrderCouponList extends BaseActivity{

    private ListView listView = null;
    private CouponListAdapter adapter = null;
    private ImageView returnbtn = null;
    private TextView titlebar = null;
    private String orderId = "";
    private LoadingDialog dialog = null;

    private void initViews(){
        // The order id is read once here. onCreate uses it to decide whether a request is sent at
        // all.
        orderId = getIntent().getExtras().getString("orderId");
        returnbtn = (ImageView)findViewById(R.id.top_title_back);
        titlebar = (TextView)findViewById(R.id.top_title_title);
        titlebar.setText("优惠券");
        listView = (ListView)findViewById(R.id.ordercoupon_listview);

        adapter = new CouponListAdapter(this);
        listView.setAdapter(adapter);

        // Returned from getDialog, so it is shown for the duration of the coupon request.
        dialog = new LoadingDialog(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CouponListEntity.Data.CouponEntity tempcoupon = (CouponListEntity.Data.CouponEntity)adapterView.getItemAtPosition(i);
                int couponid = tempcoupon.getCouponId();
                Intent intentresult = new Intent();
                // The coupon id travels as a string under "couponId", not as an int.
                intentresult.putExtra("couponId",""+couponid);
                // The result code is Act_LeaseWaitPay.ENDINTENT, not RESULT_OK, so a caller must
                // check for that value. Backing out without a choice does not set this result.
                Act_OrderCouponList.this.setResult(Act_LeaseWaitPay.ENDINTENT,intentresult);
                Act_OrderCouponList.this.finish();
            }
        });
    }

    private void getOrderCouponData(){
        HashMap<String,String> ordercouponparam = new HashMap();
        ordercouponparam.put("userId", AccountManager.getInstance().getUserId());
        ordercouponparam.put("orderId",orderId);
        HttpRequestManager.postRequest("http://203.0.113.10/coupon/usableForOrder/list", ordercouponparam, new NetWorkCallBack<CouponListEntity>(CouponListEntity.class) {
            @Override
            public Dialog getDialog() {
                return dialog;
            }

            @Override
            public void doFailure(int reason, String errorcode, String message) {
                Log.w("bbbbOrderCoupon", "Failed");
                Toast.makeText(Act_OrderCouponList.this,message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(CouponListEntity entity) {
                Log.w("bbbbbOrderCoupon", "Success");
                // The whole list arrives in one response; there is no paging, and items are
                // appended to the adapter.
                List<CouponListEntity.Data.CouponEntity> list = entity.getData().getCoupons();
                if(list.size()>0){
                    adapter.addItems(list);
                }else{
                    if(adapter.isEmpty()){
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordercoupon_layout);
        initViews();
        // With no order id the request is skipped and the list stays empty.
        if(!TextUtils.isEmpty(orderId)) {
            getOrderCouponData();
        }
    }

    public void onTitleViewClick(View view){
        finish();
    }

}
