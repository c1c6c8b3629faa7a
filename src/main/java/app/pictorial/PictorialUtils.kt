package app.pictorial

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Point
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import coil.Coil
import coil.ImageLoader
import coil.imageLoader
import coil.request.CachePolicy
import coil.request.Disposable
import coil.request.ImageRequest
import com.braranor.locklib.PictorialLifecycleObserver
import com.braranor.locklib.PictorialWebActivity
import com.braranor.locklib.model.EventData
import com.braranor.locklib.model.PhoneData
import com.braranor.locklib.model.PictorialAdConfig
import com.braranor.locklib.model.PictorialDB
import com.braranor.locklib.model.PictorialEvent
import com.braranor.locklib.model.PictorialItem
import com.braranor.locklib.model.PictorialModel
import com.braranor.locklib.model.PictorialThumb
import com.braranor.locklib.model.PrivacyModel
import com.braranor.wallpaper.R
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min

object PictorialUtils {

    /**
     * Cached SharedPreferences for the "PictorialConfig" file, filled by the first getPrefs call
     * and reused afterwards.
     */
    private var prefs: SharedPreferences? = null
    /**
     * Device details read with !! by both workers and by getSdkNumber, so they must be set before
     * either worker's coroutine reaches them or that coroutine throws.
     */
    var phoneData: PhoneData? = null

    /**
     * Read and written only under the object's lock in initImageLoader, so the Coil loader is
     * built at most once per process.
     */
    private var initialized = false

    /**
     * Rows last read for the current language. The list is only ever replaced as a whole, and
     * volatile makes a list stored by reloadItems on one thread visible to a reader on another.
     */
    @Volatile
    private var cachedItems: List<PictorialItem> = emptyList()

    /**
     * Set by openWebPage; nothing in this object clears it.
     */
    @JvmField
    internal var webOpened = false

    /**
     * True while a fetch and its image downloads are running. Both workers return early while it
     * is set, and clear it on their failure branches or when nothing needs downloading; otherwise
     * the completion counters clear it.
     */
    @JvmField
    @Volatile
    var refreshing = false

    /**
     * Sent as the session parameter of the start worker's query. It is 0 until a feed request has
     * been built, then 1, until reset sets it back to 0.
     */
    private var sessionCounter = 0

    /**
     * When true, notifyUpdateComplete also sends the local UpdateComplete broadcast.
     */
    var notifyOnUpdate = false

    @JvmField
    var furthestPosition = 0

    @JvmField
    var atLastPage = false

    var analytics: EventLogger? = null

    /**
     * Completion calls counted for the current batch; both workers set it to 0 just before setting
     * expectedResponses, so counts from an earlier batch cannot reach the new target.
     */
    @Volatile
    var responseCount = 0

    /**
     * Number of image requests the current batch enqueued; a batch counts as finished only when
     * responseCount equals this value exactly.
     */
    var expectedResponses = 0

    /**
     * Passes the ad consent to the analytics logger when one is set; any exception it throws is
     * swallowed.
     */
    fun setConsent(consent: Boolean) {
        try {
            analytics?.setAdsEnabled(consent)
        } catch (_: Exception) {
        }
    }

    /**
     * Rereads the rows for the current device language, so a language change shows up in the cache
     * on the next reload.
     */
    private fun reloadItems(context: Context) {
        val dao = PictorialDB.getDB(context).pictorialDao
        val lan = Locale.getDefault().language
        cachedItems = dao.getData(lan, "0", "1")
    }

