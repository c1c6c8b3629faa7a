/*
 * Builds a consent dialog from one shared layout and fills it by type. Type 0 keeps the terms
 * header and appends underlined terms and privacy links to the description. Other types hide that
 * header, show the wifi or cookies header and replace the texts. Each button gets a
 * DialogClickListener whose index picks the action; that listener reads this dialog's context and
 * listener at click time, so a listener set after construction is still used. The constructor ends
 * by expanding the sheet and turning off swipe, outside-touch and back dismissal.
 */
package app.pictorial;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.wallpaper.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

import kotlin.jvm.internal.Intrinsics;

/**
 * Bottom sheet asking for consent: terms of use (type 0), mobile data (type 2) or cookies (any other type).
 */
public final class TermsDialog extends BottomSheetDialog {

    /**
     * The inflated layout used by all three types; the views shown or hidden below come from it.
     */
    public final View rootView;

    /**
     * The context as passed in, which can differ from getContext() because the dialog applies its
     * theme there; DialogClickListener tests this one for being an Activity.
     */
    public final Context context;

    /**
     * Optional; when it is null, DialogClickListener skips the callbacks but still saves the
     * preferences.
     */
    public DialogListener listener;

    /**
     * Callbacks fired after dismiss: onAccepted only for the terms OK button, onDismissed for the
     * cookie and mobile-data buttons, and neither for the terms close and cancel buttons.
     */
    public static abstract interface DialogListener {

        public void onAccepted();

        public void onDismissed();

    }

