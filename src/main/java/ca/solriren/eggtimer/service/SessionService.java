/*
 * Tracks the signed-in user for the running process. Login goes through the shared HTTP client; on
 * an OK reply with data it stores email, names, the favorites text and the password in default
 * shared preferences, sets an in-memory logged-in flag and loads favorite recipe ids into a list.
 * The flag and the list live only in memory, so a fresh process starts logged out until
 * loginUserUsingStoredInformationIfAvailable replays the stored credentials. cleanupSession clears
 * both the memory state and the stored keys, and favorites can meanwhile be queried and edited
 * locally through the list.
 */
package ca.solriren.eggtimer.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionService
{
    private static SessionService _instance;
    private Context _context;
    /**
     * Set only by a successful login callback and cleared by cleanupSession; it is never read back
     * from preferences.
     */
    private boolean isLoggedIn = false;
    private String UNKNOWN_FULL_NAME = "Unknown";
    /**
     * Null until a login loads favorites or addFavoriteRecipeId creates the list, so
     * getFavoriteRecipeIds can return null.
     */
    private ArrayList<String> favoriteRecipeIds;

    private SessionService(Context context) {
        _context = context;
    }

    /**
     * Return an SessionService object. Ensures a singleton pattern.
     * @param context
     * @return
     */
    public static SessionService getInstance(Context context) {
        // Only the first call's context is kept.
        if (_instance == null) {
            _instance = new SessionService(context);
        }

        return _instance;
    }

    public interface LoginCompleteHandler
    {
        void onCompletion(boolean wasSuccessful, String errorMessage);
    }

    public void login(final String email, final String password, final LoginCompleteHandler loginCompleteHandler)
    {
        EggTimerHTTPClient client = EggTimerHTTPClient.getInstance(_context);
        client.login(email, password, new EggTimerHTTPClientResponseHandler() {

            @Override
            public void onResponse(Object responseObject, boolean isCodeOK, String message, String version)
            {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context.getApplicationContext());
                SharedPreferences.Editor prefEditor = prefs.edit();

                // Both checks are needed: an OK code can arrive with null data, and then nothing
                // is stored and the flag stays false.
                if (isCodeOK && responseObject != null)
                {
                    JSONObject dataObj = (JSONObject) responseObject;

                    prefEditor.putString("email", email);

                    try {
                        String firstName = dataObj.getString("FirstName");

                        // getString returns the text "null" for a JSON null, so that text is
                        // turned back into a real null, which getFullName treats as a missing
                        // name.
                        if (firstName.equalsIgnoreCase("null")) {
                            firstName = null;
                        }

                        prefEditor.putString("firstName", firstName);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        String lastName = dataObj.getString("LastName");

                        if (lastName.equalsIgnoreCase("null")) {
                            lastName = null;
                        }

                        prefEditor.putString("lastName", lastName);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        // Stores the favorites array as raw JSON text; the id list is parsed
                        // separately below.
                        String userFavorites = dataObj.getString("Favorites");
                        prefEditor.putString("userFavorites", userFavorites);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    prefEditor.putString("password", password);
                    // Committed before isLoggedIn is set, so code that reacts to the flag finds
                    // the names already stored.
                    prefEditor.commit();

                    isLoggedIn = true;


                    // If Favorites is missing or not an array, saveFavoriteRecipeIds is skipped
                    // and the list keeps whatever it held before.
                    try {
                        JSONArray favoriteArray = dataObj.getJSONArray("Favorites");
                        saveFavoriteRecipeIds(favoriteArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reports the code result even when responseObject was null and nothing was
                // stored, so wasSuccessful can be true while isLoggedIn stays false.
                loginCompleteHandler.onCompletion(isCodeOK, message);
            }
        });
    }

    private void saveFavoriteRecipeIds(JSONArray jsonArray) throws JSONException
    {
        // Replaces rather than merges, so ids added locally before login are dropped.
        favoriteRecipeIds = new ArrayList<String>();
        for(int i = 0; i < jsonArray.length(); i++)
        {
            favoriteRecipeIds.add(jsonArray.getString(i));
        }
    }

    public ArrayList<String> getFavoriteRecipeIds()
    {
        return favoriteRecipeIds;
    }

    public boolean isRecipeFavorited(String id)
    {
        if (favoriteRecipeIds == null)
        {
            return false;
        }

        for(int i = 0; i < favoriteRecipeIds.size(); i++)
        {
            if(favoriteRecipeIds.get(i).equals(id))
            {
                return true;
            }
        }
        return false;
    }

    public void addFavoriteRecipeId(String id)
    {
        if (favoriteRecipeIds == null)
        {
            favoriteRecipeIds = new ArrayList<String>();
        }
        // Duplicates are not checked; adding the same id twice stores it twice, and
        // removeFavoriteRecipeId then drops only the first copy.
        favoriteRecipeIds.add(id);
    }

    public void removeFavoriteRecipeId(String id)
    {
        if (favoriteRecipeIds == null)
        {
            return;
        }
        // The String argument selects remove by value, not by index.
        favoriteRecipeIds.remove(id);
    }

    public void loginUserUsingStoredInformationIfAvailable() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context.getApplicationContext());

        final String email = prefs.getString("email", null);
        String password = prefs.getString("password", null);

        // Only tries when both values are stored; a failed attempt clears the stored session, so
        // later launches do not retry the same credentials.
        if (email != null && password != null) {
            login(email, password, new LoginCompleteHandler() {
                @Override
                public void onCompletion(boolean wasSuccessful, String errorMessage)
                {
                    if (wasSuccessful)
                    {
                        Log.d("SessionService", "autologin successful");
                    }
                    else {
                        Log.d("SessionService", "autologin failed: " + errorMessage);
                        cleanupSession();
                    }

                }
            });
        }

    }

    public void logoutUser() {
        cleanupSession();
    }

    /**
     * Passing null to putString removes the key, so every session key, including sessionKey, is
     * deleted.
     */
    protected void cleanupSession() {
        isLoggedIn = false;
        favoriteRecipeIds = null;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context.getApplicationContext());
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString("email", null);
        prefEditor.putString("firstName", null);
        prefEditor.putString("lastName", null);
        prefEditor.putString("userFavorites", null);
        prefEditor.putString("sessionKey", null);
        prefEditor.putString("password", null);
        prefEditor.commit();
    }

    public boolean isUserLoggedIn()
    {
        Log.d("SessionService", "******* isUserLoggedIn: " + isLoggedIn);
        return isLoggedIn;
    }

    public String getFullName() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context.getApplicationContext());
        String sessionUserFirstName = prefs.getString("firstName", null);
        String sessionUserLastName = prefs.getString("lastName", null);
        if (sessionUserFirstName == null && sessionUserLastName == null) {
            String sessionUserEmail = prefs.getString("email", null);
            if (sessionUserEmail != null) {
                // An email with no @ falls back to Unknown; one starting with @ returns an empty
                // string.
                int i = sessionUserEmail.indexOf("@");
                if (i >= 0) {
                    return sessionUserEmail.substring(0, i);
                }
                return UNKNOWN_FULL_NAME;
            }
            return UNKNOWN_FULL_NAME;
        }
        // With only a first name set, the join leaves a trailing space that trim removes, so the
        // result is just the first name.
        return ((sessionUserFirstName == null ? "" : sessionUserFirstName) + " " + (sessionUserLastName == null ? "" : sessionUserLastName)).trim();
    }

    public String getSessionKey()
    {
        String sessionKey = null;

        // Returns null when not logged in, without reading preferences.
        if (isLoggedIn)
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context.getApplicationContext());
            sessionKey = prefs.getString("sessionKey", null);
        }
        return sessionKey;
    }
}
