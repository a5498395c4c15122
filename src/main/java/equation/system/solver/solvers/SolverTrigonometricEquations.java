/*
 * Solves an equation typed as text by rewriting it into the form ax^2+bx+c=0 and showing the
 * working as MathJax in a MathView. solve drops one trailing operator, fills in a missing right
 * side and clears divisors. It then expands and groups terms on the left with groupValues. Next,
 * getDiscriminant reads a, b and c and computes D, and then calcXValue or getVieta (picked by
 * discriminantOrVieta) builds the roots. Each step goes into the static decision list, which solve
 * clears first and prints after the answer. The context, coefficients, D and step list are static
 * and copied to SolverQuadraticEquations, and getSolution returns share text that only a solve
 * call fills.
 */
package equation.system.solver.solvers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.EditText;

import equation.system.solver.R;
import equation.system.solver.fragments.EquationsQuadraticFragment;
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

/**
 * Instances keep only the evaluator, the plot helper and the share text for one call. The context,
 * the coefficients, the discriminant and the step list are static, so every instance reads and
 * writes the same copies.
 */
public class SolverTrigonometricEquations {

    /*Context used for string resources*/
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    /**
     * Plain-text result for sharing. It is null until solve runs, then holds the equation header
     * or the evaluated left side, with the roots that getDiscriminant appends.
     */
    private String solution;
    /**
     * Coefficients are kept as expression text, such as "3", "-2" or "1/2". getDiscriminant sets
     * them, the root builders read them, and "0" marks an absent term.
     */
    public static String a;
    public static String b;
    public static String c;
    /**
     * The value of b^2-4ac as text from the evaluator, cut to two decimals when it has a decimal
     * point.
     */
    public static String discriminant;
    /*List to accumulate solution steps*/
    private static List<String> decision = new ArrayList<>();
    /*Contains Graphs utils*/
    private HelperPlots mHelperPlots;
    /*Calculations*/
    private ExprEvaluator evaluator;
    /*Expression helpers*/
    private CalculationsUtils mCalculationsUtils = new CalculationsUtils();

