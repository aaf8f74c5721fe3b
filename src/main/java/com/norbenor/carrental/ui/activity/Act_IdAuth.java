/*
 * Handles real-name verification, for which the user uploads three photos: a driving licence, an
 * ID card and a hand-held ID card. On create it wires the three IdAuthView panels and asks for
 * fresh user info. Once the account status arrives, updateViews builds one IdAuthInfoEntity per
 * photo and binds it to its panel. Tapping a panel opens the camera, which writes to a file named
 * by that panel's entity. onActivityResult then compresses that JPEG in place, shows it on the
 * panel and lets checkSubmitButton decide whether submitting is allowed. Submitting posts the
 * retaken files and reloads user info, and finish deletes the entities' images from external
 * storage.
 */
package com.norbenor.carrental.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.IdAuthInfoEntity;
import com.norbenor.carrental.bean.UserInfoEntity;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.IdAuthView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * The three entity fields and authLicense stay null until user info has loaded with a non-null
 * status. The submit button, the camera results, back handling and finish all read them.
 */
public class Act_IdAuth extends BaseActivity {
    /**
     * These request codes tie each camera result back to its panel: 192 is the driving licence,
     * 193 the ID card and 194 the hand-held ID. onActivityResult maps them to flags 0, 1 and 2.
     */
    private final static int CODE_DRIVE_REQUEST = 192;
    private final static int CODE_IDENTITY_REQUEST = 193;
    private final static int CODE_SCIDENTITY_REQUEST = 194;
    private ImageView returnbtn;//返回按钮
    private TextView titlebar;
    /***
     * 认证按钮
     */
    private TextView authSubmitbtn;
    /***
     * 驾驶证认证界面
     */
    private IdAuthView driverslicenceview;
    /***
     * 身份证认证界面
     */
    private IdAuthView identityslincenceview;

    /***
     *手持身份证认证界面
     */
    private IdAuthView scidentityslincenceview;
    /***
     * 实名认证结果数据
     */
    private UserInfoEntity.Data.User.AuthLicense authLicense=null;
    /***
     * 驾驶证认证数据信息
     */
    private IdAuthInfoEntity driverIdAuthEntity = null;
    /***
     * 身份证认证数据信息
     */
    private IdAuthInfoEntity identityIdAuthEntity = null;
    /***
     * 手持身份证认证数据信息
     */
    private IdAuthInfoEntity scidentityIdAuthEntity = null;
    /***
     * 普通等待对话框
     */
    private LoadingDialog dialog;
    /***
     * 驾驶证认证点击事件
     */
    private IdAuthView.OnClickListener driverClick = new IdAuthView.OnClickListener() {
        //认证失败点击事件
        @Override
        public void onFailClick(IdAuthInfoEntity entity) {
            // All three click states do the same thing. The route name is refreshed first because
            // afterTakePicture later reads that same name back to find the captured file.
            entity.updateRouteName();
            choseFromCameraCapture(CODE_DRIVE_REQUEST, entity.getRouteName());
        }

        //初始认证点击事件
        @Override
        public void onInitClick(IdAuthInfoEntity entity) {
            entity.updateRouteName();
            choseFromCameraCapture(CODE_DRIVE_REQUEST, entity.getRouteName());
        }

        //认证成功点击事件
        @Override
        public void onSuccessClick(IdAuthInfoEntity entity) {
            entity.updateRouteName();
            choseFromCameraCapture(CODE_DRIVE_REQUEST, entity.getRouteName());
        }
    };
    /***
     * 身份证认证点击事件
     */
    private IdAuthView.OnClickListener identityClick = new IdAuthView.OnClickListener() {

        @Override
        public void onFailClick(IdAuthInfoEntity entity) {
            // This follows the driving licence flow, but its own request code makes the result
            // land on the ID card entity.
            entity.updateRouteName();
            choseFromCameraCapture(CODE_IDENTITY_REQUEST, entity.getRouteName());
        }

        @Override
        public void onInitClick(IdAuthInfoEntity entity) {
            entity.updateRouteName();
            choseFromCameraCapture(CODE_IDENTITY_REQUEST, entity.getRouteName());
        }

        @Override
        public void onSuccessClick(IdAuthInfoEntity entity) {
            entity.updateRouteName();
            choseFromCameraCapture(CODE_IDENTITY_REQUEST, entity.getRouteName());
        }
    };
    /***
     * 手持身份证认证点击事件
     */
    private IdAuthView.OnClickListener scidentityClick = new IdAuthView.OnClickListener() {

        @Override
        public void onFailClick(IdAuthInfoEntity entity) {
            // This follows the same flow as the other panels, and the request code routes the
            // result to the hand-held ID entity.
            entity.updateRouteName();
            choseFromCameraCapture(CODE_SCIDENTITY_REQUEST, entity.getRouteName());
        }

        @Override
        public void onInitClick(IdAuthInfoEntity entity) {
            entity.updateRouteName();
            choseFromCameraCapture(CODE_SCIDENTITY_REQUEST, entity.getRouteName());
        }

        @Override
        public void onSuccessClick(IdAuthInfoEntity entity) {
            entity.updateRouteName();
            choseFromCameraCapture(CODE_SCIDENTITY_REQUEST, entity.getRouteName());
        }
    };
    /***
     * 退出提示
     */
    private AlertDialog backTipsDialog;

