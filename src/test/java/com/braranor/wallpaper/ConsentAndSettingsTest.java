/*
 * Drives the consent sheets and the settings screens under Robolectric against a feed server
 * holding no articles. A first launch shows the terms sheet, whose OK leads on to the cookies
 * sheet, while the settings activity is opened with TYPE 0, 1 or 2 for its general, privacy and
 * terms screens. Each test checks both what the dialogs and switches show and the preference keys
 * they write, read from the same SharedPreferences the app uses. Clicks are followed by draining
 * the main looper so that work they post has run before the asserts.
 */
package com.braranor.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.AnalyticsManager;
import app.pictorial.PictorialUtils;
import app.pictorial.TermsDialog;
import app.pictorial.WithdrawDialog;
import com.braranor.locklib.PictorialSettingsActivity;
import com.braranor.locklib.PictorialWebActivity;

import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConsentAndSettingsTest extends AppTest {
    /**
     * Fetched after the base class has cleared the cached prefs, so it is the instance the screens
     * of this test write to.
     */
    SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        // An empty store is enough, since the server is needed only for the calls a consent sets
        // off, such as the single /v3/wallpaper request after OK.
        serve(0);
        prefs = PictorialUtils.INSTANCE.getPrefs(app);
    }

    /**
     * agreeTerms 0 in the intent means the terms are not yet agreed, so the activity opens with
     * the terms sheet; with 1 it goes straight to the cookies sheet.
     */
    PictorialActivity firstLaunch() throws Exception {
        return start(launchIntent("lockscreen", 0, 0)).get();
    }

    /**
     * setup() runs the activity through create, start and resume before the looper is drained, so
     * the views are filled when this returns.
     */
    PictorialSettingsActivity settings(int type) {
        PictorialSettingsActivity a = Robolectric.buildActivity(PictorialSettingsActivity.class,
                new Intent(app, PictorialSettingsActivity.class).putExtra("TYPE", type)).setup().get();
        idle();
        return a;
    }

    static void click(android.app.Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so consecutive calls read
     * consecutive pages; settings links go through the in-app web activity with the URL in
     * EXTRA_TEXT, unlike the sheet's links which carry it as the intent data.
     */
    static String openedPage(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PictorialWebActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void termsSheetLinksAndOkGoOnToTheCookiesSheet() throws Exception {
        PictorialActivity a = firstLaunch();
        TermsDialog terms = a.pictorialView.getDialog();
        assertTrue(terms.isShowing());
        Spanned desc = (Spanned) ((TextView) terms.findViewById(R.id.tvDesc)).getText();
        ClickableSpan[] links = desc.getSpans(0, desc.length(), ClickableSpan.class);
        // The description holds exactly two links: the first opens the terms page and the second
        // the privacy page.
        assertEquals(2, links.length);
        links[0].onClick(terms.findViewById(R.id.tvDesc));
        // The page language is the default locale's language code appended as the language query
        // parameter.
        assertEquals("https://legal-pages.example/terms-wallpaper.html?language=" + Locale.getDefault().getLanguage(),
                shadowOf(a).getNextStartedActivity().getDataString());
        links[1].onClick(terms.findViewById(R.id.tvDesc));
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("https://legal-pages.example/privacy-wallpaper.html"));
        click(terms, R.id.btnOK);
        assertFalse(terms.isShowing());
        assertNull(a.pictorialView.getDialog());
        // OK writes both agreements and turns ads on in the analytics manager before anything else
        // is shown.
        assertTrue(prefs.getBoolean("AGREE_TERMS", false));
        assertTrue(prefs.getBoolean("AGREE_PRIVACY", false));
        assertEquals(Boolean.TRUE, AnalyticsManager.instance.adsEnabled);
        // The cookies sheet is checked only after the refresh that agreeing starts has reached the
        // server once.
        await(() -> server.hits("/v3/wallpaper") == 1);
        assertTrue(a.pictorialView.getDialogCookies().isShowing());
    }

    @Test
    public void termsSheetOkWithoutTheCookiesSheet() throws Exception {
        // With the cookies sheet switched off in the prefs, OK leaves no cookies dialog behind.
        prefs.edit().putBoolean("CONFIG_SHOW_COOKIES_DIALOG", false).apply();
        PictorialActivity a = firstLaunch();
        click(a.pictorialView.getDialog(), R.id.btnOK);
        assertNull(a.pictorialView.getDialogCookies());
    }

    @Test
    public void termsSheetCloseAndCancelFinishTheActivity() throws Exception {
        PictorialActivity a = firstLaunch();
        click(a.pictorialView.getDialog(), R.id.closeImg);
        assertTrue(a.isFinishing());
        // The default of true makes this pass only if false was actually stored, not merely
        // absent.
        assertFalse(prefs.getBoolean("AGREE_TERMS", true));
        // Marks the first-time sheet as already seen so the second launch shows the other form of
        // the terms sheet, whose Cancel also finishes the activity.
        prefs.edit().putBoolean("AGREE_TERMS_FIRST", false).apply();
        PictorialActivity b = firstLaunch();
        click(b.pictorialView.getDialog(), R.id.btnCancel);
        assertTrue(b.isFinishing());
        // Cancel hides the sheet but keeps it referenced, whereas OK clears the reference.
        assertFalse(b.pictorialView.getDialog().isShowing());
    }

    @Test
    public void cookiesSheetNotNowAndAllow() throws Exception {
        // agreeTerms 1 skips the terms sheet and opens the cookies sheet directly.
        PictorialActivity a = start(launchIntent("lockscreen", 0, 1)).get();
        TermsDialog cookies = a.pictorialView.getDialogCookies();
        assertTrue(cookies.isShowing());
        long before = System.currentTimeMillis();
        click(cookies, R.id.btnCancel);
        assertFalse(cookies.isShowing());
        assertNull(a.pictorialView.getDialogCookies());
        // Not now stops the sheet from returning, leaves cookies off and records when it was
        // refused, no earlier than the moment before the click.
        assertFalse(prefs.getBoolean("CONFIG_SHOW_COOKIES_DIALOG", true));
        assertFalse(prefs.getBoolean("CONFIG_COOKIES", true));
        assertTrue(prefs.getLong("CONFIG_SHOW_COOKIES_DIALOG_TIMESTAMP", 0) >= before);
        // The sheet can still be reopened by hand; OK there stores consent to cookies and clears
        // the reference.
        a.pictorialView.showCookiesDialog();
        click(a.pictorialView.getDialogCookies(), R.id.btnOK);
        assertNull(a.pictorialView.getDialogCookies());
        assertTrue(prefs.getBoolean("CONFIG_COOKIES", false));
    }

    @Test
    public void mobileDataSheetNotNowWritesNothingAllowSetsMobileData() throws Exception {
        PictorialActivity a = start(launchIntent("lockscreen", 0, 1)).get();
        // Type 2 is the mobile data sheet, recognised by its Wi-Fi title.
        TermsDialog sheet = new TermsDialog(a, 2);
        sheet.show();
        assertEquals(a.getString(R.string.wifi_title), ((TextView) sheet.findViewById(R.id.tvTitle)).getText().toString());
        click(sheet, R.id.btnCancel);
        assertFalse(sheet.isShowing());
        // Not now must leave the key absent rather than stored as false.
        assertFalse(prefs.contains("CONFIG_MOBILE_DATA"));
        sheet = new TermsDialog(a, 2);
        sheet.show();
        click(sheet, R.id.btnOK);
        assertTrue(prefs.getBoolean("CONFIG_MOBILE_DATA", false));
    }

    @Test
    public void onlyTheButtonsCloseTheSheets() throws Exception {
        PictorialActivity a = firstLaunch();
        TermsDialog terms = a.pictorialView.getDialog();
        // Neither back nor a touch outside the sheet dismisses it, and the behaviour is not
        // hideable so dragging cannot hide it either; only its buttons close it.
        terms.onBackPressed();
        idle();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.touch_outside).performClick();
        idle();
        assertTrue(terms.isShowing());
        assertFalse(terms.getBehavior().isHideable());
    }

    @Test
    public void settingsScreenShowsAndWritesItsSwitches() throws Exception {
        // Preset so the mobile data box starts checked, while the upload-in-background switch
        // starts off by default.
        prefs.edit().putBoolean("CONFIG_MOBILE_DATA", true).apply();
        PictorialSettingsActivity s = settings(0);
        assertEquals(s.getString(R.string.daily_wallpaper), ((TextView) s.findViewById(R.id.tvTitle)).getText().toString());
        CheckBox mobile = s.findViewById(R.id.swt_location);
        SwitchCompat upBack = s.findViewById(R.id.swt_back);
        assertTrue(mobile.isChecked());
        assertFalse(upBack.isChecked());
        // Each click flips its preference at once, without a save step.
        mobile.performClick();
        upBack.performClick();
        assertFalse(prefs.getBoolean("CONFIG_MOBILE_DATA", true));
        assertTrue(prefs.getBoolean("CONFIG_UP_DONE", false));
        assertEquals("1.0", ((TextView) s.findViewById(R.id.tvVersion)).getText().toString());
        s.findViewById(R.id.flt_terms).performClick();
        // The terms row reopens the settings activity with TYPE 2 and the privacy row with TYPE 1.
        assertEquals(2, shadowOf(s).getNextStartedActivity().getIntExtra("TYPE", -1));
        s.findViewById(R.id.flt_privacy).performClick();
        assertEquals(1, shadowOf(s).getNextStartedActivity().getIntExtra("TYPE", -1));
        s.findViewById(R.id.back).performClick();
        assertTrue(s.isFinishing());
        PictorialSettingsActivity t = settings(0);
        // The local exit broadcast finishes an open settings screen even without a back press.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.braranor.broadcast.setting.exit"));
        idle();
        assertTrue(t.isFinishing());
    }

    @Test
    public void privacyScreenWithdrawsAfterTheCountdownOrGivesConsentAtOnce() throws Exception {
        // Installs a live analytics manager so the change of adsEnabled can be observed, and
        // stores consent so the switch starts selected.
        PictorialUtils.INSTANCE.setAnalytics(AnalyticsManager.instance = new AnalyticsManager(app));
        prefs.edit().putBoolean("AGREE_TERMS", true).apply();
        PictorialSettingsActivity s = settings(1);
        ImageView consent = s.findViewById(R.id.swt_consent);
        assertTrue(consent.isSelected());
        // Clicking a selected consent switch does not withdraw at once; it opens the withdraw
        // dialog.
        consent.performClick();
        WithdrawDialog withdraw = (WithdrawDialog) ShadowDialog.getLatestDialog();
        assertTrue(withdraw.isShowing());
        idle();
        // The OK button starts disabled with a ten second countdown; after nine seconds it shows 1
        // and is still disabled, and only after the tenth does it enable with the withdraw label.
        assertFalse(withdraw.btnOk.isEnabled());
        assertEquals(s.getString(R.string.withdraw_seconds, 10), withdraw.btnOk.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(s.getString(R.string.withdraw_seconds, 1), withdraw.btnOk.getText().toString());
        assertFalse(withdraw.btnOk.isEnabled());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(withdraw.btnOk.isEnabled());
        assertEquals(s.getString(R.string.withdraw), withdraw.btnOk.getText().toString());
        // cancel keeps the consent
        withdraw.findViewById(R.id.btnCancel).performClick();
        idle();
        assertTrue(prefs.getBoolean("AGREE_TERMS", false));
        assertTrue(consent.isSelected());
        consent.performClick();
        withdraw = (WithdrawDialog) ShadowDialog.getLatestDialog();
        // OK on a fresh dialog withdraws: consent stored false, switch cleared and ads turned off.
        withdraw.btnOk.performClick();
        idle();
        assertFalse(withdraw.isShowing());
        assertFalse(prefs.getBoolean("AGREE_TERMS", true));
        assertFalse(consent.isSelected());
        assertEquals(Boolean.FALSE, AnalyticsManager.instance.adsEnabled);
        // turning it on takes effect at once
        consent.performClick();
        assertTrue(prefs.getBoolean("AGREE_TERMS", false));
        assertTrue(consent.isSelected());
        assertEquals(Boolean.TRUE, AnalyticsManager.instance.adsEnabled);
    }

    @Test
    public void privacyScreenCookiesAndPolicyLinks() throws Exception {
        PictorialSettingsActivity s = settings(1);
        CheckBox cookies = s.findViewById(R.id.swt_cookie);
        // Cookies start off when no choice has been stored.
        assertFalse(cookies.isChecked());
        cookies.performClick();
        assertTrue(prefs.getBoolean("CONFIG_COOKIES", false));
        s.findViewById(R.id.flt_policy).performClick();
        assertEquals("https://wallpaper-app.example/privacy-policy-wallpaper.html?language=" + Locale.getDefault().getLanguage(), openedPage(s));
        s.findViewById(R.id.flt_policyThirdPart).performClick();
        // Without a stored address the third-party policy row opens the built-in opt-out page.
        assertEquals("https://www.taboola.com/policies/privacy-policy#optout", openedPage(s));
        // A stored address, as the feed refresh writes, replaces the built-in one on the next
        // screen that is opened.
        prefs.edit().putString("KEY_SHOW_TABOOLA_PRIVATE", server.url() + "/privacy.html").apply();
        PictorialSettingsActivity t = settings(1);
        t.findViewById(R.id.flt_policyThirdPart).performClick();
        assertEquals(server.url() + "/privacy.html", openedPage(t));
    }

    @Test
    public void termsScreenOpensTheAgreements() throws Exception {
        PictorialSettingsActivity s = settings(2);
        assertEquals(s.getString(R.string.terms_of_use), ((TextView) s.findViewById(R.id.tvTitle)).getText().toString());
        s.findViewById(R.id.flt_terms).performClick();
        // The terms screen opens the user agreement with the same language parameter as the other
        // legal pages.
        assertEquals("https://legal-pages.example/user-agreement-wallpaper.html?language=" + Locale.getDefault().getLanguage(), openedPage(s));
        s.findViewById(R.id.flt_termsThirdPart).performClick();
        assertEquals("https://www.taboola.com/policies/terms-of-use", openedPage(s));
        assertNotNull(s);
    }
}
