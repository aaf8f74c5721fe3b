/*
 * Robolectric end-to-end tests for the account flows, driving real activities against the server
 * object from AppTest. They cover SMS login, refused input, logout and failed logout, profile
 * display, nickname and industry edits, avatar upload, phone change and WeChat binding. Helpers
 * click only enabled views, and idleUntil polls until a condition holds, so assertions wait for
 * asynchronous replies. Most tests begin with login, which types the SMS code the server recorded
 * for the number.
 */
package com.norbenor.carrental;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbenor.carrental.network.URLConstant;
import com.norbenor.carrental.ui.activity.Act_About;
import com.norbenor.carrental.ui.activity.Act_AccountInformation;
import com.norbenor.carrental.ui.activity.Act_ChangePhoneNum;
import com.norbenor.carrental.ui.activity.Act_ChangePhoneNumTips;
import com.norbenor.carrental.ui.activity.Act_Login;
import com.norbenor.carrental.ui.activity.Act_Main;
import com.norbenor.carrental.ui.activity.Act_ModifyInformation;
import com.norbenor.carrental.ui.activity.Act_Modify_Personinfo;
import com.norbenor.carrental.ui.activity.Act_Modify_Textpersoninfo;
import com.norbenor.carrental.ui.activity.Act_PersonalInformation;
import com.norbenor.carrental.ui.activity.Act_ThirdAuthUnBind;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.FileUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, log out, profile, edit profile, change phone, WeChat/QQ binding. */
public class AccountTest extends AppTest {
    /**
     * Its last four digits drive the default nickname 用户1111 and the masked forms 139****1111 and
     * 139 0000 1111 checked below.
     */
    private static final String MOBILE = "13900001111";

    // ------------------------------------------------------------------ helpers

    /** Clicks the view as a user can: only when it is enabled. Toasts seen afterwards come from this click on. */
    private static void click(View v) {
        // Failing when the view is disabled stops a test from passing by pressing a button a real
        // user could not press.
        assertTrue("not enabled", v.isEnabled());
        ShadowToast.reset();
        v.performClick();
    }

    /**
     * setText skips focus and keyboard but still fires text watchers, so button-enabling logic
     * reacts as it would to typing.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        // The id must name a TextView or a subclass, or the cast throws; the text is returned as a
        // plain String.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Shown since the last click, even if a late answer to the previous test's requests toasts after it. */
    private boolean toastShown(final String text) {
        // showedToast searches every toast since the last reset, so a match still counts when
        // later toasts follow it.
        return idleUntil(() -> ShadowToast.showedToast(text));
    }

    private boolean shows(final Activity a, final int id, final String text) {
        // Polls for an exact text match, for screens filled in by asynchronous replies.
        return idleUntil(() -> text.equals(text(a, id)));
    }

    private Act_Main main() {
        return (Act_Main) launch(new Intent(app(), Act_Main.class));
    }

    /** Main screen -> login entry -> code by SMS (the stand-in's) -> logged in. */
    private Act_Main login(String mobile) {
        Act_Main main = main();
        Act_Login login = click(main.findViewById(R.id.main_login), Act_Login.class);
        type(login, R.id.fastlogin_etloginuser, mobile);
        click(login.findViewById(R.id.fastlogin_tvloginpsdyanzheng));
        // The code must be requested and acknowledged first, so that lastCode has a value for this
        // number.
        assertTrue(toastShown("验证码已发送"));
        // Reads the code the server issued rather than guessing it.
        type(login, R.id.fastlogin_etloginpsd, server.lastCode(mobile));
        click(login.findViewById(R.id.fastlogin_btnlogin));
        // Waiting for the login screen to finish and then for main's login entry to hide makes
        // sure the account is loaded before the caller continues.
        assertTrue(idleUntil(login::isFinishing));
        assertTrue(idleUntil(() -> main.findViewById(R.id.main_login).getVisibility() == View.GONE));   // refreshed
        return main;
    }

    // ------------------------------------------------------------------ log in / out

