/*
 * validate accepts an ID only when the format, the weighted check character and a real birth date
 * from 1900 up to today all hold.
 */
package cn.galsavo.core.common.tool;

import java.util.Calendar;

/** Chinese resident ID numbers (GB 11643): 17 digits and a check character. */
public class JIdCardUtils {
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	public boolean validate(String idCard) {
		if (idCard == null) {
			return false;
		}
		// Upper-casing first means a lower-case x is also accepted as the check character.
		String id = idCard.trim().toUpperCase();
		if (!id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// Example: a weighted sum of 2 gives index 2, so the last character must be X.
		if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
			return false;
		}
		int year = Integer.parseInt(id.substring(6, 10));
		int month = Integer.parseInt(id.substring(10, 12));
		int day = Integer.parseInt(id.substring(12, 14));
		Calendar birth = Calendar.getInstance();
		// Non-lenient, so a date such as February 30 makes getTimeInMillis throw instead of
		// rolling over into March.
		birth.setLenient(false);
		birth.clear();
		try {
			birth.set(year, month - 1, day);
			birth.getTimeInMillis();
		} catch (IllegalArgumentException e) {
			return false;
		}
		return year >= 1900 && !birth.after(Calendar.getInstance());
	}
}
