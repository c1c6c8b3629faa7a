/*
 * Read-only view of one pictorial card: its image, text, link, display id and the two callback
 * tags.
 */
package app.pictorial;

public interface CardData {
    String getBrandingText();

    String getPic();

    String getSnippet();

    String getUrl();

    String getDisId();

    String getShowCallback();

    String getClickCallback();
}
