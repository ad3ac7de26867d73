package app.pay;

import app.callback.PayCallback;

import android.app.Application;
import android.content.Context;

import tv.platform.TvPlatform;

public class DangbeiPayDelegate extends BasePayDelegate {
    public static String dangbeiAppKey = "YOUR_DANGBEI_APP_KEY";
    public static String dangbeiPayAppKey = "YOUR_DANGBEI_PAY_APP_KEY";

    public DangbeiPayDelegate(Application applicationCtx) {
        super(applicationCtx);
    }

    @Override
    public void initSdk(Application applicationCtx) {
        super.initSdk(applicationCtx);
        mPlatform = TvPlatform.get("dangbei");
    }

    @Override
    public void pay(Context context, String order, PayCallback callback) {
        super.pay(context, order, callback);
        callPlatform("pay", order, callback);
    }
}
