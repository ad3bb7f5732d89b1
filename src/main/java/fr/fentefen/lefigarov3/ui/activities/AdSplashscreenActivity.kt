/*
 * Shows one splash ad, then hands off to the main screen through the application's openActivity.
 * onCreate picks an item from the first campaign inside its date window that has valid assets,
 * rotating through those items with a counter kept in shared preferences. It then shows either an
 * image or a muted video, loaded from the app's private "ads" directory. onStart arms a delayed
 * runnable: an image leaves after 3 seconds, while any other type reveals the close control after
 * 6 seconds and lets back move on. Video completion or a playback error also leaves, and onStop
 * cancels the pending runnable.
 */
package fr.fentefen.lefigarov3.ui.activities

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.devbrackets.android.exomedia.core.video.scale.ScaleType
import com.devbrackets.android.exomedia.listener.OnCompletionListener
import com.devbrackets.android.exomedia.listener.OnErrorListener
import com.devbrackets.android.exomedia.listener.OnPreparedListener
import com.devbrackets.android.exomedia.ui.widget.VideoView
import fr.fentefen.ads.R
import fr.fentefen.lefigarov3.AdsCommons
import fr.fentefen.lefigarov3.data.model.AdSplashCampaign
import fr.fentefen.lefigarov3.data.model.AdSplashscreenItem
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface
import fr.fentefen.lefigarov3.ui.activities.helper.SettingsContentObserver
import fr.fentefen.lefigarov3.ui.views.FocusPointImageView
import fr.fentefen.lefigarov3.utils.UtilsBase
import java.io.File

class AdSplashscreenActivity : AppCompatActivity(), OnPreparedListener, OnCompletionListener, OnErrorListener {
    private var observer: SettingsContentObserver? = null
    private var mVideoView: VideoView? = null
    private var adSplashscreenItem: AdSplashscreenItem? = null
    private var adCampaign: AdSplashCampaign? = null
    private var closeHandler: Handler? = null
    private var canMoveToMainMenu = false
    /**
     * Image ads end the splash on this timer; for any other type it only reveals the close button
     * and sets canMoveToMainMenu, so back opens the main screen instead of the default back
     * action.
     */
    private val closeRunnable: Runnable = Runnable {
        if (adSplashscreenItem?.adType == AdSplashscreenItem.AD_TYPE.IMAGE.type) startMainActivity()
        else {
            canMoveToMainMenu = true
            findViewById<View>(R.id.close_ad).visibility = View.VISIBLE
        }
    }

    /**
     * Campaigns are scanned in list order and the loop breaks on the first active one with at
     * least one valid item, so only that campaign's items are ever collected.
     */
    private fun getItemToDisplay() {
        val now: Long = System.currentTimeMillis()
        val itemsToDisplay = ArrayList<AdSplashscreenItem>()
        for (adSplashCampaign: AdSplashCampaign in AdsCommons.sAdSplashCampaigns) {
            // Both bounds are exclusive: a campaign counts only when start < now < end.
            if (adSplashCampaign.getStartDate() < now && adSplashCampaign.getEndDate() > now) for (adSplashscreenItem: AdSplashscreenItem in adSplashCampaign.getAssets()) if (adSplashscreenItem.isValid) itemsToDisplay.add(adSplashscreenItem)
            if (itemsToDisplay.isNotEmpty()) {
                adCampaign = adSplashCampaign
                break
            }
        }

        // Example: a stored counter of 4 gives nextIndex 5, so with 3 items index 2 is shown and 5
        // is saved; starting from 0, the first display uses index 1 % size.
        if (itemsToDisplay.isNotEmpty()) {
            // a persisted counter rotates through the valid items on each display
            val nextIndex = 1 + getSharedPreferences("com.lefigaro.madamefigaro.data", MODE_PRIVATE).getInt("com.lefigaro.madamefigaro.data.ad_splashscreen_counter", 0)
            getSharedPreferences("com.lefigaro.madamefigaro.data", MODE_PRIVATE)
                .edit().putInt("com.lefigaro.madamefigaro.data.ad_splashscreen_counter", nextIndex).apply()

            // The modulo keeps the index in range, and the isNotEmpty check rules out dividing by
            // zero.
            adSplashscreenItem = itemsToDisplay.get(nextIndex % itemsToDisplay.size)
        }
    }

