/*
 * Shows the account balance held by AccountManager and links to other wallet screens. The deposit
 * row opens ActRechasrge, the right-hand title opens ActRechargeHistory, and back closes the
 * screen. The balance is read again in onStart.
 */
package com.norbenor.carrental.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.AccountManager;

public class Act_MyWallet extends BaseActivity implements View.OnClickListener{

    private ImageView returnbtn = null;
    private TextView titlebar = null;
    private TextView titlerigjht = null;

    private TextView tvbalance = null;
    private RelativeLayout carguaranteemoneybtn = null;

    private void initViews(){
        returnbtn = (ImageView)findViewById(R.id.top_title_back);
        titlebar = (TextView)findViewById(R.id.top_title_title);
        titlerigjht = (TextView)findViewById(R.id.top_title_right);

        titlebar.setText("钱包");
        titlerigjht.setVisibility(View.VISIBLE);
        titlerigjht.setText("明细");

        tvbalance = (TextView)findViewById(R.id.mywallet_accountbalance);
        // onStart sets this same text again, so the value written here is replaced whenever the
        // screen becomes visible.
        tvbalance.setText(""+AccountManager.getInstance().getWalletMoney());
        carguaranteemoneybtn = (RelativeLayout)findViewById(R.id.mywallet_carguaranteebg);
        carguaranteemoneybtn.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywalletlayout);
        initViews();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Reading the balance each time the activity becomes visible means a value changed while
        // another screen was on top is shown on return.
        tvbalance.setText("" + AccountManager.getInstance().getWalletMoney());
    }

    @Override
    public void onClick(View view){
        // Only the deposit row is registered with this listener, so the switch has a single case.
        switch (view.getId()){
            case R.id.mywallet_carguaranteebg:
                JumpActControl.jumpActivity(Act_MyWallet.this,"ActRechasrge",null);
                break;
        }
    }

    //点击了右上角的“明细”
    public void onTitleRightClick(View view){
        JumpActControl.jumpActivity(Act_MyWallet.this,"ActRechargeHistory",null);
    }

    //点击了返回键
    public void onTitleViewClick(View view){
        finish();
    }
}
