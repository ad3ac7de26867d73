package com.brivetor;

import android.webkit.WebView;

import com.brivetor.activity.SplashActivity;
import com.brivetor.support.ShadowPageWebView;
import com.brivetor.support.Web;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here: Robolectric creates the real App, then the TV
 * launcher's start of SplashActivity with KEY_HOST (-Dhost, default the bundled test page).
 * Run: mvn -q test -Dtest=Launch [-Dhost=...]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        String host = System.getProperty("host", "file:///android_asset/webapp/test.html");
        SplashActivity activity = Web.start(Web.launch(host)).get();
        ShadowPageWebView page = Web.page(activity);
        System.out.println("loaded: " + page.pages());
        for (String name : new String[]{"AndroidAppWeb", "AndroidWebView", "AndroidVideo", "AndroidAudio"}) {
            Object bridge = page.getJavascriptInterface(name);
            System.out.println("bridge: " + name + " = " + (bridge == null ? null : bridge.getClass().getName()));
        }
    }
}
