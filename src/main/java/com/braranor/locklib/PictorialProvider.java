/*
 * Serves lock-screen wallpaper data to other apps through a ContentProvider: a config cursor of
 * stored flags, a wallpaper cursor with two consecutive images, an update path that writes
 * preferences, and call() commands that broadcast or launch the app. Each data entry point first
 * asks ActivationChecker whether the app is activated and returns an empty or default result
 * otherwise. The shared rotation state is the preference wallpaperBackPosition, which query
 * advances on each wallpaper request and getCurrentIndex reads back. Images come either from the
 * Coil disk cache of loaded items or from raw resources wallpaper1 to wallpaper10.
 */
package com.braranor.locklib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import activation.ActivationChecker;
import coil.Coil;
import coil.disk.DiskCache;
import app.pictorial.PictorialUtils;
import app.pictorial.UriUtils;

import com.braranor.locklib.model.PictorialDB;
import com.braranor.locklib.model.PictorialItem;

import java.util.List;

public final class PictorialProvider extends ContentProvider {

    /**
     * Authority the three paths are registered under; a URI with another authority or path matches
     * NO_MATCH and falls through each method's branches.
     */
    public final String authority = "com.braranor.wallpaper.content";
    /**
     * Built in onCreate before anything else there, mapping the three paths below to their codes.
     */
    public UriMatcher uriMatcher;
    /**
     * Codes returned by uriMatcher: config selects the settings cursor in query, wallpaper the
     * image cursor, update the preference writer in update.
     */
    public final int configCode = 1;
    public final int wallpaperCode = 2;
    public final int updateCode = 3;

