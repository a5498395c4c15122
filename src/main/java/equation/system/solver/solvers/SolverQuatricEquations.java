/*
 * Solves a quartic equation in x that is typed as text, and shows the roots and the working as
 * LaTeX in a MathView. solve normalizes the input so it has a right side, multiplies both sides by
 * any divisor it finds, expands each side with the Symja evaluator, and lets groupValues move
 * every term to the left. calcXValue then reads the coefficients through searchVariables into the
 * static fields a to e. It either substitutes y = x^2 for a biquadratic, or shifts x to reach a
 * depressed quartic whose resolvent cubic solveCubicForQuartic solves. Each stage appends its
 * steps to the shared decision list, which solve prints after the roots, and a HelperPlots object
 * receives the equation and the range of the real roots. searchVariables must run before the
 * coefficients are read, because it leaves its results only in those shared fields.
 */
package equation.system.solver.solvers;

import android.content.Context;
import android.widget.EditText;

import equation.system.solver.R;
import equation.system.solver.helpers.HelperKeyboard;
import equation.system.solver.helpers.HelperPlots;
import equation.system.solver.utils.CalculationsUtils;
import equation.system.solver.utils.SolversSpecific;

import io.github.kexanie.library.MathView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.math4.fraction.Fraction;
import org.matheclipse.core.eval.ExprEvaluator;

public class SolverQuatricEquations {
    /**
     * Coefficient texts of x^4, x^3, x^2, x and the constant, in that order, as searchVariables
     * reads them. A missing term is "0" and a bare term such as x^4 is "1". Because they are
     * static, every instance shares them, and each searchVariables call overwrites all five, so
     * calcXValue reads whatever the latest call left.
     */
    public static String a;
    public static String b;
    public static String c;
    public static String d;
    public static String e;
    /**
     * One Symja evaluator serves every expression this class builds as text. Results are read back
     * through toString, evalDouble or TeXForm, and an "I" in the text marks a complex value.
     */
    private final ExprEvaluator evaluator = new ExprEvaluator();
    /**
     * Set on each solve call, so calcXValue can look up its step texts from the resources.
     */
    private Context mContext;
    /**
     * Text of c^2 - 4ae from the biquadratic path, rounded to 2 decimal places when Symja returns
     * a decimal.
     */
    private String discriminant;
    /**
     * Root texts. In the biquadratic path X1 and X2 hold √y1 and √y2; in the general path all four
     * hold x values. solve blanks them on each call.
     */
    private String X1, X2, X3, X4;
    /**
     * Share text: a resource heading plus the equation as typed. getSolution returns it, and it
     * stays null until solve has run.
     */
    private String solution;
    private CalculationsUtils mCalculationsUtils;
    /**
     * Ordered step texts, mostly LaTeX wrapped in $$, appended by groupValues, calcValues and
     * calcXValue. solve clears the list first and concatenates it after the roots.
     */
    private List<String> decision = new ArrayList<>();
    /**
     * Receives the equation and the x range of the real roots; a new one is made on every solve
     * call.
     */
    private HelperPlots mHelperPlots;


    /**
     * getting equation and solving it
     *
     * @param context  is context of application
     * @param value    is equation
     * @param mathView is out of answer
     * @param helper   is helper of keyboard
     */

    public void solve(Context context, EditText value, MathView mathView, HelperKeyboard helper) {
        String strEquation = value.getText().toString();
        // Built from the raw field text before any trimming below, so the shared text shows the
        // equation exactly as entered.
        solution = mathView.getContext().getString(R.string.text_equation_to_share) + "\n  " + strEquation + "\n";
        String strMultiEquation;
        //Delete symbols in case if string is ends with bad symbol
        if (!strEquation.isEmpty() && (strEquation.charAt(strEquation.length() - 1) == '+' ||
                strEquation.charAt(strEquation.length() - 1) == '-' ||
                strEquation.charAt(strEquation.length() - 1) == '*' ||
                strEquation.charAt(strEquation.length() - 1) == '/')) {
            // Only one character is dropped, so "x^4+-" becomes "x^4+".
            strEquation = strEquation.substring(0, strEquation.length() - 1);
        }
        // Completing "x^4=" to "x^4=0" matters because String.split drops trailing empty strings.
        // "x^4=".split("=") has one element, so temps[1] below would not exist.
        if (strEquation.endsWith("=")) {
            strMultiEquation = strEquation + "0";
        } else {
            strMultiEquation = strEquation;
        }
        // An input with no right side gets "=0": "x^4-16" becomes "x^4-16=0", and an empty input
        // becomes "=0".
        if (!strMultiEquation.contains("=")) {
            strMultiEquation = strMultiEquation + "=0";
        }
        // Kept before expansion and grouping, so the error messages below quote the equation in
        // the form the user wrote it.
        String strCompleteEquation = strMultiEquation;

        mContext = context;
        // HelperPlots and CalculationsUtils are recreated on every call, so plot settings from an
        // earlier call do not carry over.
        mHelperPlots = new HelperPlots();
        mCalculationsUtils = new CalculationsUtils();

        // Cleared because decision and the X fields are instance state; without this, a second
        // solve on the same object would print the previous steps as well.
        decision.clear();
        X1 = "";
        X2 = "";
        X3 = "";
        X4 = "";

        // temps[0] is the left side and temps[1] the right; any text after a second "=" is
        // ignored.
        String[] temps = strMultiEquation.split("=");

        // Matches a slash followed by digits, dots and operators that end in a letter, such as
        // "/x" or "/2x", or a slash before a bracketed group, such as "/(x+1)".
        Pattern pattern = Pattern.compile("([/][.0-9*/+-]*(?:[A-Za-z]))|([/][(][A-Za-z.0-9*/+-]+[)])");
        //Parsing string for evaluate and finding divide in left side
        Matcher matcher = pattern.matcher(temps[0]);
        // The matcher reads the original left text, so rewriting temps[0] does not disturb the
        // scan. Each divisor found multiplies both sides, which keeps the equation equivalent:
        // "1/x+x^3=0" becomes "(1/x+x^3)*(x)" on the left and "(0)*(x)" on the right.
        while(matcher.find()){
            String parseDivisorLeft = matcher.group();
            temps[0] = "(" + temps[0] + ")*(" + parseDivisorLeft.replaceFirst("[/]", "") + ")";
            temps[1] = "(" + temps[1] + ")*(" + parseDivisorLeft.replaceFirst("[/]","") + ")";
        }
        //Parsing string for evaluate and finding divide in right side
        matcher = pattern.matcher(temps[1]);
        // temps[1] is read here after the loop above has wrapped it, and each divisor found on
        // this side again multiplies both sides.
        while(matcher.find()){
            String parseDivisorRight = matcher.group();
            temps[1] = "(" + temps[1] + ")*(" + parseDivisorRight.replaceFirst("[/]", "") + ")";
            temps[0] = "(" + temps[0] + ")*(" + parseDivisorRight.replaceFirst("[/]","") + ")";
        }
        //Opening brackets using the evaluator library; unclosed brackets are left for the check below
        if (mCalculationsUtils.isBracketClosed(strMultiEquation)) {
            // Expand multiplies out each side on its own, so a divisor factor cancels:
            // (1/x+x^3)*(x) expands to the terms 1 and x^4. The two results are then joined with
            // '=' again.
            strMultiEquation = evaluator.evaluate("Expand(" + temps[0] + ")").toString()
                    + '=' + evaluator.evaluate("Expand(" + temps[1] + ")").toString();
        }
        // Removing trailing ".0" from powers for better output
        if (strMultiEquation.contains("^4.0")) {
            strMultiEquation = strMultiEquation.replaceAll("(\\^4\\.0)", "^4");
        }
        if (strMultiEquation.contains("^3.0")) {
            strMultiEquation = strMultiEquation.replaceAll("(\\^3\\.0)", "^3");
        }
        if (strMultiEquation.contains("^2.0")) {
            strMultiEquation = strMultiEquation.replaceAll("(\\^2\\.0)", "^2");
        }
        //Removing multiplication signs before x
        strMultiEquation = strMultiEquation.replaceAll("(\\*x)", "x");
        //Grouping string for find only similar parts
        strMultiEquation = groupValues(context, strMultiEquation);

        // Checked again on the grouped text. The first check only decides whether expansion runs,
        // so unclosed brackets reach this point untouched and get the brackets message.
        if (mCalculationsUtils.isBracketClosed(strMultiEquation)) {
            // The first quartic test: only an x^4, or x*x*x*x, in the grouped text lets calcValues
            // run.
            if (isQuatric(strMultiEquation)) {
                // The x^4 test is repeated on what calcValues returns. Only this second result
                // decides between solving and the error message.
                strMultiEquation = mCalculationsUtils.calcValues(strMultiEquation, context, decision);

                if (isQuatric(strMultiEquation)){
                    // The plot helper gets the equation before calcXValue, which may then set the
                    // root flag and the x range on it.
                    mHelperPlots.setEquation(strMultiEquation);
                    // calcXValue returns the LaTeX roots and appends its own steps to decision;
                    // those steps are printed after the roots.
                    strMultiEquation = calcXValue(strMultiEquation);
                    for (String texts : decision
                    ) {
                        strMultiEquation = strMultiEquation + texts;
                    }
                    mathView.setText(strMultiEquation);
                }
                else{
                    // Shown when the text returned by calcValues no longer has x^4; the steps
                    // gathered so far still follow the message.
                    strMultiEquation = "$$~~" + String.format(context.getString(R.string.text_incorrect_quart_equation),
                            mCalculationsUtils.mathViewForm(strCompleteEquation)) + "$$";

                    for (String texts : decision
                        ) {
                            strMultiEquation = strMultiEquation + texts;
                        }

                        mathView.setText(strMultiEquation);
                    }
            } else {
                // Here no steps are appended. The format places the quoted equation into the
                // message, and the "$$" joined to the format string closes the math block.
                strMultiEquation = "$$~~" + String.format(context.getString(R.string.text_incorrect_quart_equation) +
                        "$$",mCalculationsUtils.mathViewForm(strCompleteEquation));
                mathView.setText(strMultiEquation);
            }
        } else {
            // Unbalanced brackets skip solving, and only the resource message is shown.
            strMultiEquation = context.getString(R.string.brackets_not_closed);
            mathView.setText(strMultiEquation);
        }

        // The keyboard is hidden on every path, including the error ones.
        helper.hideKeyboard(); }

