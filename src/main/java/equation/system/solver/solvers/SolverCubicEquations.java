/*
 * Solves a cubic equation typed into an EditText and shows the roots, followed by the worked
 * steps, as MathJax in a MathView. solve tidies the text, multiplies away divisions by variable
 * terms, expands both sides with the Symja ExprEvaluator, and has groupValues move every term to
 * the left. It then passes the text through CalculationsUtils.calcValues and hands the result to
 * calcXValue, which reads the four coefficients and applies the trigonometric or cube-root
 * formula. The decision list gathers step lines from all of these methods. solve must run before
 * calcXValue, because it sets the context, evaluator and helpers that calcXValue reads.
 */
package equation.system.solver.solvers;

import android.content.Context;
import android.widget.EditText;

import equation.system.solver.R;
import equation.system.solver.helpers.HelperKeyboard;
import equation.system.solver.helpers.HelperPlots;
import equation.system.solver.utils.CalculationsUtils;

import io.github.kexanie.library.MathView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.matheclipse.core.eval.ExprEvaluator;

public class SolverCubicEquations {

    private Context mContext;
    private ExprEvaluator evaluator;

    private String X1;  //Пєрший корінь рівняння
    private String X2;
    private String X3;

    private double x1;
    private double x2;
    private double x3;

    /**
     * Share text, made of a heading and the equation as typed; getSolution returns it. The
     * MathView parameter of solve has the same name, so solve writes this field through
     * this.solution.
     */
    private String solution;

    /**
     * Coefficient strings shared by every instance and overwritten by each calcXValue call: d
     * holds the x^3 coefficient, a the x^2 one, b the x one and c the constant.
     */
    public static String a;
    public static String b;
    public static String c;
    public static String d;

    private CalculationsUtils mCalculationsUtils;
    private HelperPlots mHelperPlots = new HelperPlots();

    /**
     * MathJax step lines, in order of production; the methods add to this one list and solve
     * appends it after the roots.
     */
    private List<String> decision = new ArrayList<String>();

    public String getSolution() {
        return solution;
    }

