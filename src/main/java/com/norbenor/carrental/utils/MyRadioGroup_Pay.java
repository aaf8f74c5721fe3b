/*
 * Builds a two-row payment chooser from an inflated layout, with one row and one check box per pay
 * mode. The choice stays exclusive because every change sets both boxes. Clicking an unchecked row
 * checks it, clears the other and passes the new mode to the listener. Clicking the checked row
 * clears it only when repeat selection is enabled, and then without a callback. setChecked and
 * clearChecked change the boxes without notifying the listener, and getCheckedMode reads the boxes
 * back.
 */
package com.norbenor.carrental.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norbenor.carrental.R;

/**
 * 自定义选择框,用于支付界面选择模式
 */
public class MyRadioGroup_Pay extends LinearLayout implements View.OnClickListener {
    /**
     * Divider visibility comes from XML, and both lines default to shown.
     */
    private boolean showTopLine = true, showBottomLine = true;
    private View topLine, bottomLine;
    private RelativeLayout aliPayLayout, wxPayLayout;
    private CheckBox aliPayCheckBox, wxPayCheckBox;
    /**
     * When true, clicking the already-checked row unchecks it; the default false keeps a checked
     * row checked.
     */
    private boolean repeatSelectedEnabled = false;

    private OnCheckedChangeListener checkedChangeListener = null;

    public MyRadioGroup_Pay(Context context) {
        this(context, null);
    }

    public MyRadioGroup_Pay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRadioGroup_Pay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyRadioGroup_Pay);
        // Read before initView because initView applies them once; the fields are not consulted
        // again.
        showTopLine = typedArray.getBoolean(1, true);
        showBottomLine = typedArray.getBoolean(0, true);
        typedArray.recycle();

        initView(LayoutInflater.from(context));
    }

    /**
     * 初始化控件
     *
     * @param inflater
     */
    private void initView(LayoutInflater inflater) {
        // attachToRoot is false so the view can be added below with explicit full-width,
        // wrap-height parameters.
        View view = inflater.inflate(R.layout.my_radiogroup_view, this, false);

        topLine = (View) view.findViewById(R.id.myradiogroup_topLine);
        bottomLine = (View) view.findViewById(R.id.myradiogroup_bottomLine);
        aliPayLayout = (RelativeLayout) view.findViewById(R.id.myradiogroup_aliPay);
        aliPayCheckBox = (CheckBox) view.findViewById(R.id.myradiogroup_aliPay_Checkbox);
        wxPayLayout = (RelativeLayout) view.findViewById(R.id.myradiogroup_wxPay);
        wxPayCheckBox = (CheckBox) view.findViewById(R.id.myradiogroup_wxPay_Checkbox);

        aliPayLayout.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);

        if (showTopLine) {//显示上边线
            topLine.setVisibility(VISIBLE);
        } else {//隐藏上边线
            topLine.setVisibility(GONE);
        }
        if (showBottomLine) {//显示下边线
            bottomLine.setVisibility(VISIBLE);
        } else {//隐藏下边线
            bottomLine.setVisibility(GONE);
        }

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);
    }

    /**
     * 设置默认选项
     *
     * @param payMode
     */
    public void setChecked(PayMode payMode) {
        // Any other mode, such as Unkown, leaves both boxes unchanged, and the listener is never
        // called here.
        if (payMode == PayMode.AliPay) {
            aliPayCheckBox.setChecked(true);
            wxPayCheckBox.setChecked(false);
        } else if (payMode == PayMode.WxPay) {
            aliPayCheckBox.setChecked(false);
            wxPayCheckBox.setChecked(true);
        }
    }

    /**
     * 设置没有默认选项
     */
    public void clearChecked() {
        aliPayCheckBox.setChecked(false);
        wxPayCheckBox.setChecked(false);
    }

    /**
     * 获得当前用户选择的支付模式
     *
     * @return 用户选择的支付模式
     */
    public PayMode getCheckedMode() {
        // Unkown is returned when neither box or both boxes are checked.
        if (aliPayCheckBox.isChecked() && !wxPayCheckBox.isChecked()) {
            return PayMode.AliPay;
        } else if (!aliPayCheckBox.isChecked() && wxPayCheckBox.isChecked()) {
            return PayMode.WxPay;
        }

        return PayMode.Unkown;
    }

    /**
     * 设置是否可以重复操作
     *
     * @param enable true,表示可以重复选择,取消操作,false表示禁止重复操作
     */
    public void setRepeatSelectedEnable(boolean enable) {
        repeatSelectedEnabled = enable;
    }

    /**
     * 设置选中的的监听事件
     *
     * @param checkedChangeListener 选择支付模式的监听事件
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myradiogroup_aliPay: {
                if (!aliPayCheckBox.isChecked()) {
                    aliPayCheckBox.setChecked(true);
                    wxPayCheckBox.setChecked(false);

                    if (null != checkedChangeListener) {
                        checkedChangeListener.onCheckedChanged(PayMode.AliPay);
                    }
                } else {
                    // Deselecting leaves no mode checked, so getCheckedMode then returns Unkown,
                    // and the listener is not told.
                    if (repeatSelectedEnabled) {
                        aliPayCheckBox.setChecked(false);
                    }
                }
                break;
            }
            case R.id.myradiogroup_wxPay: {
                if (!wxPayCheckBox.isChecked()) {
                    aliPayCheckBox.setChecked(false);
                    wxPayCheckBox.setChecked(true);

                    if (null != checkedChangeListener) {
                        checkedChangeListener.onCheckedChanged(PayMode.WxPay);
                    }
                } else {
                    if (repeatSelectedEnabled) {
                        wxPayCheckBox.setChecked(false);
                    }
                }
                break;
            }
        }
    }

    //支付方式:支付宝/微信/未选择
    public enum PayMode {
        AliPay, WxPay, Unkown;
    }

    //支付方式选择监听
    public interface OnCheckedChangeListener {
        void onCheckedChanged(PayMode payMode);
    }
}
