/*
 * Stand-in for the ad-attribution (Juliang) reporting SDK, an outside service: it logs each
 * event with its values and does nothing else.
 */
package cn.valnonix.paysdk.core;

import android.content.Context;
import android.util.Log;

/**
 * Each call writes one info log line tagged Juliang; nothing is stored, so calls need no order.
 */
public class Juliang {
    private static final String TAG = "Juliang";

    public static void sendLaunchEvent(Context context) {
        Log.i(TAG, "launch " + context.getPackageName());
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i(TAG, "purchase " + contentType + " " + contentName + " " + contentId + " x" + contentNumber + " "
                + paymentChannel + " " + currency + currencyAmount + " success=" + isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(TAG, "register " + method + " success=" + isSuccess);
    }

    public static void onLoginEvent(String method, boolean isSuccess) {
        Log.i(TAG, "login " + method + " success=" + isSuccess);
    }
}