    /**
     * method to solve a quartic equation, by replacing x^2 with y for biquadratic equations
     * or by the general replacement otherwise
     *
     * @param equation is equation
     * @return results of solution
     */
    private String calcXValue(String equation) {

        // Roots as LaTeX lines; only these, not the steps, form the return value.
        List<String> solutions = new ArrayList<>();
        // First read of the coefficients, used to decide whether the equation must be divided by
        // a.
        searchVariables(equation);
        // Division by a is needed when there is an x^3 or an x term: the p, q and r formulas below
        // take the x^4 coefficient as 1.
        if (equation.contains("x^3") || !d.equals("0")) {
            String[] texts = equation.split("[=]");
            // Only the left side is divided; the right side is kept as text. For 2x^4+4x^3 on the
            // left and a = "2", Expand gives x^4+2*x^3.
            texts[0] = evaluator.evaluate("Expand((" + equation.split("=")[0] + ")/" + a + ")").toString();
            // Symja may write a fractional coefficient after the power, as in x^3/2; this pattern
            // finds such terms.
            Pattern pattern = Pattern.compile("(x\\^?[0-9]?\\/[0-9.]+)+");
            Matcher matcher = pattern.matcher(texts[0]);
            while(matcher.find()){
                String parseDivisorRight = matcher.group();
                String[] parseDivide = parseDivisorRight.split("[/]");
                // Rewrites x^3/2 as 1/2x^3, putting the coefficient before x, where
                // searchVariables looks for it.
                texts[0] = texts[0].replace(parseDivisorRight, "1/" + parseDivide[1] + parseDivide[0]);
            }
            // '*x' is dropped for the same reason: 2*x^3 becomes 2x^3.
            equation = mCalculationsUtils.toCanonicalForm(texts[0].replaceAll("(\\*x)", "x") + "=" + texts[1]);
        }
        String strGeneralValues;
        // A leading '+' left by the rewriting is removed, so the first term starts with its
        // coefficient.
        if (equation.charAt(0) == '+') {
            strGeneralValues = equation.replaceFirst("\\+", "");
        } else {
            strGeneralValues = equation;
        }
        // Each decimal in the equation is rounded to 3 places, so 0.33333 becomes 0.333, which
        // keeps the steps and the coefficients read below short. The matcher scans the text as it
        // was before the loop, while each replacement is applied to the updated text.
        Pattern pattern = Pattern.compile("([0-9]+\\.[0-9]+)");
        Matcher matcher = pattern.matcher(strGeneralValues);
        while (matcher.find()) {
            String floatValue = matcher.group();
            strGeneralValues = mCalculationsUtils.scale(strGeneralValues.replace(floatValue,
                    new BigDecimal(floatValue).setScale(3, RoundingMode.HALF_EVEN).toString())).toString();
        }

        // The divided form is shown as a step only when a real division happened (a is neither 0
        // nor 1) and there is an x^3 term. a still holds the first read here.
        if (!a.equals("0") && !a.equals("1") && strGeneralValues.contains("x^3")) {
            decision.add("$$" + mContext.getString(R.string.text_division_by_coef_x4) + "$$");
            decision.add("$$" + evaluator.evaluate("TeXForm(" + strGeneralValues + ")").toString() + "$$");
        }

        // Second read, on the divided and rounded text; from here on, a to e describe the equation
        // that is actually solved.
        searchVariables(strGeneralValues);


        // With no x^3 and no x term, the quartic is biquadratic, a x^4 + c x^2 + e, and y = x^2
        // reduces it to a quadratic. Example: x^4-5x^2+4 gives a = 1, c = -5 and e = 4.
        if (b.equals("0") && d.equals("0")) {
            decision.add("$$" + mContext.getResources().getString(R.string.text_replace_x_to_y) + "$$");

            // a*y^2 + c*y + e = 0 after replacing x^2 with y
            if (!c.contains("-")) {
                if (!e.contains("-")) {
                    decision.add("$$" + a + "y^2+" + c + "y+" + e + "=0$$");
                } else {
                    decision.add("$$" + a + "y^2+" + c + "y" + e + "=0$$");
                }
            } else {
                if (!e.contains("-")) {
                    decision.add("$$" + a + "y^2" + c + "y+" + e + "=0$$");
                } else {
                    decision.add("$$" + a + "y^2" + c + "y" + e + "=0$$");
                }
            }

            // The discriminant of the quadratic, c^2 - 4ae; for the example it is 25 - 16 = 9.
            discriminant = evaluator.evaluate("(" + c + ")^2" + "-(4)*(" + a + ")*(" + e + ")").toString();

            if (discriminant.contains(".")) {
                discriminant = new BigDecimal(discriminant).setScale(2, RoundingMode.HALF_EVEN).toString();
            }

            decision.add(mContext.getString(R.string.text_find_discriminant));
            decision.add("$$~~D=b^2-4ac$$");
            decision.add("$$~~D=" + mCalculationsUtils.mathViewForm("(" +
                    evaluator.evaluate("TeXForm(" + c + ")").toString() + ")^2-4*(" +
                    evaluator.evaluate("TeXForm(" + a + ")").toString() + ")*(" +
                    evaluator.evaluate("TeXForm(" + e + ")").toString() + ")") + "=" +
                    mCalculationsUtils.mathViewForm(mCalculationsUtils.scale(discriminant).toString()) +
                    "$$");
            decision.add("$$~~y_{1,2}=\\frac{-b±\\sqrt{D}}{2a}$$");

            String value1;
            String value2;
            String x1;
            String x2;
            // value1 and value2 are evaluated exactly, only to see whether the y roots are complex
            // (contain "I"). For D = 9 they are (5+3)/2 = 4 and (5-3)/2 = 1.
            value1 = evaluator.evaluate("((-(" + c + ")+(" +
                    evaluator.evaluate("Sqrt(" + discriminant + ")").toString() +
                    "))/(2(" + a + ")))").toString();
            value2 = evaluator.evaluate("((-(" + c + ")-(" +
                    evaluator.evaluate("Sqrt(" + discriminant + ")").toString() +
                    "))/(2(" + a + ")))").toString();
            // A complex y root is kept as Symja's expression. A real one is recomputed as a double
            // and rounded to 2 places, giving "4.00" in the example.
            if (value1.contains("I")) {
                x1 = value1;
            } else {
                x1 = new BigDecimal(evaluator.evaluate("((-(" + c + ")+" +
                        evaluator.evaluate("Sqrt(" + discriminant + ")").toString() +
                        ")/(2(" + a + ")))").evalDouble()).setScale(2, RoundingMode.HALF_EVEN).toString();
            }

            if (value2.contains("I")) {
                x2 = value2;
            } else {
                x2 = new BigDecimal(evaluator.evaluate("((-(" + c + ")-" +
                        evaluator.evaluate("Sqrt(" + discriminant + ")").toString() +
                        ")/(2(" + a + ")))").evalDouble()).setScale(2, RoundingMode.HALF_EVEN).toString();
            }

            // √D for the display; when D is a decimal, √D is rounded to 2 places to match it.
            String sqrtD = evaluator.evaluate("Sqrt(" + discriminant + ")").toString();

            if (discriminant.contains(".")) {
                sqrtD = new BigDecimal(sqrtD).setScale(2, RoundingMode.HALF_EVEN).toString();
            }

            // Unevaluated fraction texts for the step display; the "*" between 2 and a is part of
            // the printed text.
            String[] tempValues = {
                    "\\frac{" + evaluator.evaluate("-(" + c + ")").toString() + "+" +
                            evaluator.evaluate("TeXForm(" + sqrtD + ")").toString() +
                            "}{2*" + a + "}",
                    "\\frac{" + evaluator.evaluate("-(" + c + ")").toString() + "-" +
                            evaluator.evaluate("TeXForm(" + sqrtD + ")").toString() +
                            "}{2*" + a + "}"};

            // Both y roots go into one decision entry, each shown as the fraction, its expanded
            // value and the rounded result.
            decision.add("$$y_1=" + tempValues[0] + "=" +
                    evaluator.evaluate("TeXForm(" +
                            evaluator.evaluate("Expand((-(" + c + ")+" + sqrtD + ")/(2*(" + a + ")))").toString() +
                            ")").toString() +
                    "=" + evaluator.evaluate("TeXForm(" + mCalculationsUtils.scale(x1).toString() + ")").toString() + "$$" +
                    "$$y_2=" + tempValues[1] + "=" +
                    evaluator.evaluate("TeXForm(" +
                            evaluator.evaluate("Expand((-(" + c + ")-" + sqrtD + ")/(2*(" + a + ")))").toString() +
                            ")").toString() +
                    "=" + evaluator.evaluate("TeXForm(" + mCalculationsUtils.scale(x2).toString() + ")").toString() + "$$");

            // The roots are taken of y without trailing zeros: "Sqrt(4.00)" would give the decimal
            // 2.0, while "Sqrt(4)" gives 2 and keeps the exact branch below.
            X1 = evaluator.evaluate("(Sqrt(" + mCalculationsUtils.scale(x1) + "))").toString();
            X2 = evaluator.evaluate("(Sqrt(" + mCalculationsUtils.scale(x2) + "))").toString();
            // Symja keeps a root such as Sqrt(2) exact and writes Sqrt(I) as (-1)^(1/4). A root
            // without "I" is turned into its decimal, so a real one parses as a double and a
            // complex one shows its "I".
            if (!X1.contains("I")) X1 = mCalculationsUtils.scale(evaluator.evaluate("N(" + X1 + ")").toString());
            if (!X2.contains("I")) X2 = mCalculationsUtils.scale(evaluator.evaluate("N(" + X2 + ")").toString());

            // From here each y root gives a pair of x roots, ±√y: y1 gives x1 and x2, and y2 gives
            // x3 and x4.
            decision.add(mContext.getString(R.string.text_find_initial_roots));
            x1 = mCalculationsUtils.scale(x1).toString();
            x2 = mCalculationsUtils.scale(x2).toString();

            // A complex √y1 is printed in Symja's TeX form, and its negation gives x2.
            if (X1.contains("I")) {
                solutions.add("$$x_1=" + evaluator.evaluate("TeXForm(" + X1 +
                        ")").toString() + "$$");
                decision.add("$$x_1=" + evaluator.evaluate("TeXForm((" + X1 +
                        "))").toString() + "$$");
                solutions.add("$$x_2=" + evaluator.evaluate("TeXForm(" +
                        evaluator.evaluate("(" + X1 + ")*(-1)").toString() + ")").toString() + "$$");
                decision.add("$$x_2=" + evaluator.evaluate("TeXForm(" +
                        evaluator.evaluate("(" + X1 + ")*(-1)").toString() + ")").toString() + "$$");
            } else {
                // A real √y1 without a decimal point is a whole number and is printed as a number,
                // so y1 = 4 gives x1 = 2 and x2 = -2. With a decimal point the root stays a
                // radical of y1 written as a fraction, such as \sqrt{2}.
                if (!X1.contains(".")) {
                    solutions.add("$$x_1=" + (new Fraction(evaluator.evaluate("Abs(Sqrt(" + new Fraction(Double.parseDouble(x1)).toString() + "))").evalDouble())).toString() + "$$");
                    solutions.add("$$x_2=-" + (new Fraction(evaluator.evaluate("Abs(Sqrt(" + new Fraction(Double.parseDouble(x1)).toString() + "))").evalDouble())).toString() + "$$");
                    decision.add("$$x_1=\\sqrt{y_1}=" + (new Fraction(evaluator.evaluate("Abs(Sqrt(" + new Fraction(Double.parseDouble(x1)).toString() + "))").evalDouble())).toString() + "$$");
                    decision.add("$$x_2=\\sqrt{y_2}=-" + (new Fraction(evaluator.evaluate("Abs(Sqrt(" + new Fraction(Double.parseDouble(x1)).toString() + "))").evalDouble())).toString() + "$$");
                } else {
                    solutions.add("$$x_1=\\sqrt{" + new Fraction(Double.parseDouble(x1)).toString() + "}$$");
                    solutions.add("$$x_2=-\\sqrt{" + new Fraction(Double.parseDouble(x1)).toString() + "}$$");
                    decision.add("$$x_1=\\sqrt{y_1}=\\sqrt{" + new Fraction(Double.parseDouble(x1)).toString() + "}$$");
                    decision.add("$$x_2=\\sqrt{y_2}=-\\sqrt{" + new Fraction(Double.parseDouble(x1)).toString() + "}$$");
                }
            }


            // The same split for √y2 gives x3 and x4, except that the whole-number case prints
            // Symja's Abs(Sqrt(y2)) directly. In the example y2 = 1 gives x3 = 1 and x4 = -1.
            if (X2.contains("I")) {
                solutions.add("$$x_3=" + evaluator.evaluate("TeXForm(" + X2 +
                        ")").toString() + "$$");
                decision.add("$$x_3=" + evaluator.evaluate("TeXForm(" + X2 +
                        ")").toString() + "$$");
                solutions.add("$$x_4=" + evaluator.evaluate("TeXForm(" +
                        evaluator.evaluate("(" + X2 + ")*(-1)").toString() + ")").toString() + "$$");
                decision.add("$$x_4=" + evaluator.evaluate("TeXForm(" +
                        evaluator.evaluate("(" + X2 + ")*(-1)").toString() + ")").toString() + "$$");
            } else {
                if (!X2.contains(".")) {
                    //x^2 = 25
                    solutions.add("$$x_3=" + evaluator.evaluate("Abs(Sqrt(" + mCalculationsUtils.scale(x2) + "))").toString() + "$$");
                    solutions.add("$$x_4=-" + evaluator.evaluate("Abs(Sqrt(" + mCalculationsUtils.scale(x2) + "))").toString() + "$$");
                    decision.add("$$x_3=\\sqrt{y_3}=" + evaluator.evaluate("Abs(Sqrt(" + mCalculationsUtils.scale(x2) + "))").toString() + "$$");
                    decision.add("$$x_4=\\sqrt{y_4}=-" + evaluator.evaluate("Abs(Sqrt(" + mCalculationsUtils.scale(x2) + "))").toString() + "$$");
                } else {
                    //x^2 = 1/4
                    solutions.add("$$x_3=\\sqrt{" + mCalculationsUtils.scale(x2) + "}$$");
                    solutions.add("$$x_4=-\\sqrt{" + mCalculationsUtils.scale(x2) + "}$$");
                    decision.add("$$x_3=\\sqrt{y_3}=\\sqrt{" + mCalculationsUtils.scale(x2) + "}$$");
                    decision.add("$$x_4=\\sqrt{y_4}=-\\sqrt{" + mCalculationsUtils.scale(x2) + "}$$");
                }
            }

            // y1 takes +√D, so for a > 0 it is the larger of the two roots; for a < 0 y2 is. When
            // neither √y1 nor √y2 is real, the listed roots are replaced by the no-real-root
            // message. Otherwise the real one must parse as a double, and the plot range is ±√y.
            String realRoot = X1.contains("I") ? X2 : X1;
            if (!realRoot.contains("I")) {
                mHelperPlots.setIsHaveSolution(true);
                mHelperPlots.setX(Double.parseDouble(realRoot));
                mHelperPlots.setX2(Double.parseDouble("-" + realRoot));
            } else {
                mHelperPlots.setIsHaveSolution(false);
                solutions.clear();
                decision.add("$$"+mContext.getResources().getString(R.string.text_no_real_root)+"$$");
                solutions.add("$$"+mContext.getResources().getString(R.string.text_no_real_root)+"$$");
            }

        } else {
            // General path: the shift x = y - b/(4a) removes the cubic term and leaves the
            // depressed quartic y^4 + py^2 + qy + r = 0.
            decision.add("$$" + mContext.getResources().getString(R.string.text_replacement_x) +
                    "=y-" + "\\frac{" + b + "}{4*(" + a + ")}:$$");
            decision.add("$$y^4+py^2+qy+r=0$$");

            decision.add("$$" + mContext.getResources().getString(R.string.text_find_coefficients) + "$$");


            // After the division by a, b to e are the coefficients of the monic quartic; they are
            // renamed strCoefA to strCoefD for the formulas below.
            String strCoefA = b;
            String strCoefB = c;
            String strCoefC = d;
            String strCoefD = e;

            // aa is strCoefA squared and is reused in all three formulas.
            String aa = evaluator.evaluate(strCoefA + "*" + strCoefA).toString();
            // The decimals are exact fractions passed as Fraction text, so p = -3/8·b^2 + c.
            // Example: b = 4 and c = 5 give p = -6 + 5 = -1.
            String p = evaluator.evaluate((new Fraction(-0.375)).toString() + "*" + aa + "+" + strCoefB).toString();
            // q = b^3/8 - bc/2 + d, with 0.125 and 0.5 passed as the fractions 1/8 and 1/2, so
            // Symja keeps the result exact.
            String q = evaluator.evaluate((new Fraction(0.125)).toString() + "*" + aa + "*" + strCoefA + "-" + (new Fraction(0.5)).toString() + "*"
                    + strCoefA + "*" + strCoefB + "+" + strCoefC).toString();
            // r = -3/256·b^4 + b^2c/16 - bd/4 + e; -0.01171875 is exactly -3/256, and 0.0625 is
            // 1/16.
            String r = evaluator.evaluate((new Fraction(-0.01171875)).toString() + "*" + aa + "*" + aa + "+"
                    + (new Fraction(0.0625)).toString() + "*" + aa + "*" + strCoefB + "-" + (new Fraction(0.25)).toString() + "*" +
                    strCoefA + "*" + strCoefC + "+" + strCoefD).toString();

            // A, B and C are the coefficients of the resolvent cubic z^3 + p z^2 + (p^2-4r)/4 z -
            // q^2/8 = 0, which the step display shows further down.
            String A = evaluator.evaluate(p).toString();
            String B = evaluator.evaluate("(1/4)*((" + p + ")^2-4*(" + r + "))").toString();
            String C = evaluator.evaluate("-((" + q + ")^2/8)").toString();

            // z is one real root of that resolvent: the largest of the three when all are real,
            // otherwise the single real one.
            String z = solveCubicForQuartic(A, B, C, evaluator);
            // A second resolvent, z^3 - (p/2) z^2 - r z + (rp/2 - q^2/8) = 0, is solved with
            // doubles; zz takes its first trigonometric root or its single real root.
            double zz = SolversSpecific.solveCubicForQuartic(-0.5*evaluator.evaluate(p).evalDouble(),-evaluator.evaluate(r).evalDouble(), 0.5*evaluator.evaluate(r).evalDouble()*
                   evaluator.evaluate(p).evalDouble()-0.125*evaluator.evaluate(q).evalDouble()*evaluator.evaluate(q).evalDouble());
            String[] results = new String[4];


            // z becomes a plain decimal string: ExpandAll followed by evalDouble turns any radical
            // form of the root into a number, and the spaces are removed.
            z = String.valueOf(evaluator.evaluate("ExpandAll("+z+")").evalDouble()).replaceAll(" ","");
            String d1 = evaluator.evaluate("2*("+ zz +")-(" + p + ")").toString();
            boolean isHasReal = true;


                if (evaluator.evaluate(d1).evalDouble() < 0.0) {
                    if (evaluator.evaluate(d1).evalDouble()>1e-10){
                        d1 = "0";
                    }
                    else {
                        isHasReal = false;
                    }
                }

            if (isHasReal) {

                String d2;
                if (evaluator.evaluate(d1).evalDouble() < 1e-10) {
                    d2 = evaluator.evaluate("(" + zz + ")*(" + zz + ")-(" + r + ")").toString();
                    if (evaluator.evaluate(d2).evalDouble() < 0.0) {
                        return null;
                    }
                    d2 = evaluator.evaluate("Sqrt(" + d2 + ")").toString();
                } else {
                    d1 = evaluator.evaluate("Sqrt(" + d1 + ")").toString();
                    d2 = evaluator.evaluate("(" + new Fraction(0.5).toString().replaceAll(" ", "") + ")*(" + q + ")/(" + d1 + ")").toString();
                }
                String q1 = evaluator.evaluate("(" + d1 + ")*(" + d1 + ")").toString();

                String q2 = evaluator.evaluate("(" + new Fraction(-0.25).toString().replaceAll(" ", "") + ")*(" + strCoefA + ")").toString();

                String pm = evaluator.evaluate("(" + q1 + ")-(4*((" + zz + ")-(" + d2 + ")))").toString();

                String pp = evaluator.evaluate("(" + q1 + ")-4*((" + zz + ")+(" + d2 + "))").toString();

                pm = evaluator.evaluate("Sqrt(" + pm + ")").toString();

                pp = evaluator.evaluate("Sqrt(" + pp + ")").toString();

                String tempdpm = evaluator.evaluate("(((" + d1 + ")+(" + pm + "))/2)").toString();
                String tempdpm2 = evaluator.evaluate("(((" + d1 + ")-(" + pm + "))/2)").toString();

                String tempdpp = evaluator.evaluate("(((" + d1 + ")+(" + pp + "))/2)").toString();
                String tempdpp2 = evaluator.evaluate("(((" + d1 + ")-(" + pp + "))/2)").toString();

                results[0] = evaluator.evaluate("-(" + tempdpm + ")+(" + q2 + ")").toString();
                if (!results[0].contains("I")) {
                    double tempValue=evaluator.evaluate(results[0]).evalDouble();
                    results[0] = new BigDecimal(Math.pow(Math.abs(evaluator.evaluate(results[0]).evalDouble()),2)).setScale(3, RoundingMode.HALF_EVEN).toString();
                    if (tempValue<0){
                        results[0] = "-"+evaluator.evaluate("(Sqrt(" + mCalculationsUtils.scale(results[0]) + "))").toString();
                    }
                    else {
                        results[0] = evaluator.evaluate("(Sqrt(" + mCalculationsUtils.scale(results[0]) + "))").toString();
                    }
                }

                results[1] = evaluator.evaluate("-(" + tempdpm2 + ")+(" + q2 + ")").toString();
                if (!results[1].contains("I")) {
                    double tempValue=evaluator.evaluate(results[1]).evalDouble();
                    results[1] = new BigDecimal(Math.pow(Math.abs(evaluator.evaluate(results[1]).evalDouble()),2)).setScale(3, RoundingMode.HALF_EVEN).toString();
                    if (tempValue<0){
                        results[1] = "-"+evaluator.evaluate("(Sqrt(" + mCalculationsUtils.scale(results[1]) + "))").toString();
                    }
                    else {
                        results[1] = evaluator.evaluate("(Sqrt(" + mCalculationsUtils.scale(results[1]) + "))").toString();
                    }
                }

                results[3] = evaluator.evaluate("(" + tempdpp + ")+(" + q2 + ")").toString();

                results[2] = evaluator.evaluate("(" + tempdpp2 + ")+(" + q2 + ")").toString();
            }

            String strVarP = "(8*(" + a + ")*(" + c + ")-3*(" + b + ")^2)/(8*(" + a + ")^2)";
            String strVarQ = "(8*(" + a + ")^2*(" + d + ")+(" + b + ")^3-4*(" + a +
                    ")*(" + b + ")*(" + c + "))/(8*(" + a + ")^3)";
            String strVarR = "(16*(" + a + ")*(" + b + ")^2*(" + c + ")-" +
                    "64*(" + a + ")^2*(" + b + ")*(" + d + ")-3*(" + b +
                    ")^4+256*(" + a + ")^3*(" + e + "))/(256*(" + a + ")^4)";

            // The general formulas are shown in terms of the original a to e, while the printed
            // values are the p, q and r computed above from the monic coefficients.
            decision.add("$$p=\\frac{8ac-3b^2}{8a^2}=" + evaluator.evaluate("TeXForm(" + p + ")").toString() + "$$");
            decision.add("$$q=\\frac{8a^2d+b^3-4abc}{8a^3}=" + evaluator.evaluate("TeXForm(" + q + ")").toString() + "$$");
            decision.add("$$r=\\frac{16ab^2c-64a^2bd-3b^4+256a^3e}{256a^4}=" + evaluator.evaluate("TeXForm(" + r + ")").toString() + "$$");


            // The resolvent with the numbers substituted, matching the A, B and C passed to the
            // solver.
            String equationValue = "z^3+(" + evaluator.evaluate("TeXForm(" + p + ")").toString() + ")z^2+(\\frac{(" +
                    evaluator.evaluate("TeXForm(" + p + ")").toString() + ")^2-4(" +
                    evaluator.evaluate("TeXForm(" + r + ")").toString() +
                    ")}{4})z-\\frac{(" +
                    evaluator.evaluate("TeXForm(" + q + ")").toString() + ")^2}{8}=0";

            decision.add("$$z^3+pz^2+\\frac{p^2-4r}{4}z-\\frac{q^2}{8}$$");

            decision.add("$$" + equationValue + "$$");

            // z is shown rounded to 3 places; the formulas below use its full double value.
            decision.add("$$z=" + new BigDecimal(evaluator.evaluate(z).evalDouble()).setScale(3, RoundingMode.HALF_EVEN) + "$$");

            // With k = √(2z), Y1 and Y2 are the roots of y^2 - k y + (p/2 + z + q/(2k)), and Y3
            // and Y4 are the roots of y^2 + k y + (p/2 + z - q/(2k)). The product of these two
            // quadratics is y^4 + py^2 + qy + r when z solves the resolvent. The q term divides by
            // k, so z must be nonzero.
            String Y1 = "(Sqrt(2*(" + evaluator.evaluate(z).evalDouble() + "))-Sqrt(2*(" +
                    evaluator.evaluate(z).evalDouble() + ")-4((" + p + ")/2+(" + evaluator.evaluate(z).evalDouble() + ")+(" + q + ")/(2*Sqrt(2*(" + evaluator.evaluate(z).evalDouble() + ")))" + ")))/2";
            String Y2 = "(Sqrt(2*(" + evaluator.evaluate(z).evalDouble() + "))+Sqrt(2*(" +
                    evaluator.evaluate(z).evalDouble() + ")-4((" + p + ")/2+(" + evaluator.evaluate(z).evalDouble() + ")+(" + q + ")/(2*Sqrt(2*(" + evaluator.evaluate(z).evalDouble() + ")))" + ")))/2";
            String Y3 = "(-Sqrt(2*(" + evaluator.evaluate(z).evalDouble() + "))-Sqrt(2*(" +
                    evaluator.evaluate(z).evalDouble() + ")-4((" + p + ")/2+(" + evaluator.evaluate(z).evalDouble() + ")-(" + q + ")/(2*Sqrt(2*(" + evaluator.evaluate(z).evalDouble() + ")))" + ")))/2";
            String Y4 = "(-Sqrt(2*(" + evaluator.evaluate(z).evalDouble() + "))+Sqrt(2*(" +
                    evaluator.evaluate(z).evalDouble() + ")-4((" + p + ")/2+(" + evaluator.evaluate(z).evalDouble() + ")-(" + q + ")/(2*Sqrt(2*(" + evaluator.evaluate(z).evalDouble() + ")))" + ")))/2";

            // Each root string is evaluated after its spaces are stripped; a negative value under
            // the inner square root gives a result that contains "I".
            String y1 = evaluator.evaluate(Y1.replaceAll(" ", "")).toString();
            String y2 = evaluator.evaluate(Y2.replaceAll(" ", "")).toString();
            String y3 = evaluator.evaluate(Y3.replaceAll(" ", "")).toString();
            String y4 = evaluator.evaluate(Y4.replaceAll(" ", "")).toString();


            decision.add("$$" + mContext.getResources().getString(R.string.text_then_solutions_quartic) + "$$");

            decision.add("$$y_0=\\frac{\\sqrt{2z}-\\sqrt{2z-4(\\frac{p}{2}+z+\\frac{q}{2\\sqrt{2z}})}}{2}$$");
            decision.add("$$y_1=\\frac{\\sqrt{2z}+\\sqrt{2z-4(\\frac{p}{2}+z+\\frac{q}{2\\sqrt{2z}})}}{2}$$");
            decision.add("$$y_2=\\frac{-\\sqrt{2z}-\\sqrt{2z-4(\\frac{p}{2}+z-\\frac{q}{2\\sqrt{2z}})}}{2}$$");
            decision.add("$$y_3=\\frac{-\\sqrt{2z}+\\sqrt{2z-4(\\frac{p}{2}+z-\\frac{q}{2\\sqrt{2z}})}}{2}$$");

            // Decimals inside each y result, including both parts of a complex one, are rounded to
            // 3 places, as was done for the equation above.
            pattern = Pattern.compile("([0-9]+\\.[0-9]+)");
            matcher = pattern.matcher(y3);
            while (matcher.find()) {
                String floatValue = matcher.group();
                y3 = mCalculationsUtils.scale(y3.replace(floatValue,
                        new BigDecimal(floatValue).setScale(3, RoundingMode.HALF_EVEN).toString())).toString();
            }

            matcher = pattern.matcher(y4);
            while (matcher.find()) {
                String floatValue = matcher.group();
                y4 = mCalculationsUtils.scale(y4.replace(floatValue,
                        new BigDecimal(floatValue).setScale(3, RoundingMode.HALF_EVEN).toString())).toString();
            }

            matcher = pattern.matcher(y1);
            while (matcher.find()) {
                String floatValue = matcher.group();
                y1 = mCalculationsUtils.scale(y1.replace(floatValue,
                        new BigDecimal(floatValue).setScale(3, RoundingMode.HALF_EVEN).toString())).toString();
            }

            matcher = pattern.matcher(y2);
            while (matcher.find()) {
                String floatValue = matcher.group();
                y2 = mCalculationsUtils.scale(y2.replace(floatValue,
                        new BigDecimal(floatValue).setScale(3, RoundingMode.HALF_EVEN).toString())).toString();
            }


            decision.add("$$y_1=" + evaluator.evaluate("TeXForm(" + y1 + ")").toString() + "$$");
            decision.add("$$y_2=" + evaluator.evaluate("TeXForm(" + y2 + ")").toString() + "$$");
            decision.add("$$y_3=" + evaluator.evaluate("TeXForm(" + y3 + ")").toString() + "$$");
            decision.add("$$y_4=" + evaluator.evaluate("TeXForm(" + y4 + ")").toString() + "$$");

            // Back-substitution; for b = 4 and a = 1, each x is y - 1.
            decision.add("$$x=y-\\frac{b}{4a}$$");

            X1 = evaluator.evaluate("(" + y1 + ")-(" + b + ")/(4*(" + a + "))").toString();
            X2 = evaluator.evaluate("(" + y2 + ")-(" + b + ")/(4*(" + a + "))").toString();
            X3 = evaluator.evaluate("(" + y3 + ")-(" + b + ")/(4*(" + a + "))").toString();
            X4 = evaluator.evaluate("(" + y4 + ")-(" + b + ")/(4*(" + a + "))").toString();

            // A result without "I*" is taken as a real decimal and rounded to 4 places through
            // BigDecimal, which needs plain numeric text.
            if (!X1.contains("I*")) {
                X1 = mCalculationsUtils.scale(new BigDecimal(X1).setScale(4, RoundingMode.HALF_EVEN).toString()).toString();
            }
            if (!X2.contains("I*")) {
                X2 = mCalculationsUtils.scale(new BigDecimal(X2).setScale(4, RoundingMode.HALF_EVEN).toString()).toString();
            }
            if (!X3.contains("I*")) {
                X3 = mCalculationsUtils.scale(new BigDecimal(X3).setScale(4, RoundingMode.HALF_EVEN).toString()).toString();
            }
            if (!X4.contains("I*")) {
                X4 = mCalculationsUtils.scale(new BigDecimal(X4).setScale(4, RoundingMode.HALF_EVEN).toString()).toString();
            }

            // A second pass rounds every decimal in each X to 3 places, whether it is a real value
            // or part of a complex result.
            matcher = pattern.matcher(X1);
            while (matcher.find()) {
                String floatValue = matcher.group();
                X1 = mCalculationsUtils.scale(X1.replaceAll(floatValue,
                        new BigDecimal(floatValue).setScale(3, RoundingMode.HALF_EVEN).toString())).toString();
            }

            matcher = pattern.matcher(X2);
            while (matcher.find()) {
                String floatValue = matcher.group();
                X2 = mCalculationsUtils.scale(X2.replaceAll(floatValue,
                        new BigDecimal(floatValue).setScale(3, RoundingMode.HALF_EVEN).toString())).toString();
            }

            matcher = pattern.matcher(X3);
            while (matcher.find()) {
                String floatValue = matcher.group();
                X3 = mCalculationsUtils.scale(X3.replaceAll(floatValue,
                        new BigDecimal(floatValue).setScale(3, RoundingMode.HALF_EVEN).toString())).toString();
            }

            matcher = pattern.matcher(X4);
            while (matcher.find()) {
                String floatValue = matcher.group();
                X4 = mCalculationsUtils.scale(X4.replaceAll(floatValue,
                        new BigDecimal(floatValue).setScale(3, RoundingMode.HALF_EVEN).toString())).toString();
            }


            // Each step shows y, the subtracted b/(4a) as an unevaluated fraction, and the rounded
            // x.
            decision.add("$$x_1=" + evaluator.evaluate("TeXForm(" + y1 + ")").toString() +
                    "-" + "\\frac{" + b + "}{4*(" + a + ")}=" + evaluator.evaluate("TeXForm(" + X1 + ")").toString() + "$$");


            decision.add("$$x_2=" + evaluator.evaluate("TeXForm(" + y2 + ")").toString() +
                    "-" + "\\frac{" + b + "}{4*(" + a + ")}=" + evaluator.evaluate("TeXForm(" + X2 + ")").toString() + "$$");

            decision.add("$$x_3=" + evaluator.evaluate("TeXForm(" + y3 + ")").toString() +
                    "-" + "\\frac{" + b + "}{4*(" + a + ")}=" + evaluator.evaluate("TeXForm(" + X3 + ")").toString() + "$$");

            decision.add("$$x_4=" + evaluator.evaluate("TeXForm(" + y4 + ")").toString() +
                    "-" + "\\frac{" + b + "}{4*(" + a + ")}=" + evaluator.evaluate("TeXForm(" + X4 + ")").toString() + "$$");

            // The returned roots; x3 and x4 are expanded before being converted to TeX.
            solutions.add("$$x_1=" + evaluator.evaluate("TeXForm(" + X1 + ")").toString() + "$$");
            solutions.add("$$x_2=" + evaluator.evaluate("TeXForm(" + X2 + ")").toString() + "$$");
            solutions.add("$$x_3=" + evaluator.evaluate("TeXForm(" + evaluator.evaluate("Expand(" + X3 + ")").toString() + ")").toString() + "$$");
            solutions.add("$$x_4=" + evaluator.evaluate("TeXForm(" + evaluator.evaluate("Expand(" + X4 + ")").toString() + ")").toString() + "$$");

            // The real roots are joined as "x1, x2, ..." for Symja's Max and Min, which give the
            // plot range: "-1.5, 2" gives 2 and -1.5.
            String temp="";
            // Here results serves only as the list of the four x texts.
            results[0]=X1;
            results[1]=X2;
            results[2]=X3;
            results[3]=X4;
            for (String result1 : results) {
                if (!result1.contains("I*")){
                    temp = temp + result1 + ", ";
                }
            }
            String maxX;
            String minX;
            // The trailing ", " is cut before Max and Min are evaluated. With no real root the
            // range falls back to -5 to 5.
            if (!temp.isEmpty()) {
                temp=temp.substring(0,temp.length()-2);
                maxX=evaluator.evaluate("Max(" + temp + ")").toString();
                minX=evaluator.evaluate("Min(" + temp + ")").toString();
            } else {
                maxX="5";
                minX="-5";
            }

            // The plot is marked as having a solution only if at least one x is free of "I";
            // otherwise the no-real-root text is added to the steps.
            if (X1.contains("I") && X2.contains("I") && X3.contains("I") && X4.contains("I")){
                decision.add("$$" + mContext.getResources().getString(R.string.text_no_real_root) + "$$");
            } else{
                mHelperPlots.setIsHaveSolution(true);
                mHelperPlots.setX(evaluator.evaluate(maxX).evalDouble());
                mHelperPlots.setX2(evaluator.evaluate(minX).evalDouble());
            }
 }
        // All solution lines are concatenated into one string, which solve prints before the
        // steps.
        strGeneralValues = "";
        for (String texts : solutions
        ) {
            strGeneralValues = strGeneralValues + texts;
        }
        return strGeneralValues;
    }