    @Test
    public void logInWithSmsCode() {
        Act_Main main = login(MOBILE);
        // Checks the account manager itself, not just the screen, holds the session.
        assertTrue(AccountManager.getInstance().isLogined());
        // a new number is registered; the main screen refreshes on the login broadcast
        assertTrue(shows(main, R.id.main_user, "用户1111"));
        assertEquals(View.GONE, main.findViewById(R.id.main_login).getVisibility());
    }

    @Test
    public void emptyOrBadNumberAndWrongOrEmptyCodeAreRefused() {
        Act_Main main = main();
        Act_Login login = click(main.findViewById(R.id.main_login), Act_Login.class);
        // With no number typed, the request is refused on the client; the toast comes straight
        // from the click, so the latest one is read directly.
        click(login.findViewById(R.id.fastlogin_tvloginpsdyanzheng));   // empty number
        assertEquals("手机号输入错误", ShadowToast.getTextOfLatestToast());
        type(login, R.id.fastlogin_etloginuser, "12345");
        click(login.findViewById(R.id.fastlogin_tvloginpsdyanzheng));
        assertEquals("手机号输入错误", ShadowToast.getTextOfLatestToast());
        // A null code proves the bad number never reached the server.
        assertNull(server.lastCode("12345"));

        type(login, R.id.fastlogin_etloginuser, MOBILE);
        click(login.findViewById(R.id.fastlogin_tvloginpsdyanzheng));
        assertTrue(toastShown("验证码已发送"));
        assertFalse(login.findViewById(R.id.fastlogin_btnlogin).isEnabled());   // no code yet
        // Types whichever of 0000 and 1111 differs from the issued code, so the code is certain to
        // be wrong; an issued 0000 makes it type 1111.
        String wrong = "0000".equals(server.lastCode(MOBILE)) ? "1111" : "0000";
        type(login, R.id.fastlogin_etloginpsd, wrong);
        click(login.findViewById(R.id.fastlogin_btnlogin));
        assertTrue(toastShown("验证码错误"));
        // A refused code keeps the login screen open and the user logged out.
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.getInstance().isLogined());
    }

    @Test
    public void logOutFromAbout() {
        Act_Main main = login(MOBILE);
        Act_About about = click(main.findViewById(R.id.main_about), Act_About.class);
        Act_Main again = click(about.findViewById(R.id.about_quitlogin), Act_Main.class);
        assertTrue(toastShown("已退出登录"));
        assertFalse(AccountManager.getInstance().isLogined());
        assertTrue(shows(again, R.id.main_user, "未登录"));
    }

    @Test
    public void failedLogOutKeepsTheUser() {
        Act_Main main = login(MOBILE);
        Act_About about = click(main.findViewById(R.id.main_about), Act_About.class);
        // Pointing the server property at port 1 on the loopback address makes the logout request
        // fail to connect.
        System.setProperty(URLConstant.SERVER_PROPERTY, "http://127.0.0.1:1");   // server unreachable
        Act_Main again = click(about.findViewById(R.id.about_quitlogin), Act_Main.class);
        // the refused request is answered (its failure is only logged)
        assertTrue(idleUntil(() -> !org.robolectric.shadows.ShadowLog.getLogsForTag("logout").isEmpty()));
        // After the failed request the session, the nickname and the hidden login entry all
        // remain, and no logged-out toast appears.
        assertTrue(AccountManager.getInstance().isLogined());
        assertEquals("用户1111", text(again, R.id.main_user));
        assertEquals(View.GONE, again.findViewById(R.id.main_login).getVisibility());
        assertFalse(ShadowToast.showedToast("已退出登录"));
    }

    // ------------------------------------------------------------------ profile

    @Test
    public void profileShowsTheUser() {
        Act_Main main = login(MOBILE);
        Act_AccountInformation account = click(main.findViewById(R.id.main_account), Act_AccountInformation.class);
        assertTrue(shows(account, R.id.account_information_nichengtext, "用户1111"));
        // The phone shows with its middle four digits masked: 13900001111 becomes 139****1111.
        assertEquals("139****1111", text(account, R.id.account_information_cellphonetext));
        // A newly registered account starts without identity verification.
        assertEquals("未认证", text(account, R.id.account_information_reallynametext));

        Act_PersonalInformation personal = click(main.findViewById(R.id.main_personal), Act_PersonalInformation.class);
        assertTrue(shows(personal, R.id.personal_information_nickname, "用户1111"));
        assertEquals("未认证", text(personal, R.id.personal_information_idauth_state));
    }

    @Test
    public void editNickname() {
        Act_Main main = login(MOBILE);
        Act_AccountInformation account = click(main.findViewById(R.id.main_account), Act_AccountInformation.class);
        assertTrue(shows(account, R.id.account_information_nichengtext, "用户1111"));
        Act_Modify_Textpersoninfo edit = click(account.findViewById(R.id.account_information_nichengbg),
                Act_Modify_Textpersoninfo.class);
        type(edit, R.id.textpersoninfo_edit, "123");
        click(edit.findViewById(R.id.top_title_right));
        // "123" breaks both the 4-character minimum and the not-all-digits rule; the toast is
        // immediate, so the latest one is read.
        assertEquals("昵称可使用4~15位中英文、数字（不可为纯数字）", ShadowToast.getTextOfLatestToast());
        // Two Chinese characters plus six Latin letters make 8 characters, which the rule accepts,
        // so saving finishes the editor.
        type(edit, R.id.textpersoninfo_edit, "小明Driver");
        click(edit.findViewById(R.id.top_title_right));
        assertTrue(idleUntil(edit::isFinishing));
        // Returning to the account screen must bring the new nickname into view.
        comeBack(account);
        assertTrue(shows(account, R.id.account_information_nichengtext, "小明Driver"));
    }

    /** Profile -> edit -> industry from the stand-in's dictionary; then a new avatar from the gallery. */
    @Test
    public void editIndustryAndAvatar() throws Exception {
        Act_Main main = login(MOBILE);
        Act_PersonalInformation personal = click(main.findViewById(R.id.main_personal), Act_PersonalInformation.class);
        Act_ModifyInformation modify = click(personal.findViewById(R.id.top_title_right), Act_ModifyInformation.class);
        // An account with no industry shows the placeholder until one is chosen.
        assertTrue(shows(modify, R.id.account_information_industryText, "请选择"));
        Act_Modify_Personinfo pick = click(modify.findViewById(R.id.account_information_industryBg), Act_Modify_Personinfo.class);
        final ListView list = (ListView) pick.findViewById(R.id.modify_personinfo_listview);
        // The industry list fills asynchronously, so the test waits for rows before clicking the
        // first one.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() > 0));
        // A null view at position 0 selects the first entry the way a tap would.
        list.performItemClick(null, 0, 0);
        click(pick.findViewById(R.id.top_title_back));
        assertTrue(idleUntil(pick::isFinishing));
        comeBack(modify);
        // Only a change away from the placeholder is asserted, because the first industry name
        // depends on the server's data.
        assertTrue(idleUntil(() -> !"请选择".equals(text(modify, R.id.account_information_industryText))));

        // Camera and storage permissions are granted up front so that the app's permission check
        // passes before the avatar sheet opens.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(modify.findViewById(R.id.account_information_headImgBg));
        Dialog sheet = latestDialog();
        assertTrue(sheet.isShowing());
        click(sheet.findViewById(R.id.frompicturebtn));
        // the gallery answers with a picture, the crop app writes its output file
        Intent gallery = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(modify).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        // The picked image is then passed on to the system crop action.
        Intent crop = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Writes a 240x240 JPEG to the Croped cache file as the crop output before reporting the
        // crop result.
        try (FileOutputStream out = new FileOutputStream(FileUtils.getCacheFile("Croped"))) {
            Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(modify).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(idleUntil(() -> {
            // Reads the server state while holding its lock, so the read lines up with the
            // server's own updates; a non-null portrait means the upload arrived.
            synchronized (server.state()) {
                return server.state().userByMobile(MOBILE).portrait != null;
            }
        }));
    }

    // ------------------------------------------------------------------ phone, binding

    @Test
    public void changePhone() {
        Act_Main main = login(MOBILE);
        Act_PersonalInformation personal = click(main.findViewById(R.id.main_personal), Act_PersonalInformation.class);
        Act_ModifyInformation modify = click(personal.findViewById(R.id.top_title_right), Act_ModifyInformation.class);
        Act_ChangePhoneNumTips tips = click(modify.findViewById(R.id.account_information_cellphonebg),
                Act_ChangePhoneNumTips.class);
        assertTrue(idleUntil(() -> tips.findViewById(R.id.changePhoneNumTips_totalBg).getVisibility() == View.VISIBLE));
        // The current number is grouped 3-4-4: 13900001111 shows as 139 0000 1111.
        assertEquals("139 0000 1111", text(tips, R.id.changePhoneNumTips_oldPhoneNum));
        Act_ChangePhoneNum change = click(tips.findViewById(R.id.changePhoneNumTips_changeBtn), Act_ChangePhoneNum.class);
        String newMobile = "13900002222";
        type(change, R.id.changePhoneNum_etloginuser, newMobile);
        click(change.findViewById(R.id.changePhoneNum_tvloginpsdyanzheng));
        assertTrue(toastShown("验证码已发送"));
        // The code is read for the new number, which is the one that must receive it.
        type(change, R.id.changePhoneNum_etloginpsd, server.lastCode(newMobile));
        click(change.findViewById(R.id.changePhoneNum_sureBtn));
        assertTrue(toastShown("手机号已更换"));
        // A successful change closes both the change screen and the tips screen that opened it.
        assertTrue(change.isFinishing());
        assertTrue(tips.isFinishing());
        comeBack(modify);
        // The masked new number, 13900002222 shown as 139****2222, proves the profile was
        // reloaded.
        assertTrue(shows(modify, R.id.account_information_cellphonetext, "139****2222"));
    }

    @Test
    public void weChatNotInstalled() {
        Act_Main main = login(MOBILE);
        Act_PersonalInformation personal = click(main.findViewById(R.id.main_personal), Act_PersonalInformation.class);
        Act_ModifyInformation modify = click(personal.findViewById(R.id.top_title_right), Act_ModifyInformation.class);
        assertTrue(shows(modify, R.id.account_information_wxAuthText, "未授权"));
        // No WeChat client is present in the test environment, so authorisation fails at once with
        // a toast.
        click(modify.findViewById(R.id.account_information_wxAuthBg));
        assertEquals("微信未安装，授权失败", ShadowToast.getTextOfLatestToast());
    }

    /** A seeded user whose WeChat is bound unbinds it. */
    @Test
    public void unbindWeChat() {
        // This number, unlike MOBILE, belongs to a server account that already has WeChat bound.
        Act_Main main = login("13800000001");
        Act_PersonalInformation personal = click(main.findViewById(R.id.main_personal), Act_PersonalInformation.class);
        Act_ModifyInformation modify = click(personal.findViewById(R.id.top_title_right), Act_ModifyInformation.class);
        assertTrue(shows(modify, R.id.account_information_wxAuthText, "已授权"));
        Act_ThirdAuthUnBind unbind = click(modify.findViewById(R.id.account_information_wxAuthBg), Act_ThirdAuthUnBind.class);
        assertEquals("微信授权", text(unbind, R.id.thirdAuth_UnBind_authType));
        assertEquals("张三的微信", text(unbind, R.id.thirdAuth_UnBind_thirdNickName));
        click(unbind.findViewById(R.id.thirdAuth_UnBind_unBindBtn));
        // Unbinding shows a success toast and closes the unbind screen, after which the edit
        // screen must show the account as unbound.
        assertTrue(toastShown("解绑成功"));
        assertTrue(unbind.isFinishing());
        comeBack(modify);
        assertTrue(shows(modify, R.id.account_information_wxAuthText, "未授权"));
    }
}
