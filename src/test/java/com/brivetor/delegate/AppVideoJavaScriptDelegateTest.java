/*
 * Robolectric tests for the "AndroidVideo" bridge, which drives the activity's VideoView. The
 * tests cover playback commands and visibility, layout of the view from a box given by the page,
 * forwarding of player events and volume to the page and player, and dropping a player once it has
 * been released. The tests reach events by calling the VideoView's listeners directly, and they
 * read the results from the VideoView shadow, from MediaPlayer shadows and from the page's
 * recorded scripts. Commands that act on the view are checked only after Web.idle.
 */
package com.brivetor.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.brivetor.activity.SplashActivity;
import com.brivetor.support.ShadowPageWebView;
import com.brivetor.support.Web;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * Every test runs on a 1920 by 1080 landscape mdpi screen unless a method overrides the
 * qualifiers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AppVideoJavaScriptDelegateTest {
    @Test
    public void controlsVideoView() throws Exception {
        SplashActivity activity = Web.startPage();
        AppVideoJavaScriptDelegate video = (AppVideoJavaScriptDelegate) Web.page(activity).getJavascriptInterface("AndroidVideo");
        VideoView view = (VideoView) activity.getVideoView();
        ShadowVideoView shadow = shadowOf(view);

        assertTrue(video.setVideoPath("http://127.0.0.1/v.mp4"));
        Web.idle();
        assertEquals("http://127.0.0.1/v.mp4", shadow.getVideoPath());
        // The play state is 1 after a path is set. The next test shows 2 after prepare and -1
        // after an error.
        assertEquals(1, video.getCurrentPlayState());
        video.start();
        Web.idle();
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        video.seekTo(1500);
        Web.idle();
        assertEquals(1500, video.getCurrentPosition());
        video.pause();
        Web.idle();
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        video.resume();
        Web.idle();
        assertEquals(ShadowVideoView.RESUME, shadow.getCurrentVideoState());
        // setVisibility takes the View constant's name as a string. Passing null, further down,
        // gives GONE.
        video.setVisibility("INVISIBLE");
        Web.idle();
        assertEquals(View.INVISIBLE, view.getVisibility());
        video.setVisibility("VISIBLE");
        Web.idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        // stop both stops playback and hides the view, leaving it INVISIBLE.
        video.stop();
        Web.idle();
        assertEquals(ShadowVideoView.STOP, shadow.getCurrentVideoState());
        assertEquals(View.INVISIBLE, view.getVisibility());
        video.setVisibility(null);
        Web.idle();
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void layoutFromPageBoxInDesignUnits() throws Exception {
        SplashActivity activity = Web.startPage();
        AppVideoJavaScriptDelegate video = (AppVideoJavaScriptDelegate) Web.page(activity).getJavascriptInterface("AndroidVideo");
        VideoView view = (VideoView) activity.getVideoView();
        // On a 1280-wide screen, the box (480, 270, 960, 540) maps to margins scaled by 1280/1920
        // of a 1920 by 1080 page. Left 480→320, top 270→180, right 1920−480−960=480→320, bottom
        // 1080−270−540=270→180.
        video.initParam(480, 270, 960, 540);
        Web.idle();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(Arrays.asList(320, 180, 320, 180),
                Arrays.asList(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin));
        // initVideoView returns the view to full size: zero margins and MATCH_PARENT width.
        video.initVideoView();
        Web.idle();
        params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(Arrays.asList(0, 0, 0, 0),
                Arrays.asList(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin));
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, params.width);
    }

    @Test
    public void eventsAndVolumeReachPlayerAndPage() throws Exception {
        SplashActivity activity = Web.startPage();
        AppVideoJavaScriptDelegate video = (AppVideoJavaScriptDelegate) Web.page(activity).getJavascriptInterface("AndroidVideo");
        ShadowPageWebView page = Web.page(activity);
        VideoView view = (VideoView) activity.getVideoView();
        // The test passes its own MediaPlayer into the VideoView's listeners, so volume calls can
        // be read from that player's shadow.
        MediaPlayer player = new MediaPlayer();
        page.loaded.clear();

        // The ban flag is -1 with no prepared player, 1 after prepare, 0 after
        // changeBanFlag(true), and -1 again after completion.
        assertEquals(-1, video.isBanFlag());
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        assertEquals(2, video.getCurrentPlayState());
        assertEquals(1, video.isBanFlag());
        // After these two calls, each channel of the player reads 0.25.
        video.setVolume(0.5f, 0.25f);
        video.setProcessVolume(0.5f, 1f);
        assertEquals(0.25f, shadowOf(player).getLeftVolume(), 0.001);
        assertEquals(0.25f, shadowOf(player).getRightVolume(), 0.001);
        // changeBanFlag(true) drops the player's volume to 0.
        video.changeBanFlag(true);
        Web.idle();
        assertEquals(0, video.isBanFlag());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0.001);
        video.setCheckTrackFlag(1);
        assertEquals(1.0, video.getCheckTrackFlag(), 0);
        assertFalse(video.isTrackAudio());

        // The info listener is read from VideoView's private field by reflection.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(view, "mOnInfoListener");
        info.onInfo(player, 701, 0);
        // The delegate itself receives buffering updates and forwards them as onBufferingUpdate.
        video.onBufferingUpdate(player, 45);
        shadowOf(view).getOnErrorListener().onError(player, 1, -110);
        assertEquals(-1, video.getCurrentPlayState());
        shadowOf(view).getOnCompletionListener().onCompletion(player);
        assertEquals(-1, video.isBanFlag());
        Web.idle();
        // Video events reach the page in the order they fired and carry no player id, unlike the
        // audio bridge's events.
        assertEquals(Arrays.asList("onPrepared()", "onInfo(701,0)", "onBufferingUpdate(45)", "onError(1,-110)", "onCompletion()"),
                page.scripts());
    }

    @Test
    public void releasedPlayerIsNoLongerHeld() throws Exception {
        SplashActivity activity = Web.startPage();
        AppVideoJavaScriptDelegate video = (AppVideoJavaScriptDelegate) Web.page(activity).getJavascriptInterface("AndroidVideo");
        VideoView view = (VideoView) activity.getVideoView();
        MediaPlayer lost = new MediaPlayer();
        // With EMULATE, the shadow responds to use of a released player as the real one would, so
        // any later call on lost would show up.
        shadowOf(lost).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        shadowOf(view).getOnPreparedListener().onPrepared(lost);
        lost.release(); // as VideoView does when its surface is destroyed
        video.setVolume(0.5f, 0.5f);
        // After the held player is released, volume calls do not touch it, and the ban flag reads
        // as if no player were prepared.
        assertEquals(-1, video.isBanFlag());

        MediaPlayer player = new MediaPlayer();
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        video.setVideoPath("http://127.0.0.1/v.mp4");
        Web.idle();
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        video.start();
        video.stop();
        Web.idle();
        // stop clears the player held by the volume manager.
        assertNull(video.getVolumeManager().getPlayAbs());
        player.release(); // as stopPlayback does
        video.setVolume(0.5f, 0.5f);
        video.setProcessVolume(0.5f, 0.5f);
        video.changeBanFlag(true);
        Web.idle();
        // With no player held, the volume and ban calls change nothing, and the flag stays -1.
        assertEquals(-1, video.isBanFlag());
    }
}
