/*
 * Robolectric tests for the audio bridge that the page reaches as "AndroidAudio". The first test
 * takes one player, keyed by id 1, through creation, source, playback, seeking, pause, resume and
 * release, and checks the callbacks the page receives. The second test checks how playRaw chooses
 * between a MediaPlayer and a SoundPool. Before each test, every shadow media player is set to
 * report a 2000 ms duration. Calls into the page are read back from the scripts that the shadow
 * web view records, after Web.idle.
 */
package com.brivetor.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Build;

import com.brivetor.activity.SplashActivity;
import com.brivetor.support.ShadowPageWebView;
import com.brivetor.support.Web;
import com.brivetor.web.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppAudioJavaScriptDelegateTest {
    @Before
    public void mediaInfo() {
        // MediaInfo(2000, 0) gives a 2000 ms duration and no preparation delay, so getDuration
        // later answers 2000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    private static AppAudioJavaScriptDelegate audio(SplashActivity activity) {
        return (AppAudioJavaScriptDelegate) Web.page(activity).getJavascriptInterface("AndroidAudio");
    }

    @Test
    public void playersById() throws Exception {
        SplashActivity activity = Web.startPage();
        AppAudioJavaScriptDelegate audio = audio(activity);
        ShadowPageWebView page = Web.page(activity);
        // Drops the scripts recorded during startup, so the expected list below holds only this
        // player's callbacks.
        page.loaded.clear();

        assertFalse(audio.getAudioMediaPlayer(1));
        audio.createAudioMediaPlayer(1);
        assertTrue(audio.getAudioMediaPlayer(1));
        audio.setVideoPath(1, "http://127.0.0.1/a.mp3");
        // Idling here lets onPrepared(1) reach the page before start is called; it is the first
        // entry in the expected list.
        Web.idle();
        audio.start(1);
        assertTrue(audio.isPlaying(1));
        assertEquals(2000, audio.getDuration(1));
        audio.seekTo(1, 500);
        Web.idle();
        assertEquals(500, audio.getCurrentPosition(1));
        audio.pause(1);
        assertFalse(audio.isPlaying(1));
        // Resume continues from the paused spot: the position stays 500 instead of going back to
        // 0.
        audio.resume(1);
        Web.idle();
        assertTrue(audio.isPlaying(1));
        assertEquals(500, audio.getCurrentPosition(1));

        MediaPlayer player = audio.getMap().get(1);
        // The shadow fires each listener directly. Every callback the page receives ends with the
        // player id 1, and the expected list shows that an error is followed by one more
        // onCompletion(1).
        shadowOf(player).invokeInfoListener(3, 0);
        shadowOf(player).invokeCompletionListener();
        shadowOf(player).invokeErrorListener(1, -110);
        Web.idle();
        assertEquals(Arrays.asList("onPrepared(1)", "onInfo(3,0,1)", "onCompletion(1)", "onError(1,-110,1)",
                "onCompletion(1)"), page.scripts());

        audio.stop(1);
        audio.reset(1);
        assertTrue(audio.getAudioMediaPlayer(1));
        // Release removes the id from the map, so the queries below answer -1 instead of failing.
        audio.release(1);
        assertFalse(audio.getAudioMediaPlayer(1));
        assertEquals(-1, audio.getCurrentPosition(1));
        assertEquals(-1, audio.getDuration(1));
    }

    @Test
    public void playRawChoosesPlayer() throws Exception {
        SplashActivity activity = Web.startPage();
        AppAudioJavaScriptDelegate audio = audio(activity);
        // the app starts with MediaPlayer for sound effects
        assertFalse(audio.isFirstCanSoundPool());
        // setLooping applies to the next playRaw call, so the MediaPlayer loops and no SoundPool
        // has been created yet.
        audio.setLooping(true);
        audio.playRaw("test");
        assertTrue(audio.mMediaPlayer.isPlaying());
        assertTrue(audio.mMediaPlayer.isLooping());
        assertNull(audio.mSoundPool);

        audio.setFirstCanSoundPool(true);
        audio.playRaw("test");
        // Both R classes carry the same id, so the resource the shadow is told about is the one
        // the bridge loaded.
        assertEquals(R.raw.test, com.prisazo.libweb.R.raw.test);
        shadowOf(audio.mSoundPool).notifyResourceLoaded(R.raw.test, true);
        Web.idle();
        // A loop value of -1 is SoundPool's loop-forever setting, carried over from
        // setLooping(true).
        assertEquals(-1, shadowOf(audio.mSoundPool).getResourcePlaybacks(R.raw.test).get(0).loop);
        // pausing loads nothing: the next sample id is 2
        audio.pause("test");
        Web.idle();
        assertEquals(2, audio.mSoundPool.load(activity, R.raw.test, 1));

        // a listed low-end model goes back to MediaPlayer
        MediaPlayer soundPoolEra = audio.mMediaPlayer;
        // Putting the running model on the device list sends playRaw back to MediaPlayer. The
        // earlier player is released (END state) and is not reused.
        audio.addDevice(Build.MODEL);
        audio.playRaw("test");
        assertTrue(audio.mMediaPlayer != soundPoolEra && audio.mMediaPlayer.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(soundPoolEra).getState());
    }
}
