/*
 * A FrameLayout that pages through picture cards in a ViewPager2, with settings, back and
 * no-network controls, and keeps the stored card rows and their Coil disk-cache images trimmed.
 * onFinishInflate wires the pager, click listeners, the inner RecyclerView's touch handling and
 * the coroutine scope, then shows a terms or cookies dialog based on preferences. refreshOnResume
 * loads items on IO and, on Main, rotates them so the chosen wallpaper position becomes page 0.
 * dispatchTouchEvent separates horizontal paging from vertical swipes, local broadcasts are
 * received only while attached, and cleanupAndFinish prunes cached data before finishing the host
 * Activity.
 */
package com.braranor.locklib

import android.animation.LayoutTransition
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import app.pictorial.CardData
import app.pictorial.PageChangeListener
import app.pictorial.PictorialAdapter
import app.pictorial.PictorialClickListener
import app.pictorial.PictorialGestureListener
import app.pictorial.PictorialReceiver
import app.pictorial.PictorialTouchListener
import app.pictorial.PictorialUtils
import app.pictorial.TermsDialog
import app.pictorial.UrlCardData
import app.pictorial.DialogCallback

import coil.Coil
import com.braranor.locklib.model.PictorialDB

import com.braranor.wallpaper.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Locale

import kotlin.math.abs

class PictorialView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {

    /**
     * Assigned in onFinishInflate; dispatchTouchEvent and the Main part of refreshOnResume read
     * it, so they throw if they run before that.
     */
    private lateinit var viewPager: ViewPager2

    private lateinit var settingImg: ImageView
    private lateinit var backImg: ImageView
    lateinit var layoutMore: FrameLayout
    lateinit var layoutNoNetwork: FrameLayout

    /**
     * dialog holds the terms dialog shown when AGREE_TERMS is false; dialogCookies is set by
     * showCookiesDialog and set back to null on accept or dismiss.
     */
    var dialog: TermsDialog? = null
    var dialogCookies: TermsDialog? = null

    /**
     * The content layout is inflated into this view here, but its children are looked up and wired
     * only in onFinishInflate.
     */
    init {
        inflate(context, R.layout.layout_pictorial_content, this)
        PictorialUtils.initImageLoader(context)
    }

    @JvmField
    val adapter = PictorialAdapter<CardData>()
    /**
     * Null until onFinishInflate, so refreshOnResume launches nothing before then;
     * onDetachedFromWindow cancels only the children, so the Job stays usable for later launches.
     */
    private var scope: CoroutineScope? = null
    /**
     * Holds the locale from the last triggered refresh; checkForUpdates compares its language with
     * the current default.
     */
    private var locale = Locale.getDefault()
    /**
     * Reset to 0 when no items load and overwritten from preferences at the start of every
     * checkForUpdates call.
     */
    private var lastIpUpdateTime = 0L
    @JvmField
    var dataSign = "0"
    var isVisibleFlag = false
    private var animationEnabled = true
    @JvmField
    var mDetector: GestureDetector? = null
    /**
     * Finger position at ACTION_DOWN, used as the baseline for the move and up distances.
     */
    private var downX = 0f
    private var downY = 0f
    private var slideUpListener: ((Boolean) -> Unit)? = null

    /**
     * Volatile, so a write from one thread is visible to reads on other threads.
     */
    @JvmField
    @Volatile
    var isBusy = false
    @JvmField
    var alphaAnimation: AlphaAnimation? = null
    private var slideAnimation: TranslateAnimation? = null

    /**
     * Index of the item that refreshOnResume rotates to page 0; DEFAULT_POSITION 0 leaves the
     * order unchanged.
     */
    private var wallpaperPosition = DEFAULT_POSITION

    private val updateReceiver: BroadcastReceiver = PictorialReceiver(this)
    /**
     * Registered on the pager in onFinishInflate and also called directly after a refresh, so the
     * selection logic runs for the new first page.
     */
    private val pageChangeCallback = PageChangeListener(this, context)


