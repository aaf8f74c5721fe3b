/*
 * Lets the user photograph a car's condition when picking it up or returning it for an order, then
 * uploads the photos. The order id and pickup/return type arrive as intent extras and decide how
 * many photo slots the grid offers. Each add or edit tap in the grid checks camera and storage
 * permissions, then opens the camera screen with a request code that encodes the slot.
 * onActivityResult re-saves the returned image and puts it in the adapter, while picCount and its
 * "count/max" label are kept in step by hand. Submitting needs at least one non-empty path, and
 * prefixed temp photos are deleted when the screen is destroyed.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.PicGridAdapter;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.MyGridView;
import com.norbenor.carrental.utils.FileUtils;
import com.norbenor.carrental.utils.ToastUtils;
import com.norbenor.carrental.utils.AccountManager;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Photo-capture screen for one order; it expects the extras "carConditionState" (TYPE_PICKUP or
 * TYPE_RETURN) and a non-empty "orderId".
 */
public class Act_CarConditionReport extends BaseActivity implements View.OnClickListener {
    /**
     * 类型：取车
     */
    public static final int TYPE_PICKUP = 1;
    /**
     * 类型：还车
     */
    public static final int TYPE_RETURN = 2;

    /**
     * 提车或还车的标志
     */
    private int conditionState = 0;
    /**
     * 拍照张数
     */
    private TextView picCountText;
    /**
     * 照片网格布局
     */
    private MyGridView picGridView;
    /**
     * 跳过按钮
     */
    private TextView jumpOverButton;
    /**
     * 提交按钮
     */
    private TextView submitButton;

    /**
     * Set in initViews: 5 slots for a return, 3 for any other state; this value also limits which
     * edit indexes onActivityResult accepts.
     */
    private int maxPicCount = 0;
    /**
     * Camera request codes are this base plus a slot code: 2000 means add a photo, and 2001 and up
     * mean replace slot (code - 2001), so 2003 edits slot 2.
     */
    private final int requestCodeBase = 2000;
    private PicGridAdapter picAdapter = null;
    /**
     * Kept apart from the adapter's list; it goes up on a successful add or on filling an empty
     * slot, and down on remove, and the label always shows it as "picCount/maxPicCount".
     */
    private int picCount = 0;
    private String orderId = "";
    private LoadingDialog loadingDialog = null;

