/*
 * When the app starts, reads the APPLICATION_KEY meta-data entry and stores it as text under the
 * same key, where Tools.getAppNo reads it.
 */
package cn.valnonix.paysdk.core;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.galsavo.core.common.tool.SharedPreferUtil;

/** Stores the app key of the manifest's APPLICATION_KEY meta-data, which every SDK call sends. */
public class PandaSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. If the key is absent, the stored
            // value stays as it was, and String.valueOf turns a numeric meta-data value into its
            // decimal text.
            Object appKey = info.metaData == null ? null : info.metaData.get("APPLICATION_KEY");
            if (appKey != null) {
                SharedPreferUtil.write(this, "APPLICATION_KEY", String.valueOf(appKey));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PandaSDK", "APPLICATION_KEY 读取失败", e);
        }
    }
}
