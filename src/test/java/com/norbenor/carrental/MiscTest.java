/*
 * Exercises the app's secondary screens under Robolectric: messages, the activity center, sharing,
 * pages using the script bridge, feedback, about and help, update checks and push broadcasts. Each
 * test prepares the inherited server's state under its lock, then drives real activities from the
 * main screen. It clicks views and waits through idleUntil, and asserts on visible texts, toasts,
 * loaded URLs or the server's recorded requests. Before an action that starts a screen, a test
 * notes the size of started, so that newest only finds activities started after that point. The
 * login helper obtains its SMS code from the server, so logged-in tests depend on that exchange
 * finishing first.
 */
package com.norbenor.carrental;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norbenor.carrental.ui.activity.Act_About;
import com.norbenor.carrental.ui.activity.Act_AboutUS;
import com.norbenor.carrental.ui.activity.Act_ActivityCenter;
import com.norbenor.carrental.ui.activity.Act_FeedBcak;
import com.norbenor.carrental.ui.activity.Act_Login;
import com.norbenor.carrental.ui.activity.Act_Main;
import com.norbenor.carrental.ui.activity.Act_NewsCenter;
import com.norbenor.carrental.ui.activity.Act_ShareReward;
import com.norbenor.carrental.ui.activity.Act_Splash;
import com.norbenor.carrental.ui.activity.Act_UseHelp;
import com.norbenor.carrental.ui.activity.Act_WebView;
import com.norbenor.carrental.ui.activity.Act_WebViewOther;
import com.norbenor.carrental.ui.dialog.ShareDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.DropDownMenu;
import com.norbenor.carrental.utils.SwipeRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages, activity center, sharing, web pages, feedback, about and help, push. */
public class MiscTest extends AppTest {
    /**
     * Phone number used for every login; the server's issued codes are looked up by this same
     * number.
     */
    private static final String MOBILE = "13800000001";

    // ------------------------------------------------------------------ helpers

    private Act_Main main() {
        return (Act_Main) launch(new Intent(app(), Act_Main.class));
    }

    /** Main screen -> login entry -> code by SMS (the stand-in's) -> logged in. */
    private Act_Main login() {
        Act_Main main = main();
        // click returns the screen of the given class that the click started, here the login form.
        Act_Login login = click(main.findViewById(R.id.main_login), Act_Login.class);
        ((EditText) login.findViewById(R.id.fastlogin_etloginuser)).setText(MOBILE);
        // The code must be requested before it can be read back, and the request completes
        // asynchronously, hence the wait below.
        login.findViewById(R.id.fastlogin_tvloginpsdyanzheng).performClick();
        assertTrue(idleUntil(() -> server.lastCode(MOBILE) != null));
        ((EditText) login.findViewById(R.id.fastlogin_etloginpsd)).setText(server.lastCode(MOBILE));
        login.findViewById(R.id.fastlogin_btnlogin).performClick();
        // The login screen finishing is taken as the sign that login succeeded.
        assertTrue(idleUntil(login::isFinishing));
        // Returns to the main screen so the caller continues there with the logged-in state
        // applied.
        comeBack(main);
        return main;
    }

    private static String texts(Activity a) {
        // Joins all visible texts of the window into one string, so contains checks match any
        // substring within a single text.
        return visibleTexts(a.getWindow().getDecorView()).toString();
    }

