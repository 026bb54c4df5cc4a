/*
 * Keeps every link the page tries to open inside the same WebView by loading it there and
 * reporting the navigation as handled.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvevex.android.app.WebViewActivity;

public final class LinkOpenerClient extends WebViewClient {

    public LinkOpenerClient(WebViewActivity activity) {}

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