    /*Solve the entered equation*/
    public void solve(Context context, EditText inView, MathView outView, HelperKeyboard mHelperKeyboard) {
        String inText = inView.getText().toString();
        // Stored statically because the helper methods reach the context only through getmContext.
        mContext = context;
        /*Preparation to share data*/
        solution = mContext.getString(R.string.text_equation_to_share) + "\n  " + inText + "\n";
        // Keeps the untouched input for the error messages, since inText is rewritten below.
        String passingInText = inText;

        /*Graphs helper func*/
        mHelperPlots = new HelperPlots();
        /*Calculations const*/
        evaluator = new ExprEvaluator();

        // Only the final character is checked, so at most one trailing operator is dropped, before
        // a missing right side is filled in.
        if (!inText.isEmpty() && (inText.charAt(inText.length() - 1) == '+' || inText.charAt(inText.length() - 1) == '-'
                || inText.charAt(inText.length() - 1) == '*' || inText.charAt(inText.length() - 1) == '/')) {
            // Example: "x^2-4-" becomes "x^2-4", and the check below then turns it into "x^2-4=0".
            inText = inText.substring(0, inText.length() - 1);
        }

        // From here on, solution holds only the evaluated left part. getDiscriminant later appends
        // the roots to it for sharing. Text with unclosed brackets is left to the check below.
        if (mCalculationsUtils.isBracketClosed(inText))
            solution = evaluator.evaluate(inText.split("[=]")[0]).toString();

        /*Equation without right part is equal to zero*/
        if (!inText.contains("=")) {
            inText += "=0";
        }
        // Covers input that ends in "=", so "x^2=" becomes "x^2=0" and the split below always
        // yields a right part.
        if (inText.endsWith("=")) {
            inText += "0";
        }
        /*Init MathView config*/
        outView.config("" +
                "MathJax.Hub.Config({\n" +
                " displayAlign: \"left\",\n" +
                "  CommonHTML: { linebreaks: { automatic: true } },\n" +
                "  \"HTML-CSS\": { linebreaks: { automatic: true } },\n" +
                "         SVG: { linebreaks: { automatic: true } },\n" +
                "TeX: { \n" +
                "    Macros: { \n" +
                "      goodbreak: '\\\\mmlToken{mo}[linebreak=\"goodbreak\"]{}', \n" +
                "      badbreak: ['\\\\mmlToken{mo}[linebreak=\"badbreak\"]{#1}',1], \n" +
                "      nobreak: ['\\\\mmlToken{mo}[linebreak=\"nobreak\"]{#1}',1], \n" +
                "      invisibletimes: ['\\\\mmlToken{mo}{\\u2062}'] \n" +
                "    } \n" +
                "  }\n" +
                "});");

        /*Solution quadratic equation*/
        decision.clear();

        // values[0] is the left side and values[1] the right side. Extra "=" signs produce more
        // parts, which this code does not read.
        String[] values;

        /*divide to left and right parts*/
        values = inText.split("=");

            /*Multiply both parts by every divisor found in the first part*/
            String regexMultiply = "([/][.0-9*/+-]*(?:[A-Za-z]))|([/][(][A-Za-z.0-9*/+-]+[)])";
            // Matches a slash followed by a divisor that ends in a letter, such as "/x" or "/2x",
            // or by a bracketed divisor such as "/(x+1)".
            Pattern patternMultiply = Pattern.compile(regexMultiply);
            // The matcher keeps the left side as it was before the loop, so rewriting values[0]
            // inside the loop does not change what it finds.
            Matcher matcherMultiply = patternMultiply.matcher(values[0]);

            while (matcherMultiply.find()) {
                String tempValue = matcherMultiply.group();

                // Both sides get the same factor. Example: "1/x=2" becomes "(1/x)*(x)" on the left
                // and "(2)*(x)" on the right.
                values[0] = "(" + values[0] + ")*(" + tempValue.replaceFirst("[/]", "") + ")";
                values[1] = "(" + values[1] + ")*(" + tempValue.replaceFirst("[/]", "") + ")";
            }

            /*in second part*/
            matcherMultiply = patternMultiply.matcher(values[1]);

            // Rescans the right side after the left-side loop has rewritten it, so this scan also
            // sees any factors added there.
            while (matcherMultiply.find()) {
                String tempValue = matcherMultiply.group();

                values[1] = "(" + values[1] + ")*(" + tempValue.replaceFirst("[/]", "") + ")";
                values[0] = "(" + values[0] + ")*(" + tempValue.replaceFirst("[/]", "") + ")";
            }

        /*Multiply every member on bracket*/
        if (mCalculationsUtils.isBracketClosed(inText)) {
            // ExpandAll multiplies out each side so that groupValues receives sums of terms. With
            // unclosed brackets this step is skipped, the divisor-multiplied values are dropped
            // and inText goes on unchanged.
            inText = evaluator.evaluate("ExpandAll(" + values[0] + ")").toString() + "="
                + evaluator.evaluate("ExpandAll(" + values[1] + ")").toString();
        }

        /*Group equation values to view : (ax^2+bx+c=0)*/
        inText = groupValues(inText);

        /*Checking brackets*/
        if (mCalculationsUtils.isBracketClosed(inText)) {

            /*Check quadratic equation*/
            if (isQuadratic(inText)) {
                /*Brackets helper func expand this*/
                inText = mCalculationsUtils.calcValues(inText, getmContext(), decision);
                /*Check after bracket expand*/
                if(isQuadratic(inText)){
                /*Get discriminant equation*/
                String strDiscriminant = getDiscriminant(inText);
                /*HelperPlots reads the curve from SolverQuadraticEquations*/
                SolverQuadraticEquations.a = a; SolverQuadraticEquations.b = b; SolverQuadraticEquations.c = c; SolverQuadraticEquations.discriminant = discriminant;
                /*Adds to str for plotter*/
                mHelperPlots.setEquation(inText);
                // The answer comes first and every collected step is appended after it, so the
                // result appears above the working.
                String valueX = "";

                // With only an x^2 term, as in "3x^2=0", the root 0 is reported at once and given
                // to the plot as both roots. The discriminant steps from getDiscriminant still
                // show.
                if (!a.equals("0") && b.equals("0") && c.equals("0")) {
                    valueX = "$$x = 0 $$";
                    mHelperPlots.setX(0.0);
                    mHelperPlots.setX2(0.0);
                    mHelperPlots.setIsHaveSolution(true);
                } else {
                    /*calc x1, x2 values*/
                    if (discriminantOrVieta()) {
                        // strDiscriminant is the scaled D that getDiscriminant returned, not the
                        // equation text.
                        valueX = calcXValue(strDiscriminant);
                    } else {
                        valueX = getVieta(strDiscriminant);
                    }
                }

                /*Write every step to output*/
                for (String outputText : decision) {
                    valueX += outputText;
                }

                /*Write output to MathView*/
                outView.setText(valueX);


                } else {
                /*Adds a description of the error if the equation is not quadratic after expanding brackets*/
                String mHeader = "$$~~" + String.format(getmContext().getString(R.string.text_incorrect_quad_equation), mCalculationsUtils.mathViewForm(passingInText)) + "$$";
                /*Write every step to output*/
                for (String outputText : decision) {
                    // Steps gathered before the failure, such as bracket expansion, still follow
                    // the error header, so the user sees how far the rewriting got.
                    mHeader += outputText;
                }
                /*Write output to MathView*/
                outView.setText(mHeader);
            }
            } else {
                /*Adds a description of the error if the function is not of the 2nd order*/
                outView.setText("$$~~" + String.format(getmContext().getString(R.string.text_incorrect_quad_equation) + "$$", mCalculationsUtils.mathViewForm(passingInText)));
            }

        } else {
            // Only the bracket message is shown here; none of the decision steps are written.
            outView.setText(getmContext().getString(R.string.brackets_not_closed));
        }

        /*Hide Keyboard*/
        mHelperKeyboard.hideKeyboard();
    }

