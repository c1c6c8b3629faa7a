/*
 * Launches the app once under Robolectric with native graphics on a 360x740dp xhdpi screen, waits
 * for its first content, prints the pager's cards and writes PNGs of the activity and of each
 * dialog still showing to target/start. The launch source, wallpaper index and terms value come
 * from the launchFrom, wallpaperIndex and agreeTerms system properties, which default to
 * lockscreen, 0 and 1.
 */
package com.braranor.wallpaper;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.pictorial.CardData;
import app.pictorial.PictorialUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: launches the app the way Android does and shows what its screen shows.
 * Run as the README says: mvn -q test -Dtest=StartApp [-DlaunchFrom=.. -DwallpaperIndex=.. -DagreeTerms=..]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        serve(60);
        PictorialActivity activity = start(launchIntent(System.getProperty("launchFrom", "lockscreen"),
                Integer.getInteger("wallpaperIndex", 0), Integer.getInteger("agreeTerms", 1))).get();
        // The 20-second bound lets a refresh that never arrives still end in a printout and
        // snapshots. The loop is skipped while the AGREE_TERMS preference is false. A first card
        // with a null URL counts as not yet loaded, since such cards are printed below as bundled
        // wallpapers.
        long end = System.currentTimeMillis() + 20000;
        // the first refresh has landed once the pager shows stored items
        while (System.currentTimeMillis() < end && PictorialUtils.INSTANCE.getPrefs(app).getBoolean("AGREE_TERMS", false)
                && (PictorialUtils.INSTANCE.loadItems(app).isEmpty() || activity.pictorialView.adapter.items.isEmpty()
                || activity.pictorialView.adapter.items.get(0).getUrl() == null)) {
            idle();
            Thread.sleep(50);
        }
        // A last half-second pause and idle() let work queued after the loop ends run before the
        // pager is read.
        Thread.sleep(500);
        idle();
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        System.out.println("Pager: " + pager.getAdapter().getItemCount() + " cards, showing card " + pager.getCurrentItem());
        int i = 0;
        for (Object o : activity.pictorialView.adapter.items) {
            CardData card = (CardData) o;
            // Cards without a URL print their pic value only; the rest print snippet, branding
            // text, URL and pic, separated by bars.
            System.out.println("  " + i++ + ": " + (card.getUrl() == null ? "bundled wallpaper" + card.getPic()
                    : card.getSnippet() + " | " + card.getBrandingText() + " | " + card.getUrl() + " | " + card.getPic()));
        }
        File dir = new File("target/start");
        dir.mkdirs();
        snap(activity.getWindow().getDecorView(), new File(dir, "activity.png"));
        int n = 0;
        // Dialogs are numbered sheet1.png, sheet2.png and so on, in the order ShadowDialog returns
        // them. Each is named by its class and, when it has a tvTitle view, by that view's text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            TextView title = d.findViewById(R.id.tvTitle);
            System.out.println("Sheet up: " + d.getClass().getSimpleName() + (title == null ? "" : " \"" + title.getText() + "\""));
            snap(d.getWindow().getDecorView(), new File(dir, "sheet" + ++n + ".png"));
        }
    }

    private static void snap(View view, File file) throws Exception {
        // A view that has never been laid out has zero width, and Bitmap.createBitmap rejects a
        // zero size. Such a view is measured at exactly 1080 px wide and at most 2220 px high,
        // then laid out at its measured size; a view already laid out is drawn as it is.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2220, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }
}
