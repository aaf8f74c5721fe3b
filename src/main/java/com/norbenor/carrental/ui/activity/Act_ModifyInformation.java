/*
 * Shows and edits the signed-in user's account profile: avatar, nickname, email, masked mobile
 * number, industry, job, and WeChat and QQ bindings. Each time the screen starts, it refetches the
 * user through AccountManager and repaints the rows in showUserInfo. The edit rows open other
 * screens by name through JumpActControl, passing a Bundle. The avatar path runs a permission
 * check, the photo source dialog, the camera or gallery, a system crop into a cache file, a
 * decode, and then a multipart upload. Binding goes through the Umeng share SDK's authListener to
 * bindThirdAuth, while an already bound account fetches its details and opens the unbind screen;
 * successful uploads and binds call onStart again to refresh the rows.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.bean.ThirdAuthInfoEntity;
import com.norbenor.carrental.bean.UserInfoEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.ui.dialog.PhotoChooseDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.CircleImageView;
import com.norbenor.carrental.utils.FileUtils;
import com.norbenor.carrental.utils.PermissionConstants;
import com.norbenor.carrental.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Handles its own row clicks and also listens to PhotoChooseDialog, so the dialog's two choices
 * come back here as takePhoto and pickFromGallery.
 */
public class Act_ModifyInformation extends BaseActivity implements
        View.OnClickListener, PhotoChooseDialog.OnPhotoChooseListener {

    /**
     * 请求码：选择图片
     */
    private final static int REQUEST_PICK_IMAGE = 0xb0;

    /**
     * 请求码：拍摄图片
     */
    private final static int REQUEST_CAPTURE_IMAGE = 0xb1;

    /**
     * 请求码：剪切图片
     */
    private final static int REQUEST_CROP_IMAGE = 0xb2;

    /**
     * Crop output size in pixels; with aspectX and aspectY both 1, the crop returns a 240 by 240
     * square.
     */
    private final static int CROP_OUTPUT_WIDTH = 240;

    private final static int CROP_OUTPUT_HEIGHT = 240;

    /**
     * 未剪切图片缓存文件名
     */
    private final static String NO_CROP_FILE_NAME = "NoCrop";
    /**
     * 已剪切图片缓存文件名
     */
    private final static String CROPPED_FILE_NAME = "Croped";

    //    头像
    private RelativeLayout headImgBg;
    private CircleImageView headImg;

    //    昵称
    private RelativeLayout nickNameBg;
    private TextView nickNameText;

    //    邮箱
    private RelativeLayout emailBg;
    private TextView emailText;

    //    手机号
    private RelativeLayout cellphoneBg;
    private TextView cellphoneText;

    //    行业
    private RelativeLayout industryBg;
    private TextView industryText;

    //    职务
    private RelativeLayout professionBg;
    private TextView professionText;

    //    微信授权
    private RelativeLayout wxAuthBg;
    private TextView wxAuthText;

    //    qq授权
    private RelativeLayout qqAuthBg;
    private TextView qqAuthText;

    /**
     * Returned from getDialog by the profile refresh and by all three network requests, so one
     * spinner covers whichever call is running.
     */
    private LoadingDialog loadingDialog;

    private PhotoChooseDialog photoSourceDialog;

    /**
     * Kept apart from loadingDialog so the auth listener's show and dismiss calls don't touch a
     * network spinner; the listener uses it directly, so initViews must have run before any
     * authorization starts.
     */
    private LoadingDialog authDialog = null;

    /**
     * Receives the result of getPlatformInfo for both WeChat and QQ; every callback branches on
     * the platform, and each end state (complete, error, cancel) dismisses the authDialog that
     * onStart showed.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        public void onStart(SHARE_MEDIA platform) {
            if (!authDialog.isShowing()) {
                authDialog.show();
            }
        }

        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // 只记录字段名，不记录授权数据
            Log.w("bbbbbplatform", "platform:" + data.keySet().toString());
            if (authDialog.isShowing()) {
                authDialog.dismiss();
            }
            // A non-empty uid is the only condition for binding; name, iconurl and openid are
            // passed along even when absent from the map, so bindThirdAuth can receive nulls for
            // them.
            if (!TextUtils.isEmpty(data.get("uid"))) {
                String identifier = data.get("uid");
                String nickName = data.get("name");
                String headPicPath = data.get("iconurl");
                String openId = data.get("openid");

                bindThirdAuth(platform, identifier, headPicPath, nickName, openId);
            } else {
                // Platforms other than QQ and WeChat get no message on this path.
                if (platform == SHARE_MEDIA.QQ) {
                    ToastUtils.show("未获取到QQ授权信息");
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    ToastUtils.show("未获取到微信授权信息");
                }
            }
        }

        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            if (authDialog.isShowing()) {
                authDialog.dismiss();
            }

            if (platform == SHARE_MEDIA.WEIXIN) {
                ToastUtils.show("微信授权失败");
            } else if (platform == SHARE_MEDIA.QQ) {
                ToastUtils.show("QQ授权失败");
            } else {
                // For any other platform, the throwable's own message is shown instead of a fixed
                // text.
                ToastUtils.show(t.getMessage());
            }
        }

        public void onCancel(SHARE_MEDIA platform, int action) {
            if (authDialog.isShowing()) {
                authDialog.dismiss();
            }

            if (platform == SHARE_MEDIA.WEIXIN) {
                ToastUtils.show("您已取消微信授权");
            } else if (platform == SHARE_MEDIA.QQ) {
                ToastUtils.show("您已取消QQ授权");
            }
        }
    };

    /**
     * Creates the dialogs and wires every row container to this activity's onClick; showUserInfo
     * writes into the view fields filled here, so this runs from onCreate before onStart can
     * repaint.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.top_title_title)).setText("账号信息");
        loadingDialog = new LoadingDialog(this);
        authDialog = new LoadingDialog(this);
        photoSourceDialog = new PhotoChooseDialog(this);
        photoSourceDialog.setOnPhotoChooseListener(this);
        headImgBg = (RelativeLayout) findViewById(R.id.account_information_headImgBg);
        headImg = (CircleImageView) findViewById(R.id.account_information_headImg);
        nickNameBg = (RelativeLayout) findViewById(R.id.account_information_nickNameBg);
        nickNameText = (TextView) findViewById(R.id.account_information_nickNameText);
        emailBg = (RelativeLayout) findViewById(R.id.account_information_emailbg);
        emailText = (TextView) findViewById(R.id.account_information_emailtext);
        cellphoneBg = (RelativeLayout) findViewById(R.id.account_information_cellphonebg);
        cellphoneText = (TextView) findViewById(R.id.account_information_cellphonetext);
        industryBg = (RelativeLayout) findViewById(R.id.account_information_industryBg);
        industryText = (TextView) findViewById(R.id.account_information_industryText);
        professionBg = (RelativeLayout) findViewById(R.id.account_information_professionBg);
        professionText = (TextView) findViewById(R.id.account_information_professionText);
        wxAuthBg = (RelativeLayout) findViewById(R.id.account_information_wxAuthBg);
        wxAuthText = (TextView) findViewById(R.id.account_information_wxAuthText);
        qqAuthBg = (RelativeLayout) findViewById(R.id.account_information_qqAuthBg);
        qqAuthText = (TextView) findViewById(R.id.account_information_qqAuthText);
        headImgBg.setOnClickListener(this);
        nickNameBg.setOnClickListener(this);
        emailBg.setOnClickListener(this);
        cellphoneBg.setOnClickListener(this);
        industryBg.setOnClickListener(this);
        professionBg.setOnClickListener(this);
        wxAuthBg.setOnClickListener(this);
        qqAuthBg.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.modify_information);
        initViews();
        // Requests a refresh with a null second argument when no user id is cached yet; onStart
        // then requests again with the loading dialog and a result callback.
        if (TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getUserId())) {
            AccountManager.getInstance().updateUserInfo(this, null);
        }
    }

    /**
     * Repaints all rows from one user object. An empty email, industry or job falls back to a gray
     * prompt and a filled value is shown in black; the two auth rows switch between authorized and
     * unauthorized text the same way.
     */
    private void showUserInfo(UserInfoEntity.Data.User user) {
        String headImgStr = user.getPortrait();
        if (!TextUtils.isEmpty(headImgStr)) {
            // The avatar loads asynchronously through xUtils and only success touches the view, so
            // a failed load keeps the current image, and an empty portrait skips loading entirely.
            x.image().loadDrawable(AppUtils.getImageUrl(headImgStr),
                    null, new Callback.CommonCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable result) {
                            headImg.setImageDrawable(result);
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
        nickNameText.setText(user.getNickName());
        if (TextUtils.isEmpty(user.getEmail())) {
            emailText.setText("请输入");
            emailText.setTextColor(ContextCompat.getColor(this, R.color.textgray));
        } else {
            emailText.setText(user.getEmail());
            emailText.setTextColor(ContextCompat.getColor(this, R.color.textblack));
        }
        // An 11-character mobile has positions 3 to 6 replaced, so 12345678901 becomes
        // 123****8901; any other non-empty length is shown unmasked, and an empty mobile leaves
        // the text as it was.
        if (!TextUtils.isEmpty(user.getMobile())) {
            if (user.getMobile().length() == 11) {
                StringBuilder builder = new StringBuilder(user.getMobile());
                builder.replace(3, 7, "****");
                cellphoneText.setText(builder.toString());
            } else {
                cellphoneText.setText(user.getMobile());
            }
        }
        if (TextUtils.isEmpty(user.getBusinessName())) {
            industryText.setText("请选择");
            industryText.setTextColor(ContextCompat.getColor(this, R.color.textgray));
        } else {
            industryText.setText(user.getBusinessName());
            industryText.setTextColor(ContextCompat.getColor(this, R.color.textblack));
        }
        if (TextUtils.isEmpty(user.getJobName())) {
            professionText.setText("请选择");
            professionText.setTextColor(ContextCompat.getColor(this, R.color.textgray));
        } else {
            professionText.setText(user.getJobName());
            professionText.setTextColor(ContextCompat.getColor(this, R.color.textblack));
        }
        if (user.isWxAuth()) {
            wxAuthText.setText("已授权");
            wxAuthText.setTextColor(ContextCompat.getColor(this, R.color.textblack));
        } else {
            wxAuthText.setText("未授权");
            wxAuthText.setTextColor(ContextCompat.getColor(this, R.color.textgray));
        }
        if (user.isQqAuth()) {
            qqAuthText.setText("已授权");
            qqAuthText.setTextColor(ContextCompat.getColor(this, R.color.textblack));
        } else {
            qqAuthText.setText("未授权");
            qqAuthText.setTextColor(ContextCompat.getColor(this, R.color.textgray));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, so edits made in the screens opened from onClick
        // show up here; the upload and bind callbacks also call onStart directly to get the same
        // refresh.
        AccountManager.getInstance().updateUserInfo(this, loadingDialog,
                new AccountManager.ActionAfterUpdateUserInfo() {
                    @Override
                    public void doFailure() {
                        ToastUtils.show("获取用户信息失败");
                    }

                    @Override
                    public void doIfAccountStatusCorrect() {
                        UserInfoEntity.Data.User user = AccountManager.getInstance().getUserInfo();
                        showUserInfo(user);
                    }
                });
    }

    /**
     * 打开相机拍照
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without mounted external storage no EXTRA_OUTPUT is set, yet the camera is still
        // started, and its result still sends onActivityResult to crop the NoCrop cache file.
        if (AppUtils.isExternalStorageMounted()) {
            // 需要传入指定的URI路径给相机应用，这样才能保存拍摄的原图
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Before Android N a plain file URI is passed; from N on, a FileProvider content
                // URI with read permission is used instead, because file URIs can no longer be
                // handed to other apps there.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtils.getCacheFile(NO_CROP_FILE_NAME)));
            } else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority string must match the FileProvider declared for the app, and the
                // same string is repeated in onActivityResult, so both must change together.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this, "com.norbenor.carrental.fileprovider", FileUtils.getCacheFile(NO_CROP_FILE_NAME)));
            }
        }
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    /**
     * 选择相册图片
     */
    private void openGallery() {
        // ACTION_PICK with an image MIME type; the chosen item's URI comes back in the result
        // intent's data and goes straight to startCrop.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    // 裁剪图片
    public void startCrop(Uri uri) {
        // Uses the implicit crop action with a 1:1 aspect and a 240 by 240 JPEG output that is
        // written to the Croped cache file rather than returned in the intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The source may be a FileProvider content URI from the camera path, so the crop app
            // is granted read access to it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_OUTPUT_WIDTH);
        intent.putExtra("outputY", CROP_OUTPUT_HEIGHT);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("output", Uri.fromFile(FileUtils.getCacheFile(CROPPED_FILE_NAME)));
        startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

//    更改头像
    private void uploadPortrait(Bitmap bitmap) {
        // Sends the user id as a form field and the bitmap, turned into a file by AppUtils, under
        // the part name file; loadingDialog covers the request, and success refreshes the rows
        // through onStart.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        HashMap<String, File> fileMap = new HashMap<>();
        fileMap.put("file", AppUtils.bitmapToFile(bitmap));
        HttpRequestManager.postRequest(null, "https://api.rental.example/account/portrait", params, fileMap, null, 0, null, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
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
//                重新获取页面信息
                onStart();
            }
        });
    }

    /**
     * Reads the crop output back from the cache file instead of from the result intent. A null
     * decode (a missing or unreadable file) and any thrown exception both end in the same retry
     * toast, and nothing is uploaded.
     */
    private void handleCropResult() {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getCacheFile(CROPPED_FILE_NAME).getAbsolutePath());
            if (bitmap == null) {
                ToastUtils.show("设置头像失败，请重试。");
                return;
            }
            uploadPortrait(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("设置头像失败，请重试。");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the Umeng SDK before the cancel check, so WeChat and QQ
        // authorization can deliver to authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop step ends the flow with no message.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case REQUEST_PICK_IMAGE: // 选择相册图片
                // The gallery URI is cropped directly.
                startCrop(data.getData());
                break;
            case REQUEST_CAPTURE_IMAGE: // 拍摄的原图用于裁剪
                // 使用保存的路径作为URI
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    // The camera's returned intent is not read; the same NoCrop URI that was given
                    // to the camera is rebuilt with the same version split as openCamera, so the
                    // crop reads the photo just taken.
                    startCrop(Uri.fromFile(FileUtils.getCacheFile(NO_CROP_FILE_NAME)));
                } else {
                    startCrop(FileProvider.getUriForFile(this, "com.norbenor.carrental.fileprovider", FileUtils.getCacheFile(NO_CROP_FILE_NAME)));
                }
                break;
            case REQUEST_CROP_IMAGE:  // 裁剪后的图片
                // 取缓存文件
                if (data != null) {
                    // Only a non-null result intent triggers the upload, even though the image
                    // itself is read from the cache file.
                    handleCropResult();
                }
                break;
        }

    }

    /**
     * Called by PhotoChooseDialog; both callbacks simply start the matching flow.
     */
    @Override
    public void takePhoto() {
        openCamera();
    }

    @Override
    public void pickFromGallery() {
        openGallery();
    }

//    账户绑定
    private void bindThirdAuth(final SHARE_MEDIA platform, final String identifier, final String headPicPath, final String nickName, final String openId) {

        // identityType 1 marks WeChat and 2 marks QQ, the same values onClick passes to
        // showThirdAuthUnbind. openId is sent only for WeChat and only when non-empty, while
        // identifier, headPicPath and nickName are always put, even when null; any other platform
        // sends no identityType.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        if (platform == SHARE_MEDIA.WEIXIN) {
            params.put("identityType", "1");
            if (!TextUtils.isEmpty(openId)) {
                params.put("openId", openId);
            }
        } else if (platform == SHARE_MEDIA.QQ) {
            params.put("identityType", "2");
        }

        params.put("identifier", identifier);
        params.put("headPicPath", headPicPath);
        params.put("nickName", nickName);

        HttpRequestManager.postRequest("https://api.rental.example/account/thirdAuth/bind", params, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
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
//                重新获取页面信息赋值
                onStart();
            }
        });

    }

    /**
     * Fetches the bound account for authType (1 for WeChat, 2 for QQ) and opens the unbind screen
     * with its nickname and head picture URL; a response without data shows a retry toast instead
     * of navigating.
     */
    private void showThirdAuthUnbind(final int authType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("identityType", "" + authType);

        HttpRequestManager.postRequest("https://api.rental.example/account/thirdAuth/get", params, new NetWorkCallBack<ThirdAuthInfoEntity>(ThirdAuthInfoEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void doSuccess(ThirdAuthInfoEntity response) {
                if (response.getData() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("authType", authType);
                    bundle.putString("thirdAuthNickName", response.getData().getNickName());
                    bundle.putString("thirdAuthHeadUrl", response.getData().getHeadPicPath());
                    JumpActControl.jumpActivity(Act_ModifyInformation.this, "ActThirdAuthUnBInd", bundle);
                } else {
                    ToastUtils.show("获取授权信息失败，请重试");
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Every branch except the avatar and mobile rows reads the cached user and does nothing
        // when it is null.
        switch (v.getId()) {
            case R.id.account_information_headImgBg:
//                头像
                checkHeadImgPermission();
                break;
            case R.id.account_information_nickNameBg:
//                昵称
            {
                UserInfoEntity.Data.User user = AccountManager.getInstance().getUserInfo();
                if (user != null) {
                    Bundle bundle = new Bundle();
                    // Nickname and email send the lowercase key modifytype to the text edit
                    // screen, while industry and job send modifyType to the picker screen, so the
                    // key spelling depends on the target.
                    bundle.putString("modifytype", "nickname");
                    bundle.putString("oldstring", user.getNickName());
                    JumpActControl.jumpActivity(this, "ActModifyTextPersoninfo", bundle);
                }
            }
            break;
            case R.id.account_information_emailbg:
//                邮箱
            {
                UserInfoEntity.Data.User user = AccountManager.getInstance().getUserInfo();
                if (user != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("modifytype", "email");
                    bundle.putString("oldstring", user.getEmail());
                    JumpActControl.jumpActivity(this, "ActModifyTextPersoninfo", bundle);
                }
            }
            break;
            case R.id.account_information_cellphonebg:
//                手机号
                JumpActControl.jumpActivity(this, "ActChangePhoneTipsNum", null);
                break;
            case R.id.account_information_industryBg:
//                行业
            {
                UserInfoEntity.Data.User user = AccountManager.getInstance().getUserInfo();
                if (user != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("modifyType", "industry");
                    Integer business = user.getBusiness();
                    // A missing dictionary code is sent as an empty string rather than being left
                    // out of the bundle.
                    if (business == null) {
                        bundle.putString("dictcode", "");
                    } else {
                        bundle.putString("dictcode", business.toString());
                    }
                    JumpActControl.jumpActivity(this, "ActModifyPersoninfo", bundle);
                }
            }

            break;
            case R.id.account_information_professionBg:
//                职务
            {
                UserInfoEntity.Data.User user = AccountManager.getInstance().getUserInfo();
                if (user != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("modifyType", "profession");
                    Integer job = user.getJob();
                    if (job == null) {
                        bundle.putString("dictcode", "");
                    } else {
                        bundle.putString("dictcode", job.toString());
                    }
                    JumpActControl.jumpActivity(this, "ActModifyPersoninfo", bundle);
                }
            }

            break;
            case R.id.account_information_wxAuthBg:
//                微信绑定
            {
                UserInfoEntity.Data.User user = AccountManager.getInstance().getUserInfo();
                if (user != null) {
                    // An unbound account starts authorization only when the app is installed; a
                    // bound account goes to the unbind flow instead of authorizing again.
                    if (!user.isWxAuth()) {
                        if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                        } else {
                            ToastUtils.show("微信未安装，授权失败");
                        }
                    } else {
                        showThirdAuthUnbind(1);
                    }
                }
            }
            break;
            case R.id.account_information_qqAuthBg:
//                qq授权
            {
                UserInfoEntity.Data.User user = AccountManager.getInstance().getUserInfo();
                if (user != null) {
                    if (!user.isQqAuth()) {
                        if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                        } else {
                            ToastUtils.show("QQ未安装，授权失败");
                        }
                    } else {
                        //跳转界面
                        showThirdAuthUnbind(2);
                    }
                }
            }
            break;
        }
    }
    /**
     * Title bar action; it only closes the screen.
     */
    public void onTitleViewClick(View view) {
        finish();
    }
//    提示权限被拒绝，引导用户去设置页面授权
    private void showPermissionDeniedDialog(List<String> permissions) {
        // Permission.transformText turns the permission names into readable labels, which are
        // joined with the ideographic comma for the message.
        String permissionsText = TextUtils.join("、", Permission.transformText(this, permissions));
        // The dialog is not cancelable, so the user must choose between opening the app settings
        // and dismissing it.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("权限申请失败")
                .setMessage("未取得您的" + permissionsText + "使用权限，请您到设置页面手动授权。")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AndPermission.with(Act_ModifyInformation.this).runtime().setting().start();
                    }
                })
                .setNegativeButton("暂不", null)
                .create()
                .show();
    }
    //    检查头像权限  并且显示选择图片的弹出框
    private void checkHeadImgPermission() {
        // Camera and storage must both be held. Below Android O, AppUtils.hasStoragePermission is
        // checked as well, and a failure opens the settings dialog for storage; from O on, the
        // granted permissions are enough.
        if (AndPermission.hasPermissions(this, PermissionConstants.PermissionGroups.CAMERA, PermissionConstants.PermissionGroups.STORAGE)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (AppUtils.hasStoragePermission()) {
                    photoSourceDialog.show();
                } else {
                    showPermissionDeniedDialog(Arrays.asList(PermissionConstants.PermissionGroups.STORAGE));
                }
            } else {
                photoSourceDialog.show();
            }
        } else {
            // When they are not held yet, both groups are requested. The granted path repeats the
            // same version check, and the denied path shows the settings dialog only for
            // permanently denied permissions, so a plain denial ends silently.
            AndPermission.with(this).runtime().permission(PermissionConstants.PermissionGroups.CAMERA, PermissionConstants.PermissionGroups.STORAGE).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    onGrantedPermissions(data);
                }

                private void onGrantedPermissions(List<String> permissions) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        if (AppUtils.hasStoragePermission()) {
                            photoSourceDialog.show();
                        } else {
                            showPermissionDeniedDialog(permissions);
                        }
                    } else {
                        photoSourceDialog.show();
                    }
                }
            }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    onDeniedPermissions(data);
                }

                private void onDeniedPermissions(List<String> permissions) {
                    if (AndPermission.hasAlwaysDeniedPermission(Act_ModifyInformation.this, permissions)) {
                        showPermissionDeniedDialog(permissions);
                    }
                }
            }).start();
        }
    }
//  清除缓存的头像图片
    private void clearCachedPhotos() {
        // This removes only files named with the "NorbenorHead_" prefix. The NoCrop and Croped cache
        // files are left alone.
        File cachedHeadImgDir;
        // The folder is the app's picture directory on external storage, or the data directory
        // when external storage isn't mounted; a missing folder or a null listing deletes nothing,
        // and delete results are ignored.
        if (AppUtils.isExternalStorageMounted()) {
            cachedHeadImgDir = new File(Environment.getExternalStorageDirectory(), "/NorbenorCarPic/");
        } else {
            cachedHeadImgDir = Environment.getDataDirectory();
        }
        if (cachedHeadImgDir.exists() && cachedHeadImgDir.isDirectory()) {
            String[] cachedHeadImgNames = cachedHeadImgDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.startsWith("NorbenorHead_");
                }
            });
            if (cachedHeadImgNames != null) {
                for (String cachedHeadImgName : cachedHeadImgNames) {
                    new File(cachedHeadImgDir, cachedHeadImgName).delete();
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking is paired across onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On every destroy, this releases the share SDK for the activity and then clears the
        // cached avatar images.
        UMShareAPI.get(this).release();
        clearCachedPhotos();
    }

}
