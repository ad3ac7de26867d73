/*
 * Keeps a process-wide list of live activities in the order they were created, and can finish them
 * all before ending the process. The list is filled and emptied by lifecycle callbacks. Push,
 * remove and getTopActivity lock on the single shared instance.
 */
package app.activity;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前存活的 Activity，由 ActivityWatcher 维护
 */
public class ActivityStack {
    public static final ActivityStack instance = new ActivityStack();
    public final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void push(Activity activity) {
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The top is the most recently added activity still in the list, which is not always the one
     * in front. An empty list gives null.
     */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 结束所有 Activity 并结束进程
     */
    public void killProcess() {
        List<Activity> list;
        // The list is copied and cleared under the lock, so the finish loop runs without the lock
        // and is not disturbed by removals from destroy callbacks.
        synchronized (this) {
            list = new ArrayList<>(activities);
            activities.clear();
        }
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        Process.killProcess(Process.myPid());
    }
}
