// Stand-in for Umeng U-Share (sign-in and share service, not served on Maven Central): its debug switch.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
