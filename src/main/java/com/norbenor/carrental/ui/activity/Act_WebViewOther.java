/*
 * Hosts a web page in a WebView and bridges it to native features. The page calls methods exposed
 * as "JSInterface" to open native screens, read the login identity, pay for a trip card, set a
 * title-bar link, share, or close the screen. Calls that change views are posted as Messages to
 * MessageHandler, which runs on the main thread and writes shareReward, rightUrl and the right
 * title text. A payment starts with a server request whose reply goes to PayManager. The outcome
 * returns through onPayResult or a local broadcast, and both report it to the page's
 * resultOfPayingTripCard function. onCreate registers the broadcast receiver before initViews
 * loads the page, and onDestroy unregisters it before destroying the WebView.
 */
package com.norbenor.carrental.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.JsonUtils;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.network.URLConstant;
import com.norbenor.carrental.bean.AlipayInfoEntity;
import com.norbenor.carrental.bean.ShareRewardEntity;
import com.norbenor.carrental.bean.WeixinpayInfoEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.ui.dialog.ShareDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.PayResult;
import com.norbenor.carrental.utils.PayManager;
import com.norbenor.carrental.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Acts as its own share-dialog listener and pay-result listener, so channel choices and payment
 * outcomes come back as callbacks on this activity.
 */
public class Act_WebViewOther extends BaseActivity implements ShareDialog.ShareListener, PayManager.PayResultListener {

    /**
     * Created in initViews and set to null in onDestroy right after destroy().
     */
    private WebView webView;
    private PayManager payManager;
    private ShareDialog shareDialog;
    private ProgressBar progressBar;
    private TextView titleText, rightText;
    private UMImage shareImage = null;
    /**
     * Set by MessageHandler from the page's JSON on each share request and read later by
     * shareToPlatform; it keeps the last parsed value until the next request replaces it.
     */
    private ShareRewardEntity shareReward = null;
    private LoadingDialog payDialog = null, shareProgressDialog = null;
    /**
     * Empty means the right title item has no target, and onTitleRightClick then does nothing.
     */
    private String rightUrl = "";

