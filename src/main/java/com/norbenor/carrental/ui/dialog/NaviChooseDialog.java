/*
 * Bottom sheet that lists map apps for navigation, plus a cancel button. In onCreate, each of the
 * three map entries is shown or hidden according to JumpMapControl.isAppInstalled for its package.
 * Every tap dismisses the sheet before the chosen entry is passed to the NaviChooseListener.
 */
package com.norbenor.carrental.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norbenor.carrental.R;
import com.norbenor.carrental.control.JumpMapControl;

/**
 * 底部弹出的导航地图选择：只列出手机上已安装的高德/百度/腾讯地图，点击后关闭
 */
public class NaviChooseDialog extends ActionSheetDialog implements View.OnClickListener {

    public interface NaviChooseListener {
        void onAmapChosen();

        void onBaiduChosen();

        void onTencentChosen();
    }

    private NaviChooseListener listener;

    public NaviChooseDialog(Context context) {
        super(context);
    }

    public void setNaviChooseListener(NaviChooseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentAtBottom(R.layout.navi_choose_dialogview);
        showIfInstalled(R.id.navi_choose_amap, JumpMapControl.GAODE_MAP);
        showIfInstalled(R.id.navi_choose_baidu, JumpMapControl.BAIDU_MAP);
        showIfInstalled(R.id.navi_choose_tencent, JumpMapControl.QQ_MAP);
        findViewById(R.id.navi_choose_cancel).setOnClickListener(this);
    }

    private void showIfInstalled(int viewId, String packageName) {
        View view = findViewById(viewId);
        // A false result sets the entry to GONE, so it takes no space and cannot be tapped. The
        // click listener is attached either way.
        view.setVisibility(JumpMapControl.isAppInstalled(getContext(), packageName) ? View.VISIBLE : View.GONE);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // This check comes after dismiss so that every tap closes the sheet, even when no listener
        // is set. The cancel button falls to the default branch and only closes the sheet.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.navi_choose_amap:
                listener.onAmapChosen();
                break;
            case R.id.navi_choose_baidu:
                listener.onBaiduChosen();
                break;
            case R.id.navi_choose_tencent:
                listener.onTencentChosen();
                break;
            default:
                break;
        }
    }
}