    /*Vieta's theorem*/
    private String getVieta(String strDiscriminant) {
        String value;
        // D arrives as text and is parsed as a double. Zero counts as solvable, so a double root
        // gives two equal values.
        if (Double.parseDouble(strDiscriminant) >= 0) {
            decision.add("$$~~D\u22650$$");
            decision.add(getmContext().getString(R.string.text_solution_vieta));
            decision.add("$$~~F(x)=ax^2+bx+c$$");
            decision.add("$$~~x_1+x_2=-\\frac{b}{a}$$$$~~x_1x_2=\\frac{c}{a}$$");
            // Sum and product come from the evaluator. Example: a=1, b=-5, c=6 gives x_1+x_2=5 and
            // x_1x_2=6.
            decision.add("$$~~x_1+x_2=" + mCalculationsUtils.mathViewForm(evaluator.evaluate("-(" + b + ")/(" + a + ")").toString())
                    + "$$$$~~x_1x_2=" + mCalculationsUtils.mathViewForm(evaluator.evaluate("(" + c + ")/(" + a + ")").toString()) + "$$");

            // The square root of D stays as evaluator text. Any Sqrt(...) left in the roots is
            // rewritten into TeX below.
            String strSqrtD = evaluator.evaluate("Sqrt(" + strDiscriminant + ")").toString();

            String[] tempValue = new String[2];

            tempValue[0] = evaluator.evaluate("Expand((-(" + b + ")+(" + strSqrtD + "))/((2(" + a + "))))").toString();
            tempValue[1] = evaluator.evaluate("Expand((-(" + b + ")-(" + strSqrtD + "))/((2(" + a + "))))").toString();


            // [Sqrt]+ is a character class matching any run of S, q, r and t. It finds text such
            // as "Sqrt(2)", and the loop turns that into "\sqrt{2}" by keeping only the digits
            // inside.
            String regexSqrt = "([Sqrt]+[(][.0-9]*[)])";
            Pattern patternSqrt = Pattern.compile(regexSqrt);

            String tempString;
            String tempStr;
            for (int i = 0; i < 2; i++) {
                tempString = "";
                tempStr = "";
                Matcher matcherSqrt = patternSqrt.matcher(tempValue[i]);
                while (matcherSqrt.find()) {
                    tempStr = matcherSqrt.group();
                    for (int j = 0; j < tempStr.length(); j++) {
                        if (Character.isDigit(tempStr.charAt(j))) {
                            tempString += tempStr.charAt(j);
                        }
                    }
                    tempValue[i] = tempValue[i].replace(tempStr, "\\sqrt{" + tempString + "}");
                }
            }

            // The two roots become the answer shown first. The sum and product stay in the step
            // list only.
            value = "$$~~x_1=" + mCalculationsUtils.mathViewForm(tempValue[0]) + "$$$$~~x_2=" + mCalculationsUtils.mathViewForm(tempValue[1]) + "$$";
            decision.add(value);

        } else {
            decision.add("$$~~D<0$$");
            decision.add("$$~~\\text{" + getmContext().getString(R.string.text_no_solution) + "}$$");
            value = "$$~~\\text{" + getmContext().getString(R.string.text_no_solution) + "}$$";
        }
        return value;
    }

