/*
 * Contract between a game's Activity and the SDK. The lifecycle methods mirror Activity callbacks
 * of the same names, and the Call methods and SubmitGameRoleData start SDK flows. Login, pay, exit
 * and role reporting return their outcomes through the handler passed in, while logout and the
 * user center take none.
 */
package cn.valnonix.paysdk.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import cn.galsavo.core.handler.ExitHandler;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.SubmitGameRoleDataHandler;
import cn.galsavo.core.handler.SubscribeHandler;

public interface PandaSDKInterface {

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onStop(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRestart(Activity activity);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    void CallLogin(Activity activity, LoginHandler handler);

    void CallExitGame(Activity activity, ExitHandler exitHandler);

    /**
     * price is a float for the whole item; the demo passes 6.0f with a count of 1.
     */
    void CallPayItem(Activity activity, String out_trade_no, String productName, String productDesc,
                     int productCount, float price, SubscribeHandler handler);

    void CallLogout(Activity activity);

    void CallShowCenter(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * The shown MainActivity passes both times as whole seconds since the epoch.
     */
    void SubmitGameRoleData(String roleId, String roleName, String roleLevel, String serverId,
                            String serverName, long roleCTime, long roleLevelUpTime, int roleNameAlterTimes,
                            SubmitGameRoleDataHandler handler);
}