    /**
     * Sets the view's text to exactly one of three outcomes: roots plus steps, an
     * incorrect-equation message, or the unclosed-brackets message. The keyboard is hidden
     * afterwards in every case.
     */
    public void solve(final Context context, final EditText editText, final MathView solution,
                      final HelperKeyboard helper, final ExprEvaluator epx) {

        String tempEquationText = editText.getText().toString();
        this.solution = solution.getContext().getString(R.string.text_equation_to_share) + "\n" + "  " + tempEquationText + "\n";
        // One trailing operator is dropped first: "x^3-1=+" becomes "x^3-1=" and "x^3-1+" becomes
        // "x^3-1".
        if (!tempEquationText.isEmpty() && (tempEquationText.charAt(tempEquationText.length() - 1) == '+' ||
                tempEquationText.charAt(tempEquationText.length() - 1) == '-' ||
                tempEquationText.charAt(tempEquationText.length() - 1) == '*' ||
                tempEquationText.charAt(tempEquationText.length() - 1) == '/')) {
            tempEquationText = tempEquationText.substring(0, tempEquationText.length() - 1);
        }
        // A bare right side becomes zero, so "x^3-1=" turns into "x^3-1=0", and the split below
        // always yields two parts.
        if (tempEquationText.endsWith("="))
            tempEquationText += "0";

        // Input with no "=" is read as equal to zero: "x^3-8" becomes "x^3-8=0". Empty input
        // becomes "=0".
        if (!tempEquationText.contains("="))
            tempEquationText += "=0";

        // Keeps the normalised input, not the raw typed text, for the error messages below.
        String incorrectEquation = tempEquationText;
        mContext = context;
        mHelperPlots = new HelperPlots();
        mCalculationsUtils = new CalculationsUtils();
        evaluator = epx;
        // The list is reused across calls, so clearing it keeps steps from an earlier equation out
        // of this result.
        decision.clear();
        X1 = "";
        X2 = "";
        X3 = "";

        String[] temp = tempEquationText.split("=");
        // Matches a "/" followed by a term that ends in a letter, or by a bracketed group, such as
        // "/x", "/2x" or "/(x+1)".
        String patternMathJax = "([/][.0-9*/+-]*(?:[A-Za-z]))|([/][(][A-Za-z.0-9*/+-]+[)])";
        Pattern pattern = Pattern.compile(patternMathJax);
        Matcher pm = pattern.matcher(temp[0]);

        // Each divisor found multiplies both sides, so "1/x+x^3=2" becomes
        // "(1/x+x^3)*(x)=(2)*(x)". The matcher keeps scanning the string it was built on, so
        // rewriting temp[0] inside the loop does not disturb the scan.
        while (pm.find()) {
            String value = pm.group();
            temp[0] = "(" + temp[0] + ")*(" + value.replaceFirst("[/]", "") + ")";
            temp[1] = "(" + temp[1] + ")*(" + value.replaceFirst("[/]", "") + ")";
        }
        pm = pattern.matcher(temp[1]);
        while (pm.find()) {
            String value = pm.group();
            temp[1] = "(" + temp[1] + ")*(" + value.replaceFirst("[/]", "") + ")";
            temp[0] = "(" + temp[0] + ")*(" + value.replaceFirst("[/]", "") + ")";
        }

        // Unclosed brackets are left for the check below, which shows its message.
        if (mCalculationsUtils.isBracketClosed(tempEquationText)) {
            // ExpandAll multiplies out products and powers on each side, so the text that follows
            // is a sum of terms.
            temp[0] = evaluator.evaluate("ExpandAll(" + temp[0] + ")").toString();
            temp[1] = evaluator.evaluate("ExpandAll(" + temp[1] + ")").toString();
            tempEquationText = temp[0] + '=' + temp[1];
        }

        // Exponents printed as "^3.0" or "^2.0" are reduced to integer form, so later searches for
        // "x^3" and "x^2" see the plain form.
        if (tempEquationText.contains("^3.0")) {
            tempEquationText = tempEquationText.replaceAll("(\\^3\\.0)", "^3");
        }
        if (tempEquationText.contains("^2.0")) {
            tempEquationText = tempEquationText.replaceAll("(\\^2\\.0)", "^2");
        }
        // Drops the "*" before x, as in "3*x^2" to "3x^2", because the coefficient patterns in
        // calcXValue expect the number to sit right before x.
        tempEquationText = tempEquationText.replaceAll("(\\*x)", "x");

        // Returns the equation with every term on the left and "0" on the right.
        tempEquationText = groupValues(context, tempEquationText);

        if (mCalculationsUtils.isBracketClosed(tempEquationText)) {
            if (isCubic(tempEquationText)) {
                tempEquationText = mCalculationsUtils.calcValues(tempEquationText, context, decision);
                // Checked again because calcValues rewrites the text. If no x^3 is left, the
                // incorrect-equation message is shown with the typed input.
                if (isCubic(tempEquationText)) {
                    // The equation is stored for plotting before calcXValue adds the root values
                    // to the same helper.
                    mHelperPlots.setEquation(tempEquationText);
                    tempEquationText = calcXValue(tempEquationText);
                    for (String texts : decision) {
                        tempEquationText += texts;
                    }
                    // Root lines come first, then every step from decision.
                    solution.setText(tempEquationText);
                } else {
                    tempEquationText = "$$~~" +
                            String.format(context.getString(R.string.text_incorrect_quad_equation), mCalculationsUtils.mathViewForm(incorrectEquation)) + "$$";
                    for (String texts : decision) {
                        tempEquationText += texts;
                    }
                    solution.setText(tempEquationText);
                }
            } else {
                tempEquationText = "$$~~" +
                        String.format(context.getString(R.string.text_incorrect_cubic_equation) + "$$"
                                , mCalculationsUtils.mathViewForm(incorrectEquation));
                solution.setText(tempEquationText);
            }
        } else
            solution.setText(context.getString(R.string.brackets_not_closed));
        helper.hideKeyboard();
    }

