/*
 * Drives the login, sign-up, password-reset and unread-badge screens under Robolectric against
 * ChampionServer, which the base class starts. Each form's input checks are read from the latest
 * toast, then the server's answers are checked. Verification codes are read back with
 * ChampionServer.code(phone, kind), where kind matches the screen that asked: 1 for sign-up, 2 for
 * login, 3 for reset. Server replies arrive off the main thread, so each step that depends on them
 * waits through await or awaitToast instead of reading the toast at once. Each test uses its own
 * phone number.
 */
package com.dalvevel.champion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevel.champion.activity.LoginActivity;
import com.dalvevel.champion.activity.LoginRegistActivity;
import com.dalvevel.champion.activity.MainActivity;
import com.dalvevel.champion.server.ChampionServer;
import com.dalvevel.champion.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    /**
     * setText fires any text watchers on the field, so a screen that watches its fields reacts as
     * it would to real typing.
     */
    private static void type(android.app.Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /**
     * Pumps the main looper until the newest toast has exactly this text. Each use here expects a
     * text different from the toast before it, so a stale toast cannot pass the check.
     */
    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginWithAnSmsCodeStoresTheUserAndReopensMain() throws Exception {
        String phone = "13900000001";
        // Registers the phone on the server and logs it in through the base-class helper.
        login(phone);
        // Clearing DATA after the helper's login means the value checked at the end can only come
        // from this screen.
        CacheUtils.putString(app, "DATA", null);
        // MainActivity is started first, so the test can see that a successful login finishes it
        // and asks for a fresh one.
        MainActivity main = start(MainActivity.class, null);
        LoginActivity login = start(LoginActivity.class, null);
        View button = login.findViewById(R.id.text_login);
        // With the phone field empty, the code request is refused with a toast at once, before
        // anything is sent.
        login.findViewById(R.id.text_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // The login button stays disabled until both fields hold text. "1234" alone leaves it off;
        // adding "1" as the code turns it on, even though neither value is valid.
        type(login, R.id.edit_phone, "1234");
        assertFalse(button.isEnabled());
        type(login, R.id.edit_code, "1");
        assertTrue(button.isEnabled());
        // A four-digit number fails the format check before any request is made.
        button.performClick();
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_phone, phone);
        type(login, R.id.edit_code, "");
        button.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.text_code).performClick();
        // Asks for a login code (kind 2) and waits until the server holds one for this phone.
        await(() -> ChampionServer.code(phone, 2) != null);
        // Appending a digit makes the code wrong for certain; the failed login must leave DATA
        // unset.
        type(login, R.id.edit_code, ChampionServer.code(phone, 2) + "0");
        button.performClick();
        awaitToast("验证码错误");
        assertNull(CacheUtils.getString(app, "DATA", null));
        // The right code stores a user record containing the phone under DATA, finishes both
        // screens and asks for a new MainActivity.
        type(login, R.id.edit_code, ChampionServer.code(phone, 2));
        button.performClick();
        awaitToast("登录成功");
        assertTrue(CacheUtils.getString(app, "DATA", null).contains(phone));
        assertTrue(main.isFinishing() && login.isFinishing());
        // startNext consumes the intent the app last started and builds that activity.
        assertTrue(startNext() instanceof MainActivity);
    }

    @Test
    public void closingLoginReopensMainOnlyWhenOpenedFromMyFrag() throws Exception {
        // The plain back button only closes LoginActivity and starts nothing. Opened with the
        // MYFRAG extra, the close button also finishes MainActivity and starts a new one.
        MainActivity main = start(MainActivity.class, null);
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.relative_back).performClick();
        assertTrue(login.isFinishing());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        login = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("MYFRAG", "MYFRAG"));
        login.findViewById(R.id.relative_img_finish).performClick();
        assertTrue(login.isFinishing() && main.isFinishing());
        assertTrue(startNext() instanceof MainActivity);
    }

    /**
     * The TITLE extra picks the screen's mode: "注册账号" registers a user, "忘记密码" sets a new
     * password.
     */
    private LoginRegistActivity regist(String title) {
        return start(LoginRegistActivity.class, new Intent(app, LoginRegistActivity.class).putExtra("TITLE", title));
    }

    @Test
    public void registerChecksEachFieldThenTheServerCreatesTheUser() throws Exception {
        String phone = "13900000002";
        LoginRegistActivity regist = regist("注册账号");
        assertEquals("注册账号", ((TextView) regist.findViewById(R.id.text_title)).getText().toString());
        View commit = regist.findViewById(R.id.text_login);
        // A three-digit phone is rejected before any code is sent.
        type(regist, R.id.edit_phone, "139");
        regist.findViewById(R.id.text_code).performClick();
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.edit_phone, phone);
        // Index 0 is padding, so fields[i] and ids[i] line up from 1. Each commit reports the
        // first field still empty, then the loop fills it with "1". Trace: empty code gives
        // 验证码不能为空, then empty pwd1 gives 新密码不能为空, then empty pwd2 gives 确认密码不能为空.
        String[] fields = {"", "验证码不能为空", "新密码不能为空", "确认密码不能为空"};
        int[] ids = {0, R.id.edit_code, R.id.edit_pwd1, R.id.edit_pwd2};
        for (int i = 1; i < ids.length; i++) {
            commit.performClick();
            assertEquals(fields[i], ShadowToast.getTextOfLatestToast());
            type(regist, ids[i], "1");
        }

        // Asks for a sign-up code (kind 1); the confirmation toast shows the server answered
        // before the code is read.
        regist.findViewById(R.id.text_code).performClick();
        awaitToast("验证码已发送");
        type(regist, R.id.edit_code, ChampionServer.code(phone, 1));
        type(regist, R.id.edit_pwd1, "abc123");
        // abc123 and abc124 differ, so the commit must report that the two passwords do not match.
        type(regist, R.id.edit_pwd2, "abc124");
        commit.performClick();
        awaitToast("两次密码不一致");
        type(regist, R.id.edit_pwd2, "abc123");
        // A matching password pair with a wrong code must be refused and keep the screen open.
        type(regist, R.id.edit_code, ChampionServer.code(phone, 1) + "0");
        commit.performClick();
        awaitToast("验证码错误");
        assertFalse(regist.isFinishing());
        type(regist, R.id.edit_code, ChampionServer.code(phone, 1));
        commit.performClick();
        awaitToast("注册成功");
        assertTrue(regist.isFinishing());
        // The server now holds the chosen password for this phone.
        assertEquals("abc123", ChampionServer.password(phone));
    }

    @Test
    public void forgotPasswordSetsTheNewPassword() throws Exception {
        String phone = "13900000003";
        // The phone is registered and logged in first; the reset screen's code request is then
        // read back as kind 3.
        login(phone);
        LoginRegistActivity reset = regist("忘记密码");
        type(reset, R.id.edit_phone, phone);
        reset.findViewById(R.id.text_code).performClick();
        awaitToast("验证码已发送");
        String code = ChampionServer.code(phone, 3);
        type(reset, R.id.edit_code, code + "0");
        type(reset, R.id.edit_pwd1, "new456");
        type(reset, R.id.edit_pwd2, "new456");
        reset.findViewById(R.id.text_login).performClick();
        awaitToast("验证码错误");
        assertFalse(reset.isFinishing());
        type(reset, R.id.edit_code, code);
        reset.findViewById(R.id.text_login).performClick();
        awaitToast("密码修改成功");
        assertTrue(reset.isFinishing());
        assertEquals("new456", ChampionServer.password(phone));
    }

    @Test
    public void unreadBadgeShowsADotOnlyWhileTheServerCountsUnread() throws Exception {
        String phone = "13900000004";
        login(phone);
        // With a nonzero last argument the badge must appear. It is the second child of the My tab
        // button's parent.
        ChampionServer.setUnread(phone, 0, 2);
        MainActivity main = start(MainActivity.class, null);
        View badge = ((ViewGroup) main.findViewById(R.id.btn_my).getParent()).getChildAt(1);
        await(() -> badge.getVisibility() == View.VISIBLE);
        // The badge is a bare dot: visible, with empty text.
        assertEquals("", ((TextView) badge).getText().toString());

        ChampionServer.setUnread(phone, 0, 0);
        // After the server's count is set back to 0, clicking the My tab must hide the badge once
        // the answer is in.
        main.findViewById(R.id.rb_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> badge.getVisibility() == View.GONE);
    }
}
