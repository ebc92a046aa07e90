// Stand-in for the Pinterest PinIt SDK's button, which Maven Central does not serve: sends the pin by an Intent.
package com.pinterest.pinit;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

public class PinItButton extends View {

	public static final String ACTION_PIN_IT = "com.pinterest.action.PIN_IT";
	public static final String EXTRA_PARTNER_ID = "com.pinterest.extra.PARTNER_ID";
	public static final String EXTRA_IMAGE_URL = "com.pinterest.extra.IMAGE_URL";
	public static final String EXTRA_URL = "com.pinterest.extra.URL";
	public static final String EXTRA_DESCRIPTION = "com.pinterest.extra.DESCRIPTION";

	private static String partnerId;
	private static boolean debugMode;

	private String imageUrl;
	private String url;
	private String description;

	public PinItButton(Context context) {
		super(context);
	}

	public static void setPartnerId(String id) {
		partnerId = id;
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Hands the pin to an activity that takes ACTION_PIN_IT; startActivity throws
	 * ActivityNotFoundException when there is none.
	 */
	@Override
	public boolean performClick() {
		Intent intent = new Intent(ACTION_PIN_IT);
		intent.putExtra(EXTRA_PARTNER_ID, partnerId);
		intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_DESCRIPTION, description);
		if (debugMode) {
			Log.d("PinItButton", "pin " + imageUrl + " " + url + " " + description);
		}
		getContext().startActivity(intent);
		return true;
	}
}
