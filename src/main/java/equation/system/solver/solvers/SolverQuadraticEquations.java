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
 * Class for solving quadratic equations.
 * Solution based on formulas (discriminant or Vieta)
 */

public class SolverQuadraticEquations {

    //context for correct string translation
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    //initialization and instantiation of variables
    public static String discriminant;
    private CalculationsUtils mCalculationsUtils = new CalculationsUtils();
    /**
     * These static coefficients are shared by all instances and overwritten by each
     * getDiscriminant; calcXValue and getVieta read the values from the latest run.
     */
    public static String a, b, c; //variable for storing coefficients
    //variable for storing the "decision"
    private static List<String> decision = new ArrayList<>();
    //class module - workbench
    private ExprEvaluator evaluator;
    //class for building charts
    private HelperPlots mHelperPlots;
    //variable for storing the "full solution"
    private String solution;

    /**
     * Basic equation solving method
     *
     * @param inputValue    input value quadratic equation
     * @param mathView      element for output MathJax strings
     * @param helper        hand to hide mHelperKeyboard
     * @param evaluator     work module
     *
     */
    public void solve(EditText inputValue, MathView mathView, HelperKeyboard helper, ExprEvaluator evaluator) {

        String equationToShare; //variable for storing the output for MathView

        String equation1 = inputValue.getText().toString(); //variable for storing EditText string
        //source string for error messages
        String inputEquation = equation1;

        //write a source string into the solution
        solution = mContext.getString(R.string.text_equation_to_share) + "\n  " + equation1 + "\n" ;
        // A new plot helper on each call, so plot data never carries over from an earlier
        // equation.
        this.mHelperPlots = new HelperPlots();
        //shorten work
        this.evaluator = evaluator;

        // One trailing operator is trimmed before the right side is filled in: "x^2=4+" becomes
        // "x^2=4" and "x^2-4+" becomes "x^2-4". Empty input is left as it is.
        if (!equation1.isEmpty() && (equation1.charAt(equation1.length() - 1) == '+' ||
                equation1.charAt(equation1.length() - 1) == '-' ||
                equation1.charAt(equation1.length() - 1) == '*' ||
                equation1.charAt(equation1.length() - 1) == '/')) {
            equation1 = equation1.substring(0, equation1.length() - 1);
        }

        // Input without '=' is read as an expression equal to zero: "x^2-4" becomes "x^2-4=0",
        // and an empty right side is read as 0. Empty input becomes "=0".
        if (!equation1.contains("=")) {
            equation1 += "=0";
        }
        if (equation1.endsWith("=")) {
            equation1 += "0";
        }

        // Left alignment and automatic line breaks let long solution lines wrap inside the view;
        // this config is applied before any text is set.
        String setConfigMathJax = "MathJax.Hub.Config({\n displayAlign: \"left\",\n  CommonHTML: { linebreaks: { automatic: true } },\n  \"HTML-CSS\": { linebreaks: { automatic: true } },\n         SVG: { linebreaks: { automatic: true } },\nTeX: { \n    Macros: { \n      goodbreak: '\\\\mmlToken{mo}[linebreak=\"goodbreak\"]{}', \n      badbreak: ['\\\\mmlToken{mo}[linebreak=\"badbreak\"]{#1}',1], \n      nobreak: ['\\\\mmlToken{mo}[linebreak=\"nobreak\"]{#1}',1], \n      invisibletimes: ['\\\\mmlToken{mo}{\\u2062}'] \n    } \n  }\n});";
        mathView.config(setConfigMathJax);

        //clear the variable for storing the "decision"
        decision.clear();

        // Index 0 is the left side and index 1 the right; parts after a second '=' are not read.
        String[] temps = equation1.split("=");
        //48/x-6/(3*x)=x+x+1
        Pattern p = Pattern.compile("([/][.0-9*/+-]*(?:[A-Za-z]))|([/][(][A-Za-z.0-9*/+-]+[)])");
        // The matcher scans the left side as it was before this loop, so rewriting temps[0] inside
        // the loop does not change which denominators are found.
        Matcher match = p.matcher(temps[0]);
        //поиск в уравнении x в знаменателе, для того, чтобы потом привести к общему знаменателю
        while (match.find()) {
            String group = match.group();
            // Both sides are multiplied by each denominator that holds a letter, with the '/'
            // dropped. For "48/x-6/(3*x)" both sides get "*(x)" and then "*((3*x))".
            temps[0] = "(" + temps[0] + ")*(" + group.replaceFirst("[/]", "") + ")";
            temps[1] = "(" + temps[1] + ")*(" + group.replaceFirst("[/]", "") + ")";
        }
        // The same is done for denominators on the right side, and each factor is again applied to
        // both sides.
        match = p.matcher(temps[1]);
        //поиск в уравнении x в знаменателе, для того, чтобы потом привести к общему знаменателю
        while (match.find()) {
            String group = match.group();
            temps[1] = "(" + temps[1] + ")*(" + group.replaceFirst("[/]", "") + ")";
            temps[0] = "(" + temps[0] + ")*(" + group.replaceFirst("[/]", "") + ")";
        }

        //раскрытие всех скобок в уравнении; unclosed brackets are left for the check below
        if (mCalculationsUtils.isBracketClosed(equation1)) {
            equation1 = evaluator.evaluate("ExpandAll(" + temps[0] + ")").toString() + "="
                    + evaluator.evaluate("ExpandAll(" + temps[1] + ")").toString();
        }
        //сгруппировать значения по x(степени)
        String quadraticEqn = groupValues(equation1);
        if (mCalculationsUtils.isBracketClosed(quadraticEqn)) {
            // The degree test is repeated after calcValues, because simplifying may remove or
            // change the x^2 term.
            if (isQuadratic(quadraticEqn)) {
                quadraticEqn = mCalculationsUtils.calcValues(quadraticEqn, getmContext(), decision);
                if (isQuadratic(quadraticEqn)) {

                    //вычисляем дискриминант и заносим его в переменную для отображения в MathView
                    String mathViewResult = getDiscriminant(quadraticEqn);
                    //передаём уравнение для построения графика функции
                    mHelperPlots.setEquation(quadraticEqn);
                    // a*x^2=0 with nonzero a has the single root 0. The test is an exact string
                    // comparison with "0".
                    if (!a.equals("0") && b.equals("0") && c.equals("0")) {
                        equationToShare = "$$x = 0 $$";
                        // Both plot roots are 0, so the chart marks one point.
                        mHelperPlots.setX(0.0);
                        mHelperPlots.setX2(0.0);
                        mHelperPlots.setIsHaveSolution(true);
                    } else if (discriminantOrVieta()) {
                        //формула через дискриминат
                        equationToShare = calcXValue(mathViewResult);
                    } else {
                        //если в настройках выставлено решение по формуле Виета
                        equationToShare = getVieta(mathViewResult);
                    }
                    //заносим в строку решения "решение" хранящееся в decision
                    for (String s : decision) {
                        // The recorded steps follow the answer in the view.
                        equationToShare += s;
                    }
                    //вывести в мащ вьюшку решение
                    mathView.setText(equationToShare);
                    //вывести в мащ вьюшку уведомление, что это неправильное квадратное уравнение,
                    //так же заносим в строку решения "решение" хранящееся в decision
                } else {
                    // The localized message has a format placeholder, filled with the original
                    // input in MathView form.
                    equationToShare = "$$~~" + String.format(getmContext().getString(R.string.text_incorrect_quad_equation),
                            mCalculationsUtils.mathViewForm(inputEquation)) + "$$";

                    for (String s : decision) {
                        equationToShare += s;
                    }

                    mathView.setText(equationToShare);
                }
            } else {
                //вывести в мащ вьюшку уведомление, что это неправильное квадратное уравнение
                mathView.setText("$$~~" + String.format(getmContext().getString(R.string.text_incorrect_quad_equation)
                        + "$$", mCalculationsUtils.mathViewForm(inputEquation)));
            }
        } else {
            //вывести в мащ вьюшку уведомление, что скоки не закрыты
            mathView.setText(getmContext().getString(R.string.brackets_not_closed));
        }
        //скрыть mHelperKeyboard
        helper.hideKeyboard();
    }

