/*
 * Base for login dialogs: it validates email and password while the user types, sends them with
 * BaseDownloadService.checkCredentials, and reacts to the "fenbelix.action.LOGIN" local broadcast
 * that carries the result. The broadcast receiver is built in onActivityCreated, registered in
 * onStart and unregistered in onStop, so results are handled only while the dialog is started.
 * Subclasses supply the layout through getViewId and add their own wiring through
 * specificCreateView, which onCreateView calls once the shared fields are bound. mLoginFrom comes
 * from the arguments or the saved state and is attached to stats events 18 and 17.
 */
package fr.fentefen.lefigarov3.ui.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.BaseDownloadService;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.utils.ActivityHelper;
import fr.fentefen.lefigarov3.utils.FontUtils;
import fr.fentefen.lefigarov3.utils.Utils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Connection popup
 * Allows to log in or create free account (register)
 */
public abstract class LoginAbstractDialog extends BaseDialog {

    public static final String TAG = LoginAbstractDialog.class.getSimpleName();

    private EditText mMail;
    private EditText mPassword;

    private View mMailMark;
    private View mPasswordMark;

    private View mConnectButton;

    /**
     * Origin code read from the "login_from" argument (0 when absent), saved across recreation and
     * sent with stats 18 and 17.
     */
    protected int mLoginFrom;

    /**
     * Created in onActivityCreated but receives only between onStart and onStop, when it is
     * registered with LocalBroadcastManager.
     */
    private BroadcastReceiver mLoginFeedbackReceiver;

    /**
     * Uses the password field's window token; both fields sit in the same dialog window, so this
     * hides the keyboard whichever field has focus.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private boolean isValidEmail() {
        String mail = mMail.getText().toString();
        return !TextUtils.isEmpty(mail) && Patterns.EMAIL_ADDRESS.matcher(mail).matches();
    }

    /**
     * Only length is checked: "abcde" fails and "abcdef" passes.
     */
    private boolean isValidPassword() {
        String password = mPassword.getText().toString();
        return !TextUtils.isEmpty(password) && password.length() >= 6;
    }

    /**
     * Sets the width of the view holding main_view to 90% of the screen, for example 1080 px wide
     * gives 972 px; it does nothing before the view exists.
     */
    private void resizeScreen() {
        // Resize current screen: margins 10%
        if (getView() != null) {
            View contentView = (View) getView().findViewById(R.id.main_view).getParent();
            ViewGroup.LayoutParams layoutParameters = contentView.getLayoutParams();
            layoutParameters.width = (int) (UtilsBase.getScreenWidth(getActivity()) * 0.9f);
        }
    }

    /**
     * A mark stays hidden until its field has at least 4 characters, so a short entry is not
     * flagged while it is still being typed; once shown, the selected state means valid. Example:
     * password "abcd" shows an unselected mark and the button is disabled, while "abcdef" selects
     * the mark. The button depends only on validity, not on whether a mark is visible.
     */
    private void setViews() {
        boolean isValidEmail = isValidEmail();
        boolean isValidPassword = isValidPassword();

        if (mMail.getText().length() >= 4) {
            mMailMark.setVisibility(View.VISIBLE);
            mMailMark.setSelected(isValidEmail);
        } else {
            mMailMark.setVisibility(View.INVISIBLE);
        }
        if (mPassword.getText().length() >= 4) {
            mPasswordMark.setVisibility(View.VISIBLE);
            mPasswordMark.setSelected(isValidPassword);
        } else {
            mPasswordMark.setVisibility(View.INVISIBLE);
        }
        mConnectButton.setEnabled(isValidEmail && isValidPassword);
    }

