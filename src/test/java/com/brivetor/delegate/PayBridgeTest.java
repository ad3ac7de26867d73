/*
 * Robolectric tests for the pay and account calls of the "AndroidAppWeb" bridge. Each test
 * switches the channel with Web.useChannel and reads the page's answers with Answers.of. The tests
 * cover payment per channel, order creation through the ThirdPayProxy flags, account URLs fetched
 * from a local HttpServer, login and home calls, and a channel-specific set of calls that answer
 * only on their own channel. The channel, the proxy flags and ValueUtil.values are static, so they
 * are reset after every test.
 */
package com.brivetor.delegate;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import app.web.bridge.util.ValueUtil;

import com.brivetor.activity.SplashActivity;
import com.brivetor.support.Answers;
import com.brivetor.support.Web;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The page's pay and account calls (bridge AndroidAppWeb) on the channels that serve them. */
@RunWith(RobolectricTestRunner.class)
public class PayBridgeTest {
    private SplashActivity activity;
    private AppJavaScriptDelegate bridge;

    @Before
    public void startPage() throws Exception {
        activity = Web.startPage();
        bridge = (AppJavaScriptDelegate) Web.page(activity).getJavascriptInterface("AndroidAppWeb");
    }

    @After
    public void reset() {
        // Static state would otherwise carry into the next test, since the channel, proxy flags
        // and stored values all outlive the activity.
        Web.useChannel("coocaa_ddcy");
        ThirdPayProxy.supportFeature = true;
        ThirdPayProxy.paid = false;
        ValueUtil.values.clear();
    }

    @Test
    public void openPayReachesEachChannelsPayment() throws Exception {
        String order = "{\"id\":\"o1\"}";
        // Each of the six channels gets one order. The fourth channel answers with the same
        // payment text as the third, and the default last channel has no payment, so it answers
        // false with its own message.
        for (String channel : new String[]{"xiaomi_ddcy", "huan_ddcy", "leiniao_ddcy", "tcl_zsxq", "dangbei_xlrdx", "coocaa_ddcy"}) {
            Web.useChannel(channel);
            bridge.openPay(order);
        }
        Web.idle();
        assertEquals(Arrays.asList("Pay false xiaomi pay " + order, "Pay false huan pay " + order,
                "Pay false leiniao pay " + order, "Pay false leiniao pay " + order,
                "Pay false dangbei pay " + order, "Pay false 渠道 coocaa_ddcy 没有支付"),
                Answers.of(activity, "onPayResult"));
        // The failure message is also stored as value "Pay".
        assertEquals("渠道 coocaa_ddcy 没有支付", bridge.getValue("Pay"));
    }

    @Test
    public void xiaomiOssPayCreatesOrderFromPageJson() throws Exception {
        Web.useChannel("xiaomioss_ddcy");
        String order = "{\"appId\":2882303761517,\"custOrderId\":\"c1\",\"productName\":\"month\","
                + "\"price\":100,\"orderDesc\":\"d\",\"extra\":\"e\"}";
        // Three calls: unpaid gives code -1 with the custOrderId in the message, paid gives true
        // with the order echoed back, and an unsupported feature gives a fixed message.
        bridge.openPay(order);
        ThirdPayProxy.paid = true;
        bridge.openPay(order);
        ThirdPayProxy.supportFeature = false;
        bridge.openPay(order);
        Web.idle();
        assertEquals(Arrays.asList("Pay false {\"code\":-1,\"message\":\"unpaid: c1\"}",
                "Pay true " + order, "Pay false 电视/系统版本不支持,请示用旧版sdk或者升级系统"),
                Answers.of(activity, "onPayResult"));
    }

