/*
 * A screen that solves a cubic equation typed on the app's own keyboard, renders the steps in a
 * MathView, draws a plot and lets the latest solution be shared. initViews wires the views once
 * the layout exists. onClick then solves through SolverCubicEquations with the ExprEvaluator
 * inherited from BaseFragment. Until the cubic tutorial flag is set, the keyboard starts in its
 * tutorial mode tied to the solve button.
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
import equation.system.solver.solvers.SolverCubicEquations;
import equation.system.solver.utils.BannerAdsUtils;
import equation.system.solver.utils.EventsUtils;
import equation.system.solver.utils.SharedPreferencesFile;

import io.github.kexanie.library.MathView;

public class EquationsCubicFragment extends BaseFragment implements View.OnClickListener {

    private EditText inputValue;
    private MathView mathView;
    private Button buttonSolve;
    private XYPlot plot;
    private HelperKeyboard helper;
    private HelperPlots mHelperPlots;
    private SolverCubicEquations solver;
    private BannerAdsUtils mBannerAdsUtils;
    private BannerView bannerView;
    private LinearLayout layoutShare;

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Calls getView() directly, so it works only after onCreateView has returned a view, as in
     * onViewCreated.
     */
    private View findViewById(int id) {
        return getView().findViewById(id);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cubic_equations, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Logs the screen opening with the current and previous fragment names held in
        // EventsUtils.
        EventsUtils.sendEventOpenTo(EventsUtils.currentFragment, EventsUtils.prevFragment, "button");
        plot = (XYPlot) findViewById(R.id.plot);
        mHelperPlots = new HelperPlots();
        inputValue = (EditText) findViewById(R.id.input);
        inputValue.setInputType(InputType.TYPE_CLASS_TEXT);
        buttonSolve = (Button) findViewById(R.id.button_solve);
        inputValue.setTextIsSelectable(true);
        bannerView = (BannerView) findViewById(R.id.banner);
        TextView share=(TextView)findViewById(R.id.button_share);
        share.setOnClickListener(this);
        layoutShare=(LinearLayout)findViewById(R.id.layout_share);
        // Stays hidden until a solve succeeds, so sharing is offered only when a solution exists.
        layoutShare.setVisibility(View.GONE);
        mBannerAdsUtils = new BannerAdsUtils();
        // Unlike the menu screen, this screen loads the banner whatever the tutorial flag says.
        mBannerAdsUtils.initBanner(getActivity(), bannerView);
        mathView = (MathView) findViewById(R.id.quadratic_equations_mathview);
        solver = new SolverCubicEquations();
        buttonSolve.setOnClickListener(this);

        helper = new HelperKeyboard(getActivity());
        // The tutorial variant gets the activity, the solve button and the tag "cubic". Once the
        // flag is set, the plain variant is used.
        if (!SharedPreferencesFile.isShowedTrainCubic()){
            helper.initKeyboard(getActivity(), buttonSolve, "cubic");
        } else {
            helper.initKeyboard();
        }
        helper.keyboardOnClick(inputValue);
        inputValue.setCursorVisible(true);
        // A tap on the field re-initialises the custom keyboard, hides the system soft keyboard
        // through InputMethodManager so it does not cover the custom one, and binds the keyboard
        // to the field again.
        inputValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        switch (v.getId()) {
            case R.id.button_share:
                // Shares whatever solver.getSolution() returns, which comes from the latest solve
                // on this solver instance.
                HelperMainActivity.sendSolutionToShare(solver.getSolution(),getContext());
                break;
            case R.id.button_solve:
                try {
                    EventsUtils.sendEventButton(EquationsCubicFragment.class.getSimpleName(), "ButtonSolve");
                    // MathJax is configured before every solve, with left-aligned display,
                    // automatic line breaks for each renderer and TeX macros for break hints, so
                    // long steps wrap inside the view.
                    mathView.config("MathJax.Hub.Config({\n" +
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
                    // Reads inputValue and renders into mathView using helper and the inherited
                    // evaluator. Any exception skips the remaining steps and goes to the catch.
                    solver.solve(getContext(), inputValue, mathView, helper, evaluator);
                    // The plot is set only after solve returns without throwing.
                    mHelperPlots.setPlot(plot);
                    layoutShare.setVisibility(View.VISIBLE);
                    helper.hideKeyboard();
                    // Reached only if everything above succeeded. A failure leaves the tutorial
                    // flag unset, hides the share row and keeps the keyboard open.
                    SharedPreferencesFile.setShowedTrainCubic(true);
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