    /**
     * Vieta mode. The argument is the discriminant as a plain decimal string, since
     * Double.parseDouble must accept it. Roots are still computed with the root formula; the Vieta
     * relations are only shown.
     */
    private String getVieta(String mathViewForm) {

        String mathViewResult;
        //Если корни существуют записываем формулу Виета
        if (Double.parseDouble(mathViewForm) >= 0) {
            decision.add("$$~~D\u22650$$");
            decision.add(getmContext().getString(R.string.text_solution_vieta));
            //записываем общий вид квадратного трёхчлена
            decision.add("$$~~F(x)=ax^2+bx+c$$");
            //записываем основную формулу а так же x1+x2
            decision.add("$$~~x_1+x_2=-\\frac{b}{a}$$" + "$$~~x_1x_2=\\frac{c}{a}$$");
            // Sum and product of the roots as -b/a and c/a, e.g. a=1, b=-3, c=2 gives 3 and 2.
            decision.add("$$~~x_1+x_2=" + mCalculationsUtils.mathViewForm(evaluator.evaluate("-(" + b + ")/(" + a + ")").toString()) + "$$" +
                    "$$~~x_1x_2=" + mCalculationsUtils.mathViewForm(
                    evaluator.evaluate("(" + c + ")/(" + a + ")").toString()) + "$$");
            //получаем корень дискриминанта для дальнейших вычеслений
            String mathForm = evaluator.evaluate("Sqrt(" + mathViewForm + ")").toString();
            //массив для двух корней из решения
            String[] x = new String[2];
            //находим корни исходя из формы записи формулы квадратного уравнения
            x[0] = evaluator.evaluate("Expand((-(" + b + ")+(" + mathForm + "))/((2(" + a + "))))").toString();
            // E.g. D=1 with a=1, b=-3 gives x1=2 and x2=1.
            x[1] = evaluator.evaluate("Expand((-(" + b + ")-(" + mathForm + "))/((2(" + a + "))))").toString();
            //формирование строки для дальнейшего преообразования её в символ
            String r = "([Sqrt]+[(][.0-9]*[)])";
            //формирование паттерна для поиск значения в методе ниже
            Pattern p = Pattern.compile(r);
            //перебор двух значений (корней) из решения
            for (int j = 0; j < 2; j++) {
                //поиск в полученном значении квадратного корня
                Matcher m = p.matcher(x[j]);
                //временное хранилище подкоренного значения
                String findRegExpr = "";
                //перебор всех вхождений
                while (m.find()) {
                    //получаем вхождение
                    String group = m.group();
                    //берем каждую цифру подкоренного значения и добавляем в переменную
                    for (int i = 0; i < group.length(); i++) {
                        // [Sqrt]+ is a character class, so it matches any run of S, q, r, t before
                        // "(digits)". Only digits of the match are kept, so "Sqrt(5)" becomes
                        // "\sqrt{5}".
                        if (Character.isDigit(group.charAt(i))) {
                            findRegExpr = findRegExpr + group.charAt(i);
                        }
                    }
                    //заменяем значение корня на нормальный вид, и сохраняем в массив корней
                    x[j] = x[j].replace(group, "\\sqrt{" + findRegExpr + "}");
                }
            }
            //создаем строку с корнем. чтобы записать её в decision
            mathViewResult = "$$~~x_1=" + mCalculationsUtils.mathViewForm(x[0]) + "$$" +
                    "$$~~x_2=" + mCalculationsUtils.mathViewForm(x[1]) + "$$";
            //добавляем результат в decision
            decision.add(mathViewResult);
            //если корней нет и дискриминант меньше нуля
        } else {
            //фиксируем в decision это событие
            decision.add("$$~~D<0$$");
            decision.add("$$~~\\text{" + getmContext().getString(R.string.text_no_solution) + "}$$");
            // This text is returned as the answer; the copy in decision shows it among the steps.
            mathViewResult = "$$~~\\text{" + getmContext().getString(R.string.text_no_solution) + "}$$";
        }
        return mathViewResult;
    }


