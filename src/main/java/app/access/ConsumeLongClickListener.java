/*
 * Consumes every long press so no default long-click handling runs.
 */
package app.access;

import android.view.View;

public final class ConsumeLongClickListener
        implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
