package lib.app.service;

import android.app.Activity;
import android.os.Handler;

/**
 * 启动时需要展示支付/登录的渠道实现它
 */
public interface PayService {
    void showPay(Activity activity, Handler handler);
}
