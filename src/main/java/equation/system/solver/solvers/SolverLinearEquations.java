/*
 * Solves one linear equation in x typed into an EditText and shows the answer and the worked steps
 * as MathJax in a MathView. solve normalises the text and clears any division by x or by a bracket
 * by multiplying both sides. It then passes the text through groupValues,
 * CalculationsUtils.calcValues and calcXValue, which divides the right side by the coefficient of
 * x. Each stage appends step lines to the static decision list, which solve places after the
 * answer; a plain-text copy builds up in solution for getSolution. Every message is read from the
 * static Context set through setmContext, and readCoefficients leaves the reduced coefficients in
 * the static fields a and b.
 */
package equation.system.solver.solvers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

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

public class SolverLinearEquations {
    // coefficient of x and right-hand constant of the reduced equation a*x = b
    public static String a;
    public static String b;
    /**
     * Ordered MathJax step lines shared by all instances; groupValues, calcValues and calcXValue
     * append to it, and solve appends every entry to the output after the answer.
     */
    private static List<String> decision = new ArrayList<>();
    /**
     * Last result of expandParentheses, compared in groupValues to stop a loop that makes no
     * progress.
     */
    private String prevText = "";
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    private CalculationsUtils mCalculationsUtils = new CalculationsUtils();
    /**
     * Set from solve's argument, but groupValues and calcXValue each replace it with a new
     * ExprEvaluator, so the evaluate calls that set the plot's x use the one created in
     * calcXValue.
     */
    private ExprEvaluator evaluator;
    /**
     * Plain-text copy for sharing: solve starts it with the raw input and calcXValue appends the
     * solution line.
     */
    private String solution;

