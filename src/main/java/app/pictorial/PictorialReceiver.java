/*
 * Listens for four broadcast actions and applies them to one PictorialView. UpdateComplete
 * refreshes the view. addListData loads items for the sent dataSign from the local database, drops
 * any whose display id is already in the adapter, and inserts the rest just after the furthest
 * page seen. onBackPressed and exit call PictorialUtils.reset and finish the hosting Activity. It
 * shares furthestPosition and atLastPage with PageChangeListener, which updates them as pages
 * change.
 */
package app.pictorial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braranor.locklib.PictorialView;
import com.braranor.locklib.model.PictorialDB;
import com.braranor.locklib.model.PictorialItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class PictorialReceiver extends BroadcastReceiver {
    public final PictorialView view;

    public PictorialReceiver(PictorialView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PictorialView view = this.view;
        // LocalBroadcastManager hands over the application context; the view's is the activity.
        context = view.getContext();
        // A null intent or action is ignored; this also keeps the string switch below from
        // throwing on null.
        if (intent == null)
            return;

        String action = intent.getAction();
        if (action == null)
            return;

        switch (action) {
            case "com.braranor.broadcast.UpdateComplete":
                view.refreshOnResume();
                break;
            case "com.braranor.broadcast.addListData":
                // String.valueOf turns a missing extra into the text "null", so dataSign is
                // never null. "-1" means no new data was added, and handling stops here.
                view.dataSign = String.valueOf(intent.getStringExtra("dataSign"));

                if (Intrinsics.areEqual(view.dataSign, "-1"))
                    return;

                String dataSign  = view.dataSign;

                Context ctx = view.getContext().getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(ctx, "context.applicationContext");
                String language = Locale.getDefault().getLanguage();
                Intrinsics.checkNotNullExpressionValue(language, "local.language");
                // Fetches the batch for the device's current language and this dataSign.
                List<PictorialItem> newOnes = PictorialDB.Companion.getDB(ctx).getPictorialDao().getNowDownload(language,dataSign);

                //插入当列表播报完后
                List<PictorialItem>  results = new ArrayList<>();
                // An item is skipped only when a card already in the adapter has an equal,
                // non-null disId. An item with a null disId never counts as a match, so it is
                // always added.
                for (PictorialItem item: newOnes) {
                    boolean matched = false;
                    for (CardData o: view.adapter.items) {
                        if (Intrinsics.areEqual(item.getDisId(), o.getDisId())) {
                            if (item.getDisId() != null && o.getDisId() != null) {
                                matched = true;
                                break;
                            }
                        }
                    }

                    if (!matched) {
                        results.add(item);
                    }
                }

                if (results.size() > 0) {
                    PictorialAdapter adapter = view.adapter;
                    // new items go right after the furthest page seen
                    int index = PictorialUtils.furthestPosition + 1;
                    // Example: furthestPosition 2 with 10 items inserts at index 3, right after the
                    // third card. If the list holds fewer than furthestPosition + 1 items, the new ones
                    // go at the end.
                    if (adapter.items.size() >= index) {
                        adapter.items.addAll(index, results);
                    } else {
                        adapter.items.addAll(results);
                    }
                    // A whole-list refresh, because items were inserted in the middle of the list.
                    adapter.notifyDataSetChanged();
                    // After the insert, the furthest page reached is no longer the last one, so
                    // atLastPage is cleared to match.
                    PictorialUtils.atLastPage = false;
                }

                break;
            case "com.braranor.broadcast.onBackPressed":
                // Only an Activity host can be finished; with any other context this action does
                // nothing.
                if (context instanceof Activity) {
                    Intrinsics.checkNotNullParameter("ume -->onBackPressed:"+ System.currentTimeMillis(),"debug");
                    TermsDialog dialog = view.getDialog();
                    if (dialog != null) {
                        // If the Activity is already finishing or destroyed while a dialog is
                        // held, handling stops with no reset or finish. A held dialog that is not
                        // showing is left in place.
                        if (!(((Activity) context).isFinishing() || ((Activity) context).isDestroyed())){
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                                view.setDialog(null);
                            }
                        } else {
                            return;
                        }
                    }

                    // Both closing paths call reset() before finish().
                    PictorialUtils.INSTANCE.reset();
                    ((Activity) context).finish();
                }
                break;
            case "com.braranor.broadcast.exit":
                Intrinsics.checkNotNullParameter("ume -->exit:"+ System.currentTimeMillis(),"debug");
                // Unlike onBackPressed, exit does not touch the dialog.
                if (context instanceof Activity) {
                    PictorialUtils.INSTANCE.reset();
                    ((Activity) context).finish();
                } else {
                    return;
                }
                break;
            default:
                break;
        }
    }
}
