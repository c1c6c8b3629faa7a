/*
 * Shows one web page above the lock screen. onCreate reads the address from the launching intent,
 * sets up the WebView through initWebView, registers it with the ads SDK and then loads it.
 * initWebView attaches two clients. The WebViewClient keeps whitelisted addresses inside the view
 * and launches every other address as an external intent. The WebChromeClient drives the progress
 * bar and the fullscreen view. Both clients read the activity's progressBar, customView and
 * fullScreenHelper fields when their callbacks fire. Back navigation steps through page history
 * before returning to PictorialNavigator, and onStop finishes the activity and ends the process.
 */
package com.braranor.locklib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import ads.AdsLog;
import ads.QueryInfoGenerator;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.AdsManager;
import com.google.android.gms.internal.ads.QueryInfoGeneratorProvider;
import com.braranor.wallpaper.R;

import java.util.Iterator;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import app.pictorial.ActivityState;
import app.pictorial.PictorialUtils;
import pictorial.UrlWhitelist;

public final class PictorialWebActivity extends AppCompatActivity {
    /**
     * Set to the activity itself in onCreate. initWebView and the URL handler assert it is
     * non-null, so using them before onCreate throws.
     */
    public Context mContext;

    /**
     * The address to open, taken from the intent's text extra. An absent extra leaves it empty
     * rather than null, so loadUrl always receives a string.
     */
    public String url = "";

    /**
     * Assigned in onCreate from the layout. Every access path throws an uninitialized-property
     * exception if it is still null.
     */
    public WebView webView;
    /**
     * Non-null only while a fullscreen view from the page is on screen. onShowCustomView uses it
     * to refuse a second view, and onHideCustomView clears it.
     */
    public View customView;
    /**
     * Holds the orientation and system UI flags saved when fullscreen starts, so onHideCustomView
     * can put them back.
     */
    public ActivityState fullScreenHelper;
    /**
     * Shown, advanced and hidden by both web clients. Each access throws if onCreate has not
     * assigned it yet.
     */
    public ProgressBar progressBar;

