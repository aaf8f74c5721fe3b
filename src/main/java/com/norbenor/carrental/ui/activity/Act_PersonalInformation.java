/*
 * Shows the signed-in user's avatar, nickname and ID-verification state, and opens the ID-scan and
 * edit-profile screens. onCreate builds the views and, when the cached user has no id, starts a
 * silent refresh. onStart refreshes again through AccountManager with the loading dialog and, on
 * success, renders the cached user through showUserInfo. onResume and onPause report the page
 * session to MobclickAgent.
 */
package com.norbenor.carrental.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.UserInfoEntity;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.CircleImageView;
import com.norbenor.carrental.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback;
import org.xutils.x;

public class Act_PersonalInformation extends BaseActivity implements View.OnClickListener {

    private CircleImageView headImageView;
    private TextView nicknameView;
    private RelativeLayout idAuthLayout;
    private TextView idAuthStateView;

    /**
     * Created in initViews and handed to AccountManager in onStart, so it exists before onStart
     * runs because onCreate always comes first.
     */
    private LoadingDialog requestTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.personal_information);

        initViews();
        // 没有用户信息时先拉取一次
        if (TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getUserId())) {
            // No dialog is passed and no callback handles the result here; onStart loads and
            // shows the data.
            AccountManager.getInstance().updateUserInfo(this, (LoadingDialog) null, (AccountManager.ActionAfterUpdateUserInfo) null);
        }
    }

    private void initViews() {
        requestTag = new LoadingDialog(this);

        headImageView = (CircleImageView) findViewById(R.id.personal_information_headimgview);
        nicknameView = (TextView) findViewById(R.id.personal_information_nickname);
        idAuthLayout = (RelativeLayout) findViewById(R.id.personal_information_idauth);
        idAuthLayout.setOnClickListener(this);
        idAuthStateView = (TextView) findViewById(R.id.personal_information_idauth_state);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so coming back from the ID-scan or edit screens re-fetches and
        // redraws the latest user data.
        AccountManager.getInstance().updateUserInfo(this, requestTag, new AccountManager.ActionAfterUpdateUserInfo() {
            @Override
            public void doFailure() {
                ToastUtils.show("获取用户信息失败");
            }

            @Override
            public void doIfAccountStatusCorrect() {
                // The callback carries no data; the user is read back from AccountManager's cache,
                // and a null there is reported with the same failure toast.
                UserInfoEntity.Data.User userEntity = AccountManager.getInstance().getUserInfo();
                if (userEntity != null) {
                    showUserInfo(userEntity);
                } else {
                    ToastUtils.show("获取用户信息失败");
                }
            }
        });
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo(UserInfoEntity.Data.User userEntity) {
        String headUrl = userEntity.getPortrait();
        if (!TextUtils.isEmpty(headUrl)) {
            // The avatar loads asynchronously; errors and cancellation are ignored, so the view
            // keeps whatever image it already had.
            x.image().loadDrawable(AppUtils.getImageUrl(headUrl), null, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable drawable) {
                    headImageView.setImageDrawable(drawable);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

       nicknameView.setText(userEntity.getNickName());

       // Each known status sets both colour and text; for example, 101 gives green "认证中"
       // (verifying). Any other value leaves the label as it was.
       int authState = userEntity.getAuthLicense().getStatus();
       switch (authState) {
           case 100:
               idAuthStateView.setTextColor(ContextCompat.getColor(this, R.color.textgray));
               idAuthStateView.setText("未认证");
               break;
           case 101:
               idAuthStateView.setTextColor(ContextCompat.getColor(this, R.color.textgreen));
               idAuthStateView.setText("认证中");
               break;
           case 102:
               idAuthStateView.setTextColor(ContextCompat.getColor(this, R.color.textred));
               idAuthStateView.setText("认证失败");
               break;
           case 199:
               idAuthStateView.setTextColor(ContextCompat.getColor(this, R.color.textblue));
               idAuthStateView.setText("认证成功");
               break;
       }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The whole ID-verification row is clickable and opens the ID scan screen.
            case R.id.personal_information_idauth: {
                startActivity(new Intent(this, Act_Idauth_Scan.class));
            } break;

        }
    }


    /**
     * Opens the edit-profile screen through JumpActControl by its string key, with no extras.
     */
    public void onTitleRightClick(View view) {
        // 编辑资料
        JumpActControl.jumpActivity(this, "ActModifyInformation", null);
    }

    /**
     * 返回
     */
    public void onTitleViewClick(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so the analytics page session spans the
        // time the screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
