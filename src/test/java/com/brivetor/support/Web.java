package com.brivetor.support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.core.pay.PayManager;

import com.brivetor.activity.BaseWebActivity;
import com.brivetor.activity.SplashActivity;
import com.brivetor.application.App;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.net.URLEncoder;

/** Starts the web shell as a TV launcher would and reads what reached the page. */
public class Web {
    public static Intent launch(String host) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (host != null) {
            intent.putExtra("KEY_HOST", URLEncoder.encode(host, "utf-8"));
        }
        return intent;
    }

    public static ActivityController<SplashActivity> start(Intent intent) {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        idle();
        return controller;
    }

    public static SplashActivity startPage() throws Exception {
        return start(launch("http://127.0.0.1/page.html")).get();
    }

    public static ShadowPageWebView page(BaseWebActivity activity) {
        return Shadow.extract((WebView) activity.mIWebView);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Switches the app to another channel, as the manifest meta-data would. */
    public static void useChannel(String channel) {
        App.getInstance().channel = channel;
        PayManager.init(App.getInstance(), channel);
    }
}
