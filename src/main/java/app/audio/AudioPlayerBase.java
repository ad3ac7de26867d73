package app.audio;

import app.web.bridge.util.DebugLog;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 播放音频处理类
 */

public abstract class AudioPlayerBase extends EpgLogPlayerBase implements SoundPool.OnLoadCompleteListener {

    public String TAG = getClass().getSimpleName();
    /**
     * Players are keyed by the id the JavaScript side chooses. Lookups with an unknown id return
     * null. The bridge thread and the UI thread both use it.
     */
    public Map<Integer, MediaPlayer> map = new ConcurrentHashMap<>();
    public Activity mContext;
    public MediaPlayer mMediaPlayer;
    public boolean looping;
    public String mResId;
    public SoundPool mSoundPool;
    public int mVoiceId;
    //SoundPool 正在播放的流
    public int mStreamId;
    //低版本机型逻辑
    public ArrayList<String> moduleList = new ArrayList<>();
    //是否用SoundPool播放低版本机型逻辑
    public boolean mFirstCanSoundPool = true;
    //开关
    public static boolean isDebug;

    public AudioPlayerBase(Activity activity) {
        mContext = activity;
    }

    /**
     * 根据mediaPlayer id 获取 MediaPlayer
     *
     * @param id identify MediaPlayer
     * @return MediaPlayer
     */
    private MediaPlayer getMediaPlayer(int id) {
        return map.get(id);
    }