    /**
     * Fetches the cached rows for the current language and, for each one, removes its imageUrl
     * entry from Coil's disk cache and deletes the row. When Coil has no disk cache, neither
     * images nor rows are removed. Any exception is printed and swallowed, so removals done before
     * a failure remain. All calls run synchronously on the caller's thread.
     */
    fun clearCacheItems() {
        try {
            val pictorialDao = PictorialDB.getDB(context.applicationContext).getPictorialDao()
            val recentData = pictorialDao
                .getCacheData(
                    Locale.getDefault().language,
                    "0",
                    "1"
                )
            val imageCache =
                Coil.imageLoader(context.applicationContext).diskCache
            imageCache?.let { cache ->
                for (item in recentData) {
                    cache.remove(item.imageUrl)
                    pictorialDao
                        .delete(item)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Prunes only when 100 or more downloads exist for the current language; at 99, for example,
     * it goes straight to clearCacheItems. Rows whose imageUrl matches any item from loadItems are
     * kept, and the rest lose their cached image and row. reset and finish run even if pruning
     * throws, and the Activity cast throws for a non-Activity context.
     */
    fun cleanupAndFinish() {
        PictorialUtils.pendingTag = ""
        try {
            val pictorialDao = PictorialDB.getDB(context.applicationContext).getPictorialDao()
            val count =
                pictorialDao.getDownLoadNumber(
                    Locale.getDefault().language
                )
            if (count >= 100) {
                val itemsInApp = PictorialUtils.loadItems(context.applicationContext)
                val recentData = pictorialDao
                    .getData(
                        Locale.getDefault().language,
                        "0",
                        "1"
                    )
                val imageCache =
                    Coil.imageLoader(context.applicationContext).diskCache
                imageCache?.let { cache ->
                    for (item in recentData) {
                        var active = false
                        // Linear scan that stops at the first matching imageUrl.
                        for (activeItem in itemsInApp) {
                            if (item.imageUrl == activeItem.imageUrl) {
                                active = true
                                break
                            }
                        }
                        if (!active) {
                            cache.remove(item.imageUrl)
                            pictorialDao.delete(item)
                        }
                    }
                }
            }
            clearCacheItems()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        PictorialUtils.reset()
        (context as Activity).finish()
    }

    /**
     * Loads items on Dispatchers.IO and then switches to Main, because the adapter and pager must
     * be updated on the UI thread.
     */
    fun refreshOnResume() {
        PictorialUtils.trackEvent("onResume", null)
        scope?.launch(Dispatchers.IO) {
            try {
                val lastItems = PictorialUtils.loadItems(context.applicationContext)
                withContext(Dispatchers.Main) {
                    // With no stored items, ten placeholder cards with ids "1" to "10" are shown,
                    // notifyOnUpdate is set to true and lastIpUpdateTime is reset to 0.
                    val itemsToShow: List<CardData> = if (lastItems.isEmpty()) {
                        PictorialUtils.notifyOnUpdate = true
                        lastIpUpdateTime = 0L
                        val dummy = mutableListOf<CardData>()
                        for (index in 1..10) {
                            dummy.add(UrlCardData(index.toString(), null, null, null, 0))
                        }
                        dummy
                    } else {
                        PictorialUtils.notifyOnUpdate = false
                        lastItems
                    }

                    // The preference is written only when real items were loaded.
                    if (lastItems.isNotEmpty()) {
                        val prefs = PictorialUtils.getPrefs(context.applicationContext)
                        prefs.edit().putBoolean("KEY_NET_WIFI_START", true)
                            .apply()
                    }

                    // Rotates the list so wallpaperPosition comes first: with 5 items and position
                    // 2 the order becomes 2,3,4,0,1. With position 0 the order is unchanged.
                    if (wallpaperPosition < itemsToShow.size) {
                        val tempList =
                            itemsToShow.subList(
                                wallpaperPosition,
                                itemsToShow.size
                            ) +
                                    itemsToShow.subList(
                                        0,
                                        wallpaperPosition
                                    )
                        adapter.items.clear()
                        adapter.items.addAll(tempList)
                        adapter.notifyDataSetChanged()
                    } else {
                        // When the position is at or past the end of the list, the loaded items
                        // are shown in their stored order without rotation.
                        adapter.items.clear()
                        adapter.items.addAll(lastItems)
                        adapter.notifyDataSetChanged()
                    }

                    // Jumps to page 0 without animation and resets the tracking values so the
                    // rotated list starts from a clean state.
                    PictorialUtils.furthestPosition = 0
                    viewPager.setCurrentItem(0, false)
                    pageChangeCallback.onPageSelected(0)
                    PictorialUtils.eventData.offset = 0
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The dialog is shown before its listener is attached. Both accept and dismiss clear Coil's
     * memory cache. The context must be an Activity.
     */
    fun showCookiesDialog() {
        dialogCookies = TermsDialog(context as Activity, 1)
        dialogCookies?.show()
        dialogCookies?.listener = object : TermsDialog.DialogListener {
            override fun onAccepted() {
                dialogCookies!!.dismiss()
                dialogCookies = null
                Coil.imageLoader(context).memoryCache?.clear()
            }

            override fun onDismissed() {
                dialogCookies = null
                Coil.imageLoader(context).memoryCache?.clear()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        viewPager = findViewById(R.id.viewPager)

        settingImg = findViewById(R.id.settingImg)
        backImg = findViewById(R.id.backImg)
        layoutMore = findViewById(R.id.layout_more)
        layoutNoNetwork = findViewById(R.id.layout_no_network)

        viewPager.adapter = adapter
        val layoutTransition = LayoutTransition()
        // Keeps the appear and disappear animations but turns off those for child layout changes.
        layoutTransition.disableTransitionType(LayoutTransition.CHANGING)
        setLayoutTransition(layoutTransition)


        // The integer tells the shared listener class which control was clicked: 0 for settings, 1
        // for no network, 2 for back.
        settingImg.setOnClickListener(PictorialClickListener(this@PictorialView, 0))
        layoutNoNetwork.setOnClickListener(PictorialClickListener(this@PictorialView, 1))
        backImg.setOnClickListener(PictorialClickListener(this@PictorialView, 2))

        // Keeps three pages on each side of the current page created.
        viewPager.offscreenPageLimit = 3
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
        // If the field lookup fails, the exception is printed, mDetector stays null and no touch
        // listener is set, but the rest of the setup still runs.
        try {
            // ViewPager2's inner RecyclerView, looked up by its field name
            val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerViewField.isAccessible = true
            val childRv = recyclerViewField.get(viewPager) as RecyclerView
            childRv.setOverScrollMode(OVER_SCROLL_NEVER)
            mDetector = GestureDetector(context, PictorialGestureListener(this))
            childRv.setOnTouchListener(PictorialTouchListener(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        scope = CoroutineScope(Job() + Dispatchers.Main)

        val prefs = PictorialUtils.getPrefs(context.applicationContext)
        // Both keys default to true, so no dialog appears when AGREE_TERMS is missing. The terms
        // dialog takes precedence, and the cookies dialog is considered only when the terms were
        // agreed. Neither is shown unless the context is an Activity.
        if (!prefs.getBoolean("AGREE_TERMS", true) && context is Activity) {
            dialog = TermsDialog(context as Activity, 0)
            dialog?.show()
            dialog?.listener = DialogCallback(this@PictorialView, prefs)
            PictorialUtils.trackEvent("ShowTermsDialog", null)
        } else {
            if (prefs.getBoolean("CONFIG_SHOW_COOKIES_DIALOG", true) && context is Activity) {
                showCookiesDialog()
            }
        }
    }

    /**
     * Takes effect at the next refreshOnResume.
     */
    fun setWallpaperPosition(position: Int) {
        wallpaperPosition = position
        PictorialUtils.log("wallpaperPosition:$position")
    }

    fun setAnimation(enabled: Boolean) {
        animationEnabled = enabled
    }

    fun setSlideUpListener(listener: ((Boolean) -> Unit)?) {
        slideUpListener = listener
    }

    /**
     * With animation disabled, the view just becomes visible. Otherwise it slides in from one
     * parent width to the right over 300 ms with a decelerating interpolator. The animation starts
     * in a post call, so it runs after the current message is handled.
     */
    fun playSlideIn() {
        if (!animationEnabled) {
            visibility = View.VISIBLE
            return
        }
        if (slideAnimation != null) {
            slideAnimation = null
        }
        slideAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 1.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f
        )
        slideAnimation!!.setDuration(300)
        slideAnimation!!.setInterpolator(
            AnimationUtils.loadInterpolator(
                context.applicationContext,
                android.R.anim.decelerate_interpolator
            )
        )
        post { startAnimation(slideAnimation) }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev!!.x
                downY = ev.y
            }

            // Paging is enabled only while horizontal travel exceeds vertical travel, so vertical
            // drags do not turn pages.
            MotionEvent.ACTION_MOVE -> {
                val xDistance = abs(ev!!.x - downX)
                val yDistance = abs(ev.y - downY)
                viewPager.setUserInputEnabled(xDistance > yDistance)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A mostly vertical swipe reports its direction to the slide-up listener
                val xDistance = abs(ev!!.x - downX)
                val yDistance = abs(ev.y - downY)
                // For example, dx 20 and dy 40 gives 40 > 30, so it counts as vertical. The
                // listener gets true when the finger ended above its start point. The event is
                // always passed on to super.
                if (yDistance > 1.5f * xDistance) {
                    if (PictorialUtils.getPrefs(context.applicationContext)
                            .getBoolean("CONFIG_UP_DONE", true)
                    ) {
                        slideUpListener?.invoke(ev.y < downY)
                    }
                }
                viewPager.setUserInputEnabled(true)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The interval preference is in seconds: with the default 1800, the IP refresh is due after
     * 1,800,000 ms. Data becomes stale after 3 hours (10,800,000 ms). A language change forces
     * both refreshes. locale is updated only when a refresh is triggered.
     */
    fun checkForUpdates() {
        val languageChanged = Locale.getDefault().language != locale.language
        val currentTime = System.currentTimeMillis()
        val prefs = PictorialUtils.getPrefs(context.applicationContext)
        lastIpUpdateTime = prefs.getLong("DATA_LAST_UPDATE_IP", 0L)
        val lastUpdate = prefs.getLong("DATA_LAST_UPDATE", 0L)
        val intervalIp = prefs.getInt("KEY_APP_INTERVAL", 1800)
        val shouldRefreshIp = currentTime - lastIpUpdateTime > intervalIp * 1000L
        val shouldRefreshData = currentTime - lastUpdate > 3 * 3600 * 1000

        if (languageChanged || shouldRefreshIp || shouldRefreshData) {
            locale = Locale.getDefault()
            if (languageChanged) {
                PictorialUtils.runStartWorker(context.applicationContext, true, true)
            } else {
                PictorialUtils.runStartWorker(
                    context.applicationContext,
                    shouldRefreshData,
                    shouldRefreshIp
                )
            }
        }
    }

    /**
     * Receives the four in-process actions only while attached, matching the unregister in
     * onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val localFilter = IntentFilter("com.braranor.broadcast.UpdateComplete")
        localFilter.addAction("com.braranor.broadcast.addListData")
        localFilter.addAction("com.braranor.broadcast.exit")
        localFilter.addAction("com.braranor.broadcast.onBackPressed")
        LocalBroadcastManager.getInstance(context.applicationContext)
            .registerReceiver(updateReceiver, localFilter)
    }

    override fun onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(context.applicationContext)
            .unregisterReceiver(updateReceiver)
        // Cancels pending loads such as refreshOnResume, so their Main block does not touch the
        // view after detach.
        scope?.coroutineContext?.cancelChildren()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val DEFAULT_POSITION = 0
    }
}
