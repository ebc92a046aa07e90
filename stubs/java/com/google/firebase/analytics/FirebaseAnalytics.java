// Stand-in for the Firebase Analytics SDK, which Maven Central does not serve: logs each event.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

	private static final String TAG = "FirebaseAnalytics";

	private static FirebaseAnalytics instance;

	public static final class Param {
		public static final String SCREEN_NAME = "screen_name";
	}

	public static final class Event {
		public static final String SCREEN_VIEW = "screen_view";
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	/**
	 * Logs "name key=value ..." under the tag FirebaseAnalytics.
	 */
	public void logEvent(String name, Bundle params) {
		StringBuilder text = new StringBuilder(name);
		for (String key : params.keySet()) {
			text.append(' ').append(key).append('=').append(params.get(key));
		}
		Log.i(TAG, text.toString());
	}
}
