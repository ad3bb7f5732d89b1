/*
 * Login dialog variant with its own layout, a different connect-button label and a subscription
 * button. The generic login flow, validation and broadcast handling come from LoginAbstractDialog;
 * this class only adds view setup through specificCreateView and the layout through getViewId.
 */
package fr.fentefen.lefigarov3.ui.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.utils.ActivityHelper;
import fr.fentefen.lefigarov3.utils.FontUtils;

public class LoginFreeDialog extends LoginAbstractDialog {
    /**
     * Stores the origin code under "login_from", which populateArguments reads into mLoginFrom.
     */
    public static LoginFreeDialog newInstance(int from) {
        LoginFreeDialog loginFreeDialog = new LoginFreeDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("login_from", from);
        loginFreeDialog.setArguments(arguments);
        return loginFreeDialog;
    }

    @Override
    protected void specificCreateView(View view) {
        FontUtils.applyOpenSansSemiBoldFont(view.findViewById(R.id.free_header));
        FontUtils.applyOpenSansFont(view.findViewById(R.id.free_info));

        FontUtils.applyOpenSansSemiBoldFont(view.findViewById(R.id.create_header));
        FontUtils.applyOpenSansSemiBoldFont(view.findViewById(R.id.login_subscription));

        TextView connectButton = (TextView) view.findViewById(R.id.login_button_connect);
        connectButton.setText(getString(R.string.login_close_ads_accept));

        // Logs stat 123 and then opens the subscription login page in the web view; the dialog
        // stays open.
        view.findViewById(R.id.login_subscription_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsManager.handleStat(getActivity(), 123, null);
                ActivityHelper.openWebViewActivity(getActivity(),
                        "https://plus.news.example/fpservice/fp_auth/login?app_id=YOUR_APP_ID&public=1&force_update=0&level_name=light&action_premium=1&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro",
                        null);
            }
        });
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_login_free;
    }
}
