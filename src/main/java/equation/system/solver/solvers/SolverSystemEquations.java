/*
 * Solves a square linear system either by Gaussian elimination with partial pivoting or by
 * Cramer's rule, and renders each step as TeX in a MathView. Both solvers turn the double
 * coefficients into matching string arrays, add step texts to the shared decision list and write
 * that list into the view at the end. They also build a plain-text summary in endSolution, which
 * getSolution returns. The evaluator given to a solver is stored in a field that the helpers use
 * for arithmetic and TeX output, so helpers work only after a solver has set it.
 */
package equation.system.solver.solvers;

import android.content.Context;

import equation.system.solver.R;
import equation.system.solver.utils.CalculationsUtils;

import io.github.kexanie.library.MathView;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.math4.fraction.Fraction;
import org.matheclipse.core.eval.ExprEvaluator;

public class SolverSystemEquations {
    /**
     * TeX steps in display order, each later wrapped in $$ delimiters; cleared at the start of
     * every solve, so it holds only the latest run.
     */
    private List<String> decision = new ArrayList<>();
    /**
     * Plain-text summary for sharing: the system first, then the solution lines; getSolution
     * returns it as it stands.
     */
    private String endSolution;
    /**
     * Share text for the last unknown, set by solveGauss before back substitution and appended by
     * printSolution after the other unknowns.
     */
    private String valueXLast;
    /**
     * Snapshot of the string system taken when the pivot search in solveGauss wraps back to column
     * 0; compared with the current system to end elimination passes.
     */
    private String[][] prevA;
    private String[] prevB;
    private CalculationsUtils mCalculationsUtils;
    /**
     * The two-dimensional compareArrays loops over rows and columns, not the arrays' own sizes, so
     * both must be set before it runs.
     */
    private int rows;
    private int columns;
    private ExprEvaluator evaluator;
    /**
     * Set when a step hits a zero denominator or a zero determinant; the solver then shows the
     * no-solution text instead of the steps.
     */
    private boolean divByZero;

    public SolverSystemEquations() {
        divByZero = false;
        mCalculationsUtils = new CalculationsUtils();
    }