    /**
     * Counts one completion. When the count reaches expectedResponses (the third call when three
     * images were enqueued) it clears refreshing, rereads cachedItems from the database and sends
     * the broadcasts below. Further calls only push the count past the target, so nothing fires
     * twice for one batch.
     */
    fun notifyUpdateComplete(context: Context) {
        synchronized(this) {
            try {
                synchronized(responseCount) {
                    responseCount++
                    if (responseCount == expectedResponses && expectedResponses > 0) {
                        refreshing = false
                        reloadItems(context)
                        if (notifyOnUpdate) {
                            // Local broadcast for in-app receivers, sent only when notifyOnUpdate
                            // is set.
                            val intent = Intent("com.braranor.broadcast.UpdateComplete")
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                        }

                        // Sent whenever a batch finishes, whatever notifyOnUpdate says; setPackage
                        // limits delivery to the com.android.systemui package.
                        val intent = Intent()
                        intent.setPackage("com.android.systemui")
                        intent.action = "com.braranor.wallpaper.UPDATE_PAGE_LIST"
                        context.sendBroadcast(intent)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Counts completions exactly like notifyUpdateComplete, but at the target it only sends the
     * local addListData broadcast carrying dataSign; it neither reloads cachedItems nor notifies
     * the system UI package.
     */
    fun notifyDataAdded(context: Context, dataSign: String) {
        synchronized(this) {
            try {
                synchronized(responseCount) {
                    responseCount++
                    if (responseCount == expectedResponses && expectedResponses > 0) {
                        refreshing = false
                        val intent = Intent("com.braranor.broadcast.addListData")
                        intent.putExtra("dataSign", dataSign)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the cached rows and queries the database only while the cache is empty. An empty
     * query result is therefore repeated on every call, while a non-empty cache changes only
     * through reloadItems.
     */
    fun loadItems(context: Context): List<PictorialItem> {
        if (cachedItems.isEmpty()) {
            val dao = PictorialDB.getDB(context).pictorialDao
            val lan = Locale.getDefault().language
            cachedItems = dao.getData(lan, "0", "1")
        }
        return cachedItems
    }

    /**
     * Sends a tracking GET from a background coroutine. url must already carry a query string
     * because every parameter is appended with "&". Example: position -3 is sent as s_index=3, and
     * ts is the current time in whole seconds.
     */
    fun logEvent(url: String, position: Int) {
        GlobalScope.launch(Dispatchers.Default) {
            val reporter = url + "&ts=" + System.currentTimeMillis() / 1000 + "&s_index=" + Math.abs(
                position
            ) + "&int_id=" + eventData.uuid
            httpGet(reporter)
        }
    }

    /**
     * Incremental fetch that reuses the pid, ip and key stored by runStartWorker. It does nothing
     * unless terms were agreed, mobile data is allowed or not in use, and no other fetch is
     * running.
     */
    fun runNowShotWorker(context: Context) {
        val app = context.applicationContext

        val prefs = getPrefs(app)
        if (!prefs.getBoolean("AGREE_TERMS", false)) return

        // getNetworkType gives 0 only for mobile data, so only that case can stop the run below;
        // Wi-Fi (1) and no or another connection (-1) both pass.
        val dataNetwork = getNetworkType(context)
        // A stored CONFIG_MOBILE_DATA value wins; without one, the KEY_NET_WIFI_STATE value that
        // runStartWorker saves from the settings response decides.
        val allowMobile = getPrefs(app).getBoolean(
            "CONFIG_MOBILE_DATA",
            prefs.getBoolean("KEY_NET_WIFI_STATE", false)
        )

        if (!allowMobile && dataNetwork == 0) return
        // The check and the set below run on the caller's thread before the coroutine starts, so
        // the flag is already true while the request is being built.
        if (refreshing) return

        // Read before launching; falls back to the JVM's http.agent property when no agent is
        // stored.
        val defaultUa: String? = prefs.getString("KEY_APP_UA", System.getProperty("http.agent"))

        refreshing = true
        GlobalScope.launch(Dispatchers.Default) {

            val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
            val lan = Locale.getDefault()

            var pid = prefs.getString("KEY_APP_PID", "")
            var ip = prefs.getString("KEY_APP_IP", "")
            var appKey = prefs.getString("KEY_APP_KEY", "")

            // The stored pid becomes a path segment of the recommendation URL; httpGet and
            // httpPost may still rewrite the host through serverUrl.
            val url_taboola = String.format("https://api.taboola.com/2.0/json/%s/recommendations.get", pid)


            var dataList: ArrayList<PictorialModel>? = null

            // Set as soon as a feed request is built, so the next start query sends session=1.
            sessionCounter = 1

            val deviceId = phoneData!!.cid


            // "1" from CONFIG_COOKIES becomes 1 and is sent as TRUE_CONSENT; "0" is sent as
            // FALSE_CONSENT.
            val cookieFlag = getCookiesFlag(context).toInt()
            val country = URLEncoder.encode(getCountry(context), "utf-8")
            val screenHeight = getScreenHeight(context)
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            // The locale field joins the lowercased language cut to two characters with the
            // uppercased country cut to two, so "en" and "US" give "en-US". substring(0, 2) needs
            // at least two characters, while take(2) also accepts a shorter country.
            val language = URLEncoder.encode(lan.language, "UTF-8")

            val brand = URLEncoder.encode(phoneData!!.model)

            val packageId = context.packageName
            val versionName = packageInfo.versionName
            val network_tp = phoneData!!.network
            val agent = defaultUa


            // Holds the session returned by the previous incremental response, or "init" before
            // any response and after reset; it is sent in the user block and replaced by the new
            // response's value.
            var session = sessionId

            val PLACEMENTS_TO_USE = 10
            // Always 10 here, and each placement asks for one recommendation.
            val grid_count = min(PLACEMENTS_TO_USE, 10)
            // Set from the first call's time in seconds and kept until reset sets it back to 0, so
            // every incremental call in between sends the same view id.
            if (sessionStart == 0L) {
                sessionStart = System.currentTimeMillis() / 1000
            }

            // linkedMapOf keeps the top-level keys in this order when Gson serializes them; the
            // nested hashMapOf blocks have no fixed key order.
            val payLoadMap = linkedMapOf(
                "app" to hashMapOf(
                    "type" to "MOBILE",
                    "apiKey" to appKey,
                    "origin" to "CLIENT",
                    "name" to "LockScreen",
                    "mobileData" to hashMapOf(
                        "app" to hashMapOf(
                            "id" to packageId,
                            "name" to "WallPaper Carousel",
                            "version" to versionName
                        ),
                        "device" to hashMapOf(
                            "locale" to "${language.lowercase(Locale.getDefault()).substring(0, 2)}-${
                                country.uppercase(Locale.getDefault()).take(2)
                            }",
                            "ui" to language.lowercase(Locale.getDefault()).substring(0, 2),
                            "model" to brand,
                            "network" to network_tp,
                            "os" to "android",
                            "version" to getSdkNumber().toString()
                        ),
                    ),
                    "consent" to hashMapOf("exists" to if (cookieFlag == 1) "TRUE_CONSENT" else "FALSE_CONSENT")
                ),
                "user" to hashMapOf(
                    "session" to session,
                    "realip" to ip,
                    "agent" to (agent ?: ""),
                    "device" to deviceId
                ),
                "source" to hashMapOf(
                    "type" to "HOME",
                    "id" to pid,
                    "url" to "https://wallpaper-feed.example"
                ),
                "view" to hashMapOf(
                    "id" to "wallpaper_ec_" + sessionStart
                ),
                "placements" to IntRange(0, grid_count - 1).map { index ->

                    hashMapOf(
                        "name" to "Editorial Wallpaper Realtime ${1 + index}",
                        "recCount" to (1),
                        "organicType" to "MIX",
                        "thumbnail" to hashMapOf(
                            "width" to 1080,
                            "height" to 1920,
                        ),
                    )

                }

            )
            // Gson turns the nested maps and the placement list into the JSON request body.
            val payLoadJson = Gson().toJson(payLoadMap)

            // httpPost gives the body on HTTP 200, "" when no stream is available, and null on any
            // other status or on an exception; only null skips parsing and clears the flag
            // directly.
            val result = httpPost(url_taboola, payLoadJson)

            if (result != null) {
                try {
                    // Optional fields (description, events) are tested with get(...) returning
                    // null, but id, name, branding, url, created, raw-id and the thumbnail are
                    // dereferenced directly, so one missing field aborts the whole response
                    // through the catch below.
                    val jsonObject = ObjectMapper().readTree(result)

                    // Kept in a local and written to sessionId only after parsing, so a failure
                    // before this point leaves the session that was sent.
                    session = jsonObject.get("user").get("session").textValue()
                    val placements = jsonObject.get("placements")
                    dataList = ArrayList<PictorialModel>()

                    // index runs on across all placements
                    var globalIndex = 0
                    for (i in 0 until placements.size()) {
                        val placementObject = placements.get(i)
                        val dataObject = placementObject.get("list")
                        // Events are read once per placement and shared by every item in its list.
                        val eventsObject = placementObject.get("events")

                        var available: String? = null
                        var click: String? = null
                        var visible: String? = null

                        if (eventsObject != null) {
                            available = eventsObject.get("available")?.textValue()
                            visible = eventsObject.get("visible")?.textValue()
                            click = eventsObject.get("click")?.textValue()
                        }

                        // Only the first thumbnail of each item is used; its width, height and url
                        // form the PictorialThumb.
                        for (j in 0 until dataObject.size()) {
                            val obj = dataObject.get(j)
                            val summary = obj.get("description")?.textValue() ?: ""
                            val first_thumbnail =
                                obj.get("thumbnail").get(0)
                            val url = first_thumbnail.get("url").textValue()
                            val width = first_thumbnail.get("width").asInt()
                            val height = first_thumbnail.get("height").asInt()
                            val thumbnail = PictorialThumb(width, url, height)

                            val events_item =
                                PictorialEvent(available, visible, click)

                            // The raw-id value is passed twice, as the eighth and the last
                            // constructor argument.
                            dataList.add(
                                PictorialModel(
                                    obj.get("id").textValue(),
                                    obj.get("name").textValue(),
                                    obj.get("branding").textValue(),
                                    obj.get("url").textValue(),
                                    summary,
                                    obj.get("created").textValue(),
                                    thumbnail,
                                    obj.get("raw-id").textValue(),
                                    events_item,
                                    globalIndex,
                                    obj.get("raw-id").textValue()
                                )
                            )
                            // The index runs across placements, so two placements with one item
                            // each give 0 and 1, not 0 and 0.
                            globalIndex++
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception discards the items already collected, so a response is used
                    // entirely or not at all.
                    dataList = null
                }

                // Runs even when parsing failed, storing either the new session or the one that
                // was sent.
                sessionId = session

                if (dataList != null && dataList.isNotEmpty()) {

                    // One timestamp in seconds per batch: created stores it as milliseconds
                    // rounded down to a whole second, and display stores the seconds as text.
                    val timestamp = System.currentTimeMillis() / 1000
                    val dao = PictorialDB.getDB(context).pictorialDao

                    val datas = dataList.map { item ->

                        PictorialItem(
                            itemId = item.id,
                            created = timestamp * 1000,
                            lang = lan.language,
                            imageUrl = item.thumbnail.url,
                            snippets = item.name,
                            newsUrl = item.url,
                            eventShow = item.events?.visible,
                            eventClick = item.events?.click,
                            eventAvailable = item.events?.available,
                            branding = item.branding,
                            display = timestamp.toString(),
                            raw_id = item.raw_id
                        )
                    }

                    for (item in datas) {
                        try {
                            // Rows are de-duplicated by raw id, so an item already stored is
                            // skipped; an exception from the DAO skips only that item.
                            if (dao.selectorRawId(item.raw_id) == 0) {
                                dao.insert(item)
                            }
                        } catch (_: Exception) {
                        }
                    }

                    // Downloads follow what the DAO reports as not yet downloaded, not the list
                    // just inserted.
                    val downloadTask = dao.getUnDownload()

                    responseCount = 0
                    expectedResponses = downloadTask.size
                    // With nothing to download no completion call will come, so the flag is
                    // cleared here and addListData is sent with dataSign "-1".
                    if (expectedResponses == 0) {
                        refreshing = false
                        val intent = Intent("com.braranor.broadcast.addListData")
                        intent.putExtra("dataSign", "-1")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    } else {
                        for (item in downloadTask) {
                            val downloadListener =
                                PictorialDownloadListener(
                                    context,
                                    timestamp.toString(),
                                    item,
                                    item,
                                    dao,
                                    context,
                                    timestamp.toString()
                                )

                            // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888;
                            // the no-op target discards the drawable, so the request only fetches
                            // and caches the image and reports to the listener.
                            val imageRequest = ImageRequest.Builder(context)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .target(NoOpImageTarget())
                                .listener(downloadListener)
                                .data(item.imageUrl).build()

                            // Holds only the most recent request's Disposable; reset disposes that
                            // one and no other.
                            this@PictorialUtils.imageRequest = context.imageLoader.enqueue(imageRequest)
                        }

                        // Logged once per batch after all requests are queued, before any download
                        // finishes.
                        trackEvent("RequestDataSuccess", null);
                    }
                } else {
                    // Also reached when the response parsed without error but held no items.
                    trackEvent("RequestDataFailed", Bundle().apply {
                        putString("cause", "server response error!")
                    })
                    refreshing = false
                }
            } else {
                refreshing = false
            }

        }
    }


    /**
     * Start-up fetch. When fromStart is true or no pid is stored it refreshes ad config, settings
     * and the endpoint credentials; when forced is true it then requests a batch of 20. With
     * forced false the run refreshes configuration at most and then clears refreshing.
     */
    fun runStartWorker(context: Context, forced: Boolean, fromStart: Boolean) {

        val app = context.applicationContext

        val prefs = getPrefs(app)
        if (!prefs.getBoolean("AGREE_TERMS", false)) return


        // Unlike runNowShotWorker, this path checks neither the network type nor the mobile-data
        // setting.
        if (refreshing) return
        refreshing = true

        val defaultUa: String? = prefs.getString("KEY_APP_UA", System.getProperty("http.agent"))

        GlobalScope.launch(Dispatchers.Default) {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
            val lan = Locale.getDefault()
            var pid = prefs.getString("KEY_APP_PID", "")
            var ip = prefs.getString("KEY_APP_IP", "")
            var appKey = prefs.getString("KEY_APP_KEY", "")
            // Defaults to 1800 and is replaced from the wallpaper response; this method only
            // stores it.
            var interval = prefs.getInt("KEY_APP_INTERVAL", 1800)

             // Once a pid has been saved, later calls with fromStart false skip these three
             // requests.
             if (fromStart || pid.isNullOrEmpty()) {
                 val country = "&country=" + URLEncoder.encode(getCountry(context), "utf-8")
                 val language = "&language=" + URLEncoder.encode(lan.language, "UTF-8")
                 val packageId = "&package_id=" + context.packageName
                 val version = "&version=" + packageInfo.versionName
                 val deviceId = "&cid=" + phoneData!!.cid
                 val brand = "&model=" + URLEncoder.encode(phoneData!!.model)
                 val network = "&network=" + phoneData!!.network
                 val sdk = "&version_sdk=" + getSdkNumber()
                 val screenWidth = Resources.getSystem().displayMetrics.widthPixels
                 val width = "&w=" + screenWidth
                 val screenHeight = getScreenHeight(context)
                 val height = "&h=" + screenHeight
                 // "1" or "0", taken from CONFIG_COOKIES.
                 val cookieNo = "&ck=" + getCookiesFlag(context)

                 // This local shadows the sessionId property and carries sessionCounter, which is
                 // 0 until a feed request has been built.
                 val sessionId = "&session=" + sessionCounter

                 // The same query string is sent to the ad-config, settings and wallpaper
                 // endpoints below.
                 val query =
                     "app_id=YOUR_APP_ID" + "$country$language$packageId&limit=10&offset=0$version$deviceId$brand$network$sdk$width$height$cookieNo$sessionId"
                 try {
                     // A config fetched two hours earlier is reused; after more than three hours
                     // (10,800,000 ms) or while none is held it is fetched again, and abs also
                     // triggers a refetch when the clock has moved back that far.
                     if (adConfig == null || abs(System.currentTimeMillis() - adConfigTimestamp) > 3 * 60 * 60 * 1000) {
                         val ad_config = httpGet("https://api.wallpaper-feed.example/v1/ads_config?" + query)
                         // A null answer keeps whatever config is already held.
                         if (ad_config != null) {
                             val jsonObject =
                                 Gson().fromJson(ad_config, PictorialAdConfig::class.java)
                             saveAdConfig(ad_config, jsonObject, context)
                         }
                     }

                 } catch (e: Exception) {
                     e.printStackTrace()
                 }

                 //config
                 try {
                     val conf_config = httpGet("https://api.wallpaper-feed.example/v1/settings?" + query)
                     if (conf_config != null) {

                         // Gson maps the settings JSON onto PrivacyModel; a literal JSON null
                         // gives null, which the check below skips.
                         val jsonObject =
                             Gson().fromJson(conf_config, PrivacyModel::class.java)
                         if (jsonObject != null) {

                             getPrefs(context).apply {
                                 // Two separate edits, each applied asynchronously: the privacy
                                 // URL, and the Wi-Fi state that runNowShotWorker uses as its
                                 // default for allowing mobile data.
                                 edit().putString(
                                     "KEY_SHOW_TABOOLA_PRIVATE",
                                     jsonObject.privacyUrl
                                 ).apply()
                                 edit().putBoolean(
                                     "KEY_NET_WIFI_STATE",
                                     jsonObject.wifiState
                                 ).apply()

                             }
                         }
                     }
                 } catch (e: Exception) {
                     e.printStackTrace()
                 }


                 val results = httpGet("https://api.wallpaper-feed.example/v3/wallpaper?" + query)
                 // Without an answer the run can still go on with credentials stored by an earlier
                 // run; it stops only when no IP was ever stored.
                 if (results == null && TextUtils.isEmpty(prefs.getString("KEY_APP_IP", ""))) {
                     refreshing = false
                     return@launch
                 } else if (results != null) {
                     val last_ip_update_time = System.currentTimeMillis()
                     // Stores the time, in milliseconds, at which the credentials were last
                     // answered.
                     getPrefs(context).edit().putLong("DATA_LAST_UPDATE_IP", last_ip_update_time)
                         .apply()

                     try {
                         val jsonObject = JSONObject(results)
                         // optString gives "" for a missing key, and that "" is stored over the
                         // previous value below.
                         pid = jsonObject.optString("pid")
                         ip = jsonObject.optString("ip")
                         appKey = jsonObject.optString("key")
                         interval = jsonObject.optInt("interval", 1800)

                         prefs.edit().putString("KEY_APP_IP", ip).apply()
                         prefs.edit().putString("KEY_APP_PID", pid).apply()
                         prefs.edit().putString("KEY_APP_KEY", appKey).apply()
                         prefs.edit().putInt("KEY_APP_INTERVAL", interval).apply()
                     } catch (e: Exception) {
                         // An answer that is not JSON leaves the stored values as they are.
                         e.printStackTrace()
                     }

                 }

             }

            // Controls only the content request; without it the run ends after the configuration
            // steps.
            if (forced) {

                val url_taboola = String.format("https://api.taboola.com/2.0/json/%s/recommendations.get", pid)

                var dataList: ArrayList<PictorialModel>? = null

                sessionCounter = 1

                val deviceId = phoneData!!.cid

                val cookieFlag = getCookiesFlag(context).toInt()
                val country = URLEncoder.encode(getCountry(context), "utf-8")
                val screenHeight = getScreenHeight(context)
                val screenWidth = Resources.getSystem().displayMetrics.widthPixels
                val language = URLEncoder.encode(lan.language, "UTF-8")

                val brand = URLEncoder.encode(phoneData!!.model)

                val packageId = context.packageName
                val versionName = packageInfo.versionName
                val network_tp = phoneData!!.network
                val agent = defaultUa

                // Twenty one-item placements, twice the size of the incremental request.
                val GRID_COUNT_FOR_START = 20

                // This request always starts a new "init" session with a fixed view id; sessionId
                // and sessionStart are neither read nor changed.
                val session = "init"


                val payLoadMap = linkedMapOf(
                    "app" to hashMapOf(
                        "type" to "MOBILE",
                        "apiKey" to appKey,
                        "origin" to "CLIENT",
                        "name" to "LockScreen",
                        "mobileData" to hashMapOf(
                            "app" to hashMapOf(
                                "id" to packageId,
                                "name" to "WallPaper Carousel",
                                "version" to versionName
                            ),
                            "device" to hashMapOf(
                                "locale" to "${
                                    language.lowercase(Locale.getDefault()).substring(0, 2)
                                }-${country.uppercase(Locale.getDefault()).take(2)}",
                                "ui" to language.lowercase(Locale.getDefault()).substring(0, 2),
                                "model" to brand,
                                "network" to network_tp,
                                "os" to "android",
                                "version" to getSdkNumber().toString()
                            ),
                        ),
                        "consent" to hashMapOf("exists" to if (cookieFlag == 1) "TRUE_CONSENT" else "FALSE_CONSENT")
                    ),
                    "user" to hashMapOf(
                        "session" to session,
                        "realip" to ip,
                        "agent" to agent,
                        "device" to deviceId
                    ),
                    "source" to hashMapOf(
                        "type" to "HOME",
                        "id" to pid,
                        "url" to "https://wallpaper-feed.example"
                    ),
                    "view" to hashMapOf(
                        "id" to "wallpaper_ec"
                    ),
                    "placements" to IntRange(0, GRID_COUNT_FOR_START - 1).map { index ->
                        hashMapOf(
                            "name" to "Editorial Wallpaper Batch ${1 + index}",
                            "recCount" to (1),
                            "organicType" to "MIX",
                            "thumbnail" to hashMapOf(
                                "width" to 1080,
                                "height" to 1920,
                            ),
                        )
                    }

                )

                val payLoadJson = Gson().toJson(payLoadMap)

                val result = httpPost(url_taboola, payLoadJson)

                try {
                    // A null result from httpPost also fails inside this try and ends in the
                    // failure branch below.
                    val jsonObject = ObjectMapper().readTree(result)

                    // The returned session is read but not stored, so sessionId keeps its value.
                    jsonObject.get("user").get("session").textValue()
                    val placements = jsonObject.get("placements")
                    dataList = ArrayList<PictorialModel>()

                    // index runs on across all placements
                    var globalIndex = 0
                    for (i in 0 until placements.size()) {
                        val placementObject = placements.get(i)
                        val dataObject = placementObject.get("list")
                        val eventsObject = placementObject.get("events")

                        var available: String? = null
                        var click: String? = null
                        var visible: String? = null

                        if (eventsObject != null) {
                            val availableElement = eventsObject.get("available")
                            if (availableElement != null) {
                                available = availableElement.textValue()
                            }
                            visible = eventsObject.get("visible")?.textValue()
                            click = eventsObject.get("click")?.textValue()
                        }

                        for (j in 0 until dataObject.size()) {
                            val obj = dataObject.get(j)
                            val summary = obj.get("description")?.textValue() ?: ""
                            val first_thumbnail =
                                obj.get("thumbnail").get(0)
                            val url = first_thumbnail.get("url").textValue()
                            val width = first_thumbnail.get("width").asInt()
                            val height = first_thumbnail.get("height").asInt()
                            val thumbnail = PictorialThumb(width, url, height)

                            val events_item =
                                PictorialEvent(available, visible, click)

                            dataList.add(
                                PictorialModel(
                                    obj.get("id").textValue(),
                                    obj.get("name").textValue(),
                                    obj.get("branding").textValue(),
                                    obj.get("url").textValue(),
                                    summary,
                                    obj.get("created").textValue(),
                                    thumbnail,
                                    obj.get("raw-id").textValue(),
                                    events_item,
                                    globalIndex,
                                    obj.get("raw-id").textValue()
                                )
                            )
                            globalIndex++
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    dataList = null
                }

                if (dataList == null || dataList.isEmpty()) {
                    trackEvent("RequestDataFailed", Bundle().apply {
                        putString("cause", "server response error!")
                    })
                    refreshing = false
                } else {

                    // Milliseconds here, unlike the seconds of runNowShotWorker; the same value is
                    // saved as DATA_LAST_UPDATE.
                    val timestamp = System.currentTimeMillis()
                    getPrefs(context).edit().putLong("DATA_LAST_UPDATE", timestamp).apply()

                    val dao = PictorialDB.getDB(context).pictorialDao

                    // Rows from this path get display "0" and a full millisecond created value,
                    // while the incremental path stores the batch seconds in display.
                    val datas = dataList.map { item ->
                        PictorialItem(
                            itemId = item.id,
                            created = timestamp,
                            lang = lan.language,
                            imageUrl = item.thumbnail.url,
                            snippets = item.name,
                            newsUrl = item.url,
                            eventShow = item.events?.visible,
                            eventClick = item.events?.click,
                            eventAvailable = item.events?.available,
                            branding = item.branding,
                            display = "0",
                            raw_id = item.raw_id
                        )
                    }

                    for (item in datas) {
                        try {
                            val eventAvailable = item.eventAvailable
                            // The availability URL is requested for every parsed item, including
                            // items skipped below as duplicates, each in its own coroutine with
                            // int_id appended.
                            if (!eventAvailable.isNullOrBlank()) {
                                GlobalScope.launch(Dispatchers.Default) {
                                    httpGet(eventAvailable + "&int_id=" + eventData.uuid)
                                }
                            }
                            if (dao.selectorRawId(item.raw_id) == 0) {
                                dao.insert(item)
                            }
                        } catch (e: Exception) {
                            // A failing insert is skipped; the loop and the downloads below still
                            // run, and the flag stays set until they complete.
                            e.printStackTrace()
                        }
                    }

                    val downloadTask = dao.getUnDownload()

                    responseCount = 0
                    expectedResponses = downloadTask.size
                    // With nothing to download the flag is cleared, but unlike runNowShotWorker no
                    // broadcast is sent.
                    if (expectedResponses == 0) refreshing = false

                    // Each row gets an ItemDownloadListener rather than the incremental path's
                    // PictorialDownloadListener, and the Disposable is not kept, so reset cannot
                    // cancel these requests.
                    for (item in downloadTask) {
                        val downloadListener =
                            ItemDownloadListener(
                                context,
                                item,
                                dao,
                                context
                            )
                        val imageRequest: ImageRequest = ImageRequest.Builder(context)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .target(NoOpImageTarget()).listener(downloadListener)
                            .data(item.imageUrl).build()
                        context.imageLoader.enqueue(imageRequest)
                    }

                    // Logged once the requests are queued, before any of them finishes.
                    trackEvent("RequestDataSuccess", null)
                }
            } else {
                // Not forced: the run did configuration only, so the flag is released here.
                refreshing = false
            }
        }
    }



    /**
     * Installs a process-wide Coil loader with memory, disk and network caching;
     * context.imageLoader in the workers then returns it. Later calls see initialized set and
     * return at once.
     */
    fun initImageLoader(context: Context) {
        synchronized(this) {
            if (!initialized) {
                initialized = true

                // For images loaded from files the memory cache key includes the file's
                // last-modified time, and bitmaps default to ARGB_8888, which the worker requests
                // override with RGB_565.
                val builder =
                    ImageLoader.Builder(context.applicationContext)
                        .diskCachePolicy(CachePolicy.ENABLED)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .networkCachePolicy(CachePolicy.ENABLED)
                        .addLastModifiedToFileCacheKey(true)
                        .memoryCache(MemoryCacheFactory(context))
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .diskCache(ImageCacheFactory(context))
                Coil.setImageLoader(builder.build())

            }
        }
    }

    /**
     * The URL travels as EXTRA_TEXT; webOpened is set before the start attempt and stays set even
     * when startActivityWithBundle swallows a failure.
     */
    fun openWebPage(context: Context, mUrl: String) {
        webOpened = true
        val mBundle = Bundle()
        mBundle.putString(Intent.EXTRA_TEXT, mUrl)
        startActivityWithBundle(context, PictorialWebActivity::class.java, mBundle);
    }

    val lifecycleObserver = PictorialLifecycleObserver()

    /**
     * Returns the session state to its initial values, so the next incremental request sends
     * "init" and gets a new view id; only the last incremental image request is cancelled.
     */
    fun reset() {
        refreshing = false
        sessionCounter = 0
        sessionId = "init"
        sessionStart = 0
        imageRequest?.dispose();
        imageRequest = null
    }

    /**
     * Session id sent in the user block of incremental requests; updated from each incremental
     * response.
     */
    var sessionId = "init"
    private var imageRequest: Disposable? = null

    var sessionStart: Long = 0

    /**
     * Last parsed ad config; runStartWorker reuses it for three hours after adConfigTimestamp.
     */
    var adConfig: PictorialAdConfig? = null
    @JvmField
    var adSlots: SparseArray<CardData>? = null
    private var adConfigTimestamp = 0L


    /**
     * Records the fetch time first, so even a config without slots counts as fresh for three
     * hours; the raw JSON is written to ADS_CONFIG only when at least one slot results.
     */
    private fun saveAdConfig(
        jsonString: String,
        config: PictorialAdConfig,
        context: Context
    ) {
        adConfigTimestamp = System.currentTimeMillis()

        adConfig = config

        adSlots = config.handleList()

        if (adSlots != null && adSlots!!.size() > 0) {
            getPrefs(context).edit().putString(
                "ADS_CONFIG", jsonString
            ).apply()
        }
    }

    /**
     * The month is numeric (MM) in this pattern, which is why parseDate rewrites English month
     * names to numbers first; the weekday is still read as an English name through Locale.UK.
     */
    val dateFormat = SimpleDateFormat("E, dd MM yyyy HH:mm:ss", Locale.UK)
    /**
     * " UTC" is stripped because the pattern has no zone, so parsing uses the formatter's default
     * zone. "Sept" is replaced before "Sep", so "dd Sept yyyy" becomes "dd 09 yyyy" rather than
     * "dd 09t yyyy". Text that still fails to parse returns null.
     */
    fun parseDate(dateString: String): Date? {
        try {
            // Replace month names with numbers for compatibility
            var modifiedDateString = dateString.replace(" UTC", "")
                .replace("Dec", "12")
                .replace("Nov", "11")
                .replace("Oct", "10")
                .replace("Sept", "09")
                .replace("Sep", "09")
                .replace("Aug", "08")
                .replace("Jul", "07")
                .replace("Jun", "06")
                .replace("May", "05")
                .replace("Apr", "04")
                .replace("Mar", "03")
                .replace("Feb", "02")
                .replace("Jan", "01")

            // Parse the date
            return dateFormat.parse(modifiedDateString)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()

        }
        return null;
    }

    /**
     * Supplies the uuid appended as int_id to the tracking URLs.
     */
    @JvmField
    val eventData = EventData()

    /**
     * Maps the API level to a release number for the payload, where toString turns it into text:
     * API 21 is sent as "5.0", API 28 as "9", and 31 or 32 as "12". Any level not listed is sent
     * as the API level itself.
     */
    private fun getSdkNumber(): Any {
        return when (phoneData!!.version) {
            21 -> 5.0
            22 -> 5.1
            23 -> 6.0
            24 -> 7.0
            25 -> 7.1
            26 -> 8.0
            27 -> 8.1
            28 -> 9
            29 -> 10
            30 -> 11
            31, 32 -> 12
            33 -> 13
            34 -> 14
            else -> phoneData!!.version
        }

    }

    /**
     * "1" when CONFIG_COOKIES is true, otherwise "0"; the feed payload turns this into the consent
     * value.
     */
    fun getCookiesFlag(context: Context) = if (getPrefs(context).getBoolean(
            "CONFIG_COOKIES", false
        )
    ) "1" else "0"

    /**
     * Height in pixels: the current window's bounds on API 30 and later, the display's real size
     * on earlier versions.
     */
    private fun getScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager


        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val currentWindowMetrics = windowManager.currentWindowMetrics
            val bounds = currentWindowMetrics.getBounds()
            bounds.height();
        } else {
            val display = windowManager.defaultDisplay
            val size = Point()

            display.getRealSize(size)
            size.y
        }
    }

    /**
     * Country code of the first configured locale on API 24 and later, else of the default locale;
     * the code can be empty when the locale has no country.
     */
    fun getCountry(context: Context): String {

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val locales: LocaleList = context.getResources().getConfiguration().getLocales()
            if (!locales.isEmpty) locales.get(0) else Locale.getDefault()
        } else {
            Locale.getDefault()
        }.country
    }

    /**
     * @return 1 for Wi-Fi, 0 for mobile data, -1 for no connection or any other type
     */
    fun getNetworkType(context: Context): Int {
        val reachableType: Int
        val connManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives null here, which maps to -1.
        val activeNetwork = connManager.activeNetworkInfo
        reachableType = if (activeNetwork != null) {
            when (activeNetwork.type) {
                ConnectivityManager.TYPE_WIFI -> 1
                ConnectivityManager.TYPE_MOBILE -> 0
                else -> -1
            }
        } else {
            -1
        }
        return reachableType
    }

    var activeFrom = ""

    @JvmField
    var pendingTag = ""

    /**
     * Only the first call's context is used to open the file; later calls return the cached
     * instance.
     */
    fun getPrefs(context: Context): SharedPreferences {
        if (prefs == null) {
            prefs = context.getSharedPreferences(
                "PictorialConfig",
                Context.MODE_PRIVATE
            )
        }
        return prefs!!
    }

    /**
     * The feed API and the recommendation endpoint are reached at their own hosts, unless the
     * wallpaper.server setting (a base URL, such as the replacement server in stubs/) points both
     * at another server.
     */
    private fun serverUrl(url: String): String {
        // Without the property the URL passes through unchanged. With it, only the scheme and host
        // of the two known hosts are replaced, so ".../v1/settings?q" becomes the property value
        // followed by "/v1/settings?q".
        val server = System.getProperty("wallpaper.server") ?: return url
        return url.replaceFirst(Regex("^https://(api\\.wallpaper-feed\\.example|api\\.taboola\\.com)"), server)
    }

    /**
     * Blocking GET: returns the body on HTTP 200 with a "\n" after every line, so a one-line reply
     * gains a trailing newline; any other status, a missing stream or an exception gives null. The
     * callers in this object run it on background coroutines.
     */
    fun httpGet(urlStr: String): String? {
        var result: String? = null
        try {
            val url = URL(serverUrl(urlStr))

            val conn = url.openConnection() as HttpURLConnection

            conn.setRequestMethod("GET")

            //Timeouts, in milliseconds
            conn.connectTimeout = 5000
            conn.readTimeout = 8000
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("Charset", "UTF-8")
            conn.connect();

            if (conn.getResponseCode() == 200) {

                // Retrieve the response body as an InputStream.
                val ins = conn.inputStream
                if (ins != null) {
                    val bis = InputStreamReader(ins)
                    val buffer = BufferedReader(bis)
                    var current_line: String? = ""
                    var body: String = ""
                    while ((buffer.readLine().also { current_line = it }) != null) {
                        body += current_line + "\n"
                    }

                    result = body
                    // close stream
                    bis.close()

                    // Close HTTP/HTTPS connection.
                    conn.disconnect()

                } else {
                    result = null
                }
            } else {
                result = null
            }
        } catch (e: Exception) {
            result = null
            e.printStackTrace()
        }

        return result
    }


    /**
     * Blocking POST of a JSON string: returns the body on HTTP 200 with a "\n" after every line,
     * "" when no input stream is available, and null for any other status or an exception.
     */
    fun httpPost(urlStr: String, jsonObject: String): String? {
        // Starts as "" but every branch assigns it again before it is returned.
        var result: String? = ""
        try {
            val url = URL(serverUrl(urlStr))

            val conn = url.openConnection() as HttpURLConnection

            conn.setRequestMethod("POST")

            // Enable streaming mode with default chunk length
            conn.setChunkedStreamingMode(1024)
            //Timeouts, in milliseconds
            conn.connectTimeout = 10000
            conn.readTimeout = 10000
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("Charset", "UTF-8")

            //add json content on headers
            conn.setRequestProperty("accept", "*/*")
            conn.setRequestProperty("Accept-Charset", "UTF-8")
            conn.setRequestProperty("Content-Type", "application/json")

            conn.setDoOutput(true)
            conn.setDoInput(true)

            // The whole body is written and the writer closed before the status is read;
            // getResponseCode then waits for the reply.
            val os = PrintWriter(conn.getOutputStream())
            os.print(jsonObject)
            os.flush()
            os.close();

            if (conn.getResponseCode() == 200) {
                // Retrieve the response body as an InputStream.
                val ins = conn.inputStream
                if (ins != null) {

                    val bis = InputStreamReader(ins)
                    val buffer = BufferedReader(bis)
                    var body = ""
                    var current_line_temp: String? = ""
                    while ((buffer.readLine().also { current_line_temp = it }) != null) {
                        body += current_line_temp + "\n"
                    }

                    result = body
                    // close stream
                    bis.close()

                    // Close HTTP/HTTPS connection.
                    conn.disconnect()

                } else {
                    result = ""
                }
            } else {
                result = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            result = null
        }

        return result
    }

    /**
     * Starts clz with the given extras. A non-activity context needs FLAG_ACTIVITY_NEW_TASK to
     * start an activity, and the fade transition applies only when the caller is an activity; any
     * exception, such as one for an unregistered activity, is swallowed.
     */
    fun <T : Activity> startActivityWithBundle(
        context: Context,
        clz: Class<T>,
        mBundle: Bundle?
    ) {
        try {
            val intent = Intent(context, clz)
            if (mBundle != null) intent.putExtras(mBundle)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Logs to the analytics logger when one is set; a null bundle means the event has no
     * parameters, and exceptions are swallowed.
     */
    fun trackEvent(event: String, bundle: Bundle?) {
        try {
            analytics?.logEvent(event, bundle)
        } catch (_: Exception) {
        }
    }

    /**
     * Debug log under the "Pictorial" tag.
     */
    fun log(msg: String) {
        Log.d("Pictorial", msg)
    }

}
