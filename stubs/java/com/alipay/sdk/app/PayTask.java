/*
 * Stand-in for the Alipay SDK's PayTask, a billing service that can't be had here: it never
 * takes a payment and always answers unpaid. resultStatus is package-private so that only a
 * test, placed in this package among the tests, can make it answer paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", "9000".equals(resultStatus) ? "支付成功" : "未支付");
        result.put("result", "");
        return result;
    }
}
