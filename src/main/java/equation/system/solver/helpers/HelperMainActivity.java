package equation.system.solver.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import equation.system.solver.R;
import equation.system.solver.activities.MainActivity;

/**
 * Fragment switching, the header's reaction to the system keyboard and sharing for MainActivity.
 */
public class HelperMainActivity {

    /**
     * -1 until the first fragment opens; 0 is the choice screen, any other value an equation screen.
     */
    private int fragmentPos = -1;

    /**
     * Replaces the content of the fragment container. The back icon is shown for every screen but
     * the choice screen, and the choice screen gets its title back.
     */
    public void openFragment(Activity activity, Fragment fragment, int position, ImageView iconBack) {
        ((FragmentActivity) activity).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
        fragmentPos = position;
        if (position != 0) {
            iconBack.setVisibility(View.VISIBLE);
        } else {
            ((MainActivity) activity).getTitleText().setText(R.string.title_choice_equation);
        }
    }

    public int getFragmentPos() {
        return fragmentPos;
    }

    /**
     * Hides the header while the system keyboard covers more than a quarter of the screen, and
     * shows it again when the keyboard closes.
     */
    public void setListnerToRootView(final Activity activity) {
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int screenHeight = rootView.getHeight();
                boolean isKeyboardShown = screenHeight - visible.bottom > screenHeight / 4;
                ((MainActivity) activity).getHeader().setVisibility(isKeyboardShown ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Hands the text to a chooser. The solution screens and the theory dialogs share through it.
     */
    public static void sendSolutionToShare(String solution, Context context) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, solution);
        context.startActivity(Intent.createChooser(shareIntent, "Share"));
    }
}
