// Stand-in for Umeng U-Share (sign-in and share service, not served on Maven Central): the Weibo
// callback screen, which has nothing to receive here and closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
