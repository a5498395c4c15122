/*
 * Builds and shows a tip overlay in two phases: the chained setters only store the hint layout,
 * its click listeners, the target, the hole shape and the callbacks, and show() then inflates the
 * hint into a new Overlay on top of android.R.id.content. The Overlay reads the target, shape and
 * click listener from the enclosing Tutorial each time it lays out, draws or takes a touch, and
 * works out the hole afresh from the target's window position each time. Tapping the target runs
 * onClick but leaves the overlay up; only dismiss() removes it and then calls the Listener.
 */
package equation.system.solver.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A guided overlay: dims the whole activity except a circle or a rounded rectangle around one
 * target view, shows a hint layout beside it, and runs the onClick listener when that target area
 * is tapped. Every other tap is swallowed, so only the target can be used while it is shown.
 */
public class Tutorial {

    public interface Listener {
        /**
         * Called from dismiss() after the overlay has left its parent.
         */
        void onDismissed();
    }

    /**
     * Black at alpha 176 of 255, drawn over everything outside the hole.
     */
    private static final int DIM_COLOR = Color.argb(176, 0, 0, 0);

    private final Activity activity;
    /**
     * Keyed by view id, so a second listener for the same id replaces the first; they are bound
     * only inside show(), so later additions do not reach a shown hint.
     */
    private final Map<Integer, View.OnClickListener> contentListeners = new HashMap<>();
    private int contentLayout;
    private boolean fitsSystemWindows;
    /**
     * Null leaves the overlay without a hole, puts the hint at the top and lets no tap reach
     * onClick.
     */
    private View target;
    /**
     * False by default, so the hole is a rounded rectangle unless addCircle() is called.
     */
    private boolean isCircle;
    private View.OnClickListener onClickListener;
    private Listener listener;
    private Overlay overlay;

    private Tutorial(Activity activity) {
        this.activity = activity;
    }

    public static Tutorial from(Activity activity) {
        return new Tutorial(activity);
    }

    public Tutorial setContentView(int layout) {
        contentLayout = layout;
        return this;
    }

    /**
     * Sets a click listener on the view with this id inside the content layout, where there is one.
     */
    public Tutorial onClickContentView(int id, View.OnClickListener listener) {
        contentListeners.put(id, listener);
        return this;
    }

    public Tutorial setFitsSystemWindows(boolean fitsSystemWindows) {
        this.fitsSystemWindows = fitsSystemWindows;
        return this;
    }

    public Tutorial on(int viewId) {
        // Looks the view up now, so it must already be in the activity's layout; when it is not
        // found the target is null.
        return on(activity.findViewById(viewId));
    }

    public Tutorial on(View view) {
        target = view;
        return this;
    }

    public Tutorial addCircle() {
        isCircle = true;
        return this;
    }

    public Tutorial addRoundRect() {
        isCircle = false;
        return this;
    }

    public Tutorial onClick(View.OnClickListener listener) {
        onClickListener = listener;
        return this;
    }

    public Tutorial setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Tutorial show() {
        overlay = new Overlay(activity);
        overlay.setFitsSystemWindows(fitsSystemWindows);
        if (contentLayout != 0) {
            // Inflated with the overlay as parent but not attached, so the view gets
            // FrameLayout.LayoutParams, which onLayout casts to set the gravity.
            View content = LayoutInflater.from(activity).inflate(contentLayout, overlay, false);
            for (Map.Entry<Integer, View.OnClickListener> entry : contentListeners.entrySet()) {
                View view = content.findViewById(entry.getKey());
                if (view != null) {
                    view.setOnClickListener(entry.getValue());
                }
            }
            overlay.addView(content);
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        // Added as the last child of the content frame and filling it, so it is drawn above the
        // views there and gets touches before them.
        root.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /**
     * Removes the overlay and tells the listener. Nothing happens when it is not shown.
     */
    public void dismiss() {
        if (overlay == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        // Clearing the field makes a second dismiss() return at once, so the listener is told once
        // per shown overlay.
        overlay = null;
        if (listener != null) {
            listener.onDismissed();
        }
    }

    /**
     * Draws the dimmed screen with the highlighted hole and places the hint on the other half of
     * the screen from the target.
     */
    private class Overlay extends FrameLayout {
        private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float padding;

        Overlay(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; this turns it on for the dim layer.
            setWillNotDraw(false);
            setClickable(true);
            dimPaint.setColor(DIM_COLOR);
            // 8 dp in pixels, so 16 px at density 2; it widens the hole and is also its corner
            // radius.
            padding = 8 * context.getResources().getDisplayMetrics().density;
        }

        /**
         * The target's bounds in this overlay's coordinates, widened by the padding.
         */
        private RectF getHole() {
            if (target == null) {
                return null;
            }
            int[] targetLocation = new int[2];
            int[] overlayLocation = new int[2];
            target.getLocationInWindow(targetLocation);
            getLocationInWindow(overlayLocation);
            // Subtracting the overlay's own window position gives overlay coordinates, the ones
            // onDraw and the touch x and y use.
            float left = targetLocation[0] - overlayLocation[0];
            float top = targetLocation[1] - overlayLocation[1];
            RectF hole = new RectF(left, top, left + target.getWidth(), top + target.getHeight());
            hole.inset(-padding, -padding);
            return hole;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            RectF hole = getHole();
            // Compares the hole's centre with half the overlay height: on a 2000 px overlay a
            // target centred at y 300 is on top, so the hint goes to the bottom.
            boolean targetOnTop = hole != null && hole.centerY() < (bottom - top) / 2f;
            for (int i = 0; i < getChildCount(); i++) {
                LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
                // Set before super.onLayout, which places each child by this gravity.
                params.gravity = (targetOnTop ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL;
            }
            super.onLayout(changed, left, top, right, bottom);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            // With even-odd filling, the area inside both the full rectangle and the hole stays
            // unfilled, which cuts the hole out of the dim layer.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            RectF hole = getHole();
            if (hole != null) {
                if (isCircle) {
                    // Half the longer side of the padded bounds: a 100 by 40 hole gets radius 50,
                    // so the circle spans the full width and reaches past the top and bottom.
                    float radius = Math.max(hole.width(), hole.height()) / 2f;
                    path.addCircle(hole.centerX(), hole.centerY(), radius, Path.Direction.CW);
                } else {
                    path.addRoundRect(hole, padding, padding, Path.Direction.CW);
                }
            }
            canvas.drawPath(path, dimPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the lift is checked, so a press that starts outside and ends inside the hole
            // still counts as a tap on the target.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                RectF hole = getHole();
                if (hole != null && onClickListener != null && hole.contains(event.getX(), event.getY())) {
                    onClickListener.onClick(target);
                }
            }
            // Consuming every event, the press included, keeps the rest of the gesture coming here
            // and keeps it from the views beneath.
            return true;
        }
    }
}
