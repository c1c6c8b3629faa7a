/*
 * Shows the wallpaper gallery over the keyguard. In onCreate it fills shared PictorialUtils state
 * (analytics, device data, session start, lifecycle observer) before the PictorialView is loaded.
 * onResume fully reloads the view unless the user is returning from a web page while content is
 * still shown. onNewIntent moves the view to a new position unless the configuration has changed.
 * Back and swipe-up both leave through onBackPressed, which either fades the view out and notifies
 * SystemUI or, while a fade is already running, tears the view down at once.
 */
package com.braranor.wallpaper

import analytics.AnalyticsManager
import android.app.Application
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ProcessLifecycleOwner
import com.braranor.locklib.PictorialView
import com.braranor.locklib.model.PhoneData
import app.pictorial.PictorialHideListener
import coil.Coil
import coil.request.ImageRequest
import app.pictorial.PictorialUtils
import java.util.UUID

class PictorialActivity : AppCompatActivity() {

    /**
     * Both fields are assigned in onCreate after setContentView, and onBackPressed and onResume
     * read them, so they depend on onCreate having run first.
     */
    lateinit var pictorialView: PictorialView
    lateinit var imageBg: ImageView
    /**
     * Set by onConfigurationChanged and cleared only in onDestroy; while it is true, onNewIntent
     * ignores the position and animation extras.
     */
    var configChanged: Boolean = false


