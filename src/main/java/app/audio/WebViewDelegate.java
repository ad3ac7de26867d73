/*
 * Binds a JsWebView to the native side: the constructor registers itself on the view, creates an
 * EpgLogDelegate for that view and shares it with the AppBridge, then clears cookies, adds the
 * JavaScript bridges and applies web settings. Lifecycle and key-down events reach the page as
 * call strings such as onPause() or onKeyDown(23) through the EpgLogDelegate. Back presses go
 * first to the page when the AppBridge intercepts them, then to WebView history unless a load
 * error was recorded. onDestroy notifies the page, clears cookies and tears down the view and
 * bridges.
 */
package app.audio;

import app.util.KeyUtils;
import app.web.bridge.util.DebugLog;
import app.web.JsWebView;
import app.web.VideoBridge;

import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.lang.reflect.Field;

/**
 * WebView代理业务逻辑。
 */
public class WebViewDelegate
{
    public static final String LOG_TAG = "WebViewDelegate";
    public boolean loadError;
    public JsWebView webView;
    public AppBridge appDelegate;
    /**
     * Names under which the bridges appear to page script as global objects, e.g.
     * window.AndroidVideo for the video delegate.
     */
    public static final String APP_BRIDGE_NAME = "AndroidAppWeb";
    public static final String WEB_VIEW_NAME = "AndroidWebView";
    public static final String VIDEO_BRIDGE_NAME = "AndroidVideo";
    public static final String AUDIO_BRIDGE_NAME = "AndroidAudio";
    public VideoBridge videoDelegate;
    public AudioPlayerBase audioDelegate;
    public EpgLogDelegate epgLogDelegate;

    public WebViewDelegate(JsWebView webView, AppBridge appDelegate)
    {
        this.webView = webView;
        if(webView != null)
            webView.setWebViewDelegate(this);

        this.appDelegate = appDelegate;

        epgLogDelegate = EpgLogDelegate.create();
        epgLogDelegate.setWebView(webView);
        if(this.appDelegate != null)
            this.appDelegate.setEpgLogDelegate(epgLogDelegate);

        init();
    }