    /**
     * Steps back through the WebView's history first. Only when there is no earlier page does it
     * set PictorialUtils.webOpened and hand control to PictorialNavigator.onWebBack. Super is
     * never called, so the default back handling does not run here.
     */
    @Override
    public void onBackPressed() {
        WebView webView = this.webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        } else if (webView.canGoBack()) {
            WebView webView2 = this.webView;
            if (webView2 != null) {
                webView2.goBack();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }
        } else {
            PictorialUtils.webOpened = true;
            PictorialNavigator.onWebBack();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // setShowWhenLocked exists from API 27 (O_MR1), and older releases get the same effect
        // from the window flag. On both paths the page appears above the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        // The layout must supply views with the ids webView and progressBar. A missing one fails
        // the not-null checks below.
        setContentView(R.layout.activity_pictorial_web);
        this.mContext = this;
        PictorialUtils.INSTANCE.trackEvent("WebDetailsActivity", null);
        // Created before initWebView so the fullscreen callbacks find it when the page first asks
        // for a custom view.
        this.fullScreenHelper = new ActivityState(this);
        View findViewById = findViewById(R.id.webView);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.webView)");
        this.webView = (WebView) findViewById;
        View findViewById2 = findViewById(R.id.progressBar);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.progressBar)");
        this.progressBar = (ProgressBar) findViewById2;
        // Reads the standard Intent.EXTRA_TEXT key. For example, a launch without that extra ends
        // up loading an empty address.
        String stringExtra = getIntent().getStringExtra("android.intent.extra.TEXT");
        if (stringExtra == null) {
            stringExtra = "";
        }
        this.url = stringExtra;
        // Settings and clients are applied before loadUrl, so the very first page load already
        // uses them. initWebView also needs mContext, which is set above.
        initWebView();
        WebView webView = this.webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        // Register the WebView with the ads SDK.
        AdsManager adsManager = AdsManager.getInstance();
        Objects.requireNonNull(adsManager);
        // The precondition throws when called off the main thread, and the registration then runs
        // while holding the manager's lock.
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        synchronized (adsManager.lock) {
            QueryInfoGenerator generator = QueryInfoGeneratorProvider.get(webView.getContext());
            // A missing generator is only logged, and the page still loads below.
            if (generator == null) {
                AdsLog.logError("Internal error, query info generator is null.");
            } else {
                // A RemoteException from the registration is logged and swallowed, so loading
                // continues either way.
                try {
                    generator.registerWebView(ObjectWrapper.wrap(webView));
                } catch (RemoteException e) {
                    AdsLog.logException("", e);
                }
            }
        }
        // Loading comes last, after the settings, the clients and the ads registration are all in
        // place.
        WebView webView2 = this.webView;
        if (webView2 != null) {
            webView2.loadUrl(this.url);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
    }

    /**
     * Applies the WebView settings, saves the default user agent, then attaches both clients.
     * Every branch that finds webView null throws, so this must follow the findViewById assignment
     * in onCreate.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        WebView webView = this.webView;
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            Intrinsics.checkNotNullExpressionValue(settings, "webView.settings");
            // Turns on JavaScript, script-opened windows, DOM storage, zoom without on-screen
            // controls and wide viewport, while turning off file access from pages.
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setAllowFileAccess(false);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAppCacheEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDomStorageEnabled(true);
            settings.supportMultipleWindows();
            settings.setAllowContentAccess(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(true);
            settings.setDisplayZoomControls(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            settings.setSaveFormData(true);
            // The WebView's default agent string is read here so it can be saved under KEY_APP_UA
            // in the app's preferences.
            String userAgentString = settings.getUserAgentString();
            Intrinsics.checkNotNullExpressionValue(userAgentString, "user");
            // Any failure while saving is printed and ignored, so the settings after this block
            // are still applied.
            try {
                PictorialUtils utils = PictorialUtils.INSTANCE;
                Context context = this.mContext;
                Intrinsics.checkNotNull(context);
                Context applicationContext = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "mContext!!.applicationContext");
                utils.getPrefs(applicationContext).edit().putString("KEY_APP_UA", userAgentString).apply();
                Intrinsics.checkNotNullParameter(Intrinsics.stringPlus("ua..", userAgentString), "debug");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Writes back the same string that was read, so the WebView's agent stays unchanged.
            settings.setUserAgentString(userAgentString);
            settings.setGeolocationEnabled(true);
            settings.setLoadsImagesAutomatically(true);
            // Pages loaded over HTTPS are not allowed to load HTTP subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            WebView webView2 = this.webView;
            if (webView2 != null) {
                webView2.setWebViewClient(new WebViewClient() {

                    // Every page start shows the bar at 10, the same floor that onProgressChanged
                    // uses.
                    @Override // android.webkit.WebViewClient
                    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                        ProgressBar progressBar = PictorialWebActivity.this.progressBar;
                        if (progressBar != null) {
                            progressBar.setProgress(10);
                            ProgressBar progressBar2 = PictorialWebActivity.this.progressBar;
                            if (progressBar2 != null) {
                                progressBar2.setVisibility(View.VISIBLE);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                            throw null;
                        }
                    }

                    // Any reported loading error hides the bar and resets it to 10 for the next
                    // start.
                    @Override // android.webkit.WebViewClient
                    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                        ProgressBar progressBar = PictorialWebActivity.this.progressBar;
                        if (progressBar != null) {
                            progressBar.setProgress(10);
                            ProgressBar progressBar2 = PictorialWebActivity.this.progressBar;
                            if (progressBar2 != null) {
                                progressBar2.setVisibility(View.GONE);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                            throw null;
                        }
                    }

                    // Returning false lets the WebView load the address itself. Returning true
                    // means the app has handled it, and the WebView stays on the current page.
                    @Override // android.webkit.WebViewClient
                    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                        boolean inWhiteList;
                        // A null request is left for the WebView to load.
                        if (webResourceRequest == null) {
                            return false;
                        }
                        PictorialWebActivity activity = PictorialWebActivity.this;
                        String url = webResourceRequest.getUrl().toString();
                        // Whitelisted URLs load in the WebView; all others are handed to other apps.
                        inWhiteList = false;
                        // An empty address never matches. Otherwise the scan stops at the first
                        // prefix in UrlWhitelist.prefixes that the address starts with.
                        if (!TextUtils.isEmpty(url)) {
                            Iterator<String> iterator = UrlWhitelist.prefixes.iterator();
                            while (iterator.hasNext()) {
                                if (url.startsWith(iterator.next())) {
                                    inWhiteList = true;
                                    break;
                                }
                            }
                        }
                        if (inWhiteList) {
                            return false;
                        }
                        // Every address that is not whitelisted is turned into an intent, and the
                        // method returns true whether or not anything is launched.
                        Context context = activity.mContext;
                        Intrinsics.checkNotNull(context);
                        String intentUri = Intrinsics.stringPlus(webResourceRequest.getUrl().toString(), "");
                        try {
                            // With URI_INTENT_SCHEME, an intent: address is decoded into the
                            // intent it describes, while an ordinary address becomes a VIEW intent
                            // for that URI.
                            Intent parseUri = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
                            // Adding BROWSABLE and clearing the component and selector means only
                            // activities whose intent filters accept browser launches can receive
                            // it. A component named inside the address is therefore ignored.
                            parseUri.addCategory(Intent.CATEGORY_BROWSABLE);
                            parseUri.setComponent(null);
                            parseUri.setSelector(null);
                            PackageManager packageManager = context.getPackageManager();
                            // MATCH_DEFAULT_ONLY limits the match to activities that also accept
                            // the default category.
                            ResolveInfo resolveActivity = packageManager.resolveActivity(parseUri, PackageManager.MATCH_DEFAULT_ONLY);
                            if (resolveActivity != null) {
                                // This package lookup throws for a package that is not found. The
                                // outer catch then prints the error, and nothing is started.
                                int flags = packageManager.getPackageInfo(resolveActivity.activityInfo.packageName, PackageManager.GET_ACTIVITIES).applicationInfo.flags;
                                try {
                                    context.startActivity(parseUri);
                                } catch (ActivityNotFoundException ignored) {
                                }
                            } else {
                                String packageName = parseUri.getPackage();
                                if (!TextUtils.isEmpty(packageName)) {
                                    Intrinsics.checkNotNull(packageName);
                                    try {
                                        // The store intent gets NEW_TASK, so it opens in a task of
                                        // its own.
                                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(Intrinsics.stringPlus("market://details?id=", packageName)));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors, such as a malformed intent: address, and lookup
                            // failures end up here and are only printed.
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                WebView webView3 = this.webView;
                if (webView3 != null) {
                    webView3.setWebChromeClient(new WebChromeClient() {

                        // Maps the 0 to 100 progress onto the bar. Values below 10 show the bar
                        // pinned at 10, values above 90 hide it at 100, and values in between are
                        // set as they are. For example, 5 gives 10, 50 gives 50, and 95 hides the
                        // bar at 100.
                        @Override // android.webkit.WebChromeClient
                        public void onProgressChanged(WebView webView, int i) {
                            ProgressBar progressBar = PictorialWebActivity.this.progressBar;
                            if (progressBar == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                                throw null;
                            } else if (i < 10) {
                                progressBar.setVisibility(View.VISIBLE);
                                ProgressBar progressBar2 = PictorialWebActivity.this.progressBar;
                                if (progressBar2 != null) {
                                    progressBar2.setProgress(10);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                                    throw null;
                                }
                            } else {
                                // Values from 10 to 90 leave visibility as it was, so a bar hidden
                                // by an error stays hidden until the next page start or low value.
                                if (i > 90) {
                                    ProgressBar progressBar3 = PictorialWebActivity.this.progressBar;
                                    if (progressBar3 != null) {
                                        progressBar3.setVisibility(View.GONE);
                                        progressBar = PictorialWebActivity.this.progressBar;
                                        if (progressBar != null) {
                                            i = 100;
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                                        throw null;
                                    }
                                }
                                // Sets the raw value for 10 to 90, or 100 once the value has
                                // passed 90.
                                progressBar.setProgress(i);
                            }
                        }

                        // Called when page content asks to go fullscreen. Only one custom view is
                        // shown at a time.
                        @Override // android.webkit.WebChromeClient
                        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                            Intrinsics.checkNotNullParameter(view, "view");
                            // A second request while one view is already showing is refused by
                            // reporting the new view as hidden to its callback.
                            if (PictorialWebActivity.this.customView != null) {
                                if (customViewCallback != null) {
                                    customViewCallback.onCustomViewHidden();
                                    return;
                                }
                                return;
                            }
                            // The view is laid over the activity's content frame on a black
                            // background and brought to the front.
                            PictorialWebActivity.this.customView = view;
                            view.setBackgroundColor(Color.BLACK);
                            ((FrameLayout) PictorialWebActivity.this.findViewById(android.R.id.content)).addView(PictorialWebActivity.this.customView);
                            View view2 = PictorialWebActivity.this.customView;
                            if (view2 != null) {
                                view2.bringToFront();
                            }
                            // ActivityState keeps the activity in buffer, the previous requested
                            // orientation in capacity and the previous system UI flags in offset.
                            // onHideCustomView reads all three back.
                            ActivityState activityState = PictorialWebActivity.this.fullScreenHelper;
                            if (activityState != null) {
                                // Saves the current orientation before letting the sensor rotate
                                // the screen.
                                activityState.capacity = ((Activity) activityState.buffer).getRequestedOrientation();
                                ((Activity) activityState.buffer).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                View decorView = ((Activity) activityState.buffer).getWindow().getDecorView();
                                Intrinsics.checkNotNullExpressionValue(decorView, "activity.window.decorView");
                                // The previous flags are saved before the fixed value 4614
                                // replaces them.
                                activityState.offset = decorView.getSystemUiVisibility();
                                decorView.setSystemUiVisibility(4614);
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("fullScreenHelper");
                            throw null;
                        }

                        // Undoes onShowCustomView: it removes the view, clears customView, and
                        // restores the saved flags and orientation. It does nothing when no custom
                        // view is showing.
                        @Override // android.webkit.WebChromeClient
                        public void onHideCustomView() {
                            View view = PictorialWebActivity.this.customView;
                            if (view != null) {
                                view.setVisibility(View.GONE);
                                ((FrameLayout) PictorialWebActivity.this.findViewById(android.R.id.content)).removeView(PictorialWebActivity.this.customView);
                                // Clearing the field lets the next fullscreen request through.
                                PictorialWebActivity.this.customView = null;
                                ActivityState activityState = PictorialWebActivity.this.fullScreenHelper;
                                if (activityState != null) {
                                    ((Activity) activityState.buffer).getWindow().getDecorView().setSystemUiVisibility(activityState.offset);
                                    ((Activity) activityState.buffer).setRequestedOrientation(activityState.capacity);
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("fullScreenHelper");
                                throw null;
                            }
                        }
                    });
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
    }

    /**
     * Leaving the screen always ends the page. finish runs first, and then the process is killed,
     * so any later launch starts over in onCreate with a new WebView.
     */
    @Override // android.app.Activity
    public void onStop() {
        super.onStop();
        finish();
        // The page runs in its own process, which is ended when the activity leaves the screen.
        Process.killProcess(Process.myPid());
    }
}
