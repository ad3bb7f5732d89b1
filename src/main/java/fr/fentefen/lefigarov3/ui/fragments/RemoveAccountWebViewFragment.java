/*
 * Shows a WebView that walks the user through deleting their account on
 * CommonsBase.AGORA_CONNECT_SERVER, passing the client and redirect URI from
 * AgoraCommons.INSTANCE. A WebViewClient watches each navigation. When the confirm page starts
 * loading, it logs the user out locally. When navigation targets the redirect URI, it reloads the
 * deletion page. When FINAL_REDIRECT_URL is reached, it finishes the host activity. The close
 * button also finishes the activity, and the WebView is resumed and paused with the fragment's
 * start and stop.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import fr.fentefen.base.R;
import fr.fentefen.lefigarov3.AgoraCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.utils.UtilsBase;

public class RemoveAccountWebViewFragment extends BaseFragment implements View.OnClickListener {

    private WebView mWebView;
    /**
     * Matched by exact string equality against each navigated URL, so a missing trailing slash or
     * any extra query would not finish the activity.
     */
    public static String FINAL_REDIRECT_URL = "https://www.news-site.example/";

    /**
     * Serves both as the path segment after the server base and as the suffix added to the
     * redirect URI, so all three URLs built in onCreateView depend on it.
     */
    private final String ACTION_REMOVE_ACCOUNT = "delete-account";

    public static RemoveAccountWebViewFragment newInstance() {
        RemoveAccountWebViewFragment webViewFragment = new RemoveAccountWebViewFragment();
        return webViewFragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            getActivity().finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_login_webview, container, false);

        View toolbar = v.findViewById(R.id.toolbar);
        // Pushes the toolbar content below the status bar and grows its height by the same amount;
        // for example, a 24px status bar and a 56px default toolbar give a height of 80px.
        if (UtilsBase.hasKitKat()) {
            toolbar.setPadding(0, UtilsBase.getStatusBarHeight(getActivity()), 0, 0);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            params.height = UtilsBase.getStatusBarHeight(getActivity())
                    + getResources().getDimensionPixelSize(R.dimen.toolbar_default_height);
        }

        v.findViewById(R.id.close).setOnClickListener(this);

        mWebView = v.findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());

        // With server base S, client C and redirect R, this yields S +
        // "delete-account?client=C&redirect_uri=R" + "delete-account", so the redirect value sent
        // to the server equals connectedUrl.
        String urlToLoad = CommonsBase.AGORA_CONNECT_SERVER
                + ACTION_REMOVE_ACCOUNT +
                "?client=" + AgoraCommons.INSTANCE.getClient() + "&redirect_uri=" + AgoraCommons.INSTANCE.getRedirectUri() + ACTION_REMOVE_ACCOUNT;


        // Built from the same parts with "/confirm" in the path; onPageStarted compares it in
        // full, query included.
        String confirmUrl = CommonsBase.AGORA_CONNECT_SERVER
                + ACTION_REMOVE_ACCOUNT + "/confirm"
                + "?client=" + AgoraCommons.INSTANCE.getClient() + "&redirect_uri=" + AgoraCommons.INSTANCE.getRedirectUri() + ACTION_REMOVE_ACCOUNT;


        String connectedUrl = AgoraCommons.INSTANCE.getRedirectUri() +  ACTION_REMOVE_ACCOUNT;

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // getActivity() can be null if the callback arrives after the fragment is
                // detached. Except for the return to connectedUrl, the super result is returned, so
                // the WebView still loads the URL after these checks.
                if (FINAL_REDIRECT_URL.equals(url) && getActivity() != null) {
                    getActivity().finish();
                } else if (connectedUrl.equals(url) && getWebView(RemoveAccountWebViewFragment.this) != null) {
                    getWebView(RemoveAccountWebViewFragment.this).loadUrl(urlToLoad);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Logout runs as soon as the confirm page starts loading, before it finishes or
                // the user leaves.
                if (confirmUrl.equals(url)) {
                    UtilsBase.fullLogout(getContext());
                }
                super.onPageStarted(view, url, favicon);
            }
        });

        mWebView.loadUrl(urlToLoad);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // mWebView is assigned in onCreateView, which must have run before onStart; it pairs with
        // onPause in onStop.
        mWebView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        mWebView.onPause();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void populateArguments(Bundle arguments) {
        // The arguments carry nothing here, since restoreState ignores its bundle.
        restoreState(arguments);
    }

    @Override
    protected void saveState(Bundle outState) {

    }

    /**
     * Lets the anonymous WebViewClient reach the field; the result is null only while onCreateView
     * has not yet assigned it.
     */
    static WebView getWebView(RemoveAccountWebViewFragment removeAccountWebViewFragment) {
        return removeAccountWebViewFragment.mWebView;
    }
}
