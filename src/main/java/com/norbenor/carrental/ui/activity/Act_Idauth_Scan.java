/*
 * Runs identity verification for renting: the user photographs an ID card front and a driving
 * licence, OCR turns each into idCardInfo and driveCardInfo, and a face liveness capture can start
 * only when the two recognised numbers match. The liveness image, both card photos as Base64 and
 * the recognised fields are then posted in one request, after which the user info is refreshed and
 * updateAuthView shows one of three layouts according to the stored auth status. Every camera
 * action first goes through checkPermissionAndLaunch, which ends in launchAction. The camera and
 * liveness screens report back through onActivityResult, keyed by the request codes.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ReplacementTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.norbenor.carrental.R;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.baidu_ocr.OfflineFaceLivenessActivity;
import com.norbenor.carrental.baidu_ocr.DriveCardOcr;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.bean.DriveCardInfo;
import com.norbenor.carrental.bean.IDCardInfo;
import com.norbenor.carrental.bean.UserInfoEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.CaptureSourceDialog;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.CornerImageView;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.FileUtils;
import com.norbenor.carrental.utils.ScreenUtils;
import com.norbenor.carrental.utils.ToastUtils;
import com.norbenor.carrental.utils.AccountManager;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证界面
 */

public class Act_Idauth_Scan extends BaseActivity implements View.OnClickListener, CaptureSourceDialog.CaptureSourceListener {
    //拍摄身份证人像面
    public static final int REQUEST_ID_CARD_FRONT = 102;
    //拍摄驾驶证
    private static final int REQUEST_DRIVE_CARD = 121;
    //拍摄人脸识别
    public static final int REQUEST_LIVENESS = 100;

    /**
     * Internal action codes that carry the user's choice through the permission check into
     * launchAction; they are never passed to startActivityForResult, so overlapping the request
     * codes causes no clash.
     */
    private static final int ACTION_ID_CARD = 1;
    private static final int ACTION_DRIVE_CARD = 2;
    private static final int ACTION_LIVENESS = 3;

    private LinearLayout initLayout;//初始化布局
    private ImageView stateImage;//没有认证的状态图片（显示在圆里的）
    private TextView stateText;//没有认证的状态图片（显示下面文字）
    private LinearLayout idCardButton;//身份证扫描按钮
    private CornerImageView idCardImage;//身份证实景图片
    private LinearLayout driveCardButton;//驾驶证扫描按钮
    private CornerImageView driveCardImage;//驾驶证实景图片
    private EditText realNameInput;//真实姓名
    private EditText idCardNumInput;//身份证号码
    private Button nextStepButton;//下一步按钮

    private LinearLayout authingLayout;//正在认证的布局
    private ImageView authStateImage;//认证状态显示的圆图片
    private TextView authStateText;//认证状态显示的文字
    private TextView authStateSubText;//认证状态显示的次级文字
    private TextView reAuthButton;//认证失败，重新认证按钮

    private LinearLayout authSucLayout;//认证成功的布局
    private TextView sucNameText;//认证成功时姓名的显示
    private TextView sucIdNumText;//认证成功时显示身份证的文字
    private TextView sucVehicleText;//认证成功时显示准驾类型的文字
    private TextView sucFirstDateText;//认证成功时显示初次领证日期的文字
    private TextView sucValidDateText;//认证成功时显示有效期限的文字
    private TextView sucActionButton;//认证成功交保证金或者立即用车按钮
    /**
     * Built on the first back press and reused after that; only its message changes with the auth
     * status.
     */
    private AlertDialog backDialog;//返回退出认证提示
    /**
     * Set up with this activity as listener, so its launchCamera callback below starts the driving
     * licence capture.
     */
    private CaptureSourceDialog sourceDialog = null;//拍摄驾驶证的时候系统界面还是自带界面
    /**
     * Set only in the submit success callback and never reset; in status 199 it decides whether
     * the deposit or use-car button appears at all, so a user who opens this screen already
     * verified sees neither.
     */
    private boolean authSubmitted = false;//实名认证是否提交成功

