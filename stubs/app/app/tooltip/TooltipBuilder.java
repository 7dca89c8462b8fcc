/*
 * Stand-in for the tooltip library the station list builds on, which no registry serves: a small
 * PopupWindow tooltip with only the members the app uses.
 */
package app.tooltip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A tooltip's settings. Sizes left negative, colours left 0 and arrowDirection 4 are unset, and
 * the caller fills them with defaults.
 */
public final class TooltipBuilder {
    public final Context context;
    public View anchorView;
    public View contentView;
    public int textViewId;
    public CharSequence text;
    public int gravity;
    public boolean dismissOnInsideTouch;
    public boolean showArrow;
    public int arrowDirection = 4;
    public Drawable arrowDrawable;
    public float arrowWidth;
    public float arrowHeight;
    public int backgroundColor;
    public int textColor;
    public int arrowColor;
    public int overlayColor;
    public float margin = -1f;
    public float padding = -1f;
    public float animationPadding = -1f;
    public float maxWidth = -1f;
    public long animationDuration;

    public TooltipBuilder(Context context) {
        this.context = context;
    }
}
