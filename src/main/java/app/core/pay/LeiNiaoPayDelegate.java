/*
 * Channel delegate that sends each account or payment request to the leiniao platform as an action
 * name plus a JSON string, and routes the platform's answer to the current callback. Most public
 * methods build their request through call, and several only forward to another method under a
 * second name. showPay only schedules autologin on the given handler.
 */
package app.core.pay;

import app.callback.GenOnCallback;
import app.callback.PayCallback;
import app.pay.BasePayDelegate;
import app.web.bridge.util.DebugLog;
import lib.app.service.PayService;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tv.platform.TvPlatform;

/**
 * 雷鸟（TCL）渠道的账号与支付。结果交给 callback；页面给了回调函数名时交给该函数。
 * 启动时自动登录。
 */
public class LeiNiaoPayDelegate extends BasePayDelegate implements PayService {
    public static final String TAG = "LeiNiaoPayDelegate";
    public static final String ACTION = "LeiNiao";
    public static final String CALLBACK_TAG = "LeiNiaoCallback";

    /**
     * Read when the answer arrives, not when the request is sent, so setting a new callback also
     * redirects answers to requests already sent.
     */
    public PayCallback callback;

    public LeiNiaoPayDelegate(Application applicationCtx) {
        super(applicationCtx);
    }

    @Override
    public void initSdk(Application applicationCtx) {
        super.initSdk(applicationCtx);
        mPlatform = TvPlatform.get("leiniao");
    }

    public PayCallback getCallback() {
        return callback;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void showPay(Activity activity, Handler handler) {
        // Posting defers the login to the handler's thread instead of running it inside showPay.
        handler.post(this::autologin);
    }

    /**
     * 把请求交给平台；function 不为空时应答交给页面的该函数
     */
    private void call(String action, String function, Object... keyValues) {
        JSONObject request = new JSONObject();
        try {
            // Arguments are key, value pairs. For example ("price", "6", "productId", "p1") gives
            // {"price":"6","productId":"p1"}, and an unpaired last key is skipped by the i + 1
            // bound.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                request.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            DebugLog.logError(TAG, action, e);
        }
        DebugLog.log(TAG, action + ": " + request);
        mPlatform.call(action, request.toString(), (success, result) -> {
            // Read once so the check and the calls below use the same callback.
            PayCallback cb = callback;
            // A GenOnCallback with a function name gets the result text whether or not the call
            // succeeded. With no callback the answer is dropped.
            if (cb instanceof GenOnCallback && !TextUtils.isEmpty(function)) {
                ((GenOnCallback) cb).answerFunction(function, result);
            } else if (cb != null) {
                if (success) {
                    cb.onSuccess(result);
                } else {
                    cb.onFail(result);
                }
            }
        });
    }

    public void login(boolean isStart, String function) {
        call("login", function, "isStart", isStart);
    }

    public void getLeiNUserLogin(boolean isStart, String function) {
        login(isStart, function);
    }

    public void wechatLogin(boolean isStart, String function) {
        call("wechatLogin", function, "isStart", isStart);
    }

    public void qqLogin(boolean isStart, String function) {
        call("qqLogin", function, "isStart", isStart);
    }

    public void register(boolean isStart, String function) {
        call("register", function, "isStart", isStart);
    }

    public void auth(boolean isStart, String function) {
        call("auth", function, "isStart", isStart);
    }

    public void autologin() {
        call("autoLogin", null);
    }

    public void logout() {
        call("logout", null);
    }

    public void userLogout() {
        logout();
    }

    /**
     * Sends release to the platform; it does not clear callback or mPlatform.
     */
    public void release() {
        call("release", null);
    }

    public void getUserInfo() {
        call("userInfo", null);
    }

    public void getUserDetailInfo() {
        getUserInfo();
    }

    /**
     * Read straight from the platform rather than through a request, so no callback is involved.
     */
    public String getToken() {
        return mPlatform.getToken();
    }

    public void checkLogin() {
        call("loginStatus", null);
    }

    public void getUserLoginStatus() {
        checkLogin();
    }

    public void showUserCenter() {
        call("userCenter", null);
    }

    /**
     * Same userCenter action as showUserCenter, with isQueryCrm passed through as given.
     */
    public void enterUsercenter(String isQueryCrm) {
        call("userCenter", null, "isQueryCrm", isQueryCrm);
    }

    public void queryOrder(String orderId) {
        call("queryOrder", null, "orderId", orderId);
    }

    public void getDeviceInfo() {
        // Sends the platform's own device id and client type back with the request.
        call("deviceInfo", null, "dum", getTCLDum(), "clientType", getTCLClientType());
    }

    public void pay(String price, String productId, String productName) {
        call("pay", null, "price", price, "productId", productId, "productName", productName);
    }

    public void userPay(String price, String productId, String productName) {
        pay(price, productId, productName);
    }

    /** 登录并支付 */
    public void purchase(String price, String productId, String productName) {
        call("purchase", null, "price", price, "productId", productId, "productName", productName);
    }

    public void userPayAndLogin(String price, String productId, String productName) {
        purchase(price, productId, productName);
    }

    public void editDeliveryAddress() {
        call("editDeliveryAddress", null);
    }

    public void getDeliveryAddress() {
        call("deliveryAddress", null);
    }

    public void getMemberExpires() {
        call("memberExpires", null);
    }

    public String getTCLDum() {
        return mPlatform.getDeviceId();
    }

    public String getTCLClientType() {
        return mPlatform.getClientType();
    }
}
