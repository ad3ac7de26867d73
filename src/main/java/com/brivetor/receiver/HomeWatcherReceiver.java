/*
 * Reacts to the system broadcast for closing system dialogs. When the extra under REASON_KEY names
 * one of five reasons (home key, recent apps, lock, assist, search), it calls handleDialogDismiss,
 * which asks the ActivityStack singleton to killProcess. Any other action or reason is only
 * logged.
 */
package com.brivetor.receiver;

import app.web.bridge.util.DebugLog;
import app.activity.ActivityStack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听关闭系统对话框的广播（Home键、最近任务、锁屏、助手、搜索）
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    public String logTag = HomeWatcherReceiver.class.getSimpleName();

    /**
     * Extra key read from ACTION_CLOSE_SYSTEM_DIALOGS intents; the five constants below are the
     * reason values that lead to handling.
     */
    public static final String REASON_KEY = "reason";
    public static final String HOME_KEY_REASON = "homekey";
    public static final String RECENT_APPS_REASON = "recentapps";
    public static final String LOCK_REASON = "lock";
    public static final String ASSIST_REASON = "assist";
    public static final String SEARCH_REASON = "search";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.log(logTag, "action: " + action);
        // 关闭系统对话框
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // The reason extra may be null or an unlisted value; because the equals calls below
            // are made on the constants, both cases fall through every branch and nothing is done.
            String choiceReason = intent.getStringExtra(REASON_KEY);
            DebugLog.log(logTag, "reason: " + choiceReason);
            if (HOME_KEY_REASON.equals(choiceReason)) {
                handleDialogDismiss();
            } else if (RECENT_APPS_REASON.equals(choiceReason)) {
                DebugLog.log(logTag, "long press home key or activity switch");
                handleDialogDismiss();
            } else if (LOCK_REASON.equals(choiceReason)) {
                DebugLog.log(logTag, "lock");
                handleDialogDismiss();
            } else if (ASSIST_REASON.equals(choiceReason)) {
                DebugLog.log(logTag, "assist");
                handleDialogDismiss();
            } else if (SEARCH_REASON.equals(choiceReason)) {
                DebugLog.log(logTag, "search");
                handleDialogDismiss();
            }
        }
    }

    /**
     * 系统对话框关闭时的处理
     */
    private void handleDialogDismiss() {
        // Every recognised reason ends here, so the branches above differ only in what they log.
        ActivityStack.getInstance().killProcess();
    }
}
