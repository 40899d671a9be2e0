/*
 * Logout outcome; success carries a description and result data.
 */
package cn.galsavo.core.handler;

public interface LogoutHandler {
    void onResultSuccess(String resultDesc, String resultData);

    void onResultFail(String resultDesc);
}