    /**
     * 创建创建 SoundPool
     *
     * @return SoundPool
     */
    private SoundPool getSoundPool() {
        // On Lollipop and later, a pool is built with getMaxStreams streams and returned without
        // being stored; playSoundPool stores it. On older versions, a 2-stream pool is stored
        // directly. Once stored, it is reused.
        if (mSoundPool == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setMaxStreams(getMaxStreams());
                AudioAttributes.Builder attributes = new AudioAttributes.Builder();
                attributes.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                builder.setAudioAttributes(attributes.build());
                SoundPool soundPool = builder.build();
                soundPool.setOnLoadCompleteListener(this);
                return soundPool;
            } else {
                mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
                mSoundPool.setOnLoadCompleteListener(this::onLoadComplete);
            }
        }
        return mSoundPool;
    }

    /**
     * 初始化 MediaPlayer Listener
     *
     * @param id          mediaPlayer id;
     * @param mediaPlayer Player
     */
    private void initMediaListener(Integer id, MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            // Each lambda captures the id, so callbacks report the JavaScript id rather than the
            // player.
            mediaPlayer.setOnCompletionListener(mp -> onVideoCompletion(id, mp));
            mediaPlayer.setOnPreparedListener(mp -> onVideoPrepared(id, mp));
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> onEpgLogBufferingUpdate(id, percent));
            mediaPlayer.setOnInfoListener((mp, what, extra) -> {
                onVideoInfo(id, mp, what, extra);
                return false;
            });
            // Returning false leaves the error unhandled, so MediaPlayer also calls the completion
            // listener. JavaScript can therefore see onError followed by onCompletion.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                onVideoError(id, mp, what, extra);
                return false;
            });
        }
    }

    /**
     * @param module 机型
     */
    @JavascriptInterface
    public void addDevice(String module) {
        // Null or empty names are ignored. Duplicates are kept.
        if (!TextUtils.isEmpty(module)) {
            moduleList.add(module);
        }
    }

    /**
     * 能否用SoundPool播放
     *
     * @return
     */
    public boolean canSoundPool() {
        // Clearing mFirstCanSoundPool forces MediaPlayer on every device. Otherwise MediaPlayer is
        // used only when Build.MODEL matches a registered module, ignoring case.
        if (!mFirstCanSoundPool) {
            return false;
        }
        //模块型号 低版本机型
        String model = android.os.Build.MODEL;
        for (String module : moduleList) {
            if (module.equalsIgnoreCase(model)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Create MediaPlayer Object
     *
     * @param id the value identify MediaPlayer
     */
    @Override
    @JavascriptInterface
    public void createAudioMediaPlayer(int id) {
        if (isDebug) {
            DebugLog.log(TAG, "createAudioMediaPlayer: " + id);
        }
        // Listeners are attached before the player is stored, so no callback can arrive for an id
        // not yet in the map.
        MediaPlayer mediaPlayer = new MediaPlayer();
        initMediaListener(id, mediaPlayer);
        map.put(id, mediaPlayer);
    }

    /**
     * getVideoMediaPlayer Object
     *
     * @param id javascript identify object
     * @return bool value :exist
     */
    @Override
    @JavascriptInterface
    public boolean getAudioMediaPlayer(int id) {
        MediaPlayer mediaPlayer = map.get(id);
        return mediaPlayer != null;
    }

    /**
     * @param id javascript identify object
     * @return long value : miniseconds
     */
    @Override
    @JavascriptInterface
    public long getCurrentPosition(int id) {
        DebugLog.log(TAG, "getCurrentPosition: ");
        MediaPlayer mediaPlayer = getMediaPlayer(id);
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        } else {
            // -1 means no player exists for this id. This runs on the calling thread; it is not
            // posted.
            return -1;
        }
    }

    /**
     * get the vide duration
     *
     * @param id javascript identify object
     * @return long value : miniseconds
     */
    @Override
    @JavascriptInterface
    public long getDuration(int id) {
        DebugLog.log(TAG, "getDuration: " + id);
        MediaPlayer mediaPlayer = getMediaPlayer(id);
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else {
            return -1;
        }
    }

    public Map<Integer, MediaPlayer> getMap() {
        return map;
    }

    public int getVoiceId(String resId) {
        DebugLog.log(TAG, "getVoiceId: " + resId);
        // Stays -1 when no pool exists or the load throws. Otherwise it is the sample id from
        // load, and playback starts in onLoadComplete.
        int id = -1;
        try {
            if (mSoundPool != null) {
                int resourseId = getRawId(resId);
                id = mSoundPool.load(mContext, resourseId, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 是否用SoundPool播放低版本机型逻辑
     *
     * @return
     */
    @JavascriptInterface
    public boolean isFirstCanSoundPool() {
        DebugLog.log(TAG, "isFirstCanSoundPool: " + mFirstCanSoundPool);
        return mFirstCanSoundPool;
    }

    @JavascriptInterface
    public boolean isLooping() {
        return looping;
    }

    /**
     * MediaPlayer  player
     *
     * @param id javascript identify object
     * @return boolean
     */
    @Override
    @JavascriptInterface
    public boolean isPlaying(int id) {
        DebugLog.log(TAG, "isPlaying: " + id);
        MediaPlayer mediaPlayer = getMediaPlayer(id);
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        DebugLog.log(TAG, "onLoadComplete: sampleId= " + sampleId + " status=" + status);
        // Status 0 means the load succeeded. It then plays mVoiceId, the sample from the latest
        // playSoundPool, and keeps its stream in mStreamId. A loop of -1 repeats forever; 0 plays
        // once.
        if (mSoundPool != null && status == 0) {
            mContext.runOnUiThread(() -> {
                if (mVoiceId >= 0) {
                    mStreamId = mSoundPool.play(mVoiceId, 1.0F, 1.0F, 1, isLooping() ? -1 : 0, 1.0F);
                }
            });
        }
    }

    public void onVideoCompletion(Integer id, MediaPlayer mediaPlayer) {
        DebugLog.log(TAG, "onVideoCompletion: " + id);
        onEpgLogVideoCompletion(id);
        if (mOnAudioCompletionListener != null) {
            mOnAudioCompletionListener.onCompletion(mediaPlayer);
        }
    }

    public MediaPlayer.OnCompletionListener mOnAudioCompletionListener;

    public void setOnAudioCompletionListener(MediaPlayer.OnCompletionListener onAudioCompletionListener) {
        this.mOnAudioCompletionListener = onAudioCompletionListener;
    }

    public void setOnAudioErrorListener(MediaPlayer.OnErrorListener onAudioErrorListener) {
        this.mOnAudioErrorListener = onAudioErrorListener;
    }

    public void setOnAudioInfoListener(MediaPlayer.OnInfoListener onAudioInfoListener) {
        this.mOnAudioInfoListener = onAudioInfoListener;
    }

    public MediaPlayer.OnPreparedListener mOnAudioPreparedListener;
    public MediaPlayer.OnErrorListener mOnAudioErrorListener;
    public MediaPlayer.OnInfoListener mOnAudioInfoListener;

    public void setOnAudioPreparedListener(MediaPlayer.OnPreparedListener onAudioPreparedListener) {
        this.mOnAudioPreparedListener = onAudioPreparedListener;
    }

    /**
     * @param id          javascript identify object
     * @param mediaPlayer
     * @param what        The type of error that has occurred:
     * @param extra       an extra code, specific to the error
     * @return boolean
     */
    public boolean onVideoError(Integer id, MediaPlayer mediaPlayer, int what, int extra) {
        DebugLog.log(TAG, "onVideoError: " + id);
        // The player is reset on the callback thread immediately and again through the posted
        // reset(id). JavaScript and the listener are notified afterwards.
        mediaPlayer.reset();
        reset(id);
        onEpgLogVideoError(id, what, extra);
        if (mOnAudioErrorListener != null) {
            mOnAudioErrorListener.onError(mediaPlayer, what, extra);
        }
        return false;
    }


    /**
     * @param id          javascript identify object
     * @param mediaPlayer
     * @param what        The type of info
     * @param extra       an extra code, specific to the info
     * @return boolean
     */
    public boolean onVideoInfo(Integer id, MediaPlayer mediaPlayer, int what, int extra) {
        onEpgLogVideoInfo(id, what, extra);
        if (mOnAudioInfoListener != null) {
            mOnAudioInfoListener.onInfo(mediaPlayer, what, extra);
        }

        return false;
    }


    /**
     * 用于MediaPlayer  prepared 数据装载成功
     *
     * @param id          javascript identify object
     * @param mediaPlayer
     */
    public void onVideoPrepared(Integer id, MediaPlayer mediaPlayer) {
        DebugLog.log(TAG, "onVideoPrepared: " + id);
        onEpgLogPrepared(id);
        if (mOnAudioPreparedListener != null) {
            mOnAudioPreparedListener.onPrepared(mediaPlayer);
        }
    }

    /**
     * 暂停播放
     *
     * @param id javascript identify object
     */
    @Override
    @JavascriptInterface
    public void pause(int id) {
        DebugLog.log(TAG, "pause: " + id);
        mContext.runOnUiThread(() -> {
            MediaPlayer mediaPlayer = getMediaPlayer(id);
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.pause();
        });
    }


    /**
     * 播放音效
     *
     * @param raw res/raw Name
     */
    @JavascriptInterface
    public void playRaw(String raw) {
        DebugLog.log(TAG, "playRaw: " + raw);
        mContext.runOnUiThread(() -> {
            // Runs on the UI thread. The SoundPool path loads and plays asynchronously. The
            // MediaPlayer path stops and releases the previous one-shot player before creating a
            // new one. An id of zero or below plays nothing.
            if (canSoundPool()) {
                playSoundPool(raw);
            } else {
                int resourseId = getRawId(raw);
                if (resourseId > 0) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                    }
                    // create returns an already prepared player, or null on failure.
                    mMediaPlayer = MediaPlayer.create(mContext, resourseId);
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                        //开启结束时循环播放
                        mMediaPlayer.setLooping(looping);
                    }
                }
            }
        });
    }

    public void playSoundPool(String raw) {
        mSoundPool = getSoundPool();
        // The sound plays later, in onLoadComplete, once the load finishes. If the load failed,
        // mVoiceId is -1 and onLoadComplete skips playback. The previous sample is unloaded.
        if (mVoiceId > 0) {
            mSoundPool.unload(mVoiceId);
        }
        mVoiceId = getVoiceId(raw);
    }

    /**
     * 释放 MediaPlayer Object
     *
     * @param id javascript identify object
     */
    @Override
    @JavascriptInterface
    public void release(int id) {
        mContext.runOnUiThread(() -> {
            MediaPlayer mediaPlayer = getMediaPlayer(id);
            if (mediaPlayer != null) {
                reset(id);
                mediaPlayer.release();
                getMap().remove(id);
            }
        });
    }

    /**
     * 重置MediaPlayer  播放状态
     *
     * @param id javascript identify object
     */
    @Override
    @JavascriptInterface
    public void reset(int id) {
        mContext.runOnUiThread(() -> {
            MediaPlayer mediaPlayer = getMediaPlayer(id);
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void resume(int id) {
        DebugLog.log(TAG, "resume: " + id);
        // Continues from where it was paused.
        start(id);
    }

    /**
     * 跳转时间
     *
     * @param id   javascript identify object
     * @param msec position in milliseconds
     */
    @Override
    @JavascriptInterface
    public void seekTo(int id, int msec) {
        DebugLog.log(TAG, "seekTo:msg= " + msec + " key=" + id);
        MediaPlayer mediaPlayer = getMediaPlayer(id);
        if (mediaPlayer != null) {
            // The lookup runs on the caller's thread and the seek on the UI thread. An unknown id
            // is ignored.
            mContext.runOnUiThread(new SeekTask(this, mediaPlayer, msec));
        }
    }

    /**
     * 默认都是用MediaPlayer 方式播放 ，如低版本机型部分使用SoundPool播放 ，
     * @param firstCanSoundPool
     */
    @JavascriptInterface
    public void setFirstCanSoundPool(boolean firstCanSoundPool) {
        DebugLog.log(TAG, "setFirstCanSoundPool: " + firstCanSoundPool);
        mFirstCanSoundPool = firstCanSoundPool;
    }

    /**
     * @param id   javascript identify object
     * @param loop true 循环播放  false 停止播放
     */
    @Override
    @JavascriptInterface
    public void setLoop(int id, boolean loop) {
        DebugLog.log(TAG, "setLoop: " + id);
        MediaPlayer mediaPlayer = getMediaPlayer(id);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(loop);
        }
    }


    /**
     * @param looping js  前端 控制是否循环播放音效
     */
    @JavascriptInterface
    public void setLooping(boolean looping) {
        this.looping = looping;
        // The looping flag is also read by onLoadComplete for the next SoundPool sound, and
        // applied directly to the playing SoundPool stream and the current one-shot MediaPlayer.
        if (mSoundPool != null) {
            if (mStreamId > 0) {
                mSoundPool.setLoop(mStreamId, looping ? -1 : 0);
            }
        }
        if (mMediaPlayer != null) {
            //开启结束时循环播放
            mMediaPlayer.setLooping(looping);
        }
    }

    public void setMap(Map<Integer, MediaPlayer> map) {
        this.map = map;
    }

    /**
     * @param videoPath 视频路径
     * @param id        javascript identify object
     */
    @Override
    @JavascriptInterface
    public void setVideoPath(int id, String videoPath) {
        DebugLog.log(TAG, "onVideoPath: " + videoPath + " key=" + id);
        MediaPlayer mediaPlayer = getMediaPlayer(id);
        // An unknown id returns before anything is posted. Readiness is reported later through
        // onVideoPrepared. On IOException the player is reset again.
        if (mediaPlayer == null) {
            return;
        }
        mContext.runOnUiThread(() -> {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                mediaPlayer.reset();
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                reset(id);
            }
        });
    }

    /**
     * 开始播放
     *
     * @param id javascript identify object
     */

    @Override
    @JavascriptInterface
    public void start(int id) {
        DebugLog.log(TAG, "pause: " + id);
        mContext.runOnUiThread(() -> {
            MediaPlayer mediaPlayer = getMediaPlayer(id);
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        });
    }

    /**
     * MediaPlayer stop  and  reset  player
     *
     * @param id javascript identify object
     */
    @Override
    @JavascriptInterface
    public void stop(int id) {
        DebugLog.log(TAG, "stop: " + id);
        mContext.runOnUiThread(() -> {
            MediaPlayer mediaPlayer = getMediaPlayer(id);
            if (mediaPlayer != null) {
                // reset(id) is posted, so it runs after this task. The player stays in the map and
                // can be reused through setVideoPath.
                mediaPlayer.stop();
                reset(id);
            }
        });
    }

    @JavascriptInterface
    public void pause(String raw) {
        mContext.runOnUiThread(() -> {
            if (canSoundPool()) {
                // In the MediaPlayer branch, the one-shot player is reset after pausing, so a
                // later playRaw starts the sound over.
                int streamId = getRawId(raw) >= 0 ? mStreamId : -1;
                if (streamId >= 0) {
                    if (mSoundPool != null) {
                        mSoundPool.pause(streamId);
                    }
                }
            } else {
                int resourseId = getRawId(raw);
                if (resourseId >= 0) {
                    if (mMediaPlayer !=null ) {
                        mMediaPlayer.pause();
                        mMediaPlayer.reset();
                    }
                }
            }
        });
    }

    /**
     * 获取 raw 资源文件id
     *
     * @param raw 文件名
     * @return id
     */
    public abstract int getRawId(String raw);


    /**
     * max sound   for SoundPool
     *
     * @return 10
     */
    public int getMaxStreams() {
        // Used only for the Lollipop-and-later SoundPool. Subclasses can override it to change the
        // stream count.
        return 10;
    }

}
