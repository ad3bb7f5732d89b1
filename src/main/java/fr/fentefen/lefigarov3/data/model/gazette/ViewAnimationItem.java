/*
 * Wraps a view with its AnimationType and, for a TextView of type TYPE_ON, runs a typewriter
 * effect. The constructor captures the view's current text and builds a Runnable that reveals one
 * more character per tick on a Handler. startTyping clears the view and schedules the first tick,
 * and each tick reposts itself every TYPE_DELAY milliseconds until the whole captured text is
 * shown.
 */
package fr.fentefen.lefigarov3.data.model.gazette;

import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import fr.fentefen.lefigarov3.utils.UtilsBase;

public class ViewAnimationItem {
    /**
     * Milliseconds between two revealed characters, so a 5-character text is fully shown after 5
     * ticks, about 250 ms.
     */
    private final int TYPE_DELAY = 50;

    private View view;
    private AnimationType type;

    // Typing animation
    private Handler mHandler;
    private Runnable mRunnable;
    private int mPosition;
    /**
     * Full text captured at construction. It stays null for views that are not TYPE_ON TextViews,
     * so startTyping does nothing for them.
     */
    private CharSequence mText;

    public ViewAnimationItem(final View view, AnimationType type) {
        this.view = view;
        this.type = type;

        if(view instanceof TextView && type.equals(AnimationType.TYPE_ON)) {
            mText = ((TextView) view).getText();
            // new Handler() binds to the constructing thread's Looper, so every tick runs on that
            // thread.
            mHandler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // The position is bumped before drawing, so the first tick already shows one
                    // character: with "Hi", tick 1 shows "H", tick 2 shows "Hi" and no further
                    // tick is posted.
                    mPosition += 1;
                    // Text with a shadow is cut instead of being hidden with a transparent span
                    if(UtilsBase.hasJellyBean() && ((TextView) view).getShadowRadius() > 0) {
                        ((TextView) view).setText(mText.subSequence(
                                0,
                                mPosition));
                    } else {
                        // The full text stays in the view and only characters from mPosition
                        // onward are painted transparent, so the laid-out text keeps its final
                        // size while typing.
                        SpannableString spannable = new SpannableString(mText);
                        spannable.setSpan(
                                new ForegroundColorSpan(Color.TRANSPARENT),
                                mPosition,
                                spannable.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ((TextView) view).setText(spannable);
                    }
                    if(mPosition < mText.length()) {
                        mHandler.postDelayed(this, TYPE_DELAY);
                    }
                }
            };
        }
    }

    public AnimationType getType() {
        return type;
    }

    public View getView() {
        return view;
    }

    public void startTyping() {
        if(!TextUtils.isEmpty(mText)) {
            mPosition = 0;
            ((TextView)view).setText("");
            // Removing any pending tick first keeps a restart from running two tick chains at
            // once, which would reveal characters twice as fast.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, TYPE_DELAY);
        }
    }
}
