/*
 * Walks up from a WebView while each parent is a View and returns the topmost View reached, which
 * is the WebView itself when it has no View parent.
 */
package app.ads;

import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;

public final class WebViewRootResolver extends WebViewResolver {

    @Override public final Object resolve(WebView webview) {
        View v = webview;
        Rect rect = ViewUtils.SHARED_RECT;
        while (v.getParent() instanceof View) {
            v = (View) v.getParent();
        }

        return v;
    }

}
