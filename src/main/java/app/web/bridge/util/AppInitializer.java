package app.web.bridge.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 页面创建前的窗口设置：电视上播放时保持屏幕常亮
 */
public class AppInitializer {
    public static void init(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
