/*
 * A confirmation screen that sends one door command for the car and order passed in the intent
 * extras "carId" and "orderId". The button checks that both ids are present, then posts them with
 * the user id and a fixed type value. While the request runs, a loading dialog is shown. On
 * success the screen shows the server's message and closes; on failure it stays open so the user
 * can press again.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;

import java.util.HashMap;

public class Act_OpenCarDoor extends BaseActivity{

    /**
     * Sent as the "type" field of every door request from this screen.
     */
    private final static int OPEN_DOOR_TYPE = 0;

    private ImageView returnbtn = null;
    private TextView titlebar = null;
    private TextView opendoorconfirmbtn = null;

    /**
     * These values are replaced in initViews by the intent extras, which may be null when an extra
     * is absent. The click handler checks for that.
     */
    private String orderId = "";
    private String carId = "";

    private LoadingDialog dialog = null;

    private void initViews(){
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        carId = intent.getStringExtra("carId");
        // The same dialog instance is returned from getDialog for each request.
        dialog = new LoadingDialog(this,"正在开启车门");
        returnbtn = (ImageView)findViewById(R.id.top_title_back);
        titlebar = (TextView)findViewById(R.id.top_title_title);

        titlebar.setText("确认开门");

        opendoorconfirmbtn = (TextView)findViewById(R.id.opencardoor_confirm);
        opendoorconfirmbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty treats null and "" alike, so the request is sent only when
                // both extras held non-empty values.
                if(TextUtils.isEmpty(orderId)||TextUtils.isEmpty(carId)){
                    Toast.makeText(Act_OpenCarDoor.this,"未获取到车辆ID和订单ID",Toast.LENGTH_SHORT).show();
                }else{
                    opencloseDoor();
                }


            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opencardoor_layout);
        initViews();
    }

    private void opencloseDoor(){
        HashMap<String,String> opencloseDoorParam = new HashMap();
        opencloseDoorParam.put("userId", AccountManager.getInstance().getUserId());
        opencloseDoorParam.put("orderId",orderId);
        opencloseDoorParam.put("carId",carId);
        opencloseDoorParam.put("type",""+OPEN_DOOR_TYPE);

        HttpRequestManager.postRequest("http://203.0.113.10/iot/door", opencloseDoorParam, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
            @Override
            public Dialog getDialog() {
                return dialog;
            }

            @Override
            public void doFailure(int reason, String errorcode, String message) {
                Log.w("bbbbOpenCloseDoor","failed,"+errorcode+message);
                Toast.makeText(Act_OpenCarDoor.this,message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(BaseEntity entity) {
                Log.w("bbbbOpenCloseDoor","Success");
                // The toast shows the server's message field from the success response, and the
                // screen then closes.
                Toast.makeText(Act_OpenCarDoor.this,entity.getErrorMessage(),Toast.LENGTH_SHORT).show();
                Act_OpenCarDoor.this.finish();
            }
        });
    }

    public void onTitleViewClick(View view){
        finish();
    }
}