    /**
     * Must run after onCreate has read conditionState, because the slot count and the adapter's
     * type both come from it.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        picCountText = (TextView) findViewById(R.id.carCondition_picNumAndTotalNum);
        picGridView = (MyGridView) findViewById(R.id.carCondition_picGridView);
        jumpOverButton = (TextView) findViewById(R.id.carCondition_jumpOverBtn);
        jumpOverButton.setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.carCondition_submitBtn);
        submitButton.setOnClickListener(this);

        if (conditionState == TYPE_RETURN) {
            maxPicCount = 5;
        } else {
            maxPicCount = 3;
        }
        picAdapter = new PicGridAdapter(this, maxPicCount, conditionState);
        picGridView.setAdapter(picAdapter);
        // Edit passes position + 1 so that code 0, and with it request code 2000, stays reserved
        // for adding; position 0 becomes request code 2001.
        picAdapter.setEditPicListener(new PicGridAdapter.EditPicListener() {
            @Override
            public void onEditPic(int position) {
                //修改
                openCameraWithPermission(position + 1);
            }
        });
        picAdapter.setAddPicListener(new PicGridAdapter.AddPicListener() {
            @Override
            public void onAddPic() {
                //添加
                openCameraWithPermission(0);
            }
        });
        // The count only drops when the position falls inside a non-empty path list, so a stray
        // callback cannot push the label below the real number.
        picAdapter.setRemovePicListener(new PicGridAdapter.RemovePicListener() {
            @Override
            public void onRemovePic(int position) {
                //删除
                List<String> paths = picAdapter.getPicList();
                if (paths.size() > 0 && position < paths.size()) {
                    picCount--;
                    picCountText.setText(picCount + "/" + maxPicCount);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carconditionreport);
        Log.w("ceshicamera", "Act_CarConditionReport=>onCreate");
        if (getIntent() != null && getIntent().getExtras() != null) {
            conditionState = getIntent().getIntExtra("carConditionState", 0);
            orderId = getIntent().getExtras().getString("orderId", "");
        }

        // && binds tighter than ||, so the dialog shows when the type is neither known value, or
        // when the order id is empty.
        if (conditionState != TYPE_PICKUP && conditionState != TYPE_RETURN || TextUtils.isEmpty(orderId)) {
            // The dialog cannot be cancelled, so its button is the only way out, and that button
            // finishes the activity.
            new AlertDialog.Builder(this).setCancelable(false).setMessage("获取信息失败，请重试").setPositiveButton("知道了",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();
        }
        // Runs even when the error dialog is showing; with an unknown type the grid falls back to
        // 3 slots.
        initViews();
    }

    /**
     * 提交照片
     */
    private void uploadPics(List<String> picPaths) {
        // Form fields for the upload; reportType is "2" for a return and "1" otherwise, matching
        // TYPE_RETURN and TYPE_PICKUP.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("orderId", orderId);
        if (conditionState == TYPE_RETURN) {
            params.put("reportType", "2");
        } else {
            params.put("reportType", "1");
        }

        // File keys follow list position, not upload order, so empty or missing entries leave
        // gaps: paths [a, "", c] produce only pic1 and pic3.
        HashMap<String, File> files = new HashMap<>();
        for (int i = 0; i < picPaths.size(); i++) {
            if (!TextUtils.isEmpty(picPaths.get(i))) {
                try {
                    File file = new File(picPaths.get(i));
                    if (file.exists()) {
                        files.put("pic" + (i + 1), file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The loading dialog from getDialog is handed to the request; failure only shows the user
        // message and stays on the screen, while success shows the server message and closes the
        // screen.
        HttpRequestManager.postRequest("https://app.carshare.example/carPic/report", params, files, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String userMsg) {
                ToastUtils.show(userMsg);
            }

            @Override
            public void doSuccess(BaseEntity response) {
                ToastUtils.show(response.getErrorMessage());
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Skip closes the screen without uploading, and since onDestroy runs afterwards it also
        // clears the temp photos.
        switch (v.getId()) {
            case R.id.carCondition_jumpOverBtn:
                //跳过
                finish();
                break;
            case R.id.carCondition_submitBtn:
                //提交
                if (!TextUtils.isEmpty(orderId)) {
                    List<String> picPaths = picAdapter.getPicList();
                    if (picPaths != null && picPaths.size() > 0) {
                        // The list may hold empty strings for slots that were emptied, so at least
                        // one real path is required before uploading.
                        boolean havePath = false;
                        for (int i = 0; i < picPaths.size(); i++) {
                            if (!TextUtils.isEmpty(picPaths.get(i))) {
                                havePath = true;
                                break;
                            }
                        }
                        if (havePath) {
                            uploadPics(picPaths);
                        } else {
                            ToastUtils.show("至少拍摄1张车况照片");
                        }
                    } else {
                        ToastUtils.show("至少拍摄1张车况照片");
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less camera results are ignored; the camera screen returns the image
        // path in the "takeImgFilePath" extra.
        if (resultCode == RESULT_OK && data != null) {
            String picTempPath = data.getStringExtra("takeImgFilePath");
            if (requestCode == requestCodeBase) {
                //添加照片
                if (!TextUtils.isEmpty(picTempPath)) {
                    // The image is decoded and written back through FileUtils.saveBitmap; an empty
                    // returned path counts as failure, and then the slot and the count are left
                    // unchanged.
                    Bitmap pickupSourceBmp = BitmapFactory.decodeFile(picTempPath);
                    String picPath = FileUtils.saveBitmap(pickupSourceBmp, picTempPath);
                    if (!TextUtils.isEmpty(picPath)) {
                        picAdapter.addPaths(Collections.singletonList(picPath));
                        picCount++;
                        picCountText.setText(picCount + "/" + maxPicCount);
                    }
                }
            } else {
                //修改照片
                int index = requestCode - requestCodeBase - 1;
                // Recovers the slot from the request code: 2003 - 2000 - 1 = 2, and only indexes 0
                // to maxPicCount - 1 are accepted.
                if (index >= 0 && index < maxPicCount) {
                    if (!TextUtils.isEmpty(picTempPath)) {
                        Bitmap pickupSourceBmp = BitmapFactory.decodeFile(picTempPath);
                        String picPath = FileUtils.saveBitmap(pickupSourceBmp, picTempPath);
                        if (!TextUtils.isEmpty(picPath)) {
                            if (index >= 0 && index < maxPicCount) {
                                //上一张照片丢失的
                                List<String> picPaths = picAdapter.getPicList();
                                // An empty slot was not counted yet, so filling it adds one;
                                // replacing a slot that already held a photo keeps the count.
                                if (TextUtils.isEmpty(picPaths.get(index))) {
                                    picCount++;
                                    picCountText.setText(picCount + "/" + maxPicCount);
                                }
                            }
                            // Replaces the slot's path after the count check, so the check still
                            // sees the old value.
                            picAdapter.setPicPath(picPath, index);
                        }
                    }
                }
            }
        }
    }

    //打开相机
    private void startCamera(int index) {
        // The slot code goes both in the extra and in the request code, so onActivityResult can
        // tell add from edit.
        Intent intent = new Intent(this, Act_CarConditionCamera.class);
        intent.putExtra("carProfileImgIndex", index);
        startActivityForResult(intent, index + requestCodeBase);
    }

    /**
     * 显示权限未获取的提示对话框
     *
     * @param permissions 未获取的权限
     */
    private void showPermissionDeniedDialog(List<String> permissions) {
        // Turns the permission ids into readable names and joins them with "、" for the message.
        String permissionNames = TextUtils.join("、", Permission.transformText(this, permissions));
        AlertDialog.Builder permissionDeniedDialog = new AlertDialog.Builder(Act_CarConditionReport.this)
                .setCancelable(false)
                .setTitle("权限申请失败")
                .setMessage("未取得您的" + permissionNames + "使用权限，请您到设置页面手动授权。");
        // "去设置" opens the app's permission settings through AndPermission; "暂不" only closes the
        // dialog.
        permissionDeniedDialog.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //前往设置开启权限
                AndPermission.with(Act_CarConditionReport.this)
                        .runtime()
                        .setting()
                        .start();
            }
        }).setNegativeButton("暂不", null).create().show();
    }

    //带有权限验证的打开相机
    private void openCameraWithPermission(final int requestCode) {
        // Already granted: below API 26 storage is also checked through
        // AppUtils.hasStoragePermission before the camera opens.
        if (AndPermission.hasPermissions(Act_CarConditionReport.this, Permission.Group.CAMERA, Permission.Group.STORAGE)) {
            //已授权
            if (Build.VERSION.SDK_INT < 26) {
                //低于8.0时另外检查存储是否可写
                if (AppUtils.hasStoragePermission()) {
                    startCamera(requestCode);
                } else {
                    showPermissionDeniedDialog(Arrays.asList(Permission.Group.STORAGE));
                }
            } else {
                startCamera(requestCode);
            }
        } else {
            // Not yet granted: asks for camera and storage at runtime; on grant it follows the
            // same API-level check as above.
            AndPermission.with(Act_CarConditionReport.this)
                    .runtime()
                    .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            //已全部同意
                            if (Build.VERSION.SDK_INT < 26) {
                                //低于8.0时另外检查存储是否可写
                                if (AppUtils.hasStoragePermission()) {
                                    startCamera(requestCode);
                                } else {
                                    // Here the dialog lists the permissions that were just
                                    // granted, since the storage check failed after the grant.
                                    showPermissionDeniedDialog(permissions);
                                }
                            } else {
                                startCamera(requestCode);
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // A plain denial does nothing; the settings dialog appears only for a
                            // permanent "don't ask again" denial.
                            if (AndPermission.hasAlwaysDeniedPermission(Act_CarConditionReport.this, permissions)) {
                                //用户选择了不再提醒
                                showPermissionDeniedDialog(permissions);
                            }
                        }
                    })
                    .start();
        }
    }

    //清空拍摄的照片（根据前缀删除）
    public void deleteTempPhotos() {
        // Looks in the "LjCarPic" folder on external storage when it is mounted, and in the system
        // data directory otherwise.
        File photoDir = null;
        if (AppUtils.isExternalStorageMounted()) {
            photoDir = new File(Environment.getExternalStorageDirectory(), "/LjCarPic/");
        } else {
            photoDir = Environment.getDataDirectory();
        }
        if (photoDir.exists() && photoDir.isDirectory()) {
            // Only names starting with "LJCar_" are listed; each delete result is ignored, and a
            // null listing is skipped.
            String[] photoNames = photoDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    //以LJCar_开头的临时图片
                    return name.startsWith("LJCar_");
                }
            });
            if (photoNames != null) {
                for (String photoName : photoNames) {
                    File file = new File(photoDir, photoName);
                    file.delete();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause for the analytics agent's per-screen session tracking.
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
        // Runs on every destroy, including after a successful upload, so the captured photos do
        // not outlive the screen.
        deleteTempPhotos();
    }
}
