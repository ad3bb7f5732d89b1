/*
 * Builds a debug screen with build and consent info and a copy button, a switch that sets or
 * clears previous-subscriber state, and a test ad keyword field. It also offers a mail button for
 * the last purchase JSON and an expandable list of AdsCommons.sDebugInfoList entries. Most buttons
 * route through onClick, which dispatches on the view id after checking that the activity, its
 * application interface and the view are available. The fragment keeps no fields, so its argument
 * and state hooks do nothing.
 */
package fr.fentefen.lefigarov3.ui.fragments.settings;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import fr.fentefen.article_hp.R;
import fr.fentefen.lefigarov3.AdsCommons;
import fr.fentefen.lefigarov3.BuildConfig;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.model.helper.AdInfo;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.fragments.BaseFragment;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class DebugFragment extends BaseFragment implements View.OnClickListener {

    public static DebugFragment newInstance() {
        return new DebugFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_debug, container, false);
        view.findViewById(R.id.settings_debug_deeplink).setOnClickListener(this);
        view.findViewById(R.id.settings_debug_ad_keyword_test).setOnClickListener(this);
        view.findViewById(R.id.reset_premium_ads_counter).setOnClickListener(this);
        view.findViewById(R.id.show_ads_debug).setOnClickListener(this);
        view.findViewById(R.id.copy_ads_debug).setOnClickListener(this);
        //noinspection ConstantConditions
        ((Switch) view.findViewById(R.id.half_subscription_switch)).setChecked(CommonsBase.sIsPreviousSubscriber);
        //noinspection CodeBlock2Expr
        ((Switch) view.findViewById(R.id.half_subscription_switch)).setOnCheckedChangeListener((compoundButton, b) -> {
            CommonsBase.sIsPreviousSubscriber = b;
            if (b) {
                // Checking marks the subscription as ending 72 hours from now, i.e. 259,200,000 ms
                // after the current time; unchecking resets it to 0, and either way the values are
                // saved.
                CommonsBase.sPreviousSubscribeEndTimestamp = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(72);
            } else {
                CommonsBase.sPreviousSubscribeEndTimestamp = 0L;
            }
            UtilsBase.saveHalfSubscriptionData(getActivity());
        });
        ((EditText) (view.findViewById(R.id.edit_ad_keyword_test))).setText(AdsCommons.sTestKeyword);
        view.findViewById(R.id.back).setOnClickListener(this);
        // Built once when the view is created, so the copy button copies the values as they were
        // then.
        String info = "Version name: " + CommonsBase.VERSION_NAME + "\nVersion code: " + BuildConfig.VERSION_CODE + "\nFlavor: " + CommonsBase.FLAVOR
                + "\nGit branch name: " + CommonsBase.GIT_BRANCH_NAME + "\nGit hash code: " + CommonsBase.GIT_HASH_CODE
                + "\nConsent string: " + CommonsBase.sPurposeConsent + "\nOS version: " + Build.VERSION.RELEASE;
        ((TextView) view.findViewById(R.id.debug_info)).setText(info);
        view.findViewById(R.id.debug_info_copy).setOnClickListener((v) -> {
            UtilsBase.copyToClipboard(getContext(), info);
            Toast.makeText(getContext(), "Copied", Toast.LENGTH_SHORT).show();
        });
        // The mail button is shown only when a purchase JSON is stored.
        if (!TextUtils.isEmpty(CommonsBase.sPremiumSubscriptionJson)) {
            view.findViewById(R.id.last_purchase_json).setVisibility(View.VISIBLE);
            view.findViewById(R.id.last_purchase_json).setOnClickListener((v) -> {
                UtilsBase.sendMail(getActivity(), null, "Last purchase json", CommonsBase.sPremiumSubscriptionJson);
            });
        } else {
            view.findViewById(R.id.last_purchase_json).setVisibility(View.GONE);
        }
        ViewGroup items = (ViewGroup) view.findViewById(R.id.ads_debug_items);
        // Adds one row per ad debug entry, and no rows for an empty list; each row is inflated
        // without attaching and then added explicitly.
        for (final AdInfo adInfo: AdsCommons.sDebugInfoList) {
            final View single = inflater.inflate(R.layout.view_debug_single_ad_layout, items, false);
            ((TextView) single.findViewById(R.id.ad_short_info)).setText(adInfo.shortInfo());
            single.findViewById(R.id.ad_short_info).setOnClickListener((v) -> {
                // Tapping the short summary toggles the full text between shown and gone.
                single.findViewById(R.id.ad_full_info).setVisibility(
                        single.findViewById(R.id.ad_full_info).getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            });
            single.findViewById(R.id.ad_copy).setOnClickListener((v) -> {
                UtilsBase.copyToClipboard(getActivity(), adInfo.toString());
                Toast.makeText(getContext(), "Copied", Toast.LENGTH_SHORT).show();
            });
            ((TextView) single.findViewById(R.id.ad_full_info)).setText(adInfo.toString());
            items.addView(single);
        }
        return view;
    }

    /**
     * The fragment has no arguments or fields, so these hooks are empty.
     */
    @Override
    protected void populateArguments(Bundle args) {

    }

    @Override
    protected void restoreState(Bundle args) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void saveState(Bundle outState) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every button, including back, does nothing unless the activity is attached, its
        // application implements LeFenbelixApplicationInterface, and the view exists.
        if (!(getActivity() != null && getActivity().getApplication() instanceof LeFenbelixApplicationInterface) || getView() == null) {
            return;
        }
        if (id == R.id.settings_debug_deeplink) {
            if (getView() != null) {
                // An empty deep link field is ignored; otherwise the text is passed on as the
                // "url" parameter.
                String url = ((EditText)getView().findViewById(R.id.edit_deeplink)).getText().toString();
                if (!TextUtils.isEmpty(url)) {
                    final HashMap<String, Object> params = new HashMap<>();
                    params.put("url", url);
                    ((LeFenbelixApplicationInterface) getContext().getApplicationContext())
                            .openActivity(getContext(), 17, params);
                }
            }
        } else if (id == R.id.settings_debug_ad_keyword_test) {
            String test = ((EditText)getView().findViewById(R.id.edit_ad_keyword_test)).getText().toString();
            // Stored in the static AdsCommons.sTestKeyword, where it stays until changed again.
            AdsCommons.sTestKeyword = test;
        } else if (id == R.id.back) {
            getActivity().onBackPressed();
        } else if (id == R.id.reset_premium_ads_counter) {
            // Sets the displayed-articles counter to 0 in each of three preference files; apply()
            // writes asynchronously.
            getActivity().getSharedPreferences("com.lefigaro.madamefigaro.premium_ads_info", Context.MODE_PRIVATE)
                    .edit().putInt("com.lefigaro.madamefigaro.premium_ads_info.articles_displayed", 0).apply();
            getActivity().getSharedPreferences("com.lefigaro.madamefigaro.premium_ads_info_in_hp", Context.MODE_PRIVATE)
                    .edit().putInt("com.lefigaro.madamefigaro.premium_ads_info_in_hp.articles_displayed", 0).apply();
            getActivity().getSharedPreferences("com.lefigaro.madamefigaro.premium_ads_article_interstitial", Context.MODE_PRIVATE)
                    .edit().putInt("com.lefigaro.madamefigaro.premium_ads_article_interstitial.articles_displayed", 0).apply();
        } else if (id == R.id.show_ads_debug) {
            // Toggles the ads debug section between visible and gone.
            getView().findViewById(R.id.show_ads_debug_layout).setVisibility(getView().findViewById(R.id.show_ads_debug_layout).getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        } else if (id == R.id.copy_ads_debug) {
            String info = "";
            for (AdInfo adInfo: AdsCommons.sDebugInfoList) {
                // Each entry is preceded by two newlines, so the copied text starts with a blank
                // line; with no entries an empty string is copied.
                info += "\n\n" + adInfo.toString();
            }
            UtilsBase.copyToClipboard(getActivity(), info);
            Toast.makeText(getContext(), "Copied", Toast.LENGTH_SHORT).show();
        }
    }

}
