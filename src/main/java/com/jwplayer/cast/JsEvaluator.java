package com.jwplayer.cast;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

/**
 * Runs scripts in the web player's WebView.
 */
public class JsEvaluator {
    private final WebView webView;
    /**
     * Bound to the main looper, so posted scripts run there in posting order, whatever thread
     * calls.
     */
    private final Handler uiThread = new Handler(Looper.getMainLooper());

    public JsEvaluator(WebView webView) {
        this.webView = webView;
    }

    /**
     * @param onUiThread posts the script to the UI thread instead of running it on this one
     * @param catchErrors keeps a failing script from raising an error on the page
     */
    public void evaluateJs(String script, boolean onUiThread, boolean catchErrors) {
        // The script must be complete statements, since it is placed inside a try block.
        String js = catchErrors ? "try{" + script + "}catch(e){}" : script;
        if (onUiThread) {
            uiThread.post(() -> webView.evaluateJavascript(js, null));
        } else {
            // WebView must be used on its UI thread, so this path is only for callers already on
            // it.
            webView.evaluateJavascript(js, null);
        }
    }
}
