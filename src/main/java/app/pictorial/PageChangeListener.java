/*
 * Runs on each page change of the pictorial pager and ties paging to shared state in
 * PictorialUtils. It passes a card's show callback tag to logEvent when the tag differs from the
 * last one sent, and it advances furthestPosition. At certain positions it asks PictorialUtils to
 * start a real-time refresh, and it keeps atLastPage in step. It shows the terms dialog once, on
 * the first card without a link that is reached past position 5.
 */
package app.pictorial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.viewpager2.widget.ViewPager2;

import com.braranor.locklib.PictorialView;

import kotlin.jvm.internal.Intrinsics;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final PictorialView view;
    public final Context context;

    public PageChangeListener(PictorialView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onPageSelected(int position) {
        PictorialUtils pu = PictorialUtils.INSTANCE;

        StringBuilder buf = new StringBuilder();
        buf.append("....onPageSelected...");
        buf.append(position);
        Intrinsics.checkNotNullParameter(buf.toString(),"debug");

        // The position comes from the pager, so it indexes the adapter's current items list
        // directly.
        CardData current = view.adapter.items.get(position);
        String tag = current.getShowCallback();
        // pendingTag holds the last tag sent, so the same tag is not resent on the next change.
        // Cards without a URL never send one.
        if (tag != null && !Intrinsics.areEqual(PictorialUtils.pendingTag,tag) && current.getUrl() != null) {
            String tag1 = current.getShowCallback();
            if (tag1 != null) {
                pu.logEvent(tag1, position);
                PictorialUtils.pendingTag  =tag1;
            }
        }

        // furthestPosition holds the furthest position reached; going back to an earlier page never
        // lowers it.
        int furthest = PictorialUtils.furthestPosition;
        // Example with 10 items and a furthest position of 5: selecting position 6 sets furthest
        // to 6. Because 6 % 3 == 0, a refresh starts unless one is running. Later, reaching
        // position 9 (the last) starts one for the same reason.
        if (position > furthest) {
            PictorialUtils.furthestPosition = position;

            //每显示3次	或 最后一张,去取RealTime数据
            if ((!PictorialUtils.refreshing &&((position % 3) == 0)) || (PictorialUtils.furthestPosition == view.adapter.getItemCount()-1  && !PictorialUtils.refreshing)) {
                Context context = this.context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(context, "context.applicationContext");
                pu.runNowShotWorker(context);
                pu.trackEvent("Real_Time_Call", null);
            }
        } else if ((furthest == view.adapter.getItemCount()-1  && !PictorialUtils.refreshing)) {
            Context context = this.context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(context, "context.applicationContext");
            pu.runNowShotWorker(context);
            pu.trackEvent("Real_Time_Call", null);
        }

        //判断是否是最后一条，如果是则触发更新
        PictorialUtils.atLastPage = (PictorialUtils.furthestPosition == view.adapter.getItemCount()-1);

        Context ctx = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(ctx, "context.applicationContext");
        SharedPreferences sp = pu.getPrefs(ctx);
        // The flag is stored before the dialog opens, so this fires at most once. Example: a card
        // with no link shows it at position 6 but not at 5. The cast requires the context given to
        // the constructor to be an Activity.
        if (current.getUrl() == null && !sp.getBoolean("KEY_START_WIFI", false) && position > 5) {
            sp.edit().putBoolean("KEY_START_WIFI", true).apply();
            new TermsDialog((Activity) context, 2).show();
        }
    }
}
