/*
 * Builds and starts a file download. The url is redirected through URLConstant.resolve, options
 * are set by chained calls, and download issues a GET through xUtils that writes to the save path.
 * Resume is on and renaming is off unless changed.
 */
package com.norbenor.carrental.network;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpDownloadFile {
    private String mUrl;
    private boolean isAutoResume = true;
    private boolean isAutoRename = false;
    private String path;

    private DownloadNetworkCallback cb;

    public HttpDownloadFile(String url){
        this.mUrl = URLConstant.resolve(url);
    }

    public static HttpDownloadFile load(String url){
        return new HttpDownloadFile(url);
    }

    public HttpDownloadFile addAutoResume(boolean autoResume){
        this.isAutoResume = autoResume;
        return this;
    }

    public HttpDownloadFile addAutoRename(boolean autoRename){
        this.isAutoRename = autoRename;
        return this;
    }

    public HttpDownloadFile save(String path){
        this.path = path;
        return this;
    }

    public HttpDownloadFile addCallback(DownloadNetworkCallback callback){
        this.cb = callback;
        return this;
    }

    public void download(){
        RequestParams params = new RequestParams(mUrl);
        params.setAutoResume(isAutoResume);
        params.setAutoRename(isAutoRename);
        params.setSaveFilePath(path);
        params.setCancelFast(true);
        Callback.Cancelable cancelable = x.http().get(params, cb);
        // cb must already be set by addCallback. It receives the Cancelable so that its cancel
        // method can stop this request.
        cb.setCancelable(cancelable);
    }

}
