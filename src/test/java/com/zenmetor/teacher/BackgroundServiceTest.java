/*
 * Checks under Robolectric that the teacher app keeps its background work going. A repeating alarm
 * and a screen-on broadcast each restart AxService. MyCrashHandler writes a crash log before
 * passing the error on. The IM link moves to a host that answers, or warns the user when none
 * does. The chat database appears once only the login screen is up. The tests share state through
 * app-wide singletons (Parameter, XMPPConnManager, DiskUtil) and through the helpers inherited
 * from AppTestSupport.
 */
package com.zenmetor.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenmetor.coreService.AxService;
import com.zenmetor.util.DiskUtil;
import com.zenmetor.util.Parameter;
import com.zenmetor.util.exceptionhandler.MyCrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest extends AppTestSupport {

    @Test
    public void theAlarmAndScreenEventsStartTheServiceAgain() throws Exception {
        // The keep-alive alarm and the foreground notification checked below are expected only
        // after this login through the main screen.
        MainActivityTest.startMain(TEACHER_A, PASSWORD_A);
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // keepAlive returns null until an alarm repeating every 30000 ms is scheduled, so this
        // wait ends as soon as that alarm exists.
        waitFor("keep-alive alarm", 10000, () -> keepAlive(alarms) != null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test expects the service's foreground notification under id 1.
        assertNotNull("foreground notification", shadowOf(nm).getNotification(1));
        // Consumes every service start queued so far, so the starts read below can only come from
        // the alarm and the screen-on broadcast.
        while (shadowOf(app).getNextStartedService() != null) {
            // the starts of the screen's own binding
        }
        // Sends the alarm's PendingIntent as the system would when the interval elapses.
        // peekNextStartedService leaves the start queued, so getNextStartedService on the next
        // line reads the same one.
        keepAlive(alarms).operation.send();
        waitFor("start by the alarm", 5000, () -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(AxService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        waitFor("start by the screen", 5000, () -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(AxService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Picks the keep-alive alarm out of all scheduled alarms by its 30000 ms repeat interval.
     * Returns the first match, or null while none is scheduled, which the waitFor above reads as
     * "not yet".
     */
    private static ShadowAlarmManager.ScheduledAlarm keepAlive(AlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.interval == 30000) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void aCrashIsWrittenToTheAppFolderThenHandedOn() throws Exception {
        // Kept so the finally block can put the app's own handler back; without that, later tests
        // in the same process would run with the recording lambda as their default.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof MyCrashHandler);
        AtomicReference<Throwable> handedOn = new AtomicReference<Throwable>();
        // init is called after this lambda becomes the default, so the lambda is what the new
        // handler passes errors to. assertSame then shows the very exception object arrives, not a
        // wrapper.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        try {
            // The service installs the handler a second time; it hands on to what was there before.
            MyCrashHandler handler = new MyCrashHandler();
            handler.init(RuntimeEnvironment.getApplication());
            RuntimeException crash = new RuntimeException("boom in the worker");
            handler.uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        // Crash logs are files whose names start with crash- in the project folder. Exactly one is
        // expected, and it must contain the exception's message.
        File[] logs = new File(DiskUtil.getProjectFolderPath()).listFiles((dir, name) -> name.startsWith("crash-"));
        assertNotNull(logs);
        assertEquals(1, logs.length);
        assertTrue(DiskUtil.getContentFromFile(logs[0].getPath()).contains("boom in the worker"));
    }

    @Test
    public void theFirstImHostThatAnswersIsKeptAndNoAnsweringHostIsReported() throws Exception {
        MainActivity main = MainActivityTest.startMain(TEACHER_A, PASSWORD_A);
        waitForXmppLogin();
        // The platform lists a second IM host that is down; the link drops and the user comes back.
        Parameter.getInstance().getImHosts().add("im.down.example");
        Parameter.getInstance().save(DiskUtil.getParameterFilePath());
        // Dropping the live connection, then pausing and resuming the main screen, makes the app
        // sign in again, this time with two IM hosts listed.
        XMPPConnManager.getInstance(null).getConnection().disconnect();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitForXmppLogin();

        // Only the host that is down is left: the main screen tells the user.
        Parameter.getInstance().getImHosts().remove(0);
        Parameter.getInstance().save(DiskUtil.getParameterFilePath());
        XMPPConnManager.getInstance(null).getConnection().disconnect();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Both conditions must hold, a latest dialog and this title, so an unrelated earlier
        // dialog cannot end the wait.
        waitFor("disconnect dialog", 20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "链接断开".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
    }

    @Test
    public void theServiceOpensTheChatDatabaseItself() throws Exception {
        // setup runs create, start and resume on the login screen only; no login happens, and the
        // newdata.db helper is still expected within 10000 ms.
        org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor("chat database", 10000, () -> DiskUtil.getDatabaseHelper("newdata.db") != null);
    }
}
