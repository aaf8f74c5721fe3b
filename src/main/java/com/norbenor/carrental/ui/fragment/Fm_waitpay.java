/*
 * Shows the screen for an unpaid order and leaves every decision to the host. Taps on the coupon
 * row, the pay button and the see-detail area, along with changes to the use-balance checkbox, go
 * to a FragmentClickListener. The host sends amounts and the checkbox state back through the
 * setters. The setters write straight into views found in initViews, so they work only after
 * onCreateView has run. The listener must be set before the user can interact.
 */
package com.norbenor.carrental.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;

public class Fm_waitpay extends Fragment implements View.OnClickListener{
    /**
     * The host implements these callbacks. The balance callback receives the checkbox's new
     * checked state rather than a bare click.
     */
    public interface FragmentClickListener {
        void onWaitPayPaybtnClick();
        void onWaitpaySelectCouponClick();
        void onWaitpaySeeDetailedClick();
        void onWaitpayBalanceCheckboxClick(boolean isChecked);

    }
    private FragmentClickListener fragmentClickListener;
    private View rootView;
    private TextView leasefee;
    private TextView couponmoney;
    private RelativeLayout couponselectbtn;
    private TextView canusebalancemoney;
    private CheckBox balancecheckbox;
    private TextView paybtn;
    private LinearLayout seedetailedbtn;


    @Override
    public void onClick(View v) {
        // Dispatches by view id. The balance checkbox is not a case here because initViews gives
        // it its own change listener.
        switch (v.getId()) {
            case R.id.waitpay_couponbg:
                fragmentClickListener.onWaitpaySelectCouponClick();
                break;
            case R.id.waitpay_paybtn:
                fragmentClickListener.onWaitPayPaybtnClick();
                break;
            case R.id.waitpay_seedetailedbtn:
                fragmentClickListener.onWaitpaySeeDetailedClick();
                break;
        }
    }

    private void initViews() {
        leasefee = (TextView) rootView.findViewById(R.id.waitpay_leasefeetext);
        couponmoney = (TextView)rootView.findViewById(R.id.waitpay_coupontext);
        couponselectbtn = (RelativeLayout) rootView.findViewById(R.id.waitpay_couponbg);
        canusebalancemoney = (TextView) rootView.findViewById(R.id.waitpay_balancecanusemoney);
        balancecheckbox = (CheckBox)rootView.findViewById(R.id.waitpay_isusebalancepay);
        paybtn = (TextView)rootView.findViewById(R.id.waitpay_paybtn);
        seedetailedbtn = (LinearLayout)rootView.findViewById(R.id.waitpay_seedetailedbtn);


        couponselectbtn.setOnClickListener(this);
        paybtn.setOnClickListener(this);
        seedetailedbtn.setOnClickListener(this);
        // This fires on every change of checked state, including changes made through
        // setCheckboxstate, so the host also gets a callback when it changes the state itself.
        balancecheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                fragmentClickListener.onWaitpayBalanceCheckboxClick(isChecked);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.leasewaitpay_pay_fragment, container, false);
        initViews();

        return rootView;
    }
    /**
     * The parameter shadows the field, so this.leasefee is the TextView. For example, 30.0 shows
     * as "30.0元".
     */
    public void setLeasefee(double leasefee) {
        this.leasefee.setText(leasefee + "元");
    }

    public void setCouponmoney(double couponmoney) {
        this.couponmoney.setText(couponmoney + "元");
    }

    /**
     * Shows the bare number with no "元" suffix, unlike the other amount setters.
     */
    public void setCanusebalancemoney(double canusebalancemoney) {
        this.canusebalancemoney.setText(""+canusebalancemoney);
    }

    public void setPaybtnMoney(double paybtnMoney) {
        // For example, 25.5 shows as "支付25.5元".
        this.paybtn.setText("支付"+paybtnMoney+"元");
    }

    public void setCheckboxstate(boolean state) {
        this.balancecheckbox.setChecked(state);
    }

    public void setFragmentClickListener(FragmentClickListener fragmentClickListener) {
        this.fragmentClickListener = fragmentClickListener;
    }
}