    /**
     * Null until the first user-info refresh reaches updateAuthView; onBackPressed reads it to
     * decide whether to ask before leaving.
     */
    private UserInfoEntity.Data.User.AuthLicense authLicense = null;
    /**
     * Created only when OCR returns both a number and a name; the text watchers write manual edits
     * into it, and every failed ID recognition sets it back to null.
     */
    private IDCardInfo idCardInfo = null;//身份证信息
    /**
     * Built by parseDriveCard; it is null before any scan and after a failed one, which keeps the
     * next button disabled.
     */
    private DriveCardInfo driveCardInfo = null;//驾驶证信息

    /**
     * One dialog shared by both OCR flows and the submit request; each show is guarded by
     * isShowing, so overlapping calls do not stack dialogs.
     */
    private LoadingDialog loadingDialog = null;

    /**
     * Looks up and wires the views; onCreate runs it before loadUserInfo and the OCR callbacks,
     * because those write to these fields without null checks.
     */
    private void initViews() {
        // Card previews keep a 14:5 width-to-height ratio after 45dp of side margins, in integer
        // pixels: on a 1080 px wide screen at density 3, 45dp is 135 px, so (1080 - 135) * 5 / 14
        // = 4725 / 14, which truncates to 337.
        int imageHeight = (ScreenUtils.getScreenWidth(this) - AppUtils.dpToPx(this, 45.0F)) * 5 / 14;

        //初始化导航栏的控件
        TextView tv_title = (TextView) findViewById(R.id.top_title_title);
        tv_title.setText("实名认证");
        TextView tv_rightText = (TextView) findViewById(R.id.top_title_right);
        tv_rightText.setText("联系客服");
        tv_rightText.setVisibility(View.VISIBLE);

        loadingDialog = new LoadingDialog(this);

        initLayout = (LinearLayout) findViewById(R.id.idauth_bg_init_img);
        stateImage = (ImageView) findViewById(R.id.idauth_state_img);
        stateText = (TextView) findViewById(R.id.idauth_state_text);
        idCardButton = (LinearLayout) findViewById(R.id.idauth_idcard_btn);
        idCardButton.setOnClickListener(this);
        idCardImage = (CornerImageView) findViewById(R.id.idauth_idcard_Img);
        ViewGroup.LayoutParams params = idCardImage.getLayoutParams();
        params.height = imageHeight;
        idCardImage.setLayoutParams(params);
        driveCardButton = (LinearLayout) findViewById(R.id.idauth_drivecard_btn);
        driveCardButton.setOnClickListener(this);
        driveCardImage = (CornerImageView) findViewById(R.id.idauth_drivecard_Img);
        // Changes the height on the existing params object, then sets the same object back so the
        // view picks up the new height.
        driveCardImage.getLayoutParams().height = imageHeight;
        driveCardImage.setLayoutParams(driveCardImage.getLayoutParams());
        realNameInput = (EditText) findViewById(R.id.idauth_et_realName);
        idCardNumInput = (EditText) findViewById(R.id.idauth_et_idcard_num);
        // Changes only how the digits are displayed; the text held by the EditText, and so what
        // the watcher and getText return, keeps any lowercase x.
        idCardNumInput.setTransformationMethod(new XReplacementMethod());
        nextStepButton = (Button) findViewById(R.id.idauth_et_nextstep_btn);
        nextStepButton.setOnClickListener(this);
        sourceDialog = new CaptureSourceDialog(this);
        sourceDialog.setListener(this);
        authingLayout = (LinearLayout) findViewById(R.id.idauth_bg_authing_img);
        authStateImage = (ImageView) findViewById(R.id.idauth_authstate_img);
        authStateText = (TextView) findViewById(R.id.idauth_authstate_text);
        authStateSubText = (TextView) findViewById(R.id.idauth_authstate_textsec);
        reAuthButton = (TextView) findViewById(R.id.idauth_again_authbtn);
        reAuthButton.setOnClickListener(this);
        authSucLayout = (LinearLayout) findViewById(R.id.idauth_bg_authSuc_img);
        sucNameText = (TextView) findViewById(R.id.idauth_state_suc_name);
        sucIdNumText = (TextView) findViewById(R.id.idauth_state_suc_idcardnum);
        sucVehicleText = (TextView) findViewById(R.id.idauth_state_suc_vehicle);
        sucFirstDateText = (TextView) findViewById(R.id.idauth_state_suc_firstDate);
        sucValidDateText = (TextView) findViewById(R.id.idauth_state_suc_ValiddDate);
        sucActionButton = (TextView) findViewById(R.id.idauth_state_suc_payOrUsecarbtn);

        // Manual corrections to the name go straight into idCardInfo, and from there into the
        // submitted request.
        realNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before any successful ID scan is dropped, because there is no idCardInfo
                // to hold it; the next button is not re-checked here, so launchAction compares the
                // numbers again before liveness.
                if (idCardInfo != null) {
                    idCardInfo.setName(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        idCardNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same write-through as the name field; editing the number can make it differ from
                // the licence number without disabling the next button, and the ACTION_LIVENESS
                // check catches that.
                if (idCardInfo != null) {
                    idCardInfo.setNum(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //根据认证状态，只让其中一种布局显示
    private void updateAuthView() {
        // When the user info has no AuthLicense (as with no user logged in), an empty one is used.
        // Its status is null, so none of the layouts are touched.
        if (AccountManager.getInstance().getUserInfo().getAuthLicense() != null) {
            authLicense = AccountManager.getInstance().getUserInfo().getAuthLicense();
        } else {
            authLicense = new UserInfoEntity.Data.User.AuthLicense();
        }
        if (authLicense.getStatus() != null) {
            switch (authLicense.getStatus()) {
                case 100://认证状态为初始化，显示初始化布局
                    initLayout.setVisibility(View.VISIBLE);
                    authingLayout.setVisibility(View.GONE);
                    authSucLayout.setVisibility(View.GONE);
                    break;
                case 101://认证状态为审核中，显示认证进度布局
                    initLayout.setVisibility(View.GONE);
                    authingLayout.setVisibility(View.VISIBLE);
                    authSucLayout.setVisibility(View.GONE);
                    authStateImage.setImageResource(R.mipmap.idauth_new_authing_img);
                    authStateText.setText("认证中");
                    // The server message is shown unchanged as the secondary line; the re-auth
                    // button stays hidden while review is pending.
                    authStateSubText.setText(authLicense.getMessage());
                    reAuthButton.setVisibility(View.GONE);
                    break;
                case 102://认证状态为审核失败，显示审核失败布局
                    initLayout.setVisibility(View.GONE);
                    authingLayout.setVisibility(View.VISIBLE);
                    authSucLayout.setVisibility(View.GONE);
                    authStateImage.setImageResource(R.mipmap.idauth_new_authfail_img);
                    authStateText.setText("认证失败");
                    authStateSubText.setText(authLicense.getMessage());
                    reAuthButton.setVisibility(View.VISIBLE);
                    break;
                case 199://认证状态为审核成功，显示审核成功布局
                    initLayout.setVisibility(View.GONE);
                    authingLayout.setVisibility(View.GONE);
                    authSucLayout.setVisibility(View.VISIBLE);
                    sucNameText.setText(authLicense.getName());
                    //身份证号码如果是18位，需要脱敏处理
                    if (authLicense.getIdNumber().length() == 18) {
                        StringBuffer result = new StringBuffer(authLicense.getIdNumber());
                        result.replace(4, 14, "**********");
                        sucIdNumText.setText(result.toString());
                    } else {
                        sucIdNumText.setText(authLicense.getIdNumber());
                    }
                    sucVehicleText.setText(authLicense.getDrivingType());
                    sucFirstDateText.setText(authLicense.getIssueDate());
                    sucValidDateText.setText(authLicense.getValidEndDate());
                    //实名认证成功需要交保证金，如果保证金缴纳过则显示立即用车，如果没有缴纳则显示缴纳保证金
                    if (authSubmitted) {
                        // Any deposit above zero counts as paid, so the button goes straight to
                        // car selection instead of the deposit screen.
                        if (AccountManager.getInstance().getUserInfo().getDepositDouble() > 0) {
                            sucActionButton.setText("立即用车");
                            sucActionButton.setVisibility(View.VISIBLE);
                            sucActionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //跳转到首页去显示选车界面
                                    Intent intent = new Intent(Act_Idauth_Scan.this, Act_Main.class);
                                    intent.putExtra("isAtOnceUsecar", true);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            sucActionButton.setText("缴纳保证金");
                            sucActionButton.setVisibility(View.VISIBLE);
                            sucActionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isFromIdauthJump", true);
                                    // Navigates by string key through JumpActControl, with a flag
                                    // telling the deposit screen it was opened from verification.
                                    JumpActControl.jumpActivity(Act_Idauth_Scan.this, "ActCarGuaranteeMoney", bundle);
                                }
                            });
                        }
                    } else {
                        sucActionButton.setVisibility(View.GONE);
                    }
                    break;
                default://无法判断当前状态，隐藏所有布局
                    initLayout.setVisibility(View.GONE);
                    authingLayout.setVisibility(View.GONE);
                    authSucLayout.setVisibility(View.GONE);
                    break;
            }
        }

    }

    /**
     * 获取用户认证信息
     */
    private void loadUserInfo() {
        // Refreshes the account from the server; the layout changes only in the success callback,
        // so on failure the previous layout (or the XML default on first load) stays and a toast
        // is shown.
        AccountManager.getInstance().updateUserInfo(this, new AccountManager.ActionAfterUpdateUserInfo() {
            @Override
            public void doIfAccountStatusCorrect() {
                //更新用户信息成功后更新布局显示
                updateAuthView();
            }

            @Override
            public void doFailure() {
                ToastUtils.show("获取用户信息失败");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews has to come before loadUserInfo because the refresh callback writes to the
        // views; initOcr starts fetching the token early so it may already be there when a scan
        // button is pressed.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_idauth);
        initViews();
        initOcr();
        loadUserInfo();//先更新用户信息，保持认证状态是最新状态
    }

    /**
     * Fetches an OCR access token asynchronously; success is only logged and errors are ignored,
     * so launchAction checks the token itself and calls this again when none is present.
     */
    private void initOcr() {
        //初始化OCR
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                Log.w("bbbbAccessToken", "AccessToken received");
            }

            @Override
            public void onError(OCRError error) {
            }
        }, this.getApplicationContext());
    }

    //设置下一步按钮是否可以点击
    private void updateNextButton() {
        // Both cards must be recognised before comparing. If each number is "A", idNum reaches 2
        // and the button turns on; "A" against "B" shows the mismatch toast; two empty strings
        // count 0 but are equal, so they fall to the last branch and stay disabled.
        if (idCardInfo == null || driveCardInfo == null) {
            nextStepButton.setEnabled(false);
            return;
        }
        int idNum = 0;
        if (!TextUtils.isEmpty(idCardInfo.getNum())) {
            idNum += 1;
        }
        if (!TextUtils.isEmpty(driveCardInfo.getNum())) {
            idNum += 1;
        }
        if (idNum == 2 && idCardInfo.getNum().equals(driveCardInfo.getNum())) {
            nextStepButton.setEnabled(true);
        } else if (!idCardInfo.getNum().equals(driveCardInfo.getNum())) {
            ToastUtils.show("身份证信息与驾驶证信息不符");
            nextStepButton.setEnabled(false);
        } else {
            nextStepButton.setEnabled(false);
        }
    }

    //解析驾驶证信息
    private void parseDriveCard(String driveCardSide) {
        // Expects JSON whose words_result object is keyed by the licence's printed field labels,
        // each holding an object with a words string; a missing key or a malformed value throws
        // JSONException, which is handled as a failed scan.
        Log.w("sssssss", "driveCardSide:" + driveCardSide);
        try {
            // Replaced before parsing starts, so the catch block must null it again rather than
            // leave a half-filled object that updateNextButton would accept.
            driveCardInfo = new DriveCardInfo();
            JSONObject driveCardSideJsonObject = new JSONObject(driveCardSide);
            JSONObject words_result = new JSONObject(driveCardSideJsonObject.getString("words_result"));

            JSONObject idNumObject = new JSONObject(words_result.getString("证号"));
            String num = idNumObject.getString("words");
            driveCardInfo.setNum(num);

            JSONObject nameObject = new JSONObject(words_result.getString("姓名"));
            String name = nameObject.getString("words");
            driveCardInfo.setName(name);

            JSONObject vehicleTypeObject = new JSONObject(words_result.getString("准驾车型"));
            String vType = vehicleTypeObject.getString("words");
            // An empty or over-10-character vehicle type is stored as an empty string: "C1" is
            // kept, a 12-character reading is blanked.
            if (TextUtils.isEmpty(vType) || vType.length() > 10) {
                vType = "";
            }
            driveCardInfo.setVehicle_type(vType);

            JSONObject issueDateObject = new JSONObject(words_result.getString("初次领证日期"));
            String issueDate = issueDateObject.getString("words");
            driveCardInfo.setIssueDate(issueDate);

            // Handles two result layouts: with a separate start-date label only the start is known
            // and the end is stored empty; otherwise the validity label gives the start and the
            // label "至" gives the end, and both must be present.
            if (words_result.has("有效起始日期")) {
                JSONObject startDateObject = new JSONObject(words_result.getString("有效起始日期"));
                String startDate = startDateObject.getString("words");
                driveCardInfo.setStart_date(startDate);
                driveCardInfo.setEnd_date("");
            } else {
                JSONObject startDateObject = new JSONObject(words_result.getString("有效期限"));
                String startDate = startDateObject.getString("words");
                JSONObject endDateObject = new JSONObject(words_result.getString("至"));
                String endDate = endDateObject.getString("words");
                driveCardInfo.setStart_date(startDate);
                driveCardInfo.setEnd_date(endDate);
            }

            updateNextButton();
        } catch (JSONException e) {
            e.printStackTrace();
            driveCardInfo = null;
            updateNextButton();
            ToastUtils.show("识别失败，请重试");
        }


    }


    //识别身份证
    private void recognizeIdCard(final String idCardSide, String path) {
        // Shows the shared loading dialog, sends the saved photo to the OCR SDK with direction
        // detection on, and copies the result into the input fields and idCardInfo.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        IDCardParams param = new IDCardParams();
        // idCardSide is passed through unchanged; onActivityResult only ever passes "front".
        param.setImageFile(new File(path));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(final IDCardResult result) {

                Log.w("kkkkkkk", result.getRiskType() + "-->" + result.getIdCardSide() + "-->" + result.getImageStatus() + "-->" + result.toString());
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Runs the view and field updates on the UI thread whichever thread the SDK calls
                // back on; the dialog is dismissed before this, outside the posted runnable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Word idNum = result.getIdNumber();
                        Word realName = result.getName();
                        // Accepts a result only when both the number and the name are non-empty;
                        // ethnicity, birthday and address are optional and left unset when the SDK
                        // returns none.
                        if (idNum != null && realName != null && !TextUtils.isEmpty(idNum.getWords()) && !TextUtils.isEmpty(realName.getWords())) {
                            idCardInfo = new IDCardInfo();
                            // idCardInfo exists before setText, so the text watchers already write
                            // these values into it; the explicit setters after each call store the
                            // same value again.
                            idCardNumInput.setText(idNum.getWords());
                            idCardInfo.setNum(idNum.getWords());
                            realNameInput.setText(realName.getWords());
                            idCardInfo.setName(realName.getWords());
                            if (result.getEthnic() != null) {
                                idCardInfo.setNationality(result.getEthnic().getWords());
                            }
                            if (result.getBirthday() != null) {
                                idCardInfo.setBirth(result.getBirthday().getWords());
                            }
                            if (result.getAddress() != null) {
                                idCardInfo.setAddress(result.getAddress().getWords());
                            }
                        } else {
                            // Clearing the fields fires the watchers while the previous idCardInfo
                            // is still set, blanking its fields before it is replaced by null.
                            idCardNumInput.setText("");
                            realNameInput.setText("");
                            idCardInfo = null;
                            ToastUtils.show("识别失败，请重试");
                        }
                        updateNextButton();
                    }
                });
            }

