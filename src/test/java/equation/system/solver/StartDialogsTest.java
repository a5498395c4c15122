/*
 * Checks the dialogs that appear at app start and how pressing their buttons changes later starts.
 * Each test begins with AppDriver.newInstall and then calls AppDriver.start repeatedly, so the
 * start count and earlier button presses carry over from start to start within one test. Dialogs
 * are found through Robolectric's record of shown dialogs, each by a view id that only its own
 * layout has.
 */
package equation.system.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;

import equation.system.solver.dialogs.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartDialogsTest {

    @Before
    public void setUp() {
        AppDriver.newInstall();
    }

    /**
     * The dialog showing now that holds a view with this id, or null.
     */
    private static Dialog showing(int viewId) {
        // Dialogs that are no longer showing are skipped; if several still match, the last one in
        // the list wins.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                found = dialog;
            }
        }
        return found;
    }

    /**
     * Every recorded dialog is dismissed, so the next start's lookup only sees newly shown ones as
     * showing.
     */
    private static void dismissAll() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    @Test
    public void guideShowsOnEveryStartUntilItsOkIsPressed() {
        AppDriver.start();
        assertNotNull(showing(R.id.layout_dialog_guide));
        // Dismissing from outside is not the OK button, so the guide returns on the next start.
        dismissAll();

        AppDriver.start();
        Dialog guide = showing(R.id.layout_dialog_guide);
        guide.findViewById(R.id.button_ok).performClick();
        assertFalse(guide.isShowing());

        AppDriver.start();
        assertNull(showing(R.id.layout_dialog_guide));
    }

    @Test
    public void startCounterSendsConversionsEveryThirdStartAndAsksForInterstitialsOnEvenStarts() {
        for (int start = 1; start <= 6; start++) {
            ShadowLog.clear();
            AppDriver.start();
            // Entries under the first tag must appear on starts 3 and 6 only, and under the second
            // on starts 2, 4 and 6 only.
            assertEquals("start " + start, start % 3 == 0, !ShadowLog.getLogsForTag("ModernTracker").isEmpty());
            assertEquals("start " + start, start % 2 == 0, !ShadowLog.getLogsForTag("SDKManager").isEmpty());
        }
    }

    @Test
    public void rateDialogShowsOnEveryFifthStartUntilItsNoIsPressed() {
        for (int start = 1; start <= 20; start++) {
            AppDriver app = AppDriver.start();
            Dialog rate = showing(R.id.button_rate);
            // The dialog shows on starts 5, 10 and 15. Rate and Later leave it coming back; after
            // No on start 15, start 20 shows none.
            assertEquals("start " + start, start % 5 == 0 && start < 20, rate != null);
            if (start == 5) {
                rate.findViewById(R.id.button_rate).performClick();
                // Rate opens the app's store page through an ACTION_VIEW intent.
                Intent store = Shadows.shadowOf(app.activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals("market://details?id=equation.system.solver", store.getDataString());
            } else if (start == 10) {
                rate.findViewById(R.id.button_later).performClick();
            } else if (start == 15) {
                rate.findViewById(R.id.button_no).performClick();
            }
            // Whichever button was pressed, or after a start with no press, the dialog found must
            // not still be showing.
            if (rate != null) {
                assertFalse(rate.isShowing());
            }
            dismissAll();
        }
    }

    @Test
    public void rateWithoutAStoreAppClosesTheDialog() {
        for (int start = 1; start < 5; start++) {
            AppDriver.start();
        }
        AppDriver app = AppDriver.start();
        // With checkActivities on, starting an intent that no activity can handle throws, as on a
        // device without a store app; the dialog must still close.
        Shadows.shadowOf(app.activity.getApplication()).checkActivities(true);
        Dialog rate = showing(R.id.button_rate);
        rate.findViewById(R.id.button_rate).performClick();
        assertFalse(rate.isShowing());
    }

    @Test
    public void updateDialogOpensAndBothButtonsCloseIt() {
        AppDriver app = AppDriver.start();
        // The dialog is opened directly, not through a start, and is found by its update button.
        UpdateDialog.showDialog(app.activity);
        Dialog update = showing(R.id.button_update);
        update.findViewById(R.id.button_no).performClick();
        assertFalse(update.isShowing());

        UpdateDialog.showDialog(app.activity);
        update = showing(R.id.button_update);
        update.findViewById(R.id.button_update).performClick();
        assertFalse(update.isShowing());
        assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(app.activity).getNextStartedActivity().getAction());
    }
}
