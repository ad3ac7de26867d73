/*
 * Declares what the app asks of a channel's payment delegate. Results arrive through PayCallback,
 * while getUser and getUserId also return a user id directly; BasePayDelegate implements it.
 */
package app.core.pay;

import app.callback.PayCallback;

import android.app.Activity;
import android.content.Intent;

/**
 * 渠道的支付与账号
 */
public interface PayDelegate {
    void openPay(Activity activity, String json, PayCallback callback);

    void requestAuth(String domain, PayCallback callback);

    String getUser(String url, PayCallback callback);

    String getUserId();

    void requestPlayUrl(String url, PayCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void destroy();
}
