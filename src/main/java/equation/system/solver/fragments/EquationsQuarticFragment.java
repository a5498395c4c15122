/*
 * Screen for solving a quartic equation: onViewCreated wires the views through initViews, and
 * onClick handles the solve and share buttons. A solve tap configures MathJax typesetting on the
 * MathView, passes the context, input field, MathView and keyboard helper to
 * SolverQuatricEquations, draws the plot with HelperPlots and then shows the share row. Share
 * sends the solution held by that same solver. Which keyboard setup runs first depends on a flag
 * read from SharedPreferencesFile, and the banner created during setup is destroyed in onDestroy.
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
import equation.system.solver.solvers.SolverQuatricEquations;
import equation.system.solver.utils.BannerAdsUtils;
import equation.system.solver.utils.EventsUtils;
import equation.system.solver.utils.SharedPreferencesFile;

import io.github.kexanie.library.MathView;

public class EquationsQuarticFragment extends BaseFragment implements View.OnClickListener {
    private EditText inputValue;
    private LinearLayout layoutShare;
    private HelperPlots mHelperPlots;
    private SolverQuatricEquations solver;
    private XYPlot plot;
    private MathView mathView;
    private BannerView bannerView;
    private HelperKeyboard helper;
    private BannerAdsUtils mBannerAdsUtils;
    /**
     * Kept as a field because the first-run keyboard setup receives it besides the click listener.
     */
    private Button buttonSolve;
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Searches inside the fragment's root view, so it is valid only after onCreateView has
     * returned; initViews is called from onViewCreated for that reason.
     */
    private View findViewById(int id) {
        return getView().findViewById(id);
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to
        // container.
        return inflater.inflate(R.layout.fragment_quatric_equations,
                container, false);
    }
    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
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
        // The layout inflated above must contain a view with the quadratic_equations_mathview id,
        // or this cast yields null.
        mathView = (MathView) findViewById(R.id.quadratic_equations_mathview);
        solver = new SolverQuatricEquations();

        buttonSolve.setOnClickListener(this);
        helper = new HelperKeyboard(getActivity());
        // When isShowedTrainCubic reports false, the three-argument variant gets the activity, the
        // solve button and the label quartic; otherwise the plain setup, also used by the tap
        // handler, runs.
        if(!SharedPreferencesFile.isShowedTrainCubic()){
            helper.initKeyboard(getActivity(),buttonSolve,"quartic");
        }else {
            helper.initKeyboard();
        }
        helper.keyboardOnClick(inputValue);
        inputValue.setCursorVisible(true);
        // Each tap rebuilds the plain keyboard, hides the system soft keyboard an EditText tap can
        // raise, then rebinds the custom keys so only they remain.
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
                    EventsUtils.sendEventButton(EquationsQuarticFragment.class.getSimpleName(),"ButtonSolve");
                    // Applied on every solve tap, before solve is handed mathView: left-aligned
                    // display, automatic line breaking for the CommonHTML, HTML-CSS and SVG
                    // outputs, and the TeX macros goodbreak, badbreak, nobreak and invisibletimes.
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
