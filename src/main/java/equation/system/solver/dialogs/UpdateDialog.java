/*
 * Shows an update prompt that cannot be cancelled by back or outside touch, so it closes only
 * through its buttons. Update opens an external link with ACTION_VIEW and dismisses; the other
 * button only dismisses. The listeners read the static alert field, which is assigned after
 * getView returns and before any click. Neither button writes any preference.
 */
package equation.system.solver.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import equation.system.solver.R;

public class UpdateDialog {
    private static AlertDialog alert;

    public static void showDialog(Context context) {

        alert = new AlertDialog.Builder(context, R.style.Base_Theme_AppCompat_Dialog_Alert)
                .setView(getView(context))
                .create();

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(25f);
        alert.getWindow().setBackgroundDrawable(drawable);
        // Both off, so the two buttons are the only way out.
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);

        alert.show();
    }

    private static View getView(final Context context) {
        final View view = View.inflate(context, R.layout.dialog_update, null);

        TextView buttonRate = view.findViewById(R.id.button_update);
        buttonRate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Launched from the context given to showDialog; the dialog is then dismissed.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://redirect.appmetrica.yandex.com/serve/REDIRECT_ID")));
                alert.dismiss();
            }
        });

        TextView buttonNo = view.findViewById(R.id.button_no);
        buttonNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the prompt without opening anything or storing any choice.
                alert.dismiss();
            }
        });

        return view;
    }
}
