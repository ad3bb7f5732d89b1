/*
 * Hosts LoginCreateSubscriptionFragment in a webview layout, passing it the login_from value. When
 * the screen is left for good, it asks the application to open an article at the stored url. Both
 * values come from the launching intent on first creation and from the saved state after
 * recreation.
 */
package fr.fentefen.lefigarov3.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import fr.fentefen.base.R
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface
import fr.fentefen.lefigarov3.ui.fragments.LoginCreateSubscriptionFragment

class LoginCreateSubscriptionActivity : AppCompatActivity() {
    private var loginFrom: Int = 0
    private var urlToOpen: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) onNewIntent(getIntent())
        else {
            loginFrom = savedInstanceState.getInt("login_from")
            urlToOpen = savedInstanceState.getString("url")
        }
        // Every onCreate, recreations included, lowers the shared stopped-activities counter by
        // one.
        CommonsBase.sStoppedActivitiesCounter = CommonsBase.sStoppedActivitiesCounter - 1
        setContentView(R.layout.activity_webview)
        // The tag lookup stops a recreated activity from adding a second fragment over the one the
        // system restored.
        if (supportFragmentManager.findFragmentByTag("webview") == null) supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, LoginCreateSubscriptionFragment.Companion.newInstance(loginFrom), "webview")
            .commitAllowingStateLoss()
    }

    override fun onDestroy() {
        // isChangingConfigurations excludes rotation-style recreation, so the article opens only
        // on real destruction and only when a url was given.
        if (!isChangingConfigurations && !TextUtils.isEmpty(urlToOpen)) {
            val context: Context? = getApplicationContext()
            if (context == null || context is LeFenbelixApplicationInterface) {
                val data = HashMap<String, Any>()
                data.put("article_url", urlToOpen!!)
                // The map pairs the url with fixed category and origin values for route 6.
                data.put("category_id", 74097L)
                data.put("article_from", 0)
                val leFenbelixApplication = getApplicationContext() as LeFenbelixApplicationInterface?
                leFenbelixApplication?.openActivity(this, 6, data)
            }
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Values are overwritten only when the intent carries extras; otherwise the earlier ones
        // are kept.
        if (intent.getExtras() != null) {
            loginFrom = intent.getIntExtra("login_from", 0)
            urlToOpen = intent.getStringExtra("url")
        }
    }

    /**
     * These keys match the ones read back in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("login_from", loginFrom)
        outState.putString("url", urlToOpen)
    }
}
