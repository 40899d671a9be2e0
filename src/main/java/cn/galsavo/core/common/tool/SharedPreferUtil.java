/*
 * Keeps string settings in one private preferences file named by FILE_NAME; a missing key reads as
 * the empty default.
 */
package cn.galsavo.core.common.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferUtil {
	private static final String FILE_NAME = "paysdk";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String read(Context context, String key) {
		return preferences(context).getString(key, "");
	}

	public static void write(Context context, String key, String value) {
		// apply writes in the background and returns nothing, while clean uses commit, which
		// blocks and returns whether the write succeeded.
		preferences(context).edit().putString(key, value).apply();
	}

	public static boolean clean(Context context, String key) {
		return preferences(context).edit().remove(key).commit();
	}
}
