package app.web;

/**
 * 页面的 AndroidAudio 接口（按 id 管理的播放器）及网络变化通知
 */
public interface EpgLogListener {
    void createAudioMediaPlayer(int id);

    boolean getAudioMediaPlayer(int id);

    long getCurrentPosition(int id);

    long getDuration(int id);

    boolean isPlaying(int id);

    void pause(int id);

    void release(int id);

    void reset(int id);

    void resume(int id);

    void seekTo(int id, int msec);

    void setLoop(int id, boolean loop);

    void setVideoPath(int id, String videoPath);

    void start(int id);

    void stop(int id);

    void onNetworkChanged(boolean connected);
}
