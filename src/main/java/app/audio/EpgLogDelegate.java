/*
 * Runs JavaScript in a JsWebView by posting loadUrl("javascript:...") to the view. logEpg wraps a
 * message as a logEpg('...') call. The view is attached with setWebView and dropped with clear.
 * When no view is attached, calls do nothing.
 */
package app.audio;

import app.web.JsWebView;

import android.util.Log;

public class EpgLogDelegate {
    public static final String TAG = "EpgLogDelegate";

    public static boolean logEnabled = true;
    public static boolean debugEnabled = false;

    public JsWebView webView;

    public static EpgLogDelegate create() {
        return new EpgLogDelegate();
    }


    public void setWebView(JsWebView webView) {
        this.webView = webView;
    }


    public void loadJavascript(String script) {
        if (debugEnabled) {
            Log.i(TAG, "webLoadJavascript: " + script);
        }
        // webView is read again inside the posted task because clear() may run before the task
        // executes.
        JsWebView view = webView;
        if(view !=null){
            view.post(()->{
                JsWebView current = webView;
                if(current !=null){
                    try {
                        current.loadUrl(String.format("javascript:%1$s", script));
                    } catch (Exception ignored) {
                    }
                }
            });
        }

    }


    public void logEpg(String msg) {
        String script;
        if (logEnabled) {
            // escape the message so it stays inside the JavaScript string literal
            String escaped = msg == null ? null : msg.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            script = String.format("logEpg('%s')", escaped);
            loadJavascript(script);
        }
    }

    public void clear(){
        this.webView = null;
    }


}
