// Stand-in for Umeng U-Share (sign-in and share service, not served on Maven Central): share callback.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class UMShareListener {
    public void onStart(SHARE_MEDIA media) {
    }

    public abstract void onResult(SHARE_MEDIA media);

    public abstract void onError(SHARE_MEDIA media, Throwable t);

    public abstract void onCancel(SHARE_MEDIA media);
}
