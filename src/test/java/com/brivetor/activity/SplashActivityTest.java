package com.brivetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.activity.ActivityStack;
import app.core.pay.PayManager;
import app.pay.BasePayDelegate;
import app.web.bridge.util.UserUtil;

import com.brivetor.application.App;
import com.tencent.bugly.Bugly;
import com.brivetor.support.ShadowPageWebView;
import com.brivetor.support.Web;
import com.brivetor.web.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void appStartsWithManifestChannel() {
        App app = App.getInstance();
        assertEquals("coocaa_ddcy", app.getChannel());
        assertEquals(BasePayDelegate.class, PayManager.getPayDelegate().getClass());
        assertEquals("coocaa_ddcy", Bugly.getAppChannel());
    }

    @Test
    public void launchLoadsPageWithParamsAndBridges() throws Exception {
        Intent intent = Web.launch("http://127.0.0.1/page.html");
        intent.putExtra("contentId", "42");
        intent.setData(Uri.parse("tv://open?type=vod"));
        SplashActivity activity = Web.start(intent).get();
        ShadowPageWebView page = Web.page(activity);

        assertEquals(1, page.pages().size());
        assertEquals("http://127.0.0.1/page.html?&Android=true&UserID=" + UserUtil.getDefaultUserId()
                + "&AccessId=&stbName=" + Build.MODEL
                + "&channel=ddcy&channel2=coocaa_ddcy&action=android.intent.action.MAIN"
                + "&contentId=42&type=vod&", page.pages().get(0));
        // the app's log lines reach the page through the registered delegate
        assertTrue(page.loaded.contains("javascript:logEpg('WebViewDelegate: goLinuxView:url= " + page.pages().get(0) + "')"));
        for (String name : new String[]{"AndroidAppWeb", "AndroidWebView", "AndroidVideo", "AndroidAudio"}) {
            assertNotNull(name, page.getJavascriptInterface(name));
        }
        assertEquals(activity, ActivityStack.getInstance().getTopActivity());
        // ddcy is a special channel: its splash background is shown
        assertEquals(R.drawable.bg_splash_ddcy, shadowOf(activity.getTextView().getBackground()).getCreatedFromResId());
    }

    @Test
    public void launchWithoutHostLoadsNothing() throws Exception {
        SplashActivity.IP = null;
        SplashActivity activity = Web.start(Web.launch(null)).get();
        assertTrue(Web.page(activity).pages().isEmpty());
    }
}
