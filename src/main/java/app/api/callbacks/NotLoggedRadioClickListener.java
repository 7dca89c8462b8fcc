/*
 * Click listener for the radio buttons of NotLoggedCalculatorFragment that passes the clicked view
 * on to onRadioChecked.
 */
package app.api.callbacks;

import android.view.View;

import app.glide.DebouncedClickListener;

public final class NotLoggedRadioClickListener extends DebouncedClickListener {

    public final NotLoggedCalculatorFragment fragment;
    public final int type;

    public NotLoggedRadioClickListener(NotLoggedCalculatorFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClickDebounced(View view) {
        // Both branches make the same call, so type has no effect; the fragment tells the buttons
        // apart by view id.
        switch (type) {
            case 0:
                fragment.onRadioChecked(view);
                break;
            default:
                fragment.onRadioChecked(view);
                break;
        }
    }
}
