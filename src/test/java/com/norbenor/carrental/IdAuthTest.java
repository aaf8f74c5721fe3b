/*
 * Drives the identity-verification screens end to end under Robolectric. Each test logs in a
 * seeded user by phone number and verification code, then walks either to the photo form or to the
 * scan form. It feeds those screens fake camera files, reflected OCR results and a face-liveness
 * result, and checks toasts, screen texts and the user record held by `server`. State shared
 * between steps is that server model, the application and its shadows. The helpers build on one
 * another: account and openScan both go through login, and takePhoto and passScan write the JPEG
 * bytes from jpeg().
 */
package com.norbenor.carrental;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.norbenor.carrental.baidu_ocr.OfflineFaceLivenessActivity;
import com.norbenor.carrental.bean.IDCardInfo;
import com.norbenor.carrental.server.Model;
import com.norbenor.carrental.ui.activity.Act_AccountInformation;
import com.norbenor.carrental.ui.activity.Act_CarGuaranteeMoney;
import com.norbenor.carrental.ui.activity.Act_IdAuth;
import com.norbenor.carrental.ui.activity.Act_Idauth_Scan;
import com.norbenor.carrental.ui.activity.Act_Login;
import com.norbenor.carrental.ui.activity.Act_Main;
import com.norbenor.carrental.ui.activity.Act_PersonalInformation;
import com.norbenor.carrental.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Identity and driving-licence verification by photos (Act_IdAuth) and by scan (Act_Idauth_Scan). */
public class IdAuthTest extends AppTest {

    /**
     * Runs before every test. The cache has to be cleared before any FileProvider URI is built in
     * the test; otherwise takePhoto could resolve a file name against roots left over from an
     * earlier storage directory.
     */
    @Before
    public void device() throws Exception {
        // FileProvider caches its roots in a static field; each test here has a new external storage dir
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so access checks are lifted before get(null) reads the static map.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Mounted storage is needed because takePhoto writes the picture under
        // Environment.getExternalStorageDirectory().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted on the shadow application, so the screens find the camera permission already
        // held.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
    }

    // ------------------------------------------------------------------ by photos

    @Test
    public void photoVerificationGoesToReview() throws Exception {
        Act_AccountInformation account = account("13800000003");   // user 1003, not verified
        // Baseline for the profile row, which the end of the test expects to change to 认证中.
        assertTrue(shows(account, R.id.account_information_reallynametext, "未认证"));
        Act_IdAuth idauth = openIdAuth(account);
        // Looked up before the photos are taken, but only clicked afterwards; click() asserts the
        // button is enabled, so the submit also proves that all three photos were accepted.
        View submit = idauth.findViewById(R.id.idauth_submitbtn);
        takePhoto(idauth, R.id.driveslicence_idauthview);
        takePhoto(idauth, R.id.identitylicence_idauthview);
        takePhoto(idauth, R.id.scidentitylicence_idauthview);
        click(submit);
        // The toast confirms the upload; the server record is checked next, so the test covers
        // both the screen and the stored data.
        assertTrue(toastShown("认证资料已提交，请等待审核"));
        Model.User u = server.state().user("1003");
        // One auth image per photo taken, hence 3; the photoMissingCannotBeSubmitted test shows
        // the status before submission is 100.
        assertEquals(101, (int) u.authLicense.status);
        assertEquals(3, u.authLicense.authImage.size());
        // the three pictures now show "under review"; leaving, the profile shows the new state
        assertTrue(idleUntil(() -> visibleTexts(idauth.findViewById(R.id.driveslicence_idauthview)).contains("审核中")));
        // After submission, back finishes the screen at once, unlike the missing-photo case, which
        // raises a confirm dialog.
        idauth.onBackPressed();
        assertTrue(idauth.isFinishing());
        // comeBack(account) resumes the profile screen so it can show the new state from the
        // server.
        comeBack(account);
        assertTrue(shows(account, R.id.account_information_reallynametext, "认证中"));
    }

