/*
 * Extends AudioPlayerBase so web pages can play raw resources by name. Names are resolved by
 * reflection on R.raw, MediaPlayer errors are swallowed, and looping is applied to the SoundPool
 * stream of the last requested sound.
 */
package com.brivetor.delegate;

import app.audio.AudioPlayerBase;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.brivetor.web.R;

import java.lang.reflect.Field;

public class AppAudioJavaScriptDelegate extends AudioPlayerBase {
    public static final String TAG = "AppAudioJavaScript";
    public Activity mContext;

    public AppAudioJavaScriptDelegate(Activity context) {
        super(context);
        this.mContext = context;
        setFirstCanSoundPool(false);
    }


    @Override
    public int getRawId(String resName) {
        // Stored before the lookup, so setLooping later looks this name up again even when this
        // lookup fails.
        mResId = resName;
        Log.i(TAG, "getRawId: " + resName);
        try {
            Field field = R.raw.class.getField(resName);
            // R.raw fields are static, so the object passed to getInt is ignored; an unknown name
            // throws NoSuchFieldException, which the catch turns into -1.
            int anInt = field.getInt(field.getName());
            Log.i(TAG, "getRawId: anInt= " + anInt);
            return anInt;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    @JavascriptInterface
    public void playRaw(String resName) {
        super.playRaw(resName);
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call its completion listener.
                    return true;
                }
            });
        }
    }

    public String mResId;

    @Override
    @JavascriptInterface
    public void setLooping(boolean looping) {
        super.setLooping(looping);
        if (mSoundPool != null) {

            int rawId = getRawId(mResId);

            if (rawId != -1) {
                // SoundPool.setLoop takes -1 to loop without end and 0 to play once.
                mSoundPool.setLoop(mStreamId, looping ? -1 : 0);
            }
        }
    }
}