    /**
     * Works on A and B in place: row swaps, rewritten rows and eliminated entries all change the
     * caller's arrays. countsEquations gives the system size, and the first countsEquations rows
     * and columns of A are used.
     */
    public void solveGauss(Context context, double[][] A, double[] B, MathView mathView,
                           int countsEquations, ExprEvaluator evaluator) {

        mathView.setText("");

        rows = countsEquations;
        divByZero = false;
        columns = countsEquations;
        this.evaluator = evaluator;

        prevA = new String[countsEquations][countsEquations];
        prevB = new String[countsEquations];

        String[][] a=new String[countsEquations][countsEquations];
        String[] b=new String[countsEquations];

        for (int i = 0; i < countsEquations; i++) {
            // Fraction text such as "1 / 2" is stripped of spaces to "1/2", the form that
            // toTeXForm's number pattern matches.
            for (int j = 0; j < countsEquations; j++) a[i][j] = new Fraction(A[i][j]).toString().replaceAll(" ", "");
            b[i] = new Fraction(B[i]).toString().replaceAll(" ", "");
        }
        endSolution = mathView.getContext().getString(R.string.text_system_equations) + ":\n";
        endSolution += getSystemToShare(a, b);
        decision.clear();
        decision.add(context.getString(R.string.text_init_system));
        decision.add(getSystemEquations(a, b));
        // getSystemEquations writes an x_ term only for coefficients whose text is not "0", so a
        // system with all coefficients zero skips elimination and is reported as having many
        // solutions.
        if (getSystemEquations(a, b).contains("x_")) {
            boolean isEquals;
            for (int i = 0; i < countsEquations; i++) {
                isEquals = true;
                for (int j = 0; j < countsEquations; j++) {
                    // A row is rewritten only when every coefficient and the right side equal the
                    // first coefficient and that value is not "0". For example, 2x1+2x2=2 becomes
                    // x1+x2=1. j starts at 0 so that a single column is compared too.
                    if (!a[i][0].equals(a[i][j]) || !(b[i].equals(a[i][j])) || (a[i][0].equals("0"))) isEquals = false;
                    }
                if (isEquals) {
                    // The divisor shown is the diagonal entry, which equals every coefficient of
                    // the row because all of them matched.
                    decision.add(String.format(context.getString(R.string.text_divide_row), String.valueOf(i + 1), a[i][i]));
                    for (int f = 0; f < countsEquations; f++) {
                        a[i][f] = "1";
                        A[i][f] = 1;
                        b[i] = "1";
                        B[i] = 1;
                    }
                    decision.add(getSystemMatrix(a, b));
                }
            }


      // Column-by-column elimination. The double arrays do the arithmetic, and the string arrays
      // are rebuilt from them after each change for display.
      for (int p = 0; p < countsEquations; p++) {
              // Поиск строки с максимальным a[i][p]
              int max = p;
              // Only rows below p are searched, and a tie keeps the earlier row. For example, with
              // column values 1, -3, 3 the row holding -3 is chosen.
              for (int i = p + 1; i < countsEquations; i++) {
                      if (Math.abs(A[i][p]) > Math.abs(A[max][p])) {
                              max = i;
                          }
                  }
              // Перестановка строк
              double[] temp = A[p];
              A[p] = A[max];
              A[max] = temp;
              String[] tempA = a[p];
              a[p] = a[max];
              a[max] = tempA;
              double t = B[p];
              B[p] = B[max];
              B[max] = t;
              String tempB = b[p];
              b[p] = b[max];
              b[max] = tempB;

              if (max != p) {
                      decision.add(String.format(context.getString(R.string.text_swap), String.valueOf(max + 1), String.valueOf(p + 1)));
                      decision.add(getSystemMatrix(a, b));
                  }

              // Pivot within A and b
              for (int i = p + 1; i < countsEquations; i++) {
                      // Once p has wrapped round to 0, no pivot is left: a row that finds the
                      // system as it was at that wrap ends the pass, and each pass after it.
                      if (compareArrays(prevB, b) && compareArrays(prevA, a)) break;
                      // The while loop advances p, which is the outer loop variable, so skipping a
                      // zero pivot also moves the outer loop on. The count stops the search after
                      // 20 steps.
                      int countsCircles = 0;
                      while (A[p][p] == 0) {
                              countsCircles++;
                              if (p < countsEquations - 1)
                                      p++;
                              else {
                                      p = 0;
                                      prevA = a.clone();
                                      // Each row is copied too, so later updates of a do
                                      // not reach the snapshot.
                                      for (int k = 0; k < a.length; k++) prevA[k] = a[k].clone();
                                      prevB = b.clone();
                                  }

                              if (countsCircles >= 20) break;
                          }
                      // Row i minus alpha times row p zeroes A[i][p]. For example, with A[p][p]=2
                      // and A[i][p]=4, alpha is 2. A row with nothing to subtract is passed over,
                      // and so is row i when p has moved onto it, as it would erase itself.
                      double alpha = A[i][p] / A[p][p];
                      if (alpha == 0 || p == i) continue;
                      // The right side is reduced with the same alpha. Only columns from p on are
                      // updated, as the earlier columns of both rows are already zero.
                      B[i] -= alpha * B[p];
                      b[i] = new Fraction(B[i]).toString().replaceAll(" ", "");
                      for (int j = p; j < countsEquations; j++) {
                              A[i][j] -= alpha * A[p][j];
                              a[i][j] = new Fraction(A[i][j]).toString().replaceAll(" ", "");
                          }
                      // Row numbers in the step text are 1-based.
                      decision.add(String.format(context.getResources().getString(R.string.pivot), String.valueOf(p + 1), toTeXForm(new Fraction(alpha).toString().replaceAll(" ", "")), String.valueOf(i + 1)));
                      String value = getSystemMatrix(a, b);
                      // getSystemMatrix returns the marker instead of TeX when any coefficient
                      // text contains "/0" or "/(0)".
                      if (value.equals("div_by_0")) {
                              decision.add(mathView.getContext().getString(R.string.div_by_zero));
                              divByZero = true;
                          } else {
                              decision.add(value);
                          }
                  }

          }
            // The system counts as triangular only if every diagonal entry is nonzero and every
            // entry below it is zero. The string entries are evaluated numerically because they
            // hold fraction text. For example, a 2-by-2 system whose a[1][1] is "0" takes the
            // many-solutions branch.
            if (!divByZero) {
                boolean isTriangeMatrix = true;
                for (int i = 0; i < countsEquations; i++) {
                    if (isTriangeMatrix) {

                        if (evaluator.evaluate(a[i][i]).evalDouble() == 0) isTriangeMatrix = false;
                        for (int j = 0; j < i; j++)
                            if (isTriangeMatrix && evaluator.evaluate(a[i][j]).evalDouble() != 0)
                                isTriangeMatrix = false;
                    }
                }
                if (isTriangeMatrix) {
                    decision.add(context.getString(R.string.text_result_system));
                    decision.add(getSystemEquations(a, b));
                    // Built only to detect a zero denominator in its text; the displayed and
                    // shared values are computed separately below.
                    String value = b[countsEquations - 1] + "/" + a[countsEquations - 1][countsEquations - 1];
                    if (!(value.contains("/0") || value.contains("/(0)"))) {
                        // For example, with b = "3" and a = "2" in the last row, this shows x_n as
                        // \frac{3}{2} followed by its reduced fraction.
                        String x3 = "x_" + countsEquations + "=" + toTeXForm("(" + toTeXForm(b[countsEquations - 1]) + ")/(" + toTeXForm(a[countsEquations - 1][countsEquations - 1]) + ")") + "=" +
                                toTeXForm(new Fraction(evaluator.evaluate("((" + b[countsEquations - 1] + ")/(" + a[countsEquations - 1][countsEquations - 1] + "))").evalDouble()).toString().replaceAll(" ", ""));
                        // The share text uses the evaluator's own result text for the quotient,
                        // not the Fraction form used on screen.
                        valueXLast = "x" + countsEquations + "=" + evaluator.evaluate("((" + b[countsEquations - 1] + ")/(" + a[countsEquations - 1][countsEquations - 1] + "))").toString();
                        decision.add(String.format(context.getString(R.string.text_get_x_system), String.valueOf(countsEquations)));
                        decision.add(x3);
                    }

                    double[] solution = new double[countsEquations];
                    String[] textSolution = new String[countsEquations];

                    // backsubstitution
                    for (int i = countsEquations - 1; i >= 0; i--) {
                        double sum = 0.0;
                        StringBuilder textSum = new StringBuilder();
                        for (int j = i + 1; j < countsEquations; j++) {
                            sum += A[i][j] * solution[j];
                            String temp = new Fraction(solution[j]).toString().replaceAll(" ", "");
                            if (temp.isEmpty()) temp = "0";
                            textSum.append("(")
                                    .append(a[i][j])
                                    .append(")*(")
                                    .append(temp)
                                    .append(")+");
                        }
                        solution[i] = (B[i] - sum) / A[i][i];
                        // The last row has no later unknowns, so its sum text becomes "0";
                        // otherwise the trailing "+" of the last term is removed.
                        if (textSum.length() == 0) {
                            textSum = new StringBuilder("0");
                        }
                        if (textSum.charAt(textSum.length() - 1) == '+') {
                            textSum = new StringBuilder(textSum.substring(0, textSum.length() - 1));
                        }
                        // Stored as "(B)-((terms))/(A)" text, which printSolution evaluates and
                        // shows.
                        textSolution[i] = "("
                                + new Fraction(B[i]).toString().replaceAll(" ", "")
                                + "-("
                                + textSum
                                + "))/("
                                + new Fraction(A[i][i]).toString().replaceAll(" ", "") + ")";
                    }

                    printSolution(textSolution, mathView);
                } else {
                    decision.add(context.getString(R.string.text_many_solutions));
                    decision.add(getSystemEquations(a, b));

                    StringBuilder solution = new StringBuilder();
                    for (String text : decision) {
                        solution.append("$$")
                                .append(text)
                                .append("$$");
                    }
                    mathView.setText(solution.toString());
                }
            } else {
                mathView.setText(context.getString(R.string.text_no_solution));
            }

        } else {
            decision.add(context.getString(R.string.text_matrix));
            decision.add(getSystemMatrix(a, b));
            decision.add(context.getString(R.string.text_many_solutions));
            decision.add(getSystemEquations(a, b));

            StringBuilder solution = new StringBuilder();
            for (String text : decision) {
                solution.append("$$")
                        .append(text)
                        .append("$$");
            }
            mathView.setText(solution.toString());
        }
    }

