// Stand-in for the Pinterest PinIt SDK, which Maven Central does not serve: every device meets its requirements.
package com.pinterest.pinit;

public class PinIt {

	public static boolean meetsRequirements() {
		return true;
	}
}
