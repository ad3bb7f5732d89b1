/*
 * Shows a multiple-choice poll card. fillData sets the question text from HTML and then passes the
 * poll, this view and an inflater to QCMUtils.proceedWithQCM, which builds the rest. The card is
 * filled both when its data changes and when it starts, and the remaining hooks do nothing.
 */
package fr.fentefen.lefigarov3.ui.views.gazette;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.fentefen.gazette.R;
import fr.fentefen.lefigarov3.utils.QCMUtils;

public class QCMCardView extends DefaultCardView {

    public QCMCardView(Context context) {
        super(context);
    }

    @Override
    void init() {

    }

    private void fillData() {

        // Slides without a poll leave the card's layout unchanged.
        if (mSlide != null && mSlide.getPoll() != null) {

            // An empty or missing question keeps the text view's layout content instead of showing
            // an empty string.
            if (!TextUtils.isEmpty(mSlide.getPoll().getQuestion())) {
                TextView question = (TextView) findViewById(R.id.qcm_question);
                // The question is parsed as HTML, so markup in it is shown with formatting rather
                // than as raw tags.
                question.setText(Html.fromHtml(mSlide.getPoll().getQuestion()));
            }

            QCMUtils.proceedWithQCM(LayoutInflater.from(getContext()), this, mSlide.getPoll(), true, "Story");
        }
    }

    @Override
    void dataChanged() {

        fillData();
    }

    @Override
    public void onStart() {

        // Refilling on start also brings the card up to date with any poll state that changed
        // while it was stopped.
        fillData();
    }

    @Override
    public void onStop() {

    }

    @Override
    int getLayoutId() {
        return R.layout.view_gazette_qcm;
    }

    @Override
    void visibilityChanged() {

    }

    public QCMCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QCMCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QCMCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


}
