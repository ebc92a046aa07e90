/*
 * Collects the app's shared constants: key strings for values kept in the preferences file named
 * by PREFS_NAME, integer codes for egg style, size and alarm sound, defaults for those settings,
 * and the base URLs for the remote service. As interface fields they are all implicitly public,
 * static and final.
 */
package ca.solriren.eggtimer;

public interface Constants {
	String PREFS_NAME = "EggTimerPrefs";
	String TEST_FLIGHT_TOKEN = "YOUR_TESTFLIGHT_TOKEN";

	String EGG_SIZE = "eggSize";
	String HARDNESS = "hardness";
	String FLIPPED_EGGS = "flippedEggs";
    String ANIMATION_ENABLED = "animationEnabled";
	String PREF_USER_FAVORITES = "userFavorites";
	String SELECTED_SOUND_ID = "soundId";
	String SOUNDS_ENABLED = "soundsEnabled";
	String SELECTED_PROVINCE = "selectedProvince";
	String SHOULD_SEND_NEWSLETTER = "shouldSenedNewsletter";

	String PREF_PASSWORD = "password";
	String PREF_USER_EMAIL = "email";
	String PREF_SESSION_KEY = "sessionKey";
	String PREF_USER_FIRST_NAME = "firstName";
	String PREF_USER_LAST_NAME = "lastName";

	String DATA_LAST_CHECKED = "DataLastChecked";
	String RECIPE_DATA_FEATURED_RECIPE_IDS = "RecipeDataFeaturedRecipeIds";

	/**
	 * Style codes run 0 to 4, size codes 0 to 2 and sound codes 0 to 1.
	 */
	int STYLE_CUSTOM = 0;
	int STYLE_BOILED = 1;
	int STYLE_FRIED = 2;
	int STYLE_POACHED = 3;
	int STYLE_SCRAMBLED = 4;

	int SIZE_SMALL = 0;
	int SIZE_MEDIUM = 1;
	int SIZE_LARGE = 2;

	int SOUND_CLUCK = 0;
	int SOUND_TRIANGLE = 1;

	/**
	 * Read from system properties once, when the interface is first initialized; when a property
	 * is unset, both fall back to the same base URL.
	 */
	String MEDIA_URL = System.getProperty("eggtimer.media.url", "https://www.timer-service.example/api/v1");
	String SERVICE_URL = System.getProperty("eggtimer.service.url", "https://www.timer-service.example/api/v1");
	String USER_AGENT_IDENTIFIER = "EggTimerAndroidApp";

	String DEFAULT_PROVINCE_CODE = "ON";
	boolean DEFAULT_SHOULD_SEND_NEWSLETTER = true;
    boolean DEFAULT_FLIPPED_EGGS = true;
    int DEFAULT_HARDNESS = 50;

	/**
	 * Picks SIZE_MEDIUM, so the default size code is 1.
	 */
	int EGG_SIZE_DEFAULT = SIZE_MEDIUM;
	/**
	 * Passed by AlarmPopUp as the repeat count to SoundService.playSound.
	 */
	int ALARM_SOUND_REPEATS = 10;
    boolean ANIMATION_ENABLED_DEFAULT = true;
    boolean SOUNDS_ENABLED_DEFAULT = true;

	/**
	 * 24 * 7 gives 168 hours.
	 */
	int HOURS_BEFORE_DATA_CHECK = 24 * 7; // Once a week

	String MILLENIAL_MEDIA_GOAL_ID = "YOUR_MILLENNIAL_MEDIA_GOAL_ID";
	String LAST_SELECTED_LANGUAGE = "lastSelectedLanguage";
}
