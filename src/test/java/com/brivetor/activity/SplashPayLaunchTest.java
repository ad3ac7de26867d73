package com.brivetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.callback.PayCallback;
import app.core.pay.LeiNiaoPayDelegate;
import app.core.pay.PayDelegate;
import app.core.pay.PayManager;

import com.brivetor.support.Answers;
import com.brivetor.support.Web;
import com.brivetor.web.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the launch of the web shell does with the channel's pay delegate. */
@RunWith(RobolectricTestRunner.class)
public class SplashPayLaunchTest {
    @After
    public void reset() {
        Web.useChannel("coocaa_ddcy");
    }

    private static int splash(SplashActivity activity) {
        return shadowOf(activity.getTextView().getBackground()).getCreatedFromResId();
    }

    @Test
    public void launchShowsPayAndSplashOfTheChannel() throws Exception {
        Web.useChannel("leiniao_xlrdx");
        List<String> answers = new ArrayList<>();
        ((LeiNiaoPayDelegate) PayManager.getPayDelegate()).setCallback(new PayCallback() {
            public void onSuccess(String result) { answers.add("ok " + result); }
            public void onFail(String message) {
                try { answers.add(Answers.summary(message)); } catch (Exception e) { throw new AssertionError(e); }
            }
        });
        SplashActivity leiNiao = Web.startPage();
        assertEquals(List.of("leiniao autoLogin {}"), answers);
        assertEquals(R.drawable.bg_splash_xlrdx, splash(leiNiao));

        Web.useChannel("xiaomi_zsxq");
        assertEquals(R.drawable.bg_splash_zsxq, splash(Web.startPage()));
        Web.useChannel("huan_other");
        assertNull(Web.startPage().getTextView().getBackground());
    }

    @Test
    public void lifecycleReachesTheDelegate() throws Exception {
        List<String> calls = new ArrayList<>();
        PayManager.payDelegate = new PayDelegate() {
            public void openPay(Activity activity, String json, PayCallback callback) { }
            public void requestAuth(String domain, PayCallback callback) { }
            public String getUser(String url, PayCallback callback) { return null; }
            public String getUserId() { return null; }
            public void requestPlayUrl(String url, PayCallback callback) { }
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                calls.add("result " + requestCode + " " + resultCode);
            }
            public void onResume() { calls.add("resume"); }
            public void destroy() { calls.add("destroy"); }
        };
        ActivityController<SplashActivity> splash = Web.start(Web.launch("http://127.0.0.1/page.html"));
        splash.pause().resume();
        splash.get().onActivityResult(7, Activity.RESULT_OK, new Intent());
        splash.pause().stop().destroy();
        Robolectric.buildActivity(TestEntryActivity.class).setup().get().onActivityResult(8, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("resume", "resume", "result 7 -1", "destroy", "result 8 0"), calls);
    }
}
