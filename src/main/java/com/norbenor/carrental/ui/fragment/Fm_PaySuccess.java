/*
 * Shows the payment-success screen. The host sets the paid amount and a PaySuccessClickListener
 * before the view exists. onCreateView then inflates the layout, wires the see-detail area and the
 * share button, and prints the amount with a "元" suffix. onClick passes taps on those two views to
 * the listener.
 */
package com.norbenor.carrental.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;

public class Fm_PaySuccess extends Fragment implements View.OnClickListener {


    /**
     * Implemented by the host and set with setPaySuccessClickListener; onClick calls it directly,
     * so it must be set before either view can be tapped.
     */
    public interface PaySuccessClickListener {
        void onSharebtnClick();
        void onSeeDeailedClick();
    }

    private View successRootView;
    private TextView reallypayAmount;
    /**
     * Kept in a field because the TextView does not exist until onCreateView. It defaults to 0,
     * which shows as "0.0元".
     */
    private double reallymoney = 0;

    private LinearLayout seedetailedbtn;
    private TextView sharebtn;

    private PaySuccessClickListener paySuccessClickListener;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paysuccess_switch_seedetailedbg:
                paySuccessClickListener.onSeeDeailedClick();
                break;
            case R.id.paysuccess_switch_sharebtn:
                paySuccessClickListener.onSharebtnClick();
                break;
        }
    }

    private void initViews() {
        reallypayAmount = (TextView) successRootView.findViewById(R.id.paysuccess_switch_feereally);
        seedetailedbtn = (LinearLayout)successRootView.findViewById(R.id.paysuccess_switch_seedetailedbg);
        seedetailedbtn.setOnClickListener(this);
        sharebtn = (TextView) successRootView.findViewById(R.id.paysuccess_switch_sharebtn);
        sharebtn.setOnClickListener(this);
    }

    /**
     * This only stores the value; it reaches the screen in onCreateView. It must be called before
     * the view is created, because a later call does not update the text.
     */
    public void setReallypaymoney(double reallymoney) {
        this.reallymoney = reallymoney;
    }
    public void setPaySuccessClickListener(PaySuccessClickListener paySuccessClickListener) {
        this.paySuccessClickListener = paySuccessClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        successRootView = inflater.inflate(R.layout.leasewaitpay_paysuccess_fragment, container, false);
        initViews();
        // String concatenation uses Java's default double formatting, so 12.5 shows as "12.5元" and
        // 12 shows as "12.0元".
        reallypayAmount.setText(reallymoney+ "元");
        return successRootView;
    }

}
