/*
 * Drives the user center and the account calls end to end against PlatformServer, using the
 * SdkTestBase helpers. The first test follows the floating button and the center dialog from login
 * through to logout. The second test calls PaySDKCoreService account methods and checks both the
 * JSON answers and the server's account state. Answers arrive asynchronously, so results are
 * stored in AtomicReferences and polled with waitFor.
 */
package com.pwrd.lingxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import cn.galsavo.core.common.tool.MyHttpResponseHandler;
import cn.galsavo.core.handler.UserInfoHandler;
import cn.galsavo.core.service.PaySDKCoreService;
import cn.galsavo.volley.VolleyError;
import platform.PlatformServer;

public class CenterTest extends SdkTestBase {

    @Test
    public void userCenterShowsTheUserAndClosesBackToTheButton() {
        launch();
        // Before any login the center opens nothing and only shows a toast.
        activity.pandaSDK.CallShowCenter(activity);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        PlatformServer.Account account = account("13500000001", "secret1", idCard("19900101"));
        // These server-side counts appear in the center lines below as 竹子：30个 and 代金券：7张.
        account.bamboo = 30;
        account.vouchers = 7;
        login(account.mobile, account.password);
        waitFor(() -> floatingButton().isShowPanda());
        // A pause hides the button and a resume shows it again, through the forwarded lifecycle.
        controller.pause();
        assertFalse(floatingButton().isShowPanda());
        controller.resume();
        assertTrue(floatingButton().isShowPanda());
        // After a manual hide, CallShowCenter shows the button again instead of opening the
        // dialog.
        floatingButton().hideButton();
        activity.pandaSDK.CallShowCenter(activity);
        assertTrue(floatingButton().isShowPanda());

        // While the center dialog is open the button is hidden, and closing the dialog restores
        // it.
        floatingButton().performClick();
        assertFalse(floatingButton().isShowPanda());
        // Each expected line must appear in the dialog; the real-name line reflects the id card
        // set on the server account.
        for (String line : new String[]{"昵称：" + account.nickName, "用户ID：" + account.userId, "手机：13500000001",
                "实名认证：已认证（张三）", "竹子：30个", "代金券：7张"}) {
            assertTrue(line, dialogShowing(line));
        }
        closeDialog();
        assertTrue(floatingButton().isShowPanda());
        assertNull(dialog());

        floatingButton().performClick();
        click("切换账号");
        // The switch goes through MainActivity's switchAccount, which reports the switch and
        // reopens the login dialog.
        assertEquals("切换账号：登出完成", activity.status.getText().toString());
        assertTrue(dialogShowing("登录游戏"));
        login(account.mobile, account.password);
        waitFor(() -> floatingButton().isShowPanda());
        floatingButton().performClick();
        click("退出登录");
        assertEquals("已退出登录", activity.status.getText().toString());
        // After logout the SDK no longer treats the user as logged in.
        assertFalse(PaySDKCoreService.getInstance().isLoginOld(activity));
    }

