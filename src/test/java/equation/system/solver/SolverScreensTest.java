/*
 * Drives each solver screen the way a user would: open it from the choice screen, type an
 * equation, tap solve and read the text the math view renders. Assertions match LaTeX fragments of
 * that text, check which views are shown and inspect the plot's first series and formatter. Tests
 * that solve several inputs call pressBack in between, because every solve starts by tapping an
 * entry on the choice screen. setUp calls AppDriver.newInstall and then AppDriver.start before
 * each test.
 */
package equation.system.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SolverScreensTest {
    /**
     * Set again in setUp, so no state on it carries over between tests.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        AppDriver.newInstall();
        app = AppDriver.start();
    }

    /**
     * The returned string is what the linear math view shows after solving.
     */
    private String linear(String equation) {
        return app.solve(R.id.linear_equations, R.id.linear_equations_mathview, equation);
    }

    /**
     * Cubic and quartic screens are reached through app.solve directly, and they render into this
     * same quadratic math view id.
     */
    private String quadratic(String equation) {
        return app.solve(R.id.quadratic_equations, R.id.quadratic_equations_mathview, equation);
    }

    @Test
    public void linearScreenShowsXTheStepsAndThePlot() {
        String shown = linear("2x+4=0");

        // The answer comes first, then the steps: 2x+4=0 becomes 2x=-4, and x=-4/2=-2.
        assertTrue(shown, shown.startsWith("$$~~x=-2$$"));
        assertTrue(shown, shown.contains("$$~~2x=-4$$"));
        assertTrue(shown, shown.contains("x=\\frac {-4}{2}=-2"));
        assertTrue(app.shown(R.id.plot));
        XYPlot plot = app.view(R.id.plot);
        LineAndPointFormatter line = (LineAndPointFormatter) plot.getRegistry().getSeriesAndFormatterList().get(0).getFormatter();
        // A non-zero alpha means the first series is drawn with a visible line.
        assertNotEquals(0, line.getLinePaint().getAlpha());
        assertTrue(app.shown(R.id.layout_share));
        assertFalse(app.shown(R.id.keyboard));
    }

    @Test
    public void linearScreenOpensBracketsAndClearsFractions() {
        // 3(x-1)=x+5 opens to 3x-3=x+5, so 2x=8 and x=4.
        String shown = linear("3(x-1)=x+5");
        assertTrue(shown, shown.startsWith("$$~~x=4$$"));
        assertTrue(shown, shown.contains("$$~~3x-3=x+5$$"));
        app.pressBack();

        // x/2+1=4 gives x/2=3, and clearing the denominator gives x=6.
        shown = linear("x/2+1=4");
        assertTrue(shown, shown.startsWith("$$~~x=6$$"));
    }

    @Test
    public void linearScreenReportsEmptyUnclosedAndNonLinearInput() {
        // An empty equation renders nothing; a toast asks for input instead.
        linear("");
        assertEquals(app.activity.getString(R.string.text_input_equation), ShadowToast.getTextOfLatestToast());

        app.tap(R.id.input);
        app.type("(2x+1");
        // The step right and the backspace leave the opening bracket unclosed, as unclosedBracket
        // does below.
        app.tap(R.id.button_go_right);
        app.tap(R.id.button_backspace);
        app.type("=3");
        app.tap(R.id.button_solve);
        assertTrue(app.text(R.id.linear_equations_mathview).contains(app.activity.getString(R.string.brackets_not_closed)));
        app.pressBack();

        // A squared term makes the linear screen echo the input followed by "is not linear".
        linear("x^2=4");
        assertTrue(app.text(R.id.linear_equations_mathview).contains("x^2=4\\text{ is not linear}"));
    }

    @Test
    public void everyScreenReadsAnEmptyRightSideAsZeroAndDropsATrailingOperator() {
        // "2x+4=" is read as 2x+4=0, so x=-2 as above.
        assertTrue(linear("2x+4=").startsWith("$$~~x=-2$$"));
        app.pressBack();
        // x^2-4=0 has the roots 2 and -2; the same expected text serves both the quadratic and
        // trigonometric screens.
        String roots = "$$~~x_1=2$$$$~~x_2=-2$$";
        assertTrue(quadratic("x^2-4=").startsWith(roots));
        app.pressBack();
        // The trailing + is dropped, so "x^2-4+" also solves as x^2-4=0.
        assertTrue(quadratic("x^2-4+").startsWith(roots));
        app.pressBack();
        // Cubic and quartic output has no ~~ spacing. x^3-8=0 gives x_1=2 first.
        assertTrue(app.solve(R.id.cubic_equations, R.id.quadratic_equations_mathview, "x^3-8=+").startsWith("$$x_1=2$$"));
        app.pressBack();
        // x^4-16=0 puts its real roots 2 and -2 first.
        assertTrue(app.solve(R.id.quartic_equations, R.id.quadratic_equations_mathview, "x^4-16+").startsWith("$$x_1=2$$$$x_2=-2$$"));
        app.pressBack();
        assertTrue(app.solve(R.id.trigonometric_equations, R.id.trigonometric_equations_mathview, "x^2-4=").startsWith(roots));
        app.pressBack();
        assertTrue(app.solve(R.id.trigonometric_equations, R.id.trigonometric_equations_mathview, "x^2-4+").startsWith(roots));
    }

    /**
     * Types "(x^2-4=0" with the opening bracket left unclosed and solves it on the given screen.
     */
    private String unclosedBracket(int entry, int mathView) {
        app.tap(entry);
        app.tap(R.id.input);
        app.type("(x^2-4");
        app.tap(R.id.button_go_right);
        app.tap(R.id.button_backspace);
        app.type("=0");
        // The caller names the math view to read, because the trigonometric screen has its own
        // view id.
        app.tap(R.id.button_solve);
        return app.text(mathView);
    }

    @Test
    public void quadraticAndTrigonometricScreensReportAnUnclosedBracket() {
        // The message is read from resources, so the check holds in any locale.
        String message = app.activity.getString(R.string.brackets_not_closed);
        assertTrue(unclosedBracket(R.id.quadratic_equations, R.id.quadratic_equations_mathview).contains(message));
        app.pressBack();
        assertTrue(unclosedBracket(R.id.trigonometric_equations, R.id.trigonometric_equations_mathview).contains(message));
    }

    @Test
    public void quadraticScreenSolvesThroughTheDiscriminant() {
        String shown = quadratic("x^2-5x+6=0");

        assertTrue(shown, shown.startsWith("$$~~x_1=3$$$$~~x_2=2$$"));
        // For x^2-5x+6, D=25-24=1, so (5±1)/2 gives x_1=3 and x_2=2, larger root first.
        assertTrue(shown, shown.contains("D=(-5)^2-4(1)(6)=1$$"));
        assertTrue(app.shown(R.id.plot));
        app.pressBack();

        // For 2x^2+3x-2, D=9+16=25, so (-3±5)/4 gives 1/2, printed as \frac{1}{2}, and -2.
        shown = quadratic("2x^2+3x-2=0");
        assertTrue(shown, shown.startsWith("$$~~x_1=\\frac{1}{2}$$$$~~x_2=-2$$"));
    }

    @Test
    public void quadraticScreenHandlesADoubleRootAndNoRealRoot() {
        // x^2-4x+4 has D=16-16=0, so a single root x=2 is shown and the discriminant step ends in
        // =0.
        String shown = quadratic("x^2-4x+4=0");
        assertTrue(shown, shown.startsWith("$$~~x=2$$"));
        assertTrue(shown, shown.contains("=0$$$$\\text{"));
        app.pressBack();

        // x^2+x+1 has D=1-4=-3, so the no-solution text leads and no plot is shown.
        shown = quadratic("x^2+x+1=0");
        assertTrue(shown, shown.startsWith("$$~~\\text{" + app.activity.getString(R.string.text_no_solution) + "}$$"));
        assertFalse(app.shown(R.id.plot));
    }

    @Test
    public void quadraticScreenSolvesThroughVieta() {
        app.tap(R.id.quadratic_equations);
        ((Spinner) app.view(R.id.spinner)).setSelection(1);
        // The spinner's selection is delivered through the main looper, so the looper runs before
        // input is typed.
        app.idle();
        app.tap(R.id.input);
        app.type("x^2-5x+6=0");
        app.tap(R.id.button_solve);

        String shown = app.text(R.id.quadratic_equations_mathview);
        // Spinner position 1 gives the Vieta form: x_1+x_2=5 and x_1x_2=6, so the roots are 3 and
        // 2.
        assertTrue(shown, shown.contains("$$~~x_1+x_2=5$$$$~~x_1x_2=6$$"));
        assertTrue(shown, shown.contains("$$~~x_1=3$$$$~~x_2=2$$"));
    }

    @Test
    public void aComplexRootGivesNoSolutionOnVietaAndTrigonometricScreens() {
        app.tap(R.id.quadratic_equations);
        ((Spinner) app.view(R.id.spinner)).setSelection(1);
        app.idle();
        app.tap(R.id.input);
        // x^2+1 has only the complex roots ±i, which the Vieta method and the trigonometric screen
        // both report as no solution.
        app.type("x^2+1=0");
        app.tap(R.id.button_solve);
        String noSolution = "$$~~\\text{" + app.activity.getString(R.string.text_no_solution) + "}$$";
        assertTrue(app.text(R.id.quadratic_equations_mathview).startsWith(noSolution));
        app.pressBack();

        String shown = app.solve(R.id.trigonometric_equations, R.id.trigonometric_equations_mathview, "x^2+1=0");
        assertTrue(shown, shown.startsWith(noSolution));
    }

    @Test
    public void cubicScreenFindsItsRoots() {
        String shown = app.solve(R.id.cubic_equations, R.id.quadratic_equations_mathview, "x^3-6x^2+11x-6=0");
        // x^3-6x^2+11x-6=(x-1)(x-2)(x-3); the screen prints the roots in the order 1, 3, 2.
        assertTrue(shown, shown.startsWith("$$x_1=1$$$$x_2=3$$$$x_3=2$$"));
        assertTrue(app.shown(R.id.plot));
        app.pressBack();

        shown = app.solve(R.id.cubic_equations, R.id.quadratic_equations_mathview, "x^3-1=0");
        // x^3-1=0 has x=1 and the pair -0.5±0.866i, rounded to three places and shown on one
        // x_{2,3} line.
        assertTrue(shown, shown.startsWith("$$x_1=1$$$$x_{2,3}=-0.5\\pm0.866i$$"));
        app.pressBack();

        shown = app.solve(R.id.cubic_equations, R.id.quadratic_equations_mathview, "");
        // Empty input is not stopped by a toast here; the cubic screen reports it as not cubic.
        assertTrue(shown, shown.contains("\\text{ is not cubic}"));
    }

    @Test
    public void quarticScreenFindsItsRoots() {
        // x^4-5x^2+4 is quadratic in y=x^2 with y=4 and y=1, giving ±2 and then ±1.
        String shown = app.solve(R.id.quartic_equations, R.id.quadratic_equations_mathview, "x^4-5x^2+4=0");
        assertTrue(shown, shown.startsWith("$$x_1=2$$$$x_2=-2$$$$x_3=1$$$$x_4=-1$$"));
        assertTrue(app.shown(R.id.plot));
        app.pressBack();

        // (x-1)(x-2)(x-3)(x-4) expands to this quartic; the roots print in the order 3, 4, 1, 2.
        shown = app.solve(R.id.quartic_equations, R.id.quadratic_equations_mathview, "x^4-10x^3+35x^2-50x+24=0");
        assertTrue(shown, shown.startsWith("$$x_1=3$$$$x_2=4$$$$x_3=1$$$$x_4=2$$"));
    }

    @Test
    public void quarticScreenTakesIrrationalAndComplexRootsOfY() {
        String shown = app.solve(R.id.quartic_equations, R.id.quadratic_equations_mathview, "x^4-3x^2+2=0");
        // y^2-3y+2 gives y=2 and y=1, so the roots are ±\sqrt{2} and then ±1.
        assertTrue(shown, shown.startsWith("$$x_1=\\sqrt{2}$$$$x_2=-\\sqrt{2}$$$$x_3=1$$$$x_4=-1$$"));
        assertTrue(app.shown(R.id.plot));
        app.pressBack();

        shown = app.solve(R.id.quartic_equations, R.id.quadratic_equations_mathview, "2x^4-8=0");
        // 2x^4-8=0 gives y=±2: y=2 yields ±√2, and y=-2 yields the imaginary i·√2.
        assertTrue(shown, shown.startsWith("$$x_1=\\sqrt{2}$$$$x_2=-\\sqrt{2}$$$$x_3=i  \\cdot \\sqrt{2}$$"));
        app.pressBack();

        shown = app.solve(R.id.quartic_equations, R.id.quadratic_equations_mathview, "x^4+1=0");
        // x^4+1=0 gives y=±i, so no x is real and the no-real-root text leads.
        assertTrue(shown, shown.startsWith("$$" + app.activity.getString(R.string.text_no_real_root) + "$$"));
        app.pressBack();

        // With a < 0, y2 is the larger root of y and gives the real x.
        shown = app.solve(R.id.quartic_equations, R.id.quadratic_equations_mathview, "-x^4-3x^2+4=0");
        // -y^2-3y+4=0 gives y=1 and y=-4; the real roots ±1 come from y=1.
        assertTrue(shown, shown.contains("$$x_3=1$$$$x_4=-1$$"));
        assertFalse(shown, shown.contains(app.activity.getString(R.string.text_no_real_root)));
        assertTrue(app.shown(R.id.plot));
    }

    @Test
    public void quarticScreenTakesMissingPowersATripleResolventRootAndShowsTheResolvent() {
        String shown = app.solve(R.id.quartic_equations, R.id.quadratic_equations_mathview, "x^4=0");
        // With every coefficient but the leading one zero, the first root printed is 0.
        assertTrue(shown, shown.startsWith("$$x_1=0$$"));
        app.pressBack();

        shown = app.solve(R.id.quartic_equations, R.id.quadratic_equations_mathview, "x^4+x^3=0");
        // x^4+x^3=x^3(x+1) gives three zero roots and -1, printed in the order 0, 0, -1, 0.
        assertTrue(shown, shown.startsWith("$$x_1=0$$$$x_2=0$$$$x_3=-1$$$$x_4=0$$"));
        app.pressBack();

        shown = app.solve(R.id.quartic_equations, R.id.quadratic_equations_mathview, "x^4-25x^2+60x-36=0");
        // With p=-25 and r=-36, the z coefficient is printed unevaluated as ((-25)^2-4(-36))/4,
        // which equals (625+144)/4.
        assertTrue(shown, shown.contains("z^3+(-25)z^2+(\\frac{(-25)^2-4(-36)}{4})z"));
    }

    @Test
    public void trigonometricScreenOpensFromTheChoiceScreenAndSolves() {
        // The trigonometric screen also accepts a polynomial: x^2-3x+2 gives 2 and 1.
        String shown = app.solve(R.id.trigonometric_equations, R.id.trigonometric_equations_mathview, "x^2-3x+2=0");

        assertEquals(app.activity.getString(R.string.text_trigonometric_equations), app.text(R.id.title_main));
        assertFalse(app.shown(R.id.icon_info));
        assertTrue(app.shown(R.id.button_sin));
        assertTrue(shown, shown.contains("$$~~x_1=2$$$$~~x_2=1$$"));
        app.pressBack();
        // A quadratic solve runs between the two trigonometric solves; the plot after the second
        // one is then checked against the second equation.
        quadratic("x^2-9=0");
        app.pressBack();

        shown = app.solve(R.id.trigonometric_equations, R.id.trigonometric_equations_mathview, "x^2-5x+4=0");
        assertTrue(shown, shown.contains("$$~~x_1=4$$$$~~x_2=1$$"));
        XYSeries curve = ((XYPlot) app.view(R.id.plot)).getRegistry().getSeriesAndFormatterList().get(0).getSeries();
        // Every point of the first series must lie on y=x^2-5x+4 within 1e-6; for example x=1
        // gives 0.
        for (int i = 0; i < curve.size(); i++) {
            double x = curve.getX(i).doubleValue();
            assertEquals(x * x - 5 * x + 4, curve.getY(i).doubleValue(), 1e-6);
        }
        assertTrue(app.shown(R.id.layout_share));
    }

    private void cell(int id, String value) {
        // Tapping first focuses the cell, so the typed value goes into it.
        app.tap(id);
        app.type(value);
    }

    @Test
    public void systemsScreenSolvesByGaussAndShares() {
        app.tap(R.id.system_linear_equations);
        ((Spinner) app.view(R.id.spin_count_equations)).setSelection(1);
        app.idle();
        assertFalse(app.shown(R.id.equation_three));
        cell(R.id.input_one_x1, "2");
        cell(R.id.input_one_x2, "1");
        cell(R.id.input_b1, "5");
        cell(R.id.input_two_x1, "1");
        cell(R.id.input_two_x2, "-1");
        cell(R.id.input_b2, "1");
        // The system is 2x1+x2=5 and x1-x2=1. Subtracting half of row one leaves -3/2·x2=-3/2, so
        // x2=1 and then x1=2.
        app.tap(R.id.button_solve);

        String shown = app.text(R.id.system_equations_mathview);
        assertTrue(shown, shown.contains("~=~\\{\\{2\\},\\{1\\}\\}"));
        assertTrue(shown, shown.contains("x_2=\\frac{(-\\frac{3}{2})}{(-\\frac{3}{2})}=1"));
        app.tap(R.id.button_share);
        // The shared text is plain, such as x1=2, rather than LaTeX.
        assertTrue(app.sharedText().contains("x1=2"));
    }

    /**
     * Cell ids by row. Columns 0 to 3 hold the x coefficients and column 4 the right side,
     * whatever the number of equations.
     */
    private static final int[][] SYSTEM_CELLS = {
            {R.id.input_one_x1, R.id.input_one_x2, R.id.input_one_x3, R.id.input_one_x4, R.id.input_b1},
            {R.id.input_two_x1, R.id.input_two_x2, R.id.input_two_x3, R.id.input_two_x4, R.id.input_b2},
            {R.id.input_three_x1, R.id.input_three_x2, R.id.input_three_x3, R.id.input_three_x4, R.id.input_b3},
            {R.id.input_four_x1, R.id.input_four_x2, R.id.input_four_x3, R.id.input_four_x4, R.id.input_b4}};

    /**
     * Picks as many equations as rows are given, types each row's coefficients and right side, and
     * solves by Gauss. Returns what the screen shows and goes back to the choice screen.
     */
    private String gauss(String[]... rows) {
        app.tap(R.id.system_linear_equations);
        ((Spinner) app.view(R.id.spin_count_equations)).setSelection(rows.length - 1);
        app.idle();
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j <= rows.length; j++) {
                // j runs up to rows.length inclusive, so each row needs n+1 values: the first n
                // fill x1..xn and the last goes to column 4. For n=2, a row {a, b, c} fills x1, x2
                // and b.
                cell(SYSTEM_CELLS[i][j == rows.length ? 4 : j], rows[i][j]);
            }
        }
        app.tap(R.id.button_solve);
        String shown = app.text(R.id.system_equations_mathview);
        app.pressBack();
        return shown;
    }

    @Test
    public void gaussEliminatesEveryRowAndReadsEachCell() {
        String noSingle = app.activity.getString(R.string.text_many_solutions);
        // Row one's leading coefficient is 0, so elimination has to take that pivot from a lower
        // row. x2+x3=5, x1+x3=4 and x1+x2=3 give 1, 2, 3.
        String shown = gauss(new String[]{"0", "1", "1", "5"}, new String[]{"1", "0", "1", "4"}, new String[]{"1", "1", "0", "3"});
        assertTrue(shown, shown.startsWith("$$\\{\\{x_1\\},\\{x_2\\},\\{x_3\\}\\}~=~\\{\\{1\\},\\{2\\},\\{3\\}\\}$$"));
        shown = gauss(new String[]{"1", "1", "1", "0"}, new String[]{"1", "-1", "1", "2"}, new String[]{"1", "1", "-1", "4"});
        // x1+x2+x3=0, x1-x2+x3=2 and x1+x2-x3=4 give 3, -1, -2.
        assertTrue(shown, shown.contains("~=~\\{\\{3\\},\\{-1\\},\\{-2\\}\\}"));

        shown = gauss(new String[]{"1", "1", "0", "0", "3"}, new String[]{"0", "1", "1", "0", "5"},
                new String[]{"0", "0", "1", "1", "7"}, new String[]{"1", "0", "0", "1", "5"});
        // Rows 1+3 and 2+4 both sum to x1+x2+x3+x4=10, so the rows are dependent and there is no
        // single solution.
        assertTrue(shown, shown.contains(noSingle));
        // No pivot is left for the third column: the elimination must still end.
        shown = gauss(new String[]{"1", "1", "1", "1"}, new String[]{"1", "1", "2", "2"}, new String[]{"1", "1", "1", "3"});
        assertTrue(shown, shown.contains(noSingle));

        // A single equation: 2x=6 gives 3, and 3x=3 gives 1.
        assertTrue(gauss(new String[]{"2", "6"}).contains("~=~\\{\\{3\\}\\}"));
        assertTrue(gauss(new String[]{"3", "3"}).contains("~=~\\{\\{1\\}\\}"));

        String half = "~=~\\{\\{2\\},\\{1\\}\\}";
        // Cells take fractions: 1/2·x1+x2=2 with x1+x2=3 gives x1=2 and x2=1.
        assertTrue(gauss(new String[]{"1/2", "1", "2"}, new String[]{"1", "1", "3"}).contains(half));
        // A bare "/2" is read as 1/2, so the same answer is expected.
        assertTrue(gauss(new String[]{"/2", "1", "2"}, new String[]{"1", "1", "3"}).contains(half));
        // 9/3 on the right side is 3: x1+x2=3 with x1-x2=1 gives 2 and 1.
        assertTrue(gauss(new String[]{"1", "1", "9/3"}, new String[]{"1", "-1", "1"}).contains(half));
    }

    @Test
    public void systemsScreenSolvesByCramer() {
        // Method position 1 selects Cramer. Three rows are filled without touching the count
        // spinner.
        app.tap(R.id.system_linear_equations);
        ((Spinner) app.view(R.id.spinner_methods)).setSelection(1);
        app.idle();
        // x+y+z=6, 2x-y+z=3 and x+2y-z=2 give 1, 2, 3; the steps show the determinant as \Delta.
        String[][] cells = {{"1", "1", "1", "6"}, {"2", "-1", "1", "3"}, {"1", "2", "-1", "2"}};
        int[][] ids = {{R.id.input_one_x1, R.id.input_one_x2, R.id.input_one_x3, R.id.input_b1},
                {R.id.input_two_x1, R.id.input_two_x2, R.id.input_two_x3, R.id.input_b2},
                {R.id.input_three_x1, R.id.input_three_x2, R.id.input_three_x3, R.id.input_b3}};
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                cell(ids[i][j], cells[i][j]);
            }
        }
        app.tap(R.id.button_solve);

        String shown = app.text(R.id.system_equations_mathview);
        assertTrue(shown, shown.contains("~=~\\{\\{1\\},\\{2\\},\\{3\\}\\}"));
        assertTrue(shown, shown.contains("\\Delta = "));
    }

    @Test
    public void systemsScreenRefusesADivisionByZero() {
        app.tap(R.id.system_linear_equations);
        // A zero denominator yields a toast instead of a rendered answer, and the share bar stays
        // hidden.
        cell(R.id.input_one_x1, "1/0");
        app.tap(R.id.button_solve);

        assertEquals(app.activity.getString(R.string.text_no_solution), ShadowToast.getTextOfLatestToast());
        assertFalse(app.shown(R.id.layout_share));
    }
}
