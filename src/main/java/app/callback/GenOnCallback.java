/*
 * Turns a PayCallback result into a stored value plus a JavaScript call on the page, sent through
 * the log delegate. The value is stored under the action, or under the function name for
 * answerFunction.
 */
package app.callback;

import app.audio.EpgLogDelegate;
import app.web.bridge.util.ValueUtil;

import org.json.JSONObject;

/**
 * 把支付/账号结果按动作名告诉页面：onPayResult(action, success, text)，
 * 并保存最后一次结果，页面可用 getValue(action) 读取
 */
public class GenOnCallback implements PayCallback {
    public static final String ENTRUST_ACTION = "Entrust";

    public final String action;
    public final EpgLogDelegate epgLogDelegate;

    public GenOnCallback(String action, EpgLogDelegate epgLogDelegate) {
        this.action = action;
        this.epgLogDelegate = epgLogDelegate;
    }

    @Override
    public void onSuccess(String result) {
        answer(true, result);
    }

    @Override
    public void onFail(String message) {
        answer(false, message);
    }

    /**
     * JSONObject.quote turns action and text into quoted, escaped JS string literals. For example,
     * action Entrust, success true and text ok give onPayResult("Entrust",true,"ok").
     */
    public void answer(boolean success, String text) {
        ValueUtil.putValue(action, text);
        // Without a delegate the result is only stored.
        if (epgLogDelegate != null) {
            epgLogDelegate.loadJavascript(String.format("onPayResult(%s,%b,%s)",
                    JSONObject.quote(action), success, JSONObject.quote(text)));
        }
    }

    /**
     * 页面指定了回调函数时，结果交给该函数
     */
    public void answerFunction(String function, String text) {
        ValueUtil.putValue(function, text);
        if (epgLogDelegate != null) {
            epgLogDelegate.loadJavascript(function + "(" + JSONObject.quote(text) + ")");
        }
    }
}
