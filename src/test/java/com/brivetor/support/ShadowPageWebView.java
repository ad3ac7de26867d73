package com.brivetor.support;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every address and script the web view was given, so a test can read what reached the page.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
    public final List<String> loaded = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        loaded.add(url);
        super.loadUrl(url);
    }

    /** The page calls, without the log lines. */
    public List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        for (String url : loaded) {
            if (url.startsWith("javascript:") && !url.startsWith("javascript:logEpg(")) {
                scripts.add(url.substring("javascript:".length()));
            }
        }
        return scripts;
    }

    /** The addresses loaded that are not scripts. */
    public List<String> pages() {
        List<String> pages = new ArrayList<>();
        for (String url : loaded) {
            if (!url.startsWith("javascript:")) {
                pages.add(url);
            }
        }
        return pages;
    }
}
