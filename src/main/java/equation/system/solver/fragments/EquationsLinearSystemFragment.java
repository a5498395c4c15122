/*
 * Android screen for entering a linear system of up to four equations and solving it by the Gauss
 * or Cramer method, rendering the result in a MathView. After the view exists, initViews looks up
 * every input and wires its listeners; choosing a method calls init, which registers the
 * equation-count listener that shows only the rows and columns in use. The Solve button reads the
 * visible cells through getA and getB, which share the isNull flag to veto solving on division by
 * zero or unparsable input. previousI, previousJ and previousB remember which field last showed a
 * cursor, so a later tap can hide it. countsEquations stays -1 until the count spinner first
 * reports a selection.
 */
package equation.system.solver.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.Gravity;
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
import android.widget.Toast;

import com.inappertising.ads.views.BannerView;

import equation.system.solver.R;
import equation.system.solver.activities.MainActivity;
import equation.system.solver.helpers.HelperKeyboard;
import equation.system.solver.helpers.HelperMainActivity;
import equation.system.solver.solvers.SolverSystemEquations;
import equation.system.solver.utils.BannerAdsUtils;
import equation.system.solver.utils.EventsUtils;

import io.github.kexanie.library.MathView;

public class EquationsLinearSystemFragment extends BaseFragment {

    /**
     * Row containers for equations one to four, shown or hidden by the count spinner.
     */
    private LinearLayout[] equations = new LinearLayout[4];

    /**
     * Wrapper of each coefficient cell, indexed [equation][variable], so a single column can be
     * hidden when fewer variables are used.
     */
    private LinearLayout[][] layoutsVariables = new LinearLayout[4][4];

    /**
     * Coefficient inputs indexed [equation][variable], filled from variablesIds in row-major
     * order.
     */
    private EditText[][] extractEditTexts = new EditText[4][4];

    private HelperKeyboard helper;

    private SolverSystemEquations solver = new SolverSystemEquations();

    private String spinnerValue;

    private String prevSpinnerValue;

    /**
     * Row-major IDs: index k maps to row k / 4 and column k % 4, so k = 6 is row 1, column 2
     * (input_two_x3). The loops in initViews rely on this order.
     */
    private final int[] variablesIds = {
            R.id.input_one_x1,
            R.id.input_one_x2,
            R.id.input_one_x3,
            R.id.input_one_x4,
            R.id.input_two_x1,
            R.id.input_two_x2,
            R.id.input_two_x3,
            R.id.input_two_x4,
            R.id.input_three_x1,
            R.id.input_three_x2,
            R.id.input_three_x3,
            R.id.input_three_x4,
            R.id.input_four_x1,
            R.id.input_four_x2,
            R.id.input_four_x3,
            R.id.input_four_x4
    };

    private final int[] variablesLayoutsIds = {
            R.id.layout_one_x1,
            R.id.layout_one_x2,
            R.id.layout_one_x3,
            R.id.layout_one_x4,
            R.id.layout_two_x1,
            R.id.layout_two_x2,
            R.id.layout_two_x3,
            R.id.layout_two_x4,
            R.id.layout_three_x1,
            R.id.layout_three_x2,
            R.id.layout_three_x3,
            R.id.layout_three_x4,
            R.id.layout_four_x1,
            R.id.layout_four_x2,
            R.id.layout_four_x3,
            R.id.layout_four_x4
    };

    private final int[] variablesTextsIds = {
            R.id.text_one_x1,
            R.id.text_one_x2,
            R.id.text_one_x3,
            R.id.text_one_x4,
            R.id.text_two_x1,
            R.id.text_two_x2,
            R.id.text_two_x3,
            R.id.text_two_x4,
            R.id.text_three_x1,
            R.id.text_three_x2,
            R.id.text_three_x3,
            R.id.text_three_x4,
            R.id.text_four_x1,
            R.id.text_four_x2,
            R.id.text_four_x3,
            R.id.text_four_x4
    };

    /**
     * Labels after each coefficient cell; init switches their text between "+" and "=".
     */
    private TextView[][] textsVariables = new TextView[4][4];

    /**
     * Right-hand-side inputs, one per equation.
     */
    private EditText[] variablesB = new EditText[4];

    private Spinner spinnerMethods;

    private Spinner spinnerCountEquations;

    private LinearLayout layoutNumberEquations;

    /**
     * -1 means no coefficient cell has shown a cursor yet; it is set together with previousJ.
     */
    private int previousI = -1;

    private int previousJ = -1;

    /**
     * Index into variablesB of the last tapped right-hand-side field, or -1 if none.
     */
    private int previousB = -1;

    private int prevCountsEquations;

    /**
     * Number of equations and unknowns in use; -1 until the count spinner's first selection, which
     * getA treats as nothing to solve.
     */
    private int countsEquations = -1;

