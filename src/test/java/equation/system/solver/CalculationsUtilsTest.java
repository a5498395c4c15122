/*
 * Checks the text rules of CalculationsUtils one method at a time, each test pairing usual input
 * with its edge cases: cancelling terms, text that does not parse, fractions, and decimals in
 * exponent form.
 */
package equation.system.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import equation.system.solver.utils.CalculationsUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Context whose strings calcValues records.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculationsUtilsTest {
    /**
     * One instance per test, so its lazily built evaluator is reused across the checks.
     */
    private final CalculationsUtils utils = new CalculationsUtils();

    @Test
    public void bracketsAreClosedOnlyWhenEachClosesAnEarlierOne() {
        assertTrue(utils.isBracketClosed("3(x-1)=(x+5)"));
        assertTrue(utils.isBracketClosed("2x+4=0"));
        assertFalse(utils.isBracketClosed("(2x+1=3"));
        // The count drops below zero at the first ")" and fails there, even though the totals of
        // "(" and ")" match.
        assertFalse(utils.isBracketClosed("2x+1)=(3"));
    }

    @Test
    public void linearityLooksAtTheExpandedDifferenceOfTheSides() {
        assertTrue(utils.isEquationLinear("3(x-1)=x+5"));
        assertTrue(utils.isEquationLinear("x/2+1=4"));
        assertTrue("x^2 cancels", utils.isEquationLinear("x^2+x=x^2+1"));
        assertTrue("x cancels", utils.isEquationLinear("x=x+1"));
        assertFalse(utils.isEquationLinear("x^2=4"));
        assertFalse(utils.isEquationLinear("x*x+1=0"));
        assertFalse(utils.isEquationLinear("1/x=2"));
        assertFalse("text that does not parse", utils.isEquationLinear("2x+=*3"));
    }

    @Test
    public void likeTermsAreCombinedInFallingPowersWithTheStepRecorded() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> decision = new ArrayList<>();

        // Expands to the coefficients 6, -5, 1, written from x^2 down with the unit coefficient
        // kept; the MathView form drops that 1 and differs from the input's form, so the step is
        // recorded.
        assertEquals("1x^2-5x+6=0", utils.calcValues("6-5*x+x^2=0", context, decision));
        assertEquals(context.getString(R.string.text_like_terms), decision.get(0));
        assertEquals("$$~~x^2-5x+6=0$$", decision.get(1));

        // The list keeps growing over these calls; only its first two entries are checked.
        assertEquals("2x=8", utils.calcValues("3x-x=+5+3", context, decision));
        assertEquals("1/2x=3", utils.calcValues("x/2=4-1", context, decision));
        assertEquals("0.5x^2-1x=0", utils.calcValues("0.50*x^2-x=0", context, decision));
        assertEquals("0=1", utils.calcValues("x-x=+1", context, decision));
    }

    @Test
    public void aCombinationThatShowsTheSameRecordsNoStep() {
        List<String> decision = new ArrayList<>();
        // Written out this is -1x=6, and the MathView form of both it and the input is -x=6, so
        // nothing is recorded.
        assertEquals("-1x=6", utils.calcValues("-x=6", RuntimeEnvironment.getApplication(), decision));
        assertTrue(decision.isEmpty());
    }

    @Test
    public void bracketsOpenIntoFallingPowers() {
        assertEquals("3x-3", utils.expandParentheses("3(x-1)"));
        assertEquals("1x^2+5x+4", utils.expandParentheses("(x+1)*(x+4)"));
        assertEquals("1x^4-10x^3+35x^2-50x+24=0", utils.toCanonicalForm("24-50x+35x^2-10x^3+x^4=0"));
        assertEquals("not a polynomial keeps the evaluator's form", "Sin(x)", utils.expandParentheses("sin(x)"));
        assertEquals("does not parse", "2+*", utils.expandParentheses("2+*"));
    }

    @Test
    public void signChangeFlipsTheLeadingSign() {
        assertEquals("+x", utils.signChange("-x"));
        assertEquals("-5", utils.signChange("+5"));
        assertEquals("-3x^2", utils.signChange("3x^2"));
    }

    @Test
    public void scaleDropsTrailingZerosOfDecimalsOnly() {
        assertEquals("4", utils.scale("4.00"));
        assertEquals("-2.5", utils.scale("-2.50"));
        assertEquals("x^4-0.5x^2+100=0", utils.scale("x^4-0.500x^2+100=0"));
        assertEquals("1/2", utils.scale("1/2"));
        // The look-ahead keeps the 1.0 of exponent notation from being scaled.
        assertEquals("1.0E-5", utils.scale("1.0E-5"));
    }

    @Test
    public void mathViewFormWritesTeX() {
        // A denominator is a number alone, so in 1/2x the x stays outside the fraction.
        assertEquals("x=\\frac{1}{2}x+\\sqrt{5}", utils.mathViewForm("x=1/2x+Sqrt(5)"));
        assertEquals("\\frac{12x}{3}=\\frac{x+1}{2}", utils.mathViewForm("12x/3=(x+1)/2"));
        // A two-digit power gets braces; "*" before a letter disappears and before a digit becomes
        // \cdot.
        assertEquals("x^{12}-x^2+2x\\cdot 3", utils.mathViewForm("1x^12-1x^2+2*x*3"));
    }

    @Test
    public void calculateExpressionEvaluatesNumerically() {
        // compareTo rather than equals, since BigDecimal.equals also compares the scale.
        assertEquals(0, utils.calculateExpression("(-5)^2-4*6").compareTo(BigDecimal.valueOf(1.0)));
        assertEquals("0.33", utils.calculateExpression("1/3").setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
    }
}
