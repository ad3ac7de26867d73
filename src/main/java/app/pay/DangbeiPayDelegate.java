/*
 * Channel delegate for the dangbei platform. initSdk binds mPlatform to it after base
 * initialisation, so pay and the user id go through that platform.
 */
package app.pay;

import android.app.Application;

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
}