    /**
     * Set by getA and getB when any cell divides by zero or fails to evaluate; the Solve handler
     * clears it before reading.
     */
    private boolean isNull = false;

    private MainActivity mMainActivity;

    private LinearLayout layoutShare;

    private MathView mathViewOutput;

    private BannerView bannerView;

    private BannerAdsUtils mBannerAdsUtils = new BannerAdsUtils();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_system_linear_equations, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The keyboard helper must exist before initViews, because every field's click listener
        // calls it.
        helper = new HelperKeyboard(getActivity());
        initViews(view);
    }

    // State is deliberately not saved.
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private void initViews(final View view) {
        // Reports that this screen was opened, passing the current and previous fragment names
        // held in EventsUtils.
        EventsUtils.sendEventOpenTo(EventsUtils.currentFragment, EventsUtils.prevFragment, "button");
        mathViewOutput = view.findViewById(R.id.system_equations_mathview);
        spinnerMethods = view.findViewById(R.id.spinner_methods);
        spinnerCountEquations = view.findViewById(R.id.spin_count_equations);
        layoutNumberEquations = view.findViewById(R.id.layout_number_equatins);

        // getColor(int, Theme) exists only from API 23; older devices take the single-argument
        // form. Both branches tint the two spinner backgrounds black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            spinnerMethods.getBackground().setColorFilter(getResources().getColor(android.R.color.black, null), PorterDuff.Mode.SRC_ATOP);
            spinnerCountEquations.getBackground().setColorFilter(getResources().getColor(android.R.color.black, null), PorterDuff.Mode.SRC_ATOP);
        } else {
            spinnerMethods.getBackground().setColorFilter(getResources().getColor(android.R.color.black), PorterDuff.Mode.SRC_ATOP);
            spinnerCountEquations.getBackground().setColorFilter(getResources().getColor(android.R.color.black), PorterDuff.Mode.SRC_ATOP);
        }

        equations[0] = view.findViewById(R.id.equation_one);
        equations[1] = view.findViewById(R.id.equation_two);
        equations[2] = view.findViewById(R.id.equation_three);
        equations[3] = view.findViewById(R.id.equation_four);

        bannerView = view.findViewById(R.id.banner);
        mBannerAdsUtils.initBanner(getActivity(), bannerView);

        variablesB[0] = view.findViewById(R.id.input_b1);
        variablesB[1] = view.findViewById(R.id.input_b2);
        variablesB[2] = view.findViewById(R.id.input_b3);
        variablesB[3] = view.findViewById(R.id.input_b4);

        // Disabling long click keeps the system copy/paste menu off the right-hand-side fields.
        for (EditText editText : variablesB) {
            editText.setLongClickable(false);
        }

        layoutShare = view.findViewById(R.id.layout_share);
        // The share row stays hidden until a solve has run.
        layoutShare.setVisibility(View.GONE);

        TextView share = view.findViewById(R.id.button_share);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares whatever solution the solver holds from the most recent solve.
                HelperMainActivity.sendSolutionToShare(solver.getSolution(), getContext());
            }
        });

        int k = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                // k walks variablesIds in step with the nested loops, so cell [i][j] gets ID
                // number 4*i + j.
                extractEditTexts[i][j] = view.findViewById(variablesIds[k]);
                k++;
                final int finalI = i;
                final int finalJ = j;
                // Selection, long click and a visible cursor are turned off so no system editing
                // UI appears; a cursor appears only on the tapped cell.
                extractEditTexts[i][j].setTextIsSelectable(false);
                extractEditTexts[i][j].setInputType(InputType.TYPE_CLASS_TEXT);
                extractEditTexts[i][j].setCursorVisible(false);
                extractEditTexts[i][j].setLongClickable(false);
                extractEditTexts[i][j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the cursor on the previously tapped coefficient and
                        // right-hand-side fields, so at most one field shows a cursor.
                        if (previousI != -1 && previousJ != -1) {
                            extractEditTexts[previousI][previousJ].setCursorVisible(false);
                        }
                        if(variablesB != null && previousB != -1 && variablesB.length > 0){
                            variablesB[previousB].setCursorVisible(false);
                        }
                        previousI = finalI;
                        previousJ = finalJ;
                        // The system soft keyboard is hidden, and the helper's keyboard is pointed
                        // at this cell, so input comes through the helper.
                        helper.initKeyboardSystems();
                        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        helper.keyboardOnClick(extractEditTexts[finalI][finalJ]);
                        extractEditTexts[finalI][finalJ].setCursorVisible(true);
                    }
                });
            }
        }
        k = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                layoutsVariables[i][j] = view.findViewById(variablesLayoutsIds[k]);
                k++;
            }
        }
        k = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                textsVariables[i][j] = view.findViewById(variablesTextsIds[k]);
                k++;
            }
        }

        // Resets the tapped right-hand-side index when the views are rebuilt, so a click never
        // uses an index left over from an earlier view.
        previousB = -1;
        for (int i = 0; i < variablesB.length; i++) {
            final int finalI = i;
            variablesB[i].setTextIsSelectable(false);
            variablesB[i].setInputType(InputType.TYPE_CLASS_TEXT);
            variablesB[i].setCursorVisible(false);
            variablesB[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the coefficient listener: clears both earlier cursors, records this
                    // field, then routes the helper's keyboard to it.
                    if (previousB != -1) {
                        variablesB[previousB].setCursorVisible(false);
                    }
                    if (previousI != -1 && previousJ != -1) {
                        extractEditTexts[previousI][previousJ].setCursorVisible(false);
                    }
                    previousB = finalI;
                    helper.initKeyboardSystems();
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    helper.keyboardOnClick(variablesB[finalI]);
                    variablesB[finalI].setCursorVisible(true);
                }
            });
        }


        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.methods, R.layout.item_spinner);

        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        spinnerMethods.setAdapter(adapter);
        spinnerMethods.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the old and new method names for the selector event, then re-runs init,
                // which resets the equation count.
                prevSpinnerValue = spinnerValue;
                spinnerValue = spinnerMethods.getItemAtPosition(position).toString();
                EventsUtils.sendEventSelector(EquationsLinearSystemFragment.class.getSimpleName(), "SolveMethods", spinnerValue, prevSpinnerValue);
                init();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.numbers, R.layout.item_spinner);

        arrayAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        spinnerCountEquations.setAdapter(arrayAdapter);
        // The count spinner gets no listener here; init adds it after the first method selection.
        spinnerCountEquations.setGravity(Gravity.CENTER);

        view.findViewById(R.id.button_solve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applied before each solve so MathJax aligns output to the left and wraps long
                // formulas automatically; the TeX macros add line-break hints for that rendering.
                mathViewOutput.config("MathJax.Hub.Config({\n" +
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
                // Cleared first because getA and getB only ever set it to true; a stale true from
                // an earlier attempt would block this solve.
                isNull = false;


                EventsUtils.sendEventButton(EquationsLinearSystemFragment.class.getSimpleName(), "ButtonSolve");

                double[][] a = getA();
                double[] b = getB();

                if (!isNull) {
                    // The method is chosen by comparing the spinner's display text with the string
                    // resources. If neither matches, no solver runs, but the keyboard is still
                    // hidden and the share row shown.
                    if (spinnerMethods.getItemAtPosition(spinnerMethods.getSelectedItemPosition()).toString().equals(getString(R.string.title_gauss_method))) {
                        // Tells the host activity which method is in use. Only Gauss gets the
                        // equation count; Cramer works from the arrays alone.
                        mMainActivity.setGauss(true);
                        solver.solveGauss(getContext(), a, b, mathViewOutput, countsEquations, evaluator);
                    } else if (spinnerMethods.getItemAtPosition(spinnerMethods.getSelectedItemPosition()).toString().equals(getString(R.string.title_cramer_method))) {
                        mMainActivity.setGauss(false);
                        solver.solveCramer(getContext(), a, b, mathViewOutput, evaluator);
                    }
                    helper.hideKeyboard();

                    layoutShare.setVisibility(View.VISIBLE);
                } else {
                    // Shown whenever isNull is set, including after getA or getB has already shown
                    // its own incorrect-input toast.
                    Toast.makeText(getContext(), getString(R.string.text_no_solution), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds the countsEquations × countsEquations coefficient matrix from the visible cells,
     * reading the top-left square only. A blank cell counts as 0, a division by zero sets isNull,
     * and every other cell is evaluated as an expression.
     */
    private double[][] getA() {

        double[][] a;

        if (countsEquations > 0) {
            a = new double[countsEquations][countsEquations];
            for (int i = 0; i < countsEquations; i++) {
                for (int j = 0; j < countsEquations; j++) {
                    // Any text containing "/0" (but not "/0.", as in "/0.5") or "/(0)" sets isNull.
                    // The solve handler then shows the no-solution message and does not call the
                    // solver.
                    if (extractEditTexts[i][j].getText().toString().matches("(?s).*/0(?!\\.).*") || extractEditTexts[i][j].getText().toString().contains("/(0)")) {
                        a[i][j] = 0.0;
                        isNull = true;
                    } else if (extractEditTexts[i][j].getText().toString().isEmpty()) {
                        a[i][j] = 0.0;
                    } else {
                        String value = extractEditTexts[i][j].getText().toString();
                        // Cuts the text at a second dot, so "1.2.3" has dots at 1 and 3 and
                        // becomes "1.2".
                        int secondDot = getSecondDotIndex(value);
                        if (secondDot != 0) {
                            value = value.substring(0, secondDot);
                        }

                        // A "/" not preceded by a word character directly before a "*" or "/" gets
                        // a leading 1. "/2" becomes "1/2", a reciprocal, while "3/4" matches the
                        // pattern and stays unchanged.
                        if (value.contains("/") && !value.matches("(.*\\w+(?=[*/]).*)")) {
                            value = value.replaceFirst("/", "1/");
                        }
                        try {
                            // A failure marks the system as unsolvable and shows one toast for
                            // each failing cell. Reading continues, so the matrix is still fully
                            // built.
                            a[i][j] = evaluator.evaluate(value).evalDouble();
                        } catch (Exception e) {
                            e.printStackTrace();
                            isNull = true;
                            Toast.makeText(getActivity(), getString(R.string.text_incorrect_system_type), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        } else {
            // A count of zero or less, including the initial -1, yields no matrix and blocks
            // solving.
            a = null;
            isNull = true;
        }
        return a;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner set up in initViews.
        mBannerAdsUtils.destroyBanner(bannerView);
    }

    /**
     * Reads the first countsEquations right-hand-side fields with the same rules as getA. Blank
     * means 0, a division by zero or a failed evaluation sets isNull, and a second dot truncates
     * the text.
     */
    private double[] getB() {
        double[] b = new double[countsEquations];
        for (int i = 0; i < countsEquations; i++) {
            if (variablesB[i].getText().toString().matches("(?s).*/0(?!\\.).*") || variablesB[i].getText().toString().contains("/(0)")) {
                b[i] = 0.0;
                isNull = true;
            } else if (variablesB[i].getText().toString().isEmpty()) {
                b[i] = 0.0;
            } else {
                String value = variablesB[i].getText().toString();
                int secondDot = getSecondDotIndex(value);
                if (secondDot != 0) {
                    value = value.substring(0, secondDot);
                }
                if (value.contains("/") && !value.matches("(.*\\w+(?=[*/]).*)")) {
                    value = value.replaceFirst("/", "1/");
                }
                try {
                    b[i] = evaluator.evaluate(value).evalDouble();
                } catch (Exception e) {
                    e.printStackTrace();
                    isNull = true;
                    Toast.makeText(getActivity(), getString(R.string.text_incorrect_system_type), Toast.LENGTH_LONG).show();
                }
            }
        }
        return b;
    }

    // Returns the index of the second dot in the value, or 0 if there is none.
    private int getSecondDotIndex(String value) {
        // Counting stops at two dots, so later dots never move pos. Index 0 can never hold a
        // second dot, so 0 safely means "not found".
        int count = 0;
        int pos = 0;
        char[] array = value.toCharArray();
        for (int i = 0; i < array.length; i++) {
            if (count < 2) {
                if (array[i] == '.') {
                    ++count;
                }
                if (count == 2) {
                    pos = i;
                }
            }
        }
        return pos;
    }

    private void init() {
        // Every method change resets the count spinner to position 2 and replaces its listener.
        // The selection listener then recomputes visibility for that count.
        spinnerCountEquations.setSelection(2);
        spinnerCountEquations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The count is parsed from the spinner item's text, so every entry in the numbers
                // array must be an integer no larger than 4 to stay within the view arrays.
                prevCountsEquations = countsEquations;
                countsEquations = Integer.parseInt(spinnerCountEquations.getItemAtPosition(position).toString());
                EventsUtils.sendEventSelector(EquationsLinearSystemFragment.class.getSimpleName(), "CountOfEquations", String.valueOf(countsEquations), String.valueOf(prevCountsEquations));

                for (int i = 0; i < 4; i++) {
                    if (i < countsEquations) {
                        equations[i].setVisibility(View.VISIBLE);
                    } else {
                        equations[i].setVisibility(View.GONE);
                    }
                }
                // Only visible rows are updated. In each one, columns below the count are shown
                // and later ones hidden. With 3 equations, columns 0 and 1 read "+", column 2
                // reads "=", and column 3 is hidden.
                for (int i = 0; i < countsEquations; i++) {
                    for (int j = 0; j < 4; j++) {
                        if (j < countsEquations) {
                            layoutsVariables[i][j].setVisibility(View.VISIBLE);
                            if (j == countsEquations - 1) {
                                textsVariables[i][j].setText(textsVariables[i][j].getText().toString().replace("+", "="));
                            } else {
                                textsVariables[i][j].setText(textsVariables[i][j].getText().toString().replace("=", "+"));
                            }
                        } else {
                            layoutsVariables[i][j].setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Older platforms call this Activity overload and newer ones the Context overload; the
        // null check keeps whichever runs first. The host must be a MainActivity, or the cast
        // throws ClassCastException.
        if (mMainActivity == null)
            mMainActivity = (MainActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mMainActivity == null)
            mMainActivity = (MainActivity) context;
    }
}
