package fr.fentefen.lefigarov3.ui.views.gazette;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import fr.fentefen.lefigarov3.data.model.gazette.Card;
import fr.fentefen.lefigarov3.data.model.gazette.ViewAnimationItem;
import fr.fentefen.lefigarov3.data.model.gazette.graphql.GazetteSlide;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a story: inflates its layout, then init() finds its views; the host hands it a card
 * (or a slide), the stat title, its visibility and the activity's start and stop.
 */
public abstract class DefaultCardView extends FrameLayout {

    protected Card mCard;
    protected GazetteSlide mSlide;
    protected String mPushTitle;
    /**
     * Views the subclasses animate; each one starts typing when the card becomes visible.
     */
    protected List<ViewAnimationItem> mAnimationList = new ArrayList<>();
    protected boolean mIsViewVisible;

    public DefaultCardView(Context context) {
        super(context);
        inflateAndInit();
    }

    public DefaultCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateAndInit();
    }

    public DefaultCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateAndInit();
    }

    public DefaultCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateAndInit();
    }

    private void inflateAndInit() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        init();
    }

    abstract void init();

    abstract void dataChanged();

    abstract int getLayoutId();

    abstract void visibilityChanged();

    public abstract void onStart();

    public abstract void onStop();

    public void setCard(Card card) {
        mCard = card;
        mAnimationList.clear();
        dataChanged();
    }

    public void setSlide(GazetteSlide slide) {
        mSlide = slide;
        mAnimationList.clear();
        dataChanged();
    }

    public void setPushTitle(String pushTitle) {
        mPushTitle = pushTitle;
    }

    public void setViewVisible(boolean visible) {
        mIsViewVisible = visible;
        visibilityChanged();
        if (visible) {
            for (ViewAnimationItem item : mAnimationList) {
                item.startTyping();
            }
        }
    }

    /**
     * Colours the view with this id with a colour string of the feed. A colour that does not
     * parse keeps the layout's background.
     */
    protected void setParsedBackgroundColor(int viewId, String color) {
        try {
            findViewById(viewId).setBackgroundColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // Keep the layout background.
        }
    }
}
