package equation.system.solver.utils;

import com.inappertising.ads.ExternalAnalyticsManager;

/**
 * Sends UI and test events to AppMetrics as hand-built JSON, with the arguments nested as keys
 * from outer to inner.
 */
public class EventsUtils {

    /**
     * Only the two open events update these. Both stay empty until the first open event.
     */
    public static String currentFragment = "";
    public static String prevFragment = "";

    /**
     * Отправляет событие для открытия нового активитя/фрагмента
     * @param fragmentTo - открываемый фрагмент
     * @param fragmentFrom - активный на данный момент фрагмент
     * @param actionWay - вариант действия/способ перехода
     */
    public static void sendEventOpenTo (String fragmentTo, String fragmentFrom, String actionWay) {
        // Nests destination, then source, then action. For example ("Main", "Menu", "tap") gives
        // {"Main":{"Menu":"tap"}}. Values go between quotes as given, so they must hold no quote
        // or backslash to keep the JSON valid.
        ExternalAnalyticsManager.sendOnlyAppMetricsEvent("UI.open.to", "{\"" + fragmentTo + "\":{\"" + fragmentFrom + "\":\"" + actionWay + "\"}}");
        currentFragment = fragmentTo;
        prevFragment = fragmentFrom;
    }

    /**
     * Отправляет событие закрытия нового активитя/фрагмента
     * @param fragmentFrom - закрываемый фрагмент
     * @param fragmentTo - активный во время этого события фрагмент
     * @param actionWay - вариант действия/способ перехода
     */
    public static void sendEventOpenFrom (String fragmentFrom, String fragmentTo, String actionWay) {
        // The closing fragment is the outer key here, and the fragment still active becomes
        // current.
        ExternalAnalyticsManager.sendOnlyAppMetricsEvent("UI.open.from", "{\"" + fragmentFrom + "\":{\"" + fragmentTo + "\":\"" + actionWay + "\"}}");
        currentFragment = fragmentTo;
        prevFragment = fragmentFrom;
    }

    /**
     * Отправляет событие нажатия на кнопку
     * @param fragment - текущий фрагмент
     * @param button - кнопка/смысл действия
     */
    public static void sendEventButton(String fragment, String button) {
        ExternalAnalyticsManager.sendOnlyAppMetricsEvent("UI.button", "{\"" + fragment + "\":\"" + button + "\"}");
    }

    /**
     * Отправляет событие открытия селектора
     * @param fragment - текущий фрагмент
     * @param selector - id селектора
     * @param option - новая позиция селектора
     * @param prevOption - позиция до изменения
     */
    public static void sendEventSelector(String fragment, String selector, String option, String prevOption) {
        // Nests fragment, then selector, then new option, with the previous option innermost.
        ExternalAnalyticsManager.sendOnlyAppMetricsEvent("UI.selector", "{\"" + fragment + "\":{\"" + selector + "\":{\"" + option + "\":\"" + prevOption + "\"}}}");
    }

    /**
     * Отправляет событие прохождения теста
     * @param testTheme - игровая тема теста
     * @param testName - название игры
     * @param numberTest - номер теста
     * @param spentTime - сколько потратил времени
     */
    public static void sendEventTestQuestion(String testTheme, String testName, String numberTest, String spentTime) {
        ExternalAnalyticsManager.sendOnlyAppMetricsEvent("ie.test.question", "{\"" + testTheme + "\":{\"" + testName + "\":{\"" + numberTest + "\":\"" + spentTime + "\"}}}");
    }

    /**
     * Отправляет событие прохождения теста
     * @param testTheme - игровая тема теста
     * @param testName - название игры
     */
    public static void sendEventTestComplete(String testTheme, String testName) {
        ExternalAnalyticsManager.sendOnlyAppMetricsEvent("ie.test.complete", "{\"" + testTheme + "\":\"" + testName + "\"}");
    }
}
