/*
 * Draws the graph of the current polynomial equation on an Androidplot XYPlot. Callers store the
 * equation text, the two roots x and x2, the context and the solution flag through the setters,
 * then call setPlot. setPlot sizes both axes from the roots and from values of fx, then fills a
 * sampled series through generateSeries. fx picks a quartic, cubic, quadratic or linear formula by
 * testing the equation with the solver classes, and evaluates it with ExprEvaluator using those
 * solvers' static coefficients. Context, roots, equation and flag are static, so every instance
 * shares them.
 */
package equation.system.solver.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.androidplot.util.PixelUtils;
import com.androidplot.xy.CatmullRomInterpolator;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.StepMode;
import com.androidplot.xy.XYGraphWidget;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import equation.system.solver.R;
import equation.system.solver.activities.MainActivity;
import equation.system.solver.solvers.SolverCubicEquations;
import equation.system.solver.solvers.SolverLinearEquations;
import equation.system.solver.solvers.SolverQuadraticEquations;
import equation.system.solver.solvers.SolverQuatricEquations;
import equation.system.solver.utils.CalculationsUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.matheclipse.core.eval.ExprEvaluator;

public class HelperPlots {

    private List<Float> xPrev;
    private List<Float> yPrev;
    private static Context mContext;
    private ExprEvaluator evaluator=new ExprEvaluator();
    /**
     * Roots supplied by the caller; setPlot rounds their magnitudes to choose the domain span.
     */
    private static double x,x2;
    private static String equation;
    /**
     * When false, setPlot hides the plot instead of drawing it.
     */
    private static boolean isHaveSolution;

    private boolean isHaveSolution() {
        return isHaveSolution;
    }

    public void setIsHaveSolution(boolean isHaveSolution) {
        HelperPlots.isHaveSolution = isHaveSolution;
    }

    private Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    private String getEquation() {
        return equation;
    }

    public void setEquation(String equation) {
        this.equation=equation;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x= x;
    }


    private double getX2() {
        return x2;
    }

    public void setX2(double x2) {
        this.x2=x2;
    }