            @Override
            public void onError(final OCRError error) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        idCardNumInput.setText("");
                        realNameInput.setText("");
                        idCardInfo = null;
                        updateNextButton();
                        // Two specific SDK error codes get their own network and server messages;
                        // every other error shows the generic retry toast.
                        if (error.getErrorCode() == 283504) {
                            ToastUtils.show("网络请求失败，请检查网络");
                        } else if (error.getErrorCode() == 283505) {
                            ToastUtils.show("服务器返回数据异常");
                        } else {
                            ToastUtils.show("识别失败，请重试");
                        }
                    }
                });
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo is read from the fixed ID card file that launchAction told the camera to
        // write, not from the returned intent; data only has to be non-null.
        if (requestCode == REQUEST_ID_CARD_FRONT && resultCode == RESULT_OK && data != null) {
            String filePath = FileUtils.getIdCardFile(getApplicationContext()).getAbsolutePath();
            if (!TextUtils.isEmpty(filePath)) {
                idCardImage.setImageBitmap(BitmapFactory.decodeFile(filePath));
                recognizeIdCard("front", filePath);
            }
        }
        // Unlike the ID branch this does not check data, since the image again comes from the
        // fixed licence file that launchCamera named.
        if (requestCode == REQUEST_DRIVE_CARD && resultCode == RESULT_OK) {
            String filePath = FileUtils.getDriveCardFile(getApplicationContext()).getAbsolutePath();
            if (!TextUtils.isEmpty(filePath)) {

                driveCardImage.setImageBitmap(BitmapFactory.decodeFile(filePath));
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                // Recognition goes through DriveCardOcr, which returns raw JSON text; parsing
                // happens on the UI thread in parseDriveCard.
                DriveCardOcr.recognizeDriveCard(this, filePath, new DriveCardOcr.DriveCardOcrListener() {
                    @Override
                    public void onResult(final String result) {
                        Log.w("kkkkkkkkk", "result:" + result);
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty response is treated like a failed parse: the licence is
                                // cleared and the retry toast is shown.
                                if (!TextUtils.isEmpty(result)) {
                                    parseDriveCard(result);
                                } else {
                                    driveCardInfo = null;
                                    updateNextButton();
                                    ToastUtils.show("识别失败，请重试");
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final OCRError error) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                driveCardInfo = null;
                                updateNextButton();
                                if (error.getErrorCode() == 283504) {
                                    ToastUtils.show("网络请求失败，请检查网络");
                                } else if (error.getErrorCode() == 283505) {
                                    ToastUtils.show("服务器返回数据异常");
                                } else {
                                    ToastUtils.show("识别失败，请重试");
                                }
                            }
                        });
                    }
                });
            }
        }
        // Acts on any result code as long as data comes back; the liveness screen's best-image
        // path is the only value used, and submission starts at once.
        if (requestCode == REQUEST_LIVENESS && data != null) {
            String imagePath = data.getStringExtra("bestimage_path");
            if (TextUtils.isEmpty(imagePath)) {
                ToastUtils.show("离线活体图片没找到");
            } else {
                submitAuth(imagePath);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // All three capture actions go through the camera permission check; only the re-auth
        // button acts directly.
        switch (view.getId()) {
            case R.id.idauth_idcard_btn:
                checkPermissionAndLaunch(ACTION_ID_CARD);
                break;
            case R.id.idauth_drivecard_btn:
                checkPermissionAndLaunch(ACTION_DRIVE_CARD);
                break;
            case R.id.idauth_again_authbtn:
                // Changes only the local layout back to the scan form; authLicense still holds the
                // failed status, so a back press still asks for confirmation, and earlier scan
                // results are kept.
                initLayout.setVisibility(View.VISIBLE);
                authingLayout.setVisibility(View.GONE);
                authSucLayout.setVisibility(View.GONE);
                break;
            case R.id.idauth_et_nextstep_btn:
                checkPermissionAndLaunch(ACTION_LIVENESS);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the two fixed card photos and the liveness image as Base64 and posts them with the
     * recognised fields in one request; it relies on idCardInfo and driveCardInfo being non-null,
     * which the liveness gate in launchAction ensures.
     */
    private void submitAuth(String livenessFilePath) {

        String idCardFileBase64 = FileUtils.fileToBase64(FileUtils.getIdCardFile(getApplicationContext()));
        String driveCardFileBase64 = FileUtils.fileToBase64(FileUtils.getDriveCardFile(getApplicationContext()));
        String livenessFileBase64 = FileUtils.fileToBase64(new File(livenessFilePath));
        // If any of the three images cannot be read, nothing is sent and the user is asked to
        // start over.
        if (TextUtils.isEmpty(idCardFileBase64) || TextUtils.isEmpty(driveCardFileBase64) || TextUtils.isEmpty(livenessFileBase64)) {
            ToastUtils.show("认证失败，请重新认证");
        } else {
            // Built by string concatenation between braces with commas, so for the body to be one
            // JSON object each ...ResultJson call must return a bare key-value fragment without
            // its own braces.
            final String requestBody = "{" + idCardInfo.getIdCardResultJson() + "," + driveCardInfo.getDriveCardResultJson() + ",\"idCardImage\":\"" + idCardFileBase64 + "\",\"drivliceImage\":\"" + driveCardFileBase64 + "\",\"liveImage\":\"" + livenessFileBase64 + "\"}";

            Log.w("kkkkkk", idCardInfo.getIdCardResultJson() + "\n" + driveCardInfo.getDriveCardResultJson());

            HashMap<String, String> paramUrlMap = new HashMap<>();
            // The user id goes in the URL parameter map, while the whole JSON body travels as a
            // single requestBody form value.
            paramUrlMap.put("userId", AccountManager.getInstance().getUserId());
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("requestBody", requestBody);

            HttpRequestManager.postRequest(null, "https://app.service.example/account/thirdPartyAuthCheck", paramUrlMap, null, null, 0, paramMap, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
                @Override
                public Dialog getDialog() {
                    return loadingDialog;
                }

                @Override
                public void doFailure(int reason, String errorCode, String errorMsg) {
                    ToastUtils.show(errorMsg);
                }

                @Override
                public void doSuccess(BaseEntity mBaseEntity) {
                    // The flag is set before the refresh so that updateAuthView, once the new
                    // status arrives, shows the deposit or use-car button.
                    authSubmitted = true;
                    loadUserInfo();
                    ToastUtils.show(mBaseEntity.getErrorMessage());
                }
            });
        }
    }

    public void onTitleRightClick(View view) {
        AppUtils.contactService(this);
    }

    private AlertDialog createBackDialog() {
        // Not cancelable, so it closes only through its buttons: "continue" has no listener and
        // just dismisses, "give up" finishes the activity.
        return new AlertDialog.Builder(this).setCancelable(false).setPositiveButton("继续认证", null)
                .setNegativeButton("放弃认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).create();
    }

    //点击返回键时触发
    @Override
    public void onBackPressed() {
        if (backDialog == null) {
            backDialog = createBackDialog();
        }
        //实名认证失败和没有实名认证，都要弹框提示是否退出认证
        int status = -1;
        // Defaults to -1 when no status is known, which falls through to a normal back. Only
        // status 100 (not started) and 102 (failed) ask for confirmation.
        if (authLicense != null && authLicense.getStatus() != null) {
            status = authLicense.getStatus();
        }
        if (status == 100) {
            backDialog.setMessage("您还没有进行实名认证，确定放弃认证吗？");
            if (!backDialog.isShowing()) {
                backDialog.show();
            }
        } else if (status == 102) {
            backDialog.setMessage("当前认证状态未通过，确定放弃认证吗？");
            if (!backDialog.isShowing()) {
                backDialog.show();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void onTitleViewClick(View view) {
        // The title bar back action goes through the same confirmation as the hardware back key.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Releases the OCR SDK when the screen closes; any exception is only printed so
            // destruction still completes.
            OCR.getInstance(this).release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from CaptureSourceDialog when the in-app camera is chosen; it writes to the fixed
     * licence file with the general content type and, unlike the ID capture, passes no native
     * license options.
     */
    @Override
    public void launchCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtils.getDriveCardFile(getApplication()).getAbsolutePath());
        intent.putExtra("contentType",
                "general");
        startActivityForResult(intent, REQUEST_DRIVE_CARD);
    }

    private void launchAction(int action) {
        switch (action) {
            case ACTION_ID_CARD:
                // Without a non-empty access token the camera is not opened; token fetching is
                // started again and the user is told to retry.
                AccessToken token = OCR.getInstance(this).getAccessToken();
                if (token != null && !TextUtils.isEmpty(token.getAccessToken())) {
                    Intent intent = new Intent(this, CameraActivity.class);
                    intent.putExtra("outputFilePath",
                            FileUtils.getIdCardFile(getApplication()).getAbsolutePath());
                    intent.putExtra("contentType",
                            "IDCardFront");
                    // Only the ID capture passes the SDK license and enables the native option.
                    intent.putExtra("nativeToken", OCR.getInstance(this).getLicense());
                    intent.putExtra("nativeEnable", true);
                    startActivityForResult(intent, REQUEST_ID_CARD_FRONT);
                } else {
                    initOcr();
                    ToastUtils.show("OCR正在初始化，请稍候重试");
                }
                break;
            case ACTION_DRIVE_CARD:

                AccessToken token1 = OCR.getInstance(this).getAccessToken();
                if (token1 != null && !TextUtils.isEmpty(token1.getAccessToken())) {
                    sourceDialog.show();
                } else {
                    initOcr();
                    ToastUtils.show("OCR正在初始化，请稍候重试");
                }
                break;
            case ACTION_LIVENESS:
                // Checks the number match again here because edits in the inputs after recognition
                // can change idCardInfo without updating the next button.
                if (idCardInfo != null && driveCardInfo != null && idCardInfo.getNum().equals(driveCardInfo.getNum())) {
                    startActivityForResult(new Intent(this, OfflineFaceLivenessActivity.class), REQUEST_LIVENESS);
                } else {
                    ToastUtils.show("身份证信息与驾驶证信息不符");
                }
                break;
            default:
                break;
        }
    }

    private void showPermissionDenied(final int action) {

        // Also used when permission is granted but AppUtils reports the camera as unavailable, so
        // the settings prompt appears in both cases.
        new AlertDialog.Builder(this).setCancelable(false)
                .setTitle("权限申请失败")
                .setMessage("未取得您的相机使用权限，请您到设置页面手动授权。")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        openAppSettings(action);
                    }
                }).setNegativeButton("暂不", null)
                .create().show();
    }

    private void checkPermissionAndLaunch(final int action) {

        // Checks the whole camera permission group; when it is already granted the camera check
        // and launch happen right away.
        final boolean hasPermission = AndPermission.hasPermissions(this, Permission.Group.CAMERA);
        if (hasPermission) {
            if (AppUtils.isCameraAvailable()) {
                launchAction(action);
            } else {
                showPermissionDenied(action);
            }
        } else {
            // Asks at runtime; on grant it repeats the camera availability check before launching,
            // on denial it shows the settings prompt only when the permission is permanently
            // denied, otherwise nothing happens.
            AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.CAMERA)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            onGranted(data);
                        }

                        public void onGranted(List<String> permissions) {

                            if (AppUtils.isCameraAvailable()) {
                                launchAction(action);
                            } else {
                                showPermissionDenied(action);
                            }

                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            onDenied(data);
                        }

                        public void onDenied(List<String> permissions) {
                            if (AndPermission.hasAlwaysDeniedPermission(Act_Idauth_Scan.this, permissions)) {
                                showPermissionDenied(action);
                            }
                        }
                    }).start();
        }

    }

    private void openAppSettings(final int action) {

        // Opens the system settings page for the app and, on return, runs the permission check
        // again with the same action; posting through a new Handler on the current thread's looper
        // makes the re-check run after the comeback callback has returned.
        AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        //从设置页面返回后重新检查权限
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                checkPermissionAndLaunch(action);
                            }
                        });
                    }
                }).start();
    }

    //身份证号输入中的小写x显示为大写X
    public class XReplacementMethod extends ReplacementTransformationMethod {

        /**
         * Replaces each lowercase x with an uppercase X one for one;
         * ReplacementTransformationMethod needs both arrays to have the same length.
         */
        @Override
        protected char[] getOriginal() {
            char[] aa = {'x'};
            return aa;
        }

        @Override
        protected char[] getReplacement() {
            char[] cc = {'X'};
            return cc;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: onResume and onPause here are paired so each visit to this screen
        // is counted as one session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