    /**
     * finish runs even when the application is not a LeFenbelixApplicationInterface, so the splash
     * closes either way.
     */
    private fun startMainActivity() {
        val app = application
        if (app is LeFenbelixApplicationInterface) {
            app.openActivity(this, 2, null)
        }
        finish()
    }

    public override fun onBackPressed() {
        if (canMoveToMainMenu) startMainActivity()
        else super.onBackPressed()
    }

    override fun onCompletion() {
        startMainActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getItemToDisplay()
        // With nothing to show, the layout is never inflated and the activity leaves at once.
        if (adSplashscreenItem == null || adCampaign == null) startMainActivity()
        else {
            setContentView(R.layout.activity_ad_splashscreen)
            // Assets live at ads/<campaign id>/<resourceName> inside the app's private storage.
            val file = File(getDir("ads", MODE_PRIVATE), adCampaign?.getId().toString())
            val path: String = File(file, adSplashscreenItem?.resourceName).getPath()
            if (adSplashscreenItem?.adType == AdSplashscreenItem.AD_TYPE.IMAGE.type) {
                val drawable: Drawable? = Drawable.createFromPath(path)
                if (adSplashscreenItem?.focusPoint != null)
                    findViewById<FocusPointImageView>(R.id.ad_splashscreen_image).setFocusPoint(
                        (adSplashscreenItem!!.focusPoint)!!.x,
                        (adSplashscreenItem!!.focusPoint)!!.y
                    )
                findViewById<FocusPointImageView>(R.id.ad_splashscreen_image).setImageDrawable(drawable)
            } else {
                // The video stays hidden and muted at first; it is shown and started only in
                // onPrepared, while completion or error leave the splash.
                mVideoView = findViewById(R.id.ad_splashscree_video)
                mVideoView?.setOnPreparedListener(this)
                mVideoView?.setOnCompletionListener(this)
                mVideoView?.setOnErrorListener(this)
                mVideoView?.setScaleType(ScaleType.CENTER_CROP)
                mVideoView?.volume = 0f
                mVideoView?.setMedia(Uri.parse(path))
            }
            findViewById<View>(R.id.close_ad).setOnClickListener { onBackPressed() }
        }
    }

    /**
     * Returning true marks the error as handled, so any playback failure skips the ad.
     */
    override fun onError(e: Exception?): Boolean {
        startMainActivity()
        return true
    }

    override fun onPrepared() {
        mVideoView?.setVisibility(View.VISIBLE)
        mVideoView?.start()
    }

    /**
     * The timer is re-armed each time onStart runs, so coming back from the background restarts
     * the full delay. Orientation handling is registered here and released in onStop.
     */
    override fun onStart() {
        super.onStart()
        observer = UtilsBase.defineOrientationAndSetListener(this)
        closeHandler = Handler()
        closeHandler?.postDelayed(
            closeRunnable,
            if (adSplashscreenItem?.adType == AdSplashscreenItem.AD_TYPE.IMAGE.type) IMAGE_DISPLAY_TIME
            else CROSS_DISPLAY_TIME
        )
    }

    /**
     * Removing the callback stops the close runnable from firing while the activity is not
     * visible.
     */
    override fun onStop() {
        super.onStop()
        UtilsBase.unRegisterListener(this, observer)
        if (closeHandler != null) {
            closeHandler?.removeCallbacks(closeRunnable)
            closeHandler = null
        }
    }

    companion object {
        /**
         * Delays are in milliseconds and are passed to postDelayed.
         */
        val IMAGE_DISPLAY_TIME: Long = 3000
        val CROSS_DISPLAY_TIME: Long = 6000
    }
}
