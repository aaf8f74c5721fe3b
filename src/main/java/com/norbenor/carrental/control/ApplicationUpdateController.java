/*
 * Checks with the server whether a newer build exists, then drives the update dialog, the download
 * and the install. ckeckUpdate posts the current versionCode and branches on the returned
 * updateType. Type 1 prompts when AccountManager.isUpadateVersion accepts scn. Type 2 prompts once
 * the current time passes a stored time. Type 3 always prompts, and cancelling it finishes the
 * current activity. When a successful check shows no dialog, the registered ActionUpdate gets
 * dontNeedUpdate; a failed check only shows a toast. Confirming calls update, which downloads the
 * package to external storage, shows progress in a notification, and opens the installer only when
 * the file's package name and signatures match the installed app.
 */
package com.norbenor.carrental.control;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.norbenor.carrental.NorbeNorShareApplication;
import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.UpdateAppEntity;
import com.norbenor.carrental.network.DownloadNetworkCallback;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.dialog.UpdateDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.AppUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * @描述 应用程序更新控制类
 */
public class ApplicationUpdateController {
    /**
     * Created on the first getInstance call and then held in this static field for the life of the
     * process.
     */
    private static ApplicationUpdateController mInstance;
    /**
     * Receives dontNeedUpdate. It is called without a null check, so setUpdateAction must run
     * before ckeckUpdate.
     */
    private ActionUpdate mAction;

    public interface ActionUpdate{

        void dontNeedUpdate();
    }

    /**
     * 应用程序更新：获取实例化
     */
    public static ApplicationUpdateController getInstance() {
        if (mInstance == null) {
            mInstance = new ApplicationUpdateController();
        }

        return mInstance;
    }

    /**
     * Returns this so calls can chain, as in getInstance().setUpdateAction(a).ckeckUpdate().
     */
    public ApplicationUpdateController setUpdateAction(ActionUpdate action){
        this.mAction=action;
        return this;
    }

