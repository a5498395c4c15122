/*
 * Checks the choice screen that MainActivity shows on start. During the first second its entries
 * are transparent and ignore taps. After 3 s on the main looper clock, the five equation entries
 * are visible and clickable, the title is set, and the back, info and banner views are gone.
 * ShadowLooper moves that clock forward, so the test can look at the screen both before and after
 * the delayed reveal.
 */
package equation.system.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import equation.system.solver.activities.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppDriver.newInstall();
    }

    @Test
    public void startShowsTheChoiceScreenWithItsFiveEquationEntries() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // At 1 s, before the 2 s reveal, the entry container still has alpha 0.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View entries = activity.findViewById(R.id.buttons_layout);
        assertEquals("the entries fade in after 2 s", 0f, entries.getAlpha(), 0f);
        assertFalse(activity.findViewById(R.id.linear_equations).isClickable());

        // Another 2 s brings the clock to 3 s, past the reveal and its fade.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1f, entries.getAlpha(), 0f);
        int[] ids = {R.id.linear_equations, R.id.quadratic_equations, R.id.cubic_equations,
                R.id.quartic_equations, R.id.system_linear_equations};
        for (int id : ids) {
            View entry = activity.findViewById(id);
            assertEquals(View.VISIBLE, entry.getVisibility());
            assertTrue(entry.isClickable());
        }
        assertEquals(activity.getString(R.string.title_choice_equation),
                ((TextView) activity.findViewById(R.id.title_main)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.icon_back).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.icon_info).getVisibility());
        assertEquals("no ad loads, so the banner slot is gone", View.GONE,
                activity.findViewById(R.id.banner).getVisibility());
    }
}
