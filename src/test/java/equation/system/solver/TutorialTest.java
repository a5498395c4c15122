/*
 * Drives the cubic-equation tutorial under Robolectric, from its first visit to a later one where
 * it no longer appears. The overlay count shows whether the tutorial is on screen, and the input
 * field and the stored flag show its result. The test taps each highlighted key in turn, then
 * Solve, and finally checks how Back behaves.
 */
package equation.system.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import equation.system.solver.utils.SharedPreferencesFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    /**
     * Key order that types x^3+2x^2+x+1=0, with the result key followed by zero giving "=0".
     */
    private static final int[] CUBIC_KEYS = {R.id.button_x, R.id.button_power, R.id.button_three, R.id.button_plus,
            R.id.button_two, R.id.button_x, R.id.button_power, R.id.button_two, R.id.button_plus, R.id.button_x,
            R.id.button_plus, R.id.button_one, R.id.button_result, R.id.button_zero};

    private AppDriver app;

    @Before
    public void setUp() {
        AppDriver.newInstall();
        app = AppDriver.start();
    }

    private int overlays() {
        // The content root's first child is the screen itself, so two children mean one overlay.
        return ((ViewGroup) app.activity.findViewById(android.R.id.content)).getChildCount() - 1;
    }

    @Test
    public void firstCubicVisitWalksThroughTheKeysAndSolveThenNeverAgain() {
        app.tap(R.id.cubic_equations);
        assertEquals(1, overlays());

        app.touch(app.view(R.id.button_one));
        assertEquals("a tap beside the circled key does nothing", "", app.text(R.id.input));

        for (int key : CUBIC_KEYS) {
            // Checked before every touch, so the overlay must stay up until Solve.
            assertEquals(1, overlays());
            app.touch(app.view(key));
        }
        assertEquals("x^3+2x^2+x+1=0", app.text(R.id.input));
        assertEquals("the Solve button is framed", 1, overlays());

        app.touch(app.view(R.id.button_solve));
        assertEquals(0, overlays());
        // -1.755 is this cubic's single real root.
        assertTrue(app.text(R.id.quadratic_equations_mathview).startsWith("$$x_1=-1.755$$"));
        assertTrue(SharedPreferencesFile.isShowedTrainCubic());

        app.pressBack();
        app.tap(R.id.cubic_equations);
        assertEquals(0, overlays());

        app.tap(R.id.input);
        app.pressBack();
        assertFalse("one back press only hides the keyboard", app.shown(R.id.keyboard));
        assertNotNull(app.view(R.id.input));
        app.pressBack();
        assertNotNull(app.view(R.id.cubic_equations));
    }
}
