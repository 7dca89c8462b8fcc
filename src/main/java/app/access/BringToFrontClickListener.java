/*
 * Click listener that raises the clicked view above its siblings in drawing order.
 */
package app.access;

import android.view.View;

public final class BringToFrontClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        view.bringToFront();
    }
}
