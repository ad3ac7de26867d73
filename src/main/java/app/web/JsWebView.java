package app.web;

import app.audio.WebViewDelegate;

import android.view.KeyEvent;

/**
 * 承载页面的 WebView，WebViewDelegate 通过它调用
 */
public interface JsWebView {
    void setWebViewDelegate(WebViewDelegate webViewDelegate);

    void initWebView();

    void initWebSetting();

    void onDestroy();

    void shouldOverrideKeyEvent(KeyEvent event);

    void addJavascriptInterface(Object object, String name);

    boolean post(Runnable action);

    void loadUrl(String url);

    boolean canGoBack();

    void goBack();

    void onPause();

    void onResume();

    void pauseTimers();

    void resumeTimers();
}
