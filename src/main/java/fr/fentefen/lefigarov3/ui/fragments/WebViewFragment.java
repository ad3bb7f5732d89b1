/*
 * Shows a URL passed in the arguments inside a WebView, with back, forward and close controls.
 * onCreateView reads the url and type that restoreState stored. It flags whether the URL starts
 * with the special prefix and whether its registrable domain is in GDPR_DOMAINS, then configures
 * the WebView and loads the page. The WebViewClient keeps the arrows in step with history, pushes
 * subscription data and a consent call into the page after loads, and routes non-http links to the
 * app or to other apps. onStart and onStop resume and pause the WebView, and onStart resends
 * subscription data if the user became premium since the last send.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import fr.fentefen.base.R;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.data.model.helper.WebviewSubscriptionSend;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.internal.publicsuffix.PublicSuffixDatabase;

public class WebViewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Prefix a URL must start with for its pages to receive subscription data through
     * setMobileAppData.
     */
    private static final String SPECIAL_COMMUNICATION_SUFFIX = "https://www.news.example/fig-data/";
    private String mUrl;
    private String mType;
    private WebView mWebView;
    private View mLeftArrow;
    private View mRightArrow;
    /**
     * Premium status at the last send to the page; onStart compares it with the current status to
     * detect an upgrade.
     */
    private boolean wasPremium = false;
    /**
     * Set once subscription data has been sent, so onStart only resends to a page that already
     * received a send.
     */
    private boolean canSendInfo = false;
    /**
     * Keeps the consent script to at most one run per fragment instance, even though
     * onPageFinished fires for every page.
     */
    private boolean shareGRPDWasCalled = false;
    private boolean mIsSpecialCommunication = false;
    private boolean mShareGRPDInfo = false;
    /**
     * Registrable domains (public suffix plus one label) whose pages get the consent script; the
     * host is reduced the same way before comparing, so subdomains match.
     */
    private static List<String> GDPR_DOMAINS = Arrays.asList("paper.example", "gala.fr", "news.example");

    /**
     * The keys "url" and "type" must match those read by restoreState and written by saveState.
     */
    public static WebViewFragment newInstance(String argUrl, String argType) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", argUrl);
        args.putString("type", argType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Layout inflated by onCreateView; an overriding layout must still contain the toolbar, left,
     * right, close and webview ids looked up there.
     */
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(getLayoutId(), container, false);
        View toolBar = view.findViewById(R.id.toolbar);
        // On KitKat and later the toolbar extends under the status bar: its top padding equals the
        // status bar height and its height grows by the same amount, e.g. a 63px status bar and a
        // 147px default height give 210px.
        if (UtilsBase.hasKitKat()) {
            toolBar.setPadding(0, UtilsBase.getStatusBarHeight(getActivity()), 0, 0);
            ((ViewGroup.MarginLayoutParams) toolBar.getLayoutParams()).height = UtilsBase.getStatusBarHeight(getActivity())
                    + getResources().getDimensionPixelSize(R.dimen.toolbar_default_height);
        }
        // mUrl is only assigned by restoreState, so the arguments must be applied before the view
        // is created; an empty URL leaves both flags false.
        mIsSpecialCommunication = !TextUtils.isEmpty(mUrl) && mUrl.startsWith(SPECIAL_COMMUNICATION_SUFFIX);
        if (!TextUtils.isEmpty(mUrl)) {
            try {
                Uri uri = Uri.parse(mUrl);
                String url = uri.getHost();
                if (!TextUtils.isEmpty(url)) {
                    final String domain = PublicSuffixDatabase.Companion.get().getEffectiveTldPlusOne(url);
                    if (GDPR_DOMAINS.contains(domain)) {
                        mShareGRPDInfo = true;
                    }
                }
            } catch (Exception e) {
                UtilsBase.handleException(e);
            }
        }
        mLeftArrow = view.findViewById(R.id.left);
        mRightArrow = view.findViewById(R.id.right);
        view.findViewById(R.id.close).setOnClickListener(this);
        mLeftArrow.setOnClickListener(this);
        mRightArrow.setOnClickListener(this);
        mWebView = (WebView) view.findViewById(R.id.webview);
        // The page scripts and the evaluateJavascript calls below depend on JavaScript being
        // enabled.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Runs on each history change, so each arrow is disabled when there is nothing
                // further in its direction.
                mLeftArrow.setEnabled(mWebView.canGoBack());
                mRightArrow.setEnabled(mWebView.canGoForward());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, so each special-prefix page gets the subscription
                // data again; the consent call is limited by shareGRPDWasCalled.
                shareInfoWithWebview();
                shareGRPDInfoWithWebview();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final String url = request.getUrl().toString();
                String title;
                String source;
                title = source = null;
                // Only non-http schemes are intercepted ("http" also covers https); web links fall
                // through to the default, so the WebView loads them itself.
                if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                    // A link starting with the subscription deep link opens an app screen, but
                    // only if that constant is non-empty and the application implements
                    // LeFenbelixApplicationInterface.
                    if (!TextUtils.isEmpty(CommonsBase.SUBSCRIPTION_LP_DEEPLINK) && url.startsWith(CommonsBase.SUBSCRIPTION_LP_DEEPLINK)
                            && getActivity() != null && getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                        if (getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                            String articleUrl = null;
                            try {
                                final Uri deepLinkUri = request.getUrl();
                                // A missing query parameter gives null, and a parse failure leaves
                                // the remaining values null; the screen is opened either way.
                                articleUrl = deepLinkUri.getQueryParameter("url");
                                title = deepLinkUri.getQueryParameter("title");
                                source = deepLinkUri.getQueryParameter("source");
                            } catch (Exception e) {
                                // Do nothing here
                            }
                            final HashMap<String, Object> params = new HashMap<>();
                            params.put("location", 8);
                            params.put("url", articleUrl);
                            params.put("article_title", title);
                            params.put("source", source);
                            ((LeFenbelixApplicationInterface) (getActivity().getApplication()))
                                .openActivity(getActivity(), 15, params);
                        }
                    } else {
                        try {
                            // Any other scheme is handed to another app; if that fails the
                            // exception is reported and the link is still consumed.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            UtilsBase.handleException(e);
                        }
                    }
                    // Returning true stops the WebView from trying to load the non-http URL
                    // itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        mWebView.loadUrl(mUrl);
        // Records the view with its type and url only when a type was given.
        if (getActivity() != null && !TextUtils.isEmpty(mType)) {
            HashMap<String, Object> params1 = new HashMap<>();
            params1.put("type", mType);
            params1.put("url", mUrl);
            StatsManager.handleStat(getActivity(), 15, params1);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            getActivity().onBackPressed();
        } else if (id == R.id.left) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        } else if (id == R.id.right) {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the WebView when the view is torn down; any exception from destroy is ignored.
        if (mWebView != null) {
            try {
                mWebView.destroy();
            } catch (Exception e) {
                // Do nothing here
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the WebView that onStop paused.
        mWebView.onResume();
        if (!TextUtils.isEmpty(mUrl)) {
            try {
                // Reports the host on every start, including returns from the background; a
                // malformed URL skips the stat silently.
                URL url = new URL(mUrl);
                if (!TextUtils.isEmpty(url.getHost()) && getActivity() != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("url", url.getHost());
                    StatsManager.handleStat(getActivity(), 9, params);
                }
            } catch (Exception e) {
                // Do nothing here
            }
        }
        // Only a change from free to premium since the last send triggers a resend; a change from
        // premium to free does not.
        if (canSendInfo) {
            if (!wasPremium && UtilsBase.isPremium()) {
                shareInfoWithWebview();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses WebView processing while the fragment is stopped; onStart resumes it.
        mWebView.onPause();
    }

    @Override
    protected void populateArguments(Bundle args) {
        // Arguments and saved state use the same keys, so both paths share restoreState.
        restoreState(args);
    }

    @Override
    protected void restoreState(Bundle args) {
        mUrl = args.getString("url");
        mType = args.getString("type");
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putString("url", mUrl);
        outState.putString("type", mType);
    }

    /**
     * Records the current premium status, then sends the page a JSON object built from
     * WebviewSubscriptionSend with "abonne" when premium or "freemium" otherwise, plus the deep
     * link prefix. The page must define setMobileAppData, which receives the JSON as a
     * single-quoted string.
     */
    private void shareInfoWithWebview() {
        if (mIsSpecialCommunication && mWebView != null) {
            canSendInfo = true;
            wasPremium = UtilsBase.isPremium();
            final String subscription_status = UtilsBase.isPremium() ? "abonne" : "freemium";
            final WebviewSubscriptionSend subscriptionSend = new WebviewSubscriptionSend(subscription_status, CommonsBase.SUBSCRIPTION_LP_DEEPLINK);
            mWebView.evaluateJavascript("setMobileAppData('" + CommonsLowerBase.sGson.toJson(subscriptionSend) + "')", null);
        }
    }

    private void shareGRPDInfoWithWebview() {
        // Needs a domain match, StatsManager.sGPRDAllowed and no earlier call; if consent is not
        // yet allowed, later page loads try again.
        if (mShareGRPDInfo && mWebView != null && StatsManager.sGPRDAllowed &&!shareGRPDWasCalled) {
            shareGRPDWasCalled = true;
            mWebView.evaluateJavascript("__tcfapi('accept', 2, function foo() {});", null);
        }
    }
}
