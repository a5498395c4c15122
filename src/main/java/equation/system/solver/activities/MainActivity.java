/*
 * Hosts the equation solver's screens: on start it updates a stored run count, uses that count to
 * send a conversion event, show an ad or ask for a rating, then builds the header and opens the
 * choice screen. Equation-type buttons send their clicks to onClick, which swaps in the matching
 * screen at position 1 and sets flags. The info icon later reads those flags to pick a theory
 * dialog. onBackPressed and the back icon share one path. That path closes the keyboard first,
 * then returns to the choice screen at position 0, then leaves.
 */
package equation.system.solver.activities;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inappertising.ads.Interstitial;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.ad.models.Ad;
import com.inappertising.ads.tracking.ModernTracker;

import equation.system.solver.R;
import equation.system.solver.dialogs.GuideDialog;
import equation.system.solver.dialogs.InfoDialog;
import equation.system.solver.dialogs.RateUsDialog;
import equation.system.solver.dialogs.TheorySystemsDialog;
import equation.system.solver.fragments.ChoiceEquationFragment;
import equation.system.solver.fragments.EquationsCubicFragment;
import equation.system.solver.fragments.EquationsLinearFragment;
import equation.system.solver.fragments.EquationsLinearSystemFragment;
import equation.system.solver.fragments.EquationsQuadraticFragment;
import equation.system.solver.fragments.EquationsQuarticFragment;
import equation.system.solver.fragments.EquationsTrigonometricFragment;
import equation.system.solver.helpers.HelperKeyboard;
import equation.system.solver.helpers.HelperMainActivity;
import equation.system.solver.helpers.HelperPlots;
import equation.system.solver.solvers.SolverLinearEquations;
import equation.system.solver.solvers.SolverQuadraticEquations;
import equation.system.solver.utils.CrashReportHandler;
import equation.system.solver.utils.EventsUtils;
import equation.system.solver.utils.PropertyUtils;
import equation.system.solver.utils.SharedPreferencesFile;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Display size in pixels, written in initViews from the display metrics and readable by other
     * classes through these static fields.
     */
    public static int screenWidth;
    public static int screenHeight;
    private LinearLayout header;
    private ImageView iconBack;
    private HelperMainActivity mainHelper;
    private String locale;
    private TextView iconInfo;
    /**
     * isLinear picks the linear or quadratic theory dialog. isNoSystem is true only after the
     * linear or quadratic screen was opened, and it routes the info icon to InfoDialog instead of
     * TheorySystemsDialog.
     */
    private boolean isLinear;
    private boolean isNoSystem;
    /**
     * Selects the theory that TheorySystemsDialog shows; it is changed through setGauss.
     */
    private boolean isGauss = true;
    private TextView titleText;
    private HelperKeyboard mHelperKeyboard;

    /**
     * The body is empty and makes no super call, so the activity writes nothing into the saved
     * state bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReportHandler.attach(this); // Подключаем обработку краша
        setContentView(R.layout.activity_main);
        SharedPreferencesFile.initSharedPreferences(this);
        SharedPreferencesFile.setShowedTrainLinear(true);
        PropertyUtils.initProperty(this);
        // A stored count of 0 is seeded from the ad SDK's running count; otherwise each start adds
        // one. sendConversion reads this count, so it must run after the update.
        if (SharedPreferencesFile.getCountRuning() == 0) {
            SharedPreferencesFile.setCountRuning(
                    SDKManager.getCountRunning(this));
        } else {
            SharedPreferencesFile.setCountRuning(
                    SharedPreferencesFile.getCountRuning()+1);
        }
            sendConversion(); // отправка конверсии
            initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState){
    }

    /**
     * Must run before any click or back press, because those use mainHelper, mHelperKeyboard and
     * the icon views assigned here.
     */
    private void initViews() {
        mainHelper = new HelperMainActivity();
        mHelperKeyboard = new HelperKeyboard(this);
        mainHelper.setListnerToRootView(this);
        locale = Locale.getDefault().getLanguage();
        iconInfo = findViewById(R.id.icon_info);
        header = findViewById(R.id.header);
        titleText = findViewById(R.id.title_main);
        // The metrics are refreshed from the default display before the static screen size is
        // copied out of them.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        iconInfo.setOnClickListener(this);
        iconBack = findViewById(R.id.icon_back);
        iconBack.setOnClickListener(this);
        // The solvers and the plot helper get the activity as their context here, before any
        // equation screen opens.
        SolverLinearEquations.setmContext(this);
        SolverQuadraticEquations.setmContext(this);
        iconInfo.setVisibility(View.GONE);
        new HelperPlots().setmContext(this);
        // Position 0 marks the choice screen and equation screens open at position 1.
        // onBackPressed reads this position to decide between returning to the choice screen and
        // leaving.
        mainHelper.openFragment(this, new ChoiceEquationFragment(), 0, iconBack);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        iconBack.setVisibility(View.GONE);
        // The guide shows on every start until its OK button records that it was read.
        if (!SharedPreferencesFile.isInfoDialogShowed()) {
            GuideDialog.showInfoDialog(this, locale);
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling runs in order: a visible keyboard is closed first, then an equation screen
        // returns to the choice screen. Only on the choice screen does the default back action
        // run, and a position of -1 does nothing.
        if(SharedPreferencesFile.isShowedTrainLinear()) {
            if (mHelperKeyboard.isVisible()) {
                // In education mode the input field gets its unfocused background back before the
                // keyboard closes.
                if (mHelperKeyboard.isEducation() && HelperKeyboard.inputText != null) {
                    HelperKeyboard.inputText.setBackground(getResources().getDrawable(R.drawable.rounded_edittext_nofocus));
                }
                mHelperKeyboard.hideKeyboard();
            } else if (mainHelper.getFragmentPos() != -1) {
                if (mainHelper.getFragmentPos() != 0) {
                    mainHelper.openFragment(this, new ChoiceEquationFragment(), 0, iconBack);
                    if (iconInfo != null)
                        iconInfo.setVisibility(View.GONE);
                    iconBack.setVisibility(View.GONE);
                    EventsUtils.sendEventOpenFrom(EventsUtils.currentFragment, ChoiceEquationFragment.class.getSimpleName(), "button");
                } else {
                    // At position 0 the default back action runs and the back icon is made
                    // visible.
                    super.onBackPressed();
                    iconBack.setVisibility(View.VISIBLE);
                }
            }
            // One press takes one back step, so the pass below does not run after this one.
            return;
        }

        String fragment =  EquationsCubicFragment.class.getSimpleName();
        // This pass runs only while the linear training flag is unset, on the cubic screen with its
        // training flag set.
        if(fragment != null && EventsUtils.currentFragment != null && EventsUtils.currentFragment.equals(fragment)) {
            // Takes the same steps as the first pass, except that the input background is not
            // reset.
            if (SharedPreferencesFile.isShowedTrainCubic()) {
                if (mHelperKeyboard.isVisible()) {
                    mHelperKeyboard.hideKeyboard();
                } else if (mainHelper.getFragmentPos() != -1) {
                    if (mainHelper.getFragmentPos() != 0) {
                        mainHelper.openFragment(this, new ChoiceEquationFragment(), 0, iconBack);
                        EventsUtils.sendEventOpenFrom(EventsUtils.currentFragment, ChoiceEquationFragment.class.getSimpleName(), "button");
                        iconInfo.setVisibility(View.GONE);
                        iconBack.setVisibility(View.GONE);
                    } else {
                        super.onBackPressed();
                        iconBack.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each equation-type button opens its screen at position 1, logs where it came from, sets
        // the title and decides whether the info icon shows. The flags set here choose the dialog
        // the info icon opens later.
        switch (v.getId()) {
            // The back icon shares the hardware back logic, then logs the button press.
            case R.id.icon_back:
                onBackPressed();
                EventsUtils.sendEventButton(ChoiceEquationFragment.class.getSimpleName(), "ButtonBack");
                break;
            case R.id.icon_info:
                // Linear and quadratic screens open InfoDialog with isLinear. Any other screen
                // that shows the info icon opens the systems theory dialog.
                if (isNoSystem) {
                    InfoDialog.showInfoDialog(this, isLinear);
                    if(isLinear) {
                        EventsUtils.sendEventOpenFrom(EquationsLinearFragment.class.getSimpleName(), EquationsLinearFragment.class.getSimpleName() + ".TheoryDialog", "button");
                        EventsUtils.sendEventButton(EquationsLinearFragment.class.getSimpleName(), "ButtonTheory");
                    }
                    else {
                        EventsUtils.sendEventOpenFrom(EquationsQuadraticFragment.class.getSimpleName(), EquationsQuadraticFragment.class.getSimpleName() + ".TheoryDialog", "button");
                        EventsUtils.sendEventButton(EquationsQuadraticFragment.class.getSimpleName(), "ButtonTheory");
                    }
                } else {
                    TheorySystemsDialog.showInfoDialog(this, isGauss);
                }
                break;
            case R.id.linear_equations:
                mainHelper.openFragment(this, new EquationsLinearFragment(), 1, iconBack);
                EventsUtils.sendEventOpenFrom(ChoiceEquationFragment.class.getSimpleName(), EquationsLinearFragment.class.getSimpleName(), "button");
                EventsUtils.sendEventButton(ChoiceEquationFragment.class.getSimpleName(), "ButtonLinearEquations");
                isLinear = true;
                isNoSystem = true;
                iconInfo.setVisibility(View.VISIBLE);
                titleText.setText(R.string.title_linear_equations);
                break;
            case R.id.quadratic_equations:
                mainHelper.openFragment(this, new EquationsQuadraticFragment(), 1, iconBack);
                EventsUtils.sendEventOpenFrom(ChoiceEquationFragment.class.getSimpleName(), EquationsQuadraticFragment.class.getSimpleName(), "button");
                EventsUtils.sendEventButton(ChoiceEquationFragment.class.getSimpleName(), "ButtonQuadraticEquations");
                isLinear = false;
                isNoSystem = true;
                iconInfo.setVisibility(View.VISIBLE);
                titleText.setText(R.string.title_quadratic_equations);
                break;
            // Cubic, quartic and trigonometric screens hide the info icon, so their isNoSystem
            // value cannot be reached through it.
            case R.id.cubic_equations:
                mainHelper.openFragment(this, new EquationsCubicFragment(), 1, iconBack);
                EventsUtils.sendEventOpenFrom(ChoiceEquationFragment.class.getSimpleName(), EquationsCubicFragment.class.getSimpleName(), "button");
                EventsUtils.sendEventButton(ChoiceEquationFragment.class.getSimpleName(), "ButtonCubicEquations");
                isNoSystem = false;
                iconInfo.setVisibility(View.GONE);
                titleText.setText(R.string.text_cubic_equations);
                break;
            case R.id.quartic_equations:
                mainHelper.openFragment(this, new EquationsQuarticFragment(), 1, iconBack);
                EventsUtils.sendEventOpenFrom(ChoiceEquationFragment.class.getSimpleName(), EquationsQuarticFragment.class.getSimpleName(), "button");
                EventsUtils.sendEventButton(ChoiceEquationFragment.class.getSimpleName(), "ButtonQuarticEquations");
                isNoSystem = false;
                iconInfo.setVisibility(View.GONE);
                titleText.setText(R.string.text_quartic_equations);
                break;
            // The system screen keeps the info icon, which then opens TheorySystemsDialog with the
            // current isGauss value.
            case R.id.system_linear_equations:
                mainHelper.openFragment(this, new EquationsLinearSystemFragment(), 1, iconBack);
                EventsUtils.sendEventOpenFrom(ChoiceEquationFragment.class.getSimpleName(), EquationsLinearSystemFragment.class.getSimpleName(), "button");
                EventsUtils.sendEventButton(ChoiceEquationFragment.class.getSimpleName(), "ButtonSystemLinearEquations");
                isNoSystem = false;
                iconInfo.setVisibility(View.VISIBLE);
                titleText.setText(R.string.text_system_equations);
                break;
            case R.id.trigonometric_equations:
                mainHelper.openFragment(this, new EquationsTrigonometricFragment(), 1, iconBack);
                EventsUtils.sendEventOpenFrom(ChoiceEquationFragment.class.getSimpleName(), EquationsTrigonometricFragment.class.getSimpleName(), "button");
                EventsUtils.sendEventButton(ChoiceEquationFragment.class.getSimpleName(), "ButtonTrigonometricEquations");
                isNoSystem = false;
                iconInfo.setVisibility(View.GONE);
                titleText.setText(R.string.text_trigonometric_equations);
                break;

            default:
                break;
        }
    }

    /**
     * Each action depends on the run count. A multiple of 3 sends a conversion event, an even
     * count shows an interstitial, and a multiple of 5 shows the rate dialog unless the user opted
     * out. Example: count 6 sends the conversion and shows the ad, and count 30 triggers all
     * three. A count of 0 is even, so it still shows the ad.
     */
    private void sendConversion(){
        int analyticsCount = SharedPreferencesFile.getCountRuning();
        if(analyticsCount%3 == 0 && analyticsCount > 0) {
            // The parameters come from string resources, and the same user id is sent as both pub
            // and app.
            Map<String, String> analyticsParams = new HashMap<>();
            analyticsParams.put("aff", getString(R.string.aff_id));
            analyticsParams.put("pub", getString(R.string.user_id));
            analyticsParams.put("app", getString(R.string.user_id));
            analyticsParams.put("market", getString(R.string.market));
            analyticsParams.put("created_date", getString(R.string.created_date));
            ModernTracker.sendEvent(getApplicationContext(), ModernTracker.TrackEvent.CONVERSION, analyticsParams);
        }
        if(analyticsCount%2 == 0) {//показываем интестишилс
            showFullScreen();
        }
        if(analyticsCount%5 == 0  && analyticsCount > 0 && !SharedPreferencesFile.isRateDialogNoShow()){ // вызов диалогового окна для оценки приложения
            RateUsDialog.showDialog(this);
        }
    }

    public void showFullScreen() {
        // If creation throws IllegalStateException, the existing interstitial is destroyed and
        // creation is retried once.
        try{
            SDKManager.createInterstitialAd(this);
        }catch (IllegalStateException e) {
            SDKManager.destroyInterstitialAd();
            SDKManager.createInterstitialAd(this);
            e.printStackTrace();
        }

        // The listener shows the ad as soon as it is ready, and the other callbacks do nothing. It
        // is set before preloading so the ready event has a listener.
        SDKManager.setInterstitialListener(new Interstitial.InterstitialListener() {
            @Override
            public void onOptLoadFailed(Interstitial.ErrorCode errorCode) {

            }

            @Override
            public void onAdReady(Ad ad) {
                SDKManager.showInterstitialAd();
            }

            @Override
            public void onAdReadyFailed(Interstitial.ErrorCode errorCode) {

            }

            @Override
            public void onAdShow(Ad ad) {

            }

            @Override
            public void onAdClick(Ad ad) {

            }

            @Override
            public void onDismiss(Ad ad) {

            }
        });

        SDKManager.preloadInterstitialAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Saves the passed levels and releases the interstitial when the activity ends.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PropertyUtils.storePropPassedLevels();
        SDKManager.destroyInterstitialAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called from outside this class; the value takes effect at the next info-icon click on the
     * system screen.
     */
    public void setGauss(boolean gauss) {
        isGauss = gauss;
    }

    /**
     * These give other classes the helper and views assigned in initViews, and they return null if
     * called before initViews runs.
     */
    public HelperMainActivity getMainHelper() {
        return mainHelper;
    }

    public LinearLayout getHeader() {
        return header;
    }

    public TextView getTitleText() {
        return titleText;
    }
}
