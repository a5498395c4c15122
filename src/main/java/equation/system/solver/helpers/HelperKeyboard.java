/*
 * Drives an on-screen calculator keypad that edits one shared EditText. The constructor looks up
 * every key view, and one of four init methods shows the keypad and wires a chosen set of keys to
 * onClick. onClick turns each key into a cursor move, a backspace, or a string passed to
 * addSymbol. addSymbol and backspace rewrite the field's whole text and then place the cursor,
 * reading the static inputText, so keyboardOnClick must bind a field before any key is pressed.
 * The tutorial overload of initKeyboard walks through a fixed key sequence with overlays: each
 * overlay click presses the highlighted key and opens the next one. Static fields hold the field,
 * layout, activity, visibility and mode flag, so every instance shares them.
 */
package equation.system.solver.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import equation.system.solver.R;
import equation.system.solver.utils.Tutorial;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the single click listener for every key; onClick tells the keys apart only by view id.
 */
public class HelperKeyboard implements View.OnClickListener {
    /**
     * Cursor index last read by addSymbol or backspace. It is static, so all instances share it,
     * and each edit overwrites it before using it.
     */
    private static int textPosition;
    /**
     * Symbols that replace one another when typed at the cursor next to each other: "2+" followed
     * by "*" gives "2*". Digits, "x", "x^2", "=" and brackets are not in this list, so they are
     * always inserted.
     */
    private final List<String> operands = new ArrayList<>();
    /**
     * Activity used for view lookups and color resources. It is static, so each new instance
     * replaces the value for all of them.
     */
    private static Activity activityContext;
    /**
     * Set by addSymbol for any symbol containing "("; it makes addSymbol append a ")".
     */
    private boolean opensBracket;
    /**
     * Target of every edit. It is public and static, so it is shared across instances, and it must
     * be bound (keyboardOnClick does this) before any key runs addSymbol or backspace.
     */
    @SuppressLint("StaticFieldLeak")
    public static EditText inputText;
    /**
     * The handler, runnable, isStarted and prevTime fields together hold the backspace hold-repeat
     * state, and all four copies of the touch listener share them.
     */
    private Handler handler;
    /**
     * Prevents a second repeat chain from being posted if ACTION_DOWN arrives while one is
     * pending; ACTION_UP or ACTION_CANCEL clears it.
     */
    private boolean isStarted;
    /**
     * Static, so isVisible() reports the latest show or hide done by any instance.
     */
    private static boolean isVisible;
    /**
     * Wall-clock time in ms before which a repeat run does nothing. It starts at 0, so the first
     * run always deletes.
     */
    private long prevTime;
    private Runnable runnable;
    /**
     * Maps each tutorial token, plus the extra key "solve", to the view the overlay should point
     * at. Only initKeyboard(Activity, Button, String) fills it.
     */
    private Map<String, TextView> buttonForTutorial = new HashMap<>();
    /**
     * The linear tutorial in press order: nine tokens that type "2+12x/3=0" through addSymbol.
     */
    private String[] tutorialStepsLinear = {"2", "+", "1", "2", "x", "/", "3", "=", "0"};
    /**
     * The cubic tutorial: fourteen tokens that type "x^3+2x^2+x+1=0". No two adjacent tokens are
     * both operands, so none of them replaces another.
     */
    private String[] tutorialStepsCubic = {"x", "^", "3", "+", "2", "x", "^", "2", "+", "x", "+", "1", "=", "0"};
    /**
     * Index of the next tutorial token to highlight. Each show is followed by step++, so it stays
     * one ahead of the token whose overlay is on screen.
     */
    private int step = 0;
    /**
     * Static flag written by setEducation and read by isEducation; no other method in this class
     * reads it.
     */
    private static boolean isEducation;

    /**
     * Key views are looked up once in the constructor. The init methods change only their
     * listeners, alpha, text color and visibility, so state set by one mode carries over to the
     * next unless that mode resets it.
     */
    private TextView buttonGoLeft;
    private TextView buttonGoRight;
    private TextView buttonSeven;
    private TextView buttonEight;
    private TextView buttonNine;
    private TextView buttonDivide;
    private TextView buttonPower;
    private TextView buttonResult;
    private TextView buttonFour;
    private TextView buttonFive;
    private TextView buttonSix;
    private TextView buttonMultiple;
    private TextView buttonXQuad;
    private TextView buttonX;
    private TextView buttonOne;
    private TextView buttonTwo;
    private TextView buttonThree;
    private TextView buttonMinus;
    private TextView buttonOpenComma;
    private TextView buttonCloseComma;
    private TextView buttonDot;
    private TextView buttonZero;
    private LinearLayout buttonBackspace;
    private TextView buttonPlus;
    private TextView buttonCos;
    private TextView buttonSin;
    private TextView buttonTg;
    private TextView buttonCtg;
    private TextView buttonArccos;
    private TextView buttonArcsin;
    private TextView buttonArctg;
    private TextView buttonArcctg;
    /**
     * Container of all keys. It is static and is shown or hidden as a whole by the init methods
     * and hideKeyboard.
     */
    private static LinearLayout keyboard;

