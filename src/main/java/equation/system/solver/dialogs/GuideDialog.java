/*
 * Shows a user guide dialog of five captioned screenshots sized to 90% of the screen height.
 * showInfoDialog stores the locale in a static field, builds the content through getView, wraps it
 * in an AlertDialog with a transparent window background and shows it. getView picks the Russian
 * or English screenshot set by that locale, fills the five captions from string resources, logs an
 * open event and wires the OK button. The button logs events, dismisses the dialog held in the
 * static alert field and records that the guide was seen. Each call overwrites the static fields,
 * so only the latest dialog and locale are kept.
 */
package equation.system.solver.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import equation.system.solver.R;
import equation.system.solver.activities.MainActivity;
import equation.system.solver.utils.EventsUtils;
import equation.system.solver.utils.SharedPreferencesFile;

public class GuideDialog {
    private static LinearLayout layoutGuide;
    private static AlertDialog alert;
    /**
     * Written by showInfoDialog before getView reads it; it must be non-null, since getView calls
     * equals on it.
     */
    private static String locale;

    public static void showInfoDialog(Activity context, String locale){
        // Must come before the builder below, because getView reads this field while the view is
        // built.
        GuideDialog.locale = locale;

        // getView runs here, before alert is assigned; the OK listener reads alert only when
        // clicked, by which time this assignment has happened.
        alert = new AlertDialog.Builder(context, R.style.Base_Theme_AppCompat_Dialog_Alert)
                .setView(getView(context))
                .create();

        // Replaces the window's default dialog background with a transparent drawable, so only the
        // inflated layout's own background shows.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(25f);
        drawable.setColor(Color.TRANSPARENT);
        alert.getWindow().setBackgroundDrawable(drawable);

        alert.show();
    }

    private static View getView(final Activity context){
        final View view = View.inflate(context, R.layout.dialog_user_guide, null);
        layoutGuide = view.findViewById(R.id.layout_dialog_guide);
        // Integer math, multiplying first: a 1920-pixel screen gives 1920 * 9 / 10 = 1728.
        // MainActivity.screenHeight is read at build time.
        layoutGuide.getLayoutParams().height = MainActivity.screenHeight * 9/10;


        TextView textGuideOne = view.findViewById(R.id.text_guide_one);
        TextView textGuideTwo = view.findViewById(R.id.text_guide_two);
        TextView textGuideThree = view.findViewById(R.id.text_guide_three);
        TextView textGuideFour = view.findViewById(R.id.text_guide_four);
        TextView textGuideFive = view.findViewById(R.id.text_guide_five);

        ImageView imageGuideOne = view.findViewById(R.id.icon_guide_one);
        ImageView imageGuideTwo = view.findViewById(R.id.icon_guide_two);
        ImageView imageGuideThree = view.findViewById(R.id.icon_guide_three);
        ImageView imageGuideFour = view.findViewById(R.id.icon_guide_four);
        ImageView imageGuideFive = view.findViewById(R.id.icon_guide_five);


        // An exact match on "ru" selects the Russian screenshots; any other value, such as "en",
        // takes the English set.
        if(locale.equals("ru")){
            imageGuideOne.setImageDrawable(context.getResources().getDrawable(R.drawable.screen_guide_one));
            imageGuideTwo.setImageDrawable(context.getResources().getDrawable(R.drawable.screen_guide_two));
            imageGuideThree.setImageDrawable(context.getResources().getDrawable(R.drawable.screen_guide_three));
            imageGuideFour.setImageDrawable(context.getResources().getDrawable(R.drawable.screen_guide_four));
            imageGuideFive.setImageDrawable(context.getResources().getDrawable(R.drawable.screen_guide_five));
        }else {
            imageGuideOne.setImageDrawable(context.getResources().getDrawable(R.drawable.screen_guide_eng_one));
            imageGuideTwo.setImageDrawable(context.getResources().getDrawable(R.drawable.screen_guide_eng_two));
            imageGuideThree.setImageDrawable(context.getResources().getDrawable(R.drawable.screen_guide_eng_three));
            imageGuideFour.setImageDrawable(context.getResources().getDrawable(R.drawable.screen_guide_eng_four));
            imageGuideFive.setImageDrawable(context.getResources().getDrawable(R.drawable.screen_guide_eng_five));
        }

        // setText with a resource id resolves through the app's resources, so caption language
        // follows the resource configuration, not the locale argument.
        textGuideOne.setText(R.string.text_guide_one);
        textGuideTwo.setText(R.string.text_guide_two);
        textGuideThree.setText(R.string.text_guide_three);
        textGuideFour.setText(R.string.text_guide_four);
        textGuideFive.setText(R.string.text_guide_five);

        // Logged when the view is built, once per showInfoDialog call, before the dialog is shown.
        EventsUtils.sendEventOpenTo(EventsUtils.currentFragment, EventsUtils.prevFragment, "button");
        view.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventsUtils.sendEventButton(EventsUtils.currentFragment, "Button OK");
                EventsUtils.sendEventOpenFrom(EventsUtils.currentFragment, EventsUtils.prevFragment, "button");
                alert.dismiss();
                // Only the OK button records setInfoDialogShowed(true). Closing the dialog with
                // back or an outside touch leaves it unset.
                SharedPreferencesFile.setInfoDialogShowed(true);
            }
        });
        return view;
    }
}
