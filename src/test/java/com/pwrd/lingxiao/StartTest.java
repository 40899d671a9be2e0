/*
 * A Robolectric test that the game's start stores the app key, opens the login dialog and fetches
 * the server's invite, app-status and bind switches into the preferences.
 */
package com.pwrd.lingxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.galsavo.core.common.tool.SharedPreferUtil;

public class StartTest extends SdkTestBase {

    @Test
    public void startStoresTheAppKeyInitialisesAndOpensTheLoginDialog() {
        server.needInviteCode = true;
        server.bindSwitch = true;
        launch();
        assertTrue(view("loginBtn").isShown());
        assertEquals("10001", SharedPreferUtil.read(activity, "APPLICATION_KEY"));
        // The three values are fetched asynchronously, and the read gives an empty string until
        // each one is stored.
        waitFor(() -> !SharedPreferUtil.read(activity, "bind_switch").isEmpty()
                && !SharedPreferUtil.read(activity, "app_status").isEmpty()
                && !SharedPreferUtil.read(activity, "is_invited").isEmpty());
        assertEquals("true", SharedPreferUtil.read(activity, "is_invited"));
        assertEquals("1", SharedPreferUtil.read(activity, "app_status"));
        assertEquals("true", SharedPreferUtil.read(activity, "bind_switch"));
    }
}