    /**
     * The current overlay, replaced on each showTrain call; its click handlers dismiss it through
     * this field.
     */
    private Tutorial tutorial;
    /**
     * Copy of the step array for the current tutorial type. If the type is neither "linear" nor
     * "cubic" on the first showTrain call, it stays null and nothing is shown.
     */
    private String[] buttons;



    /**
     * Looks up every key in the activity's layout, so that layout must already contain these ids.
     * It attaches no listeners and changes no visibility; one of the init methods does that.
     */
    public HelperKeyboard(final Activity activityContext) {
        // Order does not matter here; the list is only queried with contains.
        operands.add("*");
        operands.add("/");
        operands.add("+");
        operands.add("-");
        operands.add("^");
        operands.add(".");
        HelperKeyboard.activityContext = activityContext;

        keyboard = activityContext.findViewById(R.id.keyboard);
        buttonGoLeft = activityContext.findViewById(R.id.button_go_left);
        buttonGoRight = activityContext.findViewById(R.id.button_go_right);
        buttonSeven = activityContext.findViewById(R.id.button_seven);
        buttonEight = activityContext.findViewById(R.id.button_eight);
        buttonNine = activityContext.findViewById(R.id.button_nine);
        buttonDivide = activityContext.findViewById(R.id.button_divide);
        buttonPower = activityContext.findViewById(R.id.button_power);
        buttonResult = activityContext.findViewById(R.id.button_result);
        buttonFour = activityContext.findViewById(R.id.button_four);
        buttonFive = activityContext.findViewById(R.id.button_five);
        buttonSix = activityContext.findViewById(R.id.button_six);
        buttonMultiple = activityContext.findViewById(R.id.button_multiple);
        buttonXQuad = activityContext.findViewById(R.id.button_x_quad);
        buttonX = activityContext.findViewById(R.id.button_x);
        buttonOne = activityContext.findViewById(R.id.button_one);
        buttonTwo = activityContext.findViewById(R.id.button_two);
        buttonThree = activityContext.findViewById(R.id.button_three);
        buttonMinus = activityContext.findViewById(R.id.button_minus);
        buttonOpenComma = activityContext.findViewById(R.id.button_open_comma);
        buttonCloseComma = activityContext.findViewById(R.id.button_close_comma);
        buttonDot = activityContext.findViewById(R.id.button_dot);
        buttonZero = activityContext.findViewById(R.id.button_zero);
        buttonBackspace = activityContext.findViewById(R.id.button_backspace);
        buttonPlus = activityContext.findViewById(R.id.button_plus);
        buttonCos = activityContext.findViewById(R.id.button_cos);
        buttonSin = activityContext.findViewById(R.id.button_sin);
        buttonTg = activityContext.findViewById(R.id.button_tg);
        buttonCtg = activityContext.findViewById(R.id.button_ctg);
        buttonArccos = activityContext.findViewById(R.id.button_arccos);
        buttonArcsin = activityContext.findViewById(R.id.button_arcsin);
        buttonArctg = activityContext.findViewById(R.id.button_arctg);
        buttonArcctg = activityContext.findViewById(R.id.button_arcctg);
    }

