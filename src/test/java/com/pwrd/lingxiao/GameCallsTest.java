/*
 * Checks the game-facing PandaSDK calls through MainActivity's buttons and status text. It covers
 * logout with and without a logged-in user, both exit dialog buttons, role reporting that
 * succeeds, is refused or meets a stopped server, and the version string with the DialogTools unit
 * and phone checks.
 */
package com.pwrd.lingxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.galsavo.core.common.DialogTools;
import cn.galsavo.core.common.tool.SharedPreferUtil;
import platform.PlatformServer;

public class GameCallsTest extends SdkTestBase {

    @Test
    public void logoutClearsTheUserAndTellsTheGame() {
        launch();
        // A logout with no user logged in tells the game nothing, so the status stays empty.
        activity.pandaSDK.CallLogout(activity);
        idle();
        assertEquals("", activity.status.getText().toString());

        PlatformServer.Account account = account("13700000001", "secret1", idCard("19900101"));
        login(account.mobile, account.password);
        waitForStatus("登录成功");
        waitFor(() -> floatingButton().isShowPanda());
        activity.pandaSDK.CallLogout(activity);
        idle();
        assertEquals("已退出登录", activity.status.getText().toString());
        // Logout clears the stored user_id and hides the floating button.
        assertEquals("", SharedPreferUtil.read(activity, "user_id"));
        assertFalse(floatingButton().isShowPanda());
    }

    @Test
    public void exitDialogReachesBothExitHandlers() {
        launch();
        clickGameButton("退出");
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏？", ((android.widget.TextView) exit.findViewById(android.R.id.message)).getText().toString());
        // The negative button reaches fail and keeps the Activity open; the positive one below
        // reaches success, which finishes it.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("取消退出", activity.status.getText().toString());
        assertFalse(activity.isFinishing());
        clickGameButton("退出");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("退出游戏", activity.status.getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roleReportReachesTheServerOrFails() {
        PlatformServer.Account account = account("13700000002", "secret2", idCard("19900101"));
        launchAndLogin(account);
        clickGameButton("上报角色");
        waitForStatus("角色上报成功");
        assertEquals(1, server.roleReports.size());
        assertEquals("灵霄剑客", server.roleReports.get(0).get("role_name"));
        assertEquals(account.userId, server.roleReports.get(0).get("user_id"));

        // the platform refuses a report for an account it doesn't know
        server.accounts.remove(account.userId);
        clickGameButton("上报角色");
        waitForStatus("角色上报失败");

        // The status is cleared so that the next wait cannot pass on the failure text left from
        // the previous report.
        activity.report("");
        // With the server stopped, the network error also ends in onResultFail.
        server.stop();
        clickGameButton("上报角色");
        waitForStatus("角色上报失败");
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void versionPhoneNumbersAndUnits() {
        launch();
        assertEquals("1.0.0", activity.pandaSDK.getSDKVersion());
        // The xxhdpi qualifier gives a density of 3, so 10 dp is 30 px and 30 px converts back to
        // 10 dp.
        assertEquals(30, DialogTools.dip2px(activity, 10));
        assertEquals(10, DialogTools.px2dip(activity, 30));
        assertTrue(DialogTools.isMobileNO("13912345678"));
        // An 11-digit number starting 13 passes; one starting 10 and a 10-digit one are rejected.
        assertFalse(DialogTools.isMobileNO("10912345678"));
        assertFalse(DialogTools.isMobileNO("1391234567"));
        assertFalse(DialogTools.isMobileNO(""));
    }
}