    @Override
    public boolean onCreate() {

        // Any failure while building the matcher or starting the image loader makes onCreate
        // return false instead of throwing.
        try {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(authority, "config", configCode);
            uriMatcher.addURI(authority, "wallpaper", wallpaperCode);
            uriMatcher.addURI(authority, "update", updateCode);

            // The image loader is only initialised when activation is confirmed at provider start.
            if (ActivationChecker.isActivated(getContext())) {
                PictorialUtils.INSTANCE.initImageLoader(getContext().getApplicationContext());
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes the toggle and consent flags carried by values into preferences and returns how many
     * were written: 1 for CONFIG_ACTIVE plus one per optional key. For example values holding
     * active=false and agreeTerms=true store CONFIG_ACTIVE false and AGREE_TERMS true and return
     * 2. A non-update URI, null values, an inactive app or any exception gives 0.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        try {
            int valuesCode = uriMatcher.match(uri);

            if (!ActivationChecker.isActivated(getContext())) {
                return 0;
            }

            if (valuesCode == updateCode) {
                if (values != null) {
                    Boolean isActive;
                    // A missing active key counts as turning the feature on, so a caller that only
                    // sends consent flags still stores CONFIG_ACTIVE true.
                    if (values.containsKey("active")) {
                        isActive = values.getAsBoolean("active");
                    } else {
                        isActive = true;
                    }

                    Bundle bundle = new Bundle();
                    // The event is tracked before anything is stored, so it is recorded even if a
                    // later write fails.
                    bundle.putString("active", String.valueOf(isActive));
                    PictorialUtils utils = PictorialUtils.INSTANCE;
                    utils.trackEvent("UserToggleApp", bundle);

                    utils.getPrefs(getContext()).edit()
                            .putBoolean("CONFIG_ACTIVE", isActive)
                            .apply();

                    // Number of settings written
                    int i = 1;
                    if (values.containsKey("dataCollection")) {
                        Boolean enable = values.getAsBoolean("dataCollection");
                        utils.getPrefs(getContext()).edit()
                                .putBoolean("AGREE_PRIVACY", enable)
                                .apply();
                        i++;
                    }

                    if (values.containsKey("agreeTerms")) {
                        Boolean enable = values.getAsBoolean("agreeTerms");
                        utils.getPrefs(getContext()).edit()
                                .putBoolean("AGREE_TERMS", enable)
                                .apply();
                        i++;
                    }

                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Answers config and wallpaper URIs with a MatrixCursor. The fifth argument, which the
     * framework passes in the sort-order slot, is used as the package name to grant read access to
     * each returned image URI. An inactive app, an unmatched URI or any exception yields null, and
     * every query of an activated app is tracked as a ContentProviderQuery event with the URI.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String callerPkgName) {

        try {

            if (!ActivationChecker.isActivated(getContext())) {
                return null;
            }

            int valuesCode = uriMatcher.match(uri);
            final Bundle params = new Bundle();
            params.putString("uri", String.valueOf(uri));
            PictorialUtils utils = PictorialUtils.INSTANCE;
            utils.trackEvent("ContentProviderQuery", params);

            // Four name/value rows, each defaulting when unset: active, mobile data and cookies to
            // true, first_active_from to an empty string.
            if (valuesCode == configCode) {
                MatrixCursor cursor = new MatrixCursor(
                        new String[]{"name", "value"});
                cursor.addRow(
                        new Object[]{
                                "active",
                                utils.getPrefs(getContext()).getBoolean("CONFIG_ACTIVE", true)
                        });

                cursor.addRow(
                        new Object[]{
                                "mobile_data_enable",
                                utils.getPrefs(getContext()).getBoolean("CONFIG_MOBILE_DATA", true)
                        });

                cursor.addRow(
                        new Object[]{
                                "cookies_enable",
                                utils.getPrefs(getContext()).getBoolean("CONFIG_COOKIES", true)
                        });

                cursor.addRow(
                        new Object[]{
                                "first_active_from",
                                utils.getPrefs(getContext()).getString("CONFIG_ACTIVE_FROM", "")
                        });
                return cursor;
            }

            if (valuesCode == wallpaperCode) {

                if (!ActivationChecker.isActivated(getContext())) {
                    return null;
                }

                MatrixCursor cursor = new MatrixCursor(
                        new String[]{"position", "itemId", "url", "description", "link", "branding"});

                // loadItems supplies the item list and wallpaperBackPosition the index of the next
                // image to show, 0 when never stored.
                List<PictorialItem> list = utils.loadItems(getContext().getApplicationContext());
                int position = utils.getPrefs(getContext()).getInt("wallpaperBackPosition", 0);

                if (!list.isEmpty()) {
                    DiskCache lruCache = Coil.imageLoader(getContext().getApplicationContext()).getDiskCache();
                    // Without a disk cache the cursor is returned with its columns but no rows.
                    if (lruCache == null) {
                        return cursor;
                    }
                    // An empty cache is handled like an empty item list, since no item image could
                    // be served from it.
                    if (lruCache.getSize() == 0L) {
                        // Nothing cached yet: fall back to the bundled wallpapers
                        if (position >= 10) {
                            position = 0;
                        }
                        // Resource names run one above the index. Tracing a stored 9: the first
                        // row is position 9 with wallpaper10, position2 wraps to 0 giving
                        // wallpaper1, and 10 is stored, which the next call resets to 0.
                        int nextPosition = position + 1;
                        Uri uri1 = Uri.parse("android.resource://" + getContext().getPackageName() + "/raw/wallpaper" + nextPosition);
                        cursor.addRow(
                                new Object[]{
                                        position,
                                        "",
                                        uri1.toString(),
                                        "",
                                        "",
                                        ""
                                });
                        // Read access is granted only when a package name was passed; otherwise
                        // the caller gets the URI without a grant.
                        if (!TextUtils.isEmpty(callerPkgName)) {
                            getContext().grantUriPermission(callerPkgName, uri1, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        int position2 = nextPosition >= 10 ? 0 : nextPosition;
                        Uri uri2 = Uri.parse("android.resource://" + getContext().getPackageName() + "/raw/wallpaper" + (position2 + 1));
                        cursor.addRow(
                                new Object[]{
                                        position2,
                                        "",
                                        uri2.toString(),
                                        "",
                                        "",
                                        ""
                                });
                        if (!TextUtils.isEmpty(callerPkgName)) {
                            getContext().grantUriPermission(callerPkgName, uri2, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        // The stored index moves forward by one per call, so successive queries
                        // step through the resources while the second row is the one after.
                        utils.getPrefs(getContext()).edit()
                                .putInt("wallpaperBackPosition", nextPosition).apply();
                        return cursor;
                    }

                    PictorialItem item;
                    // A stored index at or beyond the list size restarts at item 0.
                    if (list.size() > position) {
                        item = list.get(position);
                    } else {
                        position = 0;
                        item = list.get(0);
                    }

                    int position1 = position + 1;
                    // The advanced index is saved before the cache lookups, so the rotation moves
                    // on even when this item's image is not cached and no row is added for it.
                    utils.getPrefs(getContext()).edit()
                            .putInt("wallpaperBackPosition", position1).apply();

                    // Cache entries are keyed by the item's image URL; the snapshot's file is
                    // turned into a URI by UriUtils.getUriForFile for the caller to open.
                    DiskCache.Snapshot snapshot = lruCache.get(item.getImageUrl());
                    if (snapshot != null) {
                        Uri fileUri = UriUtils.getUriForFile(
                                getContext().getApplicationContext(),
                                snapshot.getData().toFile());
                        if (fileUri != null) {
                            cursor.addRow(
                                    new Object[]{
                                            position,
                                            item.getItemId(),
                                            fileUri.toString(),
                                            item.getSnippets(),
                                            item.getNewsUrl(),
                                            item.getBranding()
                                    });
                            if (!TextUtils.isEmpty(callerPkgName)) {
                                getContext().grantUriPermission(callerPkgName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                        }
                    }

                    PictorialItem item1;
                    // The second row is the item after the current one, wrapping to item 0. With
                    // three items and a stored 2: the first row is item 2, 3 is stored, and the
                    // second row is item 0 with position 0; the next call finds 3 out of range and
                    // restarts at 0.
                    if (list.size() > position1) {
                        item1 = list.get(position1);
                    } else {
                        item1 = list.get(0);
                        position1 = 0;
                    }

                    DiskCache.Snapshot snapshot1 = lruCache.get(item1.getImageUrl());
                    // If the second image is not cached the cursor holds just the first row, or
                    // none if that one was missing too.
                    if (snapshot1 == null) {
                        return cursor;
                    }
                    Uri uri1 = UriUtils.getUriForFile(
                            getContext().getApplicationContext(),
                            snapshot1.getData().toFile());
                    if (uri1 != null) {
                        cursor.addRow(
                                new Object[]{
                                        position1,
                                        item1.getItemId(),
                                        uri1.toString(),
                                        item1.getSnippets(),
                                        item1.getNewsUrl(),
                                        item1.getBranding()
                                });
                        if (!TextUtils.isEmpty(callerPkgName)) {
                            getContext().grantUriPermission(callerPkgName, uri1, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            return cursor;
                        }
                    }
                    return cursor;
                }
                // No items loaded: use the bundled wallpapers
                if (position >= 10) {
                    position = 0;
                }
                // Same resource rotation as the empty-cache branch above, reached when loadItems
                // returns an empty list.
                int nextPosition = position + 1;
                Uri uri1 = Uri.parse("android.resource://" + getContext().getPackageName() + "/raw/wallpaper" + nextPosition);
                cursor.addRow(
                        new Object[]{
                                position,
                                "",
                                uri1.toString(),
                                "",
                                "",
                                ""
                        });
                if (!TextUtils.isEmpty(callerPkgName)) {
                    getContext().grantUriPermission(callerPkgName, uri1, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                int position2 = nextPosition >= 10 ? 0 : nextPosition;
                Uri uri2 = Uri.parse("android.resource://" + getContext().getPackageName() + "/raw/wallpaper" + (position2 + 1));
                cursor.addRow(
                        new Object[]{
                                position2,
                                "",
                                uri2.toString(),
                                "",
                                "",
                                ""
                        });
                if (!TextUtils.isEmpty(callerPkgName)) {
                    getContext().grantUriPermission(callerPkgName, uri2, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                utils.getPrefs(getContext()).edit()
                        .putInt("wallpaperBackPosition", nextPosition).apply();
                return cursor;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached for URIs that match neither config nor wallpaper, such as update, and after a
        // caught exception.
        return null;
    }

    /**
     * Maps each known path to a bare label rather than a MIME string; any other URI throws
     * IllegalArgumentException.
     */
    @Override
    public String getType(Uri uri) {
        int match = uriMatcher.match(uri);
        if (match == configCode) {
            return "config";
        } else if (match == wallpaperCode) {
            return "wallpaper";
        } else if (match == updateCode) {
            return "update";
        }
        throw new IllegalArgumentException("Unknown URI");
    }

    /**
     * Inserting and deleting are not supported; only update writes data.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * Dispatches named commands from other apps. When the app is not activated every method, known
     * or not, goes straight to the default ContentProvider.call; otherwise each known method runs
     * its action and, except getCurrentIndex, returns the superclass result.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {

        if (!ActivationChecker.isActivated(getContext())) {
            return super.call(method, arg, extras);
        }

        PictorialUtils utils = PictorialUtils.INSTANCE;

        switch (method) {
            case "removeWindow": {
                // Two local broadcasts: the settings exit action makes PictorialSettingsActivity
                // finish itself, and the general exit action reaches whichever receivers in this
                // process registered for it.
                LocalBroadcastManager.getInstance(getContext().getApplicationContext())
                        .sendBroadcast(new Intent("com.braranor.broadcast.setting.exit"));
                LocalBroadcastManager.getInstance(getContext().getApplicationContext())
                        .sendBroadcast(new Intent("com.braranor.broadcast.exit"));
                break;
            }
            case "showWindowDefault": {
                if (extras != null) {
                    // Both extras default when absent, index to 0 and the update flag to false; a
                    // null extras bundle skips the launch entirely.
                    int index = extras.getInt("wallpaperIndex", 0);
                    boolean isUpdateData = extras.getBoolean("isUpdateData", false);

                    try {

                        if (!ActivationChecker.isActivated(getContext())) {
                            return super.call(method, arg, extras);
                        }

                        // If the named package has no launch intent the lookup returns null and
                        // the resulting exception is swallowed like any other failure here.
                        Intent intent =
                                getContext().getPackageManager().getLaunchIntentForPackage("com.braranor.wallpaper");

                        intent.putExtra("launchFrom", "lockscreen");
                        intent.putExtra("wallpaperIndex", index);
                        intent.putExtra("isUpdateData", isUpdateData);
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                    }

                }
                break;
            }
            case "showLockScreen": {
                if (extras != null) {
                    int index = extras.getInt("position", 0);
                    // Without an itemId nothing is looked up or logged.
                    String itemId = extras.getString("itemId", "");
                    if (!TextUtils.isEmpty(itemId)) {
                        try {
                            if (!ActivationChecker.isActivated(getContext())) {
                                return super.call(method, arg, extras);
                            }

                            // The item is read from the database by id; its showCallback, when
                            // present, is logged with the position the caller reported.
                            PictorialItem item = PictorialDB.Companion.getDB(getContext()).getPictorialDao()
                                    .queryCacheData(itemId);
                            if (item != null) {
                                String showCallback = item.getShowCallback();
                                if (showCallback != null) {
                                    utils.logEvent(showCallback, index);
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
                }
                break;
            }
            case "onBackPressed": {
                // Forwards the back press as a local broadcast; nothing is returned beyond the
                // superclass result.
                LocalBroadcastManager.getInstance(getContext().getApplicationContext())
                        .sendBroadcast(new Intent("com.braranor.broadcast.onBackPressed"));
                break;
            }
            case "getCurrentIndex": {

                if (!ActivationChecker.isActivated(getContext())) {
                    Bundle args = new Bundle();
                    args.putInt("index", 0);
                    return args;
                }

                Bundle args = new Bundle();
                // Returns the index query last stored, one past the first row's position of the
                // most recent wallpaper cursor.
                args.putInt("index", utils.getPrefs(getContext()).getInt("wallpaperBackPosition", 0));
                return args;
            }
            default:
                break;
        }

        return super.call(method, arg, extras);
    }
}
