// Stand-in for Umeng U-Share (sign-in and share service, not served on Maven Central): keeps the platform keys.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String[]> KEYS = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String id, String secret) {
        KEYS.put(SHARE_MEDIA.WEIXIN, new String[]{id, secret});
    }

    public static void setSinaWeibo(String key, String secret) {
        KEYS.put(SHARE_MEDIA.SINA, new String[]{key, secret});
    }

    public static void setQQZone(String id, String key) {
        KEYS.put(SHARE_MEDIA.QQ, new String[]{id, key});
    }

    static boolean isConfigured(SHARE_MEDIA media) {
        return KEYS.containsKey(media == SHARE_MEDIA.WEIXIN_CIRCLE ? SHARE_MEDIA.WEIXIN
                : media == SHARE_MEDIA.QZONE ? SHARE_MEDIA.QQ : media);
    }
}