    @Test
    public void photoMissingCannotBeSubmitted() throws Exception {
        Act_AccountInformation account = account("13800000003");
        Act_IdAuth idauth = openIdAuth(account);
        takePhoto(idauth, R.id.driveslicence_idauthview);
        takePhoto(idauth, R.id.identitylicence_idauthview);
        // Read directly instead of through click(), which would fail on its own enabled assertion;
        // two photos out of three leave the button off.
        assertFalse(idauth.findViewById(R.id.idauth_submitbtn).isEnabled());
        idauth.onBackPressed();
        // Back before submitting asks for confirmation instead of finishing.
        assertEquals("您还没有进行实名认证，确定放弃认证吗？", text(latestDialog().findViewById(android.R.id.message)));
        // Nothing was sent, so the server status is still 100.
        assertEquals(100, (int) server.state().user("1003").authLicense.status);
    }

    // ------------------------------------------------------------------ by scan

    @Test
    public void scanIsRefusedWithoutOcrLicence() {
        Act_Idauth_Scan scan = openScan("13800000003");
        click(scan.findViewById(R.id.idauth_idcard_btn));
        // Without an OCR licence the card button only shows a toast.
        assertEquals("OCR正在初始化，请稍候重试", ShadowToast.getTextOfLatestToast());
        // A null next started activity proves that no OCR camera screen was opened.
        assertNull(shadowOf(app()).getNextStartedActivity());   // no OCR camera
        // Clears the latest toast, so the next assertion can only pass on a new toast from the
        // driving-card button.
        ShadowToast.reset();
        click(scan.findViewById(R.id.idauth_drivecard_btn));
        assertEquals("OCR正在初始化，请稍候重试", ShadowToast.getTextOfLatestToast());
        // Neither card was read, and next step stays disabled.
        assertFalse(scan.findViewById(R.id.idauth_et_nextstep_btn).isEnabled());
        // the user can still call customer service
        click(scan.findViewById(R.id.top_title_right));
        Intent dial = shadowOf(app()).getNextStartedActivity();
        // ACTION_DIAL with a tel: URI only opens the dialer with the number; nothing is called.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
    }

    @Test
    public void verifiedByScanUsesACarNow() throws Exception {
        Act_Idauth_Scan scan = openScan("13800000006");   // user 1006: refused before, deposit paid
        assertTrue(shows(scan, R.id.idauth_authstate_text, "认证失败"));
        // The refused state offers retry; passScan then needs the scan form's fields and next-step
        // button.
        click(scan.findViewById(R.id.idauth_again_authbtn));
        passScan(scan, "孙八", "410101199202023333");
        assertTrue(toastShown("认证成功"));
        assertTrue(shows(scan, R.id.idauth_state_suc_payOrUsecarbtn, "立即用车"));
        assertEquals("孙八", text(scan.findViewById(R.id.idauth_state_suc_name)));
        // Masking keeps the first 4 and last 4 characters of the 18-character number and replaces
        // the middle 10 with stars: 410101199202023333 becomes 4101**********3333.
        assertEquals("4101**********3333", text(scan.findViewById(R.id.idauth_state_suc_idcardnum)));
        // C1 comes from the licence JSON that passScan hands to parseDriveCard.
        assertEquals("C1", text(scan.findViewById(R.id.idauth_state_suc_vehicle)));
        // A scan pass sets status 199, unlike the 101 of the photo path.
        assertEquals(199, (int) server.state().user("1006").authLicense.status);
        Act_Main main = click(scan.findViewById(R.id.idauth_state_suc_payOrUsecarbtn), Act_Main.class);
        // The same extra is what MainTest's useACarNow test starts main with.
        assertTrue(main.getIntent().getBooleanExtra("isAtOnceUsecar", false));
    }

