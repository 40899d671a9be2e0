/*
 * Pay dialog callback: the chosen pay type, or cancel pressed.
 */
package cn.galsavo.core.handler;

public interface PayDialogCallback {
    void payButtonCallback(int payType);

    void cancelButtonCallback();
}
