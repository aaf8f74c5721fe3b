/*
 * Shows the driving licence image whose path arrives in the positivePageImgUrl extra. The path
 * goes through AppUtils.getImageUrl and is then bound to the ImageView by the xUtils image loader.
 */
package com.norbenor.carrental.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.AppUtils;

import org.xutils.x;

/**
 * 车辆行驶证：显示 positivePageImgUrl 指向的图片
 */
public class Act_DrivingLicense extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_license);
        ((TextView) findViewById(R.id.top_title_title)).setText("车辆行驶证");
        ImageView licenseImage = (ImageView) findViewById(R.id.driving_license_img);
        String imgUrl = getIntent().getStringExtra("positivePageImgUrl");
        // With a missing or empty extra, nothing is loaded and the ImageView keeps what the layout
        // gives it.
        if (!TextUtils.isEmpty(imgUrl)) {
            x.image().bind(licenseImage, AppUtils.getImageUrl(imgUrl));
        }
    }

    /**
     * A click on the title bar closes the screen.
     */
    public void onTitleViewClick(View v) {
        finish();
    }
}
