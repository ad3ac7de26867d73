/*
 * Holds one MediaPlayer and the volume settings for it. Each setter that affects loudness
 * reapplies the combined volume at once, and a player that rejects setVolume is dropped.
 */
package app.media;

import android.media.MediaPlayer;

/**
 * 当前视频播放器的音量：页面音量 x 进程音量，禁音时为 0
 */
public class VolumeManager {
    public MediaPlayer mPlayAbs;
    public boolean mBanFlag;
    /**
     * Stored only; nothing here reads it except its getter.
     */
    public double mCheckTrackFlag;
    /**
     * All factors start at 1, so a new manager plays at full volume until they are set.
     */
    public float mLeft = 1f;
    public float mRight = 1f;
    public float mProcessLeft = 1f;
    public float mProcessRight = 1f;

    public MediaPlayer getPlayAbs() {
        return mPlayAbs;
    }

    public void setPlayAbs(MediaPlayer playAbs) {
        mPlayAbs = playAbs;
        // A newly set player gets the current settings right away.
        applyVolume();
    }

    public boolean getBanFlag() {
        return mBanFlag;
    }

    public void setBanFlag(boolean banFlag) {
        mBanFlag = banFlag;
        // The stored volumes are kept while the ban is on, so clearing it restores them.
        applyVolume();
    }

    public double getCheckTrackFlag() {
        return mCheckTrackFlag;
    }

    public void setCheckTrackFlag(int checkTrackFlag) {
        mCheckTrackFlag = checkTrackFlag;
    }

    /**
     * 当前播放器是否有音轨
     */
    public boolean isTrackAudio() {
        if (mPlayAbs == null) {
            return false;
        }
        try {
            // getTrackInfo can throw in some player states, and that gives false, the same as a
            // missing audio track.
            for (MediaPlayer.TrackInfo info : mPlayAbs.getTrackInfo()) {
                if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setProcessVolume(float left, float right) {
        mProcessLeft = left;
        mProcessRight = right;
        applyVolume();
    }

    public void setVolume(float left, float right) {
        mLeft = left;
        mRight = right;
        applyVolume();
    }

    private void applyVolume() {
        if (mPlayAbs == null) {
            return;
        }
        try {
            if (mBanFlag) {
                mPlayAbs.setVolume(0f, 0f);
            } else {
                // For example, page volume 0.5 and process volume 0.8 give 0.4 on that channel.
                mPlayAbs.setVolume(mLeft * mProcessLeft, mRight * mProcessRight);
            }
        } catch (IllegalStateException e) {
            // VideoView released this player (e.g. its surface was destroyed): hold it no more
            mPlayAbs = null;
        }
    }
}