    /**
     * super.onBackPressed is never called, so the default back handling does not run here.
     */
    override fun onBackPressed() {
        imageBg.visibility = View.GONE
        val view = pictorialView
        // Cleared so that the next onResume takes the full reload path instead of keeping the
        // current content.
        PictorialUtils.webOpened = false
        // A first press, when the view is not busy, starts a 500 ms fade. A press while busy, such
        // as a second back during the fade, tears the view down immediately.
        if (!view.isBusy) {
            // Tell SystemUI that the wallpaper page is leaving back to the keyguard
            try {
                val exitIntent = Intent()
                exitIntent.setPackage("com.android.systemui")
                exitIntent.action = "com.braranor.wallpaper.EXIT_BACK_KEYGUARD"
                view.context.applicationContext.sendBroadcast(exitIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Marked busy before the fade starts, so a repeated press takes the else branch.
            view.isBusy = true
            // The animation is built once and reused on later presses, with PictorialHideListener
            // attached to this view.
            if (view.alphaAnimation == null) {
                view.alphaAnimation = AlphaAnimation(1.0f, 0.0f)
                view.alphaAnimation!!.duration = 500L
                view.alphaAnimation!!.interpolator = AnimationUtils.loadInterpolator(
                    view.context.applicationContext,
                    android.R.anim.accelerate_decelerate_interpolator
                )
                view.alphaAnimation!!.setAnimationListener(PictorialHideListener(view))
            }
            view.startAnimation(view.alphaAnimation)
        } else {
            // Cancelling the fade and clearing the reference means the next non-busy press builds
            // a fresh animation.
            if (view.alphaAnimation != null) {
                view.alphaAnimation!!.cancel()
                view.visibility = View.GONE
                view.cleanupAndFinish()
                view.isBusy = false
                view.alphaAnimation = null
            } else {
                view.visibility = View.GONE
                view.cleanupAndFinish()
                view.isBusy = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setShowWhenLocked exists from API 27; older releases use the window flag so the activity
        // can appear above the keyguard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }

        // Only 1 counts as agreed; a missing extra reads as 0 and counts as not agreed.
        var agreeTerms: Int = intent.getIntExtra("agreeTerms", 0)

        //Init analytics
        val prefs = PictorialUtils.getPrefs(applicationContext)
        // AGREE_TERMS is written only on the first launch, so agreeTerms values in later intents
        // are ignored.
        if (!prefs.getBoolean("AGREE_TERMS_FIRST", false)) {
            prefs.edit().putBoolean("AGREE_TERMS_FIRST", true).apply()
            if (agreeTerms == 1) {
                prefs.edit().putBoolean("AGREE_TERMS", true).apply()
            } else {
                prefs.edit().putBoolean("AGREE_TERMS", false).apply()
            }
        }

        val configContext = application
        // The shared AnalyticsManager is created only when none exists; the second check inside
        // the lock stops two threads that both passed the first check from each creating one.
        if (AnalyticsManager.instance == null) {
            synchronized(AnalyticsManager::class.java) {
                if (AnalyticsManager.instance == null) {
                    AnalyticsManager.instance = AnalyticsManager(applicationContext)
                }
            }
        }
        PictorialUtils.analytics = AnalyticsManager.instance!!

        val configPrefs = PictorialUtils.getPrefs(configContext)
        // A random UUID is generated once and stored, so later launches reuse the same ClientId.
        var deviceId = configPrefs.getString("ClientId", "")!!
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString()
            configPrefs.edit().putString("ClientId", deviceId).apply()
        }

        // A network type of 0 is labelled MOBILE, and every other value is labelled wifi.
        val networkType = if (PictorialUtils.getNetworkType(configContext) == 0) "MOBILE" else "wifi"
        val systemVersion = Build.VERSION.SDK_INT
        val model = Build.MODEL
        PictorialUtils.phoneData = PhoneData(deviceId, systemVersion, model, networkType)

        // AGREE_PRIVACY defaults to false, so ads stay disabled until true is stored.
        val isAgree = configPrefs.getBoolean("AGREE_PRIVACY", false)
        PictorialUtils.analytics?.setAdsEnabled(isAgree)
        // Stored in whole seconds; for example, 12345678 ms becomes 12345.
        PictorialUtils.sessionStart = (System.currentTimeMillis() / 1000)

        val app = configContext.applicationContext as Application
        val lifecycleObserver = PictorialUtils.lifecycleObserver
        // The same observer receives activity callbacks and process-wide lifecycle events;
        // onDestroy unregisters the activity callbacks.
        app.registerActivityLifecycleCallbacks(lifecycleObserver)
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

        setContentView(R.layout.activity_main)

        val launchFrom = getIntent().getStringExtra("launchFrom")
        // Defaults when the extras are absent: the animation is on and the index is 0. launchFrom
        // may be null.
        val roll = getIntent().getBooleanExtra("animation", true)
        val currentPosition = getIntent().getIntExtra("wallpaperIndex", 0)
        pictorialView = findViewById(R.id.pictorialView)
        pictorialView.setAnimation(roll)
        // A swipe up leaves the wallpapers as the back key does, when CONFIG_UP_DONE allows it
        pictorialView.setSlideUpListener { up -> if (up) onBackPressed() }
        imageBg = findViewById(R.id.image_bg)

        // 应用包内图片
        loadImage(imageBg, R.mipmap.wallpaper)


        // onNewIntent repeats this step for later intents.
        pictorialView.setWallpaperPosition(currentPosition)
        // ActiveFrom is recorded at most once: only with no value in memory or prefs and a
        // non-blank launchFrom, then it is persisted and tracked.
        if (PictorialUtils.activeFrom.isBlank() && !launchFrom.isNullOrBlank()) {
            val prefs = PictorialUtils.getPrefs(applicationContext)
            // The persisted value is read first, so a value stored by an earlier process is kept
            // rather than overwritten.
            PictorialUtils.activeFrom = prefs.getString("CONFIG_ACTIVE_FROM", "") ?: ""
            if (PictorialUtils.activeFrom.isBlank()) {
                PictorialUtils.activeFrom = launchFrom
                prefs.edit().putString("CONFIG_ACTIVE_FROM", PictorialUtils.activeFrom).apply()
                val bundle = Bundle()
                bundle.putString("ActiveFrom", PictorialUtils.activeFrom)
                // Because the value is now persisted, this event is sent at most once.
                PictorialUtils.trackEvent("ActiveWallpaper", bundle)
            }
        }
    }

    override fun onDestroy() {
        configChanged = false
        application.unregisterActivityLifecycleCallbacks(PictorialUtils.lifecycleObserver)
        super.onDestroy()
    }

    /**
     * imageBg is shown again here because onBackPressed hides it.
     */
    override fun onResume() {
        imageBg.visibility = View.VISIBLE
        val view = pictorialView
        // Tracked on every resume, including the early-return path.
        PictorialUtils.trackEvent("ShowUmeWallpaper", null)
        if (PictorialUtils.webOpened) {
            PictorialUtils.webOpened = false
            // Keep the current content when it is already shown
            if (view.adapter.itemCount != 0 && view.visibility != View.GONE) {
                super.onResume()
                return
            }
        }
        // Full reload; dataSign is set to "0" before checkForUpdates so loading restarts from offset
        // zero.
        view.playSlideIn()
        view.refreshOnResume()
        view.dataSign = "0"
        view.checkForUpdates()
        super.onResume()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        this.configChanged = true
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // After any configuration change, later intents leave the position and animation unchanged
        // until the activity is destroyed.
        if (!configChanged && intent != null) {
            val currentPosition = intent.getIntExtra("wallpaperIndex", 0)
            val roll = intent.getBooleanExtra("animation", true)
            pictorialView.setAnimation(roll)
            pictorialView.setWallpaperPosition(currentPosition)
        }
    }


    /**
     * 加载 应用内图片
     *
     * @param imageView  imageView
     * @param imageResId imageResId
     */
    private fun loadImage(imageView: ImageView?, imageResId: Int) {
        // The !! throws if the ImageView is null; the only caller passes imageBg, which is
        // assigned just before the call.
        val context = imageView!!.context
        val imageLoader = Coil.imageLoader(context)
        val builder = ImageRequest.Builder(context)
        // Coil resolves an Int data value as an Android resource id.
        builder.data(imageResId)
        builder.target(imageView)
        // enqueue returns immediately, and the image appears in the view once the request
        // completes.
        imageLoader.enqueue(builder.build())
    }
}