    public TermsDialog(Context ctx, int type) {
        super(ctx, R.style.PictorialDialog);
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        this.context = ctx;
        String checkMessage;
        if (ctx instanceof Activity) {
            // With an Activity, its content view is passed as parent only so the root's layout
            // params resolve; attachToRoot is false, so the view is attached later by
            // setContentView.
            View v = LayoutInflater.from(this.getContext()).inflate(R.layout.pictorial_terms_dialog, (ViewGroup) ((Activity) ctx).findViewById(android.R.id.content), false);
            // These strings only label the null check below.
            checkMessage = "{\n            LayoutInfl…ontent), false)\n        }";
            rootView = v;
        } else {
            View v = LayoutInflater.from(this.getContext()).inflate(R.layout.pictorial_terms_dialog, null, false);
            checkMessage = "{\n            LayoutInfl…g, null, false)\n        }";
            rootView = v;
        }

        Intrinsics.checkNotNullExpressionValue(rootView, checkMessage);
        // Type 0 is the terms prompt and is the only type that uses the terms header and the
        // links.
        if (type == 0) {
            final TextView desc = (TextView) rootView.findViewById(R.id.tvDesc);
            checkMessage = "rootView.findViewById(R.id.pic_terms_header)";
            View imgView = rootView.findViewById(R.id.pic_terms_header);
            Intrinsics.checkNotNullExpressionValue(imgView, checkMessage);
            ImageView header = (ImageView) imgView;
            Integer drawableRes = Integer.valueOf(R.drawable.pictorial_terms_header);
            // Loads the header drawable through Coil's image loader, using the resource id as the
            // request data and the ImageView as the target.
            ImageLoader imageLoader = Coil.imageLoader(header.getContext());
            ImageRequest.Builder builder = new ImageRequest.Builder(header.getContext());
            builder.data(drawableRes);
            builder.target(header);
            imageLoader.enqueue(builder.build());
            // LinkMovementMethod lets the ClickableSpans appended below receive taps.
            desc.setMovementMethod(LinkMovementMethod.getInstance());
            // Final text: the layout's description, a space, the terms link, a space, and, a
            // space, the privacy link, then terms2 with no space before it.
            desc.append(" ");
            SpannableString termsSpan = new SpannableString(ctx.getString(R.string.terms_of_use));
            UnderlineSpan usp = new UnderlineSpan();
            // Each link is its own SpannableString, so text appended afterwards stays outside the
            // spans.
            termsSpan.setSpan(usp, 0, termsSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Each span runs from 0 to the label length; for a 12-character label, both spans
            // cover characters 0 to 12.
            termsSpan.setSpan(new TermsLinkSpan(TermsDialog.this), 0, termsSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            CharSequence spanText = termsSpan;
            desc.append(spanText);
            desc.append(" ");
            desc.append(ctx.getString(R.string.and));
            desc.append(" ");
            spanText = new SpannableString(ctx.getString(R.string.privacy_policy));
            usp = new UnderlineSpan();
            ((SpannableString) spanText).setSpan(usp, 0, ((SpannableString) spanText).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((SpannableString) spanText).setSpan(new PrivacyLinkSpan(TermsDialog.this), 0, ((SpannableString) spanText).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            desc.append(spanText);
            desc.append(ctx.getString(R.string.terms2));
            View btnClose = rootView.findViewById(R.id.closeImg);
            ((ImageView) btnClose).setOnClickListener(new DialogClickListener(TermsDialog.this, 0));
            TextView btnCancel = (TextView) rootView.findViewById(R.id.btnCancel);
            TextView btnOk = (TextView) rootView.findViewById(R.id.btnOK);
            btnCancel.setOnClickListener(new DialogClickListener(this, 1));
            // Index 2 saves agreement and calls onAccepted.
            btnOk.setOnClickListener(new DialogClickListener(this, 2));
        } else {
            View view;
            TextView tvTitle;
            TextView tvSubTitle;
            TextView tvDesc;
            // Type 2 is the mobile-data prompt.
            if (type == 2) {
                view = rootView.findViewById(R.id.pic_terms_header);
                Intrinsics.checkNotNullExpressionValue(view, "rootView.findViewById(R.id.pic_terms_header)");
                // The terms header is hidden so that only the wifi header shows.
                view.setVisibility(View.GONE);
                view = rootView.findViewById(R.id.pic_wifi_header);
                Intrinsics.checkNotNullExpressionValue(view, "rootView.findViewById(R.id.pic_wifi_header)");
                ImageView header = (ImageView) view;
                header.setVisibility(View.VISIBLE);
                Integer drawableRes = Integer.valueOf(R.drawable.pictorial_wifi_header);
                ImageLoader imageLoader = Coil.imageLoader(header.getContext());
                ImageRequest.Builder builder = new ImageRequest.Builder(header.getContext());
                builder.data(drawableRes);
                builder.target(header);
                imageLoader.enqueue(builder.build());
                view = rootView.findViewById(R.id.tvTitle);
                Intrinsics.checkNotNullExpressionValue(view, "rootView.findViewById(R.id.tvTitle)");
                tvTitle = (TextView) view;
                view = rootView.findViewById(R.id.tvSubTitle);
                Intrinsics.checkNotNullExpressionValue(view, "rootView.findViewById(R.id.tvSubTitle)");
                tvSubTitle = (TextView) view;
                view = rootView.findViewById(R.id.tvDesc);
                Intrinsics.checkNotNullExpressionValue(view, "rootView.findViewById(R.id.tvDesc)");
                tvDesc = (TextView) view;
                tvTitle.setText(R.string.wifi_title);
                tvSubTitle.setText(R.string.wifi_content);
                tvDesc.setText(R.string.wifi_desc);
                TextView btnCancel = (TextView) rootView.findViewById(R.id.btnCancel);
                TextView btnOk = (TextView) rootView.findViewById(R.id.btnOK);
                // Both non-terms prompts relabel the buttons to not_now and allow.
                btnCancel.setText(R.string.not_now);
                btnOk.setText(R.string.allow);
                btnCancel.setOnClickListener(new DialogClickListener(this, 5));
                // Index 5 only dismisses; index 6 reaches DialogClickListener's default branch,
                // which enables CONFIG_MOBILE_DATA.
                btnOk.setOnClickListener(new DialogClickListener(this, 6));
            } else {
                view = rootView.findViewById(R.id.pic_terms_header);
                Intrinsics.checkNotNullExpressionValue(view, "rootView.findViewById(R.id.pic_terms_header)");
                view.setVisibility(View.GONE);
                view = rootView.findViewById(R.id.pic_cookies_header);
                Intrinsics.checkNotNullExpressionValue(view, "rootView.findViewById(R.id.pic_cookies_header)");
                ImageView header = (ImageView) view;
                header.setVisibility(View.VISIBLE);
                Integer drawableRes = Integer.valueOf(R.drawable.pictorial_cookies_header);
                ImageLoader imageLoader = Coil.imageLoader(header.getContext());
                ImageRequest.Builder builder = new ImageRequest.Builder(header.getContext());
                builder.data(drawableRes);
                builder.target(header);
                imageLoader.enqueue(builder.build());
                view = rootView.findViewById(R.id.tvTitle);
                Intrinsics.checkNotNullExpressionValue(view, "rootView.findViewById(R.id.tvTitle)");
                tvTitle = (TextView) view;
                view = rootView.findViewById(R.id.tvSubTitle);
                Intrinsics.checkNotNullExpressionValue(view, "rootView.findViewById(R.id.tvSubTitle)");
                tvSubTitle = (TextView) view;
                view = rootView.findViewById(R.id.tvDesc);
                Intrinsics.checkNotNullExpressionValue(view, "rootView.findViewById(R.id.tvDesc)");
                tvDesc = (TextView) view;
                tvTitle.setText(R.string.cookies_permission);
                tvSubTitle.setText(R.string.cookies_permission_desc);
                tvDesc.setText(R.string.cookies_withdraw_desc);
                TextView btnCancel = (TextView) rootView.findViewById(R.id.btnCancel);
                TextView btnOk = (TextView) rootView.findViewById(R.id.btnOK);
                btnCancel.setText(R.string.not_now);
                btnOk.setText(R.string.allow);
                btnCancel.setOnClickListener(new DialogClickListener(this, 3));
                // Index 3 turns cookies off and saves a timestamp; index 4 turns them on.
                btnOk.setOnClickListener(new DialogClickListener(this, 4));
            }
        }

        // The sheet takes the full width and wraps its height to the content.
        this.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setDismissWithAnimation(true);
        // Starting EXPANDED shows the whole sheet at once, and setHideable(false) stops it from
        // being swiped away.
        this.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        this.getBehavior().setHideable(false);
        this.setCanceledOnTouchOutside(false);
        // With both cancel flags off, back presses and outside touches do not close the dialog, so
        // only the buttons' dismiss calls close it.
        this.setCancelable(false);
    }


}
