/*
 * Holds app-wide values as static fields: fixed ids and point-type codes, mutable location and
 * city values with built-in defaults, and caches that AccountManager's loaders fill. The cache
 * fields start as null and stay null until a load assigns them. They exist only for the life of
 * the process.
 */
package com.norbenor.carrental.utils;

import com.norbenor.carrental.bean.ChangePhoneNumTipsEntity;

public class Constans {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String PLATFORM = "2";
    public static final int CANUSECAR = 0;//可用
    public static final int CHARGEPOINT = 1;//充电桩
    public static final int STOPCARPOINT = 2;//停车场
    public static double MYLAT = 34.811409;//定位
    public static double MYLNG = 113.565301;
    public static String CITYNAME = "郑州市";
    public static String AREACODE = "410102";
    public static float MYACCURACY = 30f;//定位精度（米）
    public static String MYADDRESS = "";//定位点的地址，主页逆地理编码后写入
    public static String LOCATEDCITYNAME = "郑州市";//定位所在城市（城市列表"定位城市"）
    public static double LOCATEDCITYLAT = 34.746599;
    public static double LOCATEDCITYLNG = 113.625368;
    public static String LOCATEDCITYADCODE = "410100";
    /**
     * Starts as null, so readers must handle the case where the main page has not loaded the open
     * cities yet.
     */
    public static java.util.List<com.norbenor.carrental.bean.AlreadlyOpenCityListEntity.Data.AlreadlyOpenCityEntity> OPENEDCITIES;//已开通城市，主页加载
    public static String APPSERCET = "YOUR_APP_SECRET";
    public static int WXPAYFLAG = 0 ;
    public static int parkFeeReimburseDays = 7;//结束订单后可报销停车费的天数
    /**
     * Set by loadChangePhoneTips just before its success callback runs.
     */
    public static ChangePhoneNumTipsEntity.Data changePhoneTipsData;//更换手机号提示，首次加载后缓存
    public static com.norbenor.carrental.bean.BalanceRefundTipsListEntity balanceRefundConfig;//退来贝提示，首次加载后缓存
    /**
     * requestPlatePrefixes assigns this only from a non-empty result, so it stays null if every
     * response so far has been empty.
     */
    public static java.util.List<com.norbenor.carrental.bean.DictListEntity.Data.DictEntity> PLATEPREFIXES;//车牌号前缀（/dict/list lpnPre），首次取到后缓存
    public static com.norbenor.carrental.bean.PkgUseDirctionsListEntity pkgUseDirctions;//套餐使用说明（/app/config），首次加载后缓存
    /**
     * Parsed from the same config response as pkgUseDirctions in loadAppConfig, so the two are
     * filled together.
     */
    public static com.norbenor.carrental.bean.HasCarRemindConfigEntity appConfig;//有车提醒的选项（/app/config），首次加载后缓存
    public static String tipsLinkText = "查看使用帮助";//提示中的链接，打开使用帮助


}
