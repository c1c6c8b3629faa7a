/*
 * Fragment with two terms rows. onCreateView inflates the layout, and onViewCreated logs a show
 * event and gives each row a TermsClickListener: index 0 for the user agreement, 1 for third-party
 * terms.
 */
package app.pictorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.wallpaper.R;

import kotlin.jvm.internal.Intrinsics;

public final class TermsFragment extends androidx.fragment.app.Fragment {

    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        PictorialUtils.INSTANCE.trackEvent("ShowTermsFragment", null);
        View termsView = view.findViewById(R.id.flt_terms);
        // These lookups are not null-checked, so a layout without flt_terms or flt_termsThirdPart
        // throws NullPointerException here.
        termsView.setOnClickListener(new TermsClickListener(this, 0));
        View thirdPartyView = view.findViewById(R.id.flt_termsThirdPart);
        thirdPartyView.setOnClickListener((new TermsClickListener(this, 1)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.pictorial_fragment_terms, group, false);
    }
}
