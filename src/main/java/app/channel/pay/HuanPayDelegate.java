package app.channel.pay;

import app.callback.PayCallback;
import app.pay.BasePayDelegate;

import android.app.Application;
import android.content.Context;

import tv.platform.TvPlatform;

public class HuanPayDelegate extends BasePayDelegate {
    public HuanPayDelegate(Application applicationCtx) {
        super(applicationCtx);
    }

    @Override
    public void initSdk(Application applicationCtx) {
        super.initSdk(applicationCtx);
        mPlatform = TvPlatform.get("huan");
    }

    @Override
    public void pay(Context context, String order, PayCallback callback) {
        super.pay(context, order, callback);
        callPlatform("pay", order, callback);
    }
}
