/*
 * Click handler for TermsFragment's two rows. Index 0 opens the user-agreement page for the
 * device's language, and any other index opens a third-party terms page. Both go through
 * PictorialUtils.openWebPage with the fragment's activity.
 */
package app.pictorial;

import android.view.View;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class TermsClickListener implements View.OnClickListener {

    public final int index;
    public final TermsFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0: {
                androidx.fragment.app.Fragment owner = this.fragment;
                // requireActivity throws IllegalStateException if the fragment is not attached
                // when the click arrives.
                Intrinsics.checkNotNullParameter(owner, "this$0");
                PictorialUtils.INSTANCE.openWebPage(owner.requireActivity(), Intrinsics.stringPlus("https://legal-pages.example/user-agreement-wallpaper.html?language=", Locale.getDefault().getLanguage()));
                return;
            }
            default: {
                androidx.fragment.app.Fragment owner = this.fragment;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // Unlike case 0, this address has no language parameter.
                PictorialUtils.INSTANCE.openWebPage(owner.requireActivity(), "https://www.taboola.com/policies/terms-of-use");
                return;
            }
        }
    }

    public TermsClickListener(TermsFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }
}
