package com.norbenor.carrental.network;

import android.text.TextUtils;
import android.widget.Toast;

import com.norbenor.carrental.NorbeNorShareApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

public class HttpRequestManager {

    public static Map<String, String> getExtraCookieMap() {
        Map<String, String> extras = new HashMap<String, String>();
        return extras;
    }

    public static void download(String url, String path, DownloadNetworkCallback requestCallback) {
        HttpDownloadFile.load(url)
                .save(path)
                .addCallback(requestCallback)
                .download();
    }


    public static Callback.Cancelable postRequest(LoadingHelper loadingHelper,String uri, Map<String, String> httpPostParams, Callback.ProgressCallback<String> requestCallback) {
        return postRequest(loadingHelper,uri, httpPostParams, null, null, requestCallback);
    }

    public static Callback.Cancelable postRequest(LoadingHelper loadingHelper,String uri, Map<String, String> httpPostParams, Map<String, File> httpPostFileParams
            ,Map<String, byte[]> arrfiletostring, Callback.ProgressCallback<String> requestCallback) {
        if (NetworkInfoManager.isNetConnected()) {
            if (TextUtils.isEmpty(uri))
                return null;
            return HttpPostRequest.load(uri)
                    .addHttpPostParams(httpPostParams)
                    .addHttpFileParams(httpPostFileParams)
                    .addExtrasCookieMap(HttpRequestManager.getExtraCookieMap())
                    .addHttpbytearrParams(arrfiletostring)
                    .addCallback(requestCallback)
                    .doRequest();
        } else {
            if(loadingHelper == null){
                Toast.makeText(NorbeNorShareApplication.applicationContext, "网络未连接", Toast.LENGTH_SHORT).show();
            }else {
                loadingHelper.showNoWifi();
            }
            return null;
        }
    }

    public static Callback.Cancelable postRequest(String uri, Map<String, String> httpPostParams, Callback.ProgressCallback<String> requestCallback) {
        return postRequest(null, uri, httpPostParams, requestCallback);
    }


    public static Callback.Cancelable postRequest(String uri, Map<String, String> httpPostParams, Map<String, File> httpPostFileParams, Callback.ProgressCallback<String> requestCallback) {
        return postRequest(null, uri, httpPostParams, httpPostFileParams, null,requestCallback);
    }

    /**
     * 最全的形式：timeout 为连接超时（毫秒，0 为默认的 20 秒），httpBodyParams 为放在请求体中的文本参数
     */
    public static Callback.Cancelable postRequest(LoadingHelper loadingHelper, String uri, Map<String, String> httpPostParams, Map<String, File> httpPostFileParams
            , Map<String, byte[]> arrfiletostring, int timeout, Map<String, String> httpBodyParams, Callback.ProgressCallback<String> requestCallback) {
        if (!NetworkInfoManager.isNetConnected() || TextUtils.isEmpty(uri)) {
            return postRequest(loadingHelper, uri, httpPostParams, httpPostFileParams, arrfiletostring, requestCallback);
        }
        return HttpPostRequest.load(uri)
                .addHttpPostParams(httpPostParams)
                .addHttpFileParams(httpPostFileParams)
                .addExtrasCookieMap(HttpRequestManager.getExtraCookieMap())
                .addHttpbytearrParams(arrfiletostring)
                .addConnectTimeout(timeout)
                .addHttpBodyParams(httpBodyParams)
                .addCallback(requestCallback)
                .doRequest();
    }
}
