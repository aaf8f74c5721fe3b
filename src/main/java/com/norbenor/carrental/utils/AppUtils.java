/*
 * Stateless static helpers used across the app: BigDecimal formatting of money, distance and time,
 * input checks, map coordinate conversion, storage and camera probes, and small intent launchers.
 * Each decimal helper first builds its BigDecimal from the double's string form, so rounding works
 * on the digits as printed. The only shared state is the compiled mobile-number pattern and the
 * service phone constant.
 */
package com.norbenor.carrental.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.norbenor.carrental.bean.OperationAreaListEntity;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.network.URLConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 通用工具：金额格式、手机号校验、存储状态、图片字节
 */
public class AppUtils {

    /**
     * Compiled once and reused, because Pattern instances are safe to share across threads.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 金额保留两位小数，如 12.5 -> "12.50"
     */
    public static String formatAmount(double amount) {
        // Building from String.valueOf keeps the printed decimal, so 2.345 rounds HALF_UP to
        // "2.35" and 2.0 gives "2.00"; NaN or infinite amounts throw NumberFormatException.
        return new BigDecimal(String.valueOf(amount)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 公里数保留一位小数，如 3.46 -> "3.5"
     */
    public static String formatKm(double km) {
        // The string form keeps 3.45 as exactly 3.45, so HALF_UP gives "3.5" rather than rounding
        // the binary value down.
        return new BigDecimal(String.valueOf(km)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 分钟数取整显示，如 12.0 -> "12"
     */
    public static String formatMinutes(double minutes) {
        // HALF_UP at scale 0 turns 12.5 into "13" and 12.4 into "12".
        return new BigDecimal(String.valueOf(minutes)).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 距离数值最多一位小数，去掉末尾的0，如 850.0 -> "850"，2.46 -> "2.5"
     */
    public static String formatDistance(float distance) {
        // Trailing zeros are stripped after rounding, and toPlainString keeps 850.0, which strips
        // to 8.5E+2, printing as "850".
        return new BigDecimal(String.valueOf(distance)).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * 两个金额相加（避免浮点误差）
     */
    public static double sumPrice(double a, double b) {
        // Adding as BigDecimal gives 0.1 + 0.2 = 0.3 rather than 0.30000000000000004; the value
        // becomes a double again only at the end.
        return new BigDecimal(String.valueOf(a)).add(new BigDecimal(String.valueOf(b))).doubleValue();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 格式的时间是否在今天
     */
    public static boolean isToday(String time) {
        // Compares the string's leading date with today's date in the device's default time zone;
        // null, or any string that doesn't begin with today's yyyy-MM-dd, gives false.
        return time != null && time.startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date()));
    }

    public static String joinText(String first, String second, String third) {
        // Only the middle part is null-guarded; a null first or third part is concatenated as the
        // text "null".
        return first + (second == null ? "" : second) + third;
    }

    /**
     * 搜索结果中的坐标点转为地图坐标
     */
    public static List<LatLng> toLatLngList(List<LatLonPoint> points) {
        List<LatLng> latLngs = new ArrayList<LatLng>();
        // A null list yields an empty list rather than null.
        if (points != null) {
            for (LatLonPoint point : points) {
                latLngs.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        }
        return latLngs;
    }

    /**
     * 区域边界各点的中心（经纬度平均值）；无边界点时为(0,0)
     */
    public static LatLng getCenterPoint(List<OperationAreaListEntity.Data.OperationAreaEntity.BorderEntity> borders) {
        double lat = 0, lng = 0;
        // borders must be non-null; the centre is the plain mean, so points (30,120) and (32,122)
        // give (31,121).
        for (OperationAreaListEntity.Data.OperationAreaEntity.BorderEntity border : borders) {
            lat += border.getOperationLatLng().latitude;
            lng += border.getOperationLatLng().longitude;
        }
        // The isEmpty check avoids dividing by zero, which with doubles would produce NaN
        // coordinates.
        return borders.isEmpty() ? new LatLng(0, 0) : new LatLng(lat / borders.size(), lng / borders.size());
    }

    /**
     * 中国大陆手机号：1开头，第二位3-9，共11位
     */
    public static boolean isMobileNumber(String mobile) {
        // 13812345678 matches; 12812345678 (second digit 2) and 1381234567 (10 digits) do not.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 外部存储是否已挂载可写
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 图片压缩为JPEG字节
     */
    public static byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps full JPEG quality, and the whole encoded image is held in memory
        // before it is returned.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * 全为数字（至少一位）
     */
    public static boolean isNumeric(String str) {
        // \d+ needs at least one ASCII digit, so "" fails, and so do "-1" and "1.5".
        return str != null && str.matches("\\d+");
    }

    /**
     * 该页面是否在本应用的任务中（任务的栈底或栈顶）
     */
    public static boolean isActivityAlive(Context context, Class<?> activityClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 tasks; a class counts only if it is the root or the current top of some
        // task, not if it sits in the middle of a stack.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
        String name = activityClass.getName();
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if ((task.baseActivity != null && name.equals(task.baseActivity.getClassName()))
                    || (task.topActivity != null && name.equals(task.topActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 该页面是否在最前面
     */
    public static boolean isActivityOnTop(Context context, String activityClassName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        // Only the first task returned is checked, and an empty list gives false;
        // activityClassName must be the fully qualified name, as getClassName returns it.
        return !tasks.isEmpty() && tasks.get(0).topActivity != null
                && activityClassName.equals(tasks.get(0).topActivity.getClassName());
    }

    /**
     * 服务端返回的图片路径补全为地址（已是完整地址的不补全），再按 carrental.server 设置换主机
     */
    public static String getImageUrl(String path) {
        // path must be non-null; anything starting with "http", https included, is taken as a full
        // address, otherwise BASE_URL is prefixed, and both then go through URLConstant.resolve.
        return URLConstant.resolve(path.startsWith("http") ? path : URLConstant.BASE_URL + path);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10dp at
        // density 2.75 is 27.5 + 0.5 = 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 外部存储能否写入（部分系统授权后仍不可写）
     */
    public static boolean hasStoragePermission() {
        // Needs both a mounted state and a writable storage root; either failing gives false.
        return isExternalStorageMounted() && Environment.getExternalStorageDirectory().canWrite();
    }

    /**
     * 客服电话（代码中没有给出号码，此为占位号码）
     */
    private static final String SERVICE_PHONE = "4000000000";

    /**
     * 联系客服：打开拨号界面
     */
    public static void contactService(Context context) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SERVICE_PHONE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 相机能否打开使用（打开后立即释放）
     */
    public static boolean isCameraAvailable() {
        Camera camera = null;
        try {
            // Camera.open returns null when there is no back-facing camera, so the next line
            // throws and the catch reports false; any failure to open or set parameters is handled
            // the same way.
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The finally block releases whatever was opened, including on the true path, so a
            // successful probe does not keep the camera.
            if (camera != null) {
                camera.release();
            }
        }
    }

    /**
     * 价格文字按金额显示，保留两位小数，如 "0.5" -> "0.50"
     */
    public static String formatPrice(String price) {
        // A null or non-numeric price throws from Double.parseDouble, and the exception is not
        // caught here.
        return formatAmount(Double.parseDouble(price));
    }

    /**
     * 网页地址按 carrental.server 设置换主机
     */
    public static String formatUrl(String url) {
        return URLConstant.resolve(url);
    }

    /**
     * 路线时长（秒，地图路线规划给出的）按分钟向上取整显示，如 290 -> "5分钟"
     */
    public static String formatDuration(long seconds) {
        // Dividing by 60.0 keeps the fraction, so ceil rounds up any part of a minute: 290 gives
        // 4.83 and then "5分钟", 60 gives "1分钟", and 0 gives "0分钟".
        return formatMinutes(Math.ceil(seconds / 60.0)) + "分钟";
    }

    /**
     * 账单时长（分钟）显示，如 35 -> "35分钟"
     */
    public static String formatDuration(int minutes) {
        return minutes + "分钟";
    }

    /**
     * 搜索结果中的一个坐标点转为地图坐标
     */
    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * 单价乘以份数（避免浮点误差）
     */
    public static double multiply(double price, int count) {
        // count enters BigDecimal exactly, so 0.1 × 3 gives 0.3 rather than 0.30000000000000004.
        return new BigDecimal(String.valueOf(price)).multiply(new BigDecimal(count)).doubleValue();
    }

    /**
     * 单价保留两位小数，如 99 -> "99.00"
     */
    public static String formatUnitPrice(double price) {
        return formatAmount(price);
    }

    /**
     * 图片存为缓存目录下的JPEG文件（以时间命名）
     */
    public static File bitmapToFile(Bitmap bitmap) {
        // The file name carries the current millisecond, so each call aims at a new file. If
        // saveBitmap returns "", the returned File has an empty path.
        return new File(FileUtils.saveBitmap(bitmap, FileUtils.getCacheFile("NorbenorHead_" + System.currentTimeMillis() + ".jpg").getAbsolutePath()));
    }

    /**
     * 打开提示文字中的链接：使用帮助页面
     */
    public static void openTipsLink(Context context) {
        JumpActControl.jumpActivity(context, JumpActControl.FLAG_USEHELP_ACTIVITY, null);
    }
}