    /**
     * Rebuilds the plot from scratch when a solution exists, otherwise hides it. The setters must
     * be called first, since the bounds and fx read the shared fields.
     */
    public void setPlot(XYPlot plot) {
        if(isHaveSolution()){
            plot.clear();
            plot.destroyDrawingCache();
            plot.removeMarkers();
            // Drops each series from a previous call so only the new curve is drawn.
            for (XYSeries series : plot.getRegistry().getSeriesList())
            {
                plot.removeSeries(series);
            }

            LineAndPointFormatter series1Format = new LineAndPointFormatter(getmContext(), R.xml.line_point_formatter);
            // wrap a CatmullRomInterpolator around the formatter:
            series1Format.setInterpolationParams(
                    new CatmullRomInterpolator.Params(50, CatmullRomInterpolator.Type.Centripetal));

            // Roots are rounded half-up to whole numbers, so 2.5 becomes 3. minus is negated below
            // so it lies left of the origin.
            double plus = new BigDecimal(Math.abs(getX())).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
            double minus = new BigDecimal(Math.abs(x2)).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
            double max_f_range = 0;
            plot.setLayoutParams(new LinearLayout.LayoutParams(MainActivity.screenWidth, (int) (MainActivity.screenWidth * 1.5)));
            plot.centerOnDomainOrigin(0);
            plot.centerOnRangeOrigin(0);
            minus = 0 - minus;
            // max is whichever rounded root has the larger magnitude, keeping its sign.
            double max = Math.abs(minus) > Math.abs(plus) ? minus : plus;
            // The domain runs a quarter of |max| past the larger of |max| and 4, rounded away from
            // zero. For example, max 8 gives -10 to 10, and max 1 gives -4.25 and 4.25, which
            // round to -5 and 5.
            double fromX = new BigDecimal(-Math.abs(0.25 * max) - (Math.abs(max) < 4.0 ? 4.0 : Math.abs(max))).setScale(0, BigDecimal.ROUND_UP).doubleValue();
            double toX = new BigDecimal((Math.abs(max) < 4.0 ? 4.0 : Math.abs(max)) + Math.abs(0.25 * max)).setScale(0, BigDecimal.ROUND_UP).doubleValue();
            if (SolverQuatricEquations.isQuatric(getEquation())) {
                // The vertical extent is 1.4 times the smaller of |f| measured one unit beyond
                // each rounded root.
                max_f_range = Math.abs(fx(minus - 1)) < Math.abs(fx(1 + plus)) ? Math.abs(fx(minus - 1)) * 1.4 : Math.abs(fx(plus + 1)) * 1.4;
            } else if (SolverCubicEquations.isCubic(getEquation())) {
                max_f_range = Math.abs(fx(minus - 1)) < Math.abs(fx(1 + plus)) ? Math.abs(fx(minus - 1)) * 1.4 : Math.abs(fx(plus + 1)) * 1.4;
            } else if (new CalculationsUtils().isEquationLinear(getEquation())) {
                max_f_range = Math.abs(fx(0) * 2);
            } else {
                // For a quadratic the extent is the vertex height -D/(4a), built from the solver's
                // stored discriminant and leading coefficient and rounded away from zero.
                max_f_range = new BigDecimal(evaluator.evaluate("-(" + SolverQuadraticEquations.discriminant + ")/(4*" + SolverQuadraticEquations.a + ")").evalDouble()).setScale(0, BigDecimal.ROUND_UP).doubleValue();
            }
            // A floor of 10 keeps the vertical axis from collapsing when the curve stays flat near
            // the roots.
            if (Math.abs(max_f_range) < 10.0) {
                max_f_range = 10.0;
            }

            double value_for_range = Math.abs(new BigDecimal(Math.abs(fx(0)) / 2 == 0 ? (fx(x2 < x ? x2 - 1 : x - 1)) / Math.abs(max_f_range) : (Math.abs(fx(0)) / 2)).setScale(0, BigDecimal.ROUND_UP).doubleValue());
            // The range tick step is a sixth of the extent, rounded half-even. An extent of 10
            // gives 1.67, which becomes 2, and an extent of 30 gives 5.
            double range = new BigDecimal(Math.abs(max_f_range) / 6).setScale(0, BigDecimal.ROUND_HALF_EVEN).doubleValue();

            while (range > Math.abs(max_f_range)) {
                range = range / 2;
            }
            plot.setRangeStep(StepMode.INCREMENT_BY_VAL, range);
            // For large roots the domain tick is a quarter of |max| rounded up, so max 10 gives 3.
            // It is 1 for |max| in [2, 6) and 0.5 below 2.
            if (Math.abs(max) >= 6) {
                plot.setDomainStep(StepMode.INCREMENT_BY_VAL, new BigDecimal(Math.abs(max) / 4).setScale(0, BigDecimal.ROUND_UP).doubleValue());
            } else if (Math.abs(max) < 2) {
                plot.setDomainStep(StepMode.INCREMENT_BY_VAL, 0.5);
            } else if (Math.abs(max) < 6) {
                plot.setDomainStep(StepMode.INCREMENT_BY_VAL, 1.0);
            }

            // Puts the grey-label renderer on all four edges, so the origin label comes out red
            // and every other label grey.
            plot.getGraph().setLineLabelRenderer(XYGraphWidget.Edge.TOP, new MySecondaryLabelRenderer());
            plot.getGraph().setLineLabelRenderer(XYGraphWidget.Edge.BOTTOM, new MySecondaryLabelRenderer());
            plot.getGraph().setLineLabelRenderer(XYGraphWidget.Edge.RIGHT, new MySecondaryLabelRenderer());
            plot.getGraph().setLineLabelRenderer(XYGraphWidget.Edge.LEFT, new MySecondaryLabelRenderer());
            plot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.TOP).setFormat(new DecimalFormat());
            plot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.RIGHT).setFormat(new DecimalFormat());
            plot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.LEFT).setFormat(new DecimalFormat());
            plot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.BOTTOM).setFormat(new DecimalFormat());

            // Zero dash and gap lengths are applied to both grid paints.
            final DashPathEffect dashFx = new DashPathEffect(new float[]{PixelUtils.dpToPix(0), PixelUtils.dpToPix(0)}, 0);
            plot.getGraph().getDomainGridLinePaint().setPathEffect(dashFx);
            plot.getGraph().getRangeGridLinePaint().setPathEffect(dashFx);

            // Samples with |f(x)| above the larger of the extent and 1.5 times the widest domain
            // bound are dropped. For example, a domain of ±10 gives a cap of at least 15, which
            // keeps steep ends out of the series.
            double max_x_graph = (Math.abs(fromX) < Math.abs(toX) ? Math.abs(toX) : Math.abs(fromX));
            double max_y_graph = Math.abs(max_f_range) < 1.5 * max_x_graph ? 1.5 * max_x_graph : Math.abs(max_f_range);
            // 100 intervals across the domain gives about 101 samples before filtering.
            SimpleXYSeries series = generateSeries(fromX, toX, max_y_graph, 100);
            plot.addSeries(series, series1Format);
            plot.redraw();
            plot.setVisibility(View.VISIBLE);
        }else{
            plot.setVisibility(View.GONE);
        }
    }

    /**
     * Paints the origin label red on a copy of the given paint, so the shared paint is left
     * unchanged; other labels pass through as they are.
     */
    class MyLineLabelRenderer extends XYGraphWidget.LineLabelRenderer {

        @Override
        protected void drawLabel(Canvas canvas, String text, Paint paint, float x, float y, boolean isOrigin) {
            if(isOrigin) {
                Paint newPaint = new Paint(paint);
                newPaint.setColor(Color.RED);
                super.drawLabel(canvas, text, newPaint, x, y, isOrigin);
            } else {
                super.drawLabel(canvas, text, paint, x, y, isOrigin);
            }
        }
    }

    /**
     * Turns non-origin labels grey by changing the style's own paint, then hands off to the base
     * rendering.
     */
    private class MySecondaryLabelRenderer extends MyLineLabelRenderer {
        @Override
        public void drawLabel(Canvas canvas, XYGraphWidget.LineLabelStyle style, Number val, float x, float y, boolean isOrigin) {
            final Paint paint = style.getPaint();
            if(!isOrigin) {
                paint.setColor(Color.GRAY);
            }
            super.drawLabel(canvas, style, val, x, y, isOrigin);
        }
    }

    /**
     * maxY bounds |f(x)| and intervals is the number of steps across the range, so -8..8 with
     * 100 gives a spacing of 0.16. Points beyond the bound are left out, and the series can be
     * empty.
     */
    private SimpleXYSeries generateSeries(double minX, double maxX, double maxY, double intervals)
    {
        double range = Math.abs(maxX - minX);
        double step = range / intervals;
        List<Number> xSeries = new ArrayList<Number>();
        List<Number> ySeries = new ArrayList<Number>();

        // Walks from the smaller bound to the larger, so the bounds may be passed in either order.
        double i = minX < maxX ? minX : maxX;
        double cond = maxX>minX?maxX:minX;

        while( i <= cond  )
        {
            // fx is evaluated once for the test and again for the stored value. Both coordinates
            // are rounded to six decimals before storing.
            if(Math.abs(fx(i)) <= maxY) {
                xSeries.add(new BigDecimal(i).setScale(6, BigDecimal.ROUND_HALF_EVEN).doubleValue());
                ySeries.add(new BigDecimal(fx(i)).setScale(6, BigDecimal.ROUND_HALF_EVEN).doubleValue());
            }
            i += step;
        }

        // The equation string becomes the series title.
        return new SimpleXYSeries(xSeries, ySeries, this.getEquation());
    }

    /**
     * Builds an expression from the static coefficients of the first solver that matches, then
     * evaluates it. Test order matters, because the first match wins. Anything that is not
     * quartic, cubic or quadratic is treated as linear, a*x - b.
     */
    private double fx(double xValue){
        double result;
               if(SolverQuatricEquations.isQuatric(getEquation())){
                   // xValue is wrapped in parentheses so a negative such as -2 becomes (-2)^4
                   // rather than -2^4.
                   result=evaluator.evaluate("(("+SolverQuatricEquations.a+"*("+xValue+")^4)+("+SolverQuatricEquations.b+"*("+xValue+")^3)+("+SolverQuatricEquations.c+"*("+xValue+")^2)+("+SolverQuatricEquations.d+")*("+xValue+")+("+SolverQuatricEquations.e+"))").evalDouble();
               }
               else if(SolverCubicEquations.isCubic(getEquation())){
                   // The cubic solver keeps its x^3 coefficient in d and its constant term in c.
                   result=evaluator.evaluate("(("+SolverCubicEquations.d+"*("+xValue+")^3)+("+SolverCubicEquations.a+"*("+xValue+")^2)+("+SolverCubicEquations.b+"*("+xValue+"))+("+SolverCubicEquations.c+"))").evalDouble();
               }
               else if(SolverQuadraticEquations.isQuadratic(getEquation())){
                   result=evaluator.evaluate("("+SolverQuadraticEquations.a+"*("+xValue+")^2)+("+SolverQuadraticEquations.b+"*("+xValue+"))+("+SolverQuadraticEquations.c+")").evalDouble();
               }else{
                   result = evaluator.evaluate(SolverLinearEquations.a).evalDouble() * xValue - evaluator.evaluate(SolverLinearEquations.b).evalDouble();
               }
        return result;
    }
}
