package app.web;

/**
 * 页面的 AndroidVideo 接口
 */
public interface VideoBridge {
    void changeBanFlag(boolean banFlag);

    long getCurrentPosition();

    long getDuration();

    void initParams(int left, int top, int right, int bottom);

    void initVideoView();

    int isBanFlag();

    boolean isPlaying();

    boolean isTrackAudio();

    boolean pause();

    boolean resume();

    boolean seekTo(int msec);

    void setProcessVolume(float left, float right);

    boolean setVideoPath(String path);

    void setVisibility(String visibility);

    void setVolume(float left, float right);

    boolean start();

    boolean stop();
}
