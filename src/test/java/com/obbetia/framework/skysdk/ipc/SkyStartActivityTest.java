package com.obbetia.framework.skysdk.ipc;

import static com.obbetia.framework.skysdk.ipc.SkyStartActivity.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.LongConsumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SkyStartActivityTest {
    static final String A = Activity.class.getName(), KV = "{\"k\":\"v\"}";
    List<JSONObject> seen = new ArrayList<>();

    @Before
    public void setUp() {
        if (pageRateLogExcutor == null) pageRateLogExcutor = Executors.newSingleThreadExecutor();
    }

    static Activity page(boolean path) {
        Intent in = new Intent();
        if (path) in.putExtra(PAGE_PAR_CLASS_KEY, "p.Par").putExtra(PAGE_ROOT_CLASS_KEY, "r.Root")
                .putExtra(PAGE_PARENT_EXTRA, "pe").putExtra(PAGE_ROOT_EXTRA, "re");
        Activity a = Robolectric.buildActivity(Activity.class, in).get();
        onCreate(a);
        return a;
    }

    /** The next record: kind|page|parent|root|detail|parentExtra|rootExtra. */
    String next() throws Exception {
        pageRateLogExcutor.submit(() -> {}).get();
        String m = ShadowLog.getLogsForTag("SkyServerLogger").get(seen.size()).msg;
        JSONObject o = new JSONObject(m.substring(m.indexOf(' ') + 1));
        seen.add(o);
        StringBuilder s = new StringBuilder(m.substring(0, m.indexOf(' ')));
        for (String k : new String[]{"page", "parent", "root", "detail", "parentExtra", "rootExtra"})
            s.append('|').append(o.optString(k));
        return s.toString();
    }

    /** startTime|duration in whole seconds, of the last record. */
    String timing() {
        JSONObject o = seen.get(seen.size() - 1);
        return o.optString("startTime") + "|" + Long.parseLong(o.optString("duration")) / 1000;
    }

    /** Moves a saved open time 3 s back and gives the timing its close must report. */
    static String rewind(long start, LongConsumer save) {
        save.accept(start - 3000);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(start - 3000)) + "|3";
    }

    @Test
    public void pageOpenAndCloseLogPathFromIntent() throws Exception {
        Activity a = page(true);
        onPageClose(a);
        assertEquals("pageRateEnd|" + A + "|p.Par|r.Root||pe|re", next());
        assertEquals("0|0", timing());
        onPageOpen(a, Map.of("k", "v"));
        assertEquals("pageRateStart|" + A + "|p.Par|r.Root|" + KV + "|pe|re", next());
        String t = rewind(getStartdTime(a), s -> saveStartedTime(a, s));
        onPageClose(a, Map.of("k", "v"));
        assertEquals("pageRateEnd|" + A + "|p.Par|r.Root|" + KV + "|pe|re", next());
        assertEquals(t, timing());

        onPageOpen(page(false));
        assertEquals("pageRateStart|" + A + "||" + A + "|||", next());
    }

    @Test
    public void viewPageLogsWithAndWithoutCurrentActivity() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        String tab = c.getPackageName() + ":Tab";
        LongConsumer save = s -> saveInnerPageStartedTime(c, "Tab", s);
        onViewPageClose(c, "Tab", null);
        assertEquals("pageRateEnd|" + tab + "|||||", next());
        assertEquals("0|0", timing());
        onViewPageOpen(c, "Tab", Map.of("k", "v"));
        assertEquals("pageRateStart|" + tab + "|||" + KV + "||", next());
        String t = rewind(getInnerPageStartdTime(c, "Tab"), save);
        onViewPageClose(c, "Tab", null);
        assertEquals("pageRateEnd|" + tab + "|||||", next());
        assertEquals(t, timing());

        page(true);
        onViewPageOpen(c, "Tab", null);
        assertEquals("pageRateStart|" + tab + "|p.Par|r.Root||pe|re", next());
        t = rewind(getInnerPageStartdTime(c, "Tab"), save);
        onViewPageClose(c, "Tab", Map.of("k", "v"));
        assertEquals("pageRateEnd|" + tab + "|p.Par|r.Root|" + KV + "|pe|re", next());
        assertEquals(t, timing());
        onViewPageClose(c, "Other", null);
        assertEquals("pageRateEnd|" + c.getPackageName() + ":Other|p.Par|r.Root||pe|re", next());
        assertEquals("0|0", timing());
    }

    static String extras(Intent i) {
        return i.getAction() + "|" + i.getStringExtra(PAGE_PAR_CLASS_KEY) + "|" + i.getStringExtra(PAGE_ROOT_CLASS_KEY)
                + "|" + i.getStringExtra(PAGE_PARENT_EXTRA) + "|" + i.getStringExtra(PAGE_ROOT_EXTRA);
    }

    @Test
    public void startActivityPutsPathOnIntent() {
        Activity a = page(true);
        startActivity(a, new Intent("inherit"), Map.of("k", "v"), false);
        assertEquals("inherit|" + A + "|r.Root|" + KV + "|re", extras(shadowOf(a).getNextStartedActivity()));
        startActivity(a, "x.New", new Intent("own"), Map.of("k", "v"), false);
        assertEquals("own|x.New|x.New|" + KV + "|" + KV, extras(shadowOf(a).getNextStartedActivity()));
        startActivity(a, new Intent("cn"), null, true);
        assertEquals("cn|" + A + "|" + A + "|null|null", extras(shadowOf(a).getNextStartedActivity()));
        startActivity(a, new Intent("cn2"), Map.of(), true);
        assertEquals("cn2|" + A + "|" + A + "|{}|null", extras(shadowOf(a).getNextStartedActivity()));
    }
}