    /*Calc x values with discriminant or vieta*/
    private boolean discriminantOrVieta() {
        // The method is chosen by comparing the shared spinner text with a localized string
        // resource, so both must come from the same locale. Until the quadratic screen has set
        // the spinner text, it is null and Vieta is used.
        return getmContext().getString(R.string.title_discriminant).equals(EquationsQuadraticFragment.spinnerValue);
    }

    /*Main calc x values*/
    private String calcXValue(String inText) {
        // inText here is the discriminant text. Each of the three branches below assigns value,
        // because the rounded double is above, below or equal to zero.
        String value = inText;

        String[] x = new String[2];
        String[] tempValues = new String[2];

        decision.add("$$\\text{" + getmContext().getString(R.string.title_solve) + "}~x_{1,2}\\text{:}$$");
        /*Discriminant value rounded to two decimals*/
        BigDecimal bigDecimal = mCalculationsUtils.calculateExpression(inText).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            // Rounding comes first, so a D such as 0.004 becomes 0.00 and takes the single-root
            // branch.
            double dbl = bigDecimal.doubleValue();


        if (dbl > 0) {
            mHelperPlots.setIsHaveSolution(true);
            /*Decisions in steps*/
            decision.add("$$~~D>0$$");
            decision.add("$$~~x_{1,2}=\\frac{-b\u00b1\\sqrt{D}}{2a}$$");
            /*Solution calculations*/
            String strSqrtD = evaluator.evaluate("Sqrt(" + inText + ")").toString();

        // The root is parsed and cut to two places only when D has a decimal point. For an integer
        // D the root text may be symbolic, and BigDecimal could not parse that.
        if (inText.contains(".")){
            BigDecimal bigDecimal2 = new BigDecimal(strSqrtD).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            strSqrtD = bigDecimal2.toString();
        }

            // Each root is expanded, then evaluated again inside TeXForm, so the TeX conversion
            // receives the text of the expanded result.
            tempValues[0] = evaluator.evaluate("TeXForm(" + evaluator.evaluate("Expand((-(" + b + ")+" + strSqrtD + ")/(2(" + a + ")))").toString() + ")").toString();
            tempValues[1] = evaluator.evaluate("TeXForm(" + evaluator.evaluate("Expand((-(" + b + ")-" + strSqrtD + ")/(2(" + a + ")))").toString() + ")").toString();

            // The plot gets numeric roots from the same formula, through evalDouble and without
            // TeX conversion.
            mHelperPlots.setX(evaluator.evaluate("((-(" + b + ")+" + strSqrtD + ")/(2(" + a + ")))").evalDouble());
            mHelperPlots.setX2(evaluator.evaluate("((-(" + b + ")-" + strSqrtD + ")/(2(" + a + ")))").evalDouble());

            for (int i = 0; i < tempValues.length; i++){
                // Roots with a decimal point are cut to two places, so this parse expects the TeX
                // text to be a plain number.
                if (tempValues[i].contains(".")){
                    BigDecimal bigDecimalTemp = new BigDecimal(tempValues[i]).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                    tempValues[i] = bigDecimalTemp.toString();
                }
            }

            // Strips unit factors written as "1*" or "*1" from the displayed roots.
            for (int i = 0; i < tempValues.length; i++) {
            if (tempValues[i].contains("1*")) {
                tempValues[i] = tempValues[i].replace("1*", "");
            }
            if (tempValues[i].contains("*1")) {
                tempValues[i] = tempValues[i].replace("*1", "");
            }
        }

        String[] tempStrings = new String[2];

        // Shows the formula before simplifying. Example: b=-5, D=1, a=1 gives \frac{5+1}{2*1}.
        // These strings go only to the step lines, never to the returned value.
        tempStrings[0] = "\\frac{" + evaluator.evaluate("-(" + b + ")").toString() + "+" +
                evaluator.evaluate("TeXForm(" + strSqrtD + ")").toString() + "}{2*" + a + "}";
        tempStrings[1] = "\\frac{" + evaluator.evaluate("-(" + b + ")").toString() +
                "-" + evaluator.evaluate("TeXForm(" + strSqrtD + ")").toString() + "}{2*" + a + "}";

        x[0] = "x_1=" + tempStrings[0];
        x[1] = "x_2=" + tempStrings[1];

            // Unlike the other Sqrt patterns, this one also keeps '/', so "Sqrt(1/2)" would become
            // "\sqrt{1/2}".
            String regexSqrt = "([Sqrt]+[(][.0-9/]*[)])";
            Pattern patternSqrt = Pattern.compile(regexSqrt);

            String tempString;
            String tempStr;
            for (int i = 0; i < x.length; i++) {
                tempString = "";
                tempStr = "";
                Matcher matcherSqrt = patternSqrt.matcher(x[i]);
                while (matcherSqrt.find()) {
                    tempStr = matcherSqrt.group();
                    for (int j = 0; j < tempStr.length(); j++) {
                        if (Character.isDigit(tempStr.charAt(j)) || tempStr.charAt(j) == '/') {
                            tempString += tempStr.charAt(j);
                        }
                    }
                    x[i] = x[i].replace(tempStr, "\\sqrt{" + tempString + "}");
                }
            }

            // Removes the '*' between a digit and a following \sqrt, so "2*\sqrt{3}" becomes
            // "2\sqrt{3}". With no match, both strings stay empty and x[i] is left unchanged.
            String regexNumberMultSqrt = "([.0-9]\\*\\\\[sqrt]*)";
            Pattern patternNumberMultSqrt = Pattern.compile(regexNumberMultSqrt);

            for (int i = 0; i < x.length; i++) {
                tempStr = "";
                tempString = "";
                Matcher matcherNumberMultSqrt = patternNumberMultSqrt.matcher(x[i]);
                while (matcherNumberMultSqrt.find()) {
                    tempStr = matcherNumberMultSqrt.group();
                    tempString = tempStr.replaceFirst("\\*", "");
                }
                x[i] = x[i].replace(tempStr, tempString);
            }

            /*Adds step-by-step solutions output*/
            decision.add("$$~~" + x[0] + "=" + tempValues[0] + "$$");
            decision.add("$$~~" + x[1] + "=" + tempValues[1] + "$$");

            // The returned answer uses the rounded TeX roots, while the x[] formula lines appear
            // only among the steps.
            value = "$$~~x_1=" + tempValues[0] + "$$$$~~x_2=" + tempValues[1] + "$$";

        } else if (dbl < 0) {
            // No real roots, so the plot is told there is no solution and no positions are set.
            mHelperPlots.setIsHaveSolution(false);
            decision.add("$$~~D<0$$");
            decision.add("$$~~\\text{" + getmContext().getString(R.string.text_no_solution) + "}$$");
            value = "$$~~\\text{" + getmContext().getString(R.string.text_no_solution) + "}$$";
        } else if (dbl == 0) {
            mHelperPlots.setIsHaveSolution(true);
            /*Decisions in steps*/
            decision.add("$$~~D=0$$");
            decision.add("$$~~x_{1,2}=\\frac{-b\u00b1\\sqrt{D}}{2a}$$");
            /*Solution calculations*/

            String strSqrtD = evaluator.evaluate("Sqrt(" + inText + ")").toString();
            // With D=0 both roots are equal, so only the + branch is built. Example: a=1, b=-4
            // gives "x=4/(2*1)=2".
            tempValues[0] = evaluator.evaluate("Expand((-(" + b + ")+" + strSqrtD + ")/(2(" + a + ")))").toString();

            String str = "x=" + evaluator.evaluate("-(" + b + ")").toString() + "/(2*" + a + ")=" + tempValues[0];

            mHelperPlots.setX(evaluator.evaluate("((-(" + b + ")+" + strSqrtD + ")/(2(" + a + ")))").evalDouble());
            // Both plot roots get the same value, because the − branch would give the same number
            // when D is zero.
            mHelperPlots.setX2(evaluator.evaluate("((-(" + b + ")+" + strSqrtD + ")/(2(" + a + ")))").evalDouble());

            String regexSqrt = "([Sqrt]+[(][.0-9]*[)])";
            Pattern patternSqrt = Pattern.compile(regexSqrt);
            Matcher matcherSqrt = patternSqrt.matcher(str);
            String tempString;
            String tempStr;
            while (matcherSqrt.find()) {
                tempStr = matcherSqrt.group();
                tempString = "";
                for (int i = 0; i < tempStr.length(); i++) {
                    if (Character.isDigit(tempStr.charAt(i))) {
                        tempString += tempStr.charAt(i);
                    }
                }
                str = str.replace(tempStr, "\\sqrt{" + tempString + "}");
                tempValues[0] = tempValues[0].replace(tempStr, "\\sqrt{" + tempString + "}");
            }

            /*Adds step-by-step solutions output*/
            decision.add("$$~~" + mCalculationsUtils.mathViewForm(str) + "$$");
            value = "$$~~x=" + mCalculationsUtils.mathViewForm(tempValues[0]) + "$$";
        }
        return value;
    }


