/*
 * Robolectric tests for the general page bridge "AndroidAppWeb": hashing and app name, package
 * checks and launching other apps, progress-bar and value state, killing the app, reading another
 * package's content provider, and HTTP calls that answer the page. The provider test registers a
 * test provider under a foreign package name and another under the app's own package name. The
 * HTTP test starts a local HttpServer and polls until the asynchronous answers have been recorded
 * as page scripts.
 */
package com.brivetor.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import app.activity.ActivityStack;
import app.callback.GenOnCallback;

import com.brivetor.activity.SplashActivity;
import com.brivetor.support.ShadowPageWebView;
import com.brivetor.support.Web;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppJavaScriptDelegateTest {
    /**
     * Test provider that records the selection arguments it receives and returns a fixed two-row
     * cursor. The cursor's extras hold token and userId, so tests can see what the bridge sent and
     * whether it closed the cursor.
     */
    public static class UserProvider extends ContentProvider {
        public String[] lastArgs;
        public Cursor lastCursor;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            lastArgs = selectionArgs;
            MatrixCursor cursor = new MatrixCursor(new String[]{"name", "value"});
            cursor.addRow(new Object[]{"nick", "Tom"});
            cursor.addRow(new Object[]{"level", "vip"});
            Bundle extras = new Bundle();
            extras.putString("token", "T1");
            extras.putString("userId", "U9");
            cursor.setExtras(extras);
            // The cursor is kept so the test can check that the bridge closed it after reading.
            return lastCursor = cursor;
        }

        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    private static AppJavaScriptDelegate bridge(SplashActivity activity) {
        return (AppJavaScriptDelegate) Web.page(activity).getJavascriptInterface("AndroidAppWeb");
    }

    @Test
    public void answersAboutAppAndPackages() throws Exception {
        SplashActivity activity = Web.startPage();
        AppJavaScriptDelegate bridge = bridge(activity);
        // getMD5 answers in uppercase hexadecimal.
        assertEquals("098F6BCD4621D373CADE4E832627B4F6", bridge.getMD5("test"));
        assertEquals("BrivetorWeb", bridge.getAppName());
        assertTrue(bridge.isAndroidAppWeb());

        assertFalse(bridge.isKuKai());
        // isKuKai and isPkgInstalled both start false and turn true once the shadow package
        // manager holds this package.
        assertFalse(bridge.isPkgInstalled("com.tianci.appstore"));
        PackageInfo store = new PackageInfo();
        store.packageName = "com.tianci.appstore";
        store.setLongVersionCode(301008000);
        shadowOf(activity.getPackageManager()).installPackage(store);
        assertTrue(bridge.isKuKai());
        assertTrue(bridge.isPkgInstalled("com.tianci.appstore"));

        String market = "market://details?id=com.brivetor.web";
        // For a URI, openThirdApp fails while nothing resolves ACTION_VIEW for it. Once an
        // activity resolves it, the call succeeds and starts an intent carrying the same data
        // string.
        assertFalse(bridge.openThirdApp(market));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tianci.appstore";
        info.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), info);
        assertTrue(bridge.openThirdApp(market));
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());

        ComponentName tvApp = new ComponentName("com.example.tvapp", "com.example.tvapp.Main");
        // For a bare package name, openThirdApp succeeds once the package has an activity that
        // filters MAIN with the leanback launcher category, and it starts that component.
        assertFalse(bridge.openThirdApp(tvApp.getPackageName()));
        IntentFilter leanback = new IntentFilter(Intent.ACTION_MAIN);
        leanback.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(tvApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(tvApp, leanback);
        assertTrue(bridge.openThirdApp(tvApp.getPackageName()));
        assertEquals(tvApp, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void pageStateAndKillProgress() throws Exception {
        SplashActivity activity = Web.startPage();
        AppJavaScriptDelegate bridge = bridge(activity);
        assertTrue(bridge.isShowProgressBar());
        bridge.setShowProgressBar(false);
        // The bridge and activity.mAppJavaScriptDelegate share this flag, so a change made through
        // the page is seen through the activity field.
        assertFalse(activity.mAppJavaScriptDelegate.isShowProgressBar());

        // A GenOnCallback under key "Auth" stores its success value where getValue reads it. Keys
        // that were never stored answer null.
        new GenOnCallback("Auth", null).onSuccess("ok");
        assertEquals("ok", bridge.getValue("Auth"));
        assertNull(bridge.getValue("Nothing"));

        // killProgress finishes the activity, leaves ActivityStack with no top activity and kills
        // this process.
        bridge.killProgress();
        assertTrue(activity.isFinishing());
        assertNull(ActivityStack.getInstance().getTopActivity());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void readsContentProvider() throws Exception {
        ProviderInfo platform = new ProviderInfo();
        platform.authority = "test.user";
        platform.packageName = "tv.platform";
        platform.name = UserProvider.class.getName();
        platform.exported = true;
        // The provider belongs to a package other than the app's, which is the case the bridge
        // reads from.
        UserProvider provider = Robolectric.buildContentProvider(UserProvider.class).create(platform).get();
        SplashActivity activity = Web.startPage();
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(platform);
        AppJavaScriptDelegate bridge = bridge(activity);
        ShadowPageWebView page = Web.page(activity);

        // The selection JSON {"id":"5"} becomes the single selection argument "5". Only the
        // requested extras keys come back, in the order they were asked for, and the cursor is
        // closed afterward.
        String json = bridge.getCursorJson("content://test.user/info", "{\"id\":\"5\"}", new String[]{"token", "userId"});
        assertEquals("{\"token\":\"T1\",\"userId\":\"U9\"}", json);
        assertEquals(Arrays.asList("5"), Arrays.asList(provider.lastArgs));
        assertTrue(provider.lastCursor.isClosed());
        // the page names columns only, and reads no provider of this app
        assertNull(bridge.getCursorJson("content://test.user/info", "{\"id=1 or id\":\"5\"}", new String[]{"token"}));
        // A copy of the provider info moved into the app's own package, under authority test.own.
        // The bridge answers null for it.
        ProviderInfo own = new ProviderInfo(platform);
        own.packageName = activity.getPackageName();
        own.authority = "test.own";
        Robolectric.buildContentProvider(UserProvider.class).create(own);
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(own);
        assertNull(bridge.getCursorJson("content://test.own/info", null, new String[]{"token"}));
        page.loaded.clear();
        // A change notified on the URI read above reaches the page as one onCursorChange() call.
        activity.getContentResolver().notifyChange(Uri.parse("content://test.user/info"), null);
        Web.idle();
        assertEquals(Arrays.asList("onCursorChange()"), page.scripts());

        // UserInfoContentProvider reads name/value rows. A column name returns the matching value,
        // and an empty name returns every row as one JSON object in row order.
        UserInfoContentProvider users = new UserInfoContentProvider(activity);
        assertEquals("Tom", users.getUserInfo("nick", "content://test.user/info"));
        assertEquals("{\"nick\":\"Tom\",\"level\":\"vip\"}", users.getUserInfo("", "content://test.user/info"));
        // the bridge passes no route, so it has nothing to read
        assertNull(bridge.getUserInfo("nick"));
    }

    @Test
    public void httpClientAnswersPage() throws Exception {
        // Port 0 lets the system choose a free port; the base URL is built from the port actually
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/get", exchange -> {
            // The quotes and newlines test escaping. In the expected doGet the quotes are escaped,
            // the lines are joined with \r\n, and the trailing newline is dropped.
            byte[] body = "line \"1\"\nline 2\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // /post echoes the request body, so doPost receives exactly the JSON that was sent.
        server.createContext("/post", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            SplashActivity activity = Web.startPage();
            AppJavaScriptDelegate bridge = bridge(activity);
            ShadowPageWebView page = Web.page(activity);
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            page.loaded.clear();
            bridge.getHttpClient(base + "/get");
            awaitScripts(page, 1);
            bridge.getHttpClientPost(base + "/post", "{\"a\":1}");
            awaitScripts(page, 2);
            // HttpServer answers 404 for a path with no context; the page still receives doGet
            // with an empty string.
            bridge.getHttpClient(base + "/missing");
            awaitScripts(page, 3);
            assertEquals(Arrays.asList("doGet(\"line \\\"1\\\"\\r\\nline 2\")", "doPost(\"{\\\"a\\\":1}\")", "doGet(\"\")"),
                    page.scripts());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 s, until count scripts exist. It returns quietly on
     * timeout, so the assertion that follows reports what did arrive.
     */
    private static void awaitScripts(ShadowPageWebView page, int count) throws InterruptedException {
        for (int i = 0; i < 500 && page.scripts().size() < count; i++) {
            Thread.sleep(10);
            Web.idle();
        }
    }
}
