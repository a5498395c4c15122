/*
 * Screen for solving a trigonometric equation: initViews runs from onViewCreated, and onClick
 * dispatches solve and share taps by view id. Solving configures MathJax on the MathView, then
 * hands the context, input field, MathView and keyboard helper to SolverTrigonometricEquations,
 * draws the plot through HelperPlots and reveals the share row. Sharing sends the solution that
 * same solver holds. Both the initial setup and every tap on the input use the trigonometric
 * keyboard setup, and the banner created during setup is destroyed in onDestroy.
 */
package equation.system.solver.fragments;

import android.content.Context;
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
import equation.system.solver.solvers.SolverTrigonometricEquations;
import equation.system.solver.utils.BannerAdsUtils;
import equation.system.solver.utils.EventsUtils;

import io.github.kexanie.library.MathView;

public class EquationsTrigonometricFragment extends BaseFragment implements View.OnClickListener {
    private EditText inputValue;
    private LinearLayout layoutShare;
    private HelperPlots mHelperPlots;
    private SolverTrigonometricEquations solver;
    private XYPlot plot;
    private MathView mathView;
    private BannerView bannerView;
    private HelperKeyboard helper;
    private BannerAdsUtils mBannerAdsUtils;
    /**
     * Kept as a field to register this fragment as its click listener.
     */
    private Button buttonSolve;
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Searches inside the fragment's root view, so it works only once onCreateView has returned
     * that view; initViews therefore runs from onViewCreated.
     */
    private View findViewById(int id) {
        return getView().findViewById(id);
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_triginometric_equations,
                container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        initViews();
    }

    private void initViews() {
        EventsUtils.sendEventOpenTo(EventsUtils.currentFragment,EventsUtils.prevFragment,"button");
        plot =  (XYPlot) findViewById(R.id.plot);
        mHelperPlots = new HelperPlots();
        inputValue = (EditText) findViewById(R.id.input);
        inputValue.setInputType(InputType.TYPE_CLASS_TEXT);
        buttonSolve = (Button) findViewById(R.id.button_solve);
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
        mathView = (MathView) findViewById(R.id.trigonometric_equations_mathview);
        solver = new SolverTrigonometricEquations();

        buttonSolve.setOnClickListener(this);
        helper = new HelperKeyboard(getActivity());
        // The trigonometric keyboard is built and bound to the input right away, so entry works
        // without a first tap on the field.
        helper.initKeyboardTrigonometric();
        helper.keyboardOnClick(inputValue);
        inputValue.setCursorVisible(true);
        // Each tap rebuilds the trigonometric keyboard, hides the system soft keyboard an EditText
        // tap can raise, then rebinds the custom keys so only they stay on screen.
        inputValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.initKeyboardTrigonometric();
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
        // Runs after super, so the banner is released with the fragment, not with its view.
        mBannerAdsUtils.destroyBanner(bannerView);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_share:
                // Shares the solution held by the same solver instance the last solve used.
                HelperMainActivity.sendSolutionToShare(solver.getSolution(),getContext());
                break;
            case R.id.button_solve:
                try {
                    EventsUtils.sendEventButton(EquationsTrigonometricFragment.class.getSimpleName(),"ButtonSolve");
                    // Applied on every solve tap before solve is handed mathView: left-aligned
                    // display, automatic line breaking for CommonHTML, HTML-CSS and SVG outputs,
                    // and the TeX macros goodbreak, badbreak, nobreak and invisibletimes.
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
                    // The share row appears and the keyboard closes only if both solve and setPlot
                    // return without throwing.
                    solver.solve(getContext(),inputValue, mathView,helper);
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
