package com.xiaomi.mitv.osspay.sdk.proxy;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the TV platform's billing proxy, which is not rebuilt here. It takes the calls
 * XiaomiPayDelegate2 makes and answers unpaid with the order it was given. Only a test's own
 * call may set another answer (paid) or make the feature unsupported.
 */
public class ThirdPayProxy {
    public static final int CODE_UNPAID = -1;
    public static boolean supportFeature = true;
    public static boolean paid;
    private static ThirdPayProxy instance;

    public boolean usePreview;

    public interface PayResultCallback {
        void onSuccess(Map<String, Object> order);

        void onFailed(int code, String message);
    }

    public static synchronized ThirdPayProxy instance(Context context) {
        if (instance == null) {
            instance = new ThirdPayProxy();
        }
        return instance;
    }

    public void setUsePreview(boolean usePreview) {
        this.usePreview = usePreview;
    }

    public boolean isSupportFeature() {
        return supportFeature;
    }

    public void createOrderAndPay(Long appId, String custOrderId, String productName, Long price,
                                  String orderDesc, String extra, PayResultCallback callback) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("appId", appId);
        order.put("custOrderId", custOrderId);
        order.put("productName", productName);
        order.put("price", price);
        order.put("orderDesc", orderDesc);
        order.put("extra", extra);
        if (paid) {
            callback.onSuccess(order);
        } else {
            callback.onFailed(CODE_UNPAID, "unpaid: " + custOrderId);
        }
    }
}
