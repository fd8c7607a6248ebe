// Stand-in for the page a WebView renders (android.webkit.WebView runs no HTML under Robolectric):
// getTitle reads the <title> of the page loaded last, a file:// url or data given with a base url.
package dart.shadows;

import android.webkit.WebView;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
    @Implementation
    @Override
    protected String getTitle() {
        String url = getUrl();
        String page = "";
        try {
            if (url != null && url.equals(getLastLoadedUrl())) {
                page = url.startsWith("file:") ? Files.readString(Paths.get(URI.create(url))) : "";
            } else if (getLastLoadDataWithBaseURL() != null) {
                page = getLastLoadDataWithBaseURL().data;
            }
        } catch (java.io.IOException | RuntimeException unreadable) {
            // No page: the title is the url, as WebView gives it.
        }
        Matcher title = Pattern.compile("(?is)<title>(.*?)</title>").matcher(page);
        return title.find() ? title.group(1).trim() : url;
    }
}
