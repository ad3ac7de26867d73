/*
 * Lets web page script control one VideoView through the bridge methods, which WebView calls on a
 * background thread; view work is posted with mVideoView.post, so a true result only means the
 * work was queued. mCurrentPlayState follows the player: 1 after a new path or resume, 2 prepared,
 * 3 started, 4 paused, 5 completed, -1 error, and the getters use it to decide whether position
 * and duration are reported. The onVideo* callbacks update that state, hand the current
 * MediaPlayer to VolumeManager or clear it, pass a call string such as onPrepared() to the
 * EpgLogDelegate and then call any listener set from Java.
 */
package app.audio;

import app.media.VolumeManager;
import app.web.bridge.util.DebugLog;
import app.util.ScreenUtils;
import app.web.VideoBridge;

import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

public class VideoPlayerController implements VideoBridge, MediaPlayer.OnBufferingUpdateListener
{
    public static boolean isDebug = false;
    public String TAG = getClass().getSimpleName();
    /**
     * Replaceable through setVolumeManager; volume, track and ban-flag calls and the held
     * MediaPlayer all go to whichever manager is current.
     */
    public VolumeManager mVolumeManager = new VolumeManager();

    public int mCurrentPlayState;
    public VideoView mVideoView;
    public EpgLogDelegate mEpgLogDelegate;

    public MediaPlayer.OnCompletionListener mOnCompletionListener;
    public MediaPlayer.OnErrorListener mOnErrorListener;
    public MediaPlayer.OnInfoListener mOnInfoListener;
    public MediaPlayer.OnPreparedListener mOnPreparedListener;

    /**
     * Installs the media callbacks at once; a null view is tolerated here, and the methods that
     * check mVideoView then return false or -1, or do nothing.
     */
    public VideoPlayerController(VideoView videoView)
    {
        this.mVideoView = videoView;
        setVideoListener();
    }

