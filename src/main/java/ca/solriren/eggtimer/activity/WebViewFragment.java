/*
 * Shows a page in a WebView, with the URL and an optional title taken from the fragment arguments.
 * The WebView gets JavaScript, DOM storage and file access enabled, zoom disabled, and an app
 * token appended to its user agent. Its client hands .mp4 links to an outside video viewer. After
 * a page loads, the client fills in the action bar title from the page when no title was supplied.
 */
package ca.solriren.eggtimer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ca.solriren.eggtimer.R;

public class WebViewFragment extends GenericFragment {
    public static final String URL_KEY = "url";
    public static final String TITLE_KEY = "title";

    String url;
    String title;

    @Override
    public String getActionBarTitle() {
        return title;
    }

    @Override
    public String getScreenName() {
        return "Web View: " + title;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments().getString(URL_KEY);
        title = getArguments().getString(TITLE_KEY);
        // A missing title becomes an empty string, so getScreenName never adds "null" and
        // onPageFinished sees a blank title.
        if (title == null || title.length() == 0) {
            title = "";
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (container == null) {
            return null;
        }

        final View rootView = inflater.inflate(R.layout.webview, container, false);

        // Handle webview
        final WebView mWebView = (WebView) rootView.findViewById(R.id.webview);

        // The app token is appended to the WebView's default user agent rather than replacing it.
        final String newUA = mWebView.getSettings().getUserAgentString() + " EggTimerAndroidApp";

        mWebView.setWebViewClient(new MyWebViewClient());

        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUserAgentString(newUA);
        mWebView.loadUrl(url);

        return rootView;
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Only URLs ending exactly in ".mp4" are sent to an ACTION_VIEW intent with a video
            // type; returning true stops the WebView from loading them itself.
            if (url.endsWith(".mp4")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                webView.getContext().startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // The page's own title is used only when the argument title was blank, so a supplied
            // title is never overwritten.
            String title = getActionBarTitle();
            if (title == null || title.trim().isEmpty()) {
                setActionBarTitle(webView.getTitle());
            }
        }
    }
}
