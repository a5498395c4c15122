/*
 * Walks the screens of MainActivity as a user would: each choice entry opens its fragment with its
 * title and icons, the back key and back icon first hide the keyboard and then return to the
 * choice screen, the info icon opens theory that can be shared and closed, and after a solve each
 * equation screen shares the equation. Every test starts from a reset static state and a new
 * activity, and each loop returns to the choice screen before its next entry.
 */
package equation.system.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import equation.system.solver.fragments.EquationsCubicFragment;
import equation.system.solver.fragments.EquationsLinearFragment;
import equation.system.solver.fragments.EquationsLinearSystemFragment;
import equation.system.solver.fragments.EquationsQuadraticFragment;
import equation.system.solver.fragments.EquationsQuarticFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private AppDriver app;

    @Before
    public void setUp() {
        // Static state must be reset before the activity starts.
        AppDriver.newInstall();
        app = AppDriver.start();
    }

    @Test
    public void eachEntryOpensItsScreenWithTitleBackIconAndInfoIconWhereThereIsTheory() {
        // Per row: entry id, fragment expected in the container, title string and whether the info
        // icon shows.
        Object[][] screens = {
                {R.id.linear_equations, EquationsLinearFragment.class, R.string.title_linear_equations, true},
                {R.id.quadratic_equations, EquationsQuadraticFragment.class, R.string.title_quadratic_equations, true},
                {R.id.cubic_equations, EquationsCubicFragment.class, R.string.text_cubic_equations, false},
                {R.id.quartic_equations, EquationsQuarticFragment.class, R.string.text_quartic_equations, false},
                {R.id.system_linear_equations, EquationsLinearSystemFragment.class, R.string.text_system_equations, true}};
        for (Object[] screen : screens) {
            app.tap((Integer) screen[0]);
            assertTrue(((Class<?>) screen[1]).isInstance(
                    app.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
            assertEquals(app.activity.getString((Integer) screen[2]), app.text(R.id.title_main));
            assertTrue(app.shown(R.id.icon_back));
            assertEquals(screen[3], app.shown(R.id.icon_info));
            // Two taps: the first hides the keyboard, the second goes back to the choice screen
            // for the next row.
            app.tap(R.id.icon_back);
            app.tap(R.id.icon_back);
        }
    }

    @Test
    public void backHidesTheKeyboardThenReturnsToTheChoiceScreenThenLeaves() {
        app.tap(R.id.linear_equations);
        // An equation screen opens with the keyboard up.
        assertTrue(app.shown(R.id.keyboard));

        app.pressBack();
        assertFalse(app.shown(R.id.keyboard));
        // The first back only hides the keyboard; the input is still on screen.
        assertNotNull(app.view(R.id.input));

        app.pressBack();
        assertNotNull(app.view(R.id.linear_equations));
        assertEquals(app.activity.getString(R.string.title_choice_equation), app.text(R.id.title_main));
        assertFalse(app.shown(R.id.icon_back));

        // On the choice screen, back finishes the activity.
        app.pressBack();
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void backIconHidesTheKeyboardThenReturnsToTheChoiceScreen() {
        app.tap(R.id.quadratic_equations);
        app.tap(R.id.icon_back);
        assertFalse(app.shown(R.id.keyboard));
        // The spinner shows the quadratic screen is still open.
        assertNotNull(app.view(R.id.spinner));

        app.tap(R.id.icon_back);
        assertNotNull(app.view(R.id.quadratic_equations));
        assertFalse(app.shown(R.id.icon_info));
    }

    @Test
    public void infoIconOpensTheTheoryOfTheScreenAndItsButtonsWork() {
        // Per row: entry, expected theory text and expected shared text; the linear system shares
        // the same text as linear equations.
        Object[][] screens = {{R.id.linear_equations, R.string.text_lin_eq_info, R.string.text_theory_linear_share},
                {R.id.quadratic_equations, R.string.text_quad_eq_info, R.string.text_theory_quad_share},
                {R.id.system_linear_equations, R.string.text_gauss_info, R.string.text_theory_linear_share}};
        for (Object[] screen : screens) {
            app.tap((Integer) screen[0]);
            app.tap(R.id.icon_info);
            // The dialog opened by the info icon is the newest one Robolectric has recorded.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(app.activity.getString((Integer) screen[1]),
                    ((TextView) dialog.findViewById(R.id.text_info_dialog)).getText().toString());

            dialog.findViewById(R.id.button_share_dialog).performClick();
            assertEquals(app.activity.getString((Integer) screen[2]), app.sharedText());
            dialog.findViewById(R.id.button_close_dialog).performClick();
            // Lets the looper run the dismissal before the check.
            app.idle();
            assertFalse(dialog.isShowing());
            app.tap(R.id.icon_back);
            app.tap(R.id.icon_back);
        }
    }

    @Test
    public void shareRowAfterASolveSharesTheEquationOnEveryEquationScreen() {
        // The cubic and quartic screens show their solution in the view with the quadratic
        // mathview id.
        Object[][] screens = {{R.id.linear_equations, R.id.linear_equations_mathview, "2x+4=0"},
                {R.id.quadratic_equations, R.id.quadratic_equations_mathview, "x^2-5x+6=0"},
                {R.id.cubic_equations, R.id.quadratic_equations_mathview, "x^3-1=0"},
                {R.id.quartic_equations, R.id.quadratic_equations_mathview, "x^4-5x^2+4=0"}};
        for (Object[] screen : screens) {
            app.solve((Integer) screen[0], (Integer) screen[1], (String) screen[2]);
            assertTrue(app.shown(R.id.layout_share));
            app.tap(R.id.button_share);
            // peek leaves the chooser in the queue for sharedText(), which takes it.
            Intent chooser = Shadows.shadowOf(app.activity).peekNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            String shared = app.sharedText();
            assertTrue(shared, shared.contains((String) screen[2]));
            // A single back must bring the choice screen back, as the next round taps an entry
            // there.
            app.pressBack();
        }
    }
}