    private List<String> solveCubic(String p, String q, String r) {
        List<String> solutions = new ArrayList<>();

        discriminant = evaluator.evaluate(
                "(" + q + ")^2" + "-(4)*(" + p + ")*(" + r + ")").toString();

        if (discriminant.contains(".")) {
            discriminant = new BigDecimal(discriminant).setScale(2, RoundingMode.HALF_EVEN).toString();
        }

        decision.add(mContext.getString(R.string.text_find_discriminant));
        decision.add("$$~~D=b^2-4ac$$");
        decision.add("$$~~D=" + mCalculationsUtils.mathViewForm("(" +
                evaluator.evaluate("TeXForm(" + q + ")").toString() + ")^2-4*(" +
                evaluator.evaluate("TeXForm(" + p + ")").toString() + ")*(" +
                evaluator.evaluate("TeXForm(" + r + ")").toString() + ")") + "=" +
                mCalculationsUtils.mathViewForm(mCalculationsUtils.scale(discriminant).toString()) +
                "$$");
        decision.add("$$~~y_{1,2}=\\frac{-b±\\sqrt{D}}{2a}$$");

        String value1;
        String value2;
        String x1;
        String x2;
        value1 = evaluator.evaluate("((-(" + q + ")+" +
                evaluator.evaluate("Sqrt(" + discriminant + ")").toString() +
                ")/(2(" + p + ")))").toString();
        value2 = evaluator.evaluate("((-(" + q + ")-" +
                evaluator.evaluate("Sqrt(" + discriminant + ")").toString() +
                ")/(2(" + p + ")))").toString();
        if (value1.contains("I")) {
            x1 = value1;
        } else {
            x1 = new BigDecimal(evaluator.evaluate("((-(" + q + ")+" +
                    evaluator.evaluate("Sqrt(" + discriminant + ")").toString() +
                    ")/(2(" + a + ")))").evalDouble()).setScale(2, RoundingMode.HALF_EVEN).toString();
        }

        if (value2.contains("I")) {
            x2 = value2;
        } else {
            x2 = new BigDecimal(evaluator.evaluate("((-(" + c + ")-" +
                    evaluator.evaluate("Sqrt(" + discriminant + ")").toString() +
                    ")/(2(" + a + ")))").evalDouble()).setScale(2, RoundingMode.HALF_EVEN).toString();
        }

        String sqrtD = evaluator.evaluate("Sqrt(" + discriminant + ")").toString();

        if (discriminant.contains(".")) {
            sqrtD = new BigDecimal(sqrtD).setScale(2, RoundingMode.HALF_EVEN).toString();
        }

        String[] tempValues = {
                "\\frac{" + evaluator.evaluate("-(" + c + ")").toString() + "+" +
                        evaluator.evaluate("TeXForm(" + sqrtD + ")").toString() +
                        "}{2*" + a + "}",
                "\\frac{" + evaluator.evaluate("-(" + c + ")").toString() + "-" +
                        evaluator.evaluate("TeXForm(" + sqrtD + ")").toString() +
                        "}{2*" + a + "}"};

        decision.add("$$y_1=" + tempValues[0] + "=" +
                evaluator.evaluate("TeXForm(" +
                        evaluator.evaluate("Expand((-(" + c + ")+" + sqrtD + ")/(2(" + a + ")))").toString() +
                        ")").toString() + "=" + mCalculationsUtils.scale(x1) + "$$" +
                "$$y_2=" + tempValues[1] + "=" +
                evaluator.evaluate("TeXForm(" +
                        evaluator.evaluate("Expand((-(" + c + ")-" + sqrtD + ")/(2(" + a + ")))").toString() +
                        ")").toString() + "=" + mCalculationsUtils.scale(x2) + "$$");

        X1 = evaluator.evaluate("Abs(Sqrt(" + x1 + "))").toString();
        X2 = evaluator.evaluate("Abs(Sqrt(" + x2 + "))").toString();

        decision.add(mContext.getString(R.string.text_find_initial_roots));
        x1 = mCalculationsUtils.scale(x1).toString();
        x2 = mCalculationsUtils.scale(x2).toString();
        if (!X1.contains(".")) {
            solutions.add("$$x_1=" + (new Fraction(evaluator.evaluate("Abs(Sqrt(" + new Fraction(Double.parseDouble(x1)).toString() + "))").evalDouble())).toString() + "$$");
            solutions.add("$$x_2=-" + (new Fraction(evaluator.evaluate("Abs(Sqrt(" + new Fraction(Double.parseDouble(x1)).toString() + "))").evalDouble())).toString() + "$$");
            decision.add("$$x_1=\\sqrt{y_1}=" + (new Fraction(evaluator.evaluate("Abs(Sqrt(" + new Fraction(Double.parseDouble(x1)).toString() + "))").evalDouble())).toString() + "$$");
            decision.add("$$x_2=\\sqrt{y_2}=-" + (new Fraction(evaluator.evaluate("Abs(Sqrt(" + new Fraction(Double.parseDouble(x1)).toString() + "))").evalDouble())).toString() + "$$");
        } else {
            solutions.add("$$x_1=\\sqrt{" + new Fraction(Double.parseDouble(x1)).toString() + "}$$");
            solutions.add("$$x_2=-\\sqrt{" + new Fraction(Double.parseDouble(x1)).toString() + "}$$");
            decision.add("$$x_1=\\sqrt{y_1}=\\sqrt{" + new Fraction(Double.parseDouble(x1)).toString() + "}$$");
            decision.add("$$x_2=\\sqrt{y_2}=-\\sqrt{" + new Fraction(Double.parseDouble(x1)).toString() + "}$$");
        }

        if (!X2.contains(".")) {
            //x^2 = 25
            solutions.add("$$x_3=" + evaluator.evaluate("Abs(Sqrt(" + mCalculationsUtils.scale(x2) + "))").toString() + "$$");
            solutions.add("$$x_4=-" + evaluator.evaluate("Abs(Sqrt(" + mCalculationsUtils.scale(x2) + "))").toString() + "$$");
            decision.add("$$x_3=\\sqrt{y_3}=" + evaluator.evaluate("Abs(Sqrt(" + mCalculationsUtils.scale(x2) + "))").toString() + "$$");
            decision.add("$$x_4=\\sqrt{y_4}=-" + evaluator.evaluate("Abs(Sqrt(" + mCalculationsUtils.scale(x2) + "))").toString() + "$$");
        } else {
            //x^2 = 1/4
            solutions.add("$$x_3=\\sqrt{" + mCalculationsUtils.scale(x2) + "}$$");
            solutions.add("$$x_4=-\\sqrt{" + mCalculationsUtils.scale(x2) + "}$$");
            decision.add("$$x_3=\\sqrt{y_3}=\\sqrt{" + mCalculationsUtils.scale(x2) + "}$$");
            decision.add("$$x_4=\\sqrt{y_4}=-\\sqrt{" + mCalculationsUtils.scale(x2) + "}$$");
        }

        mHelperPlots.setIsHaveSolution(true);
        mHelperPlots.setX(Double.parseDouble(X1));
        mHelperPlots.setX2(Double.parseDouble("-" + X1));
        return solutions;
    }