    /**
     * 获取当前应用程序的版本号
     */
    private int getVersionCode(Context context) {
        // Stays 0 when the package lookup fails, so the check then sends buildVersion "0".
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Accepts the downloaded archive only if all of these hold: it parses, it declares this app's
     * package name, it carries at least one signature, and its signature set equals the installed
     * app's set. Comparing HashSets ignores order and duplicates. If the installed package cannot
     * be found, the method returns false.
     */
    private boolean isSignedLikeThisApp(File file) {
        Context context = NorbeNorShareApplication.getInstance();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Example: an archive with the right package name but signed with a different key
            // gives unequal sets and false, so update deletes the file.
            return archive != null && context.getPackageName().equals(archive.packageName)
                    && archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Launches the system handler for the package archive type from the application context, which
     * is why FLAG_ACTIVITY_NEW_TASK is added.
     */
    private void openFile(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        NorbeNorShareApplication.getInstance().startActivity(intent);
    }

    /**
     * 检查更新
     */
    public void ckeckUpdate() {
        HashMap<String, String> params = new HashMap<>();
        // appType is fixed here. buildVersion carries the current versionCode.
        params.put("appType", "2");
        params.put("buildVersion", String.valueOf(getVersionCode(NorbeNorShareApplication.getInstance())));

        HttpRequestManager.postRequest("http://203.0.113.10/app/check", params, new NetWorkCallBack<UpdateAppEntity>(UpdateAppEntity.class) {

            @Override
            public Dialog getDialog() {
                // No progress dialog is attached to this request.
                return null;
            }

            @Override
            public void doFailure(int reason, String errorcode, String message) {
                Log.w("bbbbUpdatecontroller","failed,"+errorcode+","+message);
                // A failed check only shows a toast. ActionUpdate is not notified, so a caller
                // waiting for dontNeedUpdate gets no callback.
                Toast.makeText(NorbeNorShareApplication.getCurrentActivity(),"升级查询失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(UpdateAppEntity result) {
                Log.w("bbbbUpdatecontroller","success");
                final UpdateAppEntity.Data.AppInfo appInfo = result.getData().getApp();
                if (result.getData().getIsUpdate()) {
                    // updateType decides how the user is prompted. Any value other than 1, 2 or 3
                    // falls to the default and is handled like no update.
                    switch (appInfo.getUpdateType()) {
                        case 1:
                            // AccountManager decides from scn whether to prompt. Cancelling passes
                            // scn to storeCommonUpdateVersion and lets the caller continue.
                            if (AccountManager.getInstance().isUpadateVersion(appInfo.getScn())) {
                                final UpdateDialog updateDialog = new UpdateDialog(NorbeNorShareApplication.getCurrentActivity());
                                updateDialog.setOnDialogListener(new UpdateDialog.OnDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Confirming starts the download from a fixed address,
                                        // then finishes the current activity.
                                        ApplicationUpdateController.getInstance().update("http://update.example/download/carrental.apk");
                                        NorbeNorShareApplication.getCurrentActivity().finish();
                                    }

                                    @Override
                                    public void onCanceled() {
                                        AccountManager.getInstance().storeCommonUpdateVersion(appInfo.getScn());
                                        mAction.dontNeedUpdate();
                                    }
                                });
                                updateDialog.setData(result);
                                updateDialog.show();

                            }
                            else {
                                mAction.dontNeedUpdate();
                            }

                            break;
                        case 2:
                            // Compares the current time in milliseconds with the value from
                            // getImportantDifference. Only a strictly later current time shows the
                            // dialog.
                            long nowtime = System.currentTimeMillis();

                            long oldtime = AccountManager.getInstance().getImportantDifference();
                            if (nowtime>oldtime){
                                final UpdateDialog updateDialog = new UpdateDialog(NorbeNorShareApplication.getCurrentActivity());
                                updateDialog.setOnDialogListener(new UpdateDialog.OnDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        ApplicationUpdateController.getInstance().update("http://update.example/download/carrental.apk");
                                        NorbeNorShareApplication.getCurrentActivity().finish();
                                    }

                                    @Override
                                    public void onCanceled() {
                                        // Cancelling records the cancel time together with
                                        // interVals and intervalUnit, and only then lets the
                                        // caller continue.
                                        AccountManager.getInstance().storeImportantLasttime(System.currentTimeMillis());
                                        AccountManager.getInstance().storeImportantUpdateInfo(appInfo.getInterVals(),appInfo.getIntervalUnit());
                                        mAction.dontNeedUpdate();
                                    }
                                });
                                updateDialog.setData(result);
                                updateDialog.show();

                            }
                            else {
                                mAction.dontNeedUpdate();
                            }
                            break;
                        case 3:
                            // Shown on every check of this type. Cancelling finishes the current
                            // activity instead of calling dontNeedUpdate.
                            final UpdateDialog updateDialog = new UpdateDialog(NorbeNorShareApplication.getCurrentActivity());
                            updateDialog.setOnDialogListener(new UpdateDialog.OnDialogListener() {
                                @Override
                                public void onConfirm() {
                                    ApplicationUpdateController.getInstance().update("http://update.example/download/carrental.apk");
                                    NorbeNorShareApplication.getCurrentActivity().finish();
                                }

                                @Override
                                public void onCanceled() {
                                    NorbeNorShareApplication.getCurrentActivity().finish();
                                }
                            });
                            updateDialog.setData(result);
                            updateDialog.show();
                            break;
                        default:
                            mAction.dontNeedUpdate();
                            break;
                    }

                }
                else {
                    mAction.dontNeedUpdate();
                }
            }
        });
    }

    /**
     * Does nothing, with no callback, when url is empty or AppUtils.isExternalStorageMounted
     * returns false.
     */
    public void update(String url){
        if (!TextUtils.isEmpty(url)&& AppUtils.isExternalStorageMounted()){

            Log.w("nnnnnxiazailujin", Environment.getExternalStorageDirectory().getPath());
            // Writes to a fixed file name at the root of external storage.
            HttpRequestManager.download(url, Environment.getExternalStorageDirectory().getPath() + "/laijiacar.apk", new DownloadNetworkCallback() {
                @Override
                public void doFailed() {
                    Log.w("nnnnnonFailed", "下载失败");
                    NotificationManager manager = (NotificationManager) NorbeNorShareApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                    // Id 2 is the progress notification that doLoading posts. It is removed on
                    // failure as well as on success.
                    manager.cancel(2);
                }

                @Override
                public void doSuccess(File result) {
                    Log.w("nnnnnonSuccess", "下载成功");
                    NotificationManager manager = (NotificationManager) NorbeNorShareApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(2);
                    // Installs only a file that passes isSignedLikeThisApp. A file that fails the
                    // check is deleted, and a null result does nothing.
                    if (result != null && isSignedLikeThisApp(result)) {
                        openFile(result);
                    } else if (result != null) {
                        result.delete();
                    }
                }

                @Override
                public void doLoading(long total, long current, boolean isDownloading) {
                    Log.w("nnnnnonLoading", "正在下载");

                    // A new notification is built on every progress callback and posted under the
                    // same id 2, so it replaces the previous one instead of stacking.
                    Notification notification = new Notification.Builder(NorbeNorShareApplication.getInstance())
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setAutoCancel(false)
                            .setOngoing(true)
                            .getNotification();

                    // The custom layout supplies the icon, progress bar and text that this
                    // notification shows.
                    notification.contentView = new RemoteViews(NorbeNorShareApplication.getInstance().getPackageName(), R.layout.notification_progressbar);
                    notification.contentView.setImageViewResource(R.id.iv_notification, R.mipmap.xt_mylogo);

                    // Percent done, truncated toward zero: 512 of 2048 bytes gives 25. Multiplying
                    // by 100 before dividing keeps the precision that integer division would
                    // otherwise drop.
                    int downloadPercent = (int) (current * 100 / total);
                    notification.contentView.setProgressBar(R.id.pb_notification, 100, downloadPercent, false);
                    notification.contentView.setTextViewText(R.id.tv_notification, "正在下载 下载后将自动安装");

                    NotificationManager manager = (NotificationManager) NorbeNorShareApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.notify(2, notification);


                }

                @Override
                public void doStarted() {
                    Log.w("nnnnnonStrat", "开始下载");
                    Toast.makeText(NorbeNorShareApplication.getCurrentActivity(),"开始下载",Toast.LENGTH_SHORT).show();
                }


            });
        }
    }
}
