/*
 * Shows short on-screen messages through two reused static Toast objects, one for plain text and
 * one for a custom view. Showing either one cancels the other, so at most one of them is visible
 * from this class at a time. showText builds a grey panel with 30sp white text and displays it as
 * the custom view. Most failures are caught and ignored, so a message may not appear without any
 * sign of error.
 */
package app.util2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Applies only to the plain toast; showView always centres the custom one.
     */
    public static int gravity = Gravity.CENTER;

    public static Toast shortToast;

    public static Toast customToast;

    /**
     * Returns without showing anything for a null context; any exception while building the panel
     * is swallowed.
     */
    public static void showText(final Context context, String msg) {
        if (context == null) {
            return;
        }
        try {
            RelativeLayout relativeLayout = new RelativeLayout(context.getApplicationContext());
            String color = "#4A4A4A";
            relativeLayout.setBackgroundColor(Color.parseColor(color));
            TextView textView = new TextView(context.getApplicationContext());
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(30);
            textView.setGravity(Gravity.CENTER);
            relativeLayout.addView(textView);
            textView.setText(msg);
            showView(context, relativeLayout);
        } catch (Exception e) {
        }
    }

    public static void showShortToast() {
        // Hides the custom toast first so the two never overlap.
        if (customToast != null)
            customToast.cancel();
        if (shortToast != null)
            shortToast.show();
    }

    public static void showCustomToast() {
        if (shortToast != null)
            shortToast.cancel();
        if (customToast != null)
            customToast.show();
    }


    /**
     * Unlike showText, a null context throws NullPointerException here, before any check.
     */
    public static void showTextById(final Context context, int resId) {
        showText(context, context.getResources().getString(resId));
    }

    /**
     * The toast is created once, with the first context; later calls reuse it and only change its
     * text, duration and gravity.
     */
    public static void showToast(Context context, String msg, int duration) {
        try {
            if (shortToast == null) {
                shortToast = Toast.makeText(context.getApplicationContext(), msg, duration);
            }
            shortToast.setText(msg);
            shortToast.setDuration(duration);
            shortToast.setGravity(gravity, 0, 0);
            showShortToast();
        } catch (Exception e) {
        }
    }

    public static void showView(Context context, View view) {
        // Built outside the try, so on the first call a null context throws to the caller; later
        // calls reuse the existing toast and only swap its view.
        if (customToast == null) {
            customToast = new Toast(context.getApplicationContext());
        }
        try {
            customToast.setView(view);
            customToast.setGravity(Gravity.CENTER, 0, 0);
            customToast.setDuration(Toast.LENGTH_SHORT);
            showCustomToast();
        } catch (Exception e) {

        }

    }

    /**
     * Clearing the field makes the next showView build a new Toast.
     */
    public static void cancelCustomToast() {
        try {
            if (customToast != null) {
                customToast.cancel();
                customToast = null;
            }
        } catch (Exception e) {
        }
    }
}
