/*
 * Checks the start sequence from the launcher activity. A first start shows the guide fragment and
 * a later start the splash fragment. Both lead to Act_Main only after the update check and, for a
 * remembered user, the profile refresh. server.setUpdate sets what the update check answers and
 * server.stop makes requests fail, so each test picks its branch before launch(). Outcomes are
 * read from the fragment shown, dialogs, toasts, the splash finishing and whether Act_Main
 * appears.
 */
package com.norbenor.carrental;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.norbenor.carrental.ui.activity.Act_Main;
import com.norbenor.carrental.ui.activity.Act_Splash;
import com.norbenor.carrental.ui.fragment.Fm_Guide;
import com.norbenor.carrental.ui.fragment.Fm_Splash;
import com.norbenor.carrental.utils.AccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's start (splash, guide, update check, user refresh, main screen). */
public class StartTest extends AppTest {

    /** Not the first start of this version: no guide. */
    private void seenThisVersion() {
        // Storing the current version code makes the app treat this as a later start, which is why
        // these tests see Fm_Splash instead of Fm_Guide.
        AccountManager.getInstance().storeVersionCode(NorbeNorShareApplication.getVersionCode());
    }

    private Dialog waitForDialog() {
        // The wait's result is ignored; if no dialog shows in time, the caller gets the latest
        // dialog as it is, possibly null.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return latestDialog() != null && latestDialog().isShowing();
            }
        });
        return latestDialog();
    }

    @Test
    public void firstStartShowsGuideAndItsLastPageOpensMain() {
        FragmentActivity splash = (FragmentActivity) launch();
        Fragment content = splash.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(content instanceof Fm_Guide);
        ViewPager pager = (ViewPager) content.getView().findViewById(R.id.lead_viewpager);
        // Index 2 is the third and last guide page.
        pager.setCurrentItem(2);
        // A condition that holds at once just lets the main looper run so the pager creates its
        // pages.
        idleUntil(() -> true);
        Fragment last = null;
        for (Fragment page : content.getChildFragmentManager().getFragments()) {
            // Pages are told apart by their "page" argument, not by their order in the child
            // fragment manager.
            if (page.getArguments().getInt("page") == 2) {
                last = page;
            }
        }
        // the update check and user refresh do not leave the guide
        assertFalse(idleUntil(() -> find(Act_Main.class) != null));
        // Clicking the last page is what opens Act_Main.
        last.getView().performClick();
        assertTrue(waitFor(Act_Main.class));
        // Opening Act_Main finishes the splash activity.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartGoesFromSplashToMain() {
        seenThisVersion();
        FragmentActivity splash = (FragmentActivity) launch();
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fm_Splash);
        assertTrue(waitFor(Act_Main.class));
        assertTrue(splash.isFinishing());
        // With no remembered user, the main screen's texts include the login label.
        assertTrue(visibleTexts(find(Act_Main.class).getWindow().getDecorView()).contains("登录"));
    }

    @Test
    public void optionalUpdateCanBeSkipped() {
        seenThisVersion();
        // The dialog shows the second argument as the new version, here 7.
        server.setUpdate(1, 7, "2.0.0");
        launch();
        Dialog dialog = waitForDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("新版本：7"));
        // Closing an optional update lets the start continue to Act_Main.
        dialog.findViewById(R.id.btn_close).performClick();
        assertTrue(waitFor(Act_Main.class));
    }

    @Test
    public void forcedUpdateCannotBeSkipped() {
        seenThisVersion();
        server.setUpdate(3, 8, "2.0.0");
        Activity splash = launch();
        Dialog dialog = waitForDialog();
        // A forced-update dialog cannot be cancelled.
        assertFalse(shadowCancelable(dialog));
        dialog.findViewById(R.id.btn_close).performClick();
        // Closing it finishes the splash, and the main screen never opens.
        assertTrue(splash.isFinishing());
        assertFalse(idleUntil(() -> find(Act_Main.class) != null));
    }

    private static boolean shadowCancelable(Dialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog).isCancelable();
    }

    @Test
    public void confirmingUpdateDownloadsTheApkAndRefusesAnUnsignedOne() {
        seenThisVersion();
        server.setUpdate(2, 9, "2.0.0");
        // External storage is marked mounted so the download has a place to write the APK.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity splash = launch();
        final File apk = new File(Environment.getExternalStorageDirectory(), "laijiacar.apk");
        waitForDialog().findViewById(R.id.btn_update).performClick();
        // Confirming hands off to the download and finishes the splash at once.
        assertTrue(splash.isFinishing());
        assertTrue(idleUntil(() -> "开始下载".equals(ShadowToast.getTextOfLatestToast())));
        // the stand-in's file is not signed like the app: it is deleted, not installed
        android.app.NotificationManager notifications = (android.app.NotificationManager)
                app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Done when the downloaded file is gone and no notification remains.
        assertTrue(idleUntil(() -> !apk.exists() && org.robolectric.Shadows.shadowOf(notifications).size() == 0));
        // No installer activity is started for the refused file.
        assertNull(org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void failedUpdateCheckOnlyToasts() {
        seenThisVersion();
        // With the server stopped, the update check fails before any dialog.
        server.stop();
        Activity splash = launch();
        assertTrue(idleUntil(() -> "升级查询失败".equals(ShadowToast.getTextOfLatestToast())));
        // A failed check only toasts: the splash stays and Act_Main is not opened.
        assertFalse(splash.isFinishing());
        assertNull(find(Act_Main.class));
    }

    private void loggedInAs(String userId) {
        // Writes the remembered user id straight into AccountManager's preference file, as a login
        // would leave it; commit writes synchronously, so the value is there before launch().
        app().getSharedPreferences(AccountManager.CACHEINFO, android.content.Context.MODE_PRIVATE)
                .edit().putString(AccountManager.USERINFO, userId).commit();
    }

    @Test
    public void loggedInUserIsRefreshedBeforeMain() {
        seenThisVersion();
        loggedInAs("1001");
        launch();
        assertTrue(waitFor(Act_Main.class));
        // The mobile number and the name come from the server's record of user 1001, proving the
        // refresh ran before main.
        assertEquals("13800000001", AccountManager.getInstance().getUserInfo().getMobile());
        assertTrue(visibleTexts(find(Act_Main.class).getWindow().getDecorView()).contains("张三"));
    }

    @Test
    public void failedRefreshShowsResendDialog() {
        seenThisVersion();
        // An id the server does not know makes the refresh fail.
        loggedInAs("no-such-user");
        Activity splash = launch();
        Dialog dialog = waitForDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView())
                .contains(app().getString(R.string.tips_resent_http_requset)));
        ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the negative button the splash stays and main never opens.
        assertFalse(idleUntil(() -> find(Act_Main.class) != null));
        assertFalse(splash.isFinishing());
        // The button click dismissed the dialog, so it is shown again before the positive button
        // is tried.
        dialog.show();
        ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button leads on to Act_Main.
        assertTrue(waitFor(Act_Main.class));
    }
}
