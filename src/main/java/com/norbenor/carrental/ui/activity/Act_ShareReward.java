/*
 * Shows the share-reward screen with the title 分享有礼 and a background image. Tapping the image
 * opens the Umeng share panel for six platforms, with a fixed title, text, logo image and link.
 * Share outcomes come back to umShareListener, which only shows a toast for each outcome.
 * onActivityResult hands platform results to UMShareAPI so that they can reach that listener.
 */
package com.norbenor.carrental.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.norbenor.carrental.R;
import com.norbenor.carrental.ui.BaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 功能:有礼分享
 */
public class Act_ShareReward extends BaseActivity {

    private ImageView returnbtn;
    private TextView titlebar;
    private ImageView imagebtn;
    /**
     * Every share started from this screen uses this one listener. Each callback toasts the
     * platform name with a success, failure or cancel message, and onError also logs the
     * throwable's message when one is given.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.d("plat", "platform" + platform);
            Toast.makeText(Act_ShareReward.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(Act_ShareReward.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(Act_ShareReward.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    private void initViews() {
        returnbtn = (ImageView) findViewById(R.id.top_title_back);
        titlebar = (TextView) findViewById(R.id.top_title_title);
        titlebar.setText("分享有礼");

        // AMap's BitmapDescriptorFactory is used here only to decode the share_logo mipmap into a
        // Bitmap. The UMImage is built once per initViews and captured by the click listener, so
        // every tap shares the same image.
        Bitmap bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.share_logo).getBitmap();
        final UMImage image = new UMImage(this, bitmap);
        imagebtn = (ImageView) findViewById(R.id.sharerewardbg);
        imagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(Act_ShareReward.this).withTitle("快行租车").withText("欢迎使用快行租车，我们将竭诚为您服务！").withMedia(image)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.SINA, SHARE_MEDIA.SMS)
                        .withTargetUrl("http://www.carrental.example")
                        .setCallback(umShareListener).open();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_reward_layout);
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results returned from platform apps to the Umeng SDK so that it can call
        // umShareListener with the outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes the screen; the public signature taking a View is the form Android needs for a
     * handler named in a layout's onClick attribute.
     */
    public void onTitleViewClick(View v) {
        finish();
    }
}
