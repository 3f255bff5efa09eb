package com.zenmetor.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.DiskUtil;
import com.zenmetor.util.HttpUtil;
import com.zenmetor.util.Parameter;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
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
        XMPPConnManager xmpp = (XMPPConnManager) getStatic(XMPPConnManager.class, "mInstance");
        if (xmpp != null) {
            try {
                xmpp.XMPPDestroy();
            } catch (Exception ignored) {
                // the connection of an earlier test is gone already
            }
            // Without a host, the tasks that an earlier test's service still runs build no new
            // connection that would replace this test's one on the server.
            Field host = XMPPConnManager.class.getDeclaredField("Host");
            host.setAccessible(true);
            host.set(xmpp, null);
            setStatic(XMPPConnManager.class, "mInstance", null);
        }
        setStatic(XMPPMUCChatManager.class, "mInstance", null);
        setStatic(CommonFunction.class, "ActivityBundleCache", new HashMap<String, Bundle>());
    }

    /** Signs in to the platform as LoginActivity does, and stores the login. */
    static void loginAs(String user, String password) {
        HttpUtil.getInstance().auth(user, password);
        assertTrue("auth " + user, HttpUtil.getInstance().isAuthed());
        assertTrue("profile " + user, HttpUtil.getInstance().getProfile());
        Parameter.getInstance().setUserName(user);
        Parameter.getInstance().setPassword(password);
        Parameter.getInstance().save(DiskUtil.getParameterFilePath());
    }

    /** The screen that the given one started last, created and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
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

    /** Waits until the background service has signed in to the XMPP server. */
    static void waitForXmppLogin() throws Exception {
        waitFor("XMPP signed in", 30000, () -> XMPPConnManager.getInstance(null).getConnection() != null
                && XMPPConnManager.getInstance(null).getConnection().isAuthenticated());
    }

    /** Waits until no thread runs code of the given screen any more, e.g. its workers have ended. */
    static void waitForWorkersOf(Class<?> screen) throws Exception {
        waitFor(screen.getSimpleName() + " workers to end", 20000, () -> {
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    if (frame.getClassName().startsWith(screen.getName() + "$")) {
                        return false;
                    }
                }
            }
            return true;
        });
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
