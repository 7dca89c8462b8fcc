/*
 * Stand-in for the tooltip library the station list builds on, which no registry serves: a small
 * PopupWindow tooltip with only the members the app uses.
 */
package app.tooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A text bubble in a popup window next to its anchor view (above it for Gravity.TOP, below for
 * BOTTOM, beside it for START and END). A touch dismisses it.
 */
public final class Tooltip {
    public final View anchorView;
    public final View rootView;
    public boolean dismissed;
    public final ViewTreeObserver.OnGlobalLayoutListener locationLayoutListener;
    public final ViewTreeObserver.OnGlobalLayoutListener anchorLayoutListener;

    private final TooltipBuilder builder;
    private final PopupWindow popup;
    private final LinearLayout content;

    public Tooltip(TooltipBuilder builder) {
        this.builder = builder;
        this.anchorView = builder.anchorView;
        this.rootView = anchorView.getRootView();
        View body = builder.contentView;
        TextView textView = builder.textViewId == 0 ? (TextView) body : (TextView) body.findViewById(builder.textViewId);
        textView.setText(builder.text);
        textView.setTextColor(builder.textColor);
        textView.setMaxWidth((int) builder.maxWidth);
        int pad = (int) builder.padding;
        body.setPadding(pad, pad, pad, pad);
        body.setBackgroundColor(builder.backgroundColor);
        content = new LinearLayout(builder.context);
        content.setPadding((int) builder.animationPadding, (int) builder.animationPadding, (int) builder.animationPadding, (int) builder.animationPadding);
        content.addView(body);
        popup = new PopupWindow(content, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.setTouchInterceptor((v, event) -> {
            if (builder.dismissOnInsideTouch || event.getAction() == android.view.MotionEvent.ACTION_OUTSIDE) {
                dismiss();
            }
            return false;
        });
        locationLayoutListener = () -> {
            if (popup.isShowing()) {
                int[] at = position();
                popup.update(at[0], at[1], -1, -1);
            }
        };
        anchorLayoutListener = () -> {
            if (!anchorView.isShown()) {
                dismiss();
            }
        };
    }

    private int[] position() {
        int[] anchor = new int[2];
        anchorView.getLocationOnScreen(anchor);
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int m = (int) builder.margin;
        int x = anchor[0] + anchorView.getWidth() / 2 - w / 2;
        int y = anchor[1] + anchorView.getHeight() / 2 - h / 2;
        switch (builder.gravity) {
            case Gravity.TOP:
                y = anchor[1] - h - m;
                break;
            case Gravity.BOTTOM:
                y = anchor[1] + anchorView.getHeight() + m;
                break;
            case Gravity.START:
                x = anchor[0] - w - m;
                break;
            case Gravity.END:
                x = anchor[0] + anchorView.getWidth() + m;
                break;
            default:
                break;
        }
        return new int[]{Math.max(0, x), Math.max(0, y)};
    }

    public void show() {
        if (!dismissed && anchorView.getWindowToken() != null) {
            int[] at = position();
            popup.showAtLocation(rootView, Gravity.NO_GRAVITY, at[0], at[1]);
        }
    }

    /**
     * Moves the bubble back and forth by its animation padding, drawing the eye to it.
     */
    public void animate() {
        if (popup.isShowing()) {
            float d = builder.animationPadding;
            ObjectAnimator bounce = ObjectAnimator.ofFloat(builder.contentView, "translationY", -d, d);
            bounce.setDuration(builder.animationDuration);
            bounce.setRepeatMode(ValueAnimator.REVERSE);
            bounce.setRepeatCount(1);
            bounce.start();
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(locationLayoutListener);
        anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(anchorLayoutListener);
        popup.dismiss();
    }
}
