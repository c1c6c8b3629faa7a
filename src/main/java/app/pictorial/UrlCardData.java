/*
 * A card built from a bare image address, with no link, text or tracking ids, so
 * PageChangeListener sends no show callback for it and may show the terms dialog on it past
 * position 5.
 */
package app.pictorial;

import kotlin.jvm.internal.Intrinsics;

public final class UrlCardData implements CardData {
    public final String imageUrl;
    public final String snippet;
    public final String url;
    public final String brandingText;

    /**
     * imageUrl must be non-null, or the constructor throws.
     */
    public UrlCardData(String imageUrl, String snippet, String url, String brandingText, int type) {
        Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
        this.imageUrl = imageUrl;
        // only the image URL is taken; the other values stay null
        this.snippet = null;
        this.url = null;
        this.brandingText = null;
    }

    @Override
    public String getClickCallback() {
        return null;
    }

    /**
     * With a null disId, PictorialReceiver never treats an incoming item as a duplicate of this
     * card.
     */
    @Override
    public String getDisId() {
        return null;
    }

    @Override
    public String getShowCallback() {
        return null;
    }

    @Override
    public String getBrandingText() {
        return brandingText;
    }

    @Override
    public String getPic() {
        return imageUrl;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    @Override
    public String getUrl() {
        return url;
    }

}