    @Test
    public void verifiedByScanWithoutDepositGoesToDeposit() throws Exception {
        Act_Idauth_Scan scan = openScan("13800000003");   // user 1003: no deposit
        passScan(scan, "王五", "410101199303034444");
        // With no deposit, the button on the success screen is relabelled and leads to the deposit
        // screen instead of main.
        assertTrue(shows(scan, R.id.idauth_state_suc_payOrUsecarbtn, "缴纳保证金"));
        Act_CarGuaranteeMoney deposit = click(scan.findViewById(R.id.idauth_state_suc_payOrUsecarbtn), Act_CarGuaranteeMoney.class);
        // The deposit screen is told by this extra that it was opened from verification.
        assertTrue(deposit.getIntent().getBooleanExtra("isFromIdauthJump", false));
    }

    @Test
    public void verifiedUserSeesNoSubmitButtons() {
        Act_Idauth_Scan scan = openScan("13800000001");   // user 1001, verified earlier
        // User 1001 loads straight into the success state with the name shown.
        assertTrue(shows(scan, R.id.idauth_state_suc_name, "张三"));
        // The action button is GONE here, unlike right after a pass, where it offers use-now or
        // deposit.
        assertEquals(View.GONE, scan.findViewById(R.id.idauth_state_suc_payOrUsecarbtn).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    private Act_AccountInformation account(String mobile) {
        Act_Main main = login(mobile);
        // The inherited click(View, Class) returns the started activity of the given class.
        return click(main.findViewById(R.id.main_account), Act_AccountInformation.class);
    }

    private Act_IdAuth openIdAuth(Act_AccountInformation account) {
        final Act_IdAuth idauth = click(account.findViewById(R.id.account_information_reallynamebg), Act_IdAuth.class);
        // Tests click the picture views only after the licence view's tag is non-null, which the
        // screen sets once the view is ready.
        assertTrue(idleUntil(() -> idauth.findViewById(R.id.driveslicence_idauthview).getTag() != null));
        return idauth;
    }

    /** Main -> its personal entry -> its ID row -> the scan screen. */
    private Act_Idauth_Scan openScan(String mobile) {
        Act_PersonalInformation personal = click(login(mobile).findViewById(R.id.main_personal), Act_PersonalInformation.class);
        final Act_Idauth_Scan scan = click(personal.findViewById(R.id.personal_information_idauth), Act_Idauth_Scan.class);
        // The scan screen shows one of three backgrounds, depending on the user's state (new, in
        // review or passed); the wait accepts any of them, so one helper serves every user.
        assertTrue(idleUntil(() -> scan.findViewById(R.id.idauth_bg_init_img).getVisibility() == View.VISIBLE
                || scan.findViewById(R.id.idauth_bg_authing_img).getVisibility() == View.VISIBLE
                || scan.findViewById(R.id.idauth_bg_authSuc_img).getVisibility() == View.VISIBLE));
        return scan;
    }

    /** The camera app: takes the picture into EXTRA_OUTPUT and returns OK. */
    private void takePhoto(Activity a, int viewId) throws Exception {
        click(a.findViewById(viewId));
        // The click must start the camera for a result; the shadow returns that intent so the test
        // can act as the camera app.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);   // the app's FileProvider: external/<name>
        // Only the URI's last segment is used, joined to the external storage root, so the bytes
        // land in the file the app reads back through that URI.
        try (FileOutputStream os = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), out.getLastPathSegment()))) {
            os.write(jpeg());
        }
        // The result carries no data: the picture travels by the file, not by the intent.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * Scans both cards and the face. The OCR stand-in refuses every licence check, so the test gives the
     * screen what the OCR would have read (the ID card fields; the licence as the OCR's JSON text), and
     * plays the face detector seeing a face. Then the user presses "next", and the screen submits.
     */
    private void passScan(Act_Idauth_Scan scan, String name, String idNumber) throws Exception {
        // Both card images are written to the files FileUtils names for the screen, so the submit
        // step finds real JPEGs.
        try (FileOutputStream os = new FileOutputStream(FileUtils.getIdCardFile(app()))) {
            os.write(jpeg());
        }
        try (FileOutputStream os = new FileOutputStream(FileUtils.getDriveCardFile(app()))) {
            os.write(jpeg());
        }
        IDCardInfo id = new IDCardInfo();
        id.setName(name);
        id.setNum(idNumber);
        // idCardInfo is private and is normally filled by the OCR callback, which never runs here,
        // so reflection sets it.
        Field f = Act_Idauth_Scan.class.getDeclaredField("idCardInfo");
        f.setAccessible(true);
        f.set(scan, id);
        ((EditText) scan.findViewById(R.id.idauth_et_realName)).setText(name);
        ((EditText) scan.findViewById(R.id.idauth_et_idcard_num)).setText(idNumber);
        // parseDriveCard is private and takes the OCR's JSON text. This JSON reuses the ID number
        // and name and sets class C1, so the parsed licence matches the ID card.
        Method parse = Act_Idauth_Scan.class.getDeclaredMethod("parseDriveCard", String.class);
        parse.setAccessible(true);
        parse.invoke(scan, "{\"words_result\":{\"证号\":{\"words\":\"" + idNumber + "\"},\"姓名\":{\"words\":\"" + name + "\"},"
                + "\"准驾车型\":{\"words\":\"C1\"},\"初次领证日期\":{\"words\":\"20150301\"},"
                + "\"有效期限\":{\"words\":\"20150301\"},\"至\":{\"words\":\"20210301\"}}}");

        // click() asserts that next step is enabled by now, which shows that the card data above
        // was accepted.
        OfflineFaceLivenessActivity face = click(scan.findViewById(R.id.idauth_et_nextstep_btn), OfflineFaceLivenessActivity.class);
        HashMap<String, String> images = new HashMap<>();
        // NO_WRAP keeps line breaks out of the base64 text; the face screen receives one best
        // image under bestImage0.
        images.put("bestImage0", Base64.encodeToString(jpeg(), Base64.NO_WRAP));
        // Completion with OK makes the face screen finish with a result, which the next assertion
        // checks.
        face.onLivenessCompletion(FaceStatusEnum.OK, "ok", images);
        assertTrue(face.isFinishing());
        // The finished face screen's result code and data are handed to the scan screen, which
        // then submits.
        shadowOf(scan).receiveResult(face.getIntent(), shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
    }

    private static byte[] jpeg() {
        // An 8x8 bitmap filled grey and compressed at quality 90 yields real JPEG bytes that
        // decode as an image.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private Act_Main login(String mobile) {
        // Each login starts a new Act_Main; that same instance is returned after login.
        Act_Main main = (Act_Main) launch(new Intent(app(), Act_Main.class));
        Act_Login login = click(main.findViewById(R.id.main_login), Act_Login.class);
        ((EditText) login.findViewById(R.id.fastlogin_etloginuser)).setText(mobile);
        // Asks for a code first; the server records it, and lastCode reads it back for the same
        // mobile.
        click(login.findViewById(R.id.fastlogin_tvloginpsdyanzheng));
        assertTrue(toastShown("验证码已发送"));
        ((EditText) login.findViewById(R.id.fastlogin_etloginpsd)).setText(server.lastCode(mobile));
        click(login.findViewById(R.id.fastlogin_btnlogin));
        // Login counts as done only when the login screen finishes.
        assertTrue(idleUntil(login::isFinishing));
        return main;
    }

    private static void click(View v) {
        // Fails with "not enabled" instead of clicking a disabled control, so every click also
        // checks that the control was usable.
        assertTrue("not enabled", v.isEnabled());
        v.performClick();
    }

    private static String text(View v) {
        // Only for TextView and its subclasses; any other view fails the cast.
        return ((TextView) v).getText().toString();
    }

    private boolean toastShown(final String text) {
        // Only the latest toast counts; a matching toast that was followed by another one does
        // not.
        return idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private boolean shows(final Activity a, final int id, final String text) {
        // Polls the view's text until it equals the expected string, because screens fill their
        // texts after server replies.
        return idleUntil(() -> text.equals(text(a.findViewById(id))));
    }
}
