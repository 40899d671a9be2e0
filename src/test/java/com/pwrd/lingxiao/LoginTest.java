/*
 * Robolectric tests of the SDK's login flows, each driven through MainActivity and its dialogs
 * against a local PlatformServer. The flows covered are password login with the remembered
 * password, input checks, a missing app key, real-name certification, the refusal of a minor, and
 * the game-box authorisation. Each test first stores accounts on the server and launches the game.
 * It then finds dialog views by tag or text, types into them and clicks, and checks the status
 * line, toasts, shared preferences and the server's account fields.
 */
package com.pwrd.lingxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.galsavo.core.common.tool.OAuthTools;
import cn.galsavo.core.common.tool.SharedPreferUtil;
import cn.galsavo.core.service.PaySDKCoreService;
import platform.PlatformServer;

public class LoginTest extends SdkTestBase {

    @Test
    public void passwordLoginReachesTheGameAndShowsTheFloatingButton() {
        // An account that already has an ID number gets no certification dialog, so the login
        // finishes straight away.
        PlatformServer.Account account = account("13800000001", "secret1", idCard("19900101"));
        launchAndLogin(account);
        // The status line reads "登录成功：", then the SDK's message, then a space and the user id.
        assertEquals("登录成功：成功 " + account.userId, activity.status.getText().toString());
        assertEquals(account.userId, SharedPreferUtil.read(activity, "user_id"));
        // Once the login has finished, no dialog other than a loading spinner is left showing.
        assertNull(dialog());

        // 记住密码 is on by default: the next login dialog is filled in
        activity.pandaSDK.CallLogin(activity, activity.loginHandler);
        // The login dialog opens only after the queued main-looper work has run.
        idle();
        assertEquals("13800000001", ((TextView) view("userName")).getText().toString());
        assertEquals("secret1", ((TextView) view("passWord")).getText().toString());

        // with 记住密码 unticked the password is not kept on the device
        ((CheckBox) view("记住密码")).setChecked(false);
        click("loginBtn");
        // This is checked right after the click's idle, before the dialog closes.
        assertEquals("", SharedPreferUtil.read(activity, "app_password"));
        // The dialog closes only once the server's reply has been handled.
        waitFor(() -> dialog() == null);
    }

    @Test
    public void loginRefusesBadInputAndAWrongPair() {
        account("13800000001", "secret1", idCard("19900101"));
        launch();
        // These two refusals are asserted right after the click, so they come without a server
        // reply.
        login("", "secret1");
        assertEquals("账号有误", ShadowToast.getTextOfLatestToast());
        login("13800000001", "abc");
        assertEquals("密码有误", ShadowToast.getTextOfLatestToast());
        // A well-formed but wrong pair has to go to the server, so the test waits for the toast.
        login("13800000001", "wrong-password");
        waitForToast("账号或密码错误");
        assertTrue(view("loginBtn").isShown());
        // A failed login stores no user id, and the read comes back empty.
        assertEquals("", SharedPreferUtil.read(activity, "user_id"));
    }

    @Test
    public void loginWithoutAnAppKeyFails() {
        launch();
        // The launch stored the key, as StartTest shows, so it is removed afterwards to make
        // CallLogin find none.
        SharedPreferUtil.clean(activity, "APPLICATION_KEY");
        activity.pandaSDK.CallLogin(activity, activity.loginHandler);
        assertEquals("登录失败：请先配置 cn.valnonix.paysdk.core.PandaSDKApplication", activity.status.getText().toString());
    }

    @Test
    public void realNameIsAskedChecksTheNumberAndCompletesTheLogin() {
        // With a null ID number the account is not certified, so the login asks for a real name
        // first.
        PlatformServer.Account account = account("13800000002", "secret2", null);
        launch();
        login("13800000002", "secret2");
        waitFor(() -> dialogShowing("信息仅用于认证且绝对保密"));
        type("addCertification_realname", "李四");
        // This number ends in 4, but the checksum in idCard gives 7 for 11010119900101123, so the
        // SDK refuses it and no certification reaches the server.
        type("addCertification_id", "110101199001011234");
        click("addCertification_btn");
        assertEquals("请正确输入身份证号码", ShadowToast.getTextOfLatestToast());
        assertNull(account.idCardNo);

        // idCard("19900101") returns 110101199001011237, which has a valid check digit.
        type("addCertification_id", idCard("19900101"));
        click("addCertification_btn");
        waitForStatus("登录成功：实名认证成功,完成登录 " + account.userId);
        assertEquals("李四", account.realName);
        assertEquals(idCard("19900101"), account.idCardNo);
    }

    @Test
    public void aMinorIsRefused() {
        account("13800000003", "secret3", null);
        launch();
        login("13800000003", "secret3");
        waitFor(() -> dialogShowing("实名认证"));
        type("addCertification_realname", "王五");
        // A birth date in 2020 makes the holder a minor, so the certification ends the login with
        // a failure.
        type("addCertification_id", idCard("20200101"));
        click("addCertification_btn");
        waitForStatus("登录失败：未成年玩家暂时无法进行游戏");
        assertEquals("未成年玩家暂时无法进行游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameBoxLoginCompletesTheLoginThatCallLoginStarted() {
        PlatformServer.Account account = account("13800000004", "secret4", idCard("19850505"));
        // The package manager is given an activity in the box package with the OAuth action and
        // the DEFAULT category, so the SDK finds the box installed; without them the next test
        // gets "请先安装游戏盒子".
        ComponentName box = new ComponentName(OAuthTools.BOX_PACKAGE, "cn.galsavo.gamebox.OAuthActivity");
        IntentFilter filter = new IntentFilter(OAuthTools.BOX_OAUTH_ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(box);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(box, filter);
        launch();
        // oauthLoginOld opens the game-box dialog instead of the password dialog.
        PaySDKCoreService.getInstance().oauthLoginOld(activity, activity.loginHandler);
        click("游戏盒子登录");
        // The box is never really started: the shadow only records the intent the SDK asked for.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(OAuthTools.BOX_PACKAGE, asked.getPackage());
        // The extras carry the caller's package name and the broadcast action the SDK waits on.
        assertEquals(activity.getPackageName(), asked.getStringExtra("packageName"));

        // the box answers without a user: the password login opens again
        activity.sendBroadcast(new Intent(asked.getStringExtra("action")));
        waitFor(() -> dialogShowing("登录游戏"));
        // The same action, now with a userId, completes the login that the first call started.
        activity.sendBroadcast(new Intent(asked.getStringExtra("action")).putExtra("userId", account.userId));
        waitForStatus("登录成功：授权登录完成 " + account.userId);
        assertEquals(account.userId, SharedPreferUtil.read(activity, "user_id"));
    }

    @Test
    public void gameBoxDialogOffersThePasswordLoginAndNeedsTheBoxApp() {
        launch();
        PaySDKCoreService.getInstance().oauthLoginOld(activity, activity.loginHandler);
        click("游戏盒子登录");
        assertEquals("请先安装游戏盒子", ShadowToast.getTextOfLatestToast());
        // Without the box package, the click starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The box dialog is opened again so that its other-login link can be followed.
        PaySDKCoreService.getInstance().oauthLoginOld(activity, activity.loginHandler);
        click("其他登录>>>");
        assertTrue(view("loginBtn").isShown());
    }
}
