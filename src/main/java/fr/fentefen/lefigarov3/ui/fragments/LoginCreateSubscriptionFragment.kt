package fr.fentefen.lefigarov3.ui.fragments

import fr.fentefen.lefigarov3.AgoraCommons
import fr.fentefen.lefigarov3.CommonsBase

/**
 * The account server's login and subscription page in the app's web view, told which entry point
 * (login_from, as AgoraCommons.getLocation names it) opened it.
 */
class LoginCreateSubscriptionFragment : WebViewFragment() {

    companion object {
        fun newInstance(loginFrom: Int): LoginCreateSubscriptionFragment {
            val fragment = LoginCreateSubscriptionFragment()
            fragment.arguments = WebViewFragment.newInstance(
                CommonsBase.AGORA_CONNECT_SERVER + "?client=" + AgoraCommons.client +
                    "&redirect_uri=" + AgoraCommons.redirectUri +
                    "&location=" + AgoraCommons.getLocation(loginFrom, null),
                "login"
            ).arguments
            return fragment
        }
    }
}