    /**
     * Solves z^3 + p z^2 + q z + r = 0 in Symja. Q = (p^2 - 3q)/9, and R = (2p^3 - 9pq + 27r)/54,
     * which is written here as (p(p^2 - 9/2·q) + 27/2·r)/27. Q^3 - R^2 ≥ 0 means three real roots,
     * found with the trigonometric formula; otherwise one real root comes from Cardano's form.
     */
    private String solveCubicForQuartic(String p, String q, String r, ExprEvaluator evaluator) {
        String result;
        String A2 = evaluator.evaluate("(" + p + ")*(" + p + ")").toString();
        String Q = evaluator.evaluate("((" + A2 + ")-3*(" + q + "))/9").toString();
        String R = evaluator.evaluate("((" + p + ")*((" + A2 + ")-(" + (new Fraction(4.5)).toString().replaceAll(" ", "") + ")*(" + q + "))+(" + (new Fraction(13.5)).toString().replaceAll(" ", "") + ")*(" + r + "))/(" + (new Fraction(27.0)).toString() + ")").toString();
        String Q3 = evaluator.evaluate("(" + Q + ")^3").toString();
        String R2 = evaluator.evaluate("(" + R + ")^2").toString();
        // The sign of Q^3 - R^2 chooses the branch; 0 counts as the three-real-roots case, which
        // covers repeated roots.
        double d1 = evaluator.evaluate("(" + Q3 + ")-(" + R2 + ")").evalDouble();
        String strD = evaluator.evaluate("(" + Q3 + ")-(" + R2 + ")").toString();
        // an = p/3 is the shift from the depressed cubic back to z.
        String an = evaluator.evaluate("(" + p + ")/3").toString();
        if (d1 >= 0) {
            // Here R^2 ≤ Q^3 and Q ≥ 0, so the ArcCos argument lies in [-1, 1]. theta holds that
            // angle already divided by 3. Q = 0 only with R = 0, a triple root, where the argument
            // is taken as 0 rather than 0/0.
            String theta = Q3.equals("0") ? "0" : evaluator.evaluate("(" + R + ")/(Sqrt(" + Q3 + "))").toString();
            // ArcCos(R/√(Q^3))/3 is turned into a decimal, so the Cos terms below stay numeric.
            theta = String.valueOf(evaluator.evaluate("ArcCos(" + theta + ")/3").evalDouble());
            // The roots are -2√Q·cos(θ + k·2π/3) - p/3 for k = 0, 1 and -1. Example: z^3 - z = 0
            // has p = 0, q = -1 and r = 0, so Q = 1/3, R = 0 and θ = π/6, and x1, x2 and x3 are
            // -1, 1 and 0.
            String sQ = evaluator.evaluate("-2*(Sqrt(" + Q + "))").toString();
            String x1 = evaluator.evaluate("(" + sQ + ")*Cos(" + theta + ")-(" + an + ")").toString();
            String x2 = evaluator.evaluate("(" + sQ + ")*Cos(" + theta + "+((2/3)*Pi))-(" + an + ")").toString();
            String x3 = evaluator.evaluate("(" + sQ + ")*Cos(" + theta + "-((2/3)*Pi))-(" + an + ")").toString();
            // sortRoots keeps the largest root; for the example it returns "1.0".
            result = sortRoots(evaluator.evaluate(x1).evalDouble(), evaluator.evaluate(x2).evalDouble(), evaluator.evaluate(x3).evalDouble());
        } else {
            // One real root: S = (√(R^2 - Q^3) + |R|)^(1/3), and the root is -sign(R)·(S + Q/S) -
            // p/3. Example: z^3 - 1 = 0 has Q = 0 and R = -1/2, so S = 1, and since R < 0 the root
            // is 1.
            String sQ = evaluator.evaluate("(Sqrt((" + R2 + ")-(" + Q3 + "))+Abs(" + R + "))^(1/3)").toString();
            if (evaluator.evaluate(R).evalDouble() < 0) {
                result = evaluator.evaluate("((" + sQ + ")+((" + Q + ")/(" + sQ + ")))-(" + an + ")").toString();
            } else {
                result = evaluator.evaluate("-((" + sQ + ")+((" + Q + ")/(" + sQ + ")))-(" + an + ")").toString();
            }
        }
        return result;
    }

