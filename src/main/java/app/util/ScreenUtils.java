/*
 * Reads the display size from the context's resources on each call and scales design-space sizes
 * to it.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 页面按 1920x1080 设计，坐标按屏幕实际像素缩放
 */
public class ScreenUtils {
    public static final int DESIGN_WIDTH = 1920;
    public static final int DESIGN_HEIGHT = 1080;

    private static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    public static int scaleWidth(int width, Context context) {
        // The product is computed as an int and then divided as a float. For example, 100 on a
        // 1280-wide screen is 100*1280/1920 = 66.67, rounded to 67.
        return Math.round(width * getScreenWidth(context) / (float) DESIGN_WIDTH);
    }

    public static int scaleHeight(int height, Context context) {
        return Math.round(height * getScreenHeight(context) / (float) DESIGN_HEIGHT);
    }
}
