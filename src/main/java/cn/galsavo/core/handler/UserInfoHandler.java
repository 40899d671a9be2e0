/*
 * User info callback; CenterTest parses resultDesc as the JSON answer.
 */
package cn.galsavo.core.handler;

public interface UserInfoHandler {
    void onResultSuccess(String resultCode, String resultDesc);

    void onResultFail(String message);
}
