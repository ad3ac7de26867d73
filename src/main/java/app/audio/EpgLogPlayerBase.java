package app.audio;

import app.web.EpgLogListener;

/**
 * Forwards player events to page JavaScript through the delegate. While no delegate is set, every
 * event is dropped.
 */
public abstract class EpgLogPlayerBase implements EpgLogListener {

    public EpgLogDelegate mEpgLogDelegate;

    public EpgLogDelegate getEpgLogDelegate() {
        return mEpgLogDelegate;
    }


    /**
     * Listener notify when  Buffering Update
     *
     * @param key       id
     * @param percent   buffering progress
     */
    public void onEpgLogBufferingUpdate(Integer key, int percent) {
        if (mEpgLogDelegate != null) {
            // Key 3 at 45 percent becomes onBufferingUpdate(3,45).
            mEpgLogDelegate.loadJavascript(String.format("onBufferingUpdate(%d,%d)", key, percent));
        }
    }

    /**
     * Listener notify when  video is Prepared to play
     *
     * @param key id
     */
    public void onEpgLogPrepared(Integer key) {
        if (mEpgLogDelegate != null) {
            mEpgLogDelegate.loadJavascript(String.format("onPrepared(%d)", key));
        }
    }

    public void onEpgLogVideoCompletion(Integer key) {
        if (mEpgLogDelegate != null) {
            mEpgLogDelegate.loadJavascript(String.format("onCompletion(%d)", key));
        }
    }

    /**
     * Listener notify when  video is Error
     *
     * @param key   id
     * @param what  the type of error that has occurred
     * @param extra an extra code, specific to the error
     */
    public void onEpgLogVideoError(Integer key, int what, int extra) {
        if (mEpgLogDelegate != null) {
            // The key goes last here, unlike in the other callbacks. For example, key 3, what 1,
            // extra -110 gives onError(1,-110,3). onInfo below uses the same order.
            mEpgLogDelegate.loadJavascript(String.format("onError(%d,%d,%d)", what, extra, key));
        }
    }


    /**
     * Listener notify when  video is Info
     *
     * @param key   id
     * @param what  the type of info
     * @param extra an extra code, specific to the info
     */
    public void onEpgLogVideoInfo(Integer key, int what, int extra) {
        if (mEpgLogDelegate != null) {
            mEpgLogDelegate.loadJavascript(String.format("onInfo(%d,%d,%d)", what, extra, key));
        }
    }


    /**
     * Listener notify when the network connection changes
     *
     * @param connected true when a network is connected
     */
    @Override
    public void onNetworkChanged(boolean connected) {
        if (mEpgLogDelegate != null) {
            mEpgLogDelegate.loadJavascript(String.format("onNetworkChanged(%b)", connected));
        }
    }

    public void setEpgLogDelegate(EpgLogDelegate epgLogDelegate) {
        this.mEpgLogDelegate = epgLogDelegate;
    }
}
