/*
 * Sends Xiaomi TV payments through ThirdPayProxy. initSdk turns off the proxy's preview
 * environment. pay parses the order JSON into an order bean and passes its fields to
 * createOrderAndPay, with the result going to an XiaomiPayResultCallback. If the device's proxy
 * does not support the feature, pay reports onFail instead and creates no order.
 */
package app.pay;

import android.app.Application;
import android.content.Context;

import app.callback.PayCallback;
import com.brivetor.bean.XiaoMiOrderBean;
import com.google.gson.Gson;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;

public class XiaomiPayDelegate2 extends BasePayDelegate {
    public static final String TAG = "XiaomiDelegate";

    public XiaomiPayDelegate2(Application applicationCtx) {
        super(applicationCtx);
    }


    @Override
    public void initSdk(Application applicationCtx) {
        super.initSdk(applicationCtx);
        // 不使用预览（沙盒）测试环境
        ThirdPayProxy tpp = ThirdPayProxy.instance(applicationCtx);
        tpp.setUsePreview(false);
    }


    @Override
    public void pay(Context context, String u, PayCallback callback) {
        // The base implementation runs before the proxy is looked up, on both the supported and
        // unsupported paths.
        super.pay(context, u, callback);

        ThirdPayProxy tpp = ThirdPayProxy.instance(context);
        // Feature support is checked before the order JSON is parsed, so on unsupported devices u
        // is never read.
        if (tpp.isSupportFeature()) {
            Gson gson = new Gson();
            // Parameter u must parse into XiaoMiOrderBean; its fields go straight into
            // createOrderAndPay, and the same Gson instance goes to the result callback.
            XiaoMiOrderBean bean = gson.fromJson(u, XiaoMiOrderBean.class);
            tpp.createOrderAndPay(bean.getAppId(),
                    bean.getCustOrderId(),
                    bean.getProductName(),
                    bean.getPrice(),
                    bean.getOrderDesc(),
                    bean.getExtra(),
                    new XiaomiPayResultCallback(this, callback, gson));
        } else {
            // Only the failure message reaches the caller here, and no result callback is created.
            callback.onFail("电视/系统版本不支持,请示用旧版sdk或者升级系统");
        }
    }


}
