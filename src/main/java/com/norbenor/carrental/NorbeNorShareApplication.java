/*
 * Application subclass whose constructor registers share-platform keys with the Umeng social
 * library and turns on its debug flag, and whose onCreate stores itself in a static context before
 * starting Umeng share and xUtils. Static helpers work from that context: getVersionCode asks the
 * package manager about this package, isAppOnForeground scans the running processes, and
 * getCurrentActivity returns whatever activity last called setCurrentActivity. applicationContext
 * is only set in onCreate, so getInstance and getVersionCode depend on onCreate having run first.
 */
package com.norbenor.carrental;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.norbenor.carrental.ui.BaseActivity;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import org.xutils.x;

/**
 * 程序入口
 *
 */
public class NorbeNorShareApplication extends Application {

    /**
     * Static, so it outlives any single activity; it holds only what setCurrentActivity last
     * stored and is null until that is called.
     */
    private static BaseActivity mCurrentActivity;
    public static Context applicationContext;

    /**
     * The process creates the application object before onCreate runs, so these platform keys are
     * registered before UMShareAPI.get is called.
     */
    public NorbeNorShareApplication() {
        //友盟分享
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "YOUR_SINA_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        Config.DEBUG = true;
    }

    public static BaseActivity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Returns null until onCreate has stored the application.
     */
    public static Context getInstance() {
        return applicationContext;
    }

    public static int getVersionCode() {
        int version = 0;
        // Any failure is swallowed, including the NullPointerException from a call made before
        // onCreate, so the method returns 0 instead of throwing.
        try {
            PackageInfo pinfo = getInstance().getPackageManager().getPackageInfo(getInstance().getPackageName(), 0);
            version = pinfo.versionCode;
        } catch (Exception e) {
        }

        return version;
    }

    public static void setCurrentActivity(BaseActivity mCurrentActivity) {
        NorbeNorShareApplication.mCurrentActivity = mCurrentActivity;
    }

    /**
     * 程序是否在前台运行
     *
     * @return
     */


    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device

        android.app.ActivityManager activityManager = (android.app.ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        String packageName = context.getPackageName();

        List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();

        // A null process list counts as not in the foreground.
        if (appProcesses == null)

            return false;

        // True only when a process whose name exactly matches the package is at foreground
        // importance; a same-named process at a lower importance gives false.
        for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                return true;

            }

        }
        return false;
    }

    /**
     * 是否需要用户信息填写页面*
     */

    public static boolean isNeedUserinfoSubjectCode(int num) {
        boolean isNeedUserinfo = false;
        // Codes 1 through 9 give true; any other value, such as 0, 10 or a negative number, gives
        // false.
        switch (num) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                isNeedUserinfo = true;
                break;
            default:
                isNeedUserinfo = false;
                break;
        }
        return isNeedUserinfo;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the library calls so that static helpers using getInstance work from this
        // point on.
        applicationContext = this;
        //友盟分享
        UMShareAPI.get(this);
        //xutils
        x.Ext.init(this);

    }


}
