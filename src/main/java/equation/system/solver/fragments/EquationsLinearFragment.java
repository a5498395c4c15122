/*
 * A screen that solves a linear equation typed on the app's own keyboard, renders the result in a
 * MathView, draws a plot and offers sharing. It follows the same flow as the cubic screen:
 * initViews wires the views and keyboard, and onClick drives SolverLinearEquations with the
 * inherited ExprEvaluator. Its solve button also sets the linear tutorial flag, which the menu
 * screen reads to unlock the other entries.
 */
package equation.system.solver.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.inappertising.ads.views.BannerView;

import equation.system.solver.R;
import equation.system.solver.helpers.HelperKeyboard;
import equation.system.solver.helpers.HelperMainActivity;
import equation.system.solver.helpers.HelperPlots;
import equation.system.solver.solvers.SolverLinearEquations;
import equation.system.solver.utils.BannerAdsUtils;
import equation.system.solver.utils.EventsUtils;
import equation.system.solver.utils.SharedPreferencesFile;

import io.github.kexanie.library.MathView;

public class EquationsLinearFragment extends BaseFragment implements View.OnClickListener{
    private EditText inputValue;
    private MathView mathView;
    private Button buttonSolve;
    private XYPlot plot;
    private HelperKeyboard helper;
    private HelperPlots mHelperPlots;
    private SolverLinearEquations solver;
    private BannerAdsUtils mBannerAdsUtils;
    private BannerView bannerView;
    private LinearLayout layoutShare;

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Calls getView() directly, so it is valid only once the view exists, as in onViewCreated.
     */
    private View findViewById(int id){
        return getView().findViewById(id);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_linear_equations,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        EventsUtils.sendEventOpenTo(EventsUtils.currentFragment, EventsUtils.prevFragment, "button");
        plot = (XYPlot) findViewById(R.id.plot);
        inputValue = (EditText) findViewById(R.id.input);
        inputValue.setInputType(InputType.TYPE_CLASS_TEXT);
        inputValue.setTextIsSelectable(true);
        TextView share=(TextView)findViewById(R.id.button_share);
        share.setOnClickListener(this);
        layoutShare=(LinearLayout)findViewById(R.id.layout_share);
        // Stays hidden until a solve succeeds.
        layoutShare.setVisibility(View.GONE);
        mathView = (MathView) findViewById(R.id.linear_equations_mathview);
        solver = new SolverLinearEquations();
        bannerView = (BannerView) findViewById(R.id.banner);
        mBannerAdsUtils = new BannerAdsUtils();
        mBannerAdsUtils.initBanner(getActivity(),bannerView);
        buttonSolve = (Button) findViewById(R.id.button_solve);
        buttonSolve.setOnClickListener(this);

        helper = new HelperKeyboard(getActivity());
        mHelperPlots = new HelperPlots();
        // The tutorial variant is tied to the solve button and the tag "linear". It is used until
        // a solve press sets the flag.
        if (!SharedPreferencesFile.isShowedTrainLinear()) {
            helper.initKeyboard(getActivity(), buttonSolve, "linear");
        }else {
            helper.initKeyboard();
        }
        helper.keyboardOnClick(inputValue);
        inputValue.setCursorVisible(true);
        // Moves the cursor into the visible text, then swaps the system soft keyboard for the
        // custom one and binds it to the field again.
        inputValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputValue.moveCursorToVisibleOffset();
                helper.initKeyboard();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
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
        mBannerAdsUtils.destroyBanner(bannerView);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.button_share:
                HelperMainActivity.sendSolutionToShare(solver.getSolution(),getContext());
                break;
            case R.id.button_solve:
                try {
                    // Set before solving, unlike the cubic screen, so the tutorial counts as done
                    // even when solve throws. This also unlocks the other menu entries and the
                    // banner in ChoiceEquationFragment.
                    SharedPreferencesFile.setShowedTrainLinear(true);
                    // Unlike the cubic solver, this solve takes no Context. An exception skips the
                    // plot, the share row and the event below.
                    solver.solve(inputValue, mathView, helper, evaluator);
                    mHelperPlots.setPlot(plot);
                    layoutShare.setVisibility(View.VISIBLE);
                    helper.hideKeyboard();
                    // The event is sent only after a solve succeeds, whereas the cubic screen
                    // sends it before solving.
                    EventsUtils.sendEventButton(EquationsLinearFragment.class.getSimpleName(), "ButtonSolve");
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed solve leaves nothing to share, so an earlier solution is not shared.
                    layoutShare.setVisibility(View.GONE);
                }
                break;
            default:
                // Any other clicked view only hides the custom keyboard.
                helper.hideKeyboard();
                break;

        }
    }
}
