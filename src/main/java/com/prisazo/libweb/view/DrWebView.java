/*
 * WebView subclass implementing JsWebView. initWebSetting and initWebView set JavaScript, caching,
 * focus and a transparent background. setWebViewDelegate installs clients that report main-frame
 * load errors and page titles to the delegate. onDestroy blanks the view and releases it.
 */
package com.prisazo.libweb.view;

import app.audio.WebViewDelegate;
import app.web.JsWebView;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DrWebView extends WebView implements JsWebView
{
    public DrWebView(Context context)
    {
        super(context);
    }
    public DrWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public DrWebView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    public void initWebSetting()
    {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        // With LOAD_NO_CACHE, every load goes to the network rather than the local cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSavePassword(false);
        // 调整屏幕大小，
        settings.setUseWideViewPort(true);
        // 初始大小
        settings.setLoadWithOverviewMode(true);
        // 隐藏缩放按钮
        settings.setSupportZoom(false);
        // 数据库
        settings.setDatabaseEnabled(false);
        // 文件读取权限（只读本地assets文件）
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }
    @SuppressLint("NewApi")
    @Override
    public void initWebView()
    {
        clearCache(true);
        // Removes bridge objects that some older system WebViews register on their own, so pages
        // see only the interfaces the app adds.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        setVerticalScrollbarOverlay(true);
        // A transparent background lets the VideoView placed behind this view show through.
        setBackgroundColor(Color.TRANSPARENT);
        setFocusable(true);
        requestFocus();
    }
    @Override
    public void onDestroy()
    {
        // An empty document is loaded first so page scripts and media stop before the clients are
        // detached. destroy comes last, and the view cannot be used after it.
        loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        getSettings().setJavaScriptEnabled(false);
        setWebChromeClient(null);
        setWebViewClient(null);
        removeAllViews();
        clearCache(true);
        clearHistory();
        freeMemory();
        destroy();
    }
    public WebViewClient mClient;
    public WebViewDelegate mWebViewDelegate;
    @Override
    public void setWebViewDelegate(final WebViewDelegate webViewDelegate)
    {
        mWebViewDelegate = webViewDelegate;
        // The client is created once and reused; later calls only swap mWebViewDelegate, which the
        // client reads when an error arrives.
        if (mClient == null)
        {
            mClient = new WebViewClient() {
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
                {
                    super.onReceivedError(view, request, error);
                    if (mWebViewDelegate != null && request.isForMainFrame()) {
                        mWebViewDelegate.setLoadError(true);
                    }
                }
            };
        }
        
        // This replaces whatever client was set before, so whichever setWebViewClient call runs
        // last decides which callbacks fire.
        setWebViewClient(mClient);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
                // Each received title goes to updateErrorState on the delegate passed to this
                // call.
                if (webViewDelegate != null) {
                    webViewDelegate.updateErrorState(title);
                }
            }
        });
    }
    @Override
    public void shouldOverrideKeyEvent(KeyEvent event)
    {
        // Until setWebViewDelegate has created the client, key events are not passed on here.
        if (mClient != null)
        {
            mClient.shouldOverrideKeyEvent(this, event);
        }
    }
}