    /**
     * Sends each VideoView callback into the matching onVideo* method so state, VolumeManager and
     * page stay in step; initVideoView calls it again, which replaces the same listeners.
     */
    private void setVideoListener()
    {
        if(null != mVideoView)
        {
            mVideoView.setOnPreparedListener((mp)->onVideoPrepared(mp));
            mVideoView.setOnCompletionListener((mp) -> onVideoCompletion(mp));
            mVideoView.setOnErrorListener((mp, what, arg)-> onVideoError(mp, what, arg));
            // VideoView.setOnInfoListener exists only from API 17, so below that onVideoInfo is
            // never called.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                mVideoView.setOnInfoListener((mp, what, extra)-> onVideoInfo(mp, what, extra));
            }

        }
    }

    /**
     * Builds and shows the toast inside a posted task, so it runs on the view's thread whichever
     * thread called; with no view nothing is shown.
     */
    private void toast(String msg)
    {
        if(null == mVideoView)
            return;
        mVideoView.post(() -> {
            Toast toast = Toast.makeText(mVideoView.getContext(), msg, Toast.LENGTH_LONG);
            toast.show();
        });
    }

    /**
     * Posted instead of applied directly, so the flag changes on the UI thread in order with other
     * queued player work; with no view the change is dropped.
     */
    @Override
    @JavascriptInterface
    public void changeBanFlag(boolean banFlag)
    {
        if(isDebug)
            DebugLog.log(TAG, "changeBanFlag: "+banFlag);
        if(null != mVideoView)
            mVideoView.post(() -> mVolumeManager.setBanFlag(banFlag));
    }

    @JavascriptInterface
    public double getCheckTrackFlag()
    {
        return mVolumeManager.getCheckTrackFlag();
    }

    public int getCurrentPlayState()
    {
        return mCurrentPlayState;
    }

    /**
     * Returns -1 unless isPlayState holds, so a prepared but unstarted video (state 2) or a
     * completed one (5) gives -1 unless the view reports playing.
     */
    @Override
    @JavascriptInterface
    public long getCurrentPosition()
    {
        if(null == mVideoView)
            return -1l;
        else if(!isPlayState())
            return -1l;

        return mVideoView.getCurrentPosition();
    }

    @Override
    @JavascriptInterface
    public long getDuration()
    {
        if(null == mVideoView)
            return -1l;
        else if(!isPlayState())
            return -1l;

        return mVideoView.getDuration();
    }

    public EpgLogDelegate getEpgLogDelegate() {
        return mEpgLogDelegate;
    }

    public VolumeManager getVolumeManager()
    {
        return mVolumeManager;
    }

    @JavascriptInterface
    public void initParam(int left, int top, int width, int height)
    {
        if(isDebug)
            DebugLog.log(TAG, "initParam:left= "+left+" ,top= "+top+
                " ,height= "+height+" ,width= "+width);
        // Turns width/height into right/bottom margins against the 1920x1080 design size, the
        // units initParams scales to the screen.
        // Converts a left, top, width, height box into right and bottom margins. For example, left
        // 100, top 50, width 800 and height 450 give right 1020 and bottom 580, on any screen.
        int bottom = ScreenUtils.DESIGN_HEIGHT - top - height;
        int right = ScreenUtils.DESIGN_WIDTH - left - width;
        initParams(left, top, right, bottom);
    }

    /**
     * Scales the margins on the calling thread, then posts params that pin the view to all four
     * parent edges, so the margins alone set its box; all zeros make it fill the parent.
     */
    @Override
    @JavascriptInterface
    public void initParams(int left, int top, int right, int bottom)
    {
        if(isDebug)
            DebugLog.log(TAG, "initParams:left= "+left+" ,top= "+top+
                " ,width= "+right+" ,height= "+bottom);
        int leftWidth = ScreenUtils.scaleWidth(left, mVideoView.getContext());
        int topHeight = ScreenUtils.scaleHeight(top, mVideoView.getContext());
        int rightWidth = ScreenUtils.scaleWidth(right, mVideoView.getContext());
        int bottomHeight = ScreenUtils.scaleHeight(bottom, mVideoView.getContext());
        if(null != mVideoView)
            mVideoView.post(() -> {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(leftWidth, topHeight, rightWidth, bottomHeight);
                mVideoView.setLayoutParams(layoutParams);
            });
    }

    /**
     * Runs on the UI thread; initParams posts again from there, so the layout change comes one
     * step after the listeners are reinstalled.
     */
    @Override
    @JavascriptInterface
    public void initVideoView()
    {
        if(null != mVideoView)
            mVideoView.post(() -> {
                initParams(0, 0, 0, 0);
                setVideoListener();
            });
    }

    @Override
    @JavascriptInterface
    public int isBanFlag()
    {
        if(isDebug)
            DebugLog.log(TAG, "isBanFlag: ");
        // Returns -1 while no prepared player is held: completion, stop and a new path clear
        // it. Otherwise returns 1 when the ban flag is false and 0 when it is true.
        if(null == mVolumeManager.getPlayAbs())
            return -1;

        return (!mVolumeManager.getBanFlag()) ? 1 : 0;
    }

    /**
     * isCanPause through isCanStop all return true, so pause, resume, seekTo, setVideoPath, start
     * and stop are limited only by their null-view checks.
     */
    public boolean isCanPause()
    {
        return true;
    }

    public boolean isCanResume()
    {
        return true;
    }

    public boolean isCanSeekTo()
    {
        return true;
    }

    public boolean isCanSetVideoPath()
    {
        return true;
    }

    public boolean isCanStart()
    {
        return true;
    }

    public boolean isCanStop()
    {
        return true;
    }

    /**
     * True for states 2 through 5, prepared through completed; -1, 0 and 1 are excluded.
     */
    public boolean isCanPlayState()
    {
        int state = mCurrentPlayState;
        return state == 2 || state == 3 || state == 4 || state == 5;
    }

    /**
     * Paused (4) counts along with started (3), so position and duration stay readable during a
     * pause; any other state asks the view whether it is playing.
     */
    @JavascriptInterface
    public boolean isPlayState()
    {
        int state = mCurrentPlayState;
        if(state == 4 || state == 3)
            return true;

        return (null != mVideoView) && mVideoView.isPlaying();
    }

    /**
     * Asks only the view, so it is false while paused even though isPlayState is then true.
     */
    @Override
    @JavascriptInterface
    public boolean isPlaying()
    {
        if(null == mVideoView)
            return false;

        return mVideoView.isPlaying();
    }

    @Override
    @JavascriptInterface
    public boolean isTrackAudio()
    {
        if(isDebug)
            DebugLog.log(TAG, "isTrackAudio: ");
        return mVolumeManager.isTrackAudio();
    }

    @JavascriptInterface
    public void playResCode(String resCode, int type)
    {

    }

    /**
     * Attached to each prepared MediaPlayer in onVideoPrepared; the percentage goes to the page as
     * a call, e.g. 37 gives onBufferingUpdate(37).
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
        if(null != mEpgLogDelegate)
            mEpgLogDelegate.loadJavascript(String.format("onBufferingUpdate(%d)", percent));
    }

    /**
     * State 5 and the cleared player are set before notifying, so by the time onCompletion() goes
     * out isBanFlag, getCurrentPosition and getDuration all return -1.
     */
    public void onVideoCompletion(MediaPlayer mp)
    {
        setCurrentPlayState(5);
        setPlayAbs(null);
        if(null != mEpgLogDelegate)
            mEpgLogDelegate.loadJavascript("onCompletion()");

        if(null != mOnCompletionListener)
            mOnCompletionListener.onCompletion(mp);
    }

    /**
     * Sets state -1, then passes what and extra in that order, e.g. onError(1,5); returning false
     * leaves the VideoView to report the error itself.
     */
    public boolean onVideoError(MediaPlayer mp, int what, int extra)
    {
        setCurrentPlayState(-1);
        if(null != mEpgLogDelegate)
            mEpgLogDelegate.loadJavascript(String.format("onError(%d,%d)", what, extra));
        if(null != mOnErrorListener)
            mOnErrorListener.onError(mp, what, extra);

        return false;
    }

    /**
     * Forwards what and extra in that order and leaves the play state alone; returning false marks
     * the info as not handled.
     */
    public boolean onVideoInfo(MediaPlayer mp, int what, int extra)
    {
        if(null != mEpgLogDelegate)
            mEpgLogDelegate.loadJavascript(String.format("onInfo(%d,%d)", what, extra));
        if(null != mOnInfoListener)
            mOnInfoListener.onInfo(mp, what, extra);
        return false;
    }

    /**
     * The player reaches VolumeManager before onPrepared() goes to the page, so a page handler
     * that calls isBanFlag there gets 0 or 1 rather than -1.
     */
    public void onVideoPrepared(MediaPlayer mp)
    {
        setCurrentPlayState(2);
        mp.setOnBufferingUpdateListener(this);
        setPlayAbs(mp);

        if(null != mEpgLogDelegate)
            mEpgLogDelegate.loadJavascript("onPrepared()");

        if(null != mOnPreparedListener)
            mOnPreparedListener.onPrepared(mp);
    }

    /**
     * Returns true once the pause is queued; state 4 is set only after mVideoView.pause() runs, so
     * a getter called at once may still see the old state.
     */
    @Override
    @JavascriptInterface
    public boolean pause()
    {
        if(isDebug)
            DebugLog.log(TAG, "pause: ");
        if(isCanPause())
        {
            if(null != mVideoView)
            {
                mVideoView.post(() -> {
                    mVideoView.pause();
                    setCurrentPlayState(4);
                });
                return true;
            }
        }

        return false;
    }

    /**
     * Always returns true, even with no view; the posted task ends at state 1, as setVideoPath
     * does, so isPlayState relies on isPlaying until start sets 3.
     */
    @Override
    @JavascriptInterface
    public boolean resume()
    {
        if(isDebug)
            DebugLog.log(TAG, "resume: ");
        if(isCanResume() && null != mVideoView)
        {
            mVideoView.post(() -> {
                setCurrentPlayState(0);
                mVideoView.resume();
                setCurrentPlayState(1);
            });
        }

        return true;
    }

    @Override
    @JavascriptInterface
    public boolean seekTo(int msec)
    {
        if(isDebug)
            DebugLog.log(TAG, "seekTo:msg= "+msec);
        if(isCanSeekTo())
        {
            if(null != mVideoView)
            {
                mVideoView.post(() -> mVideoView.seekTo(msec));
                return true;
            }
        }

        return false;
    }

    @JavascriptInterface
    public void setCheckTrackFlag(int audio)
    {
        mVolumeManager.setCheckTrackFlag(audio);
    }

    public void setCurrentPlayState(int state)
    {
        mCurrentPlayState = state;
    }

    public void setEpgLogDelegate(EpgLogDelegate epgLogDelegate)
    {
        mEpgLogDelegate = epgLogDelegate;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener)
    {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener)
    {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener)
    {
        mOnInfoListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener)
    {
        mOnPreparedListener = listener;
    }

    /**
     * Null drops the manager's player, as stop, completion and a new path do; onVideoPrepared
     * hands over the new one.
     */
    public void setPlayAbs(MediaPlayer mp)
    {
        mVolumeManager.setPlayAbs(mp);
    }

    @Override
    @JavascriptInterface
    public void setProcessVolume(float left, float right)
    {
        if(isDebug)
            DebugLog.log(TAG, "volumeB: "+left+" ,volumeY="+right);
        mVolumeManager.setProcessVolume(left, right);
    }

    /**
     * The empty check runs inside the posted task, so an empty or null path still returns true and
     * the page only gets a toast saying the play address is empty.
     */
    @Override
    @JavascriptInterface
    public boolean setVideoPath(String path)
    {
        if(isDebug)
            DebugLog.log(TAG, "onVideoPath: "+path);
        if(isCanSetVideoPath() && null != mVideoView)
        {
            mVideoView.post(() -> {
                if(TextUtils.isEmpty(path))
                {
                    toast("播放地址为空");
                    return;
                }

                mVideoView.setVideoPath(path);
                // A new path releases the old player; the next prepare hands on the new one.
                setPlayAbs(null);
                setCurrentPlayState(1);
                mVideoView.setVisibility(View.VISIBLE);
            });
            return true;
        }

        return false;
    }

    /**
     * Matches exact upper-case names: VISIBLE is applied only when the view is not already
     * visible, and any other value, including null or lower-case visible, gives GONE.
     */
    @Override
    @JavascriptInterface
    public void setVisibility(String visibility)
    {
        if(null != mVideoView)
            mVideoView.post(() -> {
                if("VISIBLE".equals(visibility))
                {
                    if(mVideoView.getVisibility() != View.VISIBLE)
                        mVideoView.setVisibility(View.VISIBLE);
                }
                else if("INVISIBLE".equals(visibility))
                    mVideoView.setVisibility(View.INVISIBLE);
                else
                    mVideoView.setVisibility(View.GONE);
            });
    }

    @Override
    @JavascriptInterface
    public void setVolume(float left, float right)
    {
        if(isDebug)
            DebugLog.log(TAG, "left: "+left+" ,right="+right);
        mVolumeManager.setVolume(left, right);
    }

    public void setVolumeManager(VolumeManager manager)
    {
        mVolumeManager = manager;
    }

    @Override
    @JavascriptInterface
    public boolean start()
    {
        if(isDebug)
            DebugLog.log(TAG, "start: ");
        if(isCanStart())
        {
            if(null != mVideoView)
            {
                mVideoView.post(() -> {
                    mVideoView.start();
                    setCurrentPlayState(3);
                    mVideoView.setVisibility(View.VISIBLE);
                });
                return true;
            }
        }

        return false;
    }

    /**
     * Hides with INVISIBLE, so the view keeps its layout space; mCurrentPlayState is not changed
     * here.
     */
    @Override
    @JavascriptInterface
    public boolean stop()
    {
        if(isDebug)
            DebugLog.log(TAG, "stop: ");
        if(isCanStop() && null != mVideoView)
        {
            mVideoView.post(() -> {
                mVideoView.stopPlayback();
                // stopPlayback released the player, so VolumeManager must not hold it any more.
                setPlayAbs(null);
                mVideoView.setVisibility(View.INVISIBLE);
            });
            return true;
        }
        return false;
    }
}
