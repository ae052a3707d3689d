/*
 * Runs the account screens end to end against the stub backend: login, register, password reset,
 * profile edit and the show-phone switch. Results are read from the UI (field errors, toasts,
 * started intents, dialogs), from the backend store, and from the user state the app saves through
 * UserUtils. Clicks idle the main looper so posted UI work runs, and network answers are polled
 * with waitUntil. Verification codes are never guessed: getCode waits for the activity's
 * verifyCode and checks it against the code the store issued for that phone.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my;

import static com.cydeto.cl.lovegoods.lovegoods.TestBackend.store;
import static com.cydeto.cl.lovegoods.lovegoods.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.TestBackend;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import stubserver.StubServer;

/** J14-J18: log in, register, reset the password, edit the profile, show/hide the phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Application app;
    /**
     * Kept so a test can restore StringBase.Url to server.url() after pointing it elsewhere, and
     * can read user info from it.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T start(Class<T> cls) {
        // setup() runs create through resume, so click listeners are attached when this returns.
        return Robolectric.buildActivity(cls).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the intent the previous screen queued and checks its target before building the
        // next screen from it, which hands over the extras.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the work the click posted, so checks that follow see toasts, errors and
        // label changes made synchronously.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitToast(String text) {
        // Only the latest toast is kept, so the wait matches the newest text; it is polled because
        // backend answers arrive later.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    private static Map<String, Object> user(String phone) {
        // Assumes the phone is registered and takes the first matching user.
        return store().rows("users", "phone", phone).get(0);
    }

    /** Types phone, asks for a code and waits until the screen holds the code the backend issued. */
    private static String getCode(Activity a, int phoneId, int codeBtn, int codeTv, String phone) throws Exception {
        type(a, phoneId, phone);
        click(a, codeBtn);
        // The countdown label reads its full 60 seconds right after the click, before any backend
        // answer.
        assertEquals("60秒", ((TextView) a.findViewById(codeTv)).getText().toString());
        // verifyCode is read through TestBackend.field; the wait ends once the backend's answer
        // has set it.
        waitUntil("code", () -> TestBackend.field(a, "verifyCode") != null, 5000);
        // The app must hold exactly the code the store issued for this phone, which lets tests
        // type it back.
        assertEquals(store().code(phone), TestBackend.field(a, "verifyCode"));
        return store().code(phone);
    }

    /** Logs in on LoginActivity, as the my tab opens it. */
    private static LoginActivity login(String phone, String pwd) {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.al_et_user, phone);
        type(a, R.id.al_et_pwd, pwd);
        click(a, R.id.al_ll_login);
        return a;
    }

    @Test
    public void j14_logIn() {
        LoginActivity a = login("13800000001", "123456");
        // Success finishes the activity; the result code and toast are checked only after it is
        // finishing.
        waitUntil("login", a::isFinishing, 5000);
        assertEquals(105, shadowOf(a).getResultCode());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The saved user state mirrors user 1: id, name, avatar path, goods and the show-phone
        // flag.
        assertTrue(UserUtils.isLogin(app));
        assertEquals("1", UserUtils.getUserId(app));
        assertEquals("小明", UserUtils.getUserName(app));
        assertEquals("files/seed/avatar1.png", UserUtils.getImgsrc(app));
        assertEquals(server.userInfo("1").get("goods"), UserUtils.getGoods(app));
        assertEquals("1", UserUtils.getShowPhone(app));
    }

    @Test
    public void loginChecksFieldsAndShowsTheBackendsMsg() {
        // Empty fields stop the login before any request; the account is checked first, and the
        // password error appears only once the account is filled.
        LoginActivity a = login("", "");
        assertEquals("请输入账号", ((EditText) a.findViewById(R.id.al_et_user)).getError().toString());
        type(a, R.id.al_et_user, "13800000001");
        click(a, R.id.al_ll_login);
        assertEquals("请输入密码", ((EditText) a.findViewById(R.id.al_et_pwd)).getError().toString());
        type(a, R.id.al_et_pwd, "wrong");
        click(a, R.id.al_ll_login);
        // A wrong password goes to the backend, whose message comes back as a toast; the screen
        // stays open and no user is saved.
        waitToast("账号或密码错误");
        assertFalse(a.isFinishing());
        assertFalse(UserUtils.isLogin(app));
    }

    @Test
    public void j15_registerWithPhoneCode() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // The register link starts RegisterActivity, and next() builds it from that intent.
        click(login, R.id.lt_tv_register);
        RegisterActivity a = next(login, RegisterActivity.class);
        String code = getCode(a, R.id.ar_et_phone, R.id.ar_ll_code, R.id.ar_tv_code, "13900000009");
        type(a, R.id.ar_et_code, code);
        type(a, R.id.ar_et_pwd, "pw9999");
        click(a, R.id.ar_ll_register);
        waitUntil("register", a::isFinishing, 5000);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The store keeps the password as typed, so a plain comparison proves it arrived.
        assertEquals("pw9999", user("13900000009").get("password"));

        // Logging in with the new account proves the backend gave it an id and the app saved that
        // id.
        LoginActivity again = login("13900000009", "pw9999");
        waitUntil("login", again::isFinishing, 5000);
        assertEquals(String.valueOf(user("13900000009").get("id")), UserUtils.getUserId(app));
    }

    @Test
    public void registerChecks() throws Exception {
        // Each click stops at the first failing check, in this order: missing phone, malformed
        // phone, missing code, missing password, then the code timing out because none was
        // requested.
        RegisterActivity a = start(RegisterActivity.class);
        click(a, R.id.ar_ll_code);
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.ar_et_phone, "12345");
        click(a, R.id.ar_ll_register);
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.ar_et_phone, "13800000001");
        click(a, R.id.ar_ll_register);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.ar_et_code, "123456");
        click(a, R.id.ar_ll_register);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.ar_et_pwd, "pw");
        click(a, R.id.ar_ll_register);
        assertEquals("验证码超时", ShadowToast.getTextOfLatestToast()); // no code asked for yet

        String code = getCode(a, R.id.ar_et_phone, R.id.ar_ll_code, R.id.ar_tv_code, "13800000001");
        // Picks a wrong code that cannot equal the issued one: whichever of two fixed values
        // differs from it.
        type(a, R.id.ar_et_code, code.equals("111111") ? "222222" : "111111");
        click(a, R.id.ar_ll_register);
        // Checked without waiting, because a wrong code is caught in the app against the
        // verifyCode it holds.
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        type(a, R.id.ar_et_code, code);
        click(a, R.id.ar_ll_register);
        // The right code reaches the backend, which refuses a phone that is already registered;
        // that number still has exactly one user.
        waitToast("注册失败，检查是否已经注册");
        assertFalse(a.isFinishing());
        assertEquals(1, store().rows("users", "phone", "13800000001").size());

        // the countdown gives the button back after 60 s (one tick a second)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // 61 seconds of looper time covers all 60 one-second ticks, so the button label is back to
        // its idle text.
        assertEquals("获取验证码", ((TextView) a.findViewById(R.id.ar_tv_code)).getText().toString());
    }

    @Test
    public void j16_resetPassword() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // The find-password link starts FindPwdActivity, built from that intent as for
        // registration.
        click(login, R.id.al_ll_find_pwd);
        FindPwdActivity a = next(login, FindPwdActivity.class);
        String code = getCode(a, R.id.afp_et_phone, R.id.afp_ll_code, R.id.afp_tv_code, "13800000003");
        type(a, R.id.afp_et_code, code);
        type(a, R.id.afp_et_pwd, "new789");
        click(a, R.id.afp_ll_register);
        waitUntil("reset", a::isFinishing, 5000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // After the reset, user 3's old password must fail and the new one must log in.
        LoginActivity old = login("13800000003", "abc123");
        waitToast("账号或密码错误");
        assertFalse(old.isFinishing());
        LoginActivity now = login("13800000003", "new789");
        waitUntil("login", now::isFinishing, 5000);
        assertEquals("3", UserUtils.getUserId(app));
    }

    @Test
    public void aCodeAskedForOneNumberRegistersOrResetsNoOther() throws Exception {
        // the backend checks the code it issued for the number the request names
        RegisterActivity r = start(RegisterActivity.class);
        String code = getCode(r, R.id.ar_et_phone, R.id.ar_ll_code, R.id.ar_tv_code, "13900000008");
        // The phone is changed after the code was issued, so the request names a number that has
        // no code.
        type(r, R.id.ar_et_phone, "13900000007");
        type(r, R.id.ar_et_code, code);
        type(r, R.id.ar_et_pwd, "pw7777");
        click(r, R.id.ar_ll_register);
        // Awaited, because this refusal comes from the backend and not from the app's own check.
        waitToast("验证码不正确");
        assertFalse(r.isFinishing());
        assertTrue(store().rows("users", "phone", "13900000007").isEmpty());

        FindPwdActivity f = start(FindPwdActivity.class);
        code = getCode(f, R.id.afp_et_phone, R.id.afp_ll_code, R.id.afp_tv_code, "13800000002");
        // Same for a reset: a code issued for one number cannot change another user's password.
        type(f, R.id.afp_et_phone, "13800000003");
        type(f, R.id.afp_et_code, code);
        type(f, R.id.afp_et_pwd, "new789");
        click(f, R.id.afp_ll_register);
        waitToast("验证码不正确");
        assertFalse(f.isFinishing());
        // User 3 keeps the password the store was seeded with.
        assertEquals("abc123", user("13800000003").get("password"));
    }

    private static void confirmSave(ChangeDatumActivity a) {
        // The right title button only asks for confirmation; the save starts when the dialog's
        // right button is pressed.
        click(a, R.id.lt_tv_right);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定要保存修改？", ((TextView) d.findViewById(R.id.dc_tv_message)).getText().toString());
        d.findViewById(R.id.dc_bt_right).performClick();
    }

    @Test
    public void j17_editNicknameAndAvatar() {
        // Seeds the saved state of user 1, so the screen opens with that user's name.
        TestBackend.login(app, "1");
        ChangeDatumActivity a = start(ChangeDatumActivity.class);
        EditText name = a.findViewById(R.id.acd_et_name);
        assertEquals("小明", name.getText().toString());

        name.setText("");
        // An empty name is refused with a toast before any request.
        confirmSave(a);
        assertEquals("请填写用户名", ShadowToast.getTextOfLatestToast());

        // A space and "&" in the name check that it reaches the store and the saved state
        // unchanged.
        name.setText("大明 A&B");
        confirmSave(a);
        waitToast("修改成功");
        assertEquals("大明 A&B", store().row("users", "1").get("name"));
        assertEquals("大明 A&B", UserUtils.getUserName(app));

        // avatar: 图库 -> picked image -> crop -> save uploads it
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a, R.id.acd_rl_change_hand);
        // The popup's photo entry starts a pick from the media store, checked through the next
        // started intent.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pch_ll_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Answering the pick with an image URI makes the activity start the crop intent, which is
        // checked next.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a bitmap in the data extra; any small image serves.
        Bitmap bmp = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
        String before = UserUtils.getImgsrc(app);
        confirmSave(a);
        // Polls until the saved avatar path differs from before, with a longer limit than the
        // other waits.
        waitUntil("avatar saved", () -> !before.equals(UserUtils.getImgsrc(app)), 8000);
        String imgsrc = (String) store().row("users", "1").get("imgsrc");
        assertEquals(imgsrc, UserUtils.getImgsrc(app));
        // The store keys uploaded files by the path without its "files/" prefix, so a non-null
        // entry proves the upload arrived.
        assertNotNull(store().file(imgsrc.substring("files/".length())));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarThatCannotBeSentClosesTheDialogAndSaysSo() {
        TestBackend.login(app, "1");
        ChangeDatumActivity a = start(ChangeDatumActivity.class);
        // Calls cropPhoto directly to skip the picker, then answers its crop intent with a bitmap.
        a.cropPhoto(Uri.parse("content://media/external/images/media/7"));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        StringBase.Url = "http://127.0.0.1:1/"; // no backend there
        // StringBase.Url is static and shared, so finally restores it even if the wait fails.
        try {
            confirmSave(a);
            waitToast("修改失败");
        } finally {
            StringBase.Url = server.url();
        }
        // A failed upload closes the progress dialog and leaves the saved avatar path unchanged.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("files/seed/avatar1.png", UserUtils.getImgsrc(app));
    }

    @Test
    public void j18_showPhoneSwitch() {
        TestBackend.login(app, "1");
        // User 1 starts with the phone shown, so the switch shows switch_close.
        assertEquals("1", UserUtils.getShowPhone(app));
        PasswordActivity a = start(PasswordActivity.class);
        ImageView btn = a.findViewById(R.id.btn);
        assertEquals(R.drawable.switch_close, shadowOf(btn.getDrawable()).getCreatedFromResId());
        // Each click flips showPhone between "1" and "0" at the backend and in UserUtils, then
        // swaps the switch image.
        btn.performClick();
        waitUntil("hidden", () -> "0".equals(UserUtils.getShowPhone(app)), 5000);
        assertEquals("0", store().row("users", "1").get("showPhone"));
        assertEquals(R.drawable.switch_open, shadowOf(btn.getDrawable()).getCreatedFromResId());
        btn.performClick();
        waitUntil("shown", () -> "1".equals(UserUtils.getShowPhone(app)), 5000);
        assertEquals("1", store().row("users", "1").get("showPhone"));
        assertEquals(R.drawable.switch_close, shadowOf(btn.getDrawable()).getCreatedFromResId());
    }
}
