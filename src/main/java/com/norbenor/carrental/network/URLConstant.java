/*
 * Holds the server endpoint URLs, all built on BASE_URL, together with resolve, which moves any
 * url onto the server named by the carrental.server system property. The constants are fixed when
 * the class loads. Only urls passed through resolve follow the property, as HttpPostRequest and
 * HttpDownloadFile do in their constructors.
 */
package com.norbenor.carrental.network;

public class URLConstant {
    /**
     * JVM system property that points every request at another server, e.g. "http://127.0.0.1:8385".
     */
    public static final String SERVER_PROPERTY = "carrental.server";

    /**
     * The url with its scheme and host replaced by the carrental.server setting; unchanged when the
     * setting is unset or the url has no host.
     */
    public static String resolve(String url) {
        // The property is read on each call, so setting it affects every request built afterwards.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        // hostStart points at the colon of the scheme separator, and the host begins three
        // characters later.
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        // Everything from the first slash after the host, both path and query, is kept. The old
        // host and port are dropped.
        int pathStart = url.indexOf('/', hostStart + 3);
        return server.replaceAll("/+$", "") + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    //base url
    public static final String BASE_URL = "http://203.0.113.10";

    //验证码
    public static final String ACCOUNT_GET_CODE = BASE_URL + "/valid/login";

    //注册
    public static final String ACCOUNT_VERIFY_LOGIN = BASE_URL + "/account/verify/login";

    //获取附近车型列表
    public static final String CARMODEL_LIST = BASE_URL + "/car/carModel/list";

    //获取当前时间可租车辆列表
    public static final String CAR_LIST = BASE_URL + "/car/list";

    //获取当前时间可租车辆列表
    public static final String CAR_MAP_LIST = BASE_URL + "/car/mapList";

    //用户提交订单
    public static final String USER_SUBMIT_ORDER = BASE_URL + "/order/rent";

    //订单信息
    public static final String GET_ORDER_INFO = BASE_URL + "/order/get";

    //取消订单
    public static final String CANCLE_ORDER = BASE_URL + "/order/cancel";

    //结束订单
    public static final String END_ORDER = BASE_URL + "/order/end";

    //更换个人信息
    public static final String ACCOUNT_USER_CHANGE = BASE_URL + "/account/info";

    //更换头像
    public static final String ACCOUNT_USER_HEADIMG_CHANGE = BASE_URL + "/account/portrait";

    //获取用户信息
    public static final String ACCOUNT_USER = BASE_URL + "/account/user";

    //签字审核照片
    public static final String ACCOUNT_USER_AUTHLICENSE  = BASE_URL + "/account/authLicense";

    //找车
    public static final String FIND_CAR  = BASE_URL + "/iot/find";

    //验证码开门
    public static final String OPEN_CLOSE_CARDOOR  = BASE_URL + "/iot/door";

    //提交订单能用的优惠券
    public static final String COUPON_LIST_USABLE_ORDER = BASE_URL + "/coupon/usableForOrder/list";

    //获取用户所有优惠券列表
    public static final String COUPON_LIST_USABLE = BASE_URL + "/coupon/usable/list";

    //用户使用过优惠券列表
    public static final String COUPON_LIST_HISTORY = BASE_URL + "/coupon/unusable/list";

    //优惠券兑换
    public static final String COUPON_EXCHANGE = BASE_URL + "/coupon/exchange";

    //充值优惠列表
    public static final String RECHARGE_CONFIG_LIST = BASE_URL +"/recharge/conf/list";

    //充值记录列表
    public static final String RECHARGE_HISTORY_LIST = BASE_URL+"/recharge/list";

    /**
     * Like every endpoint here, this is a fixed BASE_URL string, and requests reach another server
     * only through resolve.
     */
    public static final String ORDER_FREE_PAY = BASE_URL+"/order/freePay";
    //支付
    public static final String BALANCE_PAY = BASE_URL+"/order/amountPay";
    //支付（等待支付订单信息）
    public static final String WAITPAY_ORDER_INFO = BASE_URL+"/order/prePay";
    //支付宝
    public static final String ALI_PAY =BASE_URL+"/order/alipay";
    //微信
    public static final String WEIXIN_PAY =BASE_URL+"/order/wxpay";
    //微信充值
    public static final String WEIXIN_RECHARGE =BASE_URL+"/recharge/wxpay";
    //支付宝充值
    public static final String ALI_RECHARGE =BASE_URL+"/recharge/alipay";
    //app check update
    public static final String CHECK_UPDATE = BASE_URL+"/app/check";

    //订单列表
    public static final String MYTOUR_LIST = BASE_URL+"/order/list";

    //订单分享
    public static final String ORDER_SHARE = BASE_URL+"/market/orderShare";

    //获取信息
    public static final String GET_HISTORY_MSG = BASE_URL + "/message/list";

    //登出
    public static final String ACCOUNT_LOGOUT = BASE_URL + "/account/verify/logout";

    //意见反馈
    public static final String FEED_BACK = BASE_URL + "/feedback/send";

    //获取数据字典
    public static final String DICT_LIST = BASE_URL + "/dict/list";


}
