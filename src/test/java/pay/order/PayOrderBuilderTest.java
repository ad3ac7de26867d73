package pay.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.pay.XiaomiPayDelegate;

import com.brivetor.support.Web;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class PayOrderBuilderTest {
    @After
    public void reset() {
        Web.useChannel("coocaa_ddcy");
    }

    private static JSONObject order(String channel) throws Exception {
        Web.useChannel(channel);
        return new JSONObject(PayOrderBuilder.buildOrder());
    }

    @Test
    public void buildOrderFollowsTheChannel() throws Exception {
        String pkg = "com.brivetor.web";
        JSONObject xiaomi = order("xiaomi_ddcy");
        assertTrue(xiaomi.has("token") && xiaomi.isNull("token")); // signed out
        assertEquals("BrivetorWeb", xiaomi.getString("appName"));
        assertEquals(pkg, xiaomi.getString("packageName"));
        byte[] md5 = MessageDigest.getInstance("MD5").digest((pkg + XiaomiPayDelegate.appSecret).getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), xiaomi.getString("paymentMD5Key"));
        assertTrue(xiaomi.getString("tradeNum").matches("[0-9a-f]{32}"));
        assertEquals("0.01", xiaomi.getString("goodsPrice"));
        assertFalse(xiaomi.has("orderType") || xiaomi.has("accessToken") || xiaomi.has("productNo"));

        JSONObject dangbei = order("dangbei_zsxq");
        assertEquals("1", dangbei.getString("type"));
        assertEquals("lyhad00015", dangbei.getString("productId"));
        assertEquals("dangbei_zsxq", dangbei.getString("channel"));
        assertEquals("1", dangbei.getString("intPrice"));
        assertFalse(dangbei.has("appIdKey") || dangbei.has("dbkey")); // only for type other than 1

        JSONObject oss = order("xiaomioss_ddcy");
        assertEquals(1000000, oss.getLong("appId"));
        assertEquals("00002UYKdSBGIy624757", oss.getString("custOrderId"));

        JSONObject coocaa = order("coocaa_xlrdx");
        assertEquals(0.01, coocaa.getDouble("amount"), 0);
        assertEquals("http://notify.example/API_UBP/pay/coocaa/notify",
                new JSONObject(coocaa.getString("SpecialType")).getString("notify_url"));

        long before = System.currentTimeMillis();
        JSONObject huan = order("huan_ddcy");
        long serial = Long.parseLong(huan.getString("appSerialNo"));
        assertTrue(serial >= before && serial < System.currentTimeMillis() + 9999);
        assertEquals(0, huan.get("huan"));
        assertEquals("HUAN305", huan.getString("validateType"));

        JSONObject tcl = order("tcl_ddcy");
        assertEquals(2800, tcl.getInt("totalAmount"));
        assertEquals("lyhad00015", tcl.getString("productId"));

        assertEquals(0, order("leiniao_ddcy").length());
        assertEquals(0, order("other_ddcy").length());
    }
}