    /**
     * Maps a key id to its action; an id that matches no case is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Moves the cursor one place left, only when it is not already at the start. The right
            // move below stops at the text length in the same way.
            case R.id.button_go_left:
                if (getInputText().getSelectionStart() > 0) {
                    getInputText().setSelection(getInputText().getSelectionStart() - 1);
                }
                break;
            case R.id.button_go_right:
                if (getInputText().getSelectionStart() < getInputText().getText().length()) {
                    getInputText().setSelection(getInputText().getSelectionStart() + 1);
                }
                break;
            case R.id.button_seven:
                addSymbol("7");
                break;
            case R.id.button_eight:
                addSymbol("8");
                break;
            case R.id.button_nine:
                addSymbol("9");
                break;
            case R.id.button_divide:
                addSymbol("/");
                break;
            case R.id.button_power:
                addSymbol("^");
                break;
            // "=" is not in operands, so it is always inserted and never swapped with a
            // neighbouring operator.
            case R.id.button_result:
                addSymbol("=");
                break;
            case R.id.button_four:
                addSymbol("4");
                break;
            case R.id.button_five:
                addSymbol("5");
                break;
            case R.id.button_six:
                addSymbol("6");
                break;
            case R.id.button_multiple:
                addSymbol("*");
                break;
            // Inserts the three characters "x^2" as one unit. It is not in operands, so it never
            // replaces an operator next to the cursor.
            case R.id.button_x_quad:
                addSymbol("x^2");
                break;
            case R.id.button_x:
                addSymbol("x");
                break;
            case R.id.button_one:
                addSymbol("1");
                break;
            case R.id.button_two:
                addSymbol("2");
                break;
            case R.id.button_three:
                addSymbol("3");
                break;
            case R.id.button_minus:
                addSymbol("-");
                break;
            // Inserts "(", and addSymbol then appends ")" at the end of the text.
            case R.id.button_open_comma:
                addSymbol("(");
                break;
            case R.id.button_close_comma:
                addSymbol(")");
                break;
            // "." is in operands, so it and an operator replace each other at the cursor: "2+"
            // followed by "." gives "2.".
            case R.id.button_dot:
                addSymbol(".");
                break;
            case R.id.button_zero:
                addSymbol("0");
                break;
            // The same one-character delete that the hold repeat uses. A plain tap reaches this
            // case because the touch listener returns false.
            case R.id.button_backspace:
                backspace();
                break;
            case R.id.button_plus:
                addSymbol("+");
                break;
            // Each function key inserts its name followed by "(", so addSymbol also appends a ")"
            // at the end of the text.
            case R.id.button_cos:
                addSymbol("cos(");
                break;
            case R.id.button_sin:
                addSymbol("sin(");
                break;
            case R.id.button_tg:
                addSymbol("tg(");
                break;
            case R.id.button_ctg:
                addSymbol("ctg(");
                break;
            case R.id.button_arccos:
                addSymbol("arccos(");
                break;
            case R.id.button_arcsin:
                addSymbol("arcsin(");
                break;
            case R.id.button_arctg:
                addSymbol("arctg(");
                break;
            case R.id.button_arcctg:
                addSymbol("arcctg(");
                break;
        }
    }

    public boolean isVisible(){
        return isVisible;
    }

    private void setVisible(boolean visible){
        isVisible = visible;
    }

    /**
     * Shows the standard equation keypad. It wires the 24 basic keys to onClick, restores full
     * alpha and normal colors on the eight keys that initKeyboardSystems dims, and hides the eight
     * trigonometric keys. It also installs the press-and-hold backspace repeat.
     */
    public void initKeyboard() {
        keyboard.setVisibility(View.VISIBLE);
        setVisible(true);

        buttonGoLeft.setOnClickListener(this);
        buttonGoRight.setOnClickListener(this);
        buttonSeven.setOnClickListener(this);
        buttonEight.setOnClickListener(this);
        buttonNine.setOnClickListener(this);
        buttonDivide.setOnClickListener(this);
        buttonPower.setOnClickListener(this);
        buttonResult.setOnClickListener(this);
        buttonFour.setOnClickListener(this);
        buttonFive.setOnClickListener(this);
        buttonSix.setOnClickListener(this);
        buttonMultiple.setOnClickListener(this);
        buttonXQuad.setOnClickListener(this);
        buttonX.setOnClickListener(this);
        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);
        buttonThree.setOnClickListener(this);
        buttonMinus.setOnClickListener(this);
        buttonOpenComma.setOnClickListener(this);
        buttonCloseComma.setOnClickListener(this);
        buttonDot.setOnClickListener(this);
        buttonZero.setOnClickListener(this);
        buttonBackspace.setOnClickListener(this);
        buttonPlus.setOnClickListener(this);