    /** Runs one account call and waits for the server's answer. */
    private JSONObject call(Consumer<MyHttpResponseHandler> call) throws Exception {
        // The callback writes the body here and waitFor polls it, so the test does not proceed
        // before the answer arrives.
        AtomicReference<String> answer = new AtomicReference<>();
        call.accept(new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                answer.set(response);
            }

            @Override
            public void onFailure(VolleyError error, String errMsg) {
                // A failure becomes a JSON answer with resultCode -1, so data() fails with the
                // error message instead of the test waiting forever.
                answer.set("{\"resultCode\":-1,\"resultDesc\":\"" + errMsg + "\"}");
            }
        });
        waitFor(() -> answer.get() != null);
        return new JSONObject(answer.get());
    }

    private static JSONObject data(JSONObject answer) throws Exception {
        // Any resultCode other than 100 fails the test, with the whole answer as the assertion
        // message.
        assertEquals(answer.toString(), 100, answer.getInt("resultCode"));
        return answer.getJSONObject("data");
    }

    @Test
    public void accountCallsHandBackTheServersAnswers() throws Exception {
        PlatformServer.Account account = account("13500000002", "secret2", idCard("19900101"));
        launchAndLogin(account);
        PaySDKCoreService sdk = PaySDKCoreService.getInstance();
        assertTrue(sdk.isLoginOld(activity));

        // Renaming and then reading the user back shows that the change is stored on the server.
        data(call(h -> sdk.changeNickName(activity, "新名字", h)));
        AtomicReference<String> user = new AtomicReference<>();
        sdk.getUser(activity, new UserInfoHandler() {
            @Override
            public void onResultSuccess(String resultCode, String resultDesc) {
                user.set(resultDesc);
            }

            @Override
            public void onResultFail(String message) {
            }
        });
        waitFor(() -> user.get() != null);
        // getUser delivers the raw JSON answer in resultDesc, so it is parsed like the other
        // answers.
        assertEquals("新名字", data(new JSONObject(user.get())).getString("nick_name"));

        data(call(h -> sdk.recordIdCard(activity, "赵六", idCard("19800808"), h)));
        assertEquals(idCard("19800808"), account.idCardNo);

        JSONObject coupons = data(call(h -> sdk.getListCoupons(activity, h)));
        assertEquals("新手代金券", coupons.getJSONArray("list").getJSONObject(0).getString("coupon_name"));
        assertEquals(10, data(call(h -> sdk.applyCoupon(activity, "新手代金券", h))).getInt("coupon_count"));
        // A second claim of the same coupon is refused with a description instead of data.
        assertEquals("该代金券已领取", call(h -> sdk.applyCoupon(activity, "新手代金券", h)).getString("resultDesc"));

        account.bamboo = 100;
        clickGameButton("支付");
        // The pay dialog's cash option is picked by view id, then its 支付 and 确定 buttons confirm
        // the order.
        dialog().findViewById(cn.galsavo.core.common.DialogForPay.cash).performClick();
        click("支付");
        click("确定");
        waitForStatus("支付结果：SUCCESS");
        LocalDate today = LocalDate.now();
        // The current month lists the order just paid, and a much earlier year and month returns
        // an empty list.
        JSONObject statements = data(call(h -> sdk.getOrderStatements(activity, String.valueOf(today.getYear()),
                String.valueOf(today.getMonthValue()), h)));
        assertEquals("元宝礼包", statements.getJSONArray("list").getJSONObject(0).getString("goods_name"));
        assertEquals(0, data(call(h -> sdk.getOrderStatements(activity, "2001", "1", h))).getJSONArray("list").length());

        data(call(h -> sdk.unbindVerCode(activity, h)));
        // Unbinding needs the SMS code the server issued, and afterwards the account has no
        // mobile.
        data(call(h -> sdk.unbindMobile(activity, server.smsCode("13500000002"), h)));
        assertNull(account.mobile);
        data(call(h -> sdk.rebindVerCode(activity, "13500000003", h)));
        // A wrong code is refused with 验证码错误; the issued code then binds the new number.
        assertEquals("验证码错误", call(h -> sdk.rebindMobile(activity, "13500000003", "0", h)).getString("resultDesc"));
        data(call(h -> sdk.rebindMobile(activity, "13500000003", server.smsCode("13500000003"), h)));
        assertEquals("13500000003", account.mobile);

        assertEquals(2, data(call(h -> sdk.getAppList(activity, 2, 1, h))).getJSONArray("list").length());
        assertEquals(1, data(call(h -> sdk.getAppList(activity, 2, 3, h))).getJSONArray("list").length());
        String url = data(call(h -> sdk.getDownurl(activity, "g2", h))).getString("download_url");
        // The download URL must contain the requested game id and end with the channel parameter.
        assertTrue(url, url.contains("g2") && url.endsWith("channel=official"));

        // After cancellation, logging in with the rebound number fails with 账号或密码错误, which shows
        // that the account is gone.
        data(call(h -> sdk.cancellation(activity, h)));
        activity.pandaSDK.CallLogout(activity);
        activity.pandaSDK.CallLogin(activity, activity.loginHandler);
        login("13500000003", "secret2");
        waitForToast("账号或密码错误");
    }
}
