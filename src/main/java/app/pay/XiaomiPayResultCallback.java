/*
 * Adapts the Xiaomi SDK's pay result to a PayCallback, turning both outcomes into JSON text with
 * Gson.
 */
package app.pay;

import app.callback.PayCallback;

import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 把小米支付的结果交给 PayCallback：成功时为订单 json，失败时为 {code, message}
 */
public class XiaomiPayResultCallback implements ThirdPayProxy.PayResultCallback {
    public final XiaomiPayDelegate2 delegate;
    public final PayCallback callback;
    public final Gson gson;

    public XiaomiPayResultCallback(XiaomiPayDelegate2 delegate, PayCallback callback, Gson gson) {
        this.delegate = delegate;
        this.callback = callback;
        this.gson = gson;
    }

    @Override
    public void onSuccess(Map<String, Object> order) {
        // The order map is serialised by the supplied Gson as a JSON object.
        callback.onSuccess(gson.toJson(order));
    }

    @Override
    public void onFailed(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        // For example, code 1 and message "x" give {"code":1,"message":"x"}.
        callback.onFail(result.toString());
    }
}
