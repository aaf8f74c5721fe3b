/*
 * Adapts xUtils download callbacks to four abstract hooks and lets the caller cancel the running
 * request. HttpDownloadFile.download hands in the request's Cancelable through setCancelable.
 * cancel then sets the local flag and forwards to that Cancelable, and onFinished clears the flag
 * again.
 */
package com.norbenor.carrental.network;

import java.io.File;

import org.xutils.common.Callback;

public abstract class DownloadNetworkCallback implements Callback.CommonCallback<File>, Callback.ProgressCallback<File>, Callback.Cancelable {
    private Callback.Cancelable cancelable;
    private boolean cancelled = false;
    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }
    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
        doStarted();
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        doLoading(total, current, isDownloading);
    }

    @Override
    public void onSuccess(File result) {
        // The lock is on the class, so the success and failure hooks of all download callbacks run
        // one at a time.
        synchronized (DownloadNetworkCallback.class) {
            doSuccess(result);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        synchronized (DownloadNetworkCallback.class) {
            // The Throwable is dropped, so subclasses learn only that the download failed.
            doFailed();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        // Cancellation calls neither doSuccess nor doFailed.
        synchronized (DownloadNetworkCallback.class) {
        }
    }

    @Override
    public void onFinished() {
        cancelled = false;
    }

    @Override
    public void cancel() {
        cancelled = true;
        if(cancelable != null){
            cancelable.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public abstract void doSuccess(File result);
    public abstract void doFailed();
    public abstract void doStarted();
    public abstract void doLoading(long total, long current, boolean isDownloading);
}
