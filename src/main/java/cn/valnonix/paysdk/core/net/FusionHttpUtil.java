/*
 * Wraps one MyHttpClient built from the given context. Each public method flattens its arguments
 * into alternating name and value strings and hands them to post. post builds a URL-encoded form
 * and sends it to the route that Config returns. Numeric arguments are turned into decimal text
 * first, and every answer comes back only through the supplied MyHttpResponseHandler.
 */
package cn.valnonix.paysdk.core.net;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import cn.galsavo.core.common.constants.Config;
import cn.galsavo.core.common.tool.MyHttpClient;
import cn.galsavo.core.common.tool.MyHttpResponseHandler;

/** The platform calls of PandaSDK: each posts its arguments as a form to its Config route. */
public class FusionHttpUtil {
    private final MyHttpClient client;

    public FusionHttpUtil(Context context) {
        client = new MyHttpClient(context);
    }

    public void sendFusionUserId(String user_id, String app_no, MyHttpResponseHandler handler) {
        post(Config.getApiSendUserid(), handler, "user_id", user_id, "app_no", app_no);
    }

    public void myInit(String app_no, String device_id1, String device_id2, String device_id3, String device_id4,
                       String device_id5, MyHttpResponseHandler handler) {
        post(Config.getInit(), handler, "app_no", app_no, "device_id1", device_id1, "device_id2", device_id2,
                "device_id3", device_id3, "device_id4", device_id4, "device_id5", device_id5);
    }

    public void getAppState(String app_no, String device_id1, String device_id2, String device_id3, String device_id4,
                            String device_id5, MyHttpResponseHandler handler) {
        post(Config.getAppState(), handler, "app_no", app_no, "device_id1", device_id1, "device_id2", device_id2,
                "device_id3", device_id3, "device_id4", device_id4, "device_id5", device_id5);
    }

    public void bindSwitch(String app_no, MyHttpResponseHandler handler) {
        post(Config.bindSwitch(), handler, "app_no", app_no);
    }

    public void isAdult(String user_id, MyHttpResponseHandler handler) {
        post(Config.isAdult(), handler, "user_id", user_id);
    }

    public void updateRoleInfo(String app_no, String user_id, String role_id, String role_name, String role_level,
                               String server_id, String server_name, long role_ctime, long role_level_up_time,
                               int role_name_alter_times, MyHttpResponseHandler handler) {
        // The three numbers travel as decimal text, so a role_ctime of 1234 is sent as
        // role_ctime=1234.
        post(Config.updateRoleInfo(), handler, "app_no", app_no, "user_id", user_id, "role_id", role_id,
                "role_name", role_name, "role_level", role_level, "server_id", server_id, "server_name", server_name,
                "role_ctime", String.valueOf(role_ctime), "role_level_up_time", String.valueOf(role_level_up_time),
                "role_name_alter_times", String.valueOf(role_name_alter_times));
    }

    public void checkPackage(String package_name, String app_no, MyHttpResponseHandler handler) {
        post(Config.checkPackage(), handler, "package_name", package_name, "app_no", app_no);
    }

    public void createPreOrder(String goods_name, String sale_price, String app_trade_no, String app_no, String user_id,
                               MyHttpResponseHandler handler) {
        post(Config.createPreOrder(), handler, "goods_name", goods_name, "sale_price", sale_price,
                "app_trade_no", app_trade_no, "app_no", app_no, "user_id", user_id);
    }

    /** Posts the name, value pairs as a URL-encoded UTF-8 form. */
    private void post(String url, MyHttpResponseHandler handler, String... namesAndValues) {
        StringBuffer form = new StringBuffer();
        try {
            // Pairs are read two at a time, so the list must have even length: an odd count throws
            // ArrayIndexOutOfBoundsException at i + 1. Names are appended without encoding.
            for (int i = 0; i < namesAndValues.length; i += 2) {
                // String.valueOf sends a null value as the text null. Values are UTF-8
                // form-encoded, so user_id "a b" followed by app_no "x&y" gives
                // user_id=a+b&app_no=x%26y.
                form.append(i > 0 ? "&" : "").append(namesAndValues[i]).append("=")
                        .append(URLEncoder.encode(String.valueOf(namesAndValues[i + 1]), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only rewraps the checked exception.
            throw new IllegalStateException(e);
        }
        client.postForm(1, url, form, handler);
    }
}
