/*
 * Shows one horoscope sign for one period inside the detail screen. The sign and the home-page
 * info come from the arguments bundle as string ids. On activity creation it asks the download
 * service to fetch the sign, then a cursor loader keyed by period and sign reads today's entry.
 * onLoadFinished turns the first row into a Horoscope, and loadView fills the dynamic part with
 * section views interleaved with two ad blocks and an optional video. Visibility, pushed from the
 * host activity through setFragmentVisible, and the running flag set in onStart and onStop
 * together gate the view statistic and the one-time recommendations request, whose callback fills
 * the bottom layout.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.taboola.android.api.TBPlacementRequest;
import com.taboola.android.api.TBRecommendationRequestCallback;
import com.taboola.android.api.TBRecommendationsRequest;
import com.taboola.android.api.TBRecommendationsResponse;
import com.taboola.android.api.TaboolaApi;

import fr.fentefen.horoscope.R;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.HoroscopeCommons;
import fr.fentefen.lefigarov3.data.AdsManager;
import fr.fentefen.lefigarov3.data.LifecycleAdHandler;
import fr.fentefen.lefigarov3.data.BaseDownloadService;
import fr.fentefen.lefigarov3.data.HoroscopeDatabaseContract;
import fr.fentefen.lefigarov3.data.HoroscopeDownloadService;
import fr.fentefen.lefigarov3.data.model.TaboolaItem;
import fr.fentefen.lefigarov3.data.model.horoscope.Horoscope;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeHpInfo;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopePart;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopePartType;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeSign;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeType;
import fr.fentefen.lefigarov3.data.model.horoscope.PeriodType;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.helpers.BannerHostListener;
import fr.fentefen.lefigarov3.ui.activities.HoroscopeDetailActivity;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.activities.helper.MaterialScroll;
import fr.fentefen.lefigarov3.ui.utils.MediaActivityHelper;
import fr.fentefen.lefigarov3.ui.views.FenbelixScrollView;
import fr.fentefen.lefigarov3.ui.views.video.BrightcovePreView;
import fr.fentefen.lefigarov3.utils.AdsUtils;
import fr.fentefen.lefigarov3.utils.TaboolaUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own loader callback, as the click listener for the label, the subscription tag, the
 * image and the recommendations logo, and as the recommendations callback, so every asynchronous
 * result comes back through methods of this class.
 */
public class HoroscopeDetailFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, TBRecommendationRequestCallback {

    /**
     * Page URL sent with every recommendations request built in loadTaboola.
     */
    private static final String TABOOLA_URL = "http://magazine.publisher.example/astro";

    /**
     * Bundle keys shared by newInstance, saveState and populateArguments; all three must use the
     * same keys or a restored fragment loses its sign, period or position.
     */
    private static final String ARG_HOROSCOPE_SIGN = "horoscope_sign";
    private static final String ARG_HOROSCOPE_HP_INFO = "horoscope_hp_info";
    private static final String ARG_POSITION = "position";

    /**
     * Turns scroll changes into fling up or fling down calls on the host's listener. It acts only
     * when the activity implements FenbelixScrollListenerHolder and returns a non-null listener.
     */
    private FenbelixScrollView.ScrollViewListener mScrollViewListener = new FenbelixScrollView.ScrollViewListener() {
        // Scroll deltas inside the dead zone from -5 to 3 are ignored. Going from oldy 100 to y
        // 104 gives delta 4, which reports fling up; going from 100 to 97 gives -3, which reports
        // nothing.
        private static final int MIN_SCROLL_DOWN_Y_DISTANCE = 3;
        private static final int MIN_SCROLL_UP_Y_DISTANCE = -5;

        @Override
        public void onScrollChanged(FenbelixScrollView scrollView, int x, int y, int oldx, int oldy) {
            if (getActivity() != null && getActivity() instanceof MaterialScroll.FenbelixScrollListenerHolder && ((MaterialScroll.FenbelixScrollListenerHolder) getActivity()).getListener() != null) {
                // Reaching the very top always reports fling down, whatever the size of the last
                // step, so the host is told even when the final move falls in the dead zone.
                if (y == 0) {
                    ((MaterialScroll.FenbelixScrollListenerHolder) getActivity()).getListener().onFlingDown(scrollView);
                } else {
                    final int delta = y - oldy;
                    if (delta > MIN_SCROLL_DOWN_Y_DISTANCE)
                        ((MaterialScroll.FenbelixScrollListenerHolder) getActivity()).getListener().onFlingUp(scrollView);
                    else if (delta < MIN_SCROLL_UP_Y_DISTANCE)
                        ((MaterialScroll.FenbelixScrollListenerHolder) getActivity()).getListener().onFlingDown(scrollView);
                }
            }
        }
    };

