/*
 * Channel delegate for the huan platform: after base initialisation it binds mPlatform to that
 * platform, so payments and the user id go through it.
 */
package app.channel.pay;

import app.pay.BasePayDelegate;

import android.app.Application;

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
}