    /*Check equation range*/
    public static boolean isQuadratic(String equation) {
        // A plain text test: true when x appears squared, as x^2 or x*x, and no x^3 appears. So
        // "x^2+1" is true, while "x^3+x^2" and "2x+1" are false. solve runs it both before and
        // after calcValues.
        return (equation.contains("x^2") || equation.contains("x*x")) && !equation.contains("x^3");
    }

    /*Move all terms to the left part: ax^2+bx+c=0*/
    private String groupValues(String inText) {

        String[] temp;

        // Splits on "=". Only temp[0] and temp[1] are moved between sides, but the joining loop
        // below keeps every part.
        temp = inText.split("=");

        String tempString = "";
        String tempS = "";
        String signRight = "";

        // Handles a fraction of two binomials on each side by cross-multiplying both denominators
        // away.
        if (temp[0].matches("([(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)][/][(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)])") &&
                temp[1].matches("([(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)][/][(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)])")) {
            // signRight carries the left denominator over to the right side, and tempS carries the
            // right denominator over to the left.
            signRight = "*" + temp[0].split("/")[1];
            tempS = "*" + temp[1].split("/")[1];

            // Removing "/" plus the denominator leaves the numerator. Example:
            // "(x+1)/(x-2)=(x+3)/(x+4)" becomes "(x+1)*(x+4)=(x+3)*(x-2)".
            temp[0] = temp[0].replace("/" + temp[0].split("/")[1], "");
            temp[1] = temp[1].replace("/" + temp[1].split("/")[1], "");

            temp[1] = temp[1] + signRight;
            temp[0] = temp[0] + tempS;

        }

        for (int i = 0; i < temp.length; i++) {

            // Only parts that contain a bracket go through expandParentheses.
            if (temp[i].contains("(") || temp[i].contains(")")) {

                /*expand brackets*/
                temp[i] = mCalculationsUtils.expandParentheses(temp[i]);
            }

            if (i == temp.length - 1)
                tempString += temp[i];
            else
                tempString += temp[i] + "=";
        }

        // Tested on the argument rather than the expanded parts, so the step is logged whenever
        // the incoming text had brackets.
        if (inText.contains("(") || inText.contains(")")) {
            /*Adds disclosure of brackets*/
            decision.add(getmContext().getString(R.string.text_open_brackets));
            decision.add("$$~~" + mCalculationsUtils.mathViewForm(tempString) + "$$");
        }

        /*Moving terms to the left of the equals sign*/
        if (!temp[1].equals("0")) {
            /*Key algorithm*/
            String regexXValues = "([.0-9][*/][.0-9])" +
                    "|(\\+?-?\\*?\\/?[.0-9][/*][A-Za-z]\\^*[.0-9]*)" +
                    "|([+-]?[.0-9]?[/*]?[.0-9]+[A-Za-z]\\^*[.0-9]*)" +
                    "|(\\+?-?\\*?\\/?[A-Za-z]\\^*[.0-9]*[/*]?[.0-9]?)" +
                    "|([+-]?[.0-9]+)";
            /*Swap parts if only the right part contains x*/
            if (temp[1].contains("x") && !temp[0].contains("x")) {
                // Moves the x terms to the left, so "4=x^2" becomes "x^2=4". tempString is reused
                // as the swap buffer, since its joined text has already been logged.
                tempString = temp[0];
                temp[0] = temp[1];
                temp[1] = tempString;

            }

            // At each position the alternatives are tried in order: number-operator-number,
            // operator-number-letter forms, coefficient-letter forms such as "-3x^2", bare
            // variable forms such as "x^2*2", and finally plain numbers such as "+4".
            Pattern patternTest = Pattern.compile(regexXValues);

            // The matcher scans the right side as it was before removals. Each matched text is
            // removed from temp[1] with replace, which drops every occurrence, and the text
            // signChange returns for it is appended to temp[0].
            Matcher matcherTest = patternTest.matcher(temp[1]);

            /*Takes values from right to left*/
            while (matcherTest.find()) {
                String match = matcherTest.group();
                String tempMatch = String.format("%s", match);
                /*Key algo: delete values from right part*/
                temp[1] = temp[1].replace(tempMatch, "");
                /*Key algo: Changes the sign of the value moved to the opposite side of the equals sign*/
                String buff = mCalculationsUtils.signChange(match);
                /*Key algo: Writes values to the left of the equals sign*/
                temp[0] = temp[0]+buff;
            }

            /*Remaining parts of the right side not matched by the pattern*/
            String[] stringTest = temp[1].split(regexXValues);


            // Pieces of the right side that no pattern covered are also appended to the left
            // through signChange before the right side is cleared.
            for (String s : stringTest) {
                if (!s.isEmpty()) {
                    String pattern = String.format("%s", s);
                    tempS = Pattern.compile(pattern, Pattern.LITERAL).matcher(temp[0]).
                            replaceFirst(Matcher.quoteReplacement(""));
                    /*Key algo: Changes the sign of the value moved to the opposite side of the equals sign*/
                    String buff = mCalculationsUtils.signChange(s);
                    /*Key algo: Writes values to the left of the equals sign*/
                    temp[0] = temp[0]+buff;
                }

            }

            // The right side is set to "0" here, giving the ax^2+bx+c=0 shape that getDiscriminant
            // reads.
            temp[1] = "0";

            inText = temp[0] + "=" + temp[1];

            /*Adds the output of the group values*/
            decision.add(getmContext().getString(R.string.text_group_x_quad_values));
            decision.add("$$~~" + mCalculationsUtils.mathViewForm(inText) + "$$");

        } else {
            // The right side is already "0", so the parts, with any brackets expanded, are joined
            // back without a grouping step.
            inText = temp[0] + "=" + temp[1];
        }

        return inText;
    }