    /**
     * Expects text of the form "terms=0", as left by solve. Reads mContext, evaluator and
     * mCalculationsUtils, which solve sets beforehand. Returns only the root lines; the steps go
     * to decision.
     */
    public String calcXValue(String eqText)
    {
        boolean isAFinded = false;
        boolean isBFinded = false;
        boolean isCFinded = false;
        boolean isDFinded = false;

        // Roots and coefficients are reset, so no values from the previous equation leak into this
        // one.
        x1 = 0.0;
        x2 = 0.0;
        x3 = 0.0;

        a = "";
        b = "";
        c = "";
        d = "";

        // Working copy from which each matched term, with its sign, is cut out, so the next
        // coefficient pattern finds the next term.
        String text = new String(eqText);
        // Splits at every + or - that is not followed by an x^3 term, dropping the sign.
        // "x^3-6x^2+11x-6=0" gives "x^3", "6x^2", "11x" and "6=0"; the signs are read later from
        // text.
        String[] coefficientNameList = eqText.split("([+-](?!([0-9]*[A-Za-z]\\^3)))");

        decision.add("$$" + mContext.getResources().getString(R.string.text_find_coefficients) + "$$");

        // Coefficients are taken in falling power order, x^3, x^2, x, constant, and i moves on
        // only when a term is used. A missing power becomes "0" without using a term, so terms out
        // of that order are not matched; a later pass of the loop keeps what was already read.
        for (int i = 0; i < coefficientNameList.length; i++) {
            if (coefficientNameList[i].contains("x^3") && !isDFinded && i < coefficientNameList.length) {
                // Captures the signs, digits and an optional fraction right before x^3. "-2x^3"
                // gives "-2", "x^3" gives "" (made "1" below), and "-x^3" gives "-" (made "-1").
                Matcher mat = Pattern.compile("([+-]*[.0-9]*[/]*[.0-9]?(?=x\\^3))|([A-Za-z]\\^[.0-9][/][.0-9]+)").matcher(text);
                if (mat.find()) {
                    d = mat.group();
                    if (d.isEmpty()) {
                        d = "1";
                    }
                    if (d.equals("-")) {
                        d = "-1";
                    }
                    if (d.contains("x^3")) {
                        d = d.replace("x^3", "");
                    }
                    // The term is removed together with its sign, so text starts at the next term.
                    // In the example, "x^3" is cut and text becomes "-6x^2+11x-6=0".
                    if (d.charAt(0) == '-') {
                        text = text.replace("-" + coefficientNameList[i], "");
                    } else if (d.charAt(0) == '+') {
                        text = text.replace("+" + coefficientNameList[i], "");
                    } else {
                        text = text.replace(coefficientNameList[i], "");
                    }
                    // A coefficient that starts with "/" gets a leading 1, so "/2" becomes "1/2".
                    if (d.charAt(0) == '/') {
                        d = "1" + d;
                    }
                    if (d.equals("+") || d.equals("-") || d.isEmpty()) {
                        d += "1";
                    }

                    // Cutting a term can leave a doubled sign at the front; one of the two is
                    // dropped.
                    if (text.startsWith("--") || text.startsWith("++")) {
                        text = text.substring(1, text.length());
                    }
                    if (d.charAt(0) == '+') {
                        d = d.substring(1, d.length());
                    }
                } else {
                    d = "1";
                    if (text.contains("x^3")) {
                        text = text.replace("x^3", "");
                    }
                }
                isDFinded = true;
                i++;
            } else if (!isDFinded) {
                d = "0";
                isDFinded = true;
            }
            if (i < coefficientNameList.length && coefficientNameList[i].contains("x^2") && !isAFinded) {
                // In the example, the pattern on "-6x^2+11x-6=0" yields a = "-6", and cutting
                // "-6x^2" leaves "+11x-6=0". The leading "+" is then stripped to "11x-6=0".
                Matcher mat = Pattern.compile("([+-]*[.0-9]*[/]*[.0-9]?(?=x\\^2))|([A-Za-z]\\^[.0-9][/][.0-9]+)").matcher(text);
                if (mat.find()) {
                    a = mat.group();
                    if (a.isEmpty())
                        a = "1";
                    if (a.charAt(0) == '-')
                        text = text.replace("-" + coefficientNameList[i], "");
                    else if (a.charAt(0) == '+')
                        text = text.replace("+" + coefficientNameList[i], "");
                    else text = text.replace(coefficientNameList[i], "");
                    if (a.contains("x^2"))
                        a = a.replace("x^2", "");
                    if (a.charAt(0) == '/')
                        a = "1" + a;
                    if (a.equals("+") || a.equals("-") || a.isEmpty())
                        a += "1";

                    if (a.charAt(0) == '+')
                        a = a.substring(1, a.length());
                    if (!(text.isEmpty())) {
                        if (text.charAt(0) == '+')
                            text = text.replaceFirst("\\+", "");
                        // Reads text.charAt(1), so it relies on text having at least two
                        // characters here; the trailing "=0" normally provides them.
                        if (text.charAt(0) == '-' && text.charAt(1) == '-' || text.charAt(0) == '+' && text.charAt(1) == '+')
                            text = text.substring(1, text.length());
                    }
                } else a = "1";
                isAFinded = true;
                i++;
            } else if (!isAFinded) {
                a = "0";
                isAFinded = true;
            }
            if (i < coefficientNameList.length) {
                if (coefficientNameList[i].contains("x") && !coefficientNameList[i].contains("x^2") && !isBFinded)
                {
                    // The lookahead needs a character after x that is not "^", so x^2 terms are
                    // skipped. In the example, "11x-6=0" gives b = "11" and leaves "-6=0".
                    Matcher mat = Pattern.compile("([+-]*[.0-9]*[/]*[.0-9]?(?=x[^^]))|([A-Za-z][/][.0-9]+)").matcher(text);
                    if (mat.find()) {
                        b = mat.group();
                        if (b.isEmpty())
                            b = "1";
                        if (b.charAt(0) == '-')
                            text = text.replace("-" + coefficientNameList[i], "");
                        else if (b.charAt(0) == '+')
                            text = text.replace("+" + coefficientNameList[i], "");
                        else text = text.replace(coefficientNameList[i], "");
                        if (b.contains("x"))
                            b = b.replace("x", "");
                        if (b.charAt(0) == '/')
                            b = "1" + b;
                        if (b.equals("+") || b.equals("-"))
                            b += "1";
                        if (!(text.isEmpty())) {
                            if (text.charAt(0) == '+')
                                text = text.replaceFirst("\\+", "");
                            if (text.charAt(0) == '-' && text.charAt(1) == '-' || text.charAt(0) == '+' && text.charAt(1) == '+')
                                text = text.substring(1, text.length());
                        }
                        if (b.charAt(0) == '+')
                            b = b.substring(1, b.length());
                    } else
                        b = "1";
                    isBFinded = true;
                    i++;
                } else if (!isBFinded) {
                    b = "0";
                    isBFinded = true;
                }
            } else {
                b = "0";
                isBFinded = true;
            }
            if (i < coefficientNameList.length) {
                if (!coefficientNameList[i].contains("x") && !coefficientNameList[i].contains("x^2") && !isCFinded)
                {
                    // Reads an optionally signed number together with the one character after it;
                    // the "+-/" inside the class is a range from "+" to "/". In the example,
                    // "-6=0" matches "-6=", and removing "=" gives c = "-6".
                    Matcher mat = Pattern.compile("([+-]?[.0-9][/]*[.0-9]*[^A-Za-z+-/*])(?![A-Za-z])").matcher(text);
                    if (mat.find()) {
                        c = mat.group();
                        c = c.replace("=", "");
                        if (c.charAt(0) == '-')
                            text = text.replace("-" + coefficientNameList[i], "");
                        else if (c.charAt(0) == '+')
                            text = text.replace("+" + coefficientNameList[i], "");
                        else text = text.replace(coefficientNameList[i], "");

                        if (c.charAt(0) == '+')
                            c = c.replaceFirst("\\+", "");
                    } else {
                        c = "0";
                    }
                    isCFinded = true;
                    i++;
                } else if (!isCFinded) {
                    c = "0";
                    isCFinded = true;
                }
            } else {
                c = "0";
                isCFinded = true;
            }
        }
        // A constant the loop never set is treated as zero.
        if (c == null || c.isEmpty())
            c = "0";

        // Holds the root lines that are returned; the step lines go to decision.
        List<String> sol = new ArrayList<String>();

        //algorithm
        /*  1. A = b/a;    2. B = c/a;   3. C = d/a;
        * 4. Q = (A^2 – 3B)/9;        5. R = (2A^3 – 9AB + 27C)/54.
        * 6. R^2 < Q^3 - >>> три корені.
        * 6.1   θ = (1/3)arccos[R(Q^3)^(-1/2)]
        * 6.2   x1 = -2√Q cosθ – A/3,   x2 = -2√Q cos(θ+2π/3) – A/3,  x3 = -2√Q cos(θ-2π/3) – A/3
        * 7. R^2 >= Q^3 - >>> один корінь, або один корінь та два рівних.
        * 7.1   обчислення α = -sgn(R)[|R|+√(R^2-Q^3)]^(1/3)
        * 7.2   β = Q/α, при α ≠ 0, інакше β = 0
        * 7.3   x1 = (α + β) – A/3,   при α = β: x2 = x3 = -α – A/3
        * 8.  Результат обчислення є коренями рівняння.
        * */
        double A = evaluator.evaluate(a).evalDouble() / evaluator.evaluate(d).evalDouble();
        // Dividing by the x^3 coefficient d gives the monic form x^3+Ax^2+Bx+C. For x^3-6x^2+11x-6
        // that is A=-6, B=11, C=-6.
        double B = evaluator.evaluate(b).evalDouble() / evaluator.evaluate(d).evalDouble();
        double C = evaluator.evaluate(c).evalDouble() / evaluator.evaluate(d).evalDouble();

        // The displayed formulas use textbook letters, where the cubic's "a" is the x^3
        // coefficient; the values inserted are the fields a, b, c over d. Values are rounded to
        // three places for display only.
        decision.add("$$A=\\frac{b}{a}=\\frac{" + a + "}{" + d + "}=" + new BigDecimal(A).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() + "$$");
        decision.add("$$B=\\frac{c}{a}=\\frac{" + b + "}{" + d + "}=" + new BigDecimal(B).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() + "$$");
        decision.add("$$C=\\frac{d}{a}=\\frac{" + c + "}{" + d + "}=" + new BigDecimal(C).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() + "$$");

        // якщо Q^3 > R^2 - >>> корня знайдені.
        double Q = (A * A - 3 * B) / 9.;
        // For A=-6, B=11, C=-6: Q=(36-33)/9≈0.333 and R=(-432+594-162)/54=0.
        double R = (2 * A * A * A - 9 * A * B + 27 * C) / 54.;
        decision.add("$$Q=\\frac{A^2-3B}{9}=\\frac{" + new BigDecimal(A).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() + "^2-3" + new BigDecimal(B).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() + "}{9}=" + new BigDecimal(Q).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() + "$$");
        decision.add("$$R=\\frac{2A^3-9AB+27C}{54}=\\frac{2(" + new BigDecimal(A).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() + ")^3-9" + "(" + new BigDecimal(A).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() + ")(" + new BigDecimal(B).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() + ")+27(" + new BigDecimal(C).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() + ")}{54}=" + new BigDecimal(R).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() + "$$");

        double rQuad = R * R;
        double qCube = Q * Q * Q;
        double discriminant = Q * Q * Q - R * R;
        // A strict test, so R^2 equal to Q^3 takes the repeated-root branch. When R^2 < Q^3, Q is
        // positive and |R/√Q^3| < 1, so the square root and arccos below are defined.
        if (rQuad < qCube) {
            decision.add("$$" + mContext.getResources().getString(equation.system.solver.R.string.text_r_quad_to_q_cube) + "$$");
            //θ = (1/3)arccos[R(Q^3)^(-1/2)]
            double tetta = Math.acos(R / Math.sqrt(Q * Q * Q)) / 3;
            // In the example, φ=arccos(0)/3=π/6≈0.524.
            decision.add("$$\\phi=\\frac{1}{3}acrcos\\left(\\frac{R}{\\sqrt{Q^3}}\\right)=" + new BigDecimal(tetta).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString() + "$$");

            // With √Q≈0.577 and A/3=-2, this gives x1=-1+2=1, x2=1+2=3 and x3=0+2=2.
            x1 = -2 * Math.sqrt(Q) * Math.cos(tetta) - (A / 3);
            x2 = -2 * Math.sqrt(Q) * Math.cos(tetta + ((2 * Math.PI) / 3)) - (A / 3);
            x3 = -2 * Math.sqrt(Q) * Math.cos(tetta - ((2 * Math.PI) / 3)) - (A / 3);

            decision.add("$$x_1=-2\\sqrt{Q}cos(\\phi) - \\frac{A}{3}=" + new BigDecimal(x1).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString() + "$$");
            decision.add("$$x_2=-2\\sqrt{Q}cos\\left(\\phi + \\frac{2}{3}\\pi\\right) - \\frac{A}{3}=" + new BigDecimal(x2).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString() + "$$");
            decision.add("$$x_3=-2\\sqrt{Q}cos\\left(\\phi - \\frac{2}{3}\\pi\\right) - \\frac{A}{3}=" + new BigDecimal(x3).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString() + "$$");

            sol.add("$$x_1=" + mCalculationsUtils.scale(new BigDecimal(x1).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString()) + "$$");
            sol.add("$$x_2=" + mCalculationsUtils.scale(new BigDecimal(x2).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString()) + "$$");
            sol.add("$$x_3=" + mCalculationsUtils.scale(new BigDecimal(x3).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString()) + "$$");

        } else {
            //Якщо R^2 >= Q^3
            decision.add("$$" + mContext.getResources().getString(equation.system.solver.R.string.text_r_quad_from_q_cube) + "$$");
            // Here R^2-Q^3 ≥ 0, so the square root is defined. For x^3-1 (A=B=0, C=-1): Q=0,
            // R=-0.5, so alfa=cbrt(0.5+0.5)=1.
            double alfa = -Math.signum(R) * Math.cbrt(Math.abs(R) + Math.sqrt(rQuad - qCube));
            decision.add("$$\\alpha=sign(R)\\sqrt[3]{|R|+\\sqrt{R^2-Q^3}}=" + new BigDecimal(alfa).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() + "$$");
            double betta;
            // When R=0, signum gives 0 and alfa is zero, so betta is set to 0 and no division by
            // zero happens.
            if (alfa != 0) {
                betta = Q / alfa;
                decision.add("$$\\beta=\\frac{Q}{\\alpha}=" + new BigDecimal(betta).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() + "$$");
            } else {
                betta = 0;
                decision.add("$$\\beta=0$$");
            }
            x1 = (alfa + betta) - (A / 3);
            decision.add("$$x_1=\\alpha+\\beta-\\frac{A}{3}=" + new BigDecimal(x1).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() + "$$");
            sol.add("$$x_1=" + mCalculationsUtils.scale(new BigDecimal(x1).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString()) + "$$");
            // Compared exactly as doubles. For x^3-1, alfa=1 and betta=0 differ, giving x1=1 and
            // x2,3=-0.5±0.866i. The real part is -(α+β)/2-A/3 and the imaginary part is
            // √3/2·|α-β|.
            if (alfa != betta) {
                decision.add(mContext.getResources().getString(equation.system.solver.R.string.text_a_neq_b));
                String pair = "$$x_{2,3}=" + mCalculationsUtils.scale(new BigDecimal(-(alfa + betta) / 2 - A / 3).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString())
                        + "\\pm" + mCalculationsUtils.scale(new BigDecimal(Math.sqrt(3) / 2 * Math.abs(alfa - betta)).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString()) + "i$$";
                decision.add(pair);
                sol.add(pair);
                // Only x1 is real, so it alone is plotted.
                x2 = x1;
                x3 = x1;
            } else {
                // Repeated roots. For x^3-3x+2: Q=1, R=1, alfa=betta=-1, so x1=-2 and x2=x3=1. For
                // (x-1)^3: Q=R=0, alfa=betta=0, and all three roots are 1.
                decision.add("$$" + mContext.getResources().getString(equation.system.solver.R.string.text_have_3_roots) + "$$");
                x2 = -alfa - (A / 3);
                decision.add("$$x_{2,3}=-\\alpha-\\frac{A}{3}=" + new BigDecimal(x2).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue() + "$$");
                x3 = x2;
                sol.add("$$x_{2,3}=" + mCalculationsUtils.scale(new BigDecimal(x2).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString()) + "$$");
            }
        }

        // The plot values are rounded to two places, while the text shows three.
        x1 = new BigDecimal(x1).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        x2 = new BigDecimal(x2).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        x3 = new BigDecimal(x3).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        // After sorting, x1 is the largest root and x3 the smallest; these two are the ones handed
        // to the plot helper.
        sortRoots();
        mHelperPlots.setIsHaveSolution(true);
        mHelperPlots.setX(x1);
        mHelperPlots.setX2(x3);
        text = "";
        for (String solution : sol) {
            text += solution;
        }
        return text;
    }
    /**
     * Three compare-and-swap steps put the roots in descending order. From 1, 3, 2: the first swap
     * gives 3, 1, 2, the second gives 3, 2, 1, and the third finds nothing to swap.
     */
    private void sortRoots()
    {
        if (x1 < x2) {
            double tmp = x1;
            x1 = x2;
            x2 = tmp;
        }
        if (x2 < x3) {
            double tmp = x2;
            x2 = x3;
            x3 = tmp;
        }
        if (x1 < x2) {
            double tmp = x1;
            x1 = x2;
            x2 = tmp;
        }
    }
    /**
     * Returns the equation with every right-hand term moved to the left, giving "left=0". It also
     * adds the bracket-expansion and grouping steps to decision.
     */
    private String groupValues(Context context, String eqText)
    {
        String[] twoParts = eqText.split("=");
        String text = "";
        // Applies only when both sides are a single ratio of two linear brackets. It then
        // cross-multiplies: "(x+1)/(x-2)=(x+3)/(x+4)" becomes "(x+1)*(x+4)=(x+3)*(x-2)".
        if (twoParts[0].matches("([(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)][/][(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)])")
                && twoParts[1].matches("([(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)][/][(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)])"))
        {
            String temp = "*" + twoParts[0].split("/")[1];
            String temp2 = "*" + twoParts[1].split("/")[1];
            twoParts[0] = twoParts[0].replace("/" + twoParts[0].split("/")[1], "");
            twoParts[1] = twoParts[1].replace("/" + twoParts[1].split("/")[1], "");
            twoParts[1] += temp;
            twoParts[0] += temp2;
        }

        // Each side that contains a bracket is expanded on its own, and the sides are joined again
        // with "=".
        for (int a = 0; a < twoParts.length; a++) {
            if (twoParts[a].contains("(") || twoParts[a].contains(")")) {
                twoParts[a] = mCalculationsUtils.expandParentheses(twoParts[a]);
            }

            if (a == twoParts.length - 1)
                text = text + twoParts[a];
            else {
                text += twoParts[a] + "=";
            }
        }
        if (eqText.contains("(") || eqText.contains(")")) {
            decision.add(context.getString(R.string.text_open_brackets));
            decision.add("$$~~" + mCalculationsUtils.mathViewForm(text) + "$$");
        }

        // A right side that is exactly "0" is already grouped and is left as it is.
        if (!twoParts[1].equals("0")) {

            // The alternatives match one term each: a product or quotient of numbers, a number
            // joined to a letter power, a letter power with an optional factor, or a plain signed
            // number.
            String patternMathJaxVal = "([.0-9][*/][.0-9])|(\\+?-?\\*?\\/?[.0-9][/*][A-Za-z]\\^*[.0-9]*)|([+-]?[.0-9]?[/*]?[.0-9]+[A-Za-z]\\^*[.0-9]*)|(\\+?-?\\*?\\/?[A-Za-z]\\^*[.0-9]*[/*]?[.0-9]?)|([+-]?[.0-9]+)";
            // When only the right side holds x, the sides are swapped so the x terms stay on the
            // left: "6=x^3" becomes "x^3=6" before the 6 is moved.
            if (twoParts[1].contains("x") && !twoParts[0].contains("x")) {
                String temp = twoParts[0];
                twoParts[0] = twoParts[1];
                twoParts[1] = temp;
            }
            Pattern pattern = Pattern.compile(patternMathJaxVal);
            // Each matched term is removed from the right side and appended to the left after
            // passing through signChange. The matcher scans the right side as it was when created.
            Matcher pm = pattern.matcher(twoParts[1]);
            String value = "";
            while (pm.find()) {
                value = pm.group();
                String patternValues = String.format("%s", value);
                twoParts[1] = twoParts[1].replace(patternValues, "");
                value = mCalculationsUtils.signChange(value);
                twoParts[0] += value;
            }
            // Pieces of the right side that no alternative matched are found by splitting on the
            // same pattern, and each is moved to the left the same way.
            String[] namesOfValues = twoParts[1].split(patternMathJaxVal);

            for (String name : namesOfValues) {
                if (!name.isEmpty()) {
                    // LITERAL makes the piece's "^", "*" and "+" match as plain characters, not
                    // regex syntax.
                    Pattern p = Pattern.compile(String.format("%s", name), Pattern.LITERAL);
                    Matcher m = p.matcher(twoParts[0]);
                    twoParts[1] = m.replaceFirst(Matcher.quoteReplacement(""));
                    name = mCalculationsUtils.signChange(name);
                    twoParts[0] = twoParts[0] + name;
                }
            }
            // The right side is set to "0" once all its terms have been moved.
            twoParts[1] = "0";
            decision.add(context.getString(R.string.text_group_x_quad_values));
            eqText = twoParts[0] + "=" + twoParts[1];
            decision.add("$$~~" + mCalculationsUtils.mathViewForm(eqText) + "$$");
        } else {
            eqText = twoParts[0] + "=" + twoParts[1];
        }

        return eqText;
    }
    /**
     * A plain substring test: any text holding "x^3" or "x*x*x" counts as cubic, whichever side it
     * is on.
     */
    public static boolean isCubic(String eqText)
    {
        return eqText.contains("x^3") || eqText.contains("x*x*x");
    }
}