    /**
     * Must run after setContentLayout so findViewById finds the views. It builds the dialogs and
     * pay manager, configures the WebView, then loads the "key_url" extra.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        titleText = (TextView) findViewById(R.id.top_title_title);
        rightText = (TextView) findViewById(R.id.top_title_right);
        progressBar = (ProgressBar) findViewById(R.id.webView_progressBar);
        webView = (WebView) findViewById(R.id.webview);

        //初始化分享图片
        shareImage = new UMImage(Act_WebViewOther.this, R.mipmap.share_logo);

        //初始化支付对话框、分享对话框、支付管理类
        payDialog = new LoadingDialog(this);
        shareProgressDialog = new LoadingDialog(this);
        shareDialog = new ShareDialog(this);
        shareDialog.setShareListener(this);
        payManager = new PayManager(this);
        // Registering this activity routes Alipay outcomes from PayManager to onPayResult.
        payManager.setPayResultListener(this);

        //获取WebView的Setting
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity to page scripts under the name JSInterface. Only the methods
        // marked @JavascriptInterface are callable, and they run on a WebView thread, not the main
        // thread.
        webView.addJavascriptInterface(this, "JSInterface");
        // This client is replaced by the progress-tracking one set later, so it has no lasting
        // effect.
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // setMixedContentMode exists only from API 21, so older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // tel: links open the dialer with the number filled in, and returning true stops
                // the WebView from trying to load them.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (Build.VERSION.SDK_INT < 26) {
                    webView.loadUrl(url);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Replaces the "加载中..." placeholder with the finished page's title after each
                // load.
                titleText.setText(webView.getTitle());
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel(); // 证书无效时不加载
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Hides the bar at 100 and otherwise shows it with the current value, so each new
                // navigation brings the bar back.
                if (newProgress == 100) {
                    //表示wbview加载完毕，隐藏进度条
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        titleText.setText("加载中...");

        //获取URL并加载网页
        String url = getIntent().getStringExtra("key_url");
        // Without a non-empty "key_url" extra nothing is loaded, and the title stays at the
        // placeholder.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(AppUtils.formatUrl(url));
        }
    }

    @JavascriptInterface
    public void activityToNativePageAndJsonString(int pageCode, String jsonString) {
        switch (pageCode) {
            case 1:
                if (AccountManager.getInstance().isLogined()) {
                    JumpActControl.jumpActivity(this, "ActMemPackage", null);
                } else {
                    JumpActControl.jumpActivity(this, "LoginActivityByMainActivity", null);
                }
                break;
            case 2:
                if (AccountManager.getInstance().isLogined()) {
                    // The card page opens in Act_WebView, not in this activity.
                    Intent cardIntent = new Intent(this, Act_WebView.class);
                    cardIntent.putExtra("key_url", "https://app.carrental.example/pages/card/myCard.html");
                    startActivity(cardIntent);
                } else {
                    JumpActControl.jumpActivity(this, "LoginActivityByMainActivity", null);
                }
                break;
            case 3: //打开充值页面
                if (AccountManager.getInstance().isLogined()) {
                    JumpActControl.jumpActivity(this, "ActRechasrge", null);
                } else {
                    JumpActControl.jumpActivity(this, "LoginActivityByMainActivity", null);
                }
                break;
            case 4: //打开分享有奖页面
                Intent rewardIntent = new Intent(this, Act_WebView.class);
                rewardIntent.putExtra("key_url", "https://app.carrental.example/pages/share/appShare.html");
                startActivity(rewardIntent);
                break;
            case 5: //打开分享界面
                Message shareMessage = new Message();
                // Showing the share dialog touches views, so the payload is posted to
                // messageHandler. The value 264 is the tag it matches for share payloads.
                shareMessage.what = 264;
                shareMessage.obj = jsonString;
                messageHandler.sendMessage(shareMessage);
                break;
            case 6: //登录页面
                JumpActControl.jumpActivity(this, "LoginActivityByMainActivity", null);
                break;
        }
    }

    @JavascriptInterface
    public String getUserInfo() {
        String jsonString = "";
        if (AccountManager.getInstance().isLogined()) {
            if (AccountManager.getInstance().getUserInfo() != null) {
                jsonString = "{\"userId\":\"" + AccountManager.getInstance().getUserInfo().getUserId() + "\",\"inviteCode\":\"" + AccountManager.getInstance().getUserInfo().getInviteCode() + "\"}";
            } else {
                jsonString = "{\"userId\": \"\",\"inviteCode\": \"\"}";
            }
        } else {
            jsonString = "{\"userId\": \"\",\"inviteCode\": \"\"}";
        }
        return jsonString;
    }

    /**
     * Posts userId, cardId and buyNum, with payDialog supplied as the request's dialog. On success
     * the server's order info goes to PayManager, whose outcome arrives at onPayResult. On failure
     * the server message is toasted.
     */
    private void payByAlipay(String cardId, String buyNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("cardId", cardId);
        params.put("buyNum", buyNumber);

        HttpRequestManager.postRequest("https://app.carrental.example/tripCard/alipay", params, new NetWorkCallBack<AlipayInfoEntity>(AlipayInfoEntity.class) {
            @Override
            public Dialog getDialog() {
                return payDialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void doSuccess(AlipayInfoEntity bean) {
                payManager.payByAlipay(bean);
            }
        });
    }

    /**
     * Sends the same parameters as payByAlipay to the WeChat endpoint, with the same dialog and
     * failure handling.
     */
    private void payByWechat(String cardId, String buyNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("cardId", cardId);
        params.put("buyNum", buyNumber);

        HttpRequestManager.postRequest("https://app.carrental.example/tripCard/wxpay", params, new NetWorkCallBack<WeixinpayInfoEntity>(WeixinpayInfoEntity.class) {
            @Override
            public Dialog getDialog() {
                return payDialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void doSuccess(WeixinpayInfoEntity bean) {
                // The WeChat outcome is not reported through onPayResult. payResultReceiver, which
                // reads a "wx_errcode" extra, reports it to the page with pay type '2', matching
                // the "2" choice below.
                payManager.payByWeixin(bean.getData().getPayParas(), 9);
            }
        });
    }

    @JavascriptInterface
    public void payTripCardWithCardIdAndBuyNum(String payType, String cardId, String buyNumber) {
        if (TextUtils.isEmpty(cardId) || TextUtils.isEmpty(buyNumber)) {
            ToastUtils.show("支付出现错误");
            return;
        }
        if (!AppUtils.isNumeric(buyNumber)) {
            ToastUtils.show("支付数量出现错误");
            return;
        }
        switch (payType) {
            case "1":
                this.payByAlipay(cardId, buyNumber);
                break;
            case "2":
                this.payByWechat(cardId, buyNumber);
                break;
            default:
                ToastUtils.show("支付方式出现错误");
                break;
        }
    }

    @JavascriptInterface
    public void setRightItemAndUrl(String rightItemName, String rightItemUrl) {
        Bundle rightItem = new Bundle();
        rightItem.putString("rightItemName", rightItemName);
        rightItem.putString("rightItemUrl", rightItemUrl);
        Message rightItemMessage = new Message();
        rightItemMessage.what = 1232;
        rightItemMessage.setData(rightItem);
        messageHandler.sendMessage(rightItemMessage);
    }

    @JavascriptInterface
    public void openNewPage(String url) {
        // Opens the URL in a new Act_WebView screen and ignores empty input.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, Act_WebView.class);
            intent.putExtra("key_url", url);
            startActivity(intent);
        }
    }

    @JavascriptInterface
    public void closeCurrentPage() {
        this.finish();
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep a finished activity
     * alive. Messages that arrive after the activity is collected are dropped.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<Act_WebViewOther> activityRef;

        public MessageHandler(Act_WebViewOther activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            Act_WebViewOther instance = activityRef.get();
            if (instance != null) {
                if (message.what == 264) {
                    String jsonString = (String) message.obj;
                    if (!TextUtils.isEmpty(jsonString)) {
                        // JsonUtils may return null. The dialog opens only when title, descr and
                        // url are all non-empty, because shareToPlatform builds the shared link
                        // from them. shareReward is still overwritten even when the check fails.
                        instance.shareReward = JsonUtils.fromJson(jsonString, ShareRewardEntity.class);
                        if (instance.shareReward != null) {
                            if (!TextUtils.isEmpty(instance.shareReward.getTitle()) && !TextUtils.isEmpty(instance.shareReward.getDescr()) && !TextUtils.isEmpty(instance.shareReward.getUrl())) {
                                instance.shareDialog.show();
                            } else {
                                ToastUtils.show("获取分享内容失败");
                            }
                        } else {
                            ToastUtils.show("获取分享内容失败");
                        }
                    } else {
                        ToastUtils.show("获取分享内容失败");
                    }
                } else if (message.what == 1232) {
                    Bundle rightBundle = message.getData();
                    String rightItemName = rightBundle.getString("rightItemName");
                    String rightItemUrl = rightBundle.getString("rightItemUrl");

                    // If either value is missing, the item is hidden and rightUrl is cleared, so a
                    // tap on it does nothing.
                    if (TextUtils.isEmpty(rightItemName) || TextUtils.isEmpty(rightItemUrl)) {
                        instance.rightText.setText("");
                        instance.rightText.setVisibility(View.GONE);
                        instance.rightUrl = "";
                    } else {
                        instance.rightText.setText(rightItemName);
                        instance.rightText.setVisibility(View.VISIBLE);
                        instance.rightUrl = rightItemUrl;
                    }
                }
            }
        }
    }

    /**
     * Initialized while the activity is constructed on the main thread, so the Handler binds to
     * the main looper.
     */
    private MessageHandler messageHandler = new MessageHandler(this);

    /**
     * Listens only to local broadcasts within this app process. Registered in onCreate and removed
     * in onDestroy.
     */
    private void registerBroadcast() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("com.wxcallbak.Act_WebView_tripCard");
        lbm.registerReceiver(payResultReceiver, intentFilter);
    }

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 1, which reaches the default branch and shows the
            // status-error message.
            int resultCode = intent.getIntExtra("wx_errcode", 1);
            switch (resultCode) {
                case 0: //支付成功
                    // The first argument, '2', marks WeChat. The second is '1' for success and '0'
                    // for every other outcome, the same convention onPayResult uses with '1' for
                    // Alipay.
                    webView.loadUrl("javascript:resultOfPayingTripCard('" + 2 + "', '" + 1 + "', '支付成功')");
                    ToastUtils.show("支付成功");
                    break;
                case -2: //支付取消
                    webView.loadUrl("javascript:resultOfPayingTripCard('" + 2 + "', '" + 0 + "', '您已取消支付')");
                    ToastUtils.show("您已取消支付");
                    break;
                case -1: //支付失败
                    webView.loadUrl("javascript:resultOfPayingTripCard('" + 2 + "', '" + 0 + "', '支付失败')");
                    ToastUtils.show("支付失败");
                    break;
                default: //支付状态错误
                    webView.loadUrl("javascript:resultOfPayingTripCard('" + 2 + "', '" + 0 + "', '支付状态错误，请刷新后查看')");
                    ToastUtils.show("支付状态错误，请刷新后查看");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before registerBroadcast and initViews so the views exist.
        setContentLayout(R.layout.webview_layout);

        registerBroadcast();

        initViews();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs only when coming back from a stopped state, such as after login, recharge or
        // payment screens. It asks the page to refresh through its refreshCurrentPage function,
        // which the page must define.
        webView.loadUrl("javascript:refreshCurrentPage()");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so that share-app responses reach shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //分享到微信及微信朋友圈时不显示“等待对话框”
            if (share_media != SHARE_MEDIA.WEIXIN && share_media != SHARE_MEDIA.WEIXIN_CIRCLE) {
                shareProgressDialog.show();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Each final callback dismisses the dialog only if it is showing, because onStart
            // skips it for WeChat targets.
            if (shareProgressDialog.isShowing()) {
                shareProgressDialog.dismiss();
            }
            Log.d("plat", "platform" + share_media);
            ToastUtils.show("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (shareProgressDialog.isShowing()) {
                shareProgressDialog.dismiss();
            }
            ToastUtils.show("分享失败");
            if (throwable != null) {
                Log.d("throw", "throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (shareProgressDialog.isShowing()) {
                shareProgressDialog.dismiss();
            }
            ToastUtils.show("您已取消操作");
        }
    };

    private void shareToPlatform(SHARE_MEDIA target) {
        // WeChat and WeChat Moments both need the WeChat client, and QQ and Qzone need the QQ
        // client. Without the client, it toasts and returns before any share starts.
        if ((target == SHARE_MEDIA.WEIXIN || target == SHARE_MEDIA.WEIXIN_CIRCLE) && !UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            ToastUtils.show("您没有微信客户端，暂无法分享");
            return;
        }

        if ((target == SHARE_MEDIA.QQ || target == SHARE_MEDIA.QZONE) && !UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
            ToastUtils.show("您没有QQ客户端，暂无法分享");
            return;
        }

        // Builds a web link from the last parsed share payload, using the logo created in
        // initViews as its thumbnail. It toasts a failure if no payload was ever parsed.
        if (shareReward != null) {
            UMWeb thumb = new UMWeb(shareReward.getUrl());
            thumb.setTitle(shareReward.getTitle());
            thumb.setThumb(shareImage);
            thumb.setDescription(shareReward.getDescr());

            //分享
            new ShareAction(this).setPlatform(target).withMedia(thumb).setCallback(shareListener).share();
        } else {
            ToastUtils.show("分享失败");
        }
    }

    public void onTitleRightClick(View view) {
        // Hides the item and resets the title before loading rightUrl as resolved by URLConstant.
        // The new page must call setRightItemAndUrl again for the item to reappear.
        if (!TextUtils.isEmpty(rightUrl)) {
            rightText.setText("");
            rightText.setVisibility(View.GONE);
            titleText.setText("加载中...");
            webView.loadUrl(URLConstant.resolve(rightUrl));
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history, except on a URL containing "myCard.html". There,
        // even with history, it leaves the activity directly.
        if (webView.canGoBack() && !webView.getUrl().contains("myCard.html")) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    public void onTitleViewClick(View view) {
        this.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Closes any share progress dialog still open when the screen returns, even if no share
        // callback dismissed it.
        if (shareProgressDialog.isShowing()) {
            shareProgressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed first so that no later broadcast calls loadUrl on the WebView,
        // which is destroyed and nulled at the end.
        super.onDestroy();

        //页面销毁时移除广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);

        //页面销毁时移除分享
        UMShareAPI.get(this).release();

        //页面销毁时隐藏分享对话框
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }

        //页面销毁时WebView销毁
        webView.destroy();
        webView = null;
    }

    @Override
    public void onShareChannelSelected(ShareDialog.ShareChannel shareChannel) {
        // Maps each dialog channel to its share platform, with WB mapping to SINA. Unhandled
        // channels do nothing.
        switch (shareChannel) {
            case WX:
                this.shareToPlatform(SHARE_MEDIA.WEIXIN);
                break;
            case WXCIRCLE:
                this.shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case QQ:
                this.shareToPlatform(SHARE_MEDIA.QQ);
                break;
            case QQZONE:
                this.shareToPlatform(SHARE_MEDIA.QZONE);
                break;
            case WB:
                this.shareToPlatform(SHARE_MEDIA.SINA);
                break;
            case SMS:
                this.shareToPlatform(SHARE_MEDIA.SMS);
                break;
        }
    }

    @Override
    public void onPayResult(PayResult payResult) {
        String resultStatus = payResult.getResultStatus();
        if (TextUtils.equals(resultStatus, "9000")) {
            webView.loadUrl("javascript:resultOfPayingTripCard('" + 1 + "', '" + 1 + "', '支付成功')");
            ToastUtils.show("支付成功");
        } else if (TextUtils.equals(resultStatus, "8000")) {
            webView.loadUrl("javascript:resultOfPayingTripCard('" + 1 + "', '" + 0 + "', '支付结果确认中')");
            ToastUtils.show("支付结果确认中");
        } else if (TextUtils.equals(resultStatus, "6001")) {
            webView.loadUrl("javascript:resultOfPayingTripCard('" + 1 + "', '" + 0 + "', '您已取消支付')");
            ToastUtils.show("您已取消支付");
        } else {
            webView.loadUrl("javascript:resultOfPayingTripCard('" + 1 + "', '" + 0 + "', '支付失败')");
            ToastUtils.show("支付失败");
        }
    }
}
