/*
 * Login outcome callback carrying a description and the user id.
 */
package cn.galsavo.core.handler;

public interface LoginHandler {
    void onResultSuccess(String resultDesc, String userid);

    void onResultFail(String resultDesc, String userid);
}
