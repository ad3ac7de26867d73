/*
 * Test-frame callback for the Xiaomi channel. It keeps GenOnCallback's storing and page call, and
 * adds the action and text to the frame's text view.
 */
package app.frame;

import app.audio.EpgLogDelegate;
import app.callback.GenOnCallback;

import android.widget.TextView;

import com.brivetor.fragment.XiaoMiFrame;

/**
 * 测试页小米渠道的回调：结果同时显示在页面的文本框里
 */
public class XiaoMiOnCallback extends GenOnCallback {
    public final XiaoMiFrame frame;

    public XiaoMiOnCallback(XiaoMiFrame frame, String action, EpgLogDelegate epgLogDelegate) {
        super(action, epgLogDelegate);
        this.frame = frame;
    }

    @Override
    public void answer(boolean success, String text) {
        super.answer(success, text);
        TextView textView = frame.textView;
        if (textView != null) {
            // The text view is read once and updated through post, which runs on its UI thread. A
            // frame without a text view only gets the page call.
            textView.post(() -> textView.setText(action + ": " + text));
        }
    }
}
