package equation.system.solver.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrapper over one private preferences file. initSharedPreferences must run before any
 * accessor, since they all use sPref directly.
 */
public class SharedPreferencesFile {

    /**
     * The file is named after this class, so renaming the class orphans the stored values.
     */
    private final static String APP_SHARED_PREFS = SharedPreferencesFile.class.getSimpleName();
    private static final String IS_SHOW_TRAIN_LINEAR = "IS_SHOW_TRAIN_LINEAR";
    private static final String IS_SHOW_TRAIN_CUBIC = "IS_SHOW_TRAIN_CUBIC";

    /**
     * These key strings are stored on devices as written. Changing any of them, spelling included,
     * loses the saved value.
     */
    private static final String COUNT_APP_RURNING = "COUNT_APP_RURNING";
    private static final String IS_INFO_DIALOG_SHOWED = "IS_INFO_DIALOG_SHOWED";
    private static final String IS_RATE_DIALOG_NO_SHOW = "IS_RATE_DIALOG_NO_SHOW";

    private static final String IS_LINEAR_THEORY_PASSED = "IS_LINEAR_THEORY_PASSED";
    private static final String VIEW_HEIGHT = "VIEW_HEIGHT";
    private static final String LAST_POSITION_TEST = "LAST_POSITION_TEST";


    private static SharedPreferences sPref;

    /**
     * создает sPref если он еще не создан
     */
    public static void initSharedPreferences(Context context) {
        // Only the first call's context is used, and later calls keep the existing instance.
        if (sPref == null) {
            sPref = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        }
    }

    /**
     * устанавливает на true если было показано диалоговое окно тренеровки
     */
    public static void setShowedTrainLinear(boolean isShowedDialog) {
        // apply() writes to disk asynchronously, but a read through sPref sees the new value at
        // once.
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_SHOW_TRAIN_LINEAR, isShowedDialog);
        ed.apply();
    }

    /**
     * возвращает true если диалоговое окно было показано
     */
    public static boolean isShowedTrainLinear() {
        return sPref.getBoolean(IS_SHOW_TRAIN_LINEAR, false);
    }

    /**
     * устанавливает на true если было показано диалоговое окно тренеровки
     */
    public static void setShowedTrainCubic(boolean isShowedDialog) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_SHOW_TRAIN_CUBIC, isShowedDialog);
        ed.apply();
    }

    /**
     * возвращает true если диалоговое окно было показано
     */
    public static boolean isShowedTrainCubic() {
        return sPref.getBoolean(IS_SHOW_TRAIN_CUBIC, false);
    }

    /**
     * устанавливает количество запусков
     */
    public static void setCountRuning(int countRunning) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(COUNT_APP_RURNING, countRunning);
        ed.apply();
    }

    /**
     * возвращает количество запусков
     */
    public static int getCountRuning() {
        // Returns 0 until setCountRuning is first called.
        return sPref.getInt(COUNT_APP_RURNING, 0);
    }

    /**
     * возвращает true если диалоговое окно показано
     */
    public static boolean isInfoDialogShowed() {
        return sPref.getBoolean(IS_INFO_DIALOG_SHOWED, false);
    }

    /**
     * устанавливает на true если было показано информационное диалоговое окно
     */
    public static void setInfoDialogShowed(boolean isShowedInfoDialog) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_INFO_DIALOG_SHOWED, isShowedInfoDialog);
        ed.apply();
    }

    /**
     * отображать ли диалоговое окно о рейтинге
     */
    public static boolean isRateDialogNoShow() {
        // Defaults to false until it is set to true.
        return sPref.getBoolean(IS_RATE_DIALOG_NO_SHOW, false);
    }

    /**
     * отображать ли диалоговое окно о рейтинге
     */
    public static void setRateDialogNoShow(boolean isRateDialogNoShow) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_RATE_DIALOG_NO_SHOW, isRateDialogNoShow);
        ed.apply();
    }

    public static boolean isLinearTheoryPassed() {
        return sPref.getBoolean(IS_LINEAR_THEORY_PASSED, false);
    }

    public static void setLinearTheoryPassed(boolean isLinearTheoryPassed) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_LINEAR_THEORY_PASSED, isLinearTheoryPassed);
        ed.apply();
    }

    public static int getViewHeight() {
        // 0 means no height has been stored.
        return sPref.getInt(VIEW_HEIGHT, 0);
    }

    public static void setViewHeight(int viewHeight) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(VIEW_HEIGHT, viewHeight);
        ed.apply();
    }
}
