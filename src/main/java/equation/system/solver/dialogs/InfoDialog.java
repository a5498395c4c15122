/*
 * Shows a theory dialog for linear or quadratic equations: plain text, MathJax-rendered formulas,
 * and close and share buttons. showInfoDialog inflates the layout and stores the progress bar,
 * content layout and MathView in static fields. It configures MathJax and then calls getView,
 * which reads those fields, so this order is required. getView hides the content, fills both text
 * views according to isLinear, and posts a delayed task that swaps the progress bar for the
 * content. Close logs events and dismisses the static alert. Share picks a share string by
 * isLinear and passes it to HelperMainActivity.sendSolutionToShare.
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
import android.widget.TextView;

import equation.system.solver.R;
import equation.system.solver.activities.MainActivity;
import equation.system.solver.helpers.HelperMainActivity;
import equation.system.solver.utils.EventsUtils;

import io.github.kexanie.library.MathView;

public class InfoDialog {

    private static LinearLayout layoutInfoView;
    private static AlertDialog alert;
    private static MathView mathView;
    private static ProgressBar progress;

    public static void showInfoDialog(Activity context, boolean isLinear){

        View view = View.inflate(context, R.layout.dialog_info_new, null);

        LinearLayout layoutInfo = view.findViewById(R.id.layout_dialog_info);
        progress = view.findViewById(R.id.progressDialog);

        // Integer math, multiplying first: a 1920-pixel screen gives 1920 * 8 / 10 = 1536.
        layoutInfo.getLayoutParams().height = MainActivity.screenHeight * 8/10;

        layoutInfoView = view.findViewById(R.id.layout_info_view);
        mathView = view.findViewById(R.id.infoView);

        // MathJax setup: left-aligned display math, $...$ and \( \) as inline delimiters, and
        // automatic line breaking at 95% of the container width for the CommonHTML, HTML-CSS and
        // SVG outputs. It also defines TeX macros for line-break hints and an invisible-times
        // operator.
        mathView.config("MathJax.Hub.Config({\n" +
                "displayAlign: \"left\",\n" +
                "tex2jax: {\n" +
                "         inlineMath: [['$','$'], ['\\\\(','\\\\)']]\n" +
                "    },  CommonHTML: { linebreaks: { automatic: true, width: \"95% container\" } },\n" +
                "  \"HTML-CSS\": { linebreaks: { automatic: true, width: \"95% container\" } },\n" +
                "         SVG: { linebreaks: { automatic: true, width: \"95% container\" } },\n" +
                "TeX: { \n" +
                "    Macros: { \n" +
                "      goodbreak: '\\\\mmlToken{mo}[linebreak=\"goodbreak\"]{}', \n" +
                "      badbreak: ['\\\\mmlToken{mo}[linebreak=\"badbreak\"]{#1}',1], \n" +
                "      nobreak: ['\\\\mmlToken{mo}[linebreak=\"nobreak\"]{#1}',], \n" +
                "      invisibletimes: ['\\\\mmlToken{mo}{\\u2062}'] \n" +
                "    } \n" +
                "  }\n"+
                "});");

        // getView runs before alert is assigned; both listeners read alert only at click time,
        // after this assignment.
        alert = new AlertDialog.Builder(context, R.style.MyDialogStyle)
                .setView(getView(view, isLinear))
                .create();

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(25f);
        drawable.setColor(Color.TRANSPARENT);
        alert.getWindow().setBackgroundDrawable(drawable);

        alert.show();
    }

    private static View getView(View view, final boolean isLinear){

        // Alpha 0 keeps the content laid out, so it holds its space, but invisible until the
        // delayed task below.
        layoutInfoView.setAlpha(0);

        TextView infoText = view.findViewById(R.id.text_info_dialog);

        // true shows the linear-equation texts; false shows the quadratic-equation texts.
        if(isLinear) {
            infoText.setText(view.getResources().getString(R.string.text_lin_eq_info));
            mathView.setText(view.getResources().getString(R.string.text_lin_eq_info_math));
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

        // A fixed 4000 ms delay, not tied to MathJax finishing: content appears 4 seconds after
        // the view is built, however long rendering takes.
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
                // isLinear is captured as final from getView's parameter, so the share text
                // matches the theory shown.
                if (isLinear){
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
