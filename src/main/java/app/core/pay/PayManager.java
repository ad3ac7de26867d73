/*
 * Splits a channel string at its first underscore into platform and app parts, and picks one
 * payment delegate class from the platform part. It initialises that delegate and keeps it in a
 * static field for the process. The tests compare whole parts, so a channel like xiaomioss_app
 * matches only the xiaomioss test.
 */
package app.core.pay;

import app.channel.pay.HuanPayDelegate;
import app.pay.BasePayDelegate;
import app.pay.DangbeiPayDelegate;
import app.pay.XiaomiPayDelegate;
import app.pay.XiaomiPayDelegate2;
import app.web.bridge.util.DebugLog;
import lib.app.service.PayService;

import android.app.Application;
import android.text.TextUtils;

/**
 * 按渠道（清单 meta-data CHANNEL，写作 平台_应用）创建唯一的支付代理
 */
public class PayManager {
    public static final String TAG = "PayManager";
    /**
     * Assigned only after the delegate's init returns, so getPayDelegate gives null, or the
     * earlier delegate, until then.
     */
    public static PayDelegate payDelegate;
    public static String channel;

    /**
     * The channel is stored first, so a delegate's initSdk can already read PayManager.channel.
     */
    public static void init(Application application, String channel) {
        PayManager.channel = channel;
        BasePayDelegate delegate;
        // The first matching test wins. A channel matching none gets a BasePayDelegate with no
        // platform.
        if (isXiaomi(channel)) {
            delegate = new XiaomiPayDelegate(application);
        } else if (isXiaomiOssPay(channel)) {
            delegate = new XiaomiPayDelegate2(application);
        } else if (isHuan(channel)) {
            delegate = new HuanPayDelegate(application);
        } else if (isLeiNiaoAvailable(channel)) {
            delegate = new LeiNiaoPayDelegate(application);
        } else if (isDangbei(channel)) {
            delegate = new DangbeiPayDelegate(application);
        } else {
            delegate = new BasePayDelegate(application);
        }
        DebugLog.log(TAG, "init: " + channel + " -> " + delegate.getClass().getSimpleName());
        delegate.init();
        payDelegate = delegate;
    }

    public static PayDelegate getPayDelegate() {
        return payDelegate;
    }

    public static PayService getPayService() {
        // Null unless the delegate implements PayService, as LeiNiaoPayDelegate does.
        return payDelegate instanceof PayService ? (PayService) payDelegate : null;
    }

    /** 渠道的平台部分：xiaomi_ddcy 为 xiaomi */
    public static String getPlatform(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return "";
        }
        // For example "a_b_c" has platform "a", while "xiaomi" with no underscore is its own
        // platform.
        int index = channel.indexOf('_');
        return index < 0 ? channel : channel.substring(0, index);
    }

    /** 渠道的应用部分：xiaomi_ddcy 为 ddcy */
    public static String getApp(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return "";
        }
        // With no underscore, indexOf gives -1, so the whole channel is returned: getApp("ddcy")
        // is "ddcy". For "a_b_c" it is "b_c".
        return channel.substring(channel.indexOf('_') + 1);
    }

    public static boolean isXiaomi(String channel) {
        return "xiaomi".equals(getPlatform(channel));
    }

    public static boolean isHaiXinAvailable(String channel) {
        // Same test as isXiaomi.
        return isXiaomi(channel);
    }

    public static boolean isXiaomiOssPay(String channel) {
        return "xiaomioss".equals(getPlatform(channel));
    }

    public static boolean isHuan(String channel) {
        return "huan".equals(getPlatform(channel));
    }

    public static boolean isHuanAvailable(String channel) {
        return isHuan(channel);
    }

    public static boolean isTcl(String channel) {
        return "tcl".equals(getPlatform(channel));
    }

    public static boolean isLeiNiaoAvailable(String channel) {
        return "leiniao".equals(getPlatform(channel)) || isTcl(channel);
    }

    public static boolean isDangbei(String channel) {
        return "dangbei".equals(getPlatform(channel));
    }

    public static boolean isCoocaa(String channel) {
        return "coocaa".equals(getPlatform(channel));
    }

    /**
     * Compares the app part, so "xiaomi_ddcy" and a bare "ddcy" both match.
     */
    public static boolean isDdcy(String channel) {
        return "ddcy".equals(getApp(channel));
    }

    public static boolean isXlrdx(String channel) {
        return "xlrdx".equals(getApp(channel));
    }

    public static boolean isZsxq(String channel) {
        return "zsxq".equals(getApp(channel));
    }

    /** 特殊渠道：单独的 Bugly 应用与启动图 */
    public static boolean isSpecialChannel(String channel) {
        return isDdcy(channel) || isXlrdx(channel) || isZsxq(channel);
    }
}