    /*Main discriminant calculations*/
    private String getDiscriminant(String inText) {
        // Each flag marks its coefficient as read, so later terms cannot overwrite it on the first
        // pass.
        boolean findA = false;
        boolean findB = false;
        boolean findC = false;
        // Working copy: each term that has been read is removed from it, so the next regex cannot
        // match that term again.
        String strTemp = inText;

        // Splits at + or - unless an x^ term follows. Example: "3x^2-2x+1=0" gives ["3x^2", "2x",
        // "1=0"], and a leading "-x^2" is not split.
        String[] splitValues = inText.split("([+-](?!([0-9]*[A-Za-z]\\^)))");

        /*Calculate values*/
        for (int i = 0; i < splitValues.length; i++) {
            // Trace: in "3x^2-2x+1=0" the pattern takes "3" before x^2, so a="3", and strTemp
            // becomes "-2x+1=0".
            if (splitValues[i].contains("x^2") && !findA && i < splitValues.length) {

                String regexX2 = "(([+-]*[.0-9]*[/]*[.0-9]|[+-])(?=x\\^2))|([A-Za-z]\\^[.0-9][/][.0-9]+)";
                Pattern patternX2 = Pattern.compile(regexX2);
                Matcher matcherX2 = patternX2.matcher(strTemp);
                if (matcherX2.find()) {
                    a = matcherX2.group();
                    if (a.contains("x^2"))
                        a = a.replace("x^2", "");

                    // A leading slash means the x^2/d form was matched. Example: "x^2/2" leaves
                    // "/2", which is read as "1/2".
                    if (a.charAt(0) == '/')
                        a = "1" + a;

                    // A bare sign, or nothing at all, before x^2 means a unit coefficient, so
                    // "-x^2" gives a="-1".
                    if (a.equals("+") || a.equals("-") || a.isEmpty()) {
                        a += "1";
                    }
                    strTemp = strTemp.replace(splitValues[i], "");
                } else
                    a = "1";

                findA = true;
                i++;
            } else {
                a = "0";
                findA = true;
            }

            if (i < splitValues.length) {
                if (splitValues[i].contains("x") && !splitValues[i].contains("x^2") && !findB) {

                    // [^^] requires that x is not followed by '^', which skips x^2 terms. Trace:
                    // "-2x+1=0" gives b="-2", and the second alternative reads "x/3" as "1/3".
                    String regexX = "(([+-]*[.0-9]*[/]*[.0-9]|[+-])(?=x[^^]))|([A-Za-z][/][.0-9]+)";
                    Pattern patternX = Pattern.compile(regexX);
                    Matcher matcherX = patternX.matcher(strTemp);
                    if (matcherX.find()) {
                        b = matcherX.group();
                        if (b.contains("x"))
                            b = b.replace("x", "");

                        if (b.charAt(0) == '/')
                            b = "1" + b;

                        if (b.equals("+") || b.equals("-"))
                            b += "1";

                        strTemp = strTemp.replace(splitValues[i], "");
                    } else {
                        b = "1";
                    }
                    findB = true;
                    i++;
                } else {
                    b = "0";
                    findB = true;
                }
            } else {
                b = "0";
                findB = true;
            }


            if (i < splitValues.length) {
                if (!splitValues[i].contains("x") && !splitValues[i].contains("x^2") && !findC) {

                    // The constant is a number followed by one character that is not a letter,
                    // '*', or one of '+' through '/', and no letter may come next. Trace: on
                    // "-+1=0" it matches "+1=", and the "=" is stripped, so c="+1".
                    String regexC = "([+-]?[.0-9][/]*[.0-9]*[^A-Za-z+-/*])(?![A-Za-z])";
                    Pattern patternC = Pattern.compile(regexC);
                    Matcher matcherC = patternC.matcher(strTemp);
                    if (matcherC.find()) {
                        c = matcherC.group().replace("=", "");
                    } else
                        c = "0";
                    findC = true;
                    i++;
                } else {
                    c = "0";
                    findC = true;
                }
            } else {
                c = "0";
                findC = true;
            }
        }
            // Makes sure the D formula gets a usable c when none was read.
            if (c == null || c.isEmpty()) {
                c = "0";
            }

            // With the trace above, (-2)^2-(4)*(3)*(+1) evaluates to -8.
            discriminant = evaluator.evaluate("(" + b + ")^2-(4)*(" + a + ")*(" + c + ")").toString();

        // Decimal results are cut to two places, for example 0.5625 becomes 0.56.
        if (discriminant.contains(".")){
            BigDecimal bigDecimal = new BigDecimal(discriminant).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            discriminant = bigDecimal.toString();
        }

        /*Adding discriminant output*/
        decision.add(getmContext().getString(R.string.text_find_discriminant));
        decision.add("$$~~D=b^2-4ac$$");
        decision.add("$$~~D=" + mCalculationsUtils.mathViewForm("(" + evaluator.evaluate("TeXForm(" + b + ")").toString() + ")^2-4*(" +
                evaluator.evaluate("TeXForm(" + a + ")").toString() + ")*(" + evaluator.evaluate("TeXForm(" + c + ")").toString() + ")")
                + "=" + mCalculationsUtils.mathViewForm(mCalculationsUtils.scale(discriminant).toString()) + "$$");

        // s is what solve passes on to calcXValue or getVieta. It is scaled the same way as the
        // displayed D.
        String s = mCalculationsUtils.scale(discriminant).toString();

        String x1, x2;
        // temp1 and temp2 are used only for the "I" check. Real roots are evaluated again as
        // doubles so they can be rounded.
        String temp1 = evaluator.evaluate("((-(" + b + ")+" + evaluator.evaluate("Sqrt("+s+")").toString() + ")/(2(" + a + ")))").toString();
        String temp2 = evaluator.evaluate("((-(" + b + ")-" + evaluator.evaluate("Sqrt("+s+")").toString() + ")/(2(" + a + ")))").toString();

        // An "I" in the result marks a complex root. It is kept as text, while real roots are
        // rounded to two decimals for the shared solution.
        if (temp1.contains("I")) {
            x1 = temp1;
        }
        else {
            // Rounding gives two decimals, so x^2-5x+6=0 is shared as x1=3.00 and x2=2.00.
            BigDecimal bigDecimal1 = new BigDecimal(evaluator.evaluate("((-(" + b + ")+" + evaluator.evaluate("Sqrt("+s+")").toString() + ")/(2(" + a + ")))").evalDouble()).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            x1 = bigDecimal1.toString();
        }

        if (temp2.contains("I")) {
            x2 = temp2;
        }
        else {
            BigDecimal bigDecimal2 = new BigDecimal(evaluator.evaluate("((-(" + b + ")-" + evaluator.evaluate("Sqrt("+s+")").toString() + ")/(2(" + a + ")))").evalDouble()).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            x2 = bigDecimal2.toString();
        }

        /*Prepare solution to share*/
        solution += mContext.getString(R.string.text_solution) + "\n  x1=" + x1
                + "\n  x2=" + x2;
            // Returns the scaled D, not the roots. The roots reach the MathView through calcXValue
            // or getVieta.
            return s;
    }

    /**
     * Null until solve or setmContext has set it. Every resource lookup in the helpers goes
     * through here.
     */
    private static Context getmContext() {
        return mContext;
    }

    /**
     * Sets the shared context outside solve. The next solve call replaces it with its own
     * argument.
     */
    public static void setmContext(Context mContext) {
        SolverTrigonometricEquations.mContext = mContext;
    }

    /**
     * Null before the first solve. Afterwards it holds the text built during the most recent call.
     */
    public String getSolution() {
        return solution;
    }
}