    /**
     * Null until the loader delivers a first row; loadView and the image click both check it
     * before use.
     */
    private Horoscope mHoroscope;
    private HoroscopeSign mHoroscopeSign;
    /**
     * One handler owns every banner that addAdsBlock creates, so a single resume, pause or destroy
     * call reaches all of them.
     */
    private final LifecycleAdHandler mLifecycleAdHandler = new LifecycleAdHandler();
    private HoroscopeHpInfo mHoroscopeHpInfo;

    private int mPosition;
    /**
     * Set only by the host through setFragmentVisible; sendStat and loadTaboola both require it to
     * be true.
     */
    private boolean mIsFragmentVisible;
    /**
     * True between onStart and onStop; sendStat also requires it.
     */
    private boolean mIsFragmentRunning = false;

    /**
     * Recommendations cached from the first fetch, so later visibility changes can render them
     * again without a new request.
     */
    private List<TaboolaItem> mTaboolaItems = null;
    /**
     * Set before the first fetch, so at most one request is made per fragment instance, even when
     * that request fails.
     */
    private boolean mTaboolaWasCalled = false;
    private int mTaboolaImageWidth;

    /**
     * Stores ids rather than objects, so the bundle holds only strings and an int. A null sign or
     * info simply leaves its key out, and populateArguments then reads a null id for it. The
     * position is later compared with the host's current page.
     */
    public static HoroscopeDetailFragment newInstance(HoroscopeSign horoscopeSign, HoroscopeHpInfo horoscopeHpInfo, int position) {
        Bundle bundle = new Bundle();

        if (horoscopeSign != null) {
            bundle.putString(ARG_HOROSCOPE_SIGN, horoscopeSign.getId());
        }
        if (horoscopeHpInfo != null) {
            bundle.putString(ARG_HOROSCOPE_HP_INFO, horoscopeHpInfo.getId());
        }
        bundle.putInt(ARG_POSITION, position);

        HoroscopeDetailFragment horoscopeDetailFragment = new HoroscopeDetailFragment();
        horoscopeDetailFragment.setArguments(bundle);

        return horoscopeDetailFragment;
    }

    /**
     * Writes the same keys as newInstance, so restoreState can rebuild the fields through
     * populateArguments.
     */
    @Override
    protected void saveState(Bundle bundle) {
        if (mHoroscopeSign != null) {
            bundle.putString(ARG_HOROSCOPE_SIGN, mHoroscopeSign.getId());
        }
        if (mHoroscopeHpInfo != null) {
            bundle.putString(ARG_HOROSCOPE_HP_INFO, mHoroscopeHpInfo.getId());
        }
        bundle.putInt(ARG_POSITION, mPosition);
    }

    @Override
    protected void restoreState(Bundle bundle) {
        populateArguments(bundle);
    }

    @Override
    protected void populateArguments(Bundle bundle) {
        // Converts the stored ids back into sign and home-page info values; the position falls
        // back to 0 when the key is absent.
        mHoroscopeHpInfo = HoroscopeHpInfo.getHoroscopeHpInfoById(bundle.getString(ARG_HOROSCOPE_HP_INFO));
        mHoroscopeSign = HoroscopeSign.getHoroscopeSignById(bundle.getString(ARG_HOROSCOPE_SIGN));
        mPosition = bundle.getInt(ARG_POSITION);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks for the sign's data before the loader is started or restarted on the local store.
        HoroscopeDownloadService.downloadHoroscope(getActivity(), mHoroscopeSign);
        // A loader with this id that already exists is restarted, not reused, so onCreateLoader
        // runs again and queries with the current date instead of returning the old cursor.
        if (LoaderManager.getInstance(this).getLoader(getLoaderId()) != null) {
            LoaderManager.getInstance(this).restartLoader(getLoaderId(), null, this);
        } else {
            LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this);
        }

