/*
 * Screen for solving one quadratic equation typed on an in-app keyboard: it inflates its layout,
 * wires the views in initViews once onViewCreated runs, and routes solve and share taps through
 * onClick. A solve tap hands the input field, the MathView and the keyboard helper to
 * SolverQuadraticEquations, then draws the plot through HelperPlots and reveals the share row.
 * Share sends whatever solution that same solver instance holds. The spinner records the selected
 * entry in a static field that outlives this fragment, and the banner set up in initViews is
 * released in onDestroy.
 */
package equation.system.solver.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.inappertising.ads.views.BannerView;

import equation.system.solver.R;
import equation.system.solver.helpers.HelperKeyboard;
import equation.system.solver.helpers.HelperMainActivity;
import equation.system.solver.helpers.HelperPlots;
import equation.system.solver.solvers.SolverQuadraticEquations;
import equation.system.solver.utils.BannerAdsUtils;
import equation.system.solver.utils.EventsUtils;

import io.github.kexanie.library.MathView;

public class EquationsQuadraticFragment extends BaseFragment implements View.OnClickListener {
    private EditText inputValue;
    private LinearLayout layoutShare;
    private HelperPlots mHelperPlots;
    private Spinner spinner;
    private SolverQuadraticEquations solver;
    private XYPlot plot;
    private MathView mathView;
    private BannerView bannerView;
    private HelperKeyboard helper;
    /**
     * Static, so the last selected entry outlives this fragment and is shared by every instance
     * and by any class that reads it; it starts as null.
     */
    public static String spinnerValue;
    /**
     * Holds the spinnerValue seen just before the latest selection so the selector event can
     * report both; on the first selection in the process it is null.
     */
    private String prevSpinnerValue;
    private BannerAdsUtils mBannerAdsUtils;
    /**
     * Empty body with no super call, so this fragment puts nothing into the saved-state bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Searches inside the fragment's root view, so it works only after onCreateView has returned
     * that view; this is why initViews runs from onViewCreated.
     */
    private View findViewById(int id) {
        return getView().findViewById(id);
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_quadratic_equations,
                container, false);
    }
    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Reports the open event from the shared currentFragment and prevFragment values, with the
        // fixed source label button.
        EventsUtils.sendEventOpenTo(EventsUtils.currentFragment,EventsUtils.prevFragment,"button");
        plot =  (XYPlot) findViewById(R.id.plot);
        mHelperPlots = new HelperPlots();
        inputValue = (EditText) findViewById(R.id.input);
        // Plain text input with selectable text lets the field hold a cursor and selection while
        // characters arrive through HelperKeyboard.
        inputValue.setInputType(InputType.TYPE_CLASS_TEXT);
        inputValue.setTextIsSelectable(true);
        bannerView = (BannerView) findViewById(R.id.banner);

        TextView share = (TextView) findViewById(R.id.button_share);
        share.setOnClickListener(this);
        layoutShare = (LinearLayout) findViewById(R.id.layout_share);
        // Hidden until a solve succeeds, so share can't be tapped before the solver holds a
        // solution.
        layoutShare.setVisibility(View.GONE);
        mBannerAdsUtils = new BannerAdsUtils();
        mBannerAdsUtils.initBanner(getActivity(), bannerView);
        mathView = (MathView) findViewById(R.id.quadratic_equations_mathview);

        spinner = (Spinner) findViewById(R.id.spinner);
        // The two-argument getColor exists from API 23; with a null theme it resolves the same
        // black as the older call below, and SRC_ATOP tints only the background's drawn pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            spinner.getBackground().setColorFilter(
                    getResources().getColor(android.R.color.black, null),
                    PorterDuff.Mode.SRC_ATOP);
        }else {
            spinner.getBackground().setColorFilter(
                    getResources().getColor(android.R.color.black),
                    PorterDuff.Mode.SRC_ATOP);
        }
        solver = new SolverQuadraticEquations();
        // Entries come from the values string array, shown with item_spinner when closed and
        // item_spinner_dropdown when open.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.values,R.layout.item_spinner);
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Read before overwriting so the event carries old and new entries; Spinner also
                // calls this after layout for the initial position, so the first event reports the
                // default entry.
                prevSpinnerValue = spinnerValue;
                spinnerValue = spinner.getItemAtPosition(position).toString();
                EventsUtils.sendEventSelector(EquationsQuadraticFragment.class.getSimpleName(),"SolveMethods",spinnerValue,prevSpinnerValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Share and solve both use this fragment as listener; onClick tells them apart by view id.
        findViewById(R.id.button_solve).setOnClickListener(this);
        helper = new HelperKeyboard(getActivity());
        // The keyboard is built and bound to the input field here, so entry works without a first
        // tap on the field.
        helper.initKeyboard();
        helper.keyboardOnClick(inputValue);
        inputValue.setCursorVisible(true);
        // Each tap rebuilds the keyboard, hides the system soft keyboard that focusing an EditText
        // can raise, then rebinds the custom keys, so only the in-app keyboard stays on screen.
        inputValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.initKeyboard();
                InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputValue.getWindowToken(), 0);
                helper.keyboardOnClick(inputValue);
                inputValue.setCursorVisible(true);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner is released with the fragment itself, not when only its view is torn down.
        mBannerAdsUtils.destroyBanner(bannerView);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_share:
                // Shares the solution held by the same solver instance that the last solve used.
                HelperMainActivity.sendSolutionToShare(solver.getSolution(),getContext());
                break;
            case R.id.button_solve:
                // Any exception from solving or plotting is logged and hides the share row; the
                // keyboard stays open.
                try {
                    EventsUtils.sendEventButton(EquationsQuadraticFragment.class.getSimpleName(),"ButtonSolve");
                    // Steps run in this order so the share row appears and the keyboard closes
                    // only after both solve and setPlot return without throwing.
                    solver.solve(inputValue, mathView,helper,evaluator);
                    mHelperPlots.setPlot(plot);
                    layoutShare.setVisibility(View.VISIBLE);
                    helper.hideKeyboard();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed solve leaves nothing to share, so an earlier solution is not shared.
                    layoutShare.setVisibility(View.GONE);
                }
                break;
            default:
                // Any other view routed here only closes the keyboard.
                helper.hideKeyboard();
                break;
        }
    }
}
