/*
 * Click listener that opens login through the main activity, whatever view was clicked.
 */
package app.api.callbacks;

import android.view.View;

import state.AppState;
import app.glide.DebouncedClickListener;

public final class SyncClickListener extends DebouncedClickListener {

    @Override
    public final void onClickDebounced(View view) {
        AppState.getInstance().mainActivity.launchLogin();
    }
}