    /***
     * 初始化所有View
     */
    private void initViews() {
        returnbtn = (ImageView) findViewById(R.id.top_title_back);
        titlebar = (TextView) findViewById(R.id.top_title_title);
        titlebar.setText("实名认证");
        driverslicenceview = (IdAuthView) findViewById(R.id.driveslicence_idauthview);
        identityslincenceview = (IdAuthView) findViewById(R.id.identitylicence_idauthview);
        scidentityslincenceview = (IdAuthView) findViewById(R.id.scidentitylicence_idauthview);

        driverslicenceview.setOnClickListener(driverClick);
        identityslincenceview.setOnClickListener(identityClick);
        scidentityslincenceview.setOnClickListener(scidentityClick);
        authSubmitbtn = (TextView) findViewById(R.id.idauth_submitbtn);
        // The same LoadingDialog is handed to every upload request through getDialog.
        dialog = new LoadingDialog(Act_IdAuth.this);
        authSubmitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-empty new-image paths are uploaded. The call expects updateViews to
                // have created all three entities.
                uploadPics(driverIdAuthEntity.getNewImage(), identityIdAuthEntity.getNewImage(), scidentityIdAuthEntity.getNewImage());
            }
        });

    }

    private AlertDialog getBackTipsDialog() {
        // The dialog can't be cancelled. The positive button has no listener, so it only dismisses
        // and the user stays on the screen. The negative button calls finish, which also deletes
        // the photos.
        return new AlertDialog.Builder(this).setCancelable(false).setPositiveButton("继续认证", null).setNegativeButton("放弃认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).create();
    }

    /***
     * 根据获取数据中的认证状态与消息，更新认证界面
     */
    private void updateViews() {
        // This runs after every successful user-info refresh, so each refresh creates fresh
        // entities and rebinds all three panels from the server data.
        authLicense = AccountManager.getInstance().getUserInfo().getAuthLicense();
        // With a null status nothing is bound, the entity fields keep their previous values (null
        // on the first load) and the submit check is skipped.
        if (authLicense.getStatus() != null) {
            String drivereason = "";
            String identityreason = "";
            String scidentityreason = "";
            String driveimageUrl = authLicense.getAuthImage().getLicenseImage();
            String identityimageUrl = authLicense.getAuthImage().getIdImage();
            String scidentityimageUrl = authLicense.getAuthImage().getIdHandImage();
            // Panel state 4 stays only when the status matches none of the four cases below.
            int drivestate = 4;
            int identitystate = 4;
            int scidentitystate = 4;
            drivereason = authLicense.getAuthImageMessage().getLicenseAuthError();
            identityreason = authLicense.getAuthImageMessage().getIdImageAuthError();
            scidentityreason = authLicense.getAuthImageMessage().getIdHandImageAuthError();
            // Status 100 gives state 0, 101 gives 1 and 199 gives 3. Status 102 decides per photo:
            // a licence with a non-empty error message gets state 2, while a photo with no error
            // message gets 3.
            switch (authLicense.getStatus()) {
                case 100://未实名认证
                    drivestate = 0;
                    identitystate = 0;
                    scidentitystate = 0;
                    break;
                case 102://未通过
                    if (!TextUtils.isEmpty(drivereason)) {
                        drivestate = 2;
                    } else {
                        drivestate = 3;
                    }
                    if (!TextUtils.isEmpty(identityreason)) {
                        identitystate = 2;
                    } else {
                        identitystate = 3;
                    }
                    if (!TextUtils.isEmpty(scidentityreason)) {
                        scidentitystate = 2;
                    } else {
                        scidentitystate = 3;
                    }
                    break;
                case 101://验证中
                    drivestate = 1;
                    identitystate = 1;
                    scidentitystate = 1;
                    break;
                case 199://已通过
                    drivestate = 3;
                    identitystate = 3;
                    scidentitystate = 3;
                    break;
            }
            // Each entity gets its server image URL, its computed state, its error message, a
            // per-panel drawable and a per-panel key.
            driverIdAuthEntity = new IdAuthInfoEntity(driveimageUrl, drivestate, drivereason, R.mipmap.idauth_diverslicense, "drive");
            identityIdAuthEntity = new IdAuthInfoEntity(identityimageUrl, identitystate, identityreason, R.mipmap.idauth_identification, "identity");
            scidentityIdAuthEntity = new IdAuthInfoEntity(scidentityimageUrl, scidentitystate, scidentityreason, R.mipmap.idauth_takeidentification, "scidentity");

            driverslicenceview.bindData(driverIdAuthEntity);
            identityslincenceview.bindData(identityIdAuthEntity);
            scidentityslincenceview.bindData(scidentityIdAuthEntity);

            // The back dialog is rebuilt here so onBackPressed finds one ready.
            backTipsDialog = getBackTipsDialog();
            // Submit availability is recomputed from the fresh entities.
            checkSubmitButton();
        }
    }


    /***
     * 上传实名认证图片
     * @param driverpath
     */
    private void uploadPics(String driverpath, String identitypath, String scidentitypath) {
        // Only userId is sent as a text field. The photos are sent as files under the server's
        // field names.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", AccountManager.getInstance().getUserId());

        HashMap<String, File> fileParams = new HashMap<String, File>();
        // Empty paths are skipped, so a resubmission can carry one, two or three photos.
        if (!TextUtils.isEmpty(driverpath)) {
            fileParams.put("licenseImage", new File(driverpath));
        }
        if (!TextUtils.isEmpty(identitypath)) {
            fileParams.put("idImage", new File(identitypath));
        }
        if (!TextUtils.isEmpty(scidentitypath)) {
            fileParams.put("idHandImage", new File(scidentitypath));
        }
        HttpRequestManager.postRequest(null, "http://203.0.113.10/account/authLicense", params, fileParams, null, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
            @Override
            public Dialog getDialog() {
                return dialog;
            }

            @Override
            public void doFailure(int reason, String errorcode, String message) {
                Log.w("bbbbUploadPics", "shibai");
                // On failure the server message is shown and no local state changes.
                Toast.makeText(Act_IdAuth.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(BaseEntity result) {
                Log.w("bbbbUploadPics", "chenggong");
                Toast.makeText(Act_IdAuth.this, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                // Success reloads user info, which runs updateViews again so the panels show the
                // new status.
                updateUserinfo();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idauth_layout);
        // initViews must run before the user-info request so that updateViews binds to panels that
        // already exist.
        initViews();
        updateUserinfo();
    }

    private void updateUserinfo() {
        // updateViews runs only when the account check passes. On failure only a toast is shown
        // and the entities stay as they were.
        AccountManager.getInstance().updateUserInfo(this, new AccountManager.ActionAfterUpdateUserInfo() {
            @Override
            public void doFailure() {
                Toast.makeText(Act_IdAuth.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doIfAccountStatusCorrect() {
                Log.w("bbbbbIdAuth", "运行");
                updateViews();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 is Activity.RESULT_CANCELED. A cancelled capture leaves the panel and the
        // submit state untouched and skips the super call.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
            case CODE_DRIVE_REQUEST:
                // Flags 0, 1 and 2 pick the entity whose route name locates the captured file.
                afterTakePicture(0);
                checkSubmitButton();
                break;
            case CODE_IDENTITY_REQUEST:
                afterTakePicture(1);
                checkSubmitButton();
                break;
            case CODE_SCIDENTITY_REQUEST:
                afterTakePicture(2);
                checkSubmitButton();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /***
     * 调用系统相机进行拍照
     * @param requestcode 拍照码
     * @param routeName     拍照图片存放路径
     */
    private void choseFromCameraCapture(int requestcode, String routeName) {
        // If external storage isn't mounted nothing happens, because the capture target lives
        // there.
        if (AppUtils.isExternalStorageMounted()) {
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its full-size result into this file, which is named by the
            // entity's route name.
            File file = new File(Environment.getExternalStorageDirectory(), routeName);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            } else {
                intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this, "com.norbenor.carrental.fileprovider", file));
            }
            // The request code routes the result back through onActivityResult.
            startActivityForResult(intentFromCapture, requestcode);
        }
    }

    /***
     * 操作图片，显示拍照后图片
     */
    private void afterTakePicture(int flag) {
        String filePath = "";
        switch (flag) {
            case 0:
                // The path joins the storage root and the route name by string concatenation. The
                // name is read from the same entity that named the capture file.
                filePath = Environment.getExternalStorageDirectory() + driverIdAuthEntity.getRouteName();
                break;
            case 1:
                filePath = Environment.getExternalStorageDirectory() + identityIdAuthEntity.getRouteName();
                break;
            case 2:
                filePath = Environment.getExternalStorageDirectory() + scidentityIdAuthEntity.getRouteName();
                break;
        }
        Bitmap bp = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4, so a 4000x3000 photo decodes to about
            // 24 MB rather than 48 MB.
            options.inPreferredConfig = Bitmap.Config.RGB_565; //范围快照内的位图，首选的配置，以新的生成。
            bp = BitmapFactory.decodeFile(filePath, options);//读取文件指定路径的图片，根据filePath解码成一个位图。
            // The decoded bitmap is re-encoded over the same file, after which filePath holds the
            // smaller JPEG.
            compressBitmap(bp, filePath);
        } catch (java.lang.OutOfMemoryError e) {
            System.gc();
        }
        // The panel is given the path whether or not compression succeeded.
        switch (flag) {
            case 0:
                driverslicenceview.setNewImg(filePath);
                break;
            case 1:
                identityslincenceview.setNewImg(filePath);
                break;
            case 2:
                scidentityslincenceview.setNewImg(filePath);
                break;
        }
    }

    /***
     * 根据图片路径进行图片压缩
     * @param photo    要压缩的图片
     * @param filePath  存放压缩图片路径
     */
    private void compressBitmap(Bitmap photo, String filePath) {
        ByteArrayOutputStream stream = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        if (photo != null) {
            stream = new ByteArrayOutputStream();
            // The image is encoded as JPEG at quality 50, and the whole encoded result is buffered
            // in memory before any write.
            photo.compress(Bitmap.CompressFormat.JPEG, 50, stream);//把位图的压缩信息写入到一个指定的输出流中
            byte[] byteArray = stream.toByteArray();//转换byte数组
            try {
                // With append set to false the camera's file is truncated, so the compressed bytes
                // replace it.
                fos = new FileOutputStream(new File(filePath), false);
                bos = new BufferedOutputStream(fos);
                bos.write(byteArray);
                // The bitmap is recycled once its bytes are written, which frees pixel memory
                // before the GC hint.
                if (!photo.isRecycled()) {
                    photo.recycle();
                }
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (stream != null) {
                    stream.close();
                }
                System.gc();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                System.gc();
            }
        }
    }

    /***
     * 设置实名认证界面提交状态
     */
    private void checkSubmitButton() {
        // This needs authLicense and the three entities set by updateViews. Status 101 (verifying)
        // locks submission. Status 199 (passed) allows resubmitting as soon as any one photo is
        // retaken.
        int idauthstate = authLicense.getStatus();
        if (idauthstate == 101) {
            authSubmitbtn.setEnabled(false);
        } else if (idauthstate == 199) {
            if (driverIdAuthEntity.isChangeImage()) {
                authSubmitbtn.setEnabled(true);
            } else if (identityIdAuthEntity.isChangeImage()) {
                authSubmitbtn.setEnabled(true);
            } else if (scidentityIdAuthEntity.isChangeImage()) {
                authSubmitbtn.setEnabled(true);
            }
        } else {
            // Otherwise each photo must be either retaken or already verified. For example, a
            // verified licence, a retaken ID card and an untouched hand-held photo give a tag of
            // 2, so this branch doesn't enable the button.
            int tag = 0;
            if (driverIdAuthEntity.isChangeImage() || driverIdAuthEntity.isIdentifySuccess()) {
                tag++;
            }
            if (identityIdAuthEntity.isChangeImage() || identityIdAuthEntity.isIdentifySuccess()) {
                tag++;
            }
            if (scidentityIdAuthEntity.isChangeImage() || scidentityIdAuthEntity.isIdentifySuccess()) {
                tag++;
            }
            if (tag == 3) {
                authSubmitbtn.setEnabled(true);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The dialog may not exist yet if updateViews hasn't bound any data.
        if (backTipsDialog == null) {
            backTipsDialog = getBackTipsDialog();
        }
        // Unverified (100) and failed (102) accounts get a confirmation with a matching message.
        // Any other status leaves directly.
        if (authLicense.getStatus() == 100) {
            backTipsDialog.setMessage("您还没有进行实名认证，确定放弃认证吗？");
            // The isShowing check stops the same dialog from being shown twice on repeated back
            // presses.
            if (!backTipsDialog.isShowing()) {
                backTipsDialog.show();
            }
        } else if (authLicense.getStatus() == 102) {
            backTipsDialog.setMessage("当前认证状态未通过，确定放弃认证吗？");
            if (!backTipsDialog.isShowing()) {
                backTipsDialog.show();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Title-bar clicks go through the same confirmation as the back key.
     */
    public void onTitleViewClick(View view) {
        onBackPressed();
    }

    @Override
    public void finish() {
        // Whenever finish runs, including from the dialog's give-up button, the photos are
        // deleted, unless storage is unmounted, in which case deletion is skipped.
        if (AppUtils.isExternalStorageMounted()) {
            String sdpath = Environment.getExternalStorageDirectory().getPath();
            driverIdAuthEntity.deleteImage(sdpath);
            identityIdAuthEntity.deleteImage(sdpath);
            scidentityIdAuthEntity.deleteImage(sdpath);
        }
        super.finish();
    }
}