    /**
     * Produces evaluator list syntax for Det, for example {{1,2},{3,4}}. Both loops use a.length,
     * so the matrix must be square.
     */
    private String getMatrixForDet(double[][] a) {
        StringBuilder matrix = new StringBuilder("{");
        for (int i = 0; i < a.length; i++) {
            matrix.append("{");
            for (int j = 0; j < a.length; j++) {
                if (j != a.length - 1) matrix.append(new Fraction(a[i][j]).toString().replaceAll(" ", "")).append(",");
                else matrix.append(new Fraction(a[i][j]).toString().replaceAll(" ", ""));
            }
            if (i != a.length - 1) matrix.append("},");
            else matrix.append("}");
        }
        matrix.append("}");
        return matrix.toString();
    }

    /**
     * Shows the solution vector first, then every recorded step, then the value of each unknown
     * except the last. The last unknown was already added by solveGauss through x3 and valueXLast.
     */
    private void printSolution(String[] sol, MathView mathView) {
        StringBuilder solution = new StringBuilder();
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < sol.length; i++) {
            // Replaces each "--" with "+", one at a time until none is left; for example, "3--2"
            // becomes "3+2".
            while (sol[i].contains("--")) {
                sol[i] = sol[i].replaceFirst("([-][-])", "+");
            }
        }

