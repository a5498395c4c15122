/*
 * Shows a theory dialog for equation systems, choosing Gauss content or quadratic-equation
 * content, with MathJax formulas and close and share buttons. showInfoDialog inflates the layout
 * and stores the progress bar, content layout and MathView in static fields, configures MathJax,
 * then calls getView, which reads those fields, so that order is required. getView hides the
 * content, fills the texts by isGauss and posts a 4000 ms task that replaces the progress bar with
 * the content. Close logs events and dismisses the static alert. Share sends a string chosen by
 * isGauss to HelperMainActivity.sendSolutionToShare.
 */
package equation.system.solver.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import equation.system.solver.R;
import equation.system.solver.activities.MainActivity;
import equation.system.solver.helpers.HelperMainActivity;
import equation.system.solver.utils.EventsUtils;

import io.github.kexanie.library.MathView;

public class TheorySystemsDialog {

    private static RelativeLayout layoutInfoView;
    private static AlertDialog alert;
    private static MathView mathView;
    private static ProgressBar progress;

    public static void showInfoDialog(final Activity context, final boolean isGauss){

        final View view = View.inflate(context, R.layout.dialog_theory_systems, null);

        LinearLayout layoutInfo = view.findViewById(R.id.layout_dialog_info);
        progress = view.findViewById(R.id.progressDialog);

        // Integer math, multiplying first: a 1920-pixel screen gives 1920 * 8 / 10 = 1536.
        layoutInfo.getLayoutParams().height = MainActivity.screenHeight * 8/10;

        layoutInfoView = view.findViewById(R.id.layout_info_view);
        mathView = view.findViewById(R.id.infoView);

        // Same MathJax setup as the equation theory dialog, except that automatic line breaking
        // uses the full 100% width instead of 95% of the container.
        mathView.config("MathJax.Hub.Config({\n" +
                "displayAlign: \"left\",\n" +
                "tex2jax: {\n" +
                "         inlineMath: [['$','$'], ['\\\\(','\\\\)']]\n" +
                "    },  CommonHTML: { linebreaks: { automatic: true, width: \"100%\" } },\n" +
                "  \"HTML-CSS\": { linebreaks: { automatic: true, width: \"100%\" } },\n" +
                "         SVG: { linebreaks: { automatic: true, width: \"100%\" } },\n" +
                "TeX: { \n" +
                "    Macros: { \n" +
                "      goodbreak: '\\\\mmlToken{mo}[linebreak=\"goodbreak\"]{}', \n" +
                "      badbreak: ['\\\\mmlToken{mo}[linebreak=\"badbreak\"]{#1}',1], \n" +
                "      nobreak: ['\\\\mmlToken{mo}[linebreak=\"nobreak\"]{#1}',], \n" +
                "      invisibletimes: ['\\\\mmlToken{mo}{\\u2062}'] \n" +
                "    } \n" +
                "  }\n"+
                "});");

        // getView runs before alert is assigned; the listeners read alert only when clicked, after
        // this assignment.
        alert = new AlertDialog.Builder(context, R.style.MyDialogStyle)
                .setView(getView(view, isGauss))
                .create();

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(25f);
        drawable.setColor(Color.TRANSPARENT);
        alert.getWindow().setBackgroundDrawable(drawable);

        alert.show();
    }

    private static View getView(View view, final boolean isGauss){

        // Alpha 0 keeps the content laid out but invisible until the delayed task runs.
        layoutInfoView.setAlpha(0);

        TextView infoText = view.findViewById(R.id.text_info_dialog);
        // Filled only in the Gauss branch below.
        TextView infoTextTwo = view.findViewById(R.id.text_two_info_dialog);

        // true fills all three Gauss texts; false uses the quadratic-equation strings for the
        // first text and formula and leaves infoTextTwo as the layout inflated it.
        if(isGauss) {
            infoText.setText(view.getResources().getString(R.string.text_gauss_info));
            mathView.setText(view.getResources().getString(R.string.text_gauss_info_math));
            infoTextTwo.setText(view.getResources().getString(R.string.text_gauss_info_two));
        }else {
            infoText.setText(view.getResources().getString(R.string.text_quad_eq_info));
            mathView.setText(view.getResources().getString(R.string.text_quad_eq_info_math));

        }

        // Keep the content hidden behind the progress bar while MathJax renders
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                layoutInfoView.setAlpha(1);
            }
        };

        // A fixed 4000 ms delay, independent of when MathJax finishes rendering.
        handler.postDelayed(runnable, 4000);




        // Logged at build time, once per showInfoDialog call.
        EventsUtils.sendEventOpenTo(EventsUtils.currentFragment, EventsUtils.prevFragment, "button");
        view.findViewById(R.id.button_close_dialog).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventsUtils.sendEventButton(EventsUtils.currentFragment, "Button OK");
                EventsUtils.sendEventOpenFrom(EventsUtils.currentFragment, EventsUtils.prevFragment, "button");
                alert.dismiss();
            }
        });
        view.findViewById(R.id.button_share_dialog).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventsUtils.sendEventButton(EventsUtils.currentFragment, "Button Share");
                String text;
                // The Gauss case shares the linear-theory string and the other case the quadratic
                // one, matching the strings used by the equation theory dialog.
                if (isGauss){
                    text = v.getContext().getString(R.string.text_theory_linear_share);
                }else {
                    text = v.getContext().getString(R.string.text_theory_quad_share);
                }
                HelperMainActivity.sendSolutionToShare(text, v.getContext());
            }
        });
        return view;
    }
}
