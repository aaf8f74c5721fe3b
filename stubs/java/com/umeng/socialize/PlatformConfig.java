// Stand-in for Umeng U-Share (sign-in and share service, not served on Maven Central): takes the platform keys; no platform is reached here.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String id, String secret) {
    }

    public static void setSinaWeibo(String key, String secret) {
    }

    public static void setQQZone(String id, String key) {
    }
}
