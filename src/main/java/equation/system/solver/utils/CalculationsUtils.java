package equation.system.solver.utils;

import android.content.Context;

import equation.system.solver.R;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.matheclipse.core.eval.ExprEvaluator;
import org.matheclipse.core.interfaces.IExpr;

/**
 * The rules the solvers rest on. Equations are handled as text in the form the solvers' regular
 * expressions read: each side a sum of terms in falling powers of x, a coefficient written in front
 * of its power ("3x^2", "-1x", "1/2x", "0.5x"), the unit coefficient included, and no "*".
 */
public class CalculationsUtils {

    private static final Pattern SQRT = Pattern.compile("Sqrt\\(([^()]*)\\)");
    private static final String OPERAND = "\\([^()]*\\)|\\\\sqrt\\{[^{}]*\\}|[A-Za-z](?:\\^[.0-9]+)?";
    // A numerator may carry its x ("12x/3"); a denominator is a number alone, so "1/2x" is (1/2)x.
    private static final Pattern FRACTION = Pattern.compile(
            "(" + OPERAND + "|[.0-9]+(?:[A-Za-z](?:\\^[.0-9]+)?)?)/(" + OPERAND + "|[.0-9]+)");
    private static final Pattern DECIMAL = Pattern.compile("\\d+\\.\\d+(?![\\dE])");

    private ExprEvaluator evaluator;

    private ExprEvaluator getEvaluator() {
        if (evaluator == null) {
            evaluator = new ExprEvaluator();
        }
        return evaluator;
    }

    /**
     * True when every ")" closes an earlier "(" and no "(" stays open.
     */
    public boolean isBracketClosed(String text) {
        int depth = 0;
        for (char symbol : text.toCharArray()) {
            if (symbol == '(') {
                depth++;
            } else if (symbol == ')' && --depth < 0) {
                return false;
            }
        }
        return depth == 0;
    }

    /**
     * True when, once expanded, left side minus right side is a polynomial in x of degree one at
     * most, so "3(x-1)=x+5" and "x=x" are linear and "x^2=4" or "1/x=2" are not. Text that does not
     * parse is not linear.
     */
    public boolean isEquationLinear(String equation) {
        String[] sides = equation.split("=");
        String right = sides.length > 1 ? sides[1] : "0";
        try {
            IExpr difference = getEvaluator().eval("ExpandAll((" + sides[0] + ")-(" + right + "))");
            return getEvaluator().eval("PolynomialQ(" + difference + ",x)").isTrue()
                    && getEvaluator().eval("Exponent(" + difference + ",x)<=1").isTrue();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * TeX for the MathView: Sqrt(a) becomes \sqrt{a}, a/b becomes \frac{a}{b}, long or bracketed
     * powers get braces, "*" is dropped before a letter, a bracket or a root and becomes \cdot
     * elsewhere, and a unit coefficient in front of x is dropped.
     */
    public String mathViewForm(String text) {
        String result = text;
        Matcher matcher = SQRT.matcher(result);
        while (matcher.find()) {
            result = result.substring(0, matcher.start()) + "\\sqrt{" + matcher.group(1) + "}" + result.substring(matcher.end());
            matcher = SQRT.matcher(result);
        }
        matcher = FRACTION.matcher(result);
        while (matcher.find()) {
            result = result.substring(0, matcher.start()) + "\\frac{" + stripBrackets(matcher.group(1)) + "}{"
                    + stripBrackets(matcher.group(2)) + "}" + result.substring(matcher.end());
            matcher = FRACTION.matcher(result);
        }
        result = result.replaceAll("\\^\\(([^()]*)\\)", "^{$1}")
                .replaceAll("\\^([.0-9]{2,})", "^{$1}")
                .replaceAll("\\*(?=[A-Za-z(\\\\])", "")
                .replace("*", "\\cdot ");
        return result.replaceAll("(^|[-+=(~])1(?=x)", "$1");
    }

    private static String stripBrackets(String operand) {
        return operand.startsWith("(") ? operand.substring(1, operand.length() - 1) : operand;
    }

    /**
     * Combines like terms on each side and writes them in falling powers of x. When that changes
     * what the MathView shows, the step is added to decision.
     */
    public String calcValues(String equation, Context context, List<String> decision) {
        String result = toCanonicalForm(equation);
        String shown = mathViewForm(result);
        if (!shown.equals(mathViewForm(equation))) {
            decision.add(context.getString(R.string.text_like_terms));
            decision.add("$$~~" + shown + "$$");
        }
        return result;
    }

    /**
     * Each side of the equation expanded and written in falling powers of x: "24-50x+x^4=0" gives
     * "1x^4-50x+24=0".
     */
    public String toCanonicalForm(String equation) {
        String[] sides = equation.split("=");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < sides.length; i++) {
            if (i > 0) {
                result.append('=');
            }
            result.append(expandParentheses(sides[i]));
        }
        return result.toString();
    }

    /**
     * One side with every bracket opened and like terms combined, in falling powers of x. An
     * expression that is not a polynomial in x keeps the evaluator's form; one that does not parse
     * comes back as it was.
     */
    public String expandParentheses(String expression) {
        IExpr expanded;
        try {
            expanded = getEvaluator().eval("ExpandAll(" + expression + ")");
        } catch (RuntimeException e) {
            return expression;
        }
        if (!getEvaluator().eval("PolynomialQ(" + expanded + ",x)").isTrue()) {
            return expanded.toString().replace("*x", "x");
        }
        IExpr coefficients = getEvaluator().eval("CoefficientList(" + expanded + ",x)");
        StringBuilder text = new StringBuilder();
        for (int power = coefficients.argSize() - 1; power >= 0; power--) {
            String coefficient = scale(coefficients.getAt(power + 1).toString());
            if (coefficient.equals("0")) {
                continue;
            }
            if (text.length() > 0 && !coefficient.startsWith("-")) {
                text.append('+');
            }
            text.append(coefficient);
            if (power > 0) {
                text.append(power > 1 ? "x^" + power : "x");
            }
        }
        return text.length() == 0 ? "0" : text.toString();
    }

    /**
     * The same term with the other sign: "-x" gives "+x", "+5" gives "-5", "3x^2" gives "-3x^2".
     */
    public String signChange(String term) {
        if (term.startsWith("-")) {
            return "+" + term.substring(1);
        }
        if (term.startsWith("+")) {
            return "-" + term.substring(1);
        }
        return "-" + term;
    }

    /**
     * Every decimal number in the text without trailing zeros: "4.00" gives "4", "x^2-0.50x" gives
     * "x^2-0.5x". Whole numbers and fractions stay as they are.
     */
    public String scale(String text) {
        Matcher matcher = DECIMAL.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(result, new BigDecimal(matcher.group()).stripTrailingZeros().toPlainString());
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * The numeric value of the expression.
     */
    public BigDecimal calculateExpression(String expression) {
        return BigDecimal.valueOf(getEvaluator().eval("N(" + expression + ")").evalDouble());
    }
}