    public void solve(EditText inputValue, MathView outputValue,HelperKeyboard helper, ExprEvaluator evaluator) {
        String equation1;
        String equation = inputValue.getText().toString();
        solution = mContext.getString(R.string.text_equation_to_share) + "\n" + "  " +equation+"\n";
        // Reset here so a previous equation's last expansion cannot end groupValues' loop early.
        prevText = "";
        // setting MathView optimized for Android display
        outputValue.config(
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
        // Every branch of the non-empty path assigns it; on empty input it stays null and the
        // MathView is not updated.
        String valueModified = null;

        if(equation.isEmpty()){
            Toast.makeText(getmContext(), getmContext().getString(R.string.text_input_equation), Toast.LENGTH_LONG).show();
        }else {

            // Keeps the raw text for the error messages, since equation is rewritten from here on.
            equation1 = equation;
            HelperPlots mathPlot = new HelperPlots();

            this.evaluator = evaluator;

            // Only one trailing operator is dropped, before a missing right side is filled in.
            if(equation.charAt(equation.length()-1)=='+' || equation.charAt(equation.length()-1)=='-'
                    || equation.charAt(equation.length()-1)=='*' || equation.charAt(equation.length()-1)=='/'){
                // For example "2x+4-" becomes "2x+4", which the next step turns into "2x+4=0".
                equation = equation.substring(0, equation.length() - 1);
            }

            // Input without "=" is treated as equal to zero, e.g. "2x+4" becomes "2x+4=0", and an
            // empty right side as 0, so the split below yields two sides.
            if(!equation.contains("=")){
                equation+="=0";
            }
            if(equation.endsWith("=")){
                equation+="0";
            }

            // Old steps are dropped only here, so an empty input leaves the previous list in
            // place.
            decision.clear();
            String[] temps;
            // Only the first two parts are used, so any text after a second "=" is dropped when
            // the equation is rebuilt below.
            temps = equation.split("=");

            //(ax+b)/((a-b)) // (  /x)*(
            //ax/3 // (x)/3*a
            //3/ax // 3/(x)*a
            Pattern pattern = Pattern.compile("([/][.0-9*/+-]*(?:[A-Za-z]))|([/][(][A-Za-z.0-9*/+-]+[)])");
            // The matcher keeps scanning the left side as it was before the loop, so each divisor
            // found there multiplies both sides once; a left side "3/x" with right side "5"
            // becomes "(3/x)*x" and "(5)*x".
            Matcher matcher = pattern.matcher(temps[0]);

            while (matcher.find()) {
                String value = matcher.group();
                temps[0] = "("+temps[0]+")"+ value.replaceFirst("[/]", "*");
                temps[1] = "("+temps[1]+")"+ value.replaceFirst("[/]", "*");

            }

            // The right side is scanned as already rewritten by the loop above, and its divisors
            // multiply both sides the same way.
            matcher = pattern.matcher(temps[1]);

            while (matcher.find()) {
                String value = matcher.group();
                temps[1] = "("+temps[1]+")"+ value.replaceFirst("[/]", "*");
                temps[0] = "("+temps[0]+")"+ value.replaceFirst("[/]", "*");
            }

            equation = temps[0]+"="+temps[1];

            // Unbalanced brackets are reported before any linearity check.
            if (!mCalculationsUtils.isBracketClosed(equation)) {
                valueModified = "$$~~" + getmContext().getString(R.string.brackets_not_closed) + "$$";
            } else {
                // The check is repeated after groupValues because its rewriting changes the text
                // being judged.
                if (mCalculationsUtils.isEquationLinear(equation)) {
                    equation = groupValues(equation);
                    if (!mCalculationsUtils.isEquationLinear(equation)) {
                        valueModified = "$$~~" + String.format(getmContext().getString(R.string.text_incorrect_equation),
                                mCalculationsUtils.mathViewForm(equation1))+ "$$";
                    } else {


                        equation = mCalculationsUtils.calcValues(equation, getmContext(), decision);

                        mathPlot.setIsHaveSolution(true);
                        // calcXValue works on the text as reduced by calcValues and adds the final
                        // steps to decision; readCoefficients reads the same text.
                        String xValue = calcXValue(equation);
                        readCoefficients(equation);
                        mathPlot.setEquation(inputValue.getText().toString());
                        try {
                            // setX and setX2 get the same value, so the plot receives a single
                            // root; if evaluation throws, the plot is marked as having no solution
                            // but the text answer is still shown.
                            mathPlot.setX(this.evaluator.evaluate(xValue).evalDouble());
                            mathPlot.setX2(this.evaluator.evaluate(xValue).evalDouble());
                        }catch (Exception e){
                            mathPlot.setIsHaveSolution(false);
                            e.printStackTrace();
                        }
                        // The answer line comes first, followed by the collected steps in the
                        // order they were added.
                        valueModified = "$$~~x=" + mCalculationsUtils.mathViewForm(xValue) +"$$";
                        for (String texts:decision) {
                            equation = texts;
                            valueModified+=equation;
                        }
                    }
                } else {
                    // This branch renders the input through toMath, while the one above uses
                    // mathViewForm.
                    valueModified = "$$~~" + String.format(getmContext().getString(R.string.text_incorrect_equation),
                            toMath(equation1)) + "$$";
                }
            }
            outputValue.setText(valueModified);
        }
        // Runs for empty input as well, after the toast.
        helper.hideKeyboard();
    }

    /**
     * Stores the coefficient of x in a and the constant right side in b. A left side without x
     * gives "0"; "2x=6" gives a "2" and b "6"; "x=6" finds no match and gives a "1"; "x/3" matches
     * the second alternative, loses its x and gains a leading 1, giving "1/3". A right side
     * containing x gives b "0".
     */
    private void readCoefficients(String equation){
        String[] values = equation.split("=");
        if(values[0].contains("x")){
            Pattern pattern = Pattern.compile("([+-]*[.0-9]*[/]*[.0-9])|([A-Za-z][/][.0-9]+)");
            Matcher matcher = pattern.matcher(values[0]);
            if(matcher.find()){
                a = matcher.group();
                if(a.contains("x")){
                    a = a.replace("x","");
                }
                if(a.charAt(0) == '/'){
                    a = "1"+a;
                }
                if(a.equals("+") || a.equals("-") ){
                    a = a+"1";
                }
            }else{
                a = "1";
            }
        }else{
            a = "0";
        }

        if(!values[1].contains("x")) {
            Pattern pattern = Pattern.compile("([+-]?[.0-9]+[/]*[.0-9]*[^A-Za-z+-/*]?)(?![A-Za-z])");
            Matcher matcher = pattern.matcher(values[1]);
            if (matcher.find()) {
                b = matcher.group().replace("=", "");
            } else {
                b = "0";
            }
        }else {
            b = "0";
        }
    }

    /**
     * Rewrites plain fractions as LaTeX: "x+3/4=1" becomes "x+\frac{3}{4}=1", and a three-part
     * chain "1/2/3" becomes "\frac{\frac{1}{2}}{3}". The second pass joins two bracketed groups,
     * such as "(2x)/(x+1)" into "\frac{(2x)}{(x+1)}"; its character classes accept braces and
     * backslashes, so it can also take groups already rewritten by the first pass.
     */
    public static String toMath(String value) {
        // convert simple fraction
        String regex ="([.0-9]+[a-z]?[/][-]?[.0-9a-z]+[/]?([.0-9a-z]+)?)|([.0-9]+[a-z]?[/][(][a-z.0-9/*+-]+[)])|([(][a-z.0-9/*+-]+[)][/][.0-9]+[a-z]?)" ;
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(value);
        while(matcher.find()) {
            String temp = matcher.group();
            String[] list;
            list = temp.split("/");

            String tempValue;
            if(list.length<3) {
                tempValue = "\\frac{"+list[0] + "}{" + list[1] +"}";
            }else{
                tempValue = "\\frac{\\frac{"+list[0] + "}{" + list[1] +"}"+"}{"+list[2]+"}";
            }
            // replace swaps every copy of the match at once, while the matcher keeps walking the
            // text as it was before the loop.
            value = value.replace(temp, tempValue);
        }

        pattern = Pattern.compile("([(][{}()\\\\A-Za-z.0-9]*[)])[/]([(][{}\\\\A-Za-z.0-9/*+-]*[)])");
        matcher = pattern.matcher(value);
        while(matcher.find()) {
            String temp = matcher.group();
            String[] list;
            list = temp.split("/");

            String tempValue;
            if(list.length<3) {
                tempValue = "\\frac{"+list[0] + "}{" + list[1] +"}";
            }else{
                tempValue = "\\frac{\\frac{"+list[0] + "}{" + list[1] +"}"+"}{"+list[2]+"}";
            }
            value = value.replace(temp, tempValue);
        }
        // An empty value is returned as it is; otherwise only a single leading "+" is removed.
        return value.isEmpty() ? value : (value.charAt(0) != '+' ? value : value.substring(1, value.length()));
    }


    /**
     * Divides the right side of the reduced equation by the coefficient of x and returns the
     * result passed through scale, adding steps to decision and the answer line to solution. A
     * zero coefficient yields message text instead of a number.
     */
    private String calcXValue( String builder){

        String equation = builder;
        // "x" and "-x" gain an explicit 1, so the tests below compare against "1x" and "-1x".
        if(equation.split("=")[0].equals("x") || equation.split("=")[0].equals("-x")){
            equation = equation.replaceFirst("x","1x");
        }

        evaluator = new ExprEvaluator();
        SolverLinearEquations.decision.add(getmContext().getString(R.string.text_get_x));

        // When both sides are negative, the first "-" of each is removed, so "-2x=-6" becomes
        // "2x=6".
        if(equation.split("=")[0].charAt(0) == '-' && equation.split("=")[1].charAt(0) == '-'){
            equation = equation.split("=")[0].replaceFirst("-","")+"="+ equation.split("=")[1].replaceFirst("-","");
        }

        String numLeftSide, numRightSide;
        String [] split;
        split = equation.split("=");
        // A left side of "-1x" moves its sign to the right: "-1x=6" becomes "1x=-6", which then
        // takes the "1x" branch.
        if(split[0].equals("-1x") || split[0].equals("-x")){
            split[0] =  split[0].replace("-","");
            split[1] = "-"+split[1];

            equation = split[0]+"="+split[1];
        }

        numLeftSide = split[0];
        numRightSide = split[1];
        if(!numLeftSide.equals("1x")) {
            if (!numLeftSide.equals("0x") && !numLeftSide.equals("0")) {
                BigDecimal value;


                if(numLeftSide.charAt(0) == 'x'){
                    numLeftSide = numLeftSide.replaceFirst("x","1x");
                }

                // For "4x=6" this evaluates "(6)/(4)" to the exact "3/2", which keeps its
                // operator; a whole result such as "3" from "2x=6" has none and is rounded to two
                // places here.
                String value2 = "(" + numRightSide + ")/(" + numLeftSide.replace("x", "") + ")";
                equation = evaluator.evaluate(value2).toString();

                if(!equation.contains("/") && !equation.contains("*") && !equation.contains("+") && !equation.contains("-")){
                    value = new BigDecimal(equation);
                    equation =  mCalculationsUtils.scale(value.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()).toString();
                }

                 value2 = "(" + numRightSide + ")/(" + numLeftSide.replace("x", "") + ")";

                 // A quotient of two single terms splits into two parts on "/" or "*", so no
                 // middle step is shown; otherwise the middle value is evaluated, and rounded only
                 // when it holds a decimal point.
                 if(value2.split("([/*])").length<=2){
                     value2 = "";

                 }else {
                     if (value2.contains(".")) {
                         value = new BigDecimal(evaluator.evaluate("(" + value2 + ")").toString());
                         value2 = "=" + mCalculationsUtils.scale(value.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()).toString();
                     } else {
                         value2 = "=" + evaluator.evaluate("(" + value2 + ")").toString();
                     }
                 }
                 // The middle value is also dropped when it equals the final rounded answer, so
                 // the same number is not shown twice.
                 if(mCalculationsUtils.mathViewForm(value2).equals("="+mCalculationsUtils.mathViewForm(mCalculationsUtils.scale(new BigDecimal(evaluator.evaluate("N("+equation+")").toString()).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()).toString()))){
                     value2="";
                 }

                // The step shows x as the right side over the coefficient, the optional middle
                // value, then N of the result rounded half-even to two places; for "4x=6" that
                // last part comes from 1.5 as "1.50" before scale.
                SolverLinearEquations.decision.add("$$~~x=\\frac {" + mCalculationsUtils.mathViewForm(numRightSide) + "}{" + mCalculationsUtils.mathViewForm(numLeftSide.replace("x", "")) + "}" + mCalculationsUtils.mathViewForm(value2) + "="
                        + mCalculationsUtils.mathViewForm(mCalculationsUtils.scale(new BigDecimal(evaluator.evaluate("N(" + equation + ")").toString()).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()).toString())+"$$");

                if (numLeftSide.charAt(0) == '-') {
                    numLeftSide = "0" + numLeftSide;
                }
                if (numRightSide.charAt(0) == '-') {
                    numRightSide = "0" + numRightSide;
                }

                // The returned answer is the same two-place value, put through mathViewForm and
                // then scale.
                value = new BigDecimal(evaluator.evaluate("N(" + equation + ")").toString());
                equation =  mCalculationsUtils.scale(mCalculationsUtils.mathViewForm(value.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString())).toString();

            } else {
                // Only a builder of "0=0" or "0x=0" yields the any-value message. Every other
                // zero-coefficient form yields the no-solution text.
                if (builder.replace("x", "").equals("0=0")){
                    equation = getmContext().getString(R.string.text_x_any_value);
                    SolverLinearEquations.decision.add("$$~~" + getmContext().getString(R.string.text_x_any_value) + "$$" );
                }else{
                    equation = "\\text{" + getmContext().getString(R.string.text_no_solution) + "}";
                    SolverLinearEquations.decision.add("$$~~\\text{" + getmContext().getString(R.string.text_no_solution) + "}$$" );
                }
            }
        }else {
            // For "1x=5" the step shows "x=5" and the answer becomes "5".
            SolverLinearEquations.decision.add("$$~~" + mCalculationsUtils.mathViewForm(equation.replace("1x", "x")) + "$$");
            equation = equation.replace("1x=","");
        }
        // Appended in every branch, including the any-value and no-solution messages.
        solution+= mContext.getString(R.string.text_solution) +  "\n" + "  x=" + equation;
        return mCalculationsUtils.scale(equation).toString();
    }

    public String getSolution() {
        return solution;
    }

    /**
     * Moves x terms to the left and constants to the right, adding steps to decision. It expands
     * chains of products and quotients with Expand, clears a bracketed quotient on the left,
     * expands brackets on each side through expandParentheses, then moves the terms; a result that
     * fails the linearity check is rejoined without moving anything, for solve to reject.
     */
    private String groupValues(String equation){
        // Matches a chain of two operators, such as "*2/3"; only then are terms like "2x/3" or
        // "x*2" passed to Expand.
        Pattern pattern = Pattern.compile("([/*][A-Za-z.0-9]+[/*][A-Za-z.0-9]+)+");
        Matcher matcher = pattern.matcher(equation);
        evaluator = new ExprEvaluator();
        boolean isSimplify = false;
        if(matcher.find()){
            pattern = Pattern.compile("(([.0-9]+)?[A-Za-z]?[/*][.0-9]+)+");
            matcher = pattern.matcher(equation);
            while(matcher.find()){
                String simplificator = matcher.group();

                equation = equation.replace(simplificator, evaluator.evaluate("Expand("+simplificator+")").toString());
                isSimplify = true;
            }

            if(isSimplify) {
                SolverLinearEquations.decision.add(mContext.getString(R.string.text_simplify));
                SolverLinearEquations.decision.add("$$~~" + mCalculationsUtils.mathViewForm(equation) + "$$");
            }
        }

        String[] split = equation.split("=");

        String tempText = "";

        // A left side in quotient form is multiplied out: "(b+a)/(b-a)=4" becomes "(b+a)=4*(b-a)".
        if(split[0].matches("([(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)][/][(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)])")){
            //(b+a)/(b-a)=4

            split[1] = split[1] +"*"+split[0].split("/")[1];
            split[0] = split[0].replace("/"+split[0].split("/")[1],"" );
        }

        // prevText is not reset between the sides, so the right side's first comparison is against
        // the left side's last expansion.
        for (int i = 0; i<split.length; i++) {

            while (split[i].contains("(") || split[i].contains(")")) {

                // If expandParentheses returns the same text twice, the loop would never end. It
                // falls back to this side of the equation as it came in and stops.
                if (prevText.equals(split[i])) {
                    split[i] = equation.split("=")[i];
                    break;
                }

                split[i] = mCalculationsUtils.expandParentheses(split[i]);
                prevText = split[i];

            }
            if (i == split.length - 1) {
                tempText += split[i];
            } else {
                tempText += split[i] + "=";
            }
        }

        // Only the first "++" left by expansion is collapsed.
        if(tempText.contains("++")){
            tempText = tempText.replaceFirst("(\\+\\+)", "+");
        }

        // Tests the text from before bracket expansion, so this step appears only when brackets
        // were present.
        if(equation.contains("(") || equation.contains(")")) {
            decision.add(getmContext().getString(R.string.text_open_brackets));
            decision.add("$$~~" + mCalculationsUtils.mathViewForm(tempText)+"$$");
        }

        if (mCalculationsUtils.isEquationLinear(split[0] + "=" + split[1])) {

            String regexXValues = "([+-]?[.0-9]*[A-Za-z][*/][.0-9]*[/]*[.0-9]*)|([+-/*]?[.0-9]+[A-Za-z])|([+-/*]?[A-Za-z][/*]?[.0-9]?)|([.0-9]*[+/*-]?[.0-9][/*][A-Za-z][/*]?[.0-9]?[A-Za-z]?)|([+-]?[.0-9]*[*/][.0-9]*[A-Za-z])|([+-]?[.0-9]+[A-Za-z]?[/*][.0-9]*[A-Za-z]?[/*][.0-9]*[A-Za-z]?)";

            String tempValue;

            Matcher matcher1;

            // With x only on the right the sides are swapped, so "5=2x" becomes "2x=5" before
            // terms move.
            if(split[1].contains("x") && !split[0].contains("x")){
                tempValue = split[0];
                split[0] = split[1];
                split[1] = tempValue;
            }

            pattern = Pattern.compile(regexXValues);
            matcher = pattern.matcher(split[1]);
            // Each x term found on the right is removed once by literal match and added to the
            // left with its sign flipped by signChange.
            while(matcher.find()){
                String xValue = matcher.group();
                tempValue = String.format("%s", xValue);
                pattern = Pattern.compile(tempValue, Pattern.LITERAL);
                matcher1 = pattern.matcher(split[1]);
                split[1] = matcher1.replaceFirst(Matcher.quoteReplacement(""));
                xValue = mCalculationsUtils.signChange(xValue);
                split[0] += xValue;
            }

            // Splitting the left side on the x-term pattern leaves the constant pieces between
            // terms; each piece is removed from the left and its numbers move to the right with
            // flipped signs.
            String[] xValues = split[0].split(regexXValues);
            for (String value: xValues) {
                if(!value.isEmpty()){
                    tempValue = String.format("%s", value);
                    pattern = Pattern.compile(tempValue, Pattern.LITERAL);
                    matcher1 = pattern.matcher(split[0]);
                    split[0] = matcher1.replaceFirst(Matcher.quoteReplacement(""));
                    matcher1 = Pattern.compile("([+-]?[.0-9]+[/*]?[.0-9]*)").matcher(value);
                    while(matcher1.find()){
                        String temp = matcher1.group();
                        temp = mCalculationsUtils.signChange(temp);
                        split[1] += temp;
                    }
                }
            }

            decision.add(getmContext().getString(R.string.text_group_x_values));

            // A right side emptied by the moves becomes "0".
            if (split[1].isEmpty()){
                split[1] = "0";
            }


            equation = split[0] + "=" + split[1];
            tempText =(split[0] + "=" + split[1]);
            // Powers such as "^12" are braced as "^{12}" only in the displayed step; the returned
            // equation keeps the plain form.
            matcher1 = Pattern.compile("(\\^[.0-9]+)").matcher(equation);
            while (matcher1.find()){
                tempValue = matcher1.group();
                tempText = tempText.replace(tempValue, "^{"+tempValue.replace("^","")+"}");
            }
            decision.add("$$~~" + mCalculationsUtils.mathViewForm(tempText) + "$$");
        } else {

            equation = split[0] + "=" + split[1];
        }
        return equation;
    }

    private static Context getmContext() {
        return mContext;
    }

    /**
     * Must be called before solve; the Context is kept in a static field for all instances.
     */
    public static void setmContext(Context mContext) {
        SolverLinearEquations.mContext = mContext;
    }

}
