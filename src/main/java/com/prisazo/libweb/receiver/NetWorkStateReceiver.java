/*
 * Tracks connectivity in a process-wide static state and notifies the attached listener only when
 * that state flips. The state is 0 until the first broadcast, then 1 for disconnected and 2 for
 * connected.
 */
package com.prisazo.libweb.receiver;

import app.web.EpgLogListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.web.bridge.util.DebugLog;

public class NetWorkStateReceiver extends BroadcastReceiver
{
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Shared by all instances; before any broadcast it is 0, so isConnected and isDisconnected
     * both return false.
     */
    public static int connectionState;
    public static boolean isConnected()
    {
        return connectionState == 2;
    }
    public static boolean isDisconnected()
    {
        return connectionState == 1;
    }
    public String tag = NetWorkStateReceiver.class.getSimpleName();
    public EpgLogListener listener;
    
    
    public void setListener(EpgLogListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        DebugLog.log(tag, "onReceive: " + intent.getAction());
        if (CONNECTIVITY_CHANGE_ACTION.equals(intent.getAction()))
        {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // No active network is treated the same as a network that is not connected.
            if (networkInfo != null && networkInfo.isConnected())
            {
                // A repeated broadcast with the same result is ignored, so the listener only sees
                // transitions. The first broadcast always reports, because the state starts at 0.
                if (connectionState != 2)
                {
                    connectionState = 2;
                    if (listener != null)
                    {
                        listener.onNetworkChanged(true);
                    }
                }
            }
            else
            {
                if (connectionState != 1)
                {
                    connectionState = 1;
                    if (listener != null)
                    {
                        listener.onNetworkChanged(false);
                    }
                }
            }
        }
    }

    /**
     * After this, state changes are still recorded but nobody is notified.
     */
    public void clearListener() {
        this.listener = null;
    }
}