        // Each expression is evaluated and written as a braced fraction, giving for example
        // "{3/2}{2}" for two unknowns.
        for (String aSol : sol) {
            temp.append("{")
                    .append(new Fraction(evaluator.evaluate(aSol).evalDouble()).toString().replaceAll(" ", ""))
                    .append("}");
        }

        // One "{x}" per unknown becomes a TeX column through getMatrix. Each pass then renames the
        // first x not yet followed by an underscore, so the unknowns are numbered x_1, x_2 and so
        // on in order.
        StringBuilder xCount = new StringBuilder();
        for (String s : sol) xCount.append("{x}");

        StringBuilder xCount1 = new StringBuilder(getMatrix(xCount.toString().replaceAll("([}][{])", "},{")));

        for (int j = 0; j < sol.length; j++) {
            xCount1 = new StringBuilder(xCount1.toString().replaceFirst("([x](?![_]))", "x_" + String.valueOf(j + 1)));
        }

        solution.append("$$")
                .append(xCount1)
                .append("~=~")
                .append(getMatrix(temp.toString()))
                .append("$$");
        decision.add(mathView.getContext().getString(R.string.text_extract_all_x));
        endSolution += mathView.getContext().getString(R.string.text_solution) + "\n";
        // Stops one short of the end because the last unknown's lines were produced in solveGauss.
        for (int i = 0; i < sol.length - 1; i++) {
            String tempX = "  x" + String.valueOf(i + 1) + "=" + toTeXForm(sol[i]) + "=" + toTeXForm((new Fraction(evaluator.evaluate(sol[i]).evalDouble()).toString().replaceAll(" ", ""))) + "\n";
            endSolution += "x" + String.valueOf(i + 1) + "=" + evaluator.evaluate(sol[i]).toString() + "\n";
            decision.add(tempX);
        }
        endSolution += valueXLast + "\n";
        for (String text : decision) {
            solution.append("$$")
                    .append(text)
                    .append("$$");
        }
        mathView.setText(solution.toString());
    }

    /**
     * Turns "{1}{2}" into "{{1},{2}}" and asks the evaluator for its TexForm.
     */
    private String getMatrix(String solution) {
        return evaluator.evaluate("TexForm({" + solution.replaceAll("([}][{])", "},{") + "})").toString();
    }

    /**
     * Builds an augmented matrix: one "c" column per row plus "|c" for the right side, with rows
     * separated by \\[2ex]. The coefficient loop uses a.length, so the matrix must be square.
     */
    private String getSystemMatrix(String[][] a, String[] b) {
        StringBuilder matrix = new StringBuilder("\\left(\\begin{array}{");
        for (String s : b) matrix.append("c");
        matrix.append("|c}");
        for (int i = 0; i < b.length; i++) {
            for (int j = 0; j < a.length; j++) {
                // Only coefficient texts are checked for a zero denominator; right-side texts are
                // not.
                if ((a[i][j].contains("/0") || a[i][j].contains("/(0)"))) {
                    return "div_by_0";
                } else if (a[i][j].equals("0")) matrix.append("0&");
                else matrix.append(toTeXForm(mCalculationsUtils.scale(new Fraction(evaluator.evaluate(a[i][j]).evalDouble()).toString().replaceAll(" ", "")).toString().replaceAll(" ", ""))).append("&");
            }
            if (i != b.length - 1) matrix.append(toTeXForm(mCalculationsUtils.scale(new Fraction(evaluator.evaluate(b[i]).evalDouble()).toString().replaceAll(" ", "")).toString().replaceAll(" ", ""))).append("\\\\[2ex]");
            else matrix.append(toTeXForm(mCalculationsUtils.scale(new Fraction(evaluator.evaluate(b[i]).evalDouble()).toString().replaceAll(" ", "")).toString().replaceAll(" ", "")));
        }
        matrix.append("\\end{array}\\right)");
        return matrix.toString();
    }

    /**
     * The same layout without the right-side column, used to display Cramer's determinants.
     */
    private String getSystemMatrix(double[][] a) {
        StringBuilder matrix = new StringBuilder("\\left(\\begin{array}{");
        for (double[] row : a) matrix.append("c");
        matrix.append("}");
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < a.length; j++) {
                if (j != a.length - 1) {
                    if (String.valueOf(a[i][j]).equals("0")) matrix.append("0&");
                    else matrix.append(toTeXForm(mCalculationsUtils.scale(new Fraction(a[i][j]).toString().replaceAll(" ", "")).toString().replaceAll(" ", ""))).append("&");
                } else {
                    if (String.valueOf(a[i][j]).equals("0")) matrix.append("0");
                    else matrix.append(toTeXForm(mCalculationsUtils.scale(new Fraction(a[i][j]).toString().replaceAll(" ", "")).toString().replaceAll(" ", "")));
                }
            }
            if (i != a.length - 1) matrix.append("\\\\[2ex]");
        }
        matrix.append("\\end{array}\\right)");
        return matrix.toString();
    }

    /**
     * Builds one aligned equation per row and omits terms whose coefficient text is "0"; for
     * example, "2", "0", "5" gives 2x_1&=5.
     */
    private String getSystemEquations(String[][] a, String[] b) {
        StringBuilder system = new StringBuilder("\\left\\{\\begin{aligned}");
        double value;
        String temp;
        for (int i = 0; i < b.length; i++) {
            boolean isFirst = true;
            for (int j = 0; j < a.length; j++) {
                if (!a[i][j].equals("0")) {
                    value = evaluator.evaluate(a[i][j]).evalDouble();
                    if (!String.valueOf(value).contains(",") && !String.valueOf(value).contains(".")) {
                        temp = String.valueOf(value);
                    } else {
                        temp = new Fraction(value).toString();
                    }
                    if (isFirst) {
                        system.append(toTeXForm(mCalculationsUtils.scale(temp.replaceAll(" ", "")).toString().replaceAll(" ", "")))
                                .append("x_").append(j + 1);
                        isFirst = false;
                    } else {
                        system.append("+")
                                .append(toTeXForm(mCalculationsUtils.scale(temp.replaceAll(" ", "")).toString().replaceAll(" ", "")))
                                .append("x_").append(j + 1);
                    }
                }
            }
            if (i != b.length - 1) {
                system.append("&=").append(toTeXForm(mCalculationsUtils.scale(new Fraction(evaluator.evaluate(b[i]).evalDouble()).toString().replaceAll(" ", "")).toString().replaceAll(" ", ""))).append("\\\\[2ex]");
            } else {
                system.append("&=").append(toTeXForm(mCalculationsUtils.scale(new Fraction(evaluator.evaluate(b[i]).evalDouble()).toString().replaceAll(" ", "")).toString().replaceAll(" ", "")));
            }
        }
        // A row with no terms starts with "&=". When its right side text begins with 0, a leading
        // 0 is added so the row reads 0=0 and not just =0.
        if (system.toString().contains("[2ex]&=0")) {
            system = new StringBuilder(system.toString().replace("[2ex]&=0", "[2ex]0&=0"));
        }
        if (system.toString().contains("{aligned}&=0")) {
            system = new StringBuilder(system.toString().replace("{aligned}&=0", "{aligned}0&=0"));
        }
        system.append("\\end{aligned}\\right.");
        // Sign clean-up done after assembly: "2x_1+-3x_2" becomes "2x_1-3x_2".
        if (system.toString().contains("+-")) {
            system = new StringBuilder(system.toString().replaceAll("[+][-]", "-"));
        }
        return system.toString();
    }

    /**
     * Two passes over the text. The first turns plain numeric fractions such as "3/2" into
     * \frac{3}{2}, and a double fraction "a/b/c" into a nested \frac. The second turns a
     * parenthesised numerator followed by "/" and a term into a \frac. Each match is replaced
     * everywhere it occurs through String.replace. A leading "+" is then dropped.
     */
    private static String toTeXForm(String text) {
        String regex;
        regex = "([.0-9]+[/][-]?[.0-9]+[/]?([.0-9]+)?)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        // The matcher keeps scanning the text it was created on, while the replacements build a
        // new string, so a fraction produced by one replacement is not matched again.
        while (matcher.find()) {
            String temp, tempValue;
            String[] texts;
            temp = matcher.group();
            texts = temp.split("/");
            if (texts.length < 3) tempValue = "\\frac{" + texts[0] + "}{" + texts[1] + "}";
            else tempValue = "\\frac{\\frac{" + texts[0] + "}{" + texts[1] + "}}{" + texts[2] + "}";
            text = text.replace(temp, tempValue);
        }
        regex = "([(][(){}\\\\A-Za-z.0-9/*+-]*[)])[/]([(]?[{}\\\\A-Za-z.0-9/*+-]*[)]?)";
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(text);
        while (matcher.find()) {
            String temp, tempValue;
            String[] texts;
            temp = matcher.group();
            texts = temp.split("/");
            if (texts.length < 3) tempValue = "\\frac{" + texts[0] + "}{" + texts[1] + "}";
            else tempValue = "\\frac{\\frac{" + texts[0] + "}{" + texts[1] + "}}{" + texts[2] + "}";
            text = text.replace(temp, tempValue);
        }
        if (!text.isEmpty()) if (text.charAt(0) == '+') text = text.substring(1, text.length());
        return text;
    }

    /**
     * Uses x_i = Δ_i / Δ, where Δ_i is the determinant with column i replaced by B. For example,
     * 2x1+x2=5 and x1+3x2=10 give Δ=5, Δ_1=5 and Δ_2=15, so x1=1 and x2=3. A is not changed
     * because every column replacement works on a copy.
     */
    public void solveCramer(Context context, double[][] A, double[] B, MathView mathView, ExprEvaluator evaluator) {

        mathView.setText("");

        rows = B.length;
        columns = B.length;
        this.divByZero = false;
        this.evaluator = evaluator;

        prevA = new String[rows][columns];
        prevB = new String[rows];

        String[][] a=new String[rows][rows];
        String[] b=new String[rows];

        for (int i = 0; i < rows; i++) {
            // Unlike the Gauss path, the strings here are Java double text such as "2.0", not
            // fractions.
            // A zero is written "0", as getSystemEquations skips that text.
            for (int j = 0; j < rows; j++) a[i][j] = A[i][j] == 0 ? "0" : String.valueOf(A[i][j]);
            b[i] = String.valueOf(B[i]);
        }

        decision.clear();
        decision.add(context.getString(R.string.text_init_system));
        decision.add(getSystemEquations(a, b));

        endSolution = mathView.getContext().getString(R.string.text_system_equations) + ":\n";
        endSolution += getSystemToShare(a, b);

        // Determinants come from the evaluator's Det, fed with the list text from getMatrixForDet.
        double mainDeterminant = evaluator.evaluate("Det(" + getMatrixForDet(A) + ")").evalDouble();
        double[] determinants = new double[rows];
        decision.add("\\Delta = " + getSystemMatrix(A) + "=" + toTeXForm(new Fraction(mainDeterminant).toString().replaceAll(" ", "")));
        decision.add(context.getString(R.string.text_replace_columns));

        for (int i = 0; i < columns; i++) {
            double[][] newA = copyArray(A);
            for (int j = 0; j < rows; j++) {
                newA[j][i] = B[j];
            }
            determinants[i] = evaluator.evaluate("Det(" + getMatrixForDet(newA) + ")").evalDouble();
            decision.add("\\Delta_" + (i + 1) + "=" + getSystemMatrix(newA) + "=" + new Fraction(determinants[i]).toString().replaceAll(" ", ""));
        }
        String[] xValues = new String[rows];
        String[] solutions = new String[rows];

        endSolution += mathView.getContext().getString(R.string.text_solution) + "\n";
        for (int i = 0; i < determinants.length; i++) {
            // A zero main determinant ends the loop at once and sets the flag, so the view shows
            // only the no-solution text.
            if (mainDeterminant == 0) {
                divByZero = true;
                break;
            }
            String sol = evaluator.evaluate("(" + determinants[i] + ")/(" + mainDeterminant + ")").toString();
            // A quotient whose result text is NaN or -Infinity is treated the same way as a zero
            // determinant.
            if (sol.equals("NaN") || sol.equals("-Infinity")) {
                divByZero = true;
                break;
            } else solutions[i] = sol;
            endSolution += "x" + String.valueOf(i + 1) + "=" + solutions[i] + "\n";
            xValues[i] = toTeXForm(new Fraction(evaluator.evaluate("(" + determinants[i] + ")/(" + mainDeterminant + ")").evalDouble()).toString().replaceAll(" ", ""));
            decision.add("x_" + (i + 1) + "=\\frac{\\Delta_" + (i + 1) + "}{\\Delta}=" +
                    toTeXForm("(" + new Fraction(determinants[i]).toString().replaceAll(" ", "") + ")/(" + new Fraction(mainDeterminant).toString().replaceAll(" ", "") + ")") +
                    "=" + xValues[i]);
        }
        if (!divByZero) {
            String solution = mathView.getContext().getString(R.string.text_system_solution);
            StringBuilder temp = new StringBuilder();

            for (String aSol : solutions) {
                temp.append("{")
                        .append(new Fraction(evaluator.evaluate(aSol).evalDouble()).toString().replaceAll(" ", ""))
                        .append("}");
            }

            StringBuilder xCount = new StringBuilder();
            for (String s : xValues) xCount.append("{x}");

            StringBuilder xCount1 = new StringBuilder(getMatrix(xCount.toString().replaceAll("([}][{])", "},{")));

            for (int j = 0; j < xValues.length; j++) {
                xCount1 = new StringBuilder(xCount1.toString().replaceFirst("([x](?![_]))", "x_" + String.valueOf(j + 1)));
            }

            // The solution vector goes first; each step is then appended to the view's current
            // text one at a time.
            solution += "$$" + xCount1 + "~=~" + getMatrix(temp.toString()) + "$$";
            mathView.setText(solution);
            for (String text : decision) {
                mathView.setText(mathView.getText() + "$$" + text + "$$");
            }
        } else
            mathView.setText(context.getResources().getString(R.string.text_no_solution));
    }

    /**
     * Copies row by row, so changes to the copy never reach A. A is taken as square, since its row
     * count is used for the column count too.
     */
    private double[][] copyArray(double[][] A) {
        double[][] newA = new double[A.length][A.length];
        for (int i = 0; i < A.length; i++) {
            System.arraycopy(A[i], 0, newA[i], 0, A.length);
        }
        return newA;
    }

    /**
     * True only when both arrays are non-null, have the same length and hold equal, non-null
     * strings at every index. A fresh prevB holds only nulls, so it never matches before the first
     * snapshot.
     */
    private boolean compareArrays(String[] array1, String[] array2) {
        boolean b = true;

        if (array1 != null && array2 != null) {
            if (array1.length != array2.length) {
                b = false;
            } else {
                for (int i = 0; i < array2.length; i++) {
                    if (!b) break;
                    if (array1[i] != null && array2[i] != null) {
                        if (!array1[i].equals(array2[i])) {
                            b = false;
                        }
                    } else {
                        b = false;
                    }
                }
            }
        } else {
            b = false;
        }
        return b;
    }

    /**
     * Only the outer lengths are compared; the elements are checked over the rows-by-columns range
     * set by the solver. The break leaves only the inner loop, but once the result is false it
     * stays false.
     */
    private boolean compareArrays(String[][] array1, String[][] array2) {
        boolean b = true;

        if (array1 != null && array2 != null) {
            if (array1.length != array2.length) {
                b = false;
            } else {
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < columns; j++) {
                        if (!b) break;
                        if (array1[i][j] != null && array2[i][j] != null) {
                            if (!array1[i][j].equals(array2[i][j])) {
                                b = false;
                            }
                        } else {
                            b = false;
                        }
                    }
                }
            }
        } else {
            b = false;
        }
        return b;
    }

    /**
     * Writes plain text such as "2*x1 +3*x2 =5" per line, skipping terms whose coefficient text is
     * "0". The texts are passed to scale as they stand, so the Cramer path passes double text such
     * as "2.0".
     */
    private String getSystemToShare(String[][] a, String[] b) {
        StringBuilder systemBuilder = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            boolean isFirst = true;
            for (int j = 0; j < a.length; j++) {
                if (!a[i][j].equals("0")) {
                    if (isFirst) {
                        systemBuilder.append(toTeXForm(mCalculationsUtils.scale(a[i][j]).toString().replaceAll(" ", "")))
                                .append("*x").append(j + 1).append(" ");
                        isFirst = false;
                    } else {
                        systemBuilder.append("+")
                                .append(toTeXForm(mCalculationsUtils.scale(a[i][j]).toString().replaceAll(" ", "")))
                                .append("*x").append(j + 1).append(" ");
                    }
                }
            }
            systemBuilder.append("=").append(toTeXForm(mCalculationsUtils.scale(b[i]).toString().replaceAll(" ", ""))).append("\n");
        }
        String system = systemBuilder.toString();
        system = "" + system;
        // Same sign clean-up as the TeX form: "+-" becomes "-".
        if (system.contains("+-")) system = system.replaceAll("[+][-]", "-");
        return system;
    }

    /**
     * Returns the summary of the latest solve, or null if neither solver has run.
     */
    public String getSolution() {
        return endSolution;
    }
}
