/*
 * The privacy settings screen. onViewCreated finds the consent and cookie controls and shows their
 * stored states from the shared preferences. It then attaches ConsentClickListener to the consent
 * toggle and the third-party policy row, PolicyClickListener to the privacy policy row, and
 * PrefCheckListener in mode 0 to save the cookie checkbox. The listeners read consentToggle from
 * this fragment, so that field must be set by onViewCreated before any of them fire.
 */
package app.pictorial;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.braranor.wallpaper.R;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyFragment extends Fragment {
    public static final int PRIVACY_VERSION = 0;
    /**
     * Null until onViewCreated assigns it.
     */
    public CheckBox cookieToggle;
    /**
     * Read by ConsentClickListener and ConsentRevertListener; null until onViewCreated assigns it,
     * and those listeners throw if they find it unset.
     */
    public ImageView consentToggle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.pictorial_fragment_privacy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        PictorialUtils.INSTANCE.trackEvent("ShowPrivacyFragment", null);
        View consent = view.findViewById(R.id.swt_consent);
        Intrinsics.checkNotNullExpressionValue(consent, "view.findViewById(R.id.swt_consent)");
        consentToggle = (ImageView) consent;
        View cookie = view.findViewById(R.id.swt_cookie);
        Intrinsics.checkNotNullExpressionValue(cookie, "view.findViewById(R.id.swt_cookie)");
        cookieToggle = (CheckBox) cookie;
        PictorialUtils utils = PictorialUtils.INSTANCE;
        Context applicationContext = requireActivity().getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "requireActivity().applicationContext");
        // The prefs instance read here is the same object handed to the listeners below.
        SharedPreferences prefs = utils.getPrefs(applicationContext);
        ImageView imageView = consentToggle;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cbRevert");
            throw null;
        }
        // With nothing stored yet, consent shows as given and cookies show as off.
        imageView.setSelected(prefs.getBoolean("AGREE_TERMS", true));
        CheckBox checkBox = cookieToggle;
        if (checkBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swtCookie");
            throw null;
        }
        checkBox.setChecked(prefs.getBoolean("CONFIG_COOKIES", false));
        // A stored third-party policy address takes priority over the built-in default.
        String privateTaboola = String.valueOf(prefs.getString("KEY_SHOW_TABOOLA_PRIVATE", "https://www.taboola.com/policies/privacy-policy#optout"));
        ImageView imageView2 = consentToggle;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cbRevert");
            throw null;
        }
        imageView2.setOnClickListener(new ConsentClickListener(this, prefs));
        view.findViewById(R.id.flt_policy).setOnClickListener(new PolicyClickListener(this));
        view.findViewById(R.id.flt_policyThirdPart).setOnClickListener(new ConsentClickListener(this, privateTaboola));
        CheckBox checkBox2 = cookieToggle;
        if (checkBox2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swtCookie");
            throw null;
        }
        // The listener is attached after setChecked, so showing the stored state does not write it
        // back.
        checkBox2.setOnCheckedChangeListener(new PrefCheckListener(prefs, 0));
    }
}
