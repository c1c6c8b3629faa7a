/*
 * Clickable span for the privacy-policy link in TermsDialog's description; a tap opens the privacy
 * page for the device's language.
 */
package app.pictorial;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyLinkSpan extends ClickableSpan {

    public final TermsDialog owner;

    public PrivacyLinkSpan(TermsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View widget) {
        Intrinsics.checkNotNullParameter(widget, "widget");

        try {
            // Adds the default locale's language code as a query value; any exception from
            // startActivity is swallowed, so a failed launch leaves the tap with no effect.
            owner.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(Intrinsics.stringPlus("https://legal-pages.example/privacy-wallpaper.html?language=", Locale.getDefault().getLanguage()))));
        } catch (Exception ignored) {
        }

    }
}