        // Resets the 0.5 alpha that initKeyboardSystems sets on these same shared views.
        buttonPower.setAlpha(1f);
        buttonXQuad.setAlpha(1f);
        buttonX.setAlpha(1f);
        buttonOpenComma.setAlpha(1f);
        buttonCloseComma.setAlpha(1f);
        buttonPlus.setAlpha(1f);
        buttonMultiple.setAlpha(1f);
        buttonResult.setAlpha(1f);
        // getColor(int, Theme) exists only from API 23, so older releases use the one-argument
        // form. Every init method repeats this split.
        if (Build.VERSION.SDK_INT >= 23) {
            buttonPlus.setTextColor(activityContext.getResources().getColor(R.color.buttons_color, null));
            buttonResult.setTextColor(activityContext.getResources().getColor(R.color.buttons_color, null));
            buttonMultiple.setTextColor(activityContext.getResources().getColor(R.color.buttons_color, null));
            buttonPower.setTextColor(activityContext.getResources().getColor(R.color.black, null));
            buttonXQuad.setTextColor(activityContext.getResources().getColor(R.color.black, null));
            buttonX.setTextColor(activityContext.getResources().getColor(R.color.black, null));
            buttonOpenComma.setTextColor(activityContext.getResources().getColor(R.color.black, null));
            buttonCloseComma.setTextColor(activityContext.getResources().getColor(R.color.black, null));
        } else {
            buttonPlus.setTextColor(activityContext.getResources().getColor(R.color.buttons_color));
            buttonResult.setTextColor(activityContext.getResources().getColor(R.color.buttons_color));
            buttonMultiple.setTextColor(activityContext.getResources().getColor(R.color.buttons_color));
            buttonPower.setTextColor(activityContext.getResources().getColor(R.color.black));
            buttonXQuad.setTextColor(activityContext.getResources().getColor(R.color.black));
            buttonX.setTextColor(activityContext.getResources().getColor(R.color.black));
            buttonOpenComma.setTextColor(activityContext.getResources().getColor(R.color.black));
            buttonCloseComma.setTextColor(activityContext.getResources().getColor(R.color.black));
        }
        // Trigonometric keys are hidden and get no listener here; GONE views take no taps.
        buttonSin.setVisibility(View.GONE);
        buttonCos.setVisibility(View.GONE);
        buttonTg.setVisibility(View.GONE);
        buttonCtg.setVisibility(View.GONE);
        buttonArccos.setVisibility(View.GONE);
        buttonArcctg.setVisibility(View.GONE);
        buttonArcsin.setVisibility(View.GONE);
        buttonArctg.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= 23) {
            buttonSin.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonCos.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonTg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonCtg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArccos.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArcctg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArcsin.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArctg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
        } else {
            buttonSin.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonCos.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonTg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonCtg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArccos.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArcctg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArcsin.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArctg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
        }

        // Holding backspace deletes one character 150 ms after the press and then every 150 ms
        // until ACTION_UP or ACTION_CANCEL.
        buttonBackspace.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each press makes a new Handler and runnable and stores them in the
                        // fields. The release branch removes callbacks from whichever pair the
                        // latest press stored.
                        handler = new Handler();
                        runnable = new Runnable() {
                            public void run() {
                                // Each run deletes one character, pushes prevTime 150 ms ahead and
                                // posts itself again. A run that finds prevTime still in the
                                // future deletes nothing and posts no further run, which ends the
                                // chain.
                                if (prevTime <= new Date().getTime()) {
                                    backspace();
                                    prevTime = new Date().getTime() + 150;
                                    handler.postDelayed(runnable, 150);
                                }
                            }
                        };

                        // Only the first ACTION_DOWN before a release starts a chain, so repeated
                        // downs do not stack deletes.
                        if (!isStarted) {
                            handler.postDelayed(runnable, 150);
                            isStarted = true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // removeCallbacksAndMessages(null) clears every pending post on this
                        // handler, so no delayed delete fires after release. The two narrower
                        // calls before it cover a subset of that.
                        handler.removeCallbacks(runnable);
                        handler.removeCallbacksAndMessages(runnable);
                        handler.removeCallbacksAndMessages(null);
                        isStarted = false;

                        break;
                }
                // Returning false leaves the event to the button's own touch handling, so its
                // click listener still runs and a tap deletes once through onClick.
                return false;
            }
        });
    }

    /**
     * Shows the full keypad: the 24 basic keys plus the eight trigonometric keys, all wired to
     * onClick and made visible. It sets normal colors on the operator keys but does not touch
     * alpha, so keys dimmed by an earlier initKeyboardSystems on these shared views stay at 0.5.
     */
    public void initKeyboardTrigonometric() {
        keyboard.setVisibility(View.VISIBLE);
        setVisible(true);

        buttonGoLeft.setOnClickListener(this);
        buttonGoRight.setOnClickListener(this);
        buttonSeven.setOnClickListener(this);
        buttonEight.setOnClickListener(this);
        buttonNine.setOnClickListener(this);
        buttonDivide.setOnClickListener(this);
        buttonPower.setOnClickListener(this);
        buttonResult.setOnClickListener(this);
        buttonFour.setOnClickListener(this);
        buttonFive.setOnClickListener(this);
        buttonSix.setOnClickListener(this);
        buttonMultiple.setOnClickListener(this);
        buttonXQuad.setOnClickListener(this);
        buttonX.setOnClickListener(this);
        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);
        buttonThree.setOnClickListener(this);
        buttonMinus.setOnClickListener(this);
        buttonOpenComma.setOnClickListener(this);
        buttonCloseComma.setOnClickListener(this);
        buttonDot.setOnClickListener(this);
        buttonZero.setOnClickListener(this);
        buttonBackspace.setOnClickListener(this);
        buttonPlus.setOnClickListener(this);

        // Only this method attaches listeners to the trigonometric keys.
        buttonSin.setOnClickListener(this);
        buttonCos.setOnClickListener(this);
        buttonTg.setOnClickListener(this);
        buttonCtg.setOnClickListener(this);
        buttonArccos.setOnClickListener(this);
        buttonArcctg.setOnClickListener(this);
        buttonArcsin.setOnClickListener(this);
        buttonArctg.setOnClickListener(this);

        buttonSin.setVisibility(View.VISIBLE);
        buttonCos.setVisibility(View.VISIBLE);
        buttonTg.setVisibility(View.VISIBLE);
        buttonCtg.setVisibility(View.VISIBLE);
        buttonArccos.setVisibility(View.VISIBLE);
        buttonArcctg.setVisibility(View.VISIBLE);
        buttonArcsin.setVisibility(View.VISIBLE);
        buttonArctg.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 23) {
            buttonPlus.setTextColor(activityContext.getResources().getColor(R.color.buttons_color, null));
            buttonResult.setTextColor(activityContext.getResources().getColor(R.color.buttons_color, null));
            buttonMultiple.setTextColor(activityContext.getResources().getColor(R.color.buttons_color, null));
            buttonPower.setTextColor(activityContext.getResources().getColor(R.color.black, null));
            buttonXQuad.setTextColor(activityContext.getResources().getColor(R.color.black, null));
            buttonX.setTextColor(activityContext.getResources().getColor(R.color.black, null));
            buttonOpenComma.setTextColor(activityContext.getResources().getColor(R.color.black, null));
            buttonCloseComma.setTextColor(activityContext.getResources().getColor(R.color.black, null));
        } else {
            buttonPlus.setTextColor(activityContext.getResources().getColor(R.color.buttons_color));
            buttonResult.setTextColor(activityContext.getResources().getColor(R.color.buttons_color));
            buttonMultiple.setTextColor(activityContext.getResources().getColor(R.color.buttons_color));
            buttonPower.setTextColor(activityContext.getResources().getColor(R.color.black));
            buttonXQuad.setTextColor(activityContext.getResources().getColor(R.color.black));
            buttonX.setTextColor(activityContext.getResources().getColor(R.color.black));
            buttonOpenComma.setTextColor(activityContext.getResources().getColor(R.color.black));
            buttonCloseComma.setTextColor(activityContext.getResources().getColor(R.color.black));
        }

        // Each init method installs its own copy of this listener, which replaces the previous one
        // on the backspace view. Timing changes must be made in all four copies.
        buttonBackspace.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler = new Handler();
                        runnable = new Runnable() {
                            public void run() {
                                if (prevTime <= new Date().getTime()) {
                                    backspace();
                                    prevTime = new Date().getTime() + 150;
                                    handler.postDelayed(runnable, 150);
                                }
                            }
                        };

                        if (!isStarted) {
                            handler.postDelayed(runnable, 150);
                            isStarted = true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(runnable);
                        handler.removeCallbacksAndMessages(runnable);
                        handler.removeCallbacksAndMessages(null);
                        isStarted = false;

                        break;
                }
                return false;
            }
        });
    }

    /**
     * Shows the standard keypad as initKeyboard() does, then starts a guided walk-through. Each
     * step circles one key, and clicking the overlay types that key; the solve button gets the
     * last overlay. type selects the sequence ("linear" or "cubic"). buttonSolve is pressed
     * through callOnClick, so it runs whatever listener the caller gave it.
     */
    public void initKeyboard(final Activity activity, Button buttonSolve, final String type) {
        keyboard.setVisibility(View.VISIBLE);
        setVisible(true);

        buttonGoLeft.setOnClickListener(this);
        buttonGoRight.setOnClickListener(this);
        buttonSeven.setOnClickListener(this);
        buttonEight.setOnClickListener(this);
        buttonNine.setOnClickListener(this);
        buttonDivide.setOnClickListener(this);
        buttonPower.setOnClickListener(this);
        buttonResult.setOnClickListener(this);
        buttonFour.setOnClickListener(this);
        buttonFive.setOnClickListener(this);
        buttonSix.setOnClickListener(this);
        buttonMultiple.setOnClickListener(this);
        buttonXQuad.setOnClickListener(this);
        buttonX.setOnClickListener(this);
        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);
        buttonThree.setOnClickListener(this);
        buttonMinus.setOnClickListener(this);
        buttonOpenComma.setOnClickListener(this);
        buttonCloseComma.setOnClickListener(this);
        buttonDot.setOnClickListener(this);
        buttonZero.setOnClickListener(this);
        buttonBackspace.setOnClickListener(this);
        buttonPlus.setOnClickListener(this);

        buttonPower.setAlpha(1f);
        buttonXQuad.setAlpha(1f);
        buttonX.setAlpha(1f);
        buttonOpenComma.setAlpha(1f);
        buttonCloseComma.setAlpha(1f);
        buttonPlus.setAlpha(1f);
        buttonMultiple.setAlpha(1f);
        buttonResult.setAlpha(1f);

        // Every token in tutorialStepsLinear and tutorialStepsCubic has an entry, so getNextButton
        // never returns null for them.
        buttonForTutorial.put("1", buttonOne);
        buttonForTutorial.put("/", buttonDivide);
        buttonForTutorial.put("x", buttonX);
        buttonForTutorial.put("+", buttonPlus);
        buttonForTutorial.put("2", buttonTwo);
        buttonForTutorial.put("3", buttonThree);
        buttonForTutorial.put("=", buttonResult);
        buttonForTutorial.put("0", buttonZero);
        buttonForTutorial.put("^", buttonPower);

        // Stored under a key that no step array uses, so only the explicit lookups in showTrain
        // reach it.
        buttonForTutorial.put("solve", buttonSolve);

        if (Build.VERSION.SDK_INT >= 23) {
            buttonPlus.setTextColor(activityContext.getResources().getColor(R.color.buttons_color, null));
            buttonResult.setTextColor(activityContext.getResources().getColor(R.color.buttons_color, null));
            buttonMultiple.setTextColor(activityContext.getResources().getColor(R.color.buttons_color, null));
            buttonPower.setTextColor(activityContext.getResources().getColor(R.color.black, null));
            buttonXQuad.setTextColor(activityContext.getResources().getColor(R.color.black, null));
            buttonX.setTextColor(activityContext.getResources().getColor(R.color.black, null));
            buttonOpenComma.setTextColor(activityContext.getResources().getColor(R.color.black, null));
            buttonCloseComma.setTextColor(activityContext.getResources().getColor(R.color.black, null));
        } else {
            buttonPlus.setTextColor(activityContext.getResources().getColor(R.color.buttons_color));
            buttonResult.setTextColor(activityContext.getResources().getColor(R.color.buttons_color));
            buttonMultiple.setTextColor(activityContext.getResources().getColor(R.color.buttons_color));
            buttonPower.setTextColor(activityContext.getResources().getColor(R.color.black));
            buttonXQuad.setTextColor(activityContext.getResources().getColor(R.color.black));
            buttonX.setTextColor(activityContext.getResources().getColor(R.color.black));
            buttonOpenComma.setTextColor(activityContext.getResources().getColor(R.color.black));
            buttonCloseComma.setTextColor(activityContext.getResources().getColor(R.color.black));
        }
        buttonSin.setVisibility(View.GONE);
        buttonCos.setVisibility(View.GONE);
        buttonTg.setVisibility(View.GONE);
        buttonCtg.setVisibility(View.GONE);
        buttonArccos.setVisibility(View.GONE);
        buttonArcctg.setVisibility(View.GONE);
        buttonArcsin.setVisibility(View.GONE);
        buttonArctg.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= 23) {
            buttonSin.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonCos.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonTg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonCtg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArccos.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArcctg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArcsin.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArctg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
        } else {
            buttonSin.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonCos.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonTg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonCtg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArccos.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArcctg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArcsin.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArctg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
        }

        // The same repeat logic as in the other init methods; it must reflect any timing change
        // made there.
        buttonBackspace.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler = new Handler();
                        runnable = new Runnable() {
                            public void run() {
                                if (prevTime <= new Date().getTime()) {
                                    backspace();
                                    prevTime = new Date().getTime() + 150;
                                    handler.postDelayed(runnable, 150);
                                }
                            }
                        };

                        if (!isStarted) {
                            handler.postDelayed(runnable, 150);
                            isStarted = true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(runnable);
                        handler.removeCallbacksAndMessages(runnable);
                        handler.removeCallbacksAndMessages(null);
                        isStarted = false;

                        break;
                }
                return false;
            }
        });


        // step is reset so a repeated call restarts the sequence. showTrain only displays the
        // first overlay and returns, and step++ then moves step to 1 before any click. Linear
        // example: the overlay circles "2", and step becomes 1.
        step = 0;
        showTrain(getNextButton(type), activity, type);
        step++;
    }

    /**
     * Displays one overlay over button. While step is below the sequence length, it draws a
     * circle; a click presses the key, dismisses the overlay, and recurses with the next key, or
     * with the solve button once the tokens are used up. When step is at or past the length, it
     * draws the final rounded overlay.
     */
    private void showTrain(final TextView button, final Activity activity, final String type) {
        tutorial = Tutorial.from(activity);

        switch (type) {
            case "linear":
                // Clones the chosen step array on every call; only its length is read.
                buttons = tutorialStepsLinear.clone();
                break;
            case "cubic":
                buttons = tutorialStepsCubic.clone();
                break;
        }

        if (buttons != null && buttons.length > 0) {


            // Linear trace: a click on the overlay for token k sees step k+1. So the click on "0"
            // (k = 8) sees step 9, which is not below 9, and passes the solve button. Inside that
            // call step is still 9, so the else branch draws the final overlay.
            if (step < buttons.length) {
                tutorial.setContentView(R.layout.tutorial_two)
                        .onClickContentView(R.layout.tutorial_two, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setFitsSystemWindows(false)
                        .on(button)
                        .addCircle()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // callOnClick runs the key's own listener, which for keypad keys
                                // is this class's onClick, so the token is typed into inputText as
                                // if tapped.
                                button.callOnClick();
                                // The dismiss must come before the recursive showTrain, which
                                // overwrites the tutorial field; in the other order, the newly
                                // shown overlay would be the one dismissed.
                                tutorial.dismiss();
                                if (step < buttons.length) {
                                    showTrain(getNextButton(type), activity, type);
                                } else {
                                    showTrain(buttonForTutorial.get("solve"), activity, type);
                                }
                                // Runs after the recursive call has shown the next overlay, which
                                // keeps step one ahead of the highlighted token.
                                step++;
                            }
                        }).show();

            } else {
                tutorial.setContentView(R.layout.tutorial_three)
                        .onClickContentView(R.layout.tutorial_three, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.getResources();
                            }
                        })
                        .setFitsSystemWindows(false)
                        .on(button)
                        .addRoundRect()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Presses the solve button the caller passed in.
                                button.callOnClick();
                                tutorial.dismiss();
                                // By this point step has passed the end (10 for linear, 15 for
                                // cubic after the last step++). Both values exceed the nine linear
                                // tokens, so this check fails and no overlay follows the solve
                                // press.
                                if (step < tutorialStepsLinear.length) {
                                    showTrain(buttonForTutorial.get("solve"), activity, type);
                                }
                            }
                        })
                        .show();
            }


        }

    }

    /**
     * Returns the view for the token at index step in the array for the given type; an unknown
     * type falls back to the linear array. step must be below that array's length, which both
     * callers ensure, or the array access throws.
     */
    private TextView getNextButton(String type) {
        TextView button;

        switch (type) {
            case "linear":
                button = buttonForTutorial.get(tutorialStepsLinear[step]);
                break;
            case "cubic":
                button = buttonForTutorial.get(tutorialStepsCubic[step]);
                break;
            default:
                button = buttonForTutorial.get(tutorialStepsLinear[step]);
                break;
        }

        return button;
    }

    /**
     * Shows a reduced keypad. The cursor keys, digits, minus, dot, divide and backspace get this
     * class as listener, while power, equals, multiply, x^2, x, brackets and plus are dimmed to
     * 0.5 alpha and given the inactive color. The dimmed keys get no listener here, and any
     * listener an earlier init attached to them remains.
     */
    public void initKeyboardSystems() {
        // Unlike the other init methods, this looks the keypad up again, using the static activity
        // from the latest constructor call.
        keyboard = activityContext.findViewById(R.id.keyboard);
        keyboard.setVisibility(View.VISIBLE);
        setVisible(true);

        buttonGoLeft.setOnClickListener(this);
        buttonGoRight.setOnClickListener(this);
        buttonSeven.setOnClickListener(this);
        buttonEight.setOnClickListener(this);
        buttonNine.setOnClickListener(this);
        buttonDivide.setOnClickListener(this);
        buttonFour.setOnClickListener(this);
        buttonFive.setOnClickListener(this);
        buttonSix.setOnClickListener(this);

        // Alpha and color change only the looks; whether a key responds depends solely on its
        // listener.
        buttonPower.setAlpha(0.5f);
        buttonResult.setAlpha(0.5f);
        buttonMultiple.setAlpha(0.5f);
        buttonXQuad.setAlpha(0.5f);
        buttonX.setAlpha(0.5f);
        buttonOpenComma.setAlpha(0.5f);
        buttonCloseComma.setAlpha(0.5f);
        buttonPlus.setAlpha(0.5f);
        buttonPlus.setAlpha(0.5f);
        buttonSin.setVisibility(View.GONE);
        buttonCos.setVisibility(View.GONE);
        buttonTg.setVisibility(View.GONE);
        buttonCtg.setVisibility(View.GONE);
        buttonArccos.setVisibility(View.GONE);
        buttonArcctg.setVisibility(View.GONE);
        buttonArcsin.setVisibility(View.GONE);
        buttonArctg.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= 23) {
            buttonPlus.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonResult.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonMultiple.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonPower.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonXQuad.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonX.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonOpenComma.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonCloseComma.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonSin.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonCos.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonTg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonCtg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArccos.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArcctg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArcsin.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArctg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor, null));
        } else {
            buttonPlus.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonResult.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonMultiple.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonPower.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonXQuad.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonX.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonOpenComma.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonCloseComma.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonSin.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonCos.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonTg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonCtg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArccos.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArcctg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArcsin.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArctg.setTextColor(activityContext.getResources().getColor(R.color.innactiveTextColor));
        }

        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);
        buttonThree.setOnClickListener(this);
        buttonMinus.setOnClickListener(this);
        buttonDot.setOnClickListener(this);
        buttonZero.setOnClickListener(this);
        buttonBackspace.setOnClickListener(this);

        // Another copy of the hold-to-repeat backspace listener; it shares the handler, runnable,
        // isStarted and prevTime fields with the other three copies.
        buttonBackspace.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler = new Handler();
                        runnable = new Runnable() {
                            public void run() {
                                if (prevTime <= new Date().getTime()) {
                                    backspace();
                                    prevTime = new Date().getTime() + 150;
                                    handler.postDelayed(runnable, 150);
                                }
                            }
                        };

                        if (!isStarted) {
                            handler.postDelayed(runnable, 150);
                            isStarted = true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(runnable);
                        handler.removeCallbacksAndMessages(runnable);
                        handler.removeCallbacksAndMessages(null);
                        isStarted = false;

                        break;
                }
                return false;
            }
        });
    }

    /**
     * Inserts symbol at the cursor of inputText and returns the field. Unless the cursor is at 0,
     * an operand symbol replaces an operand directly before the cursor, or else one directly after
     * it, instead of being inserted. Any symbol containing "(" also gets a ")" appended to the end
     * of the text. The cursor moves past symbol when the text grew, and otherwise stays put.
     */
    private EditText addSymbol(String symbol) {
        opensBracket = symbol.contains("(");

        // Saved before setText runs, because the cursor placement at the end is based on this
        // value.
        textPosition = inputText.getSelectionStart();
        String text = inputText.getText().toString();
        // Used to tell an insert from a replace: a replace keeps the length, and an insert grows
        // it.
        int lengthBefore = text.length();
        if (textPosition > 0) {
            // Cursor at the end: with "2+" and "*" pressed, both '+' and "*" are operands, so the
            // text becomes "2*". The length stays 2, and the cursor stays at 2.
            if (textPosition == text.length()) {
                if (operands.contains(String.valueOf(text.charAt(textPosition - 1))) && operands.contains(symbol)) {
                    text = text.substring(0, textPosition - 1) + symbol + text.substring(textPosition, text.length());
                } else {
                    text += symbol;
                }
            } else {
                // Cursor inside the text: the character before the cursor is checked first, then
                // the one after it. With "2+3", the cursor at 1 and "-" pressed, '2' is not an
                // operand but '+' is, so the text becomes "2-3" and the cursor stays at 1.
                if (operands.contains(String.valueOf(text.charAt(textPosition - 1))) && operands.contains(symbol)) {
                    text = text.substring(0, textPosition - 1) + symbol + text.substring(textPosition, text.length());
                } else {
                    if (operands.contains(String.valueOf(text.charAt(textPosition))) && operands.contains(symbol)) {
                        text = text.substring(0, textPosition) + symbol + text.substring(textPosition + 1, text.length());
                    } else {
                        text = text.substring(0, textPosition) + symbol + text.substring(textPosition, text.length());
                    }
                }
            }
        } else if (textPosition < text.length()) {
            if (textPosition == 0) {
                text = symbol + text;
            } else {
                text = text.substring(0, textPosition) + symbol + text.substring(textPosition, text.length());
            }
        } else {
            text += symbol;
        }
        // The ")" goes to the end of the whole text, not right after the symbol. With "2+3", the
        // cursor at 0 and "cos(" pressed, the result is "cos(2+3)" with the cursor at 4. On an
        // empty field the result is "cos()" with the cursor between the brackets.
        if (opensBracket) {
            text += ")";
        }
        inputText.setText(text);

        // The ")" counts toward growth but not toward the offset, so the cursor lands just after
        // symbol; a replacement keeps the old position.
        if (text.length() > lengthBefore) {
            inputText.setSelection(textPosition + symbol.length());
        } else {
            inputText.setSelection(textPosition);
        }
        return inputText;
    }

    /**
     * Deletes the single character left of the cursor and moves the cursor back one place. With
     * empty text or the cursor at 0 it does nothing. Example: "12+" with the cursor at 3 becomes
     * "12" with the cursor at 2. Both the backspace key's onClick and the hold-repeat runnable
     * call this.
     */
    private EditText backspace() {
        String text = String.valueOf(inputText.getText());

        if (!text.isEmpty()) {
            textPosition = inputText.getSelectionStart();
            StringBuilder textBuilder = new StringBuilder(text);
            // Reads getSelectionStart again instead of textPosition; both hold the same value at
            // this point.
            if (inputText.getSelectionStart() > 0) {
                textBuilder.deleteCharAt(inputText.getSelectionStart() - 1);
                inputText.setText(textBuilder.toString());
                textPosition = textPosition - 1;
                inputText.setSelection(textPosition);
            }
        }

        return inputText;
    }

    /**
     * Hides the whole keypad and the field's cursor, and clears the shared visibility flag; key
     * listeners stay attached. The null check covers the case where no field has been bound yet.
     */
    public void hideKeyboard() {
        keyboard.setVisibility(View.GONE);
        if (inputText != null) {
            inputText.setCursorVisible(false);
        }
        setVisible(false);
    }

    private EditText getInputText() {
        return inputText;
    }

    /**
     * Binds the field that all later keys edit. It then calls onClick with the field itself, which
     * acts only if the field's id matches one of the key ids handled there.
     */
    public void keyboardOnClick(EditText inputText) {
        HelperKeyboard.inputText = inputText;
        onClick(getInputText());
    }

    /**
     * Writes the static flag, so every instance's isEducation returns the value set here.
     */
    public void setEducation(boolean isEducation) {
        HelperKeyboard.isEducation = isEducation;
    }

    public boolean isEducation(){
        return isEducation;
    }
}
