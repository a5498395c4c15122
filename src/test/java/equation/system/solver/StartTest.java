package equation.system.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppDriver.newInstall();
    }

    @Test
    public void startShowsTheChoiceScreenWithItsFiveEquationEntries() {
        AppDriver app = AppDriver.start();

        int[] entries = {R.id.linear_equations, R.id.quadratic_equations, R.id.cubic_equations,
                R.id.quartic_equations, R.id.system_linear_equations};
        for (int entry : entries) {
            assertTrue(app.shown(entry));
        }
        assertEquals(1f, app.view(R.id.buttons_layout).getAlpha(), 0f);
        assertEquals(app.activity.getString(R.string.title_choice_equation), app.text(R.id.title_main));
        assertFalse(app.shown(R.id.icon_back));
        assertFalse(app.shown(R.id.icon_info));
        assertFalse("no ad loads, so the banner slot is gone", app.shown(R.id.banner));
    }
}
