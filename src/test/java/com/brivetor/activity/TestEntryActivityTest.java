package com.brivetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util2.ToastUtil;
import app.web.bridge.util.ValueUtil;

import com.brivetor.fragment.HaiXinFrame;
import com.brivetor.fragment.HuanFrame;
import com.brivetor.fragment.LeiNiaoFrame;
import com.brivetor.fragment.XiaoMiFrame;
import com.brivetor.support.Answers;
import com.brivetor.support.Web;
import com.brivetor.web.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The hidden test screen: its buttons, the channel fragments and their buttons. */
@RunWith(RobolectricTestRunner.class)
public class TestEntryActivityTest {
    private static final String CHANNEL_ERROR = "渠道错误,请勿点击";

    @After
    public void reset() {
        Web.useChannel("coocaa_ddcy");
        SplashActivity.IP = null;
        ToastUtil.customToast = null;
        ValueUtil.values.clear();
    }

    private static TestEntryActivity open(String channel, int button) {
        Web.useChannel(channel);
        TestEntryActivity activity = Robolectric.buildActivity(TestEntryActivity.class).setup().get();
        Web.idle();
        activity.findViewById(button).performClick();
        Web.idle();
        ShadowLog.clear();
        return activity;
    }

    private static Fragment shown(TestEntryActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** Clicks the fragment's button and returns what its text view shows then. */
    private static String click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        Web.idle();
        return ((TextView) fragment.getView().findViewById(R.id.text_view)).getText().toString();
    }

    private static String toastText() {
        ViewGroup view = (ViewGroup) ShadowToast.getLatestToast().getView();
        return ((TextView) view.getChildAt(0)).getText().toString();
    }

    /** The init and destroy lines the pay delegate logged. */
    private static List<String> lifecycleLogs() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BasePayDelegate")) {
            if (item.type == Log.INFO && !item.msg.startsWith("pay:")) out.add(item.msg);
        }
        return out;
    }

    private static List<String> values(String... actions) throws Exception {
        List<String> out = new ArrayList<>();
        for (String action : actions) out.add(Answers.summary(ValueUtil.getValue(action)));
        return out;
    }

    @Test
    public void button1OpensTheBundledTestPage() {
        Intent intent = new Intent().putExtra("contentId", "42").putExtra("KEY_HOST", "http%3A%2F%2F127.0.0.1%2Fpage.html");
        TestEntryActivity activity = Robolectric.buildActivity(TestEntryActivity.class, intent).setup().get();
        activity.findViewById(R.id.button1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("42", next.getStringExtra("contentId"));
        assertEquals("file:///android_asset/webapp/test.html", SplashActivity.IP);
        SplashActivity splash = Web.start(next).get();
        assertTrue(Web.page(splash).pages().get(0).startsWith(SplashActivity.IP + "?&Android=true&"));
    }

    @Test
    public void eachChannelsFrameReachesItsDelegate() throws Exception {
        Fragment haiXin = shown(open("xiaomi_ddcy", R.id.button2));
        for (int id : new int[]{R.id.hx_button2, R.id.hx_button3, R.id.hx_button4, R.id.hx_button5,
                R.id.hx_button6, R.id.hx_button7, R.id.hx_button8, R.id.hx_button9}) {
            click(haiXin, id);
        }
        assertEquals(Arrays.asList("initSdk: XiaomiPayDelegate", "destroy: XiaomiPayDelegate"), lifecycleLogs());
        assertEquals(Arrays.asList("地址为空", "地址为空", "地址为空", "entrust: 请求为空", "xiaomi login com.brivetor.web"),
                values("User", "Auth", "PlayUrl", "Entrust", "Login"));
        assertTrue(values("Pay").get(0).startsWith("xiaomi pay {\"token\":null,\"appName\":\"BrivetorWeb\""));

        ValueUtil.values.clear();
        Fragment huan = shown(open("huan_ddcy", R.id.button3));
        for (int id : new int[]{R.id.hs_button2, R.id.hs_button3, R.id.hs_button4, R.id.hs_button5, R.id.hs_button6}) {
            click(huan, id);
        }
        assertEquals(List.of("initSdk: HuanPayDelegate"), lifecycleLogs());
        assertEquals(Arrays.asList("地址为空", "地址为空", "地址为空"), values("User", "Auth", "PlayUrl"));
        assertTrue(values("Pay").get(0).startsWith("huan pay {\"appSerialNo\":"));

        Fragment xiaoMi = shown(open("xiaomioss_ddcy", R.id.button4));
        assertTrue(xiaoMi instanceof XiaoMiFrame);
        click(xiaoMi, R.id.hs_button2);
        assertEquals(List.of("initSdk: XiaomiPayDelegate2"), lifecycleLogs());
        assertEquals("User: 地址为空", click(xiaoMi, R.id.hs_button3));
        assertEquals("Auth: 地址为空", click(xiaoMi, R.id.hs_button4));
        assertEquals("PlayUrl: 地址为空", click(xiaoMi, R.id.hs_button6));
        assertEquals("Pay: {\"code\":-1,\"message\":\"unpaid: 00002UYKdSBGIy624757\"}", click(xiaoMi, R.id.hs_button5));

        TestEntryActivity activity = open("leiniao_ddcy", R.id.button8);
        Fragment leiNiao = shown(activity);
        assertNotSame(activity.getSupportFragmentManager().findFragmentByTag("LeiNiaoFrame"), leiNiao);
        List<String> actions = new ArrayList<>();
        for (int id : new int[]{R.id.ln_button1, R.id.ln_button2, R.id.ln_button3, R.id.ln_button4, R.id.ln_button6,
                R.id.ln_button7, R.id.ln_button8, R.id.ln_button9, R.id.ln_button10, R.id.ln_button11,
                R.id.ln_button12, R.id.ln_button13}) {
            String text = click(leiNiao, id);
            assertTrue(text, text.startsWith("LeiNiao: "));
            actions.add(new JSONObject(text.substring("LeiNiao: ".length())).getString("action"));
        }
        assertEquals(Arrays.asList("login", "logout", "release", "userInfo", "loginStatus", "userCenter",
                "queryOrder", "auth", "deviceInfo", "purchase", "pay", "register"), actions);
        click(leiNiao, R.id.ln_button5); // token: signed out, nothing to show
        click(leiNiao, R.id.ln_button14);
        assertEquals(List.of("leiniao pay {}"), values("Pay"));
        click(leiNiao, R.id.ln_button15);
        assertEquals(Build.MODEL, toastText());
        click(leiNiao, R.id.ln_button16);
        assertEquals(Build.SERIAL, toastText());
    }

    @Test
    public void framesOnAWrongChannelShowTheChannelError() {
        TestEntryActivity activity = open("coocaa_ddcy", R.id.button2);
        Fragment first = shown(activity);
        assertTrue(first instanceof LeiNiaoFrame); // the screen's first fragment
        assertEquals(CHANNEL_ERROR, toastText());
        activity.findViewById(R.id.button3).performClick();
        activity.findViewById(R.id.button8).performClick();
        Web.idle();
        assertSame(first, shown(activity));

        int toasts = ShadowToast.shownToastCount();
        activity.replaceFragment(R.id.frame_layout, new HaiXinFrame());
        Web.idle();
        activity.replaceFragment(R.id.frame_layout, new HuanFrame());
        Web.idle();
        activity.replaceFragment(R.id.frame_layout, new XiaoMiFrame());
        Web.idle();
        assertTrue(shown(activity) instanceof XiaoMiFrame);
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
        assertEquals(CHANNEL_ERROR, toastText());
    }
}