    /**
     * True only when the spinner text equals the localized discriminant title; any other value
     * selects Vieta. Both come from the same resources, so the check follows the device language.
     */
    private boolean discriminantOrVieta(){
        return EquationsQuadraticFragment.spinnerValue.
                equals(getmContext().getString(R.string.title_discriminant));
    }

    /**
     * Выполнение дальнейших вычислений по формуле через дискриминант
     *
     * @param mathViewForm       записанный дискриминант в string для mathview
     * @return мат вью форма с готовым решением типо x1=5 x2=6
     */
    private String calcXValue(String mathViewForm) {
        //xSign финальная строка для результата решения
        String xSign = "";
        //массив для двух корней из решения
        String[] xValue = new String[2];
        //строки вычисления корней для decision
        String[] xSqrt = new String[2];
        decision.add("$$\\text{" + getmContext().getString(R.string.title_solve) + "}~x_{1,2}\\text{:}$$");
        //создаем переменную с double b4 для дальнейших сравнений, определения корней и преобразование дискрминенанта в значение

        BigDecimal b4 = mCalculationsUtils.calculateExpression(mathViewForm).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        //если больше нуля, то есть 2 корня
        if (b4.doubleValue() > 0) {
            mHelperPlots.setIsHaveSolution(true);
            decision.add("$$~~D>0$$");
            //выводим корни в дечсион
            decision.add("$$~~x_{1,2}=\\frac{-b\u00b1\\sqrt{D}}{2a}$$");
            //решаем корень
            String xMathViewSolve = evaluator.evaluate("Sqrt(" + mathViewForm + ")").toString();
            // For a decimal discriminant the square root is rounded to two places, e.g. Sqrt(2.25)
            // gives "1.50". Whole discriminants keep exact forms like Sqrt(5).
            if (mathViewForm.contains(".")) {
                xMathViewSolve = new BigDecimal(xMathViewSolve).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
            }
            //преобразуем первый корень в нормальный вид mathview
            xValue[0] = evaluator.evaluate("TeXForm(" + evaluator.evaluate("Expand((-(" + b + ")" +
                    "+" + xMathViewSolve + ")/(2(" + a + ")))").toString() + ")").toString();
            //преобразуем второй корень в нормальный вид mathview
            xValue[1] = evaluator.evaluate("TeXForm(" + evaluator.evaluate("Expand((-(" + b + ")" +
                    "-" + xMathViewSolve + ")/(2(" + a + ")))").toString() + ")").toString();
            // Plot points use evalDouble of the unrounded expression, not the rounded text shown.
            mHelperPlots.setX(evaluator.evaluate("((-(" + b + ")+" + xMathViewSolve+ ")/(2(" + a + ")))").evalDouble());
            mHelperPlots.setX2(evaluator.evaluate("((-(" + b + ")-" + xMathViewSolve + ")/(2(" + a + ")))").evalDouble());
            //если десятичное, переводим значения в десятичные, у которых только две цифры после запятой
            for (int i = 0; i < xValue.length; i++) {
                // Roots with a decimal point are cut to two places for display; BigDecimal needs
                // the TeX output to be a plain number here.
                if (xValue[i].contains(".")) {
                    //преобразуем каждый корень в новый с количеством цифр после 0
                    xValue[i] = new BigDecimal(xValue[i]).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
                }
            }
            //в случае конечной еденицы
            //если у нас в результате переменной x попадается х с еденицей спеди и сзади
            //убираем эту еденицу
            for (int i = 0; i < xValue.length; i++) {
                // Unit factors like "1*" left by the evaluator are dropped; replace affects every
                // occurrence in the string.
                if (xValue[i].contains("1*")) {
                    //заменяем
                    xValue[i] = xValue[i].replace("1*", "");
                }
                if (xValue[i].contains("*1")) {
                    //заменяем
                    xValue[i] = xValue[i].replace("*1", "");
                }
            }
            //записываем окончательную строку для дечсиона.
            xSqrt[0] = "\\frac{" + evaluator.evaluate("-(" + b + ")").toString() + "+" +
                    evaluator.evaluate("TeXForm(" + xMathViewSolve + ")").toString() + "}" +
                    "{2*" + a + "}";
            xSqrt[1] = "\\frac{" + evaluator.evaluate("-(" + b + ")").toString() + "-" +
                    evaluator.evaluate("TeXForm(" + xMathViewSolve + ")").toString() + "}" +
                    "{2*" + a + "}";
            //прибавляем переменное значение корней x к окончательной строке
            xSqrt[0] = "x_1=" + xSqrt[0];
            xSqrt[1] = "x_2=" + xSqrt[1];
            //формирование строки для дальнейшего преообразования её в символ
            String r = "([Sqrt]+[(][.0-9/]*[)])";
            //формирование паттерна для поиск значения в методе ниже
            Pattern pattern = Pattern.compile(r);
            //перебор двух значений (корней) из решения
            for (int i = 0; i < xSqrt.length; i++) {
                //поиск в полученном значении квадратного корня
                Matcher m = pattern.matcher(xSqrt[i]);
                //временное хранилище подкоренного значения
                String findRegExpr = "";
                //перебор всех вхождений
                while (m.find()) {
                    //получаем вхождение
                    String group = m.group();
                    //берем каждый символ подкоренного значения и добавляем в переменную
                    for (int j = 0; j < group.length(); j++) {
                        // Here '/' is kept too, so a fractional radicand such as Sqrt(3/4) becomes
                        // \sqrt{3/4}.
                        if (Character.isDigit(group.charAt(j)) || group.charAt(j) == '/') {
                            findRegExpr = findRegExpr + group.charAt(j);
                        }
                    }
                    //заменяем значение корня на нормальный вид, и сохраняем в массив корней
                    xSqrt[i] = xSqrt[i].replace(group, "\\sqrt{" + findRegExpr + "}");
                }
            }
            //паттерн для регулярного выражения
            pattern = Pattern.compile("([.0-9]\\*\\\\[sqrt]*)");
            //убираем знак умножения перед корнем
            for (int i = 0; i < xSqrt.length; i++) {
                // Only the last match is kept in g, and replace then removes the '*' from every
                // copy of that text, e.g. "2*\sqrt" becomes "2\sqrt". With no match g stays empty
                // and the string is left as it is.
                Matcher m = pattern.matcher(xSqrt[i]);
                String g = "";
                String group2 = "";
                while (m.find()) {
                    g = m.group();
                    group2 = g.replaceFirst("\\*", "");
                }
                xSqrt[i] = xSqrt[i].replace(g, group2);
            }
            //добавлеем к списку для дечсиона строчку с вычеслением корня через дискриминант, форма х1х2 и тд
            decision.add("$$~~" + xSqrt[0] + "=" + xValue[0] + "$$");
            decision.add("$$~~" + xSqrt[1] + "=" + xValue[1] + "$$");
            xSign = "$$~~x_1=" + xValue[0] + "$$" + "$$~~x_2=" +
                    xValue[1] + "$$";
            //если корней нет и дискриминант меньше нуля
        } else if (b4.doubleValue() < 0) {

            // A negative discriminant leaves no roots to plot.
            mHelperPlots.setIsHaveSolution(false);
            //фиксируем в decision это событие
            decision.add("$$~~D<0$$");
            decision.add("$$~~\\text{" + getmContext().getString(R.string.text_no_solution) + "}$$");
            xSign = "$$~~\\text{" + getmContext().getString(R.string.text_no_solution) + "}$$";
            //если дискриминант равен 0 и имеет только 1 корень
        } else if (b4.doubleValue() == 0) {
            mHelperPlots.setIsHaveSolution(true);
            //добавляем в дечисион эту информацию
            decision.add("$$~~D=0$$");
            //выводим корни в дечсион
            decision.add("$$~~x_{1,2}=\\frac{-b\u00b1\\sqrt{D}}{2a}$$");
            String xMathViewSolve = evaluator.evaluate("Sqrt(" + mathViewForm + ")").toString();
            String xSolve = evaluator.evaluate("Expand((-(" + b + ")+" + xMathViewSolve + ")/(2(" + a + ")))").toString();
            // E.g. a=1, b=-4 gives "x=4/(2*1)=2".
            xSign = "x=" + evaluator.evaluate("-(" + b + ")").toString() + "/(2*" + a + ")=" + xSolve;
            mHelperPlots.setX(evaluator.evaluate("((-(" + b + ")+" + xMathViewSolve + ")/(2(" + a + ")))").evalDouble());
            // This uses the same '+' expression as setX, so both plot points are the one double
            // root.
            mHelperPlots.setX2(evaluator.evaluate("((-(" + b + ")+" + xMathViewSolve + ")/(2(" + a + ")))").evalDouble());
            //формирование строки для дальнейшего преообразования её в символ
            String r = "([Sqrt]+[(][.0-9]*[)])";
            //формирование паттерна для поиск значения в методе ниже
            Pattern pattern = Pattern.compile(r);
            //поиск в полученном значении квадратного корня
            Matcher m = pattern.matcher(xSign);
            //перебор всех вхождений
            while (m.find()) {
                //формирование единой строки
                String group = m.group();
                //переменная
                String group2 = "";
                //с помощью цикла находим корень дискрминанта в подготовленной строке и помещаем подкоренное значение в переменную
                for (int j = 0; j < group.length(); j++) {
                    if (Character.isDigit(group.charAt(j))) {
                        group2 += group.charAt(j);
                    }
                }
                //заменяем значение корня на вид mathJax
                xSign = xSign.replace(group, "\\sqrt{" + group2 + "}");
                // The same rewrite goes into xSolve, which becomes the returned answer.
                xSolve = xSolve.replace(group, "\\sqrt{" + group2 + "}");
            }
            //добавляем к списку для дечсиона строчку с вычеслением корня через дискриминант, форма х1х2 и тд
            decision.add("$$~~" + mCalculationsUtils.mathViewForm(xSign) + "$$");
            //добавляет в строку решения информацию о решении
            xSign = "$$~~x=" + mCalculationsUtils.mathViewForm(xSolve) + "$$";
        }
        return xSign;
    }

