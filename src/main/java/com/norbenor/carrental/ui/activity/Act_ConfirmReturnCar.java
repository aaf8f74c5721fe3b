/*
 * Lets the user confirm returning a rented car. Tapping the confirm button posts the user id and
 * order id to the order-end endpoint while a loading dialog is shown. On success it opens the
 * ActLeaseWaitPay screen with the same orderId, then closes itself and any live Act_LeaseDetailed
 * instance. It does the same when a failure with code "3007" leads a follow-up order fetch to find
 * status 603 (unpaid). The orderId read from the launching intent in initViews is the one piece of
 * state both requests share.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.OrderInfoEntity;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;

import java.util.HashMap;

public class Act_ConfirmReturnCar extends BaseActivity {
    private ImageView returnbtn;
    private TextView titlebar;
    private TextView confirmReturnCarbtn;
    private String orderId;
    private LoadingDialog dialog;
    private void initViews() {
        // Read before any request can fire, since both requests send it; if the intent carries no
        // "orderId" extra the field stays null.
        orderId = getIntent().getStringExtra("orderId");
        returnbtn = (ImageView) findViewById(R.id.top_title_back);
        titlebar = (TextView) findViewById(R.id.top_title_title);
        titlebar.setText("确认还车");
        // One dialog instance is handed to both callbacks through getDialog, so the return request
        // and the follow-up order fetch share the same loading indicator.
        dialog = new LoadingDialog(this,"正在还车");
        confirmReturnCarbtn = (TextView) findViewById(R.id.confirm_returncar_btn);
        confirmReturnCarbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnCarData();
            }
        });
    }

    /**
     * Posts the return request; the anonymous NetWorkCallBack receives the outcome and decides in
     * doSuccess or doFailure which screen comes next.
     */
    private void returnCarData(){
        HashMap<String, String> returncarparam = new HashMap<>();
        returncarparam.put("userId", AccountManager.getInstance().getUserId());
        returncarparam.put("orderId", orderId);
        HttpRequestManager.postRequest("http://203.0.113.10/order/end", returncarparam, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
            @Override
            public Dialog getDialog() {
                return dialog;
            }

            @Override
            public void doFailure(int reason, String errorcode, String message) {
                Log.w("bbbbReturnCar","failed");
                // The order is re-fetched to check its status only for error code "3007"; the
                // toast with the server message below is shown on every failure, this one
                // included.
                if(errorcode.equals("3007")){
                    getOrderinfoData();
                }
                Toast.makeText(Act_ConfirmReturnCar.this,message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(BaseEntity data) {
                Log.w("bbbbbReturnCar","success");
                // The pay screen is looked up by the string key "ActLeaseWaitPay" and receives the
                // orderId in its bundle.
                Bundle bundle = new Bundle();
                bundle.putString("orderId",orderId);
                JumpActControl.jumpActivity(Act_ConfirmReturnCar.this,"ActLeaseWaitPay",bundle);
                Act_ConfirmReturnCar.this.finish();
                // Act_LeaseDetailed is reached through a static instance; finishing it too means
                // back navigation from the pay screen does not land on the lease details.
                if (Act_LeaseDetailed.instans != null) {
                    Act_LeaseDetailed.instans.finish();
                }

            }
        });
    }

    /**
     * Fetches the order after a failed return, to learn its current status and move on if it
     * already awaits payment.
     */
    private void getOrderinfoData(){
        HashMap<String, String> paramHashMap = new HashMap<>();
        paramHashMap.put("userId", AccountManager.getInstance().getUserId());
        paramHashMap.put("orderId",orderId);
        HttpRequestManager.postRequest("http://203.0.113.10/order/get",paramHashMap,new NetWorkCallBack<OrderInfoEntity>(OrderInfoEntity.class){
            @Override
            public Dialog getDialog() {
                return dialog;
            }

            @Override
            public void doFailure(int reason, String errorcode, String message) {
                Log.w("bbbbLeaseDetailed","failed");
                Toast.makeText(Act_ConfirmReturnCar.this,message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(OrderInfoEntity data) {
                Log.w("bbbbbLeaseDetailed","success");
                // The status is written to Act_LeaseDetailed's static field before branching, so
                // it is updated even when no navigation follows.
                Act_LeaseDetailed.orderStatus = data.getData().getOrder().getStatus();
                switch (data.getData().getOrder().getStatus()){
                    case 603:   //未支付
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId",orderId);
                        JumpActControl.jumpActivity(Act_ConfirmReturnCar.this,"ActLeaseWaitPay",bundle);
                        Act_ConfirmReturnCar.this.finish();
                        if (Act_LeaseDetailed.instans != null) {
                            Act_LeaseDetailed.instans.finish();
                        }
                        break;
                    // Any status other than 603 leaves the user on this screen; only a log line is
                    // written.
                    default:
                        break;
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_returncar_layou);
        initViews();
    }

    public void onTitleViewClick(View v) {
        finish();
    }

}
