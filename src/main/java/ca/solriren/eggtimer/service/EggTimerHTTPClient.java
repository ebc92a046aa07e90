/*
 * Sends every backend request through one shared async client that carries a 20-second timeout and
 * a cookie store kept across launches. Endpoint methods build form parameters and call the public
 * executeService, which wraps the caller's handler in a JSON handler and hands off to the private
 * overload. That overload appends locale, app build and an optional version or timestamp, then
 * issues a GET or POST. Replies are unpacked into code, message, data and version and delivered
 * through one onResponse callback, and failures reach that same callback with null data and a
 * false flag.
 */
package ca.solriren.eggtimer.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import ca.solriren.eggtimer.Constants;
import ca.solriren.eggtimer.model.Recipe;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EggTimerHTTPClient
{
    private static EggTimerHTTPClient _instance;
    /**
     * Static, so the timeout and cookie store set in the constructor stay on this one client; the
     * constructor runs only once because getInstance builds an instance only when none exists.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    private final Context _context;

    private EggTimerHTTPClient(Context context) {
        _context = context;
        client.setTimeout(20000);
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context.getApplicationContext());
        client.setCookieStore(myCookieStore);
    }

    /**
     * Return an EggTimerHTTPClient object. Ensures a singleton pattern.
     * @param context
     * @return
     */
    public static EggTimerHTTPClient getInstance(Context context)
    {
        // Only the first call's context is kept; context arguments passed on later calls are
        // ignored.
        if (_instance == null)
        {
            _instance = new EggTimerHTTPClient(context);
        }

        return _instance;
    }

    /**
     * Overload taking the library's raw handler; endpoint methods go through the public overload
     * of the same name, which supplies the JSON handler.
     */
    private void executeService(String serviceName, RequestParams queryStringParamList, String method, boolean useTimestamp, String versionNumber, AsyncHttpResponseHandler responseHandler)
    {
        // Stays null when the package lookup below fails, and that null is what gets added as
        // Build.
        String appVersion = null;
        String language = null;

        String url = Constants.SERVICE_URL + serviceName;

        try
        {
            PackageInfo pInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
            appVersion = pInfo.versionName;
        }
        catch(PackageManager.NameNotFoundException pnfe)
        {
            Log.e("EggTimerHTTPClient", "Failed to determine build version");
            pnfe.printStackTrace();
        }

        Locale systemLocale = _context.getResources().getConfiguration().locale;
        // Locale.toString yields language and country joined by an underscore, such as en_CA.
        language = systemLocale.toString();

        // Endpoints with no parameters of their own pass null, so a new set is made to hold the
        // common ones.
        if (queryStringParamList == null)
        {
            queryStringParamList = new RequestParams();
        }

        // Adds to the caller's own RequestParams object, not to a copy.
        queryStringParamList.add("locale", language);
        queryStringParamList.add("Build", appVersion);

        if (versionNumber != null)
        {
            // useTimestamp picks the key name: with versionNumber "12" and useTimestamp true the
            // request carries Timestamp=12, otherwise Version=12. Only checkForNewRecipes passes
            // true.
            queryStringParamList.add((useTimestamp ? "Timestamp" : "Version"), versionNumber);
        }

        // Any method string other than GET, compared without case, is sent as POST.
        if (method.equalsIgnoreCase("GET"))
        {
            client.get(url, queryStringParamList, responseHandler);
        }
        else
        {
            client.post(url, queryStringParamList, responseHandler);
        }
    }

    public void executeService(final String serviceName, RequestParams queryStringParamList, String method, final boolean useTimestamp, String versionNumber, final EggTimerHTTPClientResponseHandler responseHandler)
    {
        // Wraps the caller's handler so that every branch below ends in one onResponse call, or
        // none for an array body.
        executeService(serviceName, queryStringParamList, method, useTimestamp, versionNumber, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseObject) {
                Log.d("EggTimerHttpClient", serviceName);

                String errorCode = null;

                try {
                    // getString throws when the key is absent; errorCode then stays null, which
                    // makes isCodeOK false below.
                    errorCode = responseObject.getString("code");
                } catch (JSONException e) {
                    Log.e("EggTimerHttpClient", "JSON response contained no error code");
                }

                String errorMessage = null;

                try
                {
                    errorMessage = responseObject.getString("message");
                }
                catch(JSONException e)
                {
                    Log.e("EggTimerHttpClient", "JSON response contained no error message");
                }

                Object responseData = null;
                String versionNumberStr = null;

                try {
                    // isNull is true both for a missing key and for an explicit JSON null, so
                    // responseData stays null in either case.
                    if (!responseObject.isNull("data")) {
                        responseData = responseObject.get("data");

                        if (responseData != null) {
                            // Only object payloads carry a version, read under the same key name
                            // the request used; array or plain payloads pass through with
                            // versionNumberStr null.
                            if (responseData instanceof JSONObject) {
                                JSONObject dataObj = (JSONObject) responseData;
                                // If the object lacks that key, the exception is caught below, but
                                // responseData is already set, so the data still reaches the
                                // handler with a null version.
                                versionNumberStr = dataObj.getString(useTimestamp ? "Timestamp" : "Version");
                            }
                        } else {
                            Log.e("EggTimerHttpClient", "JSON response contained no data");
                        }
                    } else {
                        Log.e("EggTimerHttpClient", "JSON response contained null data");
                    }
                } catch (JSONException e) {
                    Log.e("EggTimerHttpClient", "problem parsing JSON response: " + e.toString());
                }

                // Success means the body's code field is exactly "OK"; the HTTP status is not
                // checked here, so a 2xx reply with any other code still reports false.
                boolean isCodeOK = (errorCode != null) && errorCode.equals("OK");

                responseHandler.onResponse(responseData, isCodeOK, errorMessage, versionNumberStr);
            }

            // A top-level array body is only logged; the caller's handler is not invoked for it.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.d("EggTimerHttpClient", "JSON response contained an array");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                Log.e("EggTimerHttpClient", "status code: " + statusCode + " response body: "+ responseString + " exception: " + e.toString());
                // Failure reports no data, no version and an empty message rather than the
                // server's text.
                responseHandler.onResponse(null, false, "", null);
            }

            // An error status with a JSON body, or no body at all, comes here rather than above.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                // String.valueOf turns a null body into the text "null" before handing off to the
                // string-body overload, so both JSON failure paths end in the same callback.
                onFailure(statusCode, headers, String.valueOf(errorResponse), e);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), e);
            }
        });
    }

    /**
     * Credentials are sent as POST form fields, with no version parameter.
     */
    public void login(String email, String password, EggTimerHTTPClientResponseHandler handler)
    {
        Log.d("EggTimerHttpClient", "Logging in user");
        RequestParams params = new RequestParams();
        params.add("Email", email);
        params.add("Password", password);
        executeService("/user/login", params, "POST", false, null, handler);
    }

    public void register(String email, String password, String password2, String province, boolean newsletter, EggTimerHTTPClientResponseHandler handler)
    {
        Log.d("EggTimerHttpClient", "Register user");
        RequestParams params = new RequestParams();
        params.add("Email", email);
        params.add("Password", password);
        params.add("Password2", password2);
        params.add("Province", province);
        // The boolean is encoded as "1" or "0".
        params.add("Newsletter", (newsletter ? "1" : "0"));
        executeService("/user/register", params, "POST", false, null, handler);
    }

    public void forgotPassword(String email, EggTimerHTTPClientResponseHandler handler)
    {
        Log.d("EggTimerHttpClient", "Requesting password foruser");
        RequestParams params = new RequestParams();
        params.add("Email", email);
        executeService("/user/forgot", params, "POST", false, null, handler);
    }

    /**
     * The only endpoint that versions by timestamp; the reply's data object is read for a
     * Timestamp key instead of Version.
     */
    public void checkForNewRecipes(String versionNumber, EggTimerHTTPClientResponseHandler handler)
    {
        Log.d("EggTimerHttpClient", "Checking for new recipes");
        executeService("/recipe/all", null, "GET", true, versionNumber, handler);
    }

    public void checkForNewFeaturedRecipes(String versionNumber, EggTimerHTTPClientResponseHandler handler)
    {
        Log.d("EggTimerHttpClient", "Checking for new featured recipes");
        executeService("/recipe/featured", null, "GET", false, versionNumber, handler);
    }

    public void checkForNewTips(String versionNumber, EggTimerHTTPClientResponseHandler handler)
    {
        Log.d("EggTimerHttpClient", "Checking for new tips");
        executeService("/content/tips", null, "GET", false, versionNumber, handler);
    }

    public void checkForNewFarmers(String versionNumber, EggTimerHTTPClientResponseHandler handler)
    {
        Log.d("EggTimerHttpClient", "Checking for new farmers");
        executeService("/content/farmers", null, "GET", false, versionNumber, handler);
    }

    public void checkForNewArticles(String versionNumber, EggTimerHTTPClientResponseHandler handler)
    {
        Log.d("EggTimerHttpClient", "Checking for new articles");
        executeService("/content/farm", null, "GET", false, versionNumber, handler);
    }

    /**
     * This and the following recipe calls send RecipeID, taken from recipe.id, over GET with no
     * version.
     */
    public void favorite(Recipe recipe, EggTimerHTTPClientResponseHandler handler) {
        Log.d("EggTimerHttpClient", "favoriting recipe");
        RequestParams params = new RequestParams();
        params.add("RecipeID", String.valueOf(recipe.id));

        executeService("/recipe/favorite", params, "GET", false, null, handler);
    }

    public void unfavorite(Recipe recipe, EggTimerHTTPClientResponseHandler handler) {
        Log.d("EggTimerHttpClient", "unfavoriting recipe");
        RequestParams params = new RequestParams();
        params.add("RecipeID", String.valueOf(recipe.id));

        executeService("/recipe/unfavorite", params, "GET", false, null, handler);
    }

    public void getRecipeDetails(Recipe recipe, EggTimerHTTPClientResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.add("RecipeID", String.valueOf(recipe.id));

        executeService("/recipe/details", params, "GET", false, null, handler);
    }

    public void postComment(Recipe recipe, String comment, EggTimerHTTPClientResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.add("RecipeID", String.valueOf(recipe.id));
        params.add("Comment", comment);

        // Because the method is GET, the comment text travels as a query parameter.
        executeService("/recipe/comment", params, "GET", false, null, handler);
    }

    public void like(Recipe recipe, EggTimerHTTPClientResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.add("RecipeID", String.valueOf(recipe.id));

        executeService("/recipe/like", params, "GET", false, null, handler);
    }
}
