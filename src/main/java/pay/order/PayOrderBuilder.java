/*
 * Builds test order JSON strings for the payment channel the app reports. buildOrder checks the
 * channel against PayManager's tests in order and returns the first matching payload. Xiaomi gets
 * a payload built field by field and Dangbei a serialized OrderBean. XiaomiOssPay, Coocaa and TCL
 * get fixed literals, and Huan gets buildSerialOrder. An unmatched channel gets an empty object.
 * needsOrderType and needsAccessToken control optional Xiaomi fields.
 */
package pay.order;

import app.core.pay.PayDelegate;
import app.core.pay.PayManager;
import app.pay.XiaomiPayDelegate;
import app.pay.DangbeiPayDelegate;
import app.util2.MetaDataUtil;
import app.util2.Md5Helper;

import com.brivetor.application.App;
import com.brivetor.bean.OrderBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Random;
import java.util.UUID;

/**
 * 构造测试用的支付订单信息
 */
public class PayOrderBuilder {

    public static String buildSerialOrder() {
        JsonObject obj = new JsonObject();
        // The serial number is the current milliseconds plus a random 0–9998, so 1000 ms plus 42
        // gives "1042". Calls close in time can therefore produce the same number.
        obj.addProperty("appSerialNo", "" + (System.currentTimeMillis() + new Random().nextInt(9999)));
        obj.addProperty("appPayKey", "YOUR_APP_PAY_KEY");
        obj.addProperty("productName", "测试");
        obj.addProperty("productCount", "1");
        obj.addProperty("productPrice", "1");
        obj.addProperty("accountID", "YOUR_ACCOUNT_ID");
        obj.addProperty("validateType", "HUAN305");
        obj.addProperty("noticeUrl", "http://notify.example/API_UBP/pay/tvhuan/notify");
        obj.addProperty("signType", "sort_md5");
        obj.addProperty("orderType", "rmb");
        // Unlike the other properties, huan is written as the JSON number 0, not a string.
        obj.addProperty("huan", 0);
        return obj.toString();
    }
    
    
    /**
     * 生成订单
     */
    public static String buildOrder() {
    	
    	String channel = App.getInstance().getChannel();
    	
        JsonObject obj = new JsonObject();
        String appName = MetaDataUtil.getAppName(App.getInstance());
        String packageName = App.getInstance().getApplicationInfo().packageName;
        // A UUID with its hyphens removed gives 32 hex characters, used below as tradeNum.
        String no = UUID.randomUUID().toString().replace("-", "");
        // The delegate is fetched for every channel, but only the Xiaomi branch uses it.
        PayDelegate payChannel = PayManager.getPayDelegate();
        
        if (PayManager.isXiaomi(channel)) {
            // The cast needs PayManager to return an XiaomiPayDelegate for a Xiaomi channel. Any
            // other type throws ClassCastException.
            XiaomiPayDelegate delegate = (XiaomiPayDelegate) payChannel;
            
            String token = delegate.getToken();
            obj.addProperty("token", token);
            obj.addProperty("appName", appName);
            obj.addProperty("packageName", packageName);
            // The key is the MD5 of the package name followed directly by the delegate's app
            // secret.
            obj.addProperty("paymentMD5Key", Md5Helper.md5(packageName + XiaomiPayDelegate.appSecret));
            obj.addProperty("goodsPrice", "0.01"); //价格
            obj.addProperty("tradeNum", no); //订单号
            obj.addProperty("goodsName", "订购测试");
            obj.addProperty("goodsDesc", "测试描述");
            obj.addProperty("goodsCount", "1");
            obj.addProperty("notifyUrl", "http://app.example:25603/API_UBP/pay/yd/haixin/notify");
            obj.addProperty("productCode", "T1007");
            if (needsOrderType()) {
                obj.addProperty("orderType", "1");
            }
            // When enabled, accessToken repeats the delegate token and productNo is an empty
            // string.
            if (needsAccessToken()) {
                obj.addProperty("productNo", "");
                obj.addProperty("accessToken", token);
            }
            return obj.toString();
		}
        else if(PayManager.isDangbei(channel)) {
        	OrderBean bean = new OrderBean();
        	bean.setType("1");
        	bean.setProductId("lyhad00015");
        	bean.setOrderNo("00002F7tkL66fW417281");
        	bean.setProductName("示例知识星球");
        	bean.setChannel(App.getInstance().getChannel());
            bean.setIs_contract("0");
        	bean.setIntPrice("1");
        	bean.setDesc("知识星球测试");
        	if (bean.getType().equals("1")) {} else {
        		bean.setAppIdKey(DangbeiPayDelegate.dangbeiAppKey);
                bean.setDbkey(DangbeiPayDelegate.dangbeiPayAppKey);
                bean.setReturn_url("http://notify.example/API_UBP_TEST/pay/dangbei/notify");
                bean.setUsernick("tester");
			}
        	// Gson writes the bean's fields. Fields left unset, such as the ones in the skipped
        	// block, are omitted because Gson drops nulls by default.
        	Gson gson = new Gson();
            return gson.toJson(bean);
        }
        else if(PayManager.isXiaomiOssPay(channel)){
        	// A fixed payload, the same on every call, with a new custOrderId never generated.
        	return "{\"streamNo\":\"00002UYKdRp5Sy858082\",\"code\":10000000,\"text\""
        			+ ":\"成功\",\"tag\":null,\"drOrderId\":\"00002UYKdSBGIy624757\",\"appId\""
        			+ ":\"1000000\",\"custOrderId\":\"00002UYKdSBGIy624757\","
        			+ "\"productName\":\"梨园行单月包\",\"price\":\"1\",\"orderDesc\""
        			+ ":\"梨园行单月包\"}";
        }
        else if(PayManager.isCoocaa(channel)){ // 酷开支付
        	// SpecialType is a JSON string that holds another JSON object, so its quotes are
        	// escaped once for Java and once for JSON.
        	return "{\"ProductName"
            		+ "\":\"梨园行单月包\",\"ProductSubName"
            		+ "\":\"梨园行单月包\",\"ProductType"
            		+ "\":\"虚拟\",\"SpecialType\":\"{\\\"notify_url\\\":\\\"http://notify.example/API_UBP/pay/coocaa/notify\\\"}\""
            		+ ",\"TradeId\":\"00002XGHulS2qd291856\",\"appcode\":\"YOUR_APP_CODE\",\"amount\":0.01,\"count\":1}";
        	
        } else if(PayManager.isHuan(channel)){
        	return buildSerialOrder();
        	
        } else if(PayManager.isTcl(channel)){ // TCL支付
        	return buildTclOrder();
        }
        // Reached only when no channel test matches. obj has no properties then, so the result is
        // "{}".
        return obj.toString();
    }
    public static String buildTclOrder() {
		// A fixed payload in which totalAmount is a JSON number and tag is null.
		return 
		"{"
			+ "\"streamNo\":\"00002tSHTsBMZ1284796\","
			+ "\"code\":10000000,"
			+ "\"text\":\"成功\","
			+ "\"tag\":null,"
			+ "\"drOrderId\":\"00002tSHTsbDTt574649\","
			+ "\"appPkgName\":\"com.iptv.ddzd\","
			+ "\"outTradeNo\":\"00002tSHTsbDTt574649\","
			+ "\"orderTime\":\"20200713154936\","
			+ "\"productName\":\"梨园行单月包\","
			+ "\"productId\":\"lyhad00015\","
			+ "\"productDesc\":\"梨园行单月包\","
			+ "\"totalAmount\":2800,"
			+ "\"notifyUrl\":\"http://notify.example/API_UBP/pay/tcl/notify\","
			+ "\"merchantCode\":\"YOUR_MERCHANT_CODE\""
		+ "}";
	}
	/**
	 * Returns null, as do authOrder, playUrlOrder and entrustOrder, so callers must handle a
	 * missing order string.
	 */
	public static String userOrder() {
        return null;
    }

    public static String authOrder() {
        return null;
    }

    public static String playUrlOrder() {
        return null;
    }

    public static String entrustOrder() {
        return null;
    }

    /**
     * 是否在订单中加入productNo和accessToken字段
     */
    public static boolean needsAccessToken() {
        // Fixed at false, so buildOrder never adds productNo or accessToken.
        return false;
    }

    /**
     * 是否在订单中加入orderType字段
     */
    public static boolean needsOrderType() {
    	// Fixed at false, so the Xiaomi order never carries orderType.
    	return false;
    }

}
