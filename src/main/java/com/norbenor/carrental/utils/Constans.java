package com.norbenor.carrental.utils;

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
    public static String APPSERCET = "YOUR_APP_SECRET";
    public static int WXPAYFLAG = 0 ;


}