    /**
     * Returns the largest of the three values as text. The first swap puts the larger of x1 and x2
     * in s1; s2 then takes the larger of the rest, and s1 the larger of the two. Example: (1, 3,
     * 2) gives s1 = 3 and s2 = 2, so the result is "3.0".
     */
    private String sortRoots(double x1, double x2, double x3) {
        double s1, s2, s3, tmp;
        s1 = x1;
        s2 = x2;
        s3 = x3;
        if (s1 < s2) {
            tmp = s1;
            s1 = s2;
            s2 = tmp;
        }
        if (s2 < s3) {
            s2 = s3;
        }
        if (s1 < s2) {
            s1 = s2;
        }
        return String.valueOf(s1);
    }

    /**
     * Double version of the same method, with the same Q, R and branch test, but in the three-root
     * case it returns x1 = -2√Q·cos(θ/3) - p/3. For z^3 - z that is -1.
     */
    private static final double solveCubicForQuartic(double p, double q, double r) {
        double s1;
        double A2 = p * p;
        double Q = (A2 - 3 * q) / 9;
        double R = ((A2 - 4.5 * q) * p + 13.5 * r) / (27);
        double Q3 = Q * Q * Q;
        double R2 = R * R;
        double discriminant = Q3 - R2;
        double an = (p / 3);
        if (discriminant >= 0) {
            // discriminant ≥ 0 means R^2 ≤ Q^3, so Q ≥ 0 and |R/√(Q^3)| ≤ 1. Math.acos returns NaN
            // for any argument that rounding pushes past 1. Q = 0 only with R = 0, where theta is 0.
            double theta = Q3 == 0 ? 0 : Math.acos(R / Math.sqrt(Q3));
            // The branch guarantees Q ≥ 0 here, so Math.sqrt gets no negative argument.
            double cQ = -2 * Math.sqrt(Q);
            double x1 = cQ * Math.cos(theta / 3) - an;
            double x2 = cQ * Math.cos((theta / 3) + ((2 * Math.PI) / 3)) - an;
            double x3 = cQ * Math.cos((theta / 3) - ((2 * Math.PI) / 3)) - an;
            s1 = x1;
        } else {
            // Both terms of the base are nonnegative, so Math.pow with exponent 1/3 gives the real
            // cube root.
            double sQ = Math.pow(Math.sqrt(R2 - Q3) + Math.abs(R), 1 / 3d);
            if (R < 0)
                s1 = (sQ + (Q / sQ)) - an;
            else
                s1 = -(sQ + (Q / sQ)) - an;
        }
        return s1;
    }