    /**
     * The message is parsed as HTML; nothing is shown once the dialog has no view.
     */
    private void showSnackMessage(String message) {
        if (getView() != null) {
            // Show snack message on the view
            Snackbar snackbar = Snackbar.make(getView(), Html.fromHtml(message), Snackbar.LENGTH_LONG);
            Utils.formatSnackBar(snackbar.getView());
            snackbar.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The int in Intent.EXTRA_TEXT picks the reaction. Codes 1 and 2 differ only in the toast,
        // and both log stat 17 with mLoginFrom and close the dialog. Code 4 shows toast 1 and code
        // 3 shows a snackbar, and in both cases the dialog stays open. A missing extra (0) or any
        // other code is ignored.
        mLoginFeedbackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("fenbelix.action.LOGIN")) {
                    int loginFeedback = intent.getIntExtra(Intent.EXTRA_TEXT, 0);
                    switch (loginFeedback) {
                        case 1:
                        case 2:
                            if (loginFeedback == 1) {
                                Utils.showToast(getActivity(), 2);
                            } else {
                                Utils.showToast(getActivity(), 4);
                            }
                            Map<String, Object> stats = new HashMap<>();
                            stats.put("login_from", mLoginFrom);
                            StatsManager.handleStat(getActivity(), 17, stats);
                            dismiss();
                            break;
                        case 4:
                            Utils.showToast(getActivity(), 1);
                            break;
                        case 3:
                            showSnackMessage(getString(R.string.login_not_login_body));
                            break;
                    }
                }
            }
        };
    }

    /**
     * Screen width changes on rotation, so the 90% width is computed again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resizeScreen();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the subclass, so every id looked up below must exist in each
        // subclass layout.
        View view = inflater.inflate(getViewId(), container, false);

        mMail = (EditText) view.findViewById(R.id.login_mail);
        mPassword = (EditText) view.findViewById(R.id.login_password);

        mMailMark = view.findViewById(R.id.login_mail_mark);
        mPasswordMark = view.findViewById(R.id.login_password_mark);

        mConnectButton = view.findViewById(R.id.login_button_connect);

        // The stored email is restored before the text watchers are attached, so setText does not
        // run setViews; the mark is set to valid by hand without checking it, and focus moves to
        // the password.
        SharedPreferences preferences = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE);
        String mail = preferences.getString("com.lefigaro.madamefigaro.data.login", "");
        if (!mail.equals("")) {
            mMail.setText(mail);
            mMailMark.setSelected(true);
            mMailMark.setVisibility(View.VISIBLE);
            mPassword.requestFocus();
        }

        FontUtils.applyOpenSansSemiBoldFont(view.findViewById(R.id.header_login));
        FontUtils.applyOpenSansFont(view.findViewById(R.id.mail_info));
        FontUtils.applyOpenSansLightFont(mMail);
        FontUtils.applyOpenSansFont(view.findViewById(R.id.password_info));
        FontUtils.applyOpenSansLightFont(mPassword);
        FontUtils.applyOpenSansSemiBoldFont(mConnectButton);
        FontUtils.applyOpenSansFont(view.findViewById(R.id.login_forgot_password));

        // Called after the shared views are bound and styled but before the listeners, so a
        // subclass can change texts such as the connect button label.
        specificCreateView(view);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                dismiss();
            }
        });

        // Does not wait for a result or close the dialog here; mLoginFeedbackReceiver decides what
        // happens next.
        mConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                String mail = mMail.getText().toString();
                String password = mPassword.getText().toString();
                // The result arrives asynchronously as a "fenbelix.action.LOGIN" broadcast handled
                // by mLoginFeedbackReceiver.
                BaseDownloadService.checkCredentials(getActivity(), mail, password, 0);
            }
        });

        // Logs stat 20 and then opens the password page in the app's web view.
        view.findViewById(R.id.login_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsManager.handleStat(getActivity(), 20, null);
                ActivityHelper.openWebViewActivity(getActivity(),
                        "https://plus.news.example/connexion/password?noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro",
                        null);
            }
        });

        // Both watchers run setViews after each edit, so the marks and the button track the two
        // fields together.
        mMail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setViews();
            }
        });

        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setViews();
            }
        });

        // Returning true consumes every editor action: Done moves focus to the password field, and
        // any other action does nothing.
        mMail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mPassword.requestFocus();
                }
                return true;
            }
        });

        // Submits only when the connect button is enabled, that is, when both fields are valid;
        // returning false lets the keyboard's default handling still run.
        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE && mConnectButton.isEnabled()) {
                    String mail = mMail.getText().toString();
                    String password = mPassword.getText().toString();
                    BaseDownloadService.checkCredentials(getActivity(), mail, password, 0);
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Called from onCreateView with the inflated view, after the shared fields are bound.
     */
    protected abstract void specificCreateView(View view);

    /**
     * Layout resource inflated in onCreateView.
     */
    protected abstract int getViewId();

    /**
     * The resize runs here because the view exists by now; stat 18 is logged on every start with
     * mLoginFrom.
     */
    @Override
    public void onStart() {
        super.onStart();

        resizeScreen();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fenbelix.action.LOGIN");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginFeedbackReceiver, intentFilter);

        Map<String, Object> stats = new HashMap<>();
        stats.put("login_from", mLoginFrom);
        StatsManager.handleStat(getActivity(), 18, stats);
    }

    /**
     * Pairs with the registration in onStart, so the receiver is never left registered after the
     * dialog stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginFeedbackReceiver);
    }

    @Override
    protected void populateArguments(Bundle arguments) {
        mLoginFrom = arguments.getInt("login_from", 0);
    }

    /**
     * The saved state uses the same "login_from" key as the arguments, so the argument reader
     * restores it.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        populateArguments(savedInstanceState);
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putInt("login_from", mLoginFrom);
    }
}
