/*
 * Makes category 74101 of a home-page list show a horizontal carousel of episodes from the
 * "scandales" podcast show at the top. On start it schedules a background episode fetch, and a
 * cursor loader reads up to four episodes from the local database into mEpisodes.
 * possiblyAddPodcast then puts a PODCAST_MADAME_LIST item at index 0 of the inherited mItems list.
 * View type 73 inflates a layout whose inner RecyclerView uses MadamePodcastAdapter, which reads
 * mEpisodes directly and ends with a "see more" card that opens the full episode list.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.model.graphql.HPItem;
import fr.fentefen.lefigarov3.data.model.graphql.HPItemType;
import fr.fentefen.lefigarov3.data.model.graphql.OtherHpItemObject;
import fr.fentefen.lefigarov3.data.model.graphql.PodcastOtherHpItemObject;
import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastEpisode;
import fr.fentefen.lefigarov3.data.work.GraphQLPodcastShowEpisodesWorker;
import fr.fentefen.lefigarov3.ui.MusicServiceViewHandler;
import fr.fentefen.lefigarov3.ui.MusicServiceViewHandlerHost;
import fr.fentefen.lefigarov3.ui.activities.helper.MainActivityInterface;

import java.util.ArrayList;
import java.util.Arrays;

public class SectionsGraphQLFragment extends HPFragment {
    /**
     * Shared by the loader callback and the carousel adapter: the adapter keeps no copy, so
     * refilling this list and notifying is how the carousel changes.
     */
    private ArrayList<PodcastEpisode> mEpisodes = new ArrayList<>();
    /**
     * Created lazily on the first type-73 view and then reused, so every carousel this fragment
     * fills shares one adapter over mEpisodes.
     */
    private MadamePodcastAdapter mMadamePodcastAdapter = null;

    /**
     * Stores the category id and visibility flag under the keys "category_id" and "visible" in the
     * fragment arguments.
     */
    public static SectionsGraphQLFragment newInstance(long categoryId, boolean isDisplayed) {
        final SectionsGraphQLFragment fragment = new SectionsGraphQLFragment();
        Bundle args = new Bundle();
        args.putLong("category_id", categoryId);
        args.putBoolean("visible", isDisplayed);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs both main items and episodes to be loaded. An existing podcast item at index 0 is
     * removed first, so repeated calls replace it rather than stack copies; only index 0 is
     * checked.
     */
    private void possiblyAddPodcast() {
        if (mCategoryId == 74101 && !mItems.isEmpty() && !mEpisodes.isEmpty()) {
            if (mItems.get(0).getType() == HPItemType.PODCAST_MADAME_LIST) {
                mItems.remove(0);
            }
            mItems.add(0, new HPItem(HPItemType.PODCAST_MADAME_LIST, null, null, null, null, null, new OtherHpItemObject(null, null, null, null, null, new PodcastOtherHpItemObject(mEpisodes, null, null), null, null, null)));
        }
    }

    @Override
    protected void bindView(View view, int type, HPItem item, int position) {
        // Reads the item by position from mItems rather than using the item argument.
        final HPItem menuItem = mItems.get(position);
        // 73 is the view type of the Madame podcast list
        if (type == 73) {
            // Rebinding only notifies the inner adapter, which reads mEpisodes, so the carousel
            // picks up the latest episode list.
            if (menuItem.getOtherHpItemObject() != null && menuItem.getOtherHpItemObject().getPodcast() != null && menuItem.getOtherHpItemObject().getPodcast().getNotVisibleEpisodes() != null) {
                final RecyclerView rv = view.findViewById(R.id.recycler);
                rv.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void fillView(View view, int type) {
        if (type == 73) {
            if (mMadamePodcastAdapter == null)
                mMadamePodcastAdapter = new MadamePodcastAdapter();
            final RecyclerView recyclerView = view.findViewById(R.id.recycler);
            // A new horizontal layout manager is set each time this view is filled.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mMadamePodcastAdapter);
        }
    }

    @Override
    protected void handleMainLoaderItems() {
        // Episodes can arrive before the main items, when possiblyAddPodcast skips an empty
        // mItems; calling it again here covers that order.
        if (mCategoryId == 74101 && !mItems.isEmpty()) {
            possiblyAddPodcast();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ITEMS_AFTER_NO_SEPARATOR.add(HPItemType.FIRST);
        if (mCategoryId == 74101) {
            // The podcast loader is started only for this category; for others onCreateLoader is
            // never asked for its id.
            LoaderManager.getInstance(this).initLoader(getPodcastLoaderId(), null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle icicle) {
        // The parent gets the first chance, and any non-null loader it returns wins, so the
        // podcast id must not match one of the parent's ids.
        Loader<Cursor> result = super.onCreateLoader(loaderId, icicle);
        if (result != null) {
            return result;
        }
        if (loaderId == getPodcastLoaderId()) {
            // The sort order string carries a LIMIT clause, so at most four episode rows are read,
            // giving at most five carousel cards with the see-more card.
            return new CursorLoader(requireContext(), ArticleDatabaseContract.PodcastEpisodeEntry.INSTANCE.buildPodcastShow("scandales"), null, null, null, "position LIMIT 4");
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mCategoryId == 74101) {
            // Runs on every start, so the show's episodes are requested again each time the
            // fragment becomes visible.
            GraphQLPodcastShowEpisodesWorker.Companion.scheduleWork("scandales", 1);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Any cursor that is not a live podcast cursor for this category goes to the parent's
        // handling.
        if (data == null || data.isClosed() || loader.getId() != getPodcastLoaderId() || mCategoryId != 74101) {
            super.onLoadFinished(loader, data);
        } else {
            // An empty cursor leaves the previous episodes and the list unchanged.
            if (data.moveToFirst()) {
                mEpisodes.clear();
                while (!data.isAfterLast()) {
                    final PodcastEpisode episode = PodcastEpisode.Companion.newInstance(data);
                    mEpisodes.add(episode);
                    data.moveToNext();
                }
                possiblyAddPodcast();
                // Notifies the outer list so the inserted or replaced podcast item at index 0 is
                // shown.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fixed id of the podcast loader, used both to start it and to route its callbacks.
     */
    private int getPodcastLoaderId() {
        return 897600;
    }

    @Override
    protected int getViewId(int type) {
        // Only type 73 has a layout here; any other type gets 0.
        switch (type) {
            case 73:
                return R.layout.graphql_hp_madame_podcast;
            default:
                return 0;
        }
    }

    protected class MadamePodcastAdapter extends RecyclerView.Adapter<MadamePodcastAdapter.ViewHolder> {
        private static final int CARD_TYPE_NORMAL = 1;
        private static final int CARD_TYPE_SEE_MORE = 2;

        @Override
        public int getItemCount() {
            // One extra slot for the see-more card: four episodes give five items, while no
            // episodes give zero, so the see-more card never shows alone.
            return mEpisodes.size() > 0 ? mEpisodes.size() + 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The slot at index mEpisodes.size(), just past the last episode, is the see-more
            // card.
            if (position < mEpisodes.size()) {
                return CARD_TYPE_NORMAL;
            }
            return CARD_TYPE_SEE_MORE;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final ViewGroup.MarginLayoutParams mainViewLp = (ViewGroup.MarginLayoutParams) holder.itemView.findViewById(R.id.main_view).getLayoutParams();
            // Only the first card gets the default left padding; the margin is reset on others
            // because recycled views keep the last value set.
            if (position == 0) {
                mainViewLp.leftMargin = getResources().getDimensionPixelSize(R.dimen.default_items_padding);
            } else {
                mainViewLp.leftMargin = 0;
            }
            // The see-more card needs no binding; its click listener is set when it is created.
            if (position < mEpisodes.size()) {
                final MusicServiceViewHandler musicServiceViewHandler = getActivity() != null && getActivity() instanceof MusicServiceViewHandlerHost ? ((MusicServiceViewHandlerHost) getActivity()).getMusicServiceViewHandler() : null;
                // Each card is bound with a one-element list holding only its own episode.
                proceedWithSingleEpisode(holder.itemView, mEpisodes.get(position), Arrays.asList(mEpisodes.get(position)), SectionsGraphQLFragment.this, null, getActivity(), musicServiceViewHandler, false);
            }
        }

        @Override
        public SectionsGraphQLFragment.MadamePodcastAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout;
            switch (viewType) {
                case CARD_TYPE_SEE_MORE:
                    layout = R.layout.graphql_hp_podcast_madame_episode_more;
                    break;
                default:
                    layout = R.layout.graphql_hp_podcast_madame_episode;
                    break;
            }
            final View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            // The see-more card is clickable only when the host activity implements
            // MainActivityInterface.
            if (viewType == CARD_TYPE_SEE_MORE && getActivity() != null && getActivity() instanceof MainActivityInterface) {
                view.findViewById(R.id.clickable).setOnClickListener(v -> {
                    if (getActivity() != null && getActivity().findViewById(R.id.fragment_container) != null) {
                        getActivity().findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
                    }
                    final PodcastShowEpisodesFragment fragment = PodcastShowEpisodesFragment.Companion.newInstance("scandales", false);
                    final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, fragment);
                    transaction.addToBackStack(null);
                    // Unlike commit, commitAllowingStateLoss does not throw if the activity state
                    // was already saved; the transaction may then be lost on restore.
                    transaction.commitAllowingStateLoss();
                });
            }
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
