package com.alipay.sdk.app;

/** Test-only: makes the Alipay stand-in answer paid, and back to unpaid. */
public class AlipayAnswer {

    public static void paid(boolean paid) {
        PayTask.resultStatus = paid ? "9000" : "6001";
    }
}
