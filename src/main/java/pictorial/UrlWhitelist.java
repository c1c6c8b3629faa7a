package pictorial;

import java.util.Arrays;
import java.util.List;

/**
 * Prefixes of the links that the in-app web page loads itself. Any other link (intent:, market:,
 * an app's own scheme) is handed to the app that takes it.
 */
public final class UrlWhitelist {
    public static final List<String> prefixes = Arrays.asList("http://", "https://");

    private UrlWhitelist() {
    }
}
