/*
 * Starts payments through Alipay or WeChat. Alipay runs on a worker thread, and its raw result
 * string is posted to a main-looper handler that wraps it in a PayResult for the listener. WeChat
 * only sends a request and records the caller's flag in Constans.WXPAYFLAG, so its result is
 * handled elsewhere. The listener must be set before an Alipay result returns, or that result is
 * dropped.
 */
package com.norbenor.carrental.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norbenor.carrental.bean.AlipayInfoEntity;
import com.norbenor.carrental.bean.WeixinpayInfoEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝/微信支付
 */
public class PayManager {

    private static final int SDK_PAY_FLAG = 1;

    private Activity activity;
    private PayResultListener payResultListener;

    /**
     * Bound to the main looper, so onPayResult runs on the UI thread whichever thread sent the
     * message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG && payResultListener != null) {
                payResultListener.onPayResult(new PayResult((String) msg.obj));
            }
        }
    };

    public PayManager(Activity activity) {
        this.activity = activity;
    }

    public void setPayResultListener(PayResultListener payResultListener) {
        this.payResultListener = payResultListener;
    }

    /**
     * 支付宝支付，结果通过 PayResultListener 返回
     */
    public void payByAlipay(AlipayInfoEntity alipayInfoEntity) {
        String signutf8 = "";
        try {
            // UTF-8 is a charset every Java platform must support, so the empty fallback for the
            // sign is not expected to be used.
            signutf8 = URLEncoder.encode(alipayInfoEntity.getData().getSign(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The server's order string is sent unchanged with the URL-encoded sign and its type
        // appended in quotes, as in ...&sign="X"&sign_type="Y".
        final String payInfo = alipayInfoEntity.getData().getAlipayString() + "&sign=\"" + signutf8 + "\"&sign_type=\"" + alipayInfoEntity.getData().getSignType() + "\"";

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // pay blocks until the Alipay flow ends, which is why it runs on its own thread
                // rather than the main thread.
                String result = alipay.pay(payInfo, true);

                // hand the Alipay result back to the UI thread
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用 客户端支付
        new Thread(payRunnable).start();
    }

    /**
     * 微信支付，结果由 WXPayEntryActivity 按 Constans.WXPAYFLAG 分发
     */
    public void payByWeixin(WeixinpayInfoEntity.Data.WeixinPayParas weixinPayParas, int wxFlag) {
        // The flag lives in a shared static field and is set before the request, so a second
        // WeChat payment started before the first returns overwrites it.
        Constans.WXPAYFLAG = wxFlag;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        // When openWXApp returns false, the user gets a toast and no pay request is sent.
        if (!api.openWXApp()) {
            Toast.makeText(activity, "您没有微信客户端，暂无法进行微信支付。", Toast.LENGTH_SHORT).show();
        } else {
            // The app id from the server's parameters is registered just before the request that
            // uses it.
            api.registerApp(weixinPayParas.getAppid());
            PayReq req = new PayReq();
            req.appId = weixinPayParas.getAppid();
            req.partnerId = weixinPayParas.getPartnerid();
            req.prepayId = weixinPayParas.getPrepayid();
            req.packageValue = weixinPayParas.getMypackage();
            req.nonceStr = weixinPayParas.getNoncestr();
            req.timeStamp = weixinPayParas.getTimestamp();
            req.sign = weixinPayParas.getSign();
            api.sendReq(req);
        }
    }

    public interface PayResultListener {
        void onPayResult(PayResult payResult);
    }
}
