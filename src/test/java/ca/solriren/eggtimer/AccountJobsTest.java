/*
 * Robolectric tests that drive the account tab end to end: sign-in, password reset, registration,
 * the settings toggles, the sound chooser, the footer links and the form checks. Before each test,
 * AppDriver starts the replacement service, the static sent list is cleared, and a Recorder is
 * added to the app client's underlying HttpClient, so a test can read every request it caused. The
 * helpers launch the app, find the fragment on top of the current tab, tap list rows and form
 * buttons, and read the message dialog through answer(), which also dismisses it.
 */
package ca.solriren.eggtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.HttpEntityEnclosingRequest;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpRequestInterceptor;
import cz.msebera.android.httpclient.impl.client.AbstractHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import ca.solriren.eggtimer.activity.AccountFragment;
import ca.solriren.eggtimer.activity.AlarmPopUp;
import ca.solriren.eggtimer.activity.EggStyleCustomTimerConfigurationFragment;
import ca.solriren.eggtimer.activity.TabLayoutActivity;
import ca.solriren.eggtimer.activity.WebViewFragment;
import ca.solriren.eggtimer.activity.account.CreateAccountFragment;
import ca.solriren.eggtimer.activity.account.LoginFragment;
import ca.solriren.eggtimer.activity.account.LogoutFragment;
import ca.solriren.eggtimer.activity.account.ProvinceSelectorFragment;
import ca.solriren.eggtimer.activity.account.SelectSoundFragment;
import ca.solriren.eggtimer.activity.account.SettingsFragment;
import ca.solriren.eggtimer.model.Recipe;
import ca.solriren.eggtimer.service.EggTimerHTTPClient;
import ca.solriren.eggtimer.service.EggTimerHTTPClientResponseHandler;
import ca.solriren.eggtimer.service.SessionService;
import ca.solriren.eggtimer.service.SoundService;
import ca.solriren.eggtimer.service.Timer;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * The password of every account made by account() and of every sign-in that should succeed.
	 */
	private static final String PASSWORD = "secret1";
	/**
	 * Recorder runs on the HTTP client's threads while the test reads on its own, hence a
	 * copy-on-write list. It is static because the nested Recorder is static.
	 */
	private static final List<String> sent = new CopyOnWriteArrayList<>();
	/**
	 * Set by openAccount. Helpers that read it need openAccount to have run first.
	 */
	private TabLayoutActivity tabs;

	/** Records each request the app's HTTP client sends: its URI and form body. */
	static final class Recorder implements HttpRequestInterceptor {
		@Override
		public void process(HttpRequest request, HttpContext context) throws java.io.IOException {
			// A request without an entity, such as a GET, is recorded with an empty body.
			String body = request instanceof HttpEntityEnclosingRequest r && r.getEntity() != null ? EntityUtils.toString(r.getEntity()) : "";
			// Each entry is the URI, a space, then the form body, so a test can search one string
			// for a field.
			sent.add(request.getRequestLine().getUri() + " " + body);
		}
	}

	@Before
	public void record() throws Exception {
		// Returns at once when the service already answers, so it starts only once per run.
		AppDriver.startService();
		// Cleared before the Recorder is added, so that requests from earlier tests never count.
		sent.clear();
		// The client comes from a static field and outlives the test, so the Recorder stays on it
		// until the After method removes it.
		http().addRequestInterceptor(new Recorder());
	}

	@After
	public void stopRecording() throws Exception {
		// Removal is by class, so a Recorder is not carried into later tests.
		http().removeRequestInterceptorByClass(Recorder.class);
	}

	@Test
	public void loginShowsTheServiceRefusalThenSignsInAndTheRowOpensLogout() throws Exception {
		// Made before launch, with recipe 101 already in its favourites.
		String email = account("login");
		openAccount();
		assertTrue(row(1) instanceof LoginFragment);
		// The service's refusal text follows the dialog's title.
		login(email, "wrong");
		assertEquals(text(R.string.login_view_sign_in_failed) + ": The email or password is incorrect.", answer());
		assertFalse(session().isUserLoggedIn());

		login(email, PASSWORD);
		// The reply arrives on the client's thread. A successful sign-in returns to the account
		// list.
		AppDriver.waitUntil(() -> AppDriver.current(tabs) instanceof AccountFragment);
		assertTrue(session().isUserLoggedIn());
		// Recipe 101 is the favourite that account() added.
		assertEquals(List.of("101"), session().getFavoriteRecipeIds());
		// The credentials are kept in the default preferences, which is what the stored-user test
		// relies on at launch.
		assertEquals(email, prefs().getString("email", null));
		assertEquals(PASSWORD, prefs().getString("password", null));
		assertTrue(row(1) instanceof LogoutFragment);
	}

	@Test
	public void forgotPasswordShowsTheServiceAnswer() throws Exception {
		String email = account("forgot");
		openAccount();
		// Opens the login form. The returned fragment is not needed here.
		row(1);
		// The nanoTime suffix makes the address unlikely to belong to any account.
		forgot("nobody" + System.nanoTime() + "@example.com");
		assertEquals(text(R.string.login_view_password_reset_failed) + ": There is no account with this email.", answer());
		forgot(email);
		assertEquals(text(R.string.login_view_success) + ": " + text(R.string.login_view_check_email), answer());
	}

	@Test
	public void aStoredUserIsSignedBackInAtLaunchAndLogoutClearsTheSession() throws Exception {
		String email = account("stored");
		// commit writes synchronously, so the launch in openAccount already sees the stored
		// credentials.
		prefs().edit().putString("email", email).putString("password", PASSWORD).commit();
		openAccount();
		// The sign-in at launch finishes asynchronously.
		AppDriver.waitUntil(() -> session().isUserLoggedIn());
		assertEquals(List.of("101"), session().getFavoriteRecipeIds());

		assertTrue(row(1) instanceof LogoutFragment);
		// Logout returns to the account list, clears both stored credentials, and turns row 1 back
		// into the login form.
		click(R.id.login_view_logout_button);
		assertTrue(AppDriver.current(tabs) instanceof AccountFragment);
		assertFalse(session().isUserLoggedIn());
		assertNull(prefs().getString("email", null));
		assertNull(prefs().getString("password", null));
		assertTrue(row(1) instanceof LoginFragment);
	}

	@Test
	public void createAccountPicksProvinceKeepsNewsletterAndRegisters() throws Exception {
		// An existing account, used to check that registering a taken email is refused.
		String taken = account("taken");
		String email = "new" + System.nanoTime() + "@example.com";
		openAccount();
		assertTrue(row(2) instanceof CreateAccountFragment);

		TextView province = view(R.id.register_view_province);
		// Before any choice, the province field shows the prompt text.
		assertEquals(text(R.string.register_province), province.getText().toString());
		click(R.id.province_select_button);
		assertTrue(AppDriver.current(tabs) instanceof ProvinceSelectorFragment);
		// No province row is checked yet.
		assertEquals(-1, checked());
		// Row 4 picks Ontario: it is stored as "ON" and the selector closes.
		row(4);
		assertTrue(AppDriver.current(tabs) instanceof CreateAccountFragment);
		assertEquals("ON", prefs().getString(ProvinceSelectorFragment.SELECTED_PROVINCE_KEY, null));
		assertEquals(text(R.string.ON), ((TextView) view(R.id.register_view_province)).getText().toString());
		click(R.id.province_select_button);
		// On reopening, the stored choice shows as checked. Back then leaves without changing it.
		assertEquals(4, checked());
		tabs.onBackPressed();

		ToggleButton newsletter = view(R.id.register_view_newsletter);
		// The newsletter toggle starts on.
		assertTrue(newsletter.isChecked());
		for (boolean expected : new boolean[] {false, true, false}) {
			newsletter.performClick();
			// The default !expected makes a missing key fail the check. After the first click, a
			// missing key would read true against an expected false.
			assertEquals(expected, prefs().getBoolean("shouldSenedNewsletter", !expected));
		}

		// Registration is refused by the service for an email that is already taken.
		register(taken, PASSWORD, PASSWORD);
		assertEquals(text(R.string.register_failed) + ": An account with this email already exists.", answer());
		register(email, PASSWORD, PASSWORD);
		assertEquals(text(R.string.register_success) + ": " + text(R.string.register_success_notice), answer());
		assertTrue(AppDriver.current(tabs) instanceof AccountFragment);
		// The last recorded request is the successful registration.
		String body = sent.get(sent.size() - 1);
		// The email is URL-encoded as in the form body. Newsletter is 0 because the three clicks
		// left the toggle off.
		for (String value : new String[] {"Email=" + URLEncoder.encode(email, StandardCharsets.UTF_8), "Password=" + PASSWORD,
				"Password2=" + PASSWORD, "Province=ON", "Newsletter=0"}) {
			assertTrue(body, body.contains(value));
		}

		// The new account can sign in at once.
		row(1);
		login(email, PASSWORD);
		AppDriver.waitUntil(() -> AppDriver.current(tabs) instanceof AccountFragment);
		assertTrue(session().isUserLoggedIn());
	}

	@Test
	public void settingsTogglesAreSavedAndHonoured() throws Exception {
		openAccount();
		// Row 3 is the settings page. Both toggles start on.
		assertTrue(row(3) instanceof SettingsFragment);
		ToggleButton animation = view(R.id.settings_clock_animation_toggle);
		ToggleButton sounds = view(R.id.settings_play_sounds_toggle);
		assertTrue(animation.isChecked() && sounds.isChecked());
		animation.performClick();
		sounds.performClick();
		// The toggles are read again after reopening, so the saved values are checked, not only
		// the on-screen state.
		tabs.onBackPressed();
		row(3);
		assertFalse(((ToggleButton) view(R.id.settings_clock_animation_toggle)).isChecked());
		assertFalse(((ToggleButton) view(R.id.settings_play_sounds_toggle)).isChecked());

		// A custom timer starts with no animation popup; the action bar's timer button still opens it.
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag(TabLayoutActivity.TAB_TIMER);
		// Lets the timer tab build its views before the custom style button is searched for by its
		// text.
		AppDriver.idle();
		AppDriver.withText(tabs.getWindow().getDecorView(), text(R.string.egg_style_selector_style_custom)).performClick();
		assertTrue(AppDriver.current(tabs) instanceof EggStyleCustomTimerConfigurationFragment);
		((NumberPicker) view(R.id.seconds)).setValue(5);
		click(R.id.timer_review_start_button);
		// The count is 5 seconds, and no tick has run: idle runs only tasks that are due, and the
		// first tick is posted one second ahead.
		assertEquals(5, Timer.getInstance(tabs).getTimeLeft());
		// With the animation setting off, starting the timer opens no popup.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		tabs.getActionBar().getCustomView().findViewById(R.id.actionbar_timer_button).performClick();
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// Resets the timer before the alarm popup is built.
		click(R.id.timer_review_reset_button);

		// The alarm's popup plays nothing.
		Robolectric.buildActivity(AlarmPopUp.class).setup();
		// With sounds off, the clucking sound is not played, but the alarm dialog still shows.
		assertFalse(shadowOf(soundPool()).wasResourcePlayed(SoundService.CLUCKING_SOUND_RESOURCE));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void soundChooserPreviewsStoresAndNamesTheSound() throws Exception {
		// Opens the settings page, whose sound button names the stored sound.
		openAccount();
		row(3);
		Button button = view(R.id.settings_selected_sound_button);
		assertEquals(text(R.string.sound_0), button.getText().toString());
		button.performClick();
		AppDriver.idle();
		assertTrue(AppDriver.current(tabs) instanceof SelectSoundFragment);
		// The default sound is row 0.
		assertEquals(0, checked());
		// Tapping row 1 moves the checkmark, previews the triangle sound and stores soundId 1.
		row(1);
		assertEquals(1, checked());
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(SoundService.TRIANGLE_SOUND_RESOURCE));
		assertEquals(1, prefs().getInt("soundId", 0));

		// Leaving the chooser stops the preview; this shows as the last log line under the sound
		// service's tag.
		tabs.onBackPressed();
		AppDriver.idle();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EggsSoundService");
		assertEquals("Stopping Play", logs.get(logs.size() - 1).msg);
		assertTrue(AppDriver.current(tabs) instanceof SettingsFragment);
		// The settings button now names the chosen sound.
		assertEquals(text(R.string.sound_1), ((Button) view(R.id.settings_selected_sound_button)).getText().toString());
	}

	@Test
	public void footerLinksOpenTheirPagesInTheWebView() throws Exception {
		openAccount();
		// Each pair is a footer button id and the string resource of the URL it should load.
		int[][] links = {{R.id.account_visit_button, R.string.EGGS_SITE_URL}, {R.id.account_facebook_button, R.string.EGGS_FACEBOOK_URL},
				{R.id.account_pinterest_button, R.string.EGGS_PINTEREST_URL}, {R.id.account_twitter_button, R.string.EGGS_TWITTER_URL}};
		for (int[] link : links) {
			// The list is fetched again on each pass from whichever fragment is on top after back.
			ListView list = list();
			// The footer is the last row. A row view built by the adapter carries the button and
			// its click listener without being laid out.
			list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(link[0]).performClick();
			Fragment page = AppDriver.current(tabs);
			assertTrue(page instanceof WebViewFragment);
			// The shadow WebView records the last URL it was asked to load.
			assertEquals(text(link[1]), shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());
			tabs.onBackPressed();
			assertTrue(AppDriver.current(tabs) instanceof AccountFragment);
		}
	}

	@Test
	public void eachFormStopsAtItsFirstFailingCheckAndSendsNothing() throws Exception {
		openAccount();
		row(1);
		String failed = text(R.string.login_view_sign_in_failed) + ": ";
		// Each case is email, password, then the expected message, ordered so that each one passes
		// the checks before it. A password of spaces counts as empty.
		String[][] logins = {{"", "", text(R.string.login_view_enter_email)},
				{"someone@", "", text(R.string.login_view_enter_valid_email)},
				{"someone@example.com", "   ", text(R.string.login_view_enter_password)}};
		for (String[] c : logins) {
			login(c[0], c[1]);
			assertEquals(failed + c[2], answer());
		}
		// The reset form has its own failure title but the same email checks.
		String cannot = text(R.string.login_view_forgot_password_failed) + ": ";
		forgot("");
		assertEquals(cannot + text(R.string.login_view_enter_email), answer());
		forgot("someone@");
		assertEquals(cannot + text(R.string.login_view_enter_valid_email), answer());

		// Back to the account list, then row 2 for the registration form.
		tabs.onBackPressed();
		row(2);
		failed = text(R.string.register_failed) + ": ";
		// No province is chosen in this test, so the last case stops there. Its "pw " and "pw"
		// pass the match check, as the expected message shows.
		String[][] registrations = {{"", "", "", text(R.string.register_enter_email)},
				{"someone", "", "", text(R.string.register_enter_valid_email)},
				{"someone@example.com", "", "", text(R.string.register_enter_password)},
				{"someone@example.com", "   ", "", text(R.string.register_confirm_password)},
				{"someone@example.com", "pw", "other", text(R.string.register_match_passwords)},
				{"someone@example.com", "pw ", "pw", text(R.string.register_select_province)}};
		for (String[] c : registrations) {
			register(c[0], c[1], c[2]);
			assertEquals(failed + c[3], answer());
		}
		// Gives any stray request time to reach the Recorder before asserting that nothing was
		// sent.
		Thread.sleep(200);
		AppDriver.idle();
		assertEquals(List.of(), sent);
	}

	@Test
	public void sessionKeepsWhatTheServiceAnswersAndDropsWhatItRefuses() throws Exception {
		String email = account("session");
		// A wrong stored password, so the sign-in at launch is refused.
		prefs().edit().putString("email", email).putString("password", "wrong").commit();
		AppDriver.launch();
		// A refused sign-in drops the stored email and password.
		AppDriver.waitUntil(() -> prefs().getString("email", null) == null);
		assertNull(prefs().getString("password", null));
		assertFalse(session().isUserLoggedIn());

		boolean[] done = {false};
		// Signs in through the session directly. The callback's flag is true only on success.
		session().login(email, PASSWORD, (ok, message) -> done[0] = ok);
		AppDriver.waitUntil(() -> done[0]);
		// The favourites are stored as the text "[101]".
		assertEquals("[101]", prefs().getString("userFavorites", null));
		// The service answers with the email's local part as the full name.
		assertEquals(email.substring(0, email.indexOf('@')), session().getFullName());
		assertTrue(session().isRecipeFavorited("101"));

		session().logoutUser();
		// Logout leaves none of the session's keys in the preferences.
		for (String key : new String[] {"email", "password", "firstName", "lastName", "userFavorites", "sessionKey"}) {
			assertNull(key, prefs().getString(key, null));
		}
		assertFalse(session().isUserLoggedIn());
	}

	/** A new account on the service, signed in once by the app's client to put recipe 101 in its box. */
	private static String account(String name) throws Exception {
		// The nanoTime suffix keeps each test's email distinct within a run.
		String email = name + System.nanoTime() + "@example.com";
		EggTimerHTTPClient client = EggTimerHTTPClient.getInstance(RuntimeEnvironment.getApplication());
		// Each call waits for the reply but ignores whether it succeeded. The favourite call
		// follows the login, which signs the client in.
		call(h -> client.register(email, PASSWORD, PASSWORD, "ON", true, h));
		call(h -> client.login(email, PASSWORD, h));
		// Only the id 101 matters here. The other arguments are zeros and nulls.
		call(h -> client.favorite(new Recipe(101, 0, 0, null, 0, null, null, null, null, null), h));
		return email;
	}

	/**
	 * Runs one client request with a handler that only flags that a reply came, then idles the
	 * main looper until it does.
	 */
	private static void call(Consumer<EggTimerHTTPClientResponseHandler> request) throws InterruptedException {
		boolean[] done = {false};
		request.accept((data, ok, message, version) -> done[0] = true);
		AppDriver.waitUntil(() -> done[0]);
	}

	/**
	 * Reaches the client's private static AsyncHttpClient and the AbstractHttpClient under it,
	 * which accepts request interceptors.
	 */
	private static AbstractHttpClient http() throws Exception {
		return (AbstractHttpClient) ((AsyncHttpClient) field(EggTimerHTTPClient.class, null, "client")).getHttpClient();
	}

	private static SoundPool soundPool() throws Exception {
		// Reads the current SoundService's pool, so it has to be called after the launch that made
		// that instance.
		return (SoundPool) field(SoundService.class, SoundService.getInstance(RuntimeEnvironment.getApplication()), "soundPool");
	}

	/**
	 * Pass a null owner for a static field. setAccessible opens private fields.
	 */
	private static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private void openAccount() throws Exception {
		// The launch resets the singletons, runs the splash, then returns the tab activity. The
		// account tab is selected next, and idling lets its fragment attach.
		tabs = AppDriver.launch().get();
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag(TabLayoutActivity.TAB_ACCOUNT);
		AppDriver.idle();
	}

	private ListView list() {
		Fragment top = AppDriver.current(tabs);
		// The top fragment is either a ListFragment or a layout that holds android.R.id.list.
		return top instanceof ListFragment l ? l.getListView() : top.getView().findViewById(android.R.id.list);
	}

	/** Taps a row of the list on screen and returns the fragment then on top. */
	private Fragment row(int position) {
		// Builds a row view for the position and passes the position as the id too. This runs the
		// list's item click listener without any layout.
		ListView list = list();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return AppDriver.current(tabs);
	}

	/** The row of the list on screen that shows its checkmark, or -1. */
	private int checked() {
		// Reads each row's checkmark from a view freshly built by the adapter. The inner check
		// fails if more than one row is checked.
		ListView list = list();
		int found = -1;
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getAdapter().getView(i, null, list).findViewById(R.id.selected_item_checkmark).getVisibility() == View.VISIBLE) {
				assertEquals(-1, found);
				found = i;
			}
		}
		return found;
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T view(int id) {
		// The caller's target type decides the cast. A wrong id or type fails where the view is
		// used.
		return (T) AppDriver.current(tabs).getView().findViewById(id);
	}

	private void click(int id) {
		// Idling afterwards lets the work the click posted, such as a fragment change, finish.
		view(id).performClick();
		AppDriver.idle();
	}

	/**
	 * Fills the login form and taps its button. forgot and register below do the same for their
	 * forms.
	 */
	private void login(String email, String password) {
		((EditText) view(R.id.login_view_email)).setText(email);
		((EditText) view(R.id.login_view_password)).setText(password);
		click(R.id.login_view_login_button);
	}

	private void forgot(String email) {
		((EditText) view(R.id.login_view_email)).setText(email);
		click(R.id.login_view_forgot_password_button);
	}

	private void register(String email, String password, String retyped) {
		((EditText) view(R.id.register_view_email)).setText(email);
		((EditText) view(R.id.register_view_password)).setText(password);
		((EditText) view(R.id.register_view_retype_password)).setText(retyped);
		click(R.id.register_view_create_button);
	}

	/** Waits for the message dialog, returns "title: message" and taps its Ok. */
	private static String answer() throws InterruptedException {
		// The reply may come from the client's thread, so this waits for a showing dialog.
		AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String shown = shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
		// Tapping Ok dismisses the dialog, so it stops showing, and the next answer() waits for a
		// new one.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		return shown;
	}

	private static SessionService session() {
		// The session, preferences and strings all use the application context, which is the same
		// one the app uses.
		return SessionService.getInstance(RuntimeEnvironment.getApplication());
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