    @Test
    public void accountUrlsAnswerThePageWithTheBody() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The body echoes the request path, so each answer shows which URL produced it.
        server.createContext("/", exchange -> {
            byte[] body = ("body of " + exchange.getRequestURI()).getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            bridge.reqAuth(base + "/auth");
            // getUser returns null immediately; its body reaches the page later as a User answer.
            assertNull(bridge.getUser(base + "/user"));
            bridge.getplayUrl(base + "/play");
            Web.useChannel("xiaomi_ddcy");
            bridge.getEntrustInfo(base + "/entrust");
            assertNull(bridge.getUserId()); // signed out
            List<String> answers = List.of();
            // Waits up to 10 s for four answers. They are compared as a set because the requests
            // can finish in any order.
            for (long end = System.currentTimeMillis() + 10_000; answers.size() < 4; Thread.sleep(20)) {
                if (System.currentTimeMillis() > end) fail("answers so far: " + answers);
                Web.idle();
                answers = Answers.of(activity, "onPayResult");
            }
            assertEquals(new HashSet<>(Arrays.asList("Auth true body of /auth", "User true body of /user",
                    "PlayUrl true body of /play", "Entrust true body of /entrust")), new HashSet<>(answers));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void xiaomiLoginAndHomeCalls() throws Exception {
        Web.useChannel("xiaomi_ddcy");
        // hiLogin answers the page with a Login result naming the package. hiToMain starts the
        // home screen through the application context.
        bridge.hiLogin();
        bridge.hiToMain();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // restPayState relaunches SplashActivity with CLEAR_TOP set.
        bridge.restPayState();
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Web.idle();
        assertEquals(List.of("Login false xiaomi login com.brivetor.web"), Answers.of(activity, "onPayResult"));
    }

    @Test
    public void leiNiaoCallsAnswerThePageOnlyOnLeiNiao() throws Exception {
        Web.useChannel("leiniao_ddcy");
        callLeiNiao();
        // getTCLDum and getTCLClientType return Build.SERIAL and Build.MODEL on this channel and
        // null on other channels.
        assertEquals(Build.SERIAL, bridge.getTCLDum());
        assertEquals(Build.MODEL, bridge.getTCLClientType());
        Web.idle();
        String p = "LeiNiaoCallback false leiniao ";
        String product = "{\"price\":\"1\",\"productId\":\"p1\",\"productName\":\"n1\"}";
        // Only the login call answers through the callback name it was given. Every other call
        // answers onPayResult with its action and JSON arguments: for example, userPay("1", "p1",
        // "n1") becomes price, productId and productName, and enterUsercenter("1") becomes
        // isQueryCrm "1".
        assertEquals(List.of("leiniao login {\"isStart\":true}"), Answers.of(activity, "onLogin"));
        assertEquals(Arrays.asList(p + "wechatLogin {\"isStart\":false}", p + "qqLogin {\"isStart\":true}",
                p + "logout {}", p + "pay " + product, p + "userInfo {}", p + "loginStatus {}",
                p + "purchase " + product, p + "autoLogin {}", p + "userCenter {\"isQueryCrm\":\"1\"}",
                p + "editDeliveryAddress {}", p + "deliveryAddress {}", p + "memberExpires {}"),
                Answers.of(activity, "onPayResult"));

        Web.useChannel("coocaa_ddcy");
        // On another channel the same calls add no scripts at all.
        int scripts = Web.page(activity).scripts().size();
        callLeiNiao();
        assertNull(bridge.getTCLDum());
        assertNull(bridge.getTCLClientType());
        Web.idle();
        assertEquals(scripts, Web.page(activity).scripts().size());
    }

    private void callLeiNiao() {
        bridge.getLeiNUserLogin(true, "onLogin");
        bridge.wechatLogin(false, "");
        bridge.qqLogin(true, null);
        bridge.userLogout();
        bridge.userPay("1", "p1", "n1");
        bridge.getUserDetailInfo();
        bridge.getUserLoginStatus();
        bridge.userPayAndLogin("1", "p1", "n1");
        bridge.autologin();
        bridge.enterUsercenter("1");
        bridge.editDeliveryAddress();
        bridge.getDeliveryAddress();
        bridge.getMemberExpires();
    }
}
