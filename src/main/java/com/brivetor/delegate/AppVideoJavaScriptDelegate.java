/*
 * Extends VideoPlayerController to reset the MediaPlayer after playback completes or fails. It
 * keeps the last completed player so destroy can reset it again, and it logs paths set from
 * JavaScript.
 */
package com.brivetor.delegate;

import app.web.bridge.util.DebugLog;
import app.audio.VideoPlayerController;

import android.media.MediaPlayer;
import android.webkit.JavascriptInterface;
import android.widget.VideoView;

public class AppVideoJavaScriptDelegate extends VideoPlayerController {
    public String TAG = AppVideoJavaScriptDelegate.class.getSimpleName();

    public AppVideoJavaScriptDelegate(VideoView videoView) {
        super(videoView);
    }

    public MediaPlayer mMp;

    public void destroy() {
        if (mMp != null) {
            mMp.reset();
            mMp = null;
        }
    }

    @Override
    public void onVideoCompletion(MediaPlayer mp) {
        mMp = mp;
        // The base handler runs before the reset, so it still sees the player in its completed
        // state.
        super.onVideoCompletion(mp);
        if (mp != null) {
            mp.reset();
        }
    }

    @Override
    public boolean onVideoError(MediaPlayer mp, int what, int extra) {
        super.onVideoError(mp, what, extra);
        if (mp != null) {
            mp.reset();
        }
        // Returning true marks the error as handled, so the completion callback is not also
        // triggered.
        return true;
    }

    @JavascriptInterface
    @Override
    public boolean setVideoPath(String path) {
        DebugLog.log(TAG, "setVideoPath: " + path);
        return super.setVideoPath(path);
    }

    /**
     * Returns a fixed playback URL string.
     */
    public String getTestPlayUrl() {
        return "http://203.0.113.10:6060/example/vod/pjsag003160100000000000000000018/mjsag003160100000000000000000018?UserToken=USER_TOKEN";
    }

}
