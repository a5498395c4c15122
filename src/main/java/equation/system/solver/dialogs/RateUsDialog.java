/*
 * Shows a rating prompt with three buttons, and the user can leave it only through one of them,
 * because back and outside-touch cancellation are off. Rate opens a store link through
 * ACTION_VIEW, Later only dismisses, and No stores a preference flag before dismissing. Every
 * listener dismisses the static alert field, which is assigned after getView returns and before
 * any click can occur.
 */
package equation.system.solver.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import equation.system.solver.R;
import equation.system.solver.utils.SharedPreferencesFile;

public class RateUsDialog {
    private static AlertDialog alert;

    public static void showDialog(Context context) {

        alert = new AlertDialog.Builder(context, R.style.Base_Theme_AppCompat_Dialog_Alert)
                .setView(getView(context))
                .create();

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(25f);
        alert.getWindow().setBackgroundDrawable(drawable);
        // With both turned off, back presses and outside touches do nothing, and every exit goes
        // through a button that calls dismiss.
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);

        alert.show();
    }

    private static View getView(final Context context) {
        final View view = View.inflate(context, R.layout.dialog_rate, null);

        TextView buttonRate = view.findViewById(R.id.button_rate);
        buttonRate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Launched from the context passed to showDialog; dismissal below runs whether
                    // or not the launch succeeded.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=equation.system.solver")));
                } catch (ActivityNotFoundException e) {
                    // No store app handles the link; the dialog still closes.
                    e.printStackTrace();
                }
                alert.dismiss();
            }
        });

        TextView buttonRemindLater = view.findViewById(R.id.button_later);
        buttonRemindLater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses without writing any preference.
                alert.dismiss();
            }
        });

        TextView buttonNo = view.findViewById(R.id.button_no);
        buttonNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only this button writes the flag, and it is written before the dialog closes.
                SharedPreferencesFile.setRateDialogNoShow(true);
                alert.dismiss();
            }
        });

        return view;
    }
}
