/*
 * Hosts a web page in a full-window activity and connects it to native video, audio, payment,
 * network and key handling. onCreate inflates the layout, then initView puts a VideoView at index
 * 0 of the root layout and, unless isXWalView is set, a DrWebView at index 1. init then wires the
 * delegates, registers two broadcast receivers, installs the WebViewClient and finally loads the
 * start URL through goLinuxView. That URL comes from getUrl: the host, the fixed default
 * parameters, the subclass's getOtherParams, and the launching intent's extras and query
 * parameters. Page start and finish toggle the progress bar, remove the splash TextView once, or
 * show an error layout whose button reloads. Lifecycle callbacks go to the WebViewDelegate and
 * PayManager, and onDestroy unregisters the receivers and ends the process through ActivityStack.
 */
package com.brivetor.activity;

import app.audio.AudioPlayerBase;
import app.audio.EpgLogDelegate;
import app.audio.VideoPlayerController;
import app.audio.WebViewDelegate;
import app.web.EpgLogListener;
import app.web.JsWebView;
import app.web.VideoBridge;
import app.web.bridge.util.AppInitializer;
import app.web.bridge.util.DebugLog;
import app.web.bridge.util.SpUtil;
import app.web.bridge.util.UserUtil;
import app.activity.ActivityStack;
import app.core.pay.PayManager;
import app.util2.KeySequenceDetector;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.prisazo.libweb.receiver.NetWorkStateReceiver;
import com.prisazo.libweb.view.DrWebView;
import com.brivetor.delegate.AppJavaScriptDelegate;
import com.brivetor.delegate.AppVideoJavaScriptDelegate;
import com.brivetor.receiver.HomeWatcherReceiver;
import com.brivetor.web.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public abstract class BaseWebActivity extends AppCompatActivity
{
    /**
     * Message code that MHandler turns into a short toast, using the message's obj as the text.
     */
    public static final int MSG_TOAST = 1;
    public static final String TAG = "BaseWebActivity";

    public HomeWatcherReceiver mHomeWatcherReceiver;
    public NetWorkStateReceiver mNetWorkStateReceiver;
    /**
     * Created in init; page loads, the load-error flag, back handling and lifecycle calls all go
     * through it. It stays null if init never ran, which is why each lifecycle callback checks it
     * first.
     */
    public WebViewDelegate mWebViewDelegate;
    public EpgLogDelegate mEpgLogDelegate;
    /**
     * Last URL built by getUrl and handed to the delegate in goLinuxView.
     */
    public String mUrl;
    /**
     * Error layout added by loadErrorView; loadWebView removes it from the root and resets this to
     * null.
     */
    public View mInflate;
    public View mVideoView;
    public RelativeLayout mRootView;
    /**
     * Splash view from the layout; loadFinished removes it from the root after the first page load
     * that finishes without error.
     */
    public TextView mTextView;
    public ProgressBar mProgressBar;
    public JsWebView mIWebView;
    /**
     * Turns true on the first successful page finish. Until then the splash covers the page and
     * the progress bar is left alone; from then on page starts and finishes show and hide the bar.
     */
    public boolean isRemoveBg;
    
    /**
     * Subclass hook that appends extra query pairs. checkExtras calls it after its fixed
     * parameters and before the intent extras, so each pair added here needs its own leading '&'.
     */
    public abstract void getOtherParams(StringBuilder stringBuilder);
    /**
     * Primary JS delegate. getChannelUserId reads the user id from it, and loadStart and
     * loadFinished ask it whether the progress bar is wanted.
     */
    public AppJavaScriptDelegate mAppJavaScriptDelegate;
    /**
     * Runs only when isXWalView is false, after initView has created mIWebView and mVideoView,
     * because both are used here. The EpgLogDelegate comes from the WebViewDelegate and is handed
     * to the audio, JS and video delegates before the page is loaded at the very end.
     */
    private void init()
    {
        DebugLog.log(TAG, "init: ");
        mAppJavaScriptDelegate = new AppJavaScriptDelegate(this);
        mWebViewDelegate = new WebViewDelegate(mIWebView, mAppJavaScriptDelegate);

        mEpgLogDelegate = mWebViewDelegate.getEpgLogDelegate();
        AudioPlayerBase audioJavaScriptDelegate = getAudioJavaScriptDelegate();
        audioJavaScriptDelegate.setEpgLogDelegate(mEpgLogDelegate);
        mWebViewDelegate.setAudioDelegate(audioJavaScriptDelegate);
        // The subclass's audio delegate also serves as the network-change listener, so it has to
        // exist before the receivers are registered.
        initReceiver(audioJavaScriptDelegate);

        //日志输出
        DebugLog.register(mEpgLogDelegate);

        //Android 提供给web端用的方法
        AppJavaScriptDelegate appWebView = new AppJavaScriptDelegate(this);
        appWebView.setEpgLogDelegate(mEpgLogDelegate);
        appWebView.setAppWebView(mAppJavaScriptDelegate);
        // Pages reach this second delegate as the global AndroidWebView object; it is given the
        // primary delegate through setAppWebView just above.
        mIWebView.addJavascriptInterface(appWebView, "AndroidWebView");
        VideoBridge videoDelegate = getVideoJavascript(mEpgLogDelegate);
        mWebViewDelegate.setVideoDelegate(videoDelegate);
        // The client must be in place before goLinuxView, otherwise the first load's start and
        // finish callbacks would not reach loadStart and loadFinished.
        initWebViewClient();
        setWebViewSetting();
        goLinuxView();
    }

    /**
     * Registers one receiver for ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends when the Home
     * key is pressed among other cases. It also registers a connectivity receiver that reports
     * changes to networkListener. onDestroy unregisters both receivers.
     */
    private void initReceiver(EpgLogListener networkListener)
    {
        mHomeWatcherReceiver = new HomeWatcherReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeWatcherReceiver, filter);
        mNetWorkStateReceiver = new NetWorkStateReceiver();
        mNetWorkStateReceiver.setListener(networkListener);
        registerReceiver(mNetWorkStateReceiver, new IntentFilter(NetWorkStateReceiver.CONNECTIVITY_CHANGE_ACTION));
    }

    private void initVideoView()
    {
        // The VideoView goes in at index 0, so the web view added next at index 1 draws on top of
        // it.
        mVideoView = new VideoView(this);
        mRootView.addView(mVideoView, 0);
    }

    private void initWebView()
    {
        // When isXWalView is set, no web view is created here, mIWebView stays null and onCreate
        // skips init.
        if (!isXWalView)
        {
            mIWebView = new DrWebView(this);
            mRootView.addView((View) mIWebView, 1);
        }
    }
    
    /**
     * Created together with the activity, so it uses the main looper. onDestroy drops any pending
     * messages.
     */
    public MHandler mHandler = new MHandler();
    /**
     * Passes each ACTION_DOWN event (including auto-repeats) to the page as a call to its global
     * onKeyDown. For example, KEYCODE_DPAD_UP (19) becomes "onKeyDown(19)". Key-ups are not sent.
     */
    private void onKeyDown(KeyEvent keyEvent)
    {
        if (keyEvent != null)
        {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
            {
                mEpgLogDelegate.loadJavascript(String.format("onKeyDown(%d)", keyEvent.getKeyCode()));
            }
        }
    }
    
    public boolean isXWalView = false;
    /**
     * Returning true consumes the navigation; false lets the default WebViewClient handling go
     * ahead.
     */
    public abstract boolean onShouldOverrideUrlLoading(WebView view, String url);
    /**
     * Subclass hook that init calls after the client is installed and before the first load.
     */
    public abstract void setWebViewSetting();

    /**
     * Does nothing unless mIWebView is a plain WebView; in that case it also applies
     * initWebViewSetting.
     */
    private void initWebViewClient()
    {
        if (mIWebView == null) {
            return;
        }
        if (mIWebView instanceof WebView)
        {
            WebViewClient webViewClient = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    if (onShouldOverrideUrlLoading(view, url)) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                // This overload exists only from API 23, so on older devices this client never
                // sets the load-error flag.
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
                {
                    super.onReceivedError(view, request, error);
                    DebugLog.log(TAG, "onReceivedError: ");
                    // Only main-frame failures mark the page as failed. A failing image or script
                    // does not bring up the error layout.
                    if (request.isForMainFrame())
                    {
                        mWebViewDelegate.setLoadError(true);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                    DebugLog.log(TAG, "onPageFinished: ");
                    // loadFinished checks the error flag set above, so an error reported before
                    // the finish shows the error layout instead of the page.
                    loadFinished();
                }

                public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
                    super.onPageStarted(view, url, favicon);
                    loadStart();
                }
            };
            ((WebView) mIWebView).setWebViewClient(webViewClient);
            initWebViewSetting();
        }
    }

    /**
     * Lets pages start audio or video from script without a user gesture.
     */
    private void initWebViewSetting()
    {
        if (mIWebView instanceof WebView)
        {
            WebSettings settings = ((WebView) mIWebView).getSettings();
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    public String mStbName;
    public String mType;
    public String mContentId;
    public String mAccessId;
    /**
     * The host from getHost is replaced by a non-empty KEY_HOST extra, URL-decoded from UTF-8.
     * KEY_HOST itself is then left out of the appended extras.
     */
    public String getUrl()
    {
        Bundle extras = getIntent().getExtras();
        String host = getHost();
        if (extras != null) {
            String hostOther = extras.getString("KEY_HOST");
            try {
                if (!TextUtils.isEmpty(hostOther))
                    host = URLDecoder.decode(hostOther, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported, so in practice this path keeps the getHost value.
                e.printStackTrace();
            }
        }
        return checkExtras(host, getExtras("KEY_HOST"));
    }

    /**
     * 拼接启动参数，跳过指定的键
     */
    public String getExtras(String excludeKey)
    {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        StringBuilder builder = new StringBuilder();
        if (extras != null)
        {
            for (String key : extras.keySet())
            {
                Object value = extras.get(key);
                if (!TextUtils.isEmpty(key) && key.equals(excludeKey))
                {
                    continue;
                }
                builder.append(key).append("=").append(value).append("&");
            }
        }
        if (intent.getData() != null)
        {
            Uri data = intent.getData();
            for (String key : data.getQueryParameterNames())
            {
                String queryParameter = data.getQueryParameter(key);
                if (!TextUtils.isEmpty(key) && key.equals(excludeKey))
                {
                    continue;
                }
                builder.append(Uri.encode(key)).append("=").append(Uri.encode(queryParameter)).append("&");
            }
        }
        return builder.toString();
    }

    /**
     * Must run after initVideoView, because it casts mVideoView to VideoView.
     */
    public VideoBridge getVideoJavascript(EpgLogDelegate epgLogDelegate)
    {
        VideoPlayerController videoController = new AppVideoJavaScriptDelegate((VideoView) mVideoView);
        videoController.setEpgLogDelegate(epgLogDelegate);
        return videoController;
    }
    
    public abstract String getHost();
    public abstract AudioPlayerBase getAudioJavaScriptDelegate();
    /**
     * Only used as a scratch key prefix inside checkExtras; it is null the rest of the time.
     */
    public String mUserId;
    
    /**
     * runOnUiThread runs the body at once when already on the UI thread and posts it otherwise, so
     * this can be called from any thread. A load exception is printed and the current page stays.
     */
    public void goLinuxView()
    {
        DebugLog.log(TAG, "goLinuxView: ");
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                mUrl = getUrl();
                try {
                    mWebViewDelegate.loadUrl(mUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An empty url is returned as is. Otherwise a '?' is added if missing, then "&Android=true",
     * then defaults for UserID, AccessId, stbName, contentId and type, then the subclass params,
     * then extras. For example, url "h" with extras "type=1&" and user id "u" gives
     * "h?&Android=true&UserID=u&AccessId=&stbName=<model>&contentId=" plus subclass params plus
     * "&type=1&".
     */
    public String checkExtras(String url, String extras)
    {
        StringBuilder urlBuilder = new StringBuilder();
        if (TextUtils.isEmpty(url))
        {
            return url;
        }
        urlBuilder.append(url);
        if (!url.contains("?"))
        {
            urlBuilder.append("?");
        }
        urlBuilder.append("&Android=true");        
        // Each field is set to its key prefix only while it is checked and reset to null right
        // after.
        mUserId = "UserID=";
        // The check is a substring test, so any extras text containing "UserID=" suppresses the
        // default. The same holds for the other keys below.
        if (TextUtils.isEmpty(extras) || !extras.contains(mUserId))
        {
            String userId = getChannelUserId();
            if (TextUtils.isEmpty(userId)){
                // Falls back to the default id when the channel delegate gives none.
                userId = UserUtil.getDefaultUserId();
            }
            urlBuilder.append("&").append(mUserId).append(userId);
        }
        mUserId = null;
        mAccessId = "AccessId=";
        if (TextUtils.isEmpty(extras) || !extras.contains(mAccessId))
        {
            urlBuilder.append("&").append(mAccessId).append("");
        }
        mAccessId = null;
        mStbName = "stbName=";
        if (TextUtils.isEmpty(extras) || !extras.contains(mStbName))
        {
            urlBuilder.append("&").append(mStbName).append(Build.MODEL);
        }
        mStbName = null;
        mContentId = "contentId=";
        if (TextUtils.isEmpty(extras) || !extras.contains(mContentId))
        {
            urlBuilder.append("&").append(mContentId);
        }
        mContentId = null;
        mType = "type=";
        if (TextUtils.isEmpty(extras) || !extras.contains(mType))
        {
            urlBuilder.append("&").append(mType);
        }
        mType = null;
        
        getOtherParams(urlBuilder);
        urlBuilder.append("&").append(extras);
        return urlBuilder.toString();
    }
    /**
     * Needs mAppJavaScriptDelegate, which init sets before goLinuxView calls into checkExtras.
     */
    public String getChannelUserId()
    {
        return mAppJavaScriptDelegate.getUserId();
    }
    
    private void loadErrorView()
    {
        // Inflating with the root but without attaching gives the layout the root's layout params;
        // it is then added on top of the web view.
        mInflate = LayoutInflater.from(this).inflate(R.layout.layout_error, getRootView(), false);
        mRootView.addView(mInflate);
        View textViewRefresh = findViewById(R.id.text_view_refresh);
        // Focus moves to the refresh button so key navigation lands on it, and clicking it reloads
        // through loadWebView.
        textViewRefresh.requestFocus();
        textViewRefresh.setOnClickListener(v -> loadWebView());
    }
    /**
     * Set by loadWebView and consumed by the next loadFinished.
     */
    public boolean isRefreshLoad;
    /**
     * Runs on every main-page finish; an error flagged during the load shows the error layout and
     * skips everything else.
     */
    private void loadFinished()
    {
        DebugLog.log(TAG, "loadFinished: ");
        if (mWebViewDelegate.isLoadError())
        {
            loadErrorView();
            return;
        }
        if (isRefreshLoad)
        {
            // After a refresh, history and cache are cleared so the failed attempt is not left in
            // the back stack.
            isRefreshLoad = false;
            ((WebView) mIWebView).clearHistory();
            ((WebView) mIWebView).clearCache(true);
        }
        if (mAppJavaScriptDelegate != null && mAppJavaScriptDelegate.isShowProgressBar())
        {
            if (isRemoveBg)
            {
                mProgressBar.setVisibility(ProgressBar.INVISIBLE);
            }
        }
        // Happens at most once, because isRemoveBg is set here. The splash is removed 100 ms
        // later, and from then on the progress bar logic above applies.
        if (mTextView != null && !isRemoveBg)
        {
            isRemoveBg = true;
            mTextView.postDelayed(() -> {
                    mTextView.setBackgroundResource(0);
                    mTextView.setVisibility(View.INVISIBLE);
                    mRootView.removeView(mTextView);
                }, 100);
        }
    }
    
    /**
     * Shows the progress bar only after the splash is gone and the JS delegate asks for it.
     */
    private void loadStart()
    {
        DebugLog.log(TAG, "loadStart: ");
        if (mAppJavaScriptDelegate != null && mAppJavaScriptDelegate.isShowProgressBar())
        {
            if (isRemoveBg)
            {
                mProgressBar.setVisibility(ProgressBar.VISIBLE);
            }
        }
    }
    
    /**
     * SplashActivity calls this first and then uses getTextView, which is only set once this has
     * run.
     */
    public void initView()
    {
        mTextView = findViewById(R.id.text_view);
        mRootView = findViewById(R.id.rootView);
        mProgressBar = findViewById(R.id.progress_bar);
        initVideoView();
        initWebView();
    }
    /**
     * 重新加载web页面
     */
    public void loadWebView()
    {
        // Makes the next loadFinished clear history and cache.
        isRefreshLoad = true;
        goLinuxView();
        mRootView.removeView(mInflate);
        mInflate = null;
        // Focus goes back to the web view once the error layout is gone.
        webViewRequestFocus();
    }
    /**
     * 获取主页面的根
     */
    public RelativeLayout getRootView()
    {
        return mRootView;
    }
    
    public View getVideoView()
    {
        return mVideoView;
    }
    
    public TextView getTextView()
    {
        return mTextView;
    }
    
    private void webViewRequestFocus()
    {
        if (mIWebView instanceof WebView) {
            ((WebView) mIWebView).requestFocus();
        }
    }
    
    public boolean isReturnFalse;
    /**
     * Every key event first goes to the page and then to the key-sequence detector. On a match the
     * log switch is stored and TestEntryActivity starts with the same extras. Either way the event
     * still goes through normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        onKeyDown(event);
        if (mTestUtil != null && mTestUtil.onKeyEvent(event))
        {
            DebugLog.log(TAG, "dispatchKeyEvent: MYLOG_SWITCH=true");
            SpUtil.put(this, "MYLOG_SWITCH", true);
            Intent intent = new Intent(this, TestEntryActivity.class);
            Bundle extras = getIntent().getExtras();
            if (extras != null)
            {
                intent.putExtras(extras);
            }
            startActivity(intent);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (mWebViewDelegate != null) {
            mWebViewDelegate.onResume();
        }
        PayManager.getPayDelegate().onResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (mWebViewDelegate != null) {
            mWebViewDelegate.onRestart();
        }
    }

    @Override
    public void onUserLeaveHint()
    {
        if (mWebViewDelegate != null) {
            mWebViewDelegate.onUserLeaveHint();
        }
        super.onUserLeaveHint();
    }
    
    @Override
    public void onStop() {
        if (mWebViewDelegate != null) {
            mWebViewDelegate.onStop();
        }
        super.onStop();
    }
    
    @Override
    public void onPause()
    {
        if (mWebViewDelegate != null) {
            mWebViewDelegate.onPause();
        }
        super.onPause();
    }
    
    /**
     * Order: web delegate, pending handler messages, payment delegate, both receivers, then the
     * whole process through ActivityStack.
     */
    @Override
    public void onDestroy()
    {
        if (mWebViewDelegate != null) {
            mWebViewDelegate.onDestroy();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        PayManager.getPayDelegate().destroy();

        unregisterReceiver(mHomeWatcherReceiver);
        unregisterReceiver(mNetWorkStateReceiver);
        // Drops the receiver's reference to the audio delegate that was set in initReceiver.
        mNetWorkStateReceiver.clearListener();
        ActivityStack.getInstance().killProcess();
    }
    
    @Override
    public void onBackPressed()
    {
        // Back reaches the activity only when the web delegate exists and reports it did not
        // handle it. With no delegate, back is ignored.
        if (mWebViewDelegate != null && !mWebViewDelegate.handleBackPressed()) {
            super.onBackPressed();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        PayManager.getPayDelegate().onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DebugLog.log(TAG, "onCreate: ");
        // AppInitializer errors are printed and do not stop the layout and page setup below.
        try {
            AppInitializer.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.act_web);
        initView();
        if (!isXWalView)
        init();
    }

    /**
     * As a static nested class it keeps no reference to this activity, and it shows its toast on
     * whichever activity ActivityStack reports on top.
     */
    public static class MHandler extends Handler
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            super.dispatchMessage(msg);
            if (msg.what == MSG_TOAST)
            {
                String text = (String) msg.obj;
                Toast.makeText(ActivityStack.getInstance().getTopActivity(), text, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Watches key events for a sequence that opens TestEntryActivity from dispatchKeyEvent.
     */
    public KeySequenceDetector mTestUtil = new KeySequenceDetector();
}
