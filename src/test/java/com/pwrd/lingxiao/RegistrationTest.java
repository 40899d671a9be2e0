/*
 * Robolectric tests of the SDK's registration and password-reset dialogs against PlatformServer.
 * Phone registration needs the consent box and a valid number, counts down its SMS code, and
 * checks the password pair and the code. An invite code can replace the confirm field, account
 * registration refuses names that are taken, and a forgotten password is reset by SMS. After a
 * success the login dialog returns with the account filled in, and the tests then log in to check
 * that the server kept the new account or password.
 */
package com.pwrd.lingxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.galsavo.core.common.tool.SharedPreferUtil;
import platform.PlatformServer;

public class RegistrationTest extends SdkTestBase {

    /**
     * The view is looked up by tag, text or hint in the top dialog.
     */
    private String text(String tagOrHint) {
        return ((TextView) view(tagOrHint)).getText().toString();
    }

    @Test
    public void phoneRegistrationSendsACodeRegistersAndThePhoneLogsIn() {
        // Every new account starts with this bamboo count, which the final assert reads back as 5.
        server.startBamboo = 5;
        launch();
        click("registBtn");
        type("userName", "13900000001");
        type("passWord", "pass1234");
        type("verifyPassWord", "pass1234");
        click("使用手机号码注册并同意");
        TextView codeButton = (TextView) view("获取验证码");
        codeButton.performClick();
        idle();
        // The countdown shows 60 or 59 depending on whether one tick ran during the idle.
        assertTrue(codeButton.getText().toString().matches("(60|59)秒后重新获取"));
        waitForToast("获取验证码成功");
        // Moving the main looper's clock three seconds on lowers the count by three, to 57 or 56.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(codeButton.getText().toString().matches("5[6-7]秒后重新获取"));
        type("验证码", server.smsCode("13900000001"));
        click("注册");
        waitForToast("注册成功");
        waitFor(() -> dialogShowing("登录游戏"));
        assertEquals("13900000001", text("userName"));
        // After registration only the account name is filled in; the password is not.
        assertEquals("", text("passWord"));

        login("13900000001", "pass1234");
        // The new account has no ID number, so the login stops at certification, but the user id
        // is already stored by then.
        waitFor(() -> dialogShowing("实名认证"));
        PlatformServer.Account account = server.account("13900000001");
        assertEquals(account.userId, SharedPreferUtil.read(activity, "user_id"));
        assertEquals(5, account.bamboo);
    }

    @Test
    public void phoneRegistrationRefusesMissingConsentBadPhoneAndBadCode() {
        launch();
        click("registBtn");
        type("userName", "13900000002");
        click("获取验证码");
        // Before consent is ticked, a code request is refused locally.
        assertEquals("请先阅读隐私政策，同意并勾选", ShadowToast.getTextOfLatestToast());
        click("使用手机号码注册并同意");
        type("userName", "1390000");
        click("获取验证码");
        assertEquals("手机号有误", ShadowToast.getTextOfLatestToast());
        type("userName", "13900000002");
        type("passWord", "pass1234");
        type("verifyPassWord", "pass9999");
        type("验证码", "1234");
        click("注册");
        assertEquals("输入的密码和确认密码不一致", ShadowToast.getTextOfLatestToast());
        type("verifyPassWord", "pass1234");
        TextView codeButton = (TextView) view("获取验证码");
        codeButton.performClick();
        waitForToast("获取验证码成功");
        // A second request while the countdown runs is refused with a toast giving the seconds
        // left.
        codeButton.performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("秒之后才能重新获取"));
        // The code typed always differs from the one sent: "0000" unless the server sent "0000",
        // and "1111" in that case.
        type("验证码", "0000".equals(server.smsCode("13900000002")) ? "1111" : "0000");
        click("注册");
        waitForToast("验证码错误");
        // A refused code creates no account on the server.
        assertNull(server.account("13900000002"));
    }

    @Test
    public void inviteCodeReplacesConfirmPasswordAndIsRequired() {
        server.needInviteCode = true;
        launch();
        // The invite flag reaches the preferences asynchronously, and the register dialog is built
        // from it.
        waitFor(() -> "true".equals(SharedPreferUtil.read(activity, "is_invited")));
        click("registBtn");
        assertNull(find(dialog().getWindow().getDecorView(), "verifyPassWord"));
        click("使用手机号码注册并同意");
        type("userName", "13900000003");
        type("passWord", "pass1234");
        click("获取验证码");
        waitForToast("获取验证码成功");
        type("验证码", server.smsCode("13900000003"));
        click("注册");
        // The SMS code is right, but without an invite code the registration is refused locally.
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        type("invitedCode", "FRIEND1");
        click("注册");
        waitForToast("注册成功");
        assertNotNull(server.account("13900000003"));
    }

    @Test
    public void accountRegistrationRefusesMismatchAndTakenNamesThenLogsIn() {
        // An existing account named "taken" makes the server refuse that name.
        account("13900000004", "pass1234", idCard("19900101")).name = "taken";
        launch();
        // Account registration has no SMS step, so the password pair is the only local check.
        click("账号注册");
        type("userName", "newplayer");
        type("passWord", "pass1234");
        type("verifyPassWord", "pass12345");
        click("注册");
        assertEquals("输入的密码和确认密码不一致", ShadowToast.getTextOfLatestToast());
        type("userName", "taken");
        type("verifyPassWord", "pass1234");
        click("注册");
        waitForToast("该账号已存在");
        type("userName", "newplayer");
        click("注册");
        waitForToast("注册成功");
        waitFor(() -> dialogShowing("登录游戏"));
        assertEquals("newplayer", text("userName"));

        login("newplayer", "pass1234");
        waitFor(() -> dialogShowing("实名认证"));
        assertEquals(server.account("newplayer").userId, SharedPreferUtil.read(activity, "user_id"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        PlatformServer.Account account = account("13900000005", "oldpass1", idCard("19900101"));
        launch();
        click("忘记密码");
        type("userName", "13900000009");
        TextView codeButton = (TextView) view("获取验证码");
        codeButton.performClick();
        // An unregistered number is refused by the server when the code is requested.
        waitForToast("该手机号未注册");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type("userName", "13900000005");
        codeButton.performClick();
        waitForToast("获取验证码成功");
        type("passWord", "newpass1");
        type("verifyPassWord", "newpass1");
        type("验证码", server.smsCode("13900000005"));
        click("重置密码");
        waitForToast("密码修改成功");
        waitFor(() -> dialogShowing("登录游戏"));
        assertEquals("13900000005", text("userName"));
        // The reset changes the password stored on the server's account.
        assertEquals("newpass1", account.password);

        login("13900000005", "oldpass1");
        // The old password no longer logs in.
        waitForToast("账号或密码错误");
        login("13900000005", "newpass1");
        waitForStatus("登录成功");
    }
}