    /**
     * removeAllCookies with a callback exists from API 21; older systems use removeAllCookie.
     * Cookie acceptance is switched on first, so pages can still set cookies after the wipe.
     */
    private void clearCookies()
    {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            cookieManager.removeAllCookies(new CookieRemoveCallback(this));
        }
        else
        {
            cookieManager.removeAllCookie();
        }
    }

    private void init()
    {
        // Cookies are cleared here and again in onDestroy, so no session carries over between
        // instances.
        clearCookies();

        addJsInterfaces();
        initWebSettings();
    }

    private void addJsInterfaces()
    {
        // At construction audioDelegate and videoDelegate are still null, so only the app bridge
        // is registered here; audio and video bridges come when their setters are called.
        webView.initWebView();
        setAudioDelegate(audioDelegate);
        if(appDelegate != null)
        {
            webView.addJavascriptInterface(appDelegate, APP_BRIDGE_NAME);
        }
        setVideoDelegate(videoDelegate);
    }

    private void initWebSettings()
    {
        webView.initWebSetting();
    }

    /**
     * Resets loadError to false, then sets it for either exact Chinese message, for text
     * containing either Chinese fragment, or for error in any letter case; Network Error sets it,
     * Home or empty text leaves it false.
     */
    public void updateErrorState(String text)
    {
        loadError = false;
        if(TextUtils.isEmpty(text))
            return;

        if("找不到网页".equals(text))
        {
            loadError = true;
        }
        else if("网页无法打开".equals(text))
        {
            loadError = true;
        }
        else if(text.contains("无法"))
        {
            loadError = true;
        }
        else if(text.contains("找不到"))
        {
            loadError = true;
        }
        else if(text.toLowerCase().contains("error"))
        {
            loadError = true;
        }
    }

    /**
     * An intercepting AppBridge gets onBackPressed() and the key is consumed before any history
     * check; a recorded load error returns false, leaving the key unconsumed; only then is history
     * used. appDelegate must be non-null.
     */
    public boolean handleBackPressed()
    {
        DebugLog.log(LOG_TAG, "onBackPressed: ");
        if(appDelegate.isInterceptBackKey())
        {
            epgLogDelegate.loadJavascript("onBackPressed()");
            return true;
        }

        if(loadError)
            return false;

        if(webView != null && webView.canGoBack())
        {
            webView.goBack();
            // canGoBack is checked only once after the first step, so with extra go-back on and a
            // count of 2 there are three goBack calls in all.
            if(appDelegate.isExtraGoBack() && webView.canGoBack())
            {
                int extraGoBackCount = appDelegate.getExtraGoBackCount();
                for(int i = 0; i < extraGoBackCount; i++)
                {
                    DebugLog.log(LOG_TAG, "onBackPressed: isExtraGoBack= "+extraGoBackCount);
                    webView.goBack();
                }
            }

            return true;
        }

        return  false;
    }

    public void onDestroy()
    {
        // onDestroy() is loaded at once on this thread, not posted, so it reaches the page before
        // the WebView is destroyed and the reference is dropped.
        if(webView != null)
            webView.loadUrl("javascript:onDestroy()");
        clearCookies();
        clearWindowManagerReflection(null);
        if(webView != null)
        {
            webView.onDestroy();
            webView = null;
        }
        epgLogDelegate.clear();
        if(appDelegate != null)
        {
            appDelegate.release();
        }
    }

    /**
     * pauseTimers is process-wide in WebView, so it pauses timers of every WebView in the app, not
     * just this one; onResume undoes it with resumeTimers.
     */
    public void onPause()
    {
        webView.onPause();
        epgLogDelegate.loadJavascript("onPause()");
        webView.pauseTimers();
    }

    public void onRestart()
    {
        epgLogDelegate.loadJavascript("onRestart()");
    }

    public void onResume()
    {
        webView.onResume();
        epgLogDelegate.loadJavascript("onResume()");
        webView.resumeTimers();
    }

    public void onStop()
    {
        epgLogDelegate.loadJavascript("onStop()");
    }

    public void onUserLeaveHint()
    {
        epgLogDelegate.loadJavascript("onUserLeaveHint()");
    }

    public EpgLogDelegate getEpgLogDelegate() {
        return epgLogDelegate;
    }

    public void setEpgLogDelegate(EpgLogDelegate epgLogDelegate) {
        this.epgLogDelegate = epgLogDelegate;
    }

    /**
     * Removes every space before loading, e.g. a b.html becomes ab.html, and posts the load so it
     * runs on the view's thread; an empty or null URL is ignored.
     */
    public void loadUrl(String url)
    {
        if(TextUtils.isEmpty(url))
            return;

        url = url.replace(" ", "");
        DebugLog.log(LOG_TAG, "goLinuxView:url= "+url);
        webView.post(new LoadUrlTask(this, url));
    }

    public void setLoadError(boolean loadError) {
        this.loadError = loadError;
    }

    /**
     * Only key-down events are forwarded, as onKeyDown with the key code, e.g. code 23 gives
     * onKeyDown(23); with no EpgLogDelegate or a null event nothing is sent.
     */
    public void logKeyDown(KeyEvent event)
    {
        if(epgLogDelegate == null)
            return;

        if((event != null) &&
            (event.getAction() == KeyEvent.ACTION_DOWN))
        {
            epgLogDelegate.loadJavascript(String.format("onKeyDown(%d)", event.getKeyCode()));
        }
    }

    public boolean isLoadError()
    {
        return loadError;
    }

    /**
     * event must be non-null; only a key-down back key can be consumed, through handleBackPressed,
     * and everything else returns false.
     */
    public boolean handleKeyEvent(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        DebugLog.log(LOG_TAG, "onWebKey: "+keyCode);
        if(event.getAction() == KeyEvent.ACTION_DOWN)
        {
            logKeyDown(event);

            if(KeyUtils.isBackKey(keyCode))
            {
                return handleBackPressed();
            }
        }

        return false;
    }

    /**
     * A page sees an object added with addJavascriptInterface only after its next load, so a
     * delegate set after a page has loaded needs a reload to be reachable.
     */
    public void setVideoDelegate(VideoBridge videoDelegate)
    {
        this.videoDelegate = videoDelegate;
        if(this.videoDelegate != null)
            webView.addJavascriptInterface(this.videoDelegate, VIDEO_BRIDGE_NAME);
    }

    public void setAudioDelegate(AudioPlayerBase audioDelegate)
    {
        this.audioDelegate = audioDelegate;
        if(this.audioDelegate != null)
            webView.addJavascriptInterface(this.audioDelegate, AUDIO_BRIDGE_NAME);
    }

    /**
     * Follows the type of WebView's mIWebViewCore field to its mBrowserFrame type, reads that
     * type's static sConfigCallback and sets its mWindowManager to the argument; a missing field
     * or null sConfigCallback ends the walk with nothing changed.
     */
    private void clearWindowManagerReflection(WindowManager orgWindowManager)
    {
        try {
            String fieldName = "mIWebViewCore"; //android.webkit.WebViewCore.mBrowserFrame.sConfigCallback.mWindowManager
            Field f = WebView.class.getDeclaredField(fieldName);
            Class<?> type = f.getType();
            fieldName = "mBrowserFrame";
            f = type.getDeclaredField(fieldName);
            type = f.getType();
            fieldName = "sConfigCallback";
            Field sConfigCallback = type.getDeclaredField(fieldName);
            sConfigCallback.setAccessible(true);
            Object sConfigCallbackObj = sConfigCallback.get(null);
            if(sConfigCallbackObj == null)
                return;

            fieldName = "mWindowManager";
            Field mWindowManager = sConfigCallback.getType().
                getDeclaredField(fieldName);
            mWindowManager.setAccessible(true);
            mWindowManager.set(sConfigCallbackObj, orgWindowManager);
        } catch (Exception ignored) { }
    }
}
