/*
 * Account callbacks; MainActivity starts a new login on switchAccount.
 */
package cn.galsavo.core.handler;

public interface SwitchAccountHandler {
    void switchAccount(String resultDesc);

    void logout();
}
