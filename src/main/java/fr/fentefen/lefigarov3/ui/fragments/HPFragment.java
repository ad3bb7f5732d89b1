package fr.fentefen.lefigarov3.ui.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;

import fr.fentefen.article_hp.R;
import fr.fentefen.lefigarov3.Commons;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBaseLinkProfile;
import fr.fentefen.lefigarov3.data.model.graphql.HPItem;
import fr.fentefen.lefigarov3.data.model.graphql.HPItemType;
import fr.fentefen.lefigarov3.data.model.graphql.helper.PodcastEpisodeDisplayHelper;
import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastEpisode;
import fr.fentefen.lefigarov3.data.work.GraphQLSectionWorker;
import fr.fentefen.lefigarov3.helpers.MusicServiceConnectionHost;
import fr.fentefen.lefigarov3.ui.MusicServiceViewHandler;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.fragments.helpers.HpFragmentContainer;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The list of a category's section rows (HPItem), read from the GraphQL provider and shown in a
 * RecyclerView. Subclasses add their own row types through getViewId, fillView and bindView.
 */
public abstract class HPFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Any fragment that is an HP list for a category, made by the Application.
     */
    public interface HPFragmentInterface {
        HPFragment getHPFragment(long categoryId, boolean visible);
    }

    /**
     * Row types after which no separator is drawn.
     */
    public static Set<HPItemType> ITEMS_AFTER_NO_SEPARATOR = new HashSet<>();

    private static final int MAIN_LOADER_ID = 897500;
    /**
     * A row's view type is its HPItemType ordinal after this offset (PODCAST_MADAME_LIST gives 73).
     */
    private static final int TYPE_OFFSET = 8;

    protected long mCategoryId;
    protected boolean mIsVisible;
    protected List<HPItem> mItems = new ArrayList<>();
    protected HPAdapter mAdapter;
    private String mToastOnStart;

    @Override
    protected void populateArguments(Bundle args) {
        mCategoryId = args.getLong("category_id");
        mIsVisible = args.getBoolean("visible");
    }

    @Override
    protected void restoreState(Bundle savedState) {
        populateArguments(savedState);
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putLong("category_id", mCategoryId);
        outState.putBoolean("visible", mIsVisible);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sections, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new HPAdapter();
        recyclerView.setAdapter(mAdapter);
        ((SwipeRefreshLayout) view.findViewById(R.id.srl_main)).setOnRefreshListener(this::makeDownload);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoaderManager.getInstance(this).initLoader(MAIN_LOADER_ID, null, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mToastOnStart != null) {
            Toast.makeText(getContext(), mToastOnStart, Toast.LENGTH_LONG).show();
            mToastOnStart = null;
        }
        // A container (section page, search) starts its own download; a home tab starts it here.
        if (!(getParentFragment() instanceof HpFragmentContainer)) {
            makeDownload();
        }
    }

    /**
     * The message is shown when the user comes back to the list (e.g. from the mail app that a
     * rate-me answer opened).
     */
    public void fragmentShouldDisplayToastOnStart(String message) {
        mToastOnStart = message;
    }

    private void makeDownload() {
        if (getParentFragment() instanceof HpFragmentContainer) {
            ((HpFragmentContainer) getParentFragment()).makeDownload();
            return;
        }
        downloadCategory(mCategoryId);
    }

    /**
     * Starts the section worker of a home tab's category (also the widget's refresh).
     */
    public static void downloadCategory(long categoryId) {
        for (int i = 0; i < Commons.HARD_CODED_CATEGORY_IDS.length; i++) {
            if (Commons.HARD_CODED_CATEGORY_IDS[i] == categoryId) {
                GraphQLSectionWorker.Companion.scheduleWork(categoryId, Commons.HARD_CODED_URLS[i], Commons.HARD_CODED_RANKING_TYPES[i]);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle icicle) {
        if (loaderId == MAIN_LOADER_ID) {
            return new CursorLoader(requireContext(), ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(mCategoryId),
                    null, null, null, ArticleDatabaseContract.SectionEntry.COLUMN_POSITION);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() != MAIN_LOADER_ID || data == null || data.isClosed()) {
            return;
        }
        mItems.clear();
        if (data.moveToFirst()) {
            while (!data.isAfterLast()) {
                HPItem item = HPItem.Companion.newInstance(data);
                if (item != null && item.getType() != null) {
                    mItems.add(item);
                }
                data.moveToNext();
            }
        }
        handleMainLoaderItems();
        mAdapter.notifyDataSetChanged();
        if (getView() != null) {
            ((SwipeRefreshLayout) getView().findViewById(R.id.srl_main)).setRefreshing(false);
            getView().findViewById(R.id.hp_placeholder).setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (getParentFragment() instanceof HpFragmentContainer) {
            ((HpFragmentContainer) getParentFragment()).itemsRefreshed();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    public void clearItems() {
        mItems.clear();
    }

    public void resetView() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The layout of a row type the subclass draws itself, 0 when it is not one of its own.
     */
    protected int getViewId(int type) {
        return 0;
    }

    protected void fillView(View view, int type) {
    }

    protected void bindView(View view, int type, HPItem item, int position) {
    }

    protected void handleMainLoaderItems() {
    }

    private int getDefaultViewId(int type) {
        HPItemType itemType = HPItemType.values()[type - TYPE_OFFSET];
        if (itemType == HPItemType.NORMAL_WITHOUT_PHOTO || itemType == HPItemType.FLASH) {
            return R.layout.card_new_article_no_image;
        }
        return R.layout.card_new_article_main;
    }

    private void bindDefaultView(View view, HPItem item) {
        final ArticleBaseLinkProfile article = item.getItem() != null ? item.getItem()
                : (item.getItems() != null && !item.getItems().isEmpty() ? item.getItems().get(0) : null);
        // A row with nothing to show (ad slots, widgets the list does not draw) takes no room.
        boolean shown = article != null || !TextUtils.isEmpty(item.getTitle());
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        view.getLayoutParams().height = shown ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        TextView title = view.findViewById(R.id.title);
        title.setText(article != null ? article.getTitle() : item.getTitle());
        ImageView image = view.findViewById(R.id.image);
        if (image != null && article != null) {
            UtilsBase.setImage(image, article.getImageUrl(), true);
        }
        view.findViewById(R.id.clickable).setOnClickListener(v -> openItem(article));
    }

    private void openItem(ArticleBaseLinkProfile article) {
        if (article == null || getActivity() == null) {
            return;
        }
        LeFenbelixApplicationInterface app = (LeFenbelixApplicationInterface) getActivity().getApplication();
        Map<String, Object> params = new HashMap<>();
        if (article.getArticleBase() != null && article.getArticleBase().getType() != null && article.getArticleBase().getType().isArticle()) {
            List<String> ids = new ArrayList<>();
            for (HPItem hpItem : mItems) {
                if (hpItem.getItem() != null && hpItem.getItem().getArticleBase() != null && hpItem.getItem().getArticleBase().getType() != null
                        && hpItem.getItem().getArticleBase().getType().isArticle()) {
                    ids.add(hpItem.getItem().getArticleBase().getId());
                }
            }
            params.put("category_id", mCategoryId);
            params.put("article_id", article.getArticleBase().getId());
            params.put("article_from", 0);
            params.put("articles", ids.toArray(new String[0]));
            app.openActivity(getActivity(), 4, params);
        } else if (!TextUtils.isEmpty(article.getUrl())) {
            params.put("url", article.getUrl());
            app.openActivity(getActivity(), 17, params);
        }
    }

    protected class HPAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mItems.get(position).getType().ordinal() + TYPE_OFFSET;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = getViewId(viewType);
            View view = LayoutInflater.from(parent.getContext()).inflate(layout != 0 ? layout : getDefaultViewId(viewType), parent, false);
            if (layout != 0) {
                fillView(view, viewType);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (getViewId(type) != 0) {
                bindView(holder.itemView, type, mItems.get(position), position);
            } else {
                bindDefaultView(holder.itemView, mItems.get(position));
            }
        }
    }

    /**
     * Binds one podcast episode row (title, date, picture, play and options) and tags it with the
     * episode id so the mini player can update its time.
     */
    public static void proceedWithSingleEpisode(View itemView, final PodcastEpisode episode, final List<PodcastEpisode> episodes, final Fragment host,
                                                PodcastEpisodeDisplayHelper podcastEpisodeDisplayHelper, Activity activity,
                                                final MusicServiceViewHandler musicServiceViewHandler, final boolean isFromOngoingSection) {
        itemView.setTag(episode.getSlug());
        ((TextView) itemView.findViewById(R.id.title)).setText(episode.getTitle());
        ((TextView) itemView.findViewById(R.id.date)).setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(episode.getPublishDate() * 1000)));
        if (episode.getPhoto() != null) {
            UtilsBase.setImage(itemView.findViewById(R.id.image), episode.getPhoto().getImage().getUrl(), true);
        }
        final String image = episode.getPhoto() != null ? episode.getPhoto().getImage().getUrl() : null;
        View.OnClickListener play = v -> {
            if (host instanceof MusicServiceConnectionHost) {
                ((MusicServiceConnectionHost) host).playPodcast(episode.getUrl(), episode.getTitle(), image, episode, episodes);
            } else if (musicServiceViewHandler != null) {
                musicServiceViewHandler.playPodcast(episode.getUrl(), episode.getTitle(), image, episode, episodes);
            }
        };
        itemView.findViewById(R.id.clickable).setOnClickListener(play);
        itemView.findViewById(R.id.play_pause).setOnClickListener(play);
        itemView.findViewById(R.id.dots).setOnClickListener(v -> {
            if (musicServiceViewHandler != null) {
                musicServiceViewHandler.openDotsMenu(episode, episodes, isFromOngoingSection);
            }
        });
        if (podcastEpisodeDisplayHelper != null && episode.getSlug().equals(podcastEpisodeDisplayHelper.getId())) {
            handleTimeInSingleEpisode(itemView, podcastEpisodeDisplayHelper);
        }
    }

    /**
     * Shows the playing state of the episode row: the remaining time while it plays or was started.
     */
    public static void handleTimeInSingleEpisode(View view, PodcastEpisodeDisplayHelper podcastEpisodeDisplayHelper) {
        TextView playPause = view.findViewById(R.id.play_pause);
        if (playPause == null || podcastEpisodeDisplayHelper == null) {
            return;
        }
        playPause.setSelected(podcastEpisodeDisplayHelper.isReallyPlaying());
        switch (podcastEpisodeDisplayHelper.getState()) {
            case PodcastEpisodeDisplayHelper.STATE_PLAYING:
            case PodcastEpisodeDisplayHelper.STATE_PLAYED:
                playPause.setText(podcastEpisodeDisplayHelper.getRemainingTimeDisplay());
                break;
            default:
                playPause.setText(podcastEpisodeDisplayHelper.getTimeDisplay());
                break;
        }
    }

    public static void changeRadioAnimationColor(LottieAnimationView animationView, int color) {
        if (animationView != null) {
            animationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR, frameInfo -> color);
        }
    }
}
