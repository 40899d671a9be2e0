/*
 * Callback for a bind step: finish on completion, cancel otherwise.
 */
package cn.galsavo.core.handler;

public interface BindForPayHandler {
    void finish();

    void cancel();
}
