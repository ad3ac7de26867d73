package com.brivetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.brivetor.support.ShadowPageWebView;
import com.brivetor.support.Web;
import com.brivetor.web.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PageLifeTest {
    @Test
    public void lifecycleReachesPage() throws Exception {
        ActivityController<SplashActivity> controller = Web.start(Web.launch("http://127.0.0.1/page.html"));
        ShadowPageWebView page = Web.page(controller.get());
        page.loaded.clear();
        controller.pause().stop().restart().start().resume();
        controller.get().onUserLeaveHint();
        Web.idle();
        assertEquals(Arrays.asList("onPause()", "onStop()", "onRestart()", "onResume()", "onUserLeaveHint()"),
                page.scripts());
        assertTrue(page.wasOnPauseCalled() && page.wasOnResumeCalled());

        controller.pause().stop().destroy();
        Web.idle();
        assertTrue(page.scripts().contains("onDestroy()"));
        assertTrue(page.wasDestroyCalled());
        assertNull(controller.get().mWebViewDelegate.webView);
    }

    @Test
    public void loadErrorShowsErrorViewAndRefreshReloads() throws Exception {
        SplashActivity activity = Web.startPage();
        WebView webView = (WebView) activity.mIWebView;
        ShadowPageWebView page = Web.page(activity);
        boolean[] mainFrame = {false};
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1/page.html"); }
            public boolean isForMainFrame() { return mainFrame[0]; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // a missing image leaves the page up
        page.getWebViewClient().onReceivedError(webView, request, error);
        page.getWebViewClient().onPageFinished(webView, "http://127.0.0.1/page.html");
        assertNull(activity.findViewById(R.id.text_view_refresh));
        mainFrame[0] = true;
        page.getWebViewClient().onReceivedError(webView, request, error);
        page.getWebViewClient().onPageFinished(webView, "http://127.0.0.1/page.html");

        View refresh = activity.findViewById(R.id.text_view_refresh);
        assertTrue(refresh.hasFocus());
        refresh.performClick();
        Web.idle();
        assertNull(activity.findViewById(R.id.text_view_refresh));
        assertEquals(2, page.pages().size());
        assertEquals(page.pages().get(0), page.pages().get(1));
    }
}
