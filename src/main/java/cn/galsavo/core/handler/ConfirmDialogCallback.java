/*
 * Callback reporting whether a confirm dialog was confirmed or cancelled.
 */
package cn.galsavo.core.handler;

public interface ConfirmDialogCallback {
    void confirm();

    void cancel();
}
