/*
 * Tests of the account flows, each driving the app's login, password and phone screens under
 * Robolectric and checking both what the app shows and what the stub server stored. setUp builds a
 * fresh AppRun per test, which starts the server and resets the app's singletons, and tearDown
 * closes the screens and stops the server. Navigation goes through run.next, which waits for the
 * screen the given activity started and launches it on top, so the calls must follow the app's own
 * screen order. Server rows are read through Store while holding its monitor, as AppRun.stored
 * does.
 */
package com.app.micaihu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.custom.view.dialog.RemoteLoginDialog;
import com.app.micaihu.view.login.ChangePassActivity;
import com.app.micaihu.view.login.ChangePhoneActivity;
import com.app.micaihu.view.login.activity.LastLoginActivity;
import com.app.micaihu.view.login.activity.PhoneCodeActivity;
import com.app.micaihu.view.login.activity.QuickLoginActivity;
import com.app.micaihu.view.login.conflict.AccountConflictDialog;
import com.app.micaihu.view.main.MainActivity;
import com.app.utils.prefs.UserDataStore;
import com.google.gson.JsonObject;
import com.tuo.customview.VerificationCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.Store;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account: logging in and out, passwords and phone numbers, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Positions in the bottom navigation bar passed to run.openTab; ME_TAB matches the 4 that
     * AppRun.logOut opens.
     */
    private static final int MESSAGES_TAB = 3;
    private static final int ME_TAB = 4;
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        // A new AppRun per test so no logged-in user, preferences or server state carries over
        // from another test.
        run = new AppRun(false);
    }

    @After
    public void tearDown() {
        run.finish();
    }

    /** The first start's login screens, as far as the phone login. */
    private Activity phoneLogin(MainActivity main) {
        // On a first start the main screen opens the quick login, which opens the phone login;
        // both run.next calls are needed to reach the second.
        return run.next(run.next(main));
    }

    /**
     * Works for the EditText fields too, since EditText is a TextView.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void agree(Activity activity) {
        ((CompoundButton) activity.findViewById(R.id.cbAgree)).setChecked(true);
    }

    /** Types the code into the screen's VerificationCodeView. */
    private static void typeCode(Activity activity, String code) {
        ((VerificationCodeView) activity.findViewById(R.id.verificationCodeView)).getEditText().setText(code);
    }

    /** The code that the server sent to the phone by SMS (it prints it as "stub SMS to ..."). */
    private String smsTo(String phone) {
        Store store = StubServer.store();
        synchronized (store) {
            // Fails with the message if no code row exists for the phone, which happens when this
            // is called before the app's request reached the server.
            JsonObject sms = store.find("sms", "phone", phone);
            assertNotNull("an SMS code was sent to " + phone, sms);
            return Store.str(sms, "code");
        }
    }

    private static JsonObject user(String uid) {
        Store store = StubServer.store();
        synchronized (store) {
            // Yields null when no user has that uid, which the merge test relies on after the
            // merged-away account is deleted.
            return store.find("users", "uid", uid);
        }
    }

    private void awaitToast(String text) {
        // Only the newest toast is compared, so a later toast hides an earlier one; times out
        // after AppRun's 20 second limit.
        run.await("the toast " + text, () -> text.equals(AppRun.latestToast()));
    }

    /** Opens the Me tab and waits until it shows the text. */
    private void awaitMeTab(MainActivity main, String text) {
        run.openTab(main, ME_TAB);
        // visibleTexts skips views off screen, so the tab must be opened first or its texts are
        // never found.
        run.await("the Me tab showing " + text, () -> AppRun.visibleTexts(main.getWindow().getDecorView()).contains(text));
    }

    @Test
    public void smsCodeLogsIn() {
        MainActivity main = run.start();
        Activity phoneLogin = phoneLogin(main);
        agree(phoneLogin);
        // The code button stays disabled while the phone field is empty.
        assertFalse("no code without a phone number", phoneLogin.findViewById(R.id.tvLoginCode).isEnabled());
        type(phoneLogin, R.id.etPhone, "13800000002");
        phoneLogin.findViewById(R.id.tvLoginCode).performClick();
        Activity code = run.next(phoneLogin);
        assertTrue(code instanceof PhoneCodeActivity);
        // Filling the whole code logs in by itself; no button is tapped.
        typeCode(code, smsTo("13800000002"));
        run.awaitLoggedIn();
        awaitMeTab(main, "海风");
    }

    @Test
    public void newPhoneBecomesANewUserOfTheLowestRank() {
        MainActivity main = run.start();
        Activity phoneLogin = phoneLogin(main);
        agree(phoneLogin);
        type(phoneLogin, R.id.etPhone, "13700000001");
        phoneLogin.findViewById(R.id.tvLoginCode).performClick();
        typeCode(run.next(phoneLogin), smsTo("13700000001"));
        run.awaitLoggedIn();
        // A phone with no seeded user is registered on the spot, with a generated nickname.
        awaitMeTab(main, "用户0001");
        // with the login reward of its first day
        run.awaitTexts(main, "列兵", "军功 5", "金币 10");
    }

    @Test
    public void wrongCodeOrShortPhoneIsRefused() {
        MainActivity main = run.start();
        Activity phoneLogin = phoneLogin(main);
        agree(phoneLogin);
        // Seven digits, too short to be accepted, so no code screen opens.
        type(phoneLogin, R.id.etPhone, "1380000");
        phoneLogin.findViewById(R.id.tvLoginCode).performClick();
        awaitToast("请输入正确的手机号");

        type(phoneLogin, R.id.etPhone, "13800000002");
        phoneLogin.findViewById(R.id.tvLoginCode).performClick();
        Activity code = run.next(phoneLogin);
        // Always differs from the sent code: "1111" if that was "0000", otherwise "0000".
        String wrong = smsTo("13800000002").equals("0000") ? "1111" : "0000";
        typeCode(code, wrong);
        awaitToast("验证码错误或已过期");
        // hasTask is part of AppRun's test for a finished login, so false here means none
        // happened.
        assertFalse(UserInfoManager.getInstance().hasTask());
    }

    @Test
    public void passwordLogsIn() {
        MainActivity main = run.startLoggedIn("13800000001", "laobing123");
        awaitMeTab(main, "铁血老兵");
    }

    @Test
    public void wrongPasswordIsRefused() {
        MainActivity main = run.start();
        // A prefix of the right password, which the server refuses.
        Activity accountLogin = run.loginWithPassword(phoneLogin(main), "13800000001", "laobing");
        awaitToast("账号或密码错误");
        // The password screen stays open so the user can try again.
        assertFalse(accountLogin.isFinishing());
        assertFalse(UserInfoManager.getInstance().hasTask());
    }

    @Test
    public void laterLoginOffersTheLastAccount() {
        MainActivity main = run.startLoggedIn("13800000001", "laobing123");
        run.logOut(main);
        // After logging out the Me tab shows the login entry, which now opens the quick login with
        // the last account.
        main.findViewById(R.id.ll_tologin).performClick();
        Activity quick = run.next(main);
        assertTrue(quick instanceof QuickLoginActivity);
        Activity last = run.next(quick);
        assertTrue(last instanceof LastLoginActivity);
        assertEquals("铁血老兵", ((TextView) last.findViewById(R.id.tvNickName)).getText().toString());
        last.findViewById(R.id.tvLogin).performClick();
        run.awaitLoggedIn();
        awaitMeTab(main, "铁血老兵");
    }

    @Test
    public void thirdPartyLoginWithoutItsAppMakesNoAccount() {
        // Counted before the start, so any user made during the flow would show up in the final
        // comparison.
        int users = StubServer.store().table("users").size();
        MainActivity main = run.start();
        Activity phoneLogin = phoneLogin(main);
        phoneLogin.findViewById(R.id.ivWxLogin).performClick();
        // The first tap is refused because the agreement is unchecked; only the second, after
        // agree, reaches the app check.
        awaitToast("请勾选同意后再进行登录");
        agree(phoneLogin);
        phoneLogin.findViewById(R.id.ivWxLogin).performClick();
        awaitToast("请先安装微信客户端");
        assertFalse(UserInfoManager.getInstance().hasTask());
        assertEquals(users, StubServer.store().table("users").size());
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        MainActivity main = run.start();
        Activity accountLogin = run.loginWithPassword(phoneLogin(main), "13800000002", "haifeng");
        awaitToast("账号或密码错误");
        accountLogin.findViewById(R.id.tvForgetPassWard).performClick();
        Activity forget = run.next(accountLogin);
        type(forget, R.id.etPhone, "13800000002");
        forget.findViewById(R.id.tvLogin).performClick();
        Activity confirm = run.next(forget);
        // The code button turning disabled is taken as the sign that the code was requested, so
        // smsTo finds its row.
        run.await("the code", () -> !confirm.findViewById(R.id.tvCode).isEnabled());
        type(confirm, R.id.etCode, smsTo("13800000002"));
        type(confirm, R.id.etPassWord1, "newsea2026");
        type(confirm, R.id.etPassWord2, "newsea2026");
        confirm.findViewById(R.id.tvOk).performClick();
        // Setting the password closes both the forgot screen and the confirm screen, returning to
        // the password login.
        run.await("the password set", () -> forget.isFinishing() && confirm.isFinishing());

        // The old password no longer works after the reset.
        type(accountLogin, R.id.etPassWord, "haifeng123");
        accountLogin.findViewById(R.id.tvLogin).performClick();
        awaitToast("账号或密码错误");
        type(accountLogin, R.id.etPassWord, "newsea2026");
        accountLogin.findViewById(R.id.tvLogin).performClick();
        run.awaitLoggedIn();
        awaitMeTab(main, "海风");
    }

    @Test
    public void passwordAndPhoneAreChanged() {
        run.startLoggedIn("13800000001", "laobing123");
        // Opened directly with an empty intent instead of through the settings screens.
        Activity changePass = run.launch(new Intent(), ChangePassActivity.class);
        // A number other than the account's own is refused first.
        type(changePass, R.id.et_phonenum, "13800000009");
        changePass.findViewById(R.id.tv_next).performClick();
        awaitToast("请填写绑定的手机号");
        type(changePass, R.id.et_phonenum, "13800000001");
        changePass.findViewById(R.id.tv_next).performClick();
        Activity reset = run.next(changePass);
        // Waiting for the prompt ensures the code row exists before smsTo reads it.
        run.await("the code sent", () -> "我们已经发送了验证码到您的手机".contentEquals(((TextView) reset.findViewById(R.id.tv_prompt)).getText()));
        type(reset, R.id.et_phonecode, smsTo("13800000001"));
        type(reset, R.id.et_password, "tiexue2026");
        reset.findViewById(R.id.tv_confirm).performClick();
        awaitToast("重置密码成功");
        // The server's row for 10001, the account of 13800000001, now holds the new password.
        assertEquals("tiexue2026", Store.str(user("10001"), "password"));

        Activity changePhone = run.launch(new Intent(), ChangePhoneActivity.class);
        type(changePhone, R.id.et_currentphonenum, "13800000001");
        type(changePhone, R.id.et_newphonenum, "13900000001");
        changePhone.findViewById(R.id.tv_next).performClick();
        Activity code = run.next(changePhone);
        // Waits on the server's row itself, since this screen's sign of a sent code is not
        // checked.
        run.await("the code sent", () -> StubServer.store().find("sms", "phone", "13900000001") != null);
        type(code, R.id.et_phonecode, smsTo("13900000001"));
        code.findViewById(R.id.tv_next).performClick();
        awaitToast("更换手机号成功");
        assertEquals("13900000001", Store.str(user("10001"), "mobile"));
        // The app's cached user info must change too, not only the server's row.
        assertEquals("13900000001", UserInfoManager.getInstance().getUserInfo().getMobile());
    }

    /** Logs in the seeded account that has no phone, which the app then asks to bind one; returns the code screen. */
    private Activity bindPhone(String phone) {
        MainActivity main = run.start();
        // The uid serves as the account name for this seeded user.
        Activity accountLogin = run.loginWithPassword(phoneLogin(main), "10003", "xiongying123");
        // Login opens two screens in a row; the second is the bind-by-code screen.
        Activity bindByCode = run.next(run.next(accountLogin));
        agree(bindByCode);
        type(bindByCode, R.id.etPhone, phone);
        bindByCode.findViewById(R.id.tvLoginCode).performClick();
        Activity confirm = run.next(bindByCode);
        typeCode(confirm, smsTo(phone));
        return confirm;
    }

    @Test
    public void freePhoneIsBound() {
        Activity confirm = bindPhone("13700000003");
        // The code screen finishes once the phone is bound.
        run.await("the phone bound", confirm::isFinishing);
        assertEquals("13700000003", Store.str(user("10003"), "mobile"));
        assertEquals("13700000003", UserInfoManager.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void phoneOfAnotherAccountMergesTheChosenOne() {
        bindPhone("13800000002");
        // The phone already belongs to 10002, so binding it shows the conflict dialog instead of
        // finishing.
        run.await("the account conflict", () -> AppRun.shownDialog(AccountConflictDialog.class) != null);
        Dialog conflict = AppRun.shownDialog(AccountConflictDialog.class);
        assertEquals("海风", ((TextView) conflict.findViewById(R.id.tvNickNameOther)).getText().toString());
        // Chooses the other account, the one that owns the phone, to keep.
        conflict.findViewById(R.id.rlOther).performClick();
        ImageView rankIcon = conflict.findViewById(R.id.ivRankIconOther);
        // Waits for the rank picture and layout, since a picture arriving later can change the
        // dialog's size and move the button.
        run.await("the pictures laid out", () -> rankIcon.getDrawable() != null && !rankIcon.isLayoutRequested());
        View ok = conflict.findViewById(R.id.tvOk);
        assertTrue("确定 is within the window", AppRun.onScreen(ok));
        ok.performClick();
        // The chosen account becomes the logged-in uid; its partner 10003 is removed and the phone
        // stays with 10002.
        run.await("the merged account", () -> "10002".equals(UserDataStore.getInstance().getUid()));
        assertNull(user("10003"));
        assertEquals("13800000002", Store.str(user("10002"), "mobile"));
    }

    @Test
    public void logOutForgetsTheUser() {
        MainActivity main = run.startLoggedIn("13800000001", "laobing123");
        run.logOut(main);
        awaitMeTab(main, main.getString(R.string.user_tologin));
        // Logging out clears the saved token to an empty string.
        assertEquals("", UserDataStore.getInstance().getToken());
    }

    @Test
    public void loginElsewhereAsksToLogInAgain() throws Exception {
        MainActivity main = run.startLoggedIn("13800000001", "laobing123");
        // the same account logs in on another device
        HttpURLConnection other = (HttpURLConnection) new URL("https://api.service.example/login/loginWithPassword").openConnection();
        other.setDoOutput(true);
        try (OutputStream out = other.getOutputStream()) {
            out.write("mobile=13800000001&password=laobing123".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, other.getResponseCode());

        // the message centre asks for the user's messages with the old token
        run.openTab(main, MESSAGES_TAB);
        run.await("the remote-login dialog", () -> AppRun.shownDialog(RemoteLoginDialog.class) != null);
        Dialog dialog = AppRun.shownDialog(RemoteLoginDialog.class);
        assertTrue(AppRun.visibleTexts(dialog.getWindow().getDecorView()).contains("您的账号已在其他设备登录，请重新登录"));
        // Confirming the dialog sends the user back to the quick login.
        dialog.findViewById(R.id.btn_positive).performClick();
        assertTrue(run.next(main) instanceof QuickLoginActivity);
    }
}
