/*
 * Runs the app from its launcher activity against the test server and logs progress instead of
 * asserting. Each newly started activity is printed with its fragments and visible texts, and so
 * is each newly shown dialog. The watch loop runs inside idleUntil and ends once 2000 ms pass with
 * nothing new.
 */
package com.norbenor.carrental;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the app: the backend stand-in, then the manifest's launcher activity; runs the main looper
 * and prints each screen the app reaches (activity and visible texts) until it rests.
 * Run it with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        System.out.println("backend stand-in at " + server.url());
        Activity first = launch();
        print(first);
        // Single-element arrays let the anonymous Callable update these values across calls.
        final int[] seen = {started.size()};
        final long[] lastChange = {System.currentTimeMillis()};
        final Dialog[] lastDialog = {null};
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Walks only the activities added to started since the last call, so each screen
                // is printed once.
                for (; seen[0] < started.size(); seen[0]++) {
                    print(started.get(seen[0]).get());
                    lastChange[0] = System.currentTimeMillis();
                }
                Dialog dialog = latestDialog();
                // A dialog is printed when it first appears showing, and not again while it stays
                // the latest one.
                if (dialog != null && dialog != lastDialog[0] && dialog.isShowing()) {
                    lastDialog[0] = dialog;
                    System.out.println("dialog: " + visibleTexts(dialog.getWindow().getDecorView()));
                    lastChange[0] = System.currentTimeMillis();
                }
                // More than 2000 ms of quiet ends the loop; e.g. a last change at 10000 ms stops
                // it at the first check after 12000 ms.
                return System.currentTimeMillis() - lastChange[0] > 2000;
            }
        });
    }

    private static void print(Activity activity) {
        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        StringBuilder fragments = new StringBuilder();
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // Fragment names are joined as " showing A, B"; an activity with no fragments adds
                // an empty string.
                fragments.append(fragments.length() == 0 ? " showing " : ", ").append(fragment.getClass().getSimpleName());
            }
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + fragments + " " + texts);
    }
}
