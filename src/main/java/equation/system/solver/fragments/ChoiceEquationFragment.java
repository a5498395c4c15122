/*
 * Shows the menu of equation types and passes each tapped entry to MainActivity.onClick. On the
 * first creation in the process, the button row stays invisible for 2000 ms and then fades in;
 * later creations wire the buttons at once. Until the linear tutorial flag in
 * SharedPreferencesFile is set, only the linear entry gets a listener, a tutorial overlay points
 * at it, and no banner is loaded.
 */
package equation.system.solver.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inappertising.ads.views.BannerView;

import equation.system.solver.R;
import equation.system.solver.activities.MainActivity;
import equation.system.solver.helpers.HelperKeyboard;
import equation.system.solver.utils.BannerAdsUtils;
import equation.system.solver.utils.SharedPreferencesFile;
import equation.system.solver.utils.Tutorial;

public class ChoiceEquationFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout linearEquation;
    private LinearLayout quadraticEquation;
    private LinearLayout systemEquations;
    private LinearLayout cubicEquations;
    private LinearLayout quatricEquations;
    private LinearLayout trigonometricEquations;
    private TextView textLinear;
    private Tutorial tutorial;
    /**
     * Static, so every instance in the process shares it. It is raised only when the delayed
     * reveal runs, so a fragment recreated within the 2000 ms still takes the delayed path.
     */
    private static int countRuning;
    private HelperKeyboard helper;
    private BannerAdsUtils mBannerAdsUtils;
    private BannerView bannerView;

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.choice_type_fragment,container,false);
    }

    /**
     * Returns null instead of throwing when getView() has no view yet.
     */
    private View findViewById(int id){
        return getView()!=null ? getView().findViewById(id) : null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Loaded here and declared final because the delayed runnable below captures it.
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_for_buttons);
        final LinearLayout buttonsLayout = (LinearLayout)findViewById(R.id.buttons_layout);
        bannerView = (BannerView) findViewById(R.id.banner);
        helper = new HelperKeyboard(getActivity());
        helper.hideKeyboard();
        linearEquation = (LinearLayout) findViewById(R.id.linear_equations);
        quadraticEquation = (LinearLayout) findViewById(R.id.quadratic_equations);
        systemEquations = (LinearLayout) findViewById(R.id.system_linear_equations);
        cubicEquations = (LinearLayout) findViewById(R.id.cubic_equations);
        quatricEquations = (LinearLayout) findViewById(R.id.quartic_equations);
        trigonometricEquations = (LinearLayout) findViewById(R.id.trigonometric_equations);
        textLinear = (TextView) findViewById(R.id.textView2);
        mBannerAdsUtils=new BannerAdsUtils();
        // Example: countRuning 0 hides the row and defers all wiring by 2000 ms, while 1 or more
        // takes the immediate branch. Alpha 0 keeps the row in the layout but invisible until the
        // runnable runs.
        if (countRuning<1) {
            if (buttonsLayout != null) {
                buttonsLayout.setAlpha(0f);
            }
            final Handler revealHandler = new Handler();
            // Sets alpha back to 1 before starting the fade, so the row stays visible once the
            // animation ends. It then wires the clicks and loads the banner only if the tutorial
            // is already done.
            final Runnable revealRunnable = new Runnable() {
                @Override
                public void run() {
                    if (buttonsLayout != null) {
                        buttonsLayout.setAlpha(1);
                        buttonsLayout.startAnimation(animation);
                        if (!SharedPreferencesFile.isShowedTrainLinear()){
                            showTrain();
                        }
                    }
                    setOnClick();
                    // The flag is read again here. showTrain does not set it, so on a first run
                    // the tutorial shows and the banner does not.
                    if (SharedPreferencesFile.isShowedTrainLinear()) {
                        mBannerAdsUtils.initBanner(getActivity(),bannerView);
                    }
                    countRuning++;
                }
            };
            revealHandler.postDelayed(revealRunnable, 2000);
        }else {
            // Same steps as the runnable, without the delay or the fade.
            setOnClick();
            if (!SharedPreferencesFile.isShowedTrainLinear()){
                showTrain();
            }
            if (SharedPreferencesFile.isShowedTrainLinear()) {
                mBannerAdsUtils.initBanner(getActivity(),bannerView);
            }
        }

    }

    /**
     * Overlays the tutorial layout with a rounded highlight on textView2. Tapping the overlay
     * fires the linear entry's click and then dismisses it. Nothing here sets the tutorial flag.
     */
    private void showTrain(){
        tutorial = Tutorial.from(getActivity());
        tutorial.setContentView(R.layout.tutorial_one)
                .setFitsSystemWindows(false)
                .on(R.id.textView2) // set target view.
                .addRoundRect()
                .onClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // By the time the user can tap, setOnClick has run on both paths, so this
                        // reaches onClick below.
                        linearEquation.callOnClick();
                        tutorial.dismiss();
                    }
                })
                .show().setListener(new Tutorial.Listener(){
            @Override
            public void onDismissed() {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The linear entry is always wired. The other entries are wired only after the linear tutorial
     * flag is set, so on first use they ignore taps.
     */
    private void setOnClick() {
        if (linearEquation != null){
            linearEquation.setOnClickListener(this);
        }
        if (SharedPreferencesFile.isShowedTrainLinear()) {
            if (quadraticEquation != null){
                quadraticEquation.setOnClickListener(this);
            }
            if (systemEquations != null){
                systemEquations.setOnClickListener(this);
            }
            if (trigonometricEquations != null){
                trigonometricEquations.setOnClickListener(this);
            }
            if (cubicEquations != null){
                cubicEquations.setOnClickListener(this);
            }
            if (quatricEquations != null){
                quatricEquations.setOnClickListener(this);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner set up in initViews.
        mBannerAdsUtils.destroyBanner(bannerView);
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) getActivity()).onClick(v);

    }


}
