package app.pay;

import app.callback.PayCallback;

import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;

import java.util.Map;

import a.c.a.q;
import a.c.a.z;

/**
 * 把小米支付的结果交给 PayCallback：成功时为订单 json，失败时为 {code, message}
 */
public class XiaomiPayResultCallback implements ThirdPayProxy.PayResultCallback {
    public final XiaomiPayDelegate2 delegate;
    public final PayCallback callback;
    public final q gson;

    public XiaomiPayResultCallback(XiaomiPayDelegate2 delegate, PayCallback callback, q gson) {
        this.delegate = delegate;
        this.callback = callback;
        this.gson = gson;
    }

    @Override
    public void onSuccess(Map<String, Object> order) {
        callback.onSuccess(gson.a(order));
    }

    @Override
    public void onFailed(int code, String message) {
        z result = new z();
        result.a("code", code);
        result.a("message", message);
        callback.onFail(result.toString());
    }
}
