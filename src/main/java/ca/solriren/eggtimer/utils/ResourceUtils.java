/*
 * Turns a resource id into a Uri, for APIs that take a Uri rather than a resource id.
 */
package ca.solriren.eggtimer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

public class ResourceUtils {

	/**
	 * android.resource://package/type/name of the resource.
	 */
	public static Uri resourceToUri(Context context, int resId) {
		// Each name lookup throws Resources.NotFoundException for an unknown id, so no URI is
		// built for it.
		Resources res = context.getResources();
		return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
				+ res.getResourcePackageName(resId) + "/"
				+ res.getResourceTypeName(resId) + "/"
				+ res.getResourceEntryName(resId));
	}
}
