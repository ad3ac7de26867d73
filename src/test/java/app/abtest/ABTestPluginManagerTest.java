package app.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tianci.movie.abtest.ABTestSDK_plugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ABTestPluginManagerTest {
    final File jar = new File("/data/data/com.tianci.movieplatform/files/abtest/abtest.jar");
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() {
        ABTestPluginManager.instance = null;
        ABTestPluginManager.initialized = false;
        jar.delete();
    }

    ABTestPluginManager load() {
        ABTestPluginManager m = ABTestPluginManager.getInstance(context);
        shadowOf(Looper.getMainLooper()).idle();
        return m;
    }

    @Test
    public void loadsPluginFromJarOrReportsMissingJar() throws Exception {
        assertNull(ABTestPluginManager.peekInstance());
        ABTestPluginManager m = load();
        assertSame(m, ABTestPluginManager.peekInstance());
        assertNull(m.plugin);
        assertNull(m.getABTestSdk());

        ABTestPluginManager.instance = null;
        jar.getParentFile().mkdirs();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            for (Class<?> c : List.of(ABTestSDK_plugin.class, ABTestSDK_plugin.Sdk.class)) {
                String name = c.getName().replace('.', '/') + ".class";
                out.putNextEntry(new JarEntry(name));
                try (InputStream in = c.getClassLoader().getResourceAsStream(name)) {
                    in.transferTo(out);
                }
            }
        }
        m = load();
        ABTestSDK_plugin p = (ABTestSDK_plugin) m.plugin;
        m.onPluginAllLoaded(List.of(new ABTestSDK_plugin()));
        assertSame(p, m.plugin);
        assertSame(p.sdk, m.getABTestSdk());
        assertSame(p.sdk, m.getABTestSdk());
        assertEquals(1, p.sdk.initCount);
    }
}
