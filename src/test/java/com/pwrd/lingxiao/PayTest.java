/*
 * Robolectric tests of the SDK's payment flows, started from the game's "支付" button or from
 * subscribePandaOld. The tests check how the picker shows its tiles for bamboo, vouchers and
 * installed apps, and how bamboo and voucher payments charge or refuse. They also cover
 * cancelling, needing a login, binding a phone first, Alipay's answers, and the Weixin pay page
 * with its return. Orders are read from server.orders by their out-trade number, and balances from
 * the server's Account fields. Tile ids come from DialogForPay constants.
 */
package com.pwrd.lingxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alipay.sdk.app.AlipayAnswer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import cn.galsavo.core.common.DialogForPay;
import cn.galsavo.core.common.OrderStatusCode;
import cn.galsavo.core.common.PandaPayBrowser;
import cn.galsavo.core.common.constants.Code;
import cn.galsavo.core.common.tool.SharedPreferUtil;
import cn.galsavo.core.handler.SubscribeHandler;
import cn.galsavo.core.service.PaySDKCoreService;
import platform.PlatformServer;

public class PayTest extends SdkTestBase {

    /**
     * The button is looked up in the activity's own window, not in a dialog.
     */
    private void pay() {
        clickGameButton("支付");
    }

    /**
     * This needs a non-spinner dialog to be showing, or dialog() returns null.
     */
    private boolean tileShown(int id) {
        return dialog().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The second click finds "支付" in the top dialog, so it presses the picker's confirm button and
     * not the game's button of the same text.
     */
    private void choose(int tile) {
        dialog().findViewById(tile).performClick();
        click("支付");
    }

    /**
     * A package named com.tencent.mm makes the SDK show the wechat tile; without it the tile is
     * INVISIBLE.
     */
    private void installWeixin() {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
    }

    @Test
    public void payWithBambooChargesTheAccount() {
        PlatformServer.Account account = account("13600000001", "secret1", idCard("19900101"));
        // A purchase costs 60 here, as the confirmation text shows, so 100 bamboo leaves 40.
        account.bamboo = 100;
        launchAndLogin(account);
        pay();
        waitFor(() -> dialogShowing("剩余竹子100个"));
        assertTrue(tileShown(DialogForPay.alipay));
        // Nothing is installed and the account has no vouchers, so only these two tiles stay
        // hidden.
        assertEquals(View.INVISIBLE, dialog().findViewById(DialogForPay.wechat).getVisibility());
        assertEquals(View.INVISIBLE, dialog().findViewById(DialogForPay.coupon).getVisibility());
        choose(DialogForPay.cash);
        assertTrue(dialogShowing("本次购买需要消耗60竹子，请确认是否支付？"));
        click("确定");
        waitForStatus("支付结果：SUCCESS");
        // The status reads "支付结果：SUCCESS 成功 " followed by the order number, so cutting off that
        // prefix leaves the out-trade number.
        String outTradeNo = activity.status.getText().toString().substring("支付结果：SUCCESS 成功 ".length());
        assertTrue(server.orders.get(outTradeNo).paid);
        assertEquals(40, account.bamboo);
        // After the payment the SDK stores the new bamboo balance, 40, under "user_icon".
        assertEquals("40", SharedPreferUtil.read(activity, "user_icon"));

        // order status of the paid order, of an unpaid one and of an unknown one
        AtomicReference<String> answer = new AtomicReference<>();
        PaySDKCoreService.getInstance().queryOrderStatusOld(outTradeNo, (code, info) -> answer.set(code + " " + info));
        waitFor(() -> "SUCCESS 支付成功".equals(answer.get()));
        PaySDKCoreService.getInstance().queryOrderStatusOld("T-unknown", (code, info) -> answer.set(code + " " + info));
        waitFor(() -> "ERR 订单不存在".equals(answer.get()));

        // a second payment from a new screen, the first one closed, shows its loading on the new screen
        controller.pause().stop().destroy();
        launch();
        pay();
        choose(DialogForPay.cash);
        click("确定");
        // Any result is accepted here: the 40 bamboo left is below the cost of 60.
        waitForStatus("支付结果：");
        // The latest dialog is the loading spinner, which dialog() skips, and its base context has
        // to be the new activity and not the destroyed one.
        assertSame(activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void bambooAndVoucherRefusalsAndCancels() {
        PlatformServer.Account account = account("13600000002", "secret2", idCard("19900101"));
        // With 100 vouchers the coupon tile is shown.
        account.bamboo = 10;
        account.vouchers = 100;
        launchAndLogin(account);
        pay();
        waitFor(() -> dialogShowing("剩余竹子10个，剩余代金券100张"));
        assertTrue(tileShown(DialogForPay.coupon));
        choose(DialogForPay.cash);
        click("确定");
        // A balance of 10 is below the cost of 60, so the server refuses the payment and nothing
        // is taken.
        waitForStatus("支付结果：FAIL 竹子余额不足");
        assertEquals(10, account.bamboo);

        pay();
        waitFor(() -> tileShown(DialogForPay.coupon));
        choose(DialogForPay.coupon);
        assertTrue(dialogShowing("本次购买需要消耗60代金券，请确认是否支付？"));
        // Closing the confirmation cancels the payment; no order number follows, so the status
        // ends in "null".
        closeDialog();
        assertEquals("支付结果：FAIL 取消支付 null", activity.status.getText().toString());
        assertEquals(100, account.vouchers);

        pay();
        waitFor(() -> tileShown(DialogForPay.coupon));
        choose(DialogForPay.coupon);
        click("确定");
        waitForStatus("支付结果：SUCCESS");
        // The voucher count drops from 100 to 40.
        assertEquals(40, account.vouchers);

        pay();
        // Closing the picker itself cancels the payment too.
        closeDialog();
        idle();
        assertEquals("支付结果：FAIL 取消支付 null", activity.status.getText().toString());
    }

    @Test
    public void payNeedsALogin() {
        launch();
        pay();
        // Without a login the payment fails at once, with no server call.
        assertEquals("支付结果：FAIL 未登陆 null", activity.status.getText().toString());
    }

    @Test
    public void anAccountWithoutAPhoneBindsOneBeforeThePicker() {
        // The account has no mobile number, so it logs in by the name "nophone".
        PlatformServer.Account account = account(null, "secret3", idCard("19900101"));
        account.name = "nophone";
        launch();
        login("nophone", "secret3");
        waitForStatus("登录成功");
        pay();
        assertTrue(dialogShowing("绑定手机"));
        // A seven-digit number is refused locally with a toast.
        type("你的手机号", "1360000");
        click("获取验证码");
        assertEquals("手机号有误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type("你的手机号", "13600000003");
        click("获取验证码");
        // smsCode stays null until the server has received the code request for that number.
        waitFor(() -> server.smsCode("13600000003") != null);
        type("验证码", server.smsCode("13600000003"));
        click("绑定");
        // After binding, the picker opens, and the number is stored on the server and in
        // "bind_number".
        waitFor(() -> dialogShowing("支付方式"));
        assertEquals("13600000003", account.mobile);
        assertEquals("13600000003", SharedPreferUtil.read(activity, "bind_number"));
    }

    @Test
    public void theBindSwitchShowsTheBindingDialogWhichMayBeClosed() {
        server.bindSwitch = true;
        PlatformServer.Account account = account("13600000004", "secret4", idCard("19900101"));
        launch();
        // The switch reaches the preferences asynchronously after the start, so the test waits for
        // it before logging in.
        waitFor(() -> "true".equals(SharedPreferUtil.read(activity, "bind_switch")));
        login(account.mobile, account.password);
        waitForStatus("登录成功");
        pay();
        assertTrue(dialogShowing("绑定手机"));
        // With only the switch set, the binding dialog can be closed and the picker still follows.
        closeDialog();
        assertTrue(dialogShowing("支付方式"));

        // a payment from a new screen, the first one closed, asks on the new screen
        controller.pause().stop().destroy();
        launch();
        pay();
        assertTrue(dialogShowing("绑定手机"));
        // The binding dialog's context wraps the new activity, not the destroyed one.
        assertSame(activity, ((ContextWrapper) dialog().getContext()).getBaseContext());
    }

    @Test
    public void alipayAnswersUnpaidAndAPaidAnswerQueriesTheOrder() {
        PlatformServer.Account account = account("13600000005", "secret5", idCard("19900101"));
        launchAndLogin(account);
        pay();
        choose(DialogForPay.alipay);
        // By default the Alipay answer is unpaid: the order is still created, but the status
        // reports a failure.
        waitForStatus("支付结果：FAIL 支付失败");
        assertEquals(1, server.orders.size());

        // AlipayAnswer holds static state shared by every test, so it is reset in finally even if
        // the wait times out.
        AlipayAnswer.paid(true);
        try {
            pay();
            choose(DialogForPay.alipay);
            // the platform was told of no payment: after ten more queries the order is still unpaid
            waitForStatus("支付结果：WAITTOPAY 未支付 T");
        } finally {
            AlipayAnswer.paid(false);
        }
    }

    @Test
    public void weixinPayOpensThePayPageAndBackQueriesTheOrder() {
        installWeixin();
        PlatformServer.Account account = account("13600000006", "secret6", idCard("19900101"));
        launchAndLogin(account);
        pay();
        assertTrue(tileShown(DialogForPay.wechat));
        choose(DialogForPay.wechat);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The pay page is started for a result, and its intent carries the OutTradeNo and PAYURL
        // extras.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        String outTradeNo = intent.getStringExtra(Code.OutTradeNo.name());
        assertEquals(3, server.orders.get(outTradeNo).payChannel);
        // The browser activity is built from that same intent, as Android would start it.
        PandaPayBrowser browser = Robolectric.buildActivity(PandaPayBrowser.class, intent).setup().get();
        browser.onBackPressed();
        // Pressing back queries the order; since nothing was paid, the handler gets WAITTOPAY and
        // the page finishes.
        waitForStatus("支付结果：WAITTOPAY 未支付 " + outTradeNo);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void buyBambooShowsTheTopRowAndReturnsFromWeixinToQuery() {
        installWeixin();
        PlatformServer.Account account = account("13600000007", "secret7", idCard("19900101"));
        launchAndLogin(account);
        AtomicReference<String> result = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        // The handler records both its result and the thread it ran on.
        SubscribeHandler handler = (code, desc, no) -> {
            thread.set(Thread.currentThread());
            result.set(code + " " + desc);
        };
        // Buying 100 bamboo creates an order named "竹子" with an amount of 10.0.
        PaySDKCoreService.getInstance().subscribePandaOld(activity, 100, handler);
        idle();
        assertTrue(tileShown(DialogForPay.wechat));
        // When bamboo is being bought, the row holding the cash tile is GONE.
        assertEquals(View.GONE, ((View) dialog().findViewById(DialogForPay.cash).getParent()).getVisibility());
        choose(DialogForPay.wechat);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        PlatformServer.Order order = server.orders.get(intent.getStringExtra(Code.OutTradeNo.name()));
        assertEquals("竹子", order.goodsName);
        assertEquals(10.0, order.amount, 0.001);

        ActivityController<PandaPayBrowser> browser = Robolectric.buildActivity(PandaPayBrowser.class, intent).setup();
        // The WebView is the first child of the content view.
        WebView page = (WebView) ((android.view.ViewGroup) browser.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(intent.getStringExtra(Code.PAYURL.name()), shadowOf(page).getLastLoadedUrl());
        assertEquals("https://game.example", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));
        // A weixin: URL is intercepted, returning true, and handed to an ACTION_VIEW activity
        // instead of being loaded.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepay_id=1"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(browser.get()).getNextStartedActivity().getAction());
        // Running the lifecycle back to resume acts as the return from Weixin, which queries the
        // order.
        browser.pause().stop().restart().start().resume();
        waitFor(() -> (OrderStatusCode.WAITTOPAY + " 未支付").equals(result.get()));

        // Alipay answers unpaid: the failure reaches the handler on the main thread, as every other answer
        PaySDKCoreService.getInstance().subscribePandaOld(activity, 100, handler);
        idle();
        choose(DialogForPay.alipay);
        waitFor(() -> (OrderStatusCode.FAIL + " 支付失败").equals(result.get()));
        // The failure is delivered on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), thread.get());
    }
}
