/*
 * Shows the third-party account linked to the user — auth type label, nickname and avatar — and
 * lets the user unlink it. onCreate reads the auth type, nickname and avatar URL from the extras
 * and binds the views. For type 1 or 2 it fills and shows the layout; for any other type it hides
 * the layout and shows a toast. The unbind button posts the user id and auth type. On success it
 * shows the server's message and closes; on failure it only shows the message.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.CircleImageView;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class Act_ThirdAuthUnBind extends BaseActivity {

    private LinearLayout totalLayout;
    private CircleImageView thirdHeadImg;
    private TextView thirdNickName;
    private TextView authTypeText;
    private TextView unBindBtn;

    /**
     * Created in onCreate and handed to the request through getDialog.
     */
    private LoadingDialog loadingDialog = null;

    private int authType = 0;//授权类型 1-微信授权  2-QQ授权  其他=非法(此时布局不显示)
    /**
     * Text for the nickname label. Bundle.getString returns null if the extras lack this key.
     */
    private String thirdNickName2 = "";
    private String thirdHeadUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_thirdauth_unbind);
        // Without extras all three fields keep their defaults, so authType 0 leads to the
        // hidden-layout branch.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            authType = bundle.getInt("authType");
            thirdNickName2 = bundle.getString("thirdAuthNickName");
            thirdHeadUrl = bundle.getString("thirdAuthHeadUrl");
        }

        loadingDialog = new LoadingDialog(this);
        ((TextView) findViewById(R.id.top_title_title)).setText("解除绑定");
        totalLayout = (LinearLayout) findViewById(R.id.thirdAuth_UnBind_totalBg);
        authTypeText = (TextView) findViewById(R.id.thirdAuth_UnBind_authType);
        thirdHeadImg = (CircleImageView) findViewById(R.id.thirdAuth_UnBind_thirdHeadImg);
        thirdNickName = (TextView) findViewById(R.id.thirdAuth_UnBind_thirdNickName);
        unBindBtn = (TextView) findViewById(R.id.thirdAuth_UnBind_unBindBtn);
        unBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBind();
            }
        });

        // Only types 1 and 2 fill and show the layout.
        if (authType == 1 || authType == 2){
            //绑定显示布局
            if (!TextUtils.isEmpty(thirdHeadUrl)){
                //头像加载
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setFailureDrawableId(R.mipmap.login_head_default_img)//加载失败默认图
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .build();
                // The stored URL goes through AppUtils.getImageUrl before loading. Only onSuccess
                // touches the view; the other callbacks are empty.
                x.image().loadDrawable(AppUtils.getImageUrl(thirdHeadUrl), imageOptions, new Callback.CommonCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable result) {
                        thirdHeadImg.setImageDrawable(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
            thirdNickName.setText(thirdNickName2);

            // Repeats the outer type check to choose the label and button text for each provider.
            if (authType == 1){
                authTypeText.setText("微信授权");
                unBindBtn.setText("解除微信授权");
            }else if (authType == 2){
                authTypeText.setText("QQ授权");
                unBindBtn.setText("解除QQ授权");
            }
            totalLayout.setVisibility(View.VISIBLE);
        }else {
            //非法，不显示布局
            totalLayout.setVisibility(View.GONE);
            ToastUtils.show("获取授权信息失败，请退出重试");
        }

    }

    /**
     * identityType is authType written as a decimal string, e.g. 2 → "2".
     */
    private void unBind() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("identityType", authType+"");

        HttpRequestManager.postRequest("https://app.carrental.example/account/thirdAuth/unbind", params, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void doSuccess(BaseEntity response) {
                // Shows the server's message and closes. A failure leaves the screen open, so the
                // button can be pressed again.
                ToastUtils.show(response.getErrorMessage());
                finish();
            }
        });
    }

    /**
     * Closes without sending any request.
     */
    public void onTitleViewClick(View view) {
        finish();
    }

    @Override
    public void onResume() {
        // Analytics session tracking follows the activity's resume and pause.
        super.onResume();
        MobclickAgent.onResume(Act_ThirdAuthUnBind.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(Act_ThirdAuthUnBind.this);
    }

}
