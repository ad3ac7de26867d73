/*
 * Runnable that AudioPlayerBase posts to the UI thread to seek one MediaPlayer. It holds the
 * player and the position captured when it was posted.
 */
package app.audio;

import android.media.MediaPlayer;

/**
 * 在UI线程执行 seekTo
 */
public class SeekTask implements Runnable {
    public final AudioPlayerBase host;
    public final MediaPlayer player;
    public final int seekPosition;

    public SeekTask(AudioPlayerBase host, MediaPlayer player, int seekPosition) {
        this.host = host;
        this.player = player;
        this.seekPosition = seekPosition;
    }

    @Override
    public void run() {
        player.seekTo(seekPosition);
    }
}
