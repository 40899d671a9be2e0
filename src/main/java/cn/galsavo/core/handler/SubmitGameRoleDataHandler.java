/*
 * Role data submission outcome, with no details on either result.
 */
package cn.galsavo.core.handler;

public interface SubmitGameRoleDataHandler {
    void onResultSuccess();

    void onResultFail();
}