    /**
     * A purely textual test: there must be an "x^2" or "x*x" and no "x^3", and the variable must
     * be x.
     */
    public static boolean isQuadratic(String quadraticEqn) {
        //проверка на степень уровнения
        return (quadraticEqn.contains("x^2") ||
                quadraticEqn.contains("x*x")) && !quadraticEqn.contains("x^3");
    }

    /**
     * Brings the equation to the form "<left>=0" by moving right-side terms to the left, and
     * records the steps in decision.
     */
    private String groupValues(String equation1) {
        //разделение строки по равно
        String quadEqn;
        String quadEqnValue = "";
        String[] temps = equation1.split("=");


        // When each side is a single fraction of two-term brackets, the sides are
        // cross-multiplied: "(x+1)/(x-2)=(3+x)/(x+4)" becomes "(x+1)*(x+4)=(3+x)*(x-2)".
        if (temps[0].matches("([(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)][/][(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)])")
                && temps[1].matches("([(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)][/][(][.0-9]*[A-Za-z]*[+-][.0-9]*[A-Za-z]*[)])")) {

            // Both denominators are read before the sides are rewritten below, because split works
            // on the current strings.
            String temp0 = "*" + temps[0].split("/")[1];
            String temp1 = "*" + temps[1].split("/")[1];
            temps[0] = temps[0].replace("/" + temps[0].split("/")[1], "");
            temps[1] = temps[1].replace("/" + temps[1].split("/")[1], "");
            temps[1] += temp0;
            temps[0] += temp1;
        }
        //цикл для обработки всех скобок в уравнении
        for (int i = 0; i < temps.length; i++) {
            //если содержаться скобки
            if (temps[i].contains("(") || temps[i].contains(")")) {
                //раскрываем эти скобки
                temps[i] = mCalculationsUtils.expandParentheses(temps[i]);
            }
            //если элемент последний в массиве
            if (i == temps.length - 1) {
                //не сохраняем в переменную знак равно
                quadEqnValue += temps[i];
            } else {
                //сохраняем в переменную
                quadEqnValue += temps[i] + "=";
            }
        }
        //если содержаться скобки
        if (equation1.contains("(") || equation1.contains(")")) {
            //выводим это в финальное решение
            decision.add(getmContext().getString(R.string.text_open_brackets));
            // The bracket-expansion step is shown only if the equation passed in had brackets.
            decision.add("$$~~" + mCalculationsUtils.mathViewForm(quadEqnValue) + "$$");
        }
        //если правая часть уравнения не равна 0
        if (!temps[1].equals("0")) {
            //тут формируем регулярное выражение, которое будет искать что это числа с точкой,
            // с дробью, с штрихом, или конечное значение
            String regex = "([.0-9][*/][.0-9])|" +
                    "(\\+?-?\\*?\\/?[.0-9][/*][A-Za-z]\\^*[.0-9]*)|" +
                    "([+-]?[.0-9]?[/*]?[.0-9]+[A-Za-z]\\^*[.0-9]*)|" +
                    "(\\+?-?\\*?\\/?[A-Za-z]\\^*[.0-9]*[/*]?[.0-9]?)|" +
                    "([+-]?[.0-9]+)";
            //если содержит х с правой части, а слева нет, то меняем местами
            if (temps[1].contains("x") && !temps[0].contains("x")) {
                // quadEqnValue serves as the swap temporary; its text is not read again below.
                quadEqnValue = temps[0];
                temps[0] = temps[1];
                temps[1] = quadEqnValue;

            }
            Pattern p = Pattern.compile(regex);
            Matcher matchPar = p.matcher(temps[1]);
            //ищем все вхождения под это регулярное выражение
            while (matchPar.find()) {
                String xValue = "";
                //получаем слаграему из уравнения
                String match = matchPar.group();
                xValue = String.format("%s", match);
                //убираем слагаему из уравнения
                temps[1] = temps[1].replace(xValue, "");
                // The term goes to the left side in the form returned by signChange.
                xValue = mCalculationsUtils.signChange(match);
                //прибавляем слаг. к левой части уравнения
                temps[0] += xValue;
            }

            //так же делаем и с правой частью
            String[] values = temps[1].split(regex);

            // Pieces of the right side that the regex did not match are moved as well.
            for (String value : values) {
                if (!value.isEmpty()) {
                    Pattern patternRep = Pattern.compile(String.format("%s", value), Pattern.LITERAL);
                    Matcher matcherRep = patternRep.matcher(temps[0]);
                    temps[1] = matcherRep.replaceFirst(Matcher.quoteReplacement(""));
                    value = mCalculationsUtils.signChange(value);
                    temps[0] += value;
                }
            }
            // The right side becomes "0" whatever text is left on it.
            temps[1] = "0";
            decision.add(getmContext().getString(R.string.text_group_x_quad_values));
            //добавляем в финальную строку уравнение.
            quadEqn = temps[0] + "=" + temps[1];
            decision.add("$$~~" + mCalculationsUtils.mathViewForm(quadEqn) + "$$");
        } else {
            //уравнение уже приведенное по х к 0, то есть сгруппировали
            quadEqn = temps[0] + "=" + temps[1];
        }
        return quadEqn;
    }

