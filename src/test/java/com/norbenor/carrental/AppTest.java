package com.norbenor.carrental;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenor.carrental.network.URLConstant;
import com.norbenor.carrental.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: starts the backend stand-in on a free port, points the app at it, and
 * runs the app the way Android does (the activities it starts are created in turn).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;
    protected final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Robolectric keeps one class loader for the whole run: start each test with fresh singletons.
        reset(com.norbenor.carrental.utils.AccountManager.class, "instance");
        reset(com.norbenor.carrental.control.ApplicationUpdateController.class, "mInstance");
        reset(android.support.v4.content.LocalBroadcastManager.class, "mInstance");
        reset(NorbeNorShareApplication.class, "mCurrentActivity");
        com.norbenor.carrental.utils.Constans.WXPAYFLAG = 0;   // no earlier WeChat payment waits for its answer
        server = BackendServer.start(0);
        System.setProperty(URLConstant.SERVER_PROPERTY, server.url());
    }

    /**
     * Robolectric's native graphics runtime sets up its JNI constants on first use, and that set-up is not
     * thread-safe: two of the app's threads decoding a file at once for the first time (xUtils loading a
     * picture, the scanner decoding the chosen one) abort the JVM ("Class not found: java/nio/...").
     * The test thread sets them up before the app starts any thread.
     */
    @Before
    public void setUpNativeGraphics() {
        org.robolectric.annotation.GraphicsMode.Mode mode = org.robolectric.config.ConfigurationRegistry.get(org.robolectric.annotation.GraphicsMode.Mode.class);
        if (mode == org.robolectric.annotation.GraphicsMode.Mode.NATIVE) {
            android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
                    .copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        }
    }

    @After
    public void stopServer() {
        // activities left alive would keep their receivers registered in the next test
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed by the app
            }
        }
        server.stop();
        System.clearProperty(URLConstant.SERVER_PROPERTY);
    }

    private static void reset(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the manifest's launcher activity. */
    protected Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return launch(intent);
    }

    @SuppressWarnings("unchecked")
    protected Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (network answers arrive there) until the condition holds or 10 s pass. */
    protected boolean idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                startPending();
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(20);
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates every activity the app has asked to start since the last call. */
    protected Activity startPending() {
        Activity last = null;
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
                last = launch(next);
            }
        }
        return last;
    }

    /** The newest activity of that class that the run created. */
    protected <T extends Activity> T find(Class<T> type) {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (type.isInstance(started.get(i).get())) {
                return type.cast(started.get(i).get());
            }
        }
        return null;
    }

    protected boolean waitFor(final Class<? extends Activity> type) {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(type) != null;
            }
        });
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks as a user can (only an enabled view) and waits for the screen the click opens (a new instance of next). */
    protected <T extends Activity> T click(View v, final Class<T> next) {
        final int before = started.size();
        org.junit.Assert.assertTrue("not enabled", v.isEnabled());
        org.robolectric.shadows.ShadowToast.reset();
        v.performClick();
        org.junit.Assert.assertTrue("no " + next.getSimpleName(), idleUntil(() -> newest(next, before) != null));
        return newest(next, before);
    }

    /** The newest activity of that class created since the from-th start. */
    protected <T extends Activity> T newest(Class<T> type, int from) {
        for (int i = started.size() - 1; i >= from; i--) {
            if (type.isInstance(started.get(i).get())) {
                return type.cast(started.get(i).get());
            }
        }
        return null;
    }

    /** The screen goes to the background and comes back (the screen it opened has closed). */
    protected void comeBack(Activity a) {
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() == a) {
                c.pause().stop().restart().start().resume();
            }
        }
    }

    /** A user who logged in earlier: the stored id, refreshed from the server as the splash screen does. */
    protected void loginAs(String userId) {
        app().getSharedPreferences(com.norbenor.carrental.utils.AccountManager.CACHEINFO, android.content.Context.MODE_PRIVATE)
                .edit().putString(com.norbenor.carrental.utils.AccountManager.USERINFO, userId).commit();
        final boolean[] refreshed = {false};
        com.norbenor.carrental.utils.AccountManager.getInstance().updateUserInfo(app(),
                new com.norbenor.carrental.utils.AccountManager.ActionAfterUpdateUserInfo() {
                    @Override
                    public void doIfAccountStatusCorrect() {
                        refreshed[0] = true;
                    }

                    @Override
                    public void doFailure() {
                    }
                });
        org.junit.Assert.assertTrue(idleUntil(() -> refreshed[0]));
    }

    /** The main screen of a user who logged in earlier. */
    protected com.norbenor.carrental.ui.activity.Act_Main mainAs(String userId) {
        loginAs(userId);
        return (com.norbenor.carrental.ui.activity.Act_Main) launch(new Intent(app(), com.norbenor.carrental.ui.activity.Act_Main.class));
    }

    /** The texts a user sees in the view tree, in order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
