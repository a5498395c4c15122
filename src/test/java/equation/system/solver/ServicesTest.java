/*
 * Checks three app services under Robolectric: the crash handler in place after start, the
 * analytics events logged when a screen opens, and the passed-levels file written when the
 * activity closes. Each test calls AppDriver.newInstall and then AppDriver.start. Results are read
 * back from Robolectric's captured log (ShadowLog) and from the properties file on disk, not from
 * the services themselves.
 */
package equation.system.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import equation.system.solver.utils.EventsUtils;
import equation.system.solver.utils.PropertyUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void crashHandlerLogsTheCrashAndHandsItToTheHandlerBefore() {
        // The default handler is process-wide, so the one present before the test is kept and
        // restored in the finally block; otherwise the recording lambda would stay in place for
        // later tests.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handedOn = new Throwable[1];
        // This is installed before start, so the handler the app installs finds it as the previous
        // one; the test expects the crash to be passed on to it. The one-element array lets the
        // lambda store what it receives.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn[0] = throwable);
        try {
            AppDriver.newInstall();
            AppDriver.start();
            IllegalStateException crash = new IllegalStateException("boom");
            // Calls whatever handler is default after start directly instead of throwing, so the
            // test thread keeps running.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, handedOn[0]);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CrashReportHandler");
            // The last entry under this tag must carry the very same Throwable object, not a copy
            // or a wrapper.
            assertSame(crash, logs.get(logs.size() - 1).throwable);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void openingAScreenSendsItsAnalyticsEvents() {
        AppDriver.newInstall();
        AppDriver app = AppDriver.start();
        // Drops the entries logged during start, so only events caused by the tap are searched.
        ShadowLog.clear();
        app.tap(R.id.quadratic_equations);

        assertEquals("EquationsQuadraticFragment", EventsUtils.currentFragment);
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppMetrica")) {
            events.append(item.msg).append('\n');
        }
        // The joined messages are the failure text, so a failing check prints every event that was
        // logged.
        assertTrue(events.toString(), events.toString().contains(
                "UI.open.from {\"ChoiceEquationFragment\":{\"EquationsQuadraticFragment\":\"button\"}}"));
        assertTrue(events.toString(), events.toString().contains(
                "UI.button {\"ChoiceEquationFragment\":\"ButtonQuadraticEquations\"}"));
    }

    @Test
    public void passedLevelsAreStoredInTheirFileWhenTheAppCloses() throws IOException {
        AppDriver.newInstall();
        AppDriver app = AppDriver.start();
        PropertyUtils.setPropPassedLevels("linear", "3");
        // Destroying goes through pause and stop first, as the lifecycle requires; the value set
        // above must be in the file once destroy returns.
        app.controller.pause().stop().destroy();

        Properties stored = new Properties();
        try (FileInputStream in = new FileInputStream(PropertyUtils.getPropFile())) {
            stored.load(in);
        }
        assertEquals("3", stored.getProperty("linear"));
        assertEquals(".list_positions_tests", PropertyUtils.getPropFile().getName());
    }
}
