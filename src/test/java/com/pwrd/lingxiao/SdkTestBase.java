/*
 * Base class for the SDK's Robolectric tests. Before each test it clears PaySDKCoreService's
 * static fields, starts PlatformServer, and routes every HTTPS call through it as a proxy. The
 * helpers launch MainActivity and poll the main looper until a condition holds. They also find
 * dialog views by tag, text or hint, then type and click into them. account() and idCard() build
 * server-side accounts and ID numbers with a valid check digit.
 */
package com.pwrd.lingxiao;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.net.ssl.HttpsURLConnection;

import cn.galsavo.core.service.PaySDKCoreService;
import cn.galsavo.core.widget.CustomeMovebutton;
import platform.PlatformServer;

/** Starts the platform's stand-in, points the proxy at it and launches MainActivity as Android would. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Each test gets its own server, started in startServer and stopped in stopServer.
     */
    protected PlatformServer server = new PlatformServer();
    /**
     * A launch replaces these two fields, so after a relaunch they refer to the newest activity.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // a new app process: the SDK's statics start empty
        for (String name : new String[]{"coreService", "client", "dialogTools", "dialogForPay"}) {
            // These four statics are nulled by reflection, so the SDK builds them again as in a
            // fresh process.
            Field field = PaySDKCoreService.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        System.setProperty("https.proxyHost", "localhost");
        // start() returns the server's port, and HTTPS connections go through localhost on that
        // port.
        System.setProperty("https.proxyPort", String.valueOf(server.start()));
        // HttpsURLConnection handshakes then use the socket factory from the server's TLS context.
        HttpsURLConnection.setDefaultSSLSocketFactory(PlatformServer.tls().getSocketFactory());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches the game, whose start opens the login dialog. */
    protected void launch() {
        // setup() runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        // The start opens the login dialog; other helpers search it by tag or text.
        waitFor(() -> dialogShowing("游戏登录"));
    }

    protected void idle() {
        // Work that was posted to the main looper runs only when the paused looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitFor(BooleanSupplier condition) {
        // The condition is polled for up to 10 seconds: the looper is idled, the condition
        // checked, then the thread sleeps 10 ms, because server replies arrive on other threads.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // On timeout the failure message shows the status line and the latest toast.
        fail("timed out; status: " + activity.status.getText() + "; toast: " + ShadowToast.getTextOfLatestToast());
    }

    protected void waitForStatus(String prefix) {
        // This matches by prefix, because the status often ends with an id or order number.
        waitFor(() -> activity.status.getText().toString().startsWith(prefix));
    }

    protected void waitForToast(String text) {
        // This needs exact equality with the latest toast, not merely some earlier one.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The showing dialog on top, leaving out the loading spinner. */
    protected Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The search runs from the last shown dialog backwards, skipping hidden ones, and returns
        // null if only spinners or nothing are left.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && !(dialogs.get(i) instanceof ProgressDialog)) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    protected boolean dialogShowing(String text) {
        return dialog() != null && find(dialog().getWindow().getDecorView(), text) != null;
    }

    /** The view of the top dialog with this tag or text. */
    protected View view(String tagOrText) {
        assertNotNull("no dialog showing", dialog());
        View view = find(dialog().getWindow().getDecorView(), tagOrText);
        assertNotNull("no view " + tagOrText, view);
        return view;
    }

    protected static View find(View view, String tagOrText) {
        // A view matches if its tag equals the string, or if it is a TextView whose text or hint
        // equals it.
        return find(view, v -> tagOrText.equals(v.getTag()) || v instanceof TextView
                && (((TextView) v).getText().toString().equals(tagOrText) || tagOrText.equals(String.valueOf(((TextView) v).getHint()))));
    }

    protected static View find(View view, Predicate<View> match) {
        // The search is depth-first in child order, so the first match in that order wins.
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected void click(String tagOrText) {
        view(tagOrText).performClick();
        idle();
    }

    /** Presses the close button of the top dialog. */
    protected void closeDialog() {
        // The first ImageButton in the top dialog is taken as its close button.
        find(dialog().getWindow().getDecorView(), v -> v instanceof ImageButton).performClick();
        idle();
    }

    /** Presses one of the game's own buttons. */
    protected void clickGameButton(String text) {
        find(activity.getWindow().getDecorView(), text).performClick();
        idle();
    }

    protected void type(String tag, String text) {
        ((TextView) view(tag)).setText(text);
    }

    /** Fills the login dialog and presses 登录游戏. */
    protected void login(String account, String password) {
        type("userName", account);
        type("passWord", password);
        click("loginBtn");
    }

    /** Launches the game and logs this account in. */
    protected void launchAndLogin(PlatformServer.Account account) {
        launch();
        // The account logs in by its mobile number, so it needs a non-null mobile.
        login(account.mobile, account.password);
        waitForStatus("登录成功");
        // The wait also covers the floating button showing its panda after the login.
        waitFor(() -> floatingButton().isShowPanda());
    }

    protected CustomeMovebutton floatingButton() {
        // Only the decor view's direct children are searched.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof CustomeMovebutton) {
                return (CustomeMovebutton) decor.getChildAt(i);
            }
        }
        throw new AssertionError("no floating button");
    }

    /** A valid ID number of someone born on birth (yyyyMMdd). */
    protected static String idCard(String birth) {
        // For "19900101" the body is 11010119900101123, seventeen digits.
        String body = "110101" + birth + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // The weighted sum of the seventeen digits, mod 11, picks the check character; for the
        // body above the sum is 126, 126 mod 11 is 5, and index 5 of the table is '7'.
        return body + "10X98765432".charAt(sum % 11);
    }

    /** An account as the platform keeps it, made at the stand-in. */
    protected PlatformServer.Account account(String mobile, String password, String idCardNo) {
        PlatformServer.Account account = new PlatformServer.Account();
        // Ids follow the number of accounts stored, so the first account of a test gets 200000 and
        // the next 200001.
        account.userId = String.valueOf(200000 + server.accounts.size());
        account.mobile = mobile;
        account.password = password;
        account.nickName = "玩家" + account.userId;
        // A real name is set only together with an ID number, so a null idCardNo leaves the
        // account uncertified.
        account.realName = idCardNo == null ? null : "张三";
        account.idCardNo = idCardNo;
        server.accounts.put(account.userId, account);
        return account;
    }
}
