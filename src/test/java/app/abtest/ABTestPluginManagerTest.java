package app.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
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
import org.robolectric.util.ReflectionHelpers;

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

        jar.getParentFile().mkdirs();
        writeJar(List.of());
        assertNull(load().plugin); // the app holds the class, but the jar does not

        writeJar(List.of(ABTestSDK_plugin.class, ABTestSDK_plugin.Sdk.class));
        m = load();
        ABTestPlugin p = m.plugin;
        assertEquals(ABTestSDK_plugin.class.getName(), p.getClass().getName());
        assertNotSame(ABTestSDK_plugin.class, p.getClass()); // read from the jar
        m.onPluginAllLoaded(List.of(new ABTestSDK_plugin()));
        assertSame(p, m.plugin);
        assertSame(p.getSdk(), m.getABTestSdk());
        assertSame(p.getSdk(), m.getABTestSdk());
        assertEquals(1, (int) ReflectionHelpers.getField(p.getSdk(), "initCount"));
    }

    void writeJar(List<Class<?>> classes) throws Exception {
        ABTestPluginManager.instance = null;
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("readme.txt"));
            out.write("plugin".getBytes());
            for (Class<?> c : classes) {
                String name = c.getName().replace('.', '/') + ".class";
                out.putNextEntry(new JarEntry(name));
                try (InputStream in = c.getClassLoader().getResourceAsStream(name)) {
                    in.transferTo(out);
                }
            }
        }
    }
}
