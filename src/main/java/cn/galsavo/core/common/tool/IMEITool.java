package cn.galsavo.core.common.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/** Device ids, each as the lower-case hex MD5 of what the system gives, or "" where it gives none. */
public class IMEITool {

	public static String getMD5IMEI1(Context context) {
		return md5OrEmpty(imei(context, 0));
	}

	public static String getMD5IMEI2(Context context) {
		return md5OrEmpty(imei(context, 1));
	}

	public static String getMD5AndroidId(Context context) {
		return md5OrEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	/** No OAID service exists on these devices. */
	public static String getOAID(Context context) {
		return "";
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	private static String imei(Context context, int slot) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return manager.getImei(slot);
		} catch (Exception e) {
			return null;
		}
	}

	private static String md5OrEmpty(String value) {
		return TextUtils.isEmpty(value) ? "" : Tools.md5(value);
	}
}
