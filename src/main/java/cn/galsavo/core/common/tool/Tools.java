/*
 * Small static helpers: the stored app key, this app's package name, whether the WEIXIN_PACKAGE
 * app is installed, and an MD5 hex digest.
 */
package cn.galsavo.core.common.tool;

import android.content.Context;
import android.content.pm.PackageManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Tools {
	private static final String WEIXIN_PACKAGE = "com.tencent.mm";

	/** The app key that PandaSDKApplication stored from the manifest's APPLICATION_KEY. */
	public static String getAppNo(Context context) {
		return SharedPreferUtil.read(context, "APPLICATION_KEY");
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static boolean isWeixinAvilible(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and that is
			// the only way false is returned.
			context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Lower-case hex MD5 of the UTF-8 bytes of text. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// Signum 1 reads the 16 digest bytes as a positive number, and %032x left-pads with
			// zeros, so a digest beginning 0x0a still yields 32 characters beginning "0a".
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// Any failure, including a null text that throws NullPointerException in getBytes,
			// yields an empty result.
			return "";
		}
	}
}
