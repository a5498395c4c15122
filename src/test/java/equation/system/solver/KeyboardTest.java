/*
 * Drives the app's own keyboard on the linear-equation input and checks the text and cursor it
 * leaves: insertion at the cursor, arrow moves, operator replacement, automatic closing brackets
 * and the backspace repeat.
 */
package equation.system.solver;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    private AppDriver app;
    private EditText input;

    @Before
    public void setUp() {
        // Clears the static state the previous test's app left in the shared class loader.
        AppDriver.newInstall();
        app = AppDriver.start();
        app.tap(R.id.linear_equations);
        app.tap(R.id.input);
        input = app.view(R.id.input);
    }

    @Test
    public void keysInsertAtTheCursorWhichTheArrowsMove() {
        app.type("2x+4");
        // The cursor moves from 4 to 2, between x and +, so the 1 lands there and the cursor
        // follows it to 3.
        app.tap(R.id.button_go_left);
        app.tap(R.id.button_go_left);
        app.type("1");
        assertEquals("2x1+4", input.getText().toString());
        assertEquals(3, input.getSelectionStart());

        // Three steps from 3 stop at the end of the five characters.
        app.tap(R.id.button_go_right);
        app.tap(R.id.button_go_right);
        app.tap(R.id.button_go_right);
        assertEquals(5, input.getSelectionStart());
    }

    @Test
    public void anOperatorReplacesTheOperatorBesideTheCursor() {
        app.type("2+");
        // The + just typed is replaced, not followed.
        app.type("*");
        assertEquals("2*", input.getText().toString());

        app.type("3");
        // From the end, 3, two steps put the cursor at 1, in front of the "*", which the minus
        // replaces.
        app.tap(R.id.button_go_left);
        app.tap(R.id.button_go_left);
        app.type("-");
        assertEquals("the operator in front of the cursor", "2-3", input.getText().toString());
    }

    @Test
    public void anOpeningBracketIsClosedAtTheEnd() {
        // The "(" brings its ")" at once and the cursor stays between them, so the x goes inside.
        app.type("2(x");
        assertEquals("2(x)", input.getText().toString());
        assertEquals(3, input.getSelectionStart());
    }

    @Test
    public void backspaceDeletesOnTapAndRepeatsWhileHeld() throws InterruptedException {
        app.type("123456789");
        app.tap(R.id.button_backspace);
        assertEquals("12345678", input.getText().toString());

        // The repeat waits on the wall clock as well as on the looper, so both are moved on.
        View backspace = app.view(R.id.button_backspace);
        long down = SystemClock.uptimeMillis();
        // Held down: each tick of sleeping and running the looper deletes one more character,
        // taking 8 down to 5.
        backspace.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int tick = 0; tick < 3; tick++) {
            Thread.sleep(160);
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        }
        assertEquals("one character a tick", "12345", input.getText().toString());

        backspace.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        Thread.sleep(160);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("the release is a tap, then the repeat stops", "1234", input.getText().toString());

        backspace.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        backspace.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 1, 1, 0));
        Thread.sleep(160);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("a cancelled hold deletes nothing", "1234", input.getText().toString());
    }
}
