package ca.solriren.eggtimer.utils;

import android.content.Context;

public class StringUtils {

	/**
	 * Minutes and two-digit seconds: 195 gives "3:15".
	 */
	public static String minutesAndSecondString(int seconds) {
		int s = seconds % 60;
		return (seconds / 60) + ":" + (s < 10 ? "0" : "") + s;
	}

	/**
	 * The string resource with that name; throws Resources.NotFoundException when there is none.
	 */
	public static String getStringResourceByName(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return context.getString(id);
	}
}
