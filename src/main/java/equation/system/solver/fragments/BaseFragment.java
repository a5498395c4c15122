/*
 * Gives every equation fragment the hosting MainActivity and one ExprEvaluator, set up when the
 * fragment is attached to its activity.
 */
package equation.system.solver.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import equation.system.solver.activities.MainActivity;

import org.matheclipse.core.eval.ExprEvaluator;

public class BaseFragment extends Fragment {

    protected ExprEvaluator evaluator;
    protected MainActivity listenerActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both attach overloads may run for one attach, so the null checks keep the first cast and
        // the first evaluator. The cast throws ClassCastException if the host is not MainActivity.
        if (listenerActivity ==null)
            listenerActivity = (MainActivity) activity;
        if (evaluator==null)
            evaluator= new ExprEvaluator();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listenerActivity ==null)
            listenerActivity = (MainActivity) context;
        if (evaluator==null)
            evaluator= new ExprEvaluator();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
