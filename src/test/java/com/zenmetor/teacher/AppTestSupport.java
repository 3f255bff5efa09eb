package com.zenmetor.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.zenmetor.util.DiskUtil;

import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/** Puts the app's process-wide state back to a first start, and waits for its worker threads. */
public abstract class AppTestSupport {

    // Users of stubs/platform-data.json.
    static final String TEACHER_A = "13800000001";
    static final String PASSWORD_A = "a123456";

    @Before
    public void freshProcess() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setStatic(com.zenmetor.util.Parameter.class, "instance", null);
        setStatic(com.zenmetor.util.Profile.class, "instance", null);
        setStatic(com.zenmetor.util.HttpUtil.class, "instance", null);
        ((Map<?, ?>) getStatic(DiskUtil.class, "mDBHashMap")).clear();
    }

    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Object getStatic(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Runs the main looper until the condition holds, for up to the given time. */
    static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }
}
