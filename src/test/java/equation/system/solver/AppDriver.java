package equation.system.solver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import equation.system.solver.activities.MainActivity;
import equation.system.solver.fragments.ChoiceEquationFragment;
import equation.system.solver.fragments.EquationsQuadraticFragment;
import equation.system.solver.helpers.HelperKeyboard;
import equation.system.solver.utils.SharedPreferencesFile;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives MainActivity under Robolectric as a user does: taps, keys of the app's keyboard, touches
 * and the back key.
 */
final class AppDriver {
    private static final String[][] KEYS = {
            {"x", "button_x"}, {"^", "button_power"}, {"=", "button_result"}, {"+", "button_plus"},
            {"-", "button_minus"}, {"*", "button_multiple"}, {"/", "button_divide"}, {"(", "button_open_comma"},
            {")", "button_close_comma"}, {".", "button_dot"}, {"0", "button_zero"}, {"1", "button_one"},
            {"2", "button_two"}, {"3", "button_three"}, {"4", "button_four"}, {"5", "button_five"},
            {"6", "button_six"}, {"7", "button_seven"}, {"8", "button_eight"}, {"9", "button_nine"}};

    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    private AppDriver(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        idle();
    }

    /**
     * Robolectric keeps one class loader for all tests, so the app's static state would carry over
     * from one test's app to the next: it is cleared as a new install would have it.
     */
    static void newInstall() {
        setStatic(SharedPreferencesFile.class, "sPref", null);
        setStatic(ChoiceEquationFragment.class, "countRuning", 0);
        setStatic(EquationsQuadraticFragment.class, "spinnerValue", null);
    }

    /**
     * Starts the app; the choice screen's entries are tappable after their 2 s reveal.
     */
    static AppDriver start() {
        return new AppDriver(Robolectric.buildActivity(MainActivity.class).setup());
    }

    void idle() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    void tap(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * Types on the app's keyboard. A ")" that the keyboard already closed is stepped over with the
     * right arrow, as a user does.
     */
    void type(String text) {
        for (char symbol : text.toCharArray()) {
            EditText input = HelperKeyboard.inputText;
            int cursor = input.getSelectionStart();
            if (symbol == ')' && cursor < input.length() && input.getText().charAt(cursor) == ')') {
                tap(R.id.button_go_right);
                continue;
            }
            for (String[] key : KEYS) {
                if (key[0].charAt(0) == symbol) {
                    tap(activity.getResources().getIdentifier(key[1], "id", activity.getPackageName()));
                }
            }
        }
    }

    /**
     * Opens the screen behind a choice entry, types the equation in its field and taps Solve.
     * Returns the MathView text.
     */
    String solve(int entry, int mathView, String equation) {
        tap(entry);
        tap(R.id.input);
        type(equation);
        tap(R.id.button_solve);
        return text(mathView);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * A finger tap at the centre of the view, delivered to the window as the screen would.
     */
    void touch(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float x = location[0] + view.getWidth() / 2f;
        float y = location[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * The text that the last chooser the app started would share.
     */
    String sharedText() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