        // Takes the initial visibility from the host, so the fragment on the pager's current page
        // sends its statistic and asks for recommendations right away.
        if (getActivity() instanceof HoroscopeDetailActivity) {
            setFragmentVisible(((HoroscopeDetailActivity) getActivity()).isCurrentPosition(mPosition));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_horoscope_detail, container, false);

        if (mHoroscopeSign != null) {
            ((TextView) view.findViewById(R.id.horoscope_title)).setText(mHoroscopeSign.getStringId());
            view.findViewById(R.id.horoscope_detail_image).setBackgroundColor(UtilsBase.getColor(getResources(), mHoroscopeSign.getColorId()));
            ((ImageView) view.findViewById(R.id.horoscope_detail_pictogram)).setImageResource(mHoroscopeSign.getPictogramId());
            // Chinese signs get a fixed background picture; loadView may later replace it when the
            // horoscope carries its own image.
            if (mHoroscopeSign.getHoroscopeType() == HoroscopeType.CHINESE) {
                ((ImageView) view.findViewById(R.id.horoscope_detail_image)).setImageResource(R.drawable.horoscope_chinese_background);
            }
        }
        // The label and the "more" buttons need the home-page info. A button is added for every
        // other HoroscopeHpInfo value, and the current value is skipped.
        if (mHoroscopeHpInfo != null) {
            ((TextView) view.findViewById(R.id.horoscope_label)).setText(mHoroscopeHpInfo.getLabelId());
            ViewGroup containerViewGroup = (ViewGroup) view.findViewById(R.id.horoscope_detail_more_items);
            containerViewGroup.removeAllViews();
            for (final HoroscopeHpInfo horoscopeHpInfo : HoroscopeHpInfo.values()) {
                if (!horoscopeHpInfo.equals(mHoroscopeHpInfo)) {
                    View horoscopeMoreButton = inflater.inflate(R.layout.view_horoscope_more_single_item, null);
                    ((TextView) horoscopeMoreButton.findViewById(R.id.horoscope_detail_more_item)).setText(horoscopeHpInfo.getBackHpId());
                    horoscopeMoreButton.findViewById(R.id.horoscope_detail_more_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null) {
                                StatsManager.handleStat(getActivity(), 7001, null);
                            }
                            // Each button captures its own loop value, so a click opens that
                            // value's home page, not the current one.
                            backToHp(horoscopeHpInfo);
                        }
                    });
                    containerViewGroup.addView(horoscopeMoreButton);
                }
            }
            view.findViewById(R.id.horoscope_label).setOnClickListener(this);
        }

        // The subscription tag appears only for daily normal horoscopes. Its selected state
        // mirrors whether the sign id is in the stored set of subscribed signs.
        if (mHoroscopeSign != null && mHoroscopeHpInfo != null && mHoroscopeHpInfo.getPeriodType() == PeriodType.DAILY && mHoroscopeSign.getHoroscopeType() == HoroscopeType.NORMAL) {
            view.findViewById(R.id.horoscope_detail_tag_layout).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.horoscope_detail_tag_text)).setText(mHoroscopeSign.getStringId());
            Set<String> subscribed = getActivity().getApplicationContext().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getStringSet("com.lefigaro.madamefigaro.settings.astro_notifications", new HashSet<>());
            boolean isSubscribed = subscribed.contains(mHoroscopeSign.getId());
            view.findViewById(R.id.horoscope_tag_background).setSelected(isSubscribed);
            view.findViewById(R.id.horoscope_detail_tag_text).setSelected(isSubscribed);
            view.findViewById(R.id.horoscope_detail_tag_mark).setSelected(isSubscribed);
            view.findViewById(R.id.horoscope_tag_clickable).setOnClickListener(this);
        }

        // Set up the recommendation group
        ViewGroup bottomLayout = view.findViewById(R.id.bottom_ad_layout);
        // The recommendations layout depends on the tablet flag. It is added at once, and
        // proceedWithTaboolaRecommendationsSuccess fills it later.
        View bottomItem = inflater.inflate((CommonsBase.sIsTabletVersion ? R.layout.view_taboola_article_tablet : R.layout.view_taboola_article_smartphone), null);
        bottomLayout.addView(bottomItem);

        // Yearly pages get a double margin above the separator.
        if (mHoroscopeHpInfo != null && mHoroscopeHpInfo.getPeriodType() == PeriodType.YEARLY) {
            ((ViewGroup.MarginLayoutParams) view.findViewById(R.id.horoscope_detail_other_separator).getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.activity_double_margin);
        }
        view.findViewById(R.id.horoscope_image_clickable).setOnClickListener(this);

        ((FenbelixScrollView) view.findViewById(R.id.horoscope_scroll_view)).setScrollViewListener(mScrollViewListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        String group = "ads";

        // Banners are destroyed before the view goes away, since they live in views that are about
        // to be released.
        mLifecycleAdHandler.destroy();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is set before sendStat, so a fragment that is already visible reports its view
        // when it starts.
        mIsFragmentRunning = true;

        String group = "ads";

        mLifecycleAdHandler.resume();
        sendStat();
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsFragmentRunning = false;
        String group = "ads";
        mLifecycleAdHandler.pause();
    }

    /**
     * Sends the view statistic only when the fragment is both visible and running and all the ids
     * it needs are known. It is reached from onStart and from setFragmentVisible(true), so it
     * fires again on every restart or return to visibility.
     */
    private void sendStat() {
        if (mIsFragmentVisible && mIsFragmentRunning && mHoroscopeSign != null && mHoroscopeHpInfo != null && mHoroscopeHpInfo.getPeriodType() != null && mHoroscopeHpInfo.getHoroscopeType() != null && getActivity() != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("horoscope_period", mHoroscopeHpInfo.getPeriodType().getId());
            map.put("horoscope_sign", mHoroscopeSign.getId());
            map.put("horoscope_type", mHoroscopeHpInfo.getHoroscopeType().getId());
            StatsManager.handleStat(getActivity(), 7003, map);
        }
    }

    private int getLoaderId() {
        // Encodes the period and the sign into one id: period value 2 and sign value 5 give 102000
        // + 200 + 5 = 102205. Ids stay distinct only while sign values stay below 100. When either
        // value is missing the id falls back to 102000.
        return mHoroscopeHpInfo != null && mHoroscopeSign != null ? (102000 + (mHoroscopeHpInfo.getPeriodType().getValue() * 100) + mHoroscopeSign.getValue()) : 102000;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A loader is built only for this fragment's own id and only when both sign and period are
        // known; otherwise null is returned.
        if (id == getLoaderId() && mHoroscopeSign != null && mHoroscopeHpInfo != null) {
            // Queries the entry for today's date, formatted with HOROSCOPE_DATE, together with the
            // sign id and the period id.
            return new CursorLoader(getActivity(), HoroscopeDatabaseContract.HoroscopeEntry.buildFullHoroscopeUri(HoroscopeCommons.HOROSCOPE_DATE.format(new Date()), mHoroscopeSign.getId(), mHoroscopeHpInfo.getPeriodType().getId()), null, null, null, null);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only the first row is used. Null, closed or empty cursors are ignored and keep the
        // previously loaded horoscope.
        if (loader.getId() == getLoaderId() && data != null && !data.isClosed() && data.moveToFirst()) {
            mHoroscope = Horoscope.newInstance(data);
            loadView();
        }
    }

    /**
     * Nothing is held from the cursor after onLoadFinished, because the Horoscope is built from
     * the row at once.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.horoscope_label) {
            backToHp(mHoroscopeHpInfo);
        } else if (id == R.id.horoscope_tag_clickable) {
            if (getView() != null) {
                // The new state is the opposite of the background's current selection, and it is
                // applied to all three tag views so they stay in step.
                boolean isSelected = !getView().findViewById(R.id.horoscope_tag_background).isSelected();
                getView().findViewById(R.id.horoscope_tag_background).setSelected(isSelected);
                getView().findViewById(R.id.horoscope_detail_tag_text).setSelected(isSelected);
                getView().findViewById(R.id.horoscope_detail_tag_mark).setSelected(isSelected);
                SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
                // Copied into a new set because the set that getStringSet returns must not be
                // changed in place.
                Set<String> subscribed = new HashSet<>(sharedPreferences.getStringSet("com.lefigaro.madamefigaro.settings.astro_notifications", new HashSet<>()));
                // The global astro switch defaults to true. The push topic is subscribed only when
                // both the tag and the global switch are on, while the stored set still records
                // the per-sign choice when the switch is off.
                boolean isGlobalSubscribed = sharedPreferences.getBoolean("com.lefigaro.madamefigaro.settings.notifications.astro", true);
                if (isSelected) {
                    subscribed.add(mHoroscopeSign.getId());
                } else {
                    subscribed.remove(mHoroscopeSign.getId());
                }
                BaseDownloadService.subscribePush(getActivity(), CommonsBase.TOPICS_PREFIX + CommonsBase.TOPICS_APP_PREFIX + "astro_" + mHoroscopeSign.getId(), isSelected && isGlobalSubscribed);
                // commit writes synchronously, so the new set is on disk before the statistic is
                // sent.
                sharedPreferences.edit().putStringSet("com.lefigaro.madamefigaro.settings.astro_notifications", subscribed).commit();

                if (getActivity() != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("location", "horoscope");
                    map.put("value", CommonsBase.TOPICS_PREFIX + CommonsBase.TOPICS_APP_PREFIX + "astro_" + mHoroscopeSign.getId());
                    map.put("is_subsribe", isSelected);
                    StatsManager.handleStat(getActivity(), 7002, map);
                }
            }
        } else if (id == R.id.horoscope_image_clickable) {
            // Opens the full-screen viewer only when the loaded horoscope has an image, which
            // covers clicks made before loading ends.
            if (mHoroscope != null && mHoroscope.getHoroscopeImage() != null) {
                MediaActivityHelper.openSingleImageActivity(getActivity(), mHoroscope.getHoroscopeImage().getUrl(), 0, mHoroscope.getHoroscopeImage().getLegend(), mHoroscope.getHoroscopeImage().getCopyright());
            }
        } else if (id == R.id.taboola_logo) {
            // The logo listener is set in loadTaboola when the first fetch is made.
            TaboolaApi.getInstance().handleAttributionClick(getActivity());
        }
    }

    private void backToHp(HoroscopeHpInfo horoscopeHpInfo) {
        // Does nothing when the fragment sits in any other activity.
        if (getActivity() instanceof HoroscopeDetailActivity) {
            ((HoroscopeDetailActivity) getActivity()).openHoroscopeHp(horoscopeHpInfo);
        }
    }

    /**
     * Needs both the view and the loaded horoscope. onLoadFinished calls it, and the dynamic part
     * is rebuilt from scratch on each call.
     */
    private void loadView() {
        if (getView() != null && mHoroscope != null) {
            // The period line is shown only when both the start and the end dates are non-empty;
            // otherwise it is removed from the layout.
            if (mHoroscope.getHoroscopePeriod() != null && !TextUtils.isEmpty(mHoroscope.getHoroscopePeriod().getStartDate()) && !TextUtils.isEmpty(mHoroscope.getHoroscopePeriod().getEndDate())) {
                getView().findViewById(R.id.horoscope_period).setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.horoscope_period)).setText(getString(R.string.horoscope_detail_period, mHoroscope.getHoroscopePeriod().getStartDate(), mHoroscope.getHoroscopePeriod().getEndDate()));
            } else {
                getView().findViewById(R.id.horoscope_period).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mHoroscope.getDateLabel())) {
                ((TextView) getView().findViewById(R.id.horoscope_date)).setText(mHoroscope.getDateLabel());
            }
            // A non-empty image URL reveals the "plus" badge and the click area and loads the
            // image at the height set in the resources.
            if (mHoroscope.getHoroscopeImage() != null && !TextUtils.isEmpty(mHoroscope.getHoroscopeImage().getUrl())) {
                getView().findViewById(R.id.horoscope_image_plus_layout).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.horoscope_image_clickable).setVisibility(View.VISIBLE);
                String loadUrl = UtilsBase.buildImageUrl(mHoroscope.getHoroscopeImage().getUrl(), 0, getResources().getDimensionPixelSize(R.dimen.horoscope_detail_image_height), false, false);
                UtilsBase.setImage((ImageView) getView().findViewById(R.id.horoscope_detail_image), loadUrl, false);
            } else {
                getView().findViewById(R.id.horoscope_image_plus_layout).setVisibility(View.GONE);
                getView().findViewById(R.id.horoscope_image_clickable).setVisibility(View.GONE);
            }

            if (mHoroscope.getHoroscopeContent() != null) {
                ViewGroup dynamicPart = getView().findViewById(R.id.horoscope_dynamic_part);

                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

                // Old banners are destroyed through the handler before their views are removed, so
                // a reload does not leave stale ads registered.
                mLifecycleAdHandler.destroyAllBanners((ViewGroup) getView().findViewById(R.id.horoscope_dynamic_part));

                dynamicPart.removeAllViews();

                // i counts the sections visited. The first ad block goes in before the first
                // section (i 0), the second after it (i 1), and the video after the second (i 2).
                // With three part types the order is ad1, part1, ad2, part2, video, part3.
                int i = 0;
                if (mHoroscope.getHoroscopeContent().getNormalHoroscope() != null) {
                    // i grows for every part type, including empty ones, so the places of the ads
                    // and the video depend on the type order and not on the text shown.
                    for (HoroscopePartType horoscopePartType : HoroscopePartType.values()) {
                        if (i == 0) {
                            addAdsBlock(dynamicPart, true);
                        }
                        if (!TextUtils.isEmpty(mHoroscope.getHoroscopeContent().getNormalHoroscope().get(horoscopePartType.getId()))) {
                            View horoscopeDetailItem = layoutInflater.inflate(R.layout.view_horoscope_single_detail_item, null);
                            ((ImageView) horoscopeDetailItem.findViewById(R.id.horoscope_type_image)).setImageResource(horoscopePartType.getGfxId());
                            ((TextView) horoscopeDetailItem.findViewById(R.id.horoscope_detail_header)).setText(horoscopePartType.getStringId());
                            ((TextView) horoscopeDetailItem.findViewById(R.id.horoscope_detail_text)).setText(mHoroscope.getHoroscopeContent().getNormalHoroscope().get(horoscopePartType.getId()));
                            dynamicPart.addView(horoscopeDetailItem);
                        }
                        i++;
                        if (i == 1) {
                            addAdsBlock(dynamicPart, false);
                        }
                        if (i == 2) {
                            addVideoView(dynamicPart);
                        }
                    }
                }
                // The first ad block is added here only when the normal part did not add it. If
                // both contents exist, i keeps counting from the normal loop, and no further ad or
                // video is inserted once it is past 2.
                if (mHoroscope.getHoroscopeContent().getYearlyHoroscope() != null) {
                    if (i == 0) {
                        addAdsBlock(dynamicPart, true);
                    }
                    for (HoroscopePart horoscopePart : mHoroscope.getHoroscopeContent().getYearlyHoroscope()) {
                        View horoscopeDetailItem = layoutInflater.inflate(R.layout.view_horoscope_single_detail_item, null);
                        ((TextView) horoscopeDetailItem.findViewById(R.id.horoscope_detail_header)).setText(horoscopePart.getHeader());
                        ((TextView) horoscopeDetailItem.findViewById(R.id.horoscope_detail_text)).setText(horoscopePart.getText());
                        dynamicPart.addView(horoscopeDetailItem);
                        i++;
                        if (i == 1) {
                            addAdsBlock(dynamicPart, false);
                        }
                        if (i == 2) {
                            addVideoView(dynamicPart);
                        }
                    }
                }
            }
        }
    }

    private void addVideoView(ViewGroup parent) {
        // The video preview is added only when the horoscope carries video data.
        if (parent != null && mHoroscope != null && mHoroscope.getHoroscopeVideo() != null) {
            BrightcovePreView brightcovePreView = new BrightcovePreView(getActivity());
            brightcovePreView.setData(mHoroscope.getHoroscopeVideo().getVideoId(), mHoroscope.getHoroscopeVideo().getAccountId(), mHoroscope.getHoroscopeVideo().getPolicyKey());
            parent.addView(brightcovePreView);
        }
    }

    private void addAdsBlock(ViewGroup parent, boolean firstAdsBlock) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.view_combined_ads_big, null);

        // The available width is the screen width minus the margin on each side. If that width in
        // dp is smaller than the banner width, the parent's right margin is set to 0, so the
        // parent's layout params must be margin params.
        int width = parent.getContext().getResources().getDimensionPixelSize(R.dimen.activity_margin);

        int adsWidth = UtilsBase.getScreenWidth(parent.getContext()) - width * 2;
        if (UtilsBase.dpFromPx(parent.getContext(), adsWidth) < AdsUtils.getBannerSize().getWidth()) {
            adsWidth = UtilsBase.getScreenWidth(parent.getContext());
            ((ViewGroup.MarginLayoutParams) parent.getLayoutParams()).rightMargin = 0;
        }

        // The first block uses a tablet or a smartphone ad unit alias, and the second block always
        // uses its own alias.
        String adsIdAlias = firstAdsBlock ? CommonsBase.sIsTabletVersion ? "AD_UNIT_ID_FIRST_TABLET" : "AD_UNIT_ID_FIRST_SMARTPHONE" : "AD_UNIT_ID_SECOND";

        AdsManager.initializeAndLoadAd(getActivity(), view, adsIdAlias, firstAdsBlock ? 1 : 2, null, "http://www.publisher.example/", new BannerHostListener() {
            @Override
            public void adFailed() {
                // A failed ad hides its whole block, so no empty space is left in the content.
                view.setVisibility(View.GONE);
            }
        }, mLifecycleAdHandler, null, 1, 0);

        parent.addView(view);
    }

    @Override
    public void onRecommendationsFailed(Throwable throwable) {
        if (getActivity() != null) {
            if (getActivity().getApplication() instanceof LeFenbelixApplicationInterface && throwable instanceof Exception) {
                ((LeFenbelixApplicationInterface) getActivity().getApplication()).handleException((Exception) throwable);
            }

            Map<String, Object> map = new HashMap<>();
            map.put("ad_provider", "Taboola");
            map.put("placement_id", "Horoscope");
            map.put("ad_error_code", throwable.toString());
            StatsManager.handleStat(getActivity(), 6, map);
        }
    }

    @Override
    public void onRecommendationsFetched(TBRecommendationsResponse response) {
        // Keeps only the items for this placement name, which must match the name used in the
        // request.
        mTaboolaItems = TaboolaUtils.getTaboolaItems(response, "Below Article App Feed Thumbnails X");

        proceedWithTaboolaRecommendationsSuccess();
    }

    private void proceedWithTaboolaRecommendationsSuccess() {
        // Renders only with a view and at least one item; an empty or failed result leaves the
        // bottom area as the layout defines it.
        if (getView() != null && mTaboolaItems != null && mTaboolaItems.size() > 0) {
            getView().findViewById(R.id.bottom_ad).setVisibility(View.VISIBLE);

            TaboolaUtils.proceedWithTaboolaItems(getActivity(), getView().findViewById(R.id.bottom_ad), TaboolaUtils.getDetailsColumnsIds(), mTaboolaItems);
        }
    }

    /**
     * Called by the host as pages change. Only true starts the recommendations and the statistic;
     * false just clears the flag.
     */
    public void setFragmentVisible(boolean isVisible) {
        mIsFragmentVisible = isVisible;
        if (isVisible) {
            loadTaboola();
            sendStat();
        }
    }

    private void loadTaboola() {
        // Needs visibility, a view, a network connection and the feature enabled in the
        // configuration. The first pass fetches, and later passes render the cached items again.
        if (mIsFragmentVisible && getView() != null && UtilsBase.isNetworkAvailable(getActivity()) && CommonsBase.sConfiguration.isTaboolaEnable()) {
            if (!mTaboolaWasCalled) {
                mTaboolaWasCalled = true;
                mTaboolaImageWidth = UtilsBase.getScreenWidth(getActivity());
                // The thumbnail height is the screen width divided by 1.7, cut to an int: a
                // 1080-pixel width gives 635.
                TBPlacementRequest placementRequest = new TBPlacementRequest("Below Article App Feed Thumbnails X", TaboolaUtils.getDetailItemsRequested())
                        .setThumbnailSize(mTaboolaImageWidth, (int) (mTaboolaImageWidth / 1.7f))
                        .setTargetType("mix");
                TBRecommendationsRequest request = new TBRecommendationsRequest(TABOOLA_URL, "text");
                request.addPlacementRequest(placementRequest);

                TaboolaApi.getInstance().fetchRecommendations(request, this);
                getView().findViewById(R.id.taboola_logo).setOnClickListener(this);
            } else {
                proceedWithTaboolaRecommendationsSuccess();
            }
        }
    }
}