    /**
     * Reads the coefficients of x^4, x^3, x^2, x and the constant into the static fields a to e,
     * from a left side written as coefficient-then-power terms. The split removes the signs, and
     * the terms must come in falling powers: each test checks only the current piece, moves on
     * when it matches, and otherwise sets that coefficient to "0". Example: x^4-5x^2+4=0 splits
     * into x^4, 5x^2 and 4=0, and gives a = 1, b = 0, c = -5, d = 0 and e = 4.
     */
    private void searchVariables(String equationString) {
        boolean isAFinded = false;
        boolean isBFinded = false;
        boolean isCFinded = false;
        boolean isDFinded = false;
        boolean isEFinded = false;
        a = "";
        b = "";
        c = "";
        d = "";
        e = "";
        String strGeneralValues = equationString;
        // Splits at each '+' or '-' except one followed by digits, a letter and ^4, so the sign
        // before an x^4 term stays in the text. The last piece keeps the "=..." tail.
        String[] temps = strGeneralValues.split("([+-](?!([0-9]*[A-Za-z]\\^4)))");


            for (int i = 0; i < temps.length; i++) {

                //A found begin
                if (temps[i].contains("x^4") && !isAFinded && i<temps.length) {
                    // The coefficient is matched in the remaining text, not in the piece: the
                    // sign, digits, a slash and a digit just before x^4. An empty match means a
                    // bare x^4, so a = "1", and a lone "-" means -1.
                    Matcher matcher = Pattern.compile("([+-]*[.0-9]*[/]*[.0-9]?(?=x\\^4))|([A-Za-z]\\^[.0-9][/][.0-9]+)").matcher(strGeneralValues);
                    if (matcher.find()) {
                        a = matcher.group();
                        if (a.isEmpty()) {
                            a = "1";
                        }

                        if (a.equals("-")) {
                            a = "-1";
                        }

                        if (a.contains("x^4")) {
                            a = a.replace("x^4", "");
                        }
                        // The matched term is cut from the remaining text together with its sign,
                        // so the next pattern finds the next term's coefficient first.
                        if (a.charAt(0) == '-') {
                            strGeneralValues = strGeneralValues.replace("-" + temps[i], "");
                        } else {
                            if (a.charAt(0) == '+') {
                                strGeneralValues = strGeneralValues.replace("+" + temps[i], "");
                            } else {
                                strGeneralValues = strGeneralValues.replace(temps[i], "");
                            }
                        }
                        // A coefficient that starts with '/' gets a leading 1, so "/2" becomes
                        // "1/2".
                        if (a.charAt(0) == '/') {
                            a = "1" + a;
                        }

                        if (a.equals("+") || a.equals("-") || a.isEmpty()) {
                            a = a + "1";
                        }

                        // A doubled sign left at the start by the removal is reduced to one.
                        if (strGeneralValues.startsWith("--") || strGeneralValues.startsWith("++")) {
                            strGeneralValues = strGeneralValues.substring(1, strGeneralValues.length());
                        }

                        // A leading '+' is dropped, so a holds "3" rather than "+3".
                        if (a.charAt(0) == '+') {
                            a = a.substring(1, a.length());
                        }
                    } else {
                        // Without any match, the coefficient is taken as 1 and x^4 is cut from the
                        // text.
                        a = "1";
                        if (strGeneralValues.contains("x^4")) {
                            strGeneralValues = strGeneralValues.replace("x^4", "");
                        }
                    }
                    isAFinded = true;
                    // i++ moves the following tests on to the next piece.
                    i++;
                } else {
                    // When the current piece has no x^4 term, a is "0", and the same piece is
                    // tested next for x^3.
                    a = "0";
                    isAFinded = true;

                }
                //A found end

                // B found begin
                if (i<temps.length && temps[i].contains("x^3") && !isBFinded) {
                    // Same steps for the x^3 coefficient, tested on the piece that follows the x^4
                    // term.
                    Matcher matcher = Pattern.compile("([+-]*[.0-9]*[/]*[.0-9]*(?=x\\^3))|([A-Za-z]\\^[.0-9][/][.0-9]+)").matcher(strGeneralValues);
                    if (matcher.find()) {
                        b = matcher.group();
                        if (b.isEmpty()) {
                            b = "1";
                        }

                        if (b.equals("-")) {
                            b = "-1";
                        }

                        if (b.contains("x^3")) {
                            b = b.replace("x^3", "");
                        }
                        if (b.charAt(0) == '-') {
                            strGeneralValues = strGeneralValues.replace("-" + temps[i], "");
                        } else {
                            if (b.charAt(0) == '+') {
                                strGeneralValues = strGeneralValues.replace("+" + temps[i], "");
                            } else {
                                strGeneralValues = strGeneralValues.replace(temps[i], "");
                            }
                        }
                        if (b.charAt(0) == '/') {
                            b = "1" + b;
                        }

                        if (b.equals("+") || b.equals("-") || b.isEmpty()) {
                            b = b + "1";
                        }

                        if (strGeneralValues.startsWith("--") || strGeneralValues.startsWith("++")) {
                            strGeneralValues = strGeneralValues.substring(1, strGeneralValues.length());
                        }

                        if (b.charAt(0) == '+') {
                            b = b.substring(1, b.length());
                        }
                    } else {
                        b = "1";
                        if (strGeneralValues.contains("x^3")) {
                            strGeneralValues = strGeneralValues.replace("x^3", "");
                        }
                    }
                    isBFinded = true;
                    i++;
                } else {
                    b = "0";
                    isBFinded = true;
                }
                // B found end

                // C found begin
                if (i<temps.length && temps[i].contains("x^2") && !isCFinded) {
                    // Same for x^2. Here the sign-only matches are mapped first, and afterwards a
                    // leading '+' or a doubled sign in the remaining text is cleared, guarded
                    // against an empty string.
                    Matcher matcher = Pattern.compile("([+-]*[.0-9]*[/]*[.0-9]*(?=x\\^2))|([A-Za-z]\\^[.0-9][/][.0-9]+)").matcher(strGeneralValues);
                    if (matcher.find()) {
                        c = matcher.group();

                        if (c.equals("-")) {
                            c = "-1";
                        }

                        if (c.equals("+")) {
                            c = "1";
                        }

                        if (c.isEmpty()) {
                            c = "1";
                        }
                        if (c.charAt(0) == '-') {
                            strGeneralValues = strGeneralValues.replace("-" + temps[i], "");
                        } else {
                            if (c.charAt(0) == '+') {
                                strGeneralValues = strGeneralValues.replace("+" + temps[i], "");
                            } else {
                                strGeneralValues = strGeneralValues.replace(temps[i], "");
                            }
                        }
                        if (c.contains("x^2")) {
                            c = c.replace("x^2", "");
                        }

                        if (c.charAt(0) == '/') {
                            c = "1" + c;
                        }

                        if (c.equals("+") || c.equals("-") || c.isEmpty()) {
                            c = c + "1";
                        }

                        if (c.charAt(0) == '+') {
                            c = c.substring(1, c.length());
                        }

                        if (!strGeneralValues.isEmpty()) {
                            if (strGeneralValues.charAt(0) == '+') {
                                strGeneralValues = strGeneralValues.replaceFirst("\\+", "");
                            }

                            if (strGeneralValues.charAt(0) == '-' && strGeneralValues.charAt(1) == '-' ||
                                    strGeneralValues.charAt(0) == '+' && strGeneralValues.charAt(1) == '+') {
                                strGeneralValues = strGeneralValues.substring(1, strGeneralValues.length());
                            }
                        }
                    } else {
                        c = "1";
                    }
                    isCFinded = true;
                    i++;
                } else {
                    c = "0";
                    isCFinded = true;
                }
                // C found end

                // D found begin
                if (i<temps.length) {
                    // A piece with x but not x^2 is the linear term. Its pattern requires a
                    // character other than '^' after x, which the "=" after the left side supplies
                    // when x is the last term.
                    if (temps[i].contains("x") && !temps[i].contains("x^2") && !isDFinded) {
                        Matcher matcher = Pattern.compile("([+-]*[.0-9]*[/]*[.0-9]*(?=x[^^]))|([A-Za-z][/][.0-9]+)").matcher(strGeneralValues);
                        if (matcher.find()) {
                            d = matcher.group();
                            if (d.isEmpty()) {
                                d = "1";
                            }

                            if (d.charAt(0) == '-') {
                                strGeneralValues = strGeneralValues.replace("-" + temps[i], "");
                            } else {
                                if (d.charAt(0) == '+') {
                                    strGeneralValues = strGeneralValues.replace("+" + temps[i], "");
                                } else {
                                    strGeneralValues = strGeneralValues.replace(temps[i], "");
                                }
                            }
                            if (d.contains("x")) {
                                d = d.replace("x", "");
                            }
                            if (d.charAt(0) == '/') {
                                d = "1" + d;
                            }

                            if (d.equals("+") || d.equals("-")) {
                                d = d + "1";
                            }

                            if (!strGeneralValues.isEmpty()) {
                                if (strGeneralValues.charAt(0) == '+') {
                                    strGeneralValues = strGeneralValues.replaceFirst("\\+", "");
                                }

                                if (strGeneralValues.charAt(0) == '-' && strGeneralValues.charAt(1) == '-' ||
                                        strGeneralValues.charAt(0) == '+' && strGeneralValues.charAt(1) == '+') {
                                    strGeneralValues = strGeneralValues.substring(1, strGeneralValues.length());
                                }
                            }

                            if (d.charAt(0) == '+') {
                                d = d.substring(1, d.length());
                            }

                        } else {
                            d = "1";
                        }
                        isDFinded = true;
                        i++;
                    } else {
                        d = "0";
                        isDFinded = true;
                    }
                }
                else {
                    d = "0";
                    isBFinded = true;
                }
                //D found end

                // E found begin
                if (i<temps.length) {
                    // A piece without x is the constant. The pattern takes a sign, digits, an
                    // optional slash and digits, then one more character that is not a letter,
                    // '+', '-', '/' or '*', usually the "=", which is then stripped: "4=0" gives
                    // "4" and "12=0" gives "12".
                    if (!temps[i].contains("x") && !temps[i].contains("x^2") && !isEFinded) {
                        Matcher matcher = Pattern.compile("([+-]?[.0-9][/]*[.0-9]*[^A-Za-z+-/*])(?![A-Za-z])").matcher(strGeneralValues);
                        if (matcher.find()) {
                            e = matcher.group().replace("=", "");

                            if (e.charAt(0) == '-') {
                                strGeneralValues = strGeneralValues.replace("-" + temps[i], "");
                            } else {
                                if (e.charAt(0) == '+') {
                                    strGeneralValues = strGeneralValues.replace("+" + temps[i], "");
                                } else {
                                    strGeneralValues = strGeneralValues.replace(temps[i], "");
                                }
                            }

                            if (e.charAt(0) == '+') {
                                e = e.replaceFirst("\\+", "");
                            }

                        } else {
                            e = "0";
                        }
                        isEFinded = true;
                        i++;
                    } else {
                        e = "0";
                        isEFinded = true;

                    }
                }
                else{
                    e = "0";
                    isEFinded = true;
                }
                // E found end

            }

        // An empty e after the loop means no constant term was read, and it is stored as "0".
        if (e == null || e.isEmpty()) {
            e = "0";
        }
        }

