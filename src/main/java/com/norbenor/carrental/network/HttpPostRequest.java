/*
 * Builds one signed POST request and sends it through xUtils. The setters only store references.
 * doRequest copies the plain parameters, adds a timestamp, moves userId into a header, signs the
 * rest with TokenUtil and the DefaultKey, and sends those parameters plus the signature as query
 * parameters. Body text, files and byte arrays are added as multipart body parts outside the
 * signature.
 */
package com.norbenor.carrental.network;

import android.util.Log;

import com.norbenor.carrental.safe.DefaultKey;
import com.norbenor.carrental.safe.TokenUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpPostRequest {
    private String uri;
    private Callback.Cancelable cancelable = null;
    private Map<String, String> httpPostParams;
    private Map<String, File> httpPostFileParams;
    private Callback.ProgressCallback<String> callback;
    private Map<String, String> extrasCookieMap;
    private DefaultKey ikey;
    private Map<String, byte[]> httpPostarrParams;

    public HttpPostRequest(String uri) {
        this.uri = URLConstant.resolve(uri);
        ikey = new DefaultKey();
    }

    public static HttpPostRequest load(String url) {
        return new HttpPostRequest(url);
    }

    public HttpPostRequest addCallback(Callback.ProgressCallback<String> callback) {
        this.callback = callback;
        return this;
    }

    public HttpPostRequest addExtrasCookieMap(Map<String, String> extrasCookieMap) {
        this.extrasCookieMap = extrasCookieMap;
        return this;
    }

    public HttpPostRequest addHttpFileParams(Map<String, File> httpPostFileParams) {
        this.httpPostFileParams = httpPostFileParams;
        return this;
    }

    public HttpPostRequest addHttpbytearrParams(Map<String,byte[]> httpPostarrParams){
        this.httpPostarrParams = httpPostarrParams;
        return this;
    }
    public HttpPostRequest addHttpPostParams(Map<String, String> httpPostParams) {
        this.httpPostParams = httpPostParams;
        return this;
    }

    public Callback.Cancelable doRequest() {
        RequestParams params = new RequestParams(uri);
        // The default connect timeout is 20 seconds, and only a positive connectTimeout replaces
        // it.
        params.setConnectTimeout(20*1000);
        if (connectTimeout > 0) {
            params.setConnectTimeout(connectTimeout);
        }
        params.setMethod(HttpMethod.POST);

        // Works on a copy, so the caller's map never gains timestamp or sign and never loses
        // userId.
        Map<String, String> httpPostParams = this.httpPostParams == null
                ? new HashMap<String, String>() : new HashMap<String, String>(this.httpPostParams);
        // Added before signing, so the timestamp is covered by the signature.
        httpPostParams.put("timestamp", UrlRequestStringUtils.getCurrentTimeStamp() );
        // Example: {userId=42, carId=7} sends the header userId=42, then signs and sends only
        // carId and timestamp, followed by sign.
        boolean exttoken = httpPostParams.containsKey("userId");
        if (exttoken){
            // the user id travels as a header, not as a signed parameter
            String userId = httpPostParams.get("userId");
            params.addHeader("userId",userId);
            httpPostParams.remove("userId");
        }
        String sing = TokenUtil
                .createSign(ikey,
                        uri,
                        httpPostParams);
        Log.w("gggggggggg",uri);
        Log.w("nw->Hpq->sing=",sing);
        // The sign key is added after signing, so it is not part of the signed input.
        httpPostParams.put("sign",sing);


        Set<String> keySet = httpPostParams.keySet();
        Iterator<String> i = keySet.iterator();
        while (i.hasNext()) {
            // The map always holds at least timestamp and sign, so multipart is always switched on
            // here, and that setting also covers the file parts below.
            params.setMultipart(true);
            String key = i.next();
            params.addQueryStringParameter(key, httpPostParams.get(key));
        }

        if (httpBodyParams != null) {
            params.setMultipart(true);
            for (Map.Entry<String, String> bodyParam : httpBodyParams.entrySet()) {
                params.addBodyParameter(bodyParam.getKey(), bodyParam.getValue());
            }
        }

        if (httpPostFileParams != null && !httpPostFileParams.isEmpty()) {
            Iterator<String> fileKeys = httpPostFileParams.keySet().iterator();
            while (fileKeys.hasNext()) {
                String fileKey = fileKeys.next();
                // Every file is sent as image/jpeg and named after its key, e.g. the key front
                // becomes front.jpg.
                params.addBodyParameter(fileKey, httpPostFileParams.get(fileKey), "image/jpeg", fileKey + ".jpg");
            }
        }
        if (httpPostarrParams != null){
            params.setMultipart(true);
            Iterator<String> arrkeys = httpPostarrParams.keySet().iterator();
            while (arrkeys.hasNext()){
                String arrkey = arrkeys.next();
                String arrname = arrkey+".jpg";
                // Byte arrays get the same image/jpeg type and key-based file name as the files.
                params.addBodyParameter(arrkey,httpPostarrParams.get(arrkey),"image/jpeg",arrname);
            }
        }

        // The Cancelable is kept and returned so the caller can abort. The callback receives
        // progress and the response string.
        cancelable = x.http().post(params, callback);
        return cancelable;
    }

    /** 连接超时（毫秒），0 为默认的 20 秒 */
    private int connectTimeout;
    /** 放在请求体中的文本参数（不签名，不进查询串） */
    private Map<String, String> httpBodyParams;

    /**
     * Stored for the next doRequest. Zero or a negative value keeps the 20-second default.
     */
    public HttpPostRequest addConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpPostRequest addHttpBodyParams(Map<String, String> httpBodyParams) {
        this.httpBodyParams = httpBodyParams;
        return this;
    }

}
