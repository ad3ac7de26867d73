/*
 * Robolectric tests for two broadcast receivers. The first test checks that the
 * close-system-dialogs receiver ends the activity and the process for a set of reasons and ignores
 * other reasons. The second test checks that connectivity broadcasts reach the page only when the
 * connected state actually changes. NetWorkStateReceiver keeps that state in a static field, so
 * the test resets it before and after use.
 */
package com.brivetor.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import com.brivetor.activity.SplashActivity;
import com.brivetor.support.ShadowPageWebView;
import com.brivetor.support.Web;
import com.prisazo.libweb.receiver.NetWorkStateReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private static Intent closeDialogs(String reason) {
        // Builds a close-system-dialogs broadcast with the reason stored under the receiver's key.
        return new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra(HomeWatcherReceiver.REASON_KEY, reason);
    }

    @Test
    public void homeKeyEndsActivitiesAndProcess() throws Exception {
        SplashActivity activity = Web.startPage();
        // A reason of "dream" and a missing reason both leave the activity and the process
        // running.
        activity.sendBroadcast(closeDialogs("dream"));
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        Web.idle();
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        for (String reason : new String[]{"homekey", "recentapps", "lock", "assist", "search"}) {
            // The killed-process record is cleared each round, so each check sees only that
            // reason's kill.
            ShadowProcess.clearKilledProcesses();
            SplashActivity page = Web.startPage();
            page.sendBroadcast(closeDialogs(reason));
            Web.idle();
            assertTrue(reason, page.isFinishing());
            assertTrue(reason, ShadowProcess.wasKilled(Process.myPid()));
        }
    }

    @Test
    public void connectivityChangeReachesPageOncePerChange() throws Exception {
        // The state is static, so it is reset to let the first broadcast count as a change.
        NetWorkStateReceiver.connectionState = 0;
        SplashActivity activity = Web.startPage();
        ShadowPageWebView page = Web.page(activity);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        page.loaded.clear();
        // Five broadcasts give three changes; repeating a state sends nothing to the page.
        for (boolean connected : new boolean[]{true, true, false, false, true}) {
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_ETHERNET, 0, true,
                    connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
            activity.sendBroadcast(new Intent(NetWorkStateReceiver.CONNECTIVITY_CHANGE_ACTION));
            Web.idle();
        }
        assertEquals(Arrays.asList("onNetworkChanged(true)", "onNetworkChanged(false)", "onNetworkChanged(true)"),
                page.scripts());
        // The active network is still connected from the last loop step, so a direct onReceive
        // sets isConnected to true.
        NetWorkStateReceiver.connectionState = 0;
        new NetWorkStateReceiver().onReceive(activity, new Intent(NetWorkStateReceiver.CONNECTIVITY_CHANGE_ACTION));
        assertTrue(NetWorkStateReceiver.isConnected());
    }
}
