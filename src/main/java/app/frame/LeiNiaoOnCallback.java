/*
 * Test-frame callback for the leiniao channel. Each answer is stored and sent to the page by
 * GenOnCallback, then shown in the frame's text view.
 */
package app.frame;

import app.audio.EpgLogDelegate;
import app.callback.GenOnCallback;

import android.widget.TextView;

import com.brivetor.fragment.LeiNiaoFrame;

/**
 * 测试页雷鸟渠道的回调：结果同时显示在页面的文本框里
 */
public class LeiNiaoOnCallback extends GenOnCallback {
    public final LeiNiaoFrame frame;

    public LeiNiaoOnCallback(LeiNiaoFrame frame, String action, EpgLogDelegate epgLogDelegate) {
        super(action, epgLogDelegate);
        this.frame = frame;
    }

    @Override
    public void answer(boolean success, String text) {
        super.answer(success, text);
        TextView textView = frame.textView;
        if (textView != null) {
            // setText is posted to the view's UI thread, so answer may be called from any thread.
            // Results passed through answerFunction are not shown here.
            textView.post(() -> textView.setText(action + ": " + text));
        }
    }
}