    /**
     * Brings the equation to the form "left=0". It cross-multiplies two simple fractions, expands
     * brackets on each side, then moves the right side's terms to the left. Steps are added to
     * decision only when brackets existed or terms were moved, and the text is returned as
     * "left=right".
     */
    private String groupValues(Context context, String equation) {
        String[] texts = equation.split("=");
        String strWithoutChanges = "";
        // Both sides must each be one fraction of two bracketed binomials, such as
        // (x+1)/(x-1)=(x+2)/(x-3). Each side is then multiplied by the other side's denominator,
        // giving (x+1)*(x-3)=(x+2)*(x-1).
        if (texts[0].matches("([(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)][/][(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)])") &&
                texts[1].matches("([(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)][/][(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)])")) {
            String temp = "*" + texts[0].split("/")[1];
            String tempValue = "*" + texts[1].split("/")[1];
            texts[0] = texts[0].replace("/" + texts[0].split("/")[1], "");
            texts[1] = texts[1].replace("/" + texts[1].split("/")[1], "");
            texts[1] = texts[1] + temp;
            texts[0] = texts[0] + tempValue;
        }
        // expandParentheses runs only on a side that has a bracket; the sides are then joined
        // again with '=' for the step display.
        for (int i = 0; i < texts.length; i++) {
            if (texts[i].contains("(") || texts[i].contains(")")) {
                texts[i] = mCalculationsUtils.expandParentheses(texts[i]);
            }
            if (i == texts.length - 1) {
                strWithoutChanges = strWithoutChanges + texts[i];
            } else {
                strWithoutChanges = strWithoutChanges + texts[i] + "=";
            }
        }

        // Whether the bracket step is shown depends on the text passed in, before
        // cross-multiplication.
        if (equation.contains("(") || equation.contains(")")) {
            decision.add(context.getString(R.string.text_open_brackets));
            decision.add("$$~~" + mCalculationsUtils.mathViewForm(strWithoutChanges) + "$$");
        }


        // A right side of "0" means the equation is already grouped, and nothing moves.
        if (!texts[1].equals("0")) {
            // Term shapes, tried in order: number operator number; a signed number times or over a
            // letter power; a coefficient directly before a letter power; a letter power with a
            // trailing factor; a plain signed number.
            String regexXValues = "([.0-9][*/][.0-9])|(\\+?-?\\*?\\/?[.0-9][/*][A-Za-z]\\^*[.0-9]*)|" +
                    "([+-]?[.0-9]?[/*]?[.0-9]+[A-Za-z]\\^*[.0-9]*)|(\\+?-?\\*?\\/?[A-Za-z]\\^*[.0-9]*[/*]?[.0-9]?)" +
                    "|([+-]?[.0-9]+)";
            // If x appears only on the right, the sides are swapped first so the x terms end up on
            // the left: 16=x^4 becomes x^4=16.
            if (texts[1].contains("x") && !texts[0].contains("x")) {
                strWithoutChanges = texts[0];
                texts[0] = texts[1];
                texts[1] = strWithoutChanges;
            }
            Pattern pattern = Pattern.compile(regexXValues);
            Matcher matcher = pattern.matcher(texts[1]);
            // Each right-side term is removed from the right and appended to the left in the form
            // signChange returns.
            while (matcher.find()) {
                String xValue = matcher.group();
                String temp = String.format("%s", xValue);
                texts[1] = texts[1].replace(temp, "");
                xValue = mCalculationsUtils.signChange(xValue);
                texts[0] = texts[0] + xValue;
            }
            String[] xValues = texts[1].split(regexXValues);
            for (String xValue : xValues) {
                if (!xValue.isEmpty()) {
                    Pattern p = Pattern.compile(String.format("%s", xValue), Pattern.LITERAL);
                    Matcher m = p.matcher(texts[0]);
                    texts[1] = m.replaceFirst(Matcher.quoteReplacement(""));
                    xValue = mCalculationsUtils.signChange(xValue);
                    texts[0] = texts[0] + xValue;
                }
            }
            // Every term is now on the left, so the right side is written as 0.
            texts[1] = "0";

            decision.add(context.getString(R.string.text_group_x_quad_values));
            strWithoutChanges = texts[0] + "=" + texts[1];
            decision.add("$$~~" + mCalculationsUtils.mathViewForm(strWithoutChanges) + "$$");

        } else {
            strWithoutChanges = texts[0] + "=" + texts[1];
        }
        return strWithoutChanges;
    }

    /**
     * @param equation is inputing expression
     */
    public static boolean isQuatric(final String equation) {
        // A plain substring test on a literal x: "x^4" anywhere, including inside a longer
        // exponent, or the product x*x*x*x. It is static, so it can be called without an instance.
        return equation.contains("x^4") || equation.contains("x*x*x*x");
    }

    /**
     * Returns the share text set at the start of solve; it is null before the first call.
     */
    public String getSolution() {
        return solution;
    }

}
