/*
 * Reads the MAC address of the wlan0 interface through java.net. A missing interface, a null
 * address and any exception all give an empty string.
 */
package cn.galsavo.core.common.tool;

import android.content.Context;

import java.net.NetworkInterface;

public class MacTools {

	/** The wlan0 MAC address, as aa:bb:cc:dd:ee:ff, or "" where there is none. */
	public static String getMacForAll(Context context) {
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			byte[] address = wlan == null ? null : wlan.getHardwareAddress();
			if (address == null) {
				return "";
			}
			StringBuilder mac = new StringBuilder();
			for (byte b : address) {
				// %02x on a byte prints two lower-case hex digits; for example, byte -1 prints as
				// ff.
				mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b));
			}
			return mac.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