    /**
     * Reads a, b, c from a grouped equation "...=0" and stores them and discriminant in static
     * fields. It also records steps in decision and roots in solution, and returns D as the string
     * from scale.
     */
    private String getDiscriminant(String quadEqn) {
        //флаги: найдены ли коэффициенты a, b, c
        boolean equalOne = false;
        boolean equalTwo = false;
        boolean equalThree = false;
        //введенное отредактированное уравнение переносим
        String remainingEquation = quadEqn;
        //переменная для регулярного выражения
        String r = quadEqn;
        //регулярное выражение ищем все плюсы или минусы
        String[] eRV = r.split("([+-](?!([0-9]*[A-Za-z]\\^)))");
        // The split drops a '+' or '-' unless it is followed by digits, a letter and '^', so
        // "x^2+3x-4=0" gives "x^2", "3x", "4=0", while in "2x+x^2=0" the sign stays inside one
        // part. Terms are expected in the order x^2, x, constant, and i is moved past each part
        // that is used.
        for (int i = 0; i < eRV.length; i++) {
            if (eRV[i].contains("x^2") && equalOne == false && i < eRV.length) {
                //коэффицент а. рег вырже ищет в любом месте все знаки или их совпадения.
                Pattern pattern = Pattern.compile("(([+-]*[.0-9]*[/]*[.0-9]|[+-])(?=x\\^2))|([A-Za-z]\\^[.0-9][/][.0-9]+)");
                // The a pattern is searched in the whole remaining equation, not only in this
                // part.
                Matcher match = pattern.matcher(remainingEquation);

                if (match.find()) {
                    //сохраняем этот коэффицент а
                    a = match.group();
                    if (a.contains("x^2")) {
                        a = a.replace("x^2", "");
                    }
                    // "/2" becomes "1/2".
                    if (a.charAt(0) == '/') {
                        a = "1" + a;
                    }
                    // A bare sign or empty text means a unit coefficient: "-" becomes "-1" and ""
                    // becomes "1".
                    if (a.equals("+") || a.equals("-") || a.isEmpty()) {
                        //добавляет в чило еденицу при коэффициенте 1
                        a += "1";
                    }
                    // The used part is removed from remainingEquation so later searches do not
                    // match it again.
                    remainingEquation = remainingEquation.replace(eRV[i], "");
                } else {
                    //если коэф. а не найден, мы его присваеваем 1
                    a = "1";
                }
                equalOne = true;
                i += 1;
            } else {
                a = "0";
                equalOne = true;
            }

            //если до определенного момента не равно значению максимального количества элементов
            if (i < eRV.length) {
                //если не содержится каких то значений типа а
                if (eRV[i].contains("x")
                        && !eRV[i].contains("x^2")
                        && equalTwo == false) {
                    //делаем паттерн для поиска коэффицента
                    Pattern pattern = Pattern.compile("(([+-]*[.0-9]*[/]*[.0-9]|[+-])(?=x[^^]))|([A-Za-z][/][.0-9]+)");
                    // (?=x[^^]) needs some character after x that is not '^'; for a trailing term
                    // like "3x" the "=0" tail supplies it.
                    Matcher match = pattern.matcher(remainingEquation);

                    if (match.find()) {
                        b = match.group();
                        if (b.contains("x")) {
                            b = b.replace("x", "");
                        }
                        if (b.charAt(0) == '/') {
                            b = "1" + b;
                        }
                        //добавляет в чило еденицу при коэффициенте 1
                        if (b.equals("+") || b.equals("-")) {
                            b += "1";
                        }
                        remainingEquation = remainingEquation.replace(eRV[i], "");
                    } else {
                        b = "1";
                    }
                    equalTwo = true;
                    i += 1;
                } else {
                    b = "0";
                    equalTwo = true;
                }
            } else {
                b = "0";
                equalTwo = true;
            }

            if (i < eRV.length) {
                if (eRV[i].contains("x")
                        || eRV[i].contains("x^2")
                        || equalThree) {

                    c = "0";
                    equalThree = true;

                } else {

                    // Inside the negated class, "+-/" is a range from '+' to '/', so letters, '+',
                    // ',', '-', '.', '/' and '*' may not end the constant, but '=' may. It is
                    // removed below, e.g. "-4=" becomes "-4".
                    Pattern pattern = Pattern.compile("([+-]?[.0-9][/]*[.0-9]*[^A-Za-z+-/*])(?![A-Za-z])");
                    Matcher match = pattern.matcher(remainingEquation);

                    if (match.find()) {
                        c = match.group().replace("=", "");
                    } else {
                        c = "0";
                    }
                    equalThree = true;

                    i += 1;
                }
            } else {
                c = "0";
                equalThree = true;
            }
        }
        // Fallback so the discriminant expression always gets a value for c.
        if (c == null || c.isEmpty()) {
            c = "0";
        }

        //вычисляем дискриминант
        discriminant = evaluator.evaluate("(" + b + ")^2-(4)*(" + a + ")*(" + c + ")").toString();
        // D = b^2-4ac, e.g. a=1, b=-3, c=2 gives 1. Decimal results are rounded half-even to two
        // places, e.g. 2.345 becomes 2.34.
        if (discriminant.contains(".")) {
            discriminant = new BigDecimal(discriminant).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
        }
        //записываем это в финальную строку
        decision.add(getmContext().getString(R.string.text_find_discriminant));
        decision.add("$$~~D=b^2-4ac$$");
        decision.add("$$~~D=" + mCalculationsUtils.mathViewForm("(" + evaluator.evaluate("TeXForm(" + b + ")").toString() + ")^2" +
                "-4*(" + evaluator.evaluate("TeXForm(" + a + ")").toString() + ")" +
                "*(" + evaluator.evaluate("TeXForm(" + c + ")").toString() + ")") +
                "=" + mCalculationsUtils.mathViewForm(mCalculationsUtils.scale(discriminant).toString()) + "$$");

        String mathViewForm = mCalculationsUtils.scale(discriminant).toString();
        String xSignOne, xSignTwo, x1, x2;
        xSignOne =  evaluator.evaluate("((-(" + b + ")+" + evaluator.evaluate("Sqrt(" + mathViewForm + ")").toString() + ")/(2(" + a + ")))").toString();
        xSignTwo =  evaluator.evaluate("((-(" + b + ")-" + evaluator.evaluate("Sqrt(" + mathViewForm + ")").toString() + ")/(2(" + a + ")))").toString();
        // Symja prints the imaginary unit as I, so a root containing "I" is kept as text. Real
        // roots become decimals with two places.
        if (xSignOne.contains("I")) {
            x1 = xSignOne;
        } else {
            x1 = new BigDecimal(evaluator.evaluate("((-(" + b + ")+" + evaluator.evaluate("Sqrt(" + mathViewForm + ")").toString() + ")/(2(" + a + ")))").evalDouble()).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
        }

        if (xSignTwo.contains("I")) {
            x2 = xSignTwo;
        } else {
            x2 = new BigDecimal(evaluator.evaluate("((-(" + b + ")-" + evaluator.evaluate("Sqrt(" + mathViewForm + ")").toString() + ")/(2(" + a + ")))").evalDouble()).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
        }
        // The shared text lists x1 and x2 even when they are complex.
        solution += mContext.getString(R.string.text_solution)
                + "\n  x1=" + x1
                + "\n  x2=" + x2;
        return mathViewForm;

    }

    /**
     * Null until solve has run on this instance.
     */
    public String getSolution() {
        return solution;
    }

    /**
     * Must be called before solve; every localized string is read through this static context.
     */
    public static void setmContext(Context mContext) {
        SolverQuadraticEquations.mContext = mContext;
    }

    private static Context getmContext() {
        return mContext;
    }
}