    private boolean toastShown(final String text) {
        // Compares only the latest toast, and exactly, so an earlier toast with the same text does
        // not satisfy a later check.
        return idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types at the cursor, as the keyboard does. */
    private static void type(EditText input, String text) {
        input.requestFocus();
        // Placing the cursor at the end first makes the insert below append, as a keyboard would,
        // and fires the field's text watchers.
        input.setSelection(input.length());
        input.getText().insert(input.getSelectionEnd(), text);
    }

    /** The URL the web view was last asked to load. */
    private static String loadedUrl(Activity a) {
        // Robolectric's web view records the last loadUrl argument; this includes javascript: URLs
        // sent to the page.
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** What the backend stand-in serves at that URL. */
    private static String fetch(String url) throws Exception {
        // Scanner with the \A delimiter returns the whole stream as one token; an empty response
        // would make next() throw NoSuchElementException.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }

    private static void clickItem(ListView list, int position) {
        // Builds a fresh row view from the adapter and passes the position as both position and
        // id, as a real tap would report them.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static JsonObject item(String... kv) {
        JsonObject o = new JsonObject();
        // Arguments are read as key, value pairs; an odd count makes kv[i + 1] go out of range and
        // throw.
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    // ------------------------------------------------------------------ messages

    @Test
    public void messagesOpenFromMainAndLoadTheNextPage() {
        // Every access to the server state in this class holds this monitor, whether it adds,
        // clears or reads.
        synchronized (server.state()) {
            for (int i = 1; i <= 12; i++) {
                // %02d pads the day to two digits, so message 3 gets day 03 and the twelve sort by
                // date.
                server.state().messages.add(item("title", "通知" + i, "content", "第" + i + "条消息",
                        "time", String.format("2024-03-%02d 08:00:00", i)));
            }
        }
        Act_Main main = login();
        Act_NewsCenter news = click(main.findViewById(R.id.main_newscenter), Act_NewsCenter.class);
        final ListView list = ((SwipeRefreshListView) news.findViewById(R.id.newscenter_listView1)).getListView();
        // the newest first, ten a page
        assertTrue(idleUntil(() -> list.getCount() - list.getFooterViewsCount() == 10));
        // The expected text is none of the twelve added contents, so the server already held at
        // least this message before the test.
        assertTrue(texts(news).contains("您的订单20001已支付20.00元，感谢使用。"));
        // scrolled to the end, the list asks for the next page
        list.setSelection(list.getCount() - 1);
        idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        // Robolectric does not scroll on its own, so the list's scroll listener is called directly
        // with state 0, OnScrollListener.SCROLL_STATE_IDLE, which triggers the next-page request.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
        // Fifteen rows after the second request means five more arrived beyond the first ten.
        assertTrue(idleUntil(() -> list.getCount() - list.getFooterViewsCount() == 15));
        assertTrue(idleUntil(() -> texts(news).contains("没有更多消息了")));
    }

    // ------------------------------------------------------------------ activity center

    @Test
    public void activityCenterItemOpensItsWebPage() throws Exception {
        Act_ActivityCenter center = click(main().findViewById(R.id.main_activitycenter), Act_ActivityCenter.class);
        final ListView list = (ListView) center.findViewById(R.id.activitycenter_listview);
        // Three entries come from the server's default activity list.
        assertTrue(idleUntil(() -> list.getCount() == 3));
        assertTrue(texts(center).contains("新用户首单立减"));
        // Counting started activities now means newest ignores everything launched earlier in the
        // test.
        int before = started.size();
        clickItem(list, 0);
        assertTrue(idleUntil(() -> newest(Act_WebView.class, before) != null));
        Act_WebView page = newest(Act_WebView.class, before);
        // the page is asked of the server setting's host
        assertEquals(server.url() + "/pages/activity/1.html", loadedUrl(page));
        // Fetching the same URL checks that the server really serves the page the web view was
        // pointed at.
        assertTrue(fetch(loadedUrl(page)).contains("<title>新用户首单立减</title>"));
    }

    @Test
    public void activityCenterCodeOpensNativeScreenOrAsksLogin() {
        synchronized (server.state()) {
            // An entry whose androidUrl is a code rather than a page; code 2 leads to a native
            // route that needs a login.
            server.state().activities.add(item("title", "我的次卡", "androidUrl", "2"));
        }
        Act_ActivityCenter center = click(main().findViewById(R.id.main_activitycenter), Act_ActivityCenter.class);
        final ListView list = (ListView) center.findViewById(R.id.activitycenter_listview);
        // Four rows are the three defaults plus the added entry, which is therefore at index 3.
        assertTrue(idleUntil(() -> list.getCount() == 4));
        int before = started.size();
        clickItem(list, 3);
        assertTrue(idleUntil(() -> newest(Act_Login.class, before) != null));
    }

    @Test
    public void activityCenterCodeOpensCardsPageWhenLoggedIn() {
        synchronized (server.state()) {
            server.state().activities.add(item("title", "我的次卡", "androidUrl", "2"));
        }
        Act_ActivityCenter center = click(login().findViewById(R.id.main_activitycenter), Act_ActivityCenter.class);
        final ListView list = (ListView) center.findViewById(R.id.activitycenter_listview);
        assertTrue(idleUntil(() -> list.getCount() == 4));
        int before = started.size();
        clickItem(list, 3);
        assertTrue(idleUntil(() -> newest(Act_WebView.class, before) != null));
        // Logged in, the same code opens the cards page in a web view instead of the login screen.
        assertEquals(server.url() + "/pages/card/myCard.html", loadedUrl(newest(Act_WebView.class, before)));
    }

    @Test
    public void activityCenterEmptyShowsNoActivities() {
        synchronized (server.state()) {
            // With no activities, the list stays empty and the screen shows its empty-state text.
            server.state().activities.clear();
        }
        Act_ActivityCenter center = click(main().findViewById(R.id.main_activitycenter), Act_ActivityCenter.class);
        assertTrue(idleUntil(() -> texts(center).contains("暂无活动")));
    }

    // ------------------------------------------------------------------ share

    @Test
    public void shareRewardReportsTheChosenAppIsNotInstalled() {
        Act_ShareReward share = click(main().findViewById(R.id.main_sharereward), Act_ShareReward.class);
        assertTrue(texts(share).contains("分享有礼"));
        share.findViewById(R.id.sharerewardbg).performClick();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(panel.isShowing());
        // Item 0 chooses the first target app; the positive button confirms, and the expected
        // toast reports the share failing for it.
        shadowOf(panel).clickOnItem(0);
        panel.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(toastShown("WEIXIN 分享失败啦"));
    }

    // ------------------------------------------------------------------ web page with the JS bridge

    private static final String SHARE = "{\"title\":\"邀请好友\",\"descr\":\"双方各得优惠券\","
            + "\"url\":\"https://app.carrental.example/pages/share/appShare.html\"}";

    /**
     * The page to open is passed in the key_url extra.
     */
    private Act_WebViewOther webPage(String url) {
        return (Act_WebViewOther) launch(new Intent(app(), Act_WebViewOther.class).putExtra("key_url", url));
    }

    /** What the page's script calls: the object given to the page as "JSInterface". */
    private static Act_WebViewOther bridge(Act_WebViewOther page) {
        // Fetches the object registered under the name JSInterface; the cast shows that the screen
        // itself is the bridge.
        return (Act_WebViewOther) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("JSInterface");
    }

    private Dialog shareDialog(Act_WebViewOther page, String json) {
        // Code 5 with a JSON payload asks for the native share dialog; each call opens a new one
        // and waits for it to show.
        bridge(page).activityToNativePageAndJsonString(5, json);
        assertTrue(idleUntil(() -> latestDialog() instanceof ShareDialog && latestDialog().isShowing()));
        return latestDialog();
    }

    @Test
    public void webPageShareDialogReportsAppsNotInstalled() {
        Act_WebViewOther page = webPage("https://app.carrental.example/pages/share/appShare.html");
        assertEquals(server.url() + "/pages/share/appShare.html", loadedUrl(page));
        shareDialog(page, SHARE).findViewById(R.id.share_dialog_wx).performClick();
        assertTrue(toastShown("您没有微信客户端，暂无法分享"));
        shareDialog(page, SHARE).findViewById(R.id.share_dialog_sms).performClick();
        assertTrue(toastShown("分享失败"));
    }

    @Test
    public void webPageShareWithoutContentIsRefused() {
        Act_WebViewOther page = webPage("https://app.carrental.example/pages/share/appShare.html");
        // A payload with only a title lacks description and URL, so no dialog opens and a failure
        // toast is shown.
        bridge(page).activityToNativePageAndJsonString(5, "{\"title\":\"邀请好友\"}");
        assertTrue(toastShown("获取分享内容失败"));
    }

    @Test
    public void webPageOpensPagesAndSetsItsRightItem() {
        Act_WebViewOther page = webPage("https://app.carrental.example/pages/card/myCard.html");
        // Sets the title bar's right item; tapping it loads the given URL in this same web view.
        bridge(page).setRightItemAndUrl("次卡规则", "https://app.carrental.example/pages/card/cardRules.html");
        final TextView right = (TextView) page.findViewById(R.id.top_title_right);
        assertTrue(idleUntil(() -> right.getVisibility() == View.VISIBLE && right.getText().toString().equals("次卡规则")));
        right.performClick();
        assertEquals(server.url() + "/pages/card/cardRules.html", loadedUrl(page));
        int before = started.size();
        // openNewPage starts a separate web view screen rather than reusing this one.
        bridge(page).openNewPage("https://app.carrental.example/pages/payTCP.html");
        assertTrue(idleUntil(() -> newest(Act_WebView.class, before) != null));
        assertEquals(server.url() + "/pages/payTCP.html", loadedUrl(newest(Act_WebView.class, before)));
        // Code 6 with an empty payload routes to the login screen while logged out.
        bridge(page).activityToNativePageAndJsonString(6, "");
        assertTrue(idleUntil(() -> newest(Act_Login.class, before) != null));
        bridge(page).closeCurrentPage();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webPageTripCardPaymentEndsUnpaid() {
        login();
        Act_WebViewOther page = webPage("https://app.carrental.example/pages/card/myCard.html");
        // getUserInfo returns JSON that carries the logged-in user's id.
        assertTrue(bridge(page).getUserInfo().contains("\"userId\":\"1001\""));
        bridge(page).payTripCardWithCardIdAndBuyNum("1", "11", "2");
        // The outcome is passed back to the page as a javascript: URL, so the last loaded URL
        // shows the call and its arguments.
        assertTrue(idleUntil(() -> loadedUrl(page).startsWith("javascript:resultOfPayingTripCard('1', '0'")));
        synchronized (server.state()) {
            assertTrue(server.state().payments.toString().contains("TRIPCARD"));
        }
        // A purchase count that is not a number is rejected with a toast before any payment is
        // requested.
        bridge(page).payTripCardWithCardIdAndBuyNum("1", "11", "两张");
        assertTrue(toastShown("支付数量出现错误"));
    }

    // ------------------------------------------------------------------ feedback

    private Act_FeedBcak feedback(Act_Main main) {
        // Feedback is reached through the About screen, so both screens are opened in turn.
        Act_About about = click(main.findViewById(R.id.main_about), Act_About.class);
        return click(about.findViewById(R.id.about_feedbackbg), Act_FeedBcak.class);
    }

    @Test
    public void feedbackIsSentFromAbout() {
        Act_FeedBcak fb = feedback(login());
        EditText input = (EditText) fb.findViewById(R.id.feedback_edittext);
        type(input, "希望多投放一些车辆");
        // The counter equals the nine characters typed.
        assertEquals("9", ((TextView) fb.findViewById(R.id.feedback_textnum)).getText().toString());
        fb.findViewById(R.id.feedback_submitbtn).performClick();
        assertTrue(idleUntil(fb::isFinishing));
        synchronized (server.state()) {
            // The newest stored feedback carries exactly the typed content.
            assertEquals("希望多投放一些车辆", server.state().feedbacks.get(server.state().feedbacks.size() - 1).get("content").getAsString());
        }
        // A successful submit resets the stored draft to the empty string.
        assertEquals("", AccountManager.getInstance().getFeedback());
    }

    @Test
    public void feedbackDraftIsKept() {
        Act_Main main = login();
        Act_FeedBcak fb = feedback(main);
        type((EditText) fb.findViewById(R.id.feedback_edittext), "草稿内容");
        // Leaving with back stores the typed text as a draft, and the next feedback screen shows
        // it again.
        fb.onBackPressed();
        assertTrue(fb.isFinishing());
        Act_FeedBcak again = feedback(main);
        assertEquals("草稿内容", ((EditText) again.findViewById(R.id.feedback_edittext)).getText().toString());
    }

    @Test
    public void feedbackRefusesEmojiAndEmptyText() {
        Act_FeedBcak fb = feedback(login());
        EditText input = (EditText) fb.findViewById(R.id.feedback_edittext);
        // Submitting with no text is refused with a toast.
        fb.findViewById(R.id.feedback_submitbtn).performClick();
        assertTrue(toastShown("请输入反馈内容"));
        type(input, "好");
        // The escape is one surrogate pair, two chars; the field rejects it and keeps only the
        // earlier text.
        type(input, "\uD83D\uDE00");
        assertTrue(toastShown("不支持输入表情符号"));
        assertEquals("好", input.getText().toString());
        // typed in the middle: only the emoji goes, the text on both sides stays
        type(input, "的");
        input.setSelection(1);
        // Inserting between the two characters checks that only the inserted pair is removed,
        // leaving both sides intact.
        input.getText().insert(1, "\uD83D\uDE00");
        assertEquals("好的", input.getText().toString());
    }

    @Test
    public void feedbackAsksLoginFirst() {
        Act_FeedBcak fb = feedback(main());
        type((EditText) fb.findViewById(R.id.feedback_edittext), "建议");
        // While logged out, submit opens the login screen instead, and the server receives
        // nothing.
        click(fb.findViewById(R.id.feedback_submitbtn), Act_Login.class);
        synchronized (server.state()) {
            assertTrue(server.state().feedbacks.isEmpty());
        }
    }

    // ------------------------------------------------------------------ about, help, agreement, update, cache

    @Test
    public void aboutOpensHelpAgreementAndAboutUs() {
        Act_About about = click(main().findViewById(R.id.main_about), Act_About.class);
        assertTrue(texts(click(about.findViewById(R.id.about_usehelpbg), Act_UseHelp.class)).contains("使用帮助"));
        Act_WebView agreement = click(about.findViewById(R.id.about_useragreementbg), Act_WebView.class);
        // The user agreement is loaded from the server's host.
        assertEquals(server.url() + "/protocol.html", loadedUrl(agreement));
        Act_AboutUS us = click(about.findViewById(R.id.about_aboutminebg), Act_AboutUS.class);
        String version = ((TextView) us.findViewById(R.id.aboutus_versionnum)).getText().toString();
        // The version label is filled at runtime, so only its presence is checked.
        assertFalse(version.isEmpty());
        assertTrue(texts(us).contains("关于我们"));
    }

    @Test
    public void aboutClearsImageCache() {
        Act_About about = click(main().findViewById(R.id.main_about), Act_About.class);
        about.findViewById(R.id.about_clearcachebg).performClick();
        // The toast is checked without waiting, so clearing the cache completes within the click.
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
    }

    private Dialog checkUpdate() {
        Act_About about = click(main().findViewById(R.id.main_about), Act_About.class);
        about.findViewById(R.id.about_checkupdatebg).performClick();
        // Waits for whichever dialog the check produces, then returns it for the caller to read.
        assertTrue(idleUntil(() -> latestDialog() != null && latestDialog().isShowing()));
        return latestDialog();
    }

    @Test
    public void checkUpdateByHandSaysLatest() {
        assertTrue(visibleTexts(checkUpdate().getWindow().getDecorView()).contains("该版本已是最新版本。"));
    }

    @Test
    public void checkUpdateByHandOffersNewVersion() {
        // The server is set to advertise version 2.0.0, which the dialog must then offer.
        server.setUpdate(1, 7, "2.0.0");
        String shown = visibleTexts(checkUpdate().getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("发现新版本") && shown.contains("更新版本2.0.0"));
    }

    @Test
    public void checkUpdateFailureToasts() {
        Act_About about = click(main().findViewById(R.id.main_about), Act_About.class);
        // Stopping the server before the click makes the update request fail, which the screen
        // reports with a toast.
        server.stop();
        about.findViewById(R.id.about_checkupdatebg).performClick();
        assertTrue(toastShown("检查更新失败"));
    }

    // ------------------------------------------------------------------ push

    private void push(String action, String bussType) {
        Intent intent = new Intent(action);
        intent.setPackage(app().getPackageName());
        if (bussType != null) {
            // The business type travels as JSON in the extra; a null type sends no extra at all.
            intent.putExtra("cn.jpush.android.EXTRA", "{\"bussType\":\"" + bussType + "\"}");
        }
        app().sendBroadcast(intent);
        // The condition holds at once and its result is unused; the call only gives the
        // broadcast's handling a chance to run.
        idleUntil(() -> true);
    }

    /** The system's task list (Robolectric keeps none of its own): the main screen runs, on top. */
    private void mainRuns() {
        // One task whose base and top are both the main screen makes the app look as though it is
        // running in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app(), Act_Main.class);
        task.topActivity = task.baseActivity;
        shadowOf(app().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void pushRegistrationIdIsKept() {
        Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION");
        intent.setPackage(app().getPackageName());
        intent.putExtra("cn.jpush.android.REGISTRATION_ID", "reg-42");
        app().sendBroadcast(intent);
        // The registration id sent in the broadcast is stored as AccountManager's xgtoken.
        assertTrue(idleUntil(() -> "reg-42".equals(AccountManager.getInstance().getXgtoken())));
    }

    @Test
    public void pushOfflineNoticeLogsOutTheMainScreen() {
        Act_Main main = login();
        mainRuns();
        // the main screen's own user refresh after the login answers first
        long settled = System.currentTimeMillis() + 1000;
        // Only the passing of about a second of wall time matters here, so the wait's result is
        // ignored.
        idleUntil(() -> System.currentTimeMillis() > settled);
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "OFFLINE_NOTICE");
        // The offline notice logs the account out, and the main screen then shows its login entry
        // again.
        assertTrue(idleUntil(() -> !AccountManager.getInstance().isLogined()));
        assertTrue(idleUntil(() -> main.findViewById(R.id.main_login).getVisibility() == View.VISIBLE));
    }

    @Test
    public void openedPushShowsMessagesOrLogin() {
        mainRuns();
        main();
        int before = started.size();
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "ORDER_SUCCESS");
        // While logged out, opening the push leads to the login screen.
        assertTrue(idleUntil(() -> newest(Act_Login.class, before) != null));
        login();
        // Counted after login, so the login screen opened earlier cannot match the next check.
        int after = started.size();
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "ORDER_SUCCESS");
        assertTrue(idleUntil(() -> newest(Act_NewsCenter.class, after) != null));
    }

    @Test
    public void openedPushStartsTheAppWhenNotRunning() {
        // With no tasks set, the app counts as not running, so the push starts the splash screen.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "USE_CAR_ALARM");
        Act_Splash splash = find(Act_Splash.class);
        assertNotNull(splash);
        Bundle bundle = splash.getIntent().getBundleExtra("bussTypeBundle");
        // The business type reaches the splash screen inside the bussTypeBundle extra.
        assertEquals("USE_CAR_ALARM", bundle.getString("bussType"));
    }

    @Test
    public void dropDownMenuWithoutTabIconsOpensItsTab() {
        DropDownMenu menu = new DropDownMenu(app());
        // One tab title, one content view for it, and a main content view.
        menu.setupMenu(Collections.singletonList("车型"), Collections.singletonList(new View(app())), new View(app()));
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        // Clicking the first tab opens the menu even though no tab icons were supplied.
        assertTrue(menu.isShowing());
    }
}
