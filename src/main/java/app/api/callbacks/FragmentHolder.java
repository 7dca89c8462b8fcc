package app.api.callbacks;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import state.AppState;

/**
 * Holds one StationMapFragment reference, set once at construction, and follows its bottom sheet:
 * a sheet swiped away takes the user back to the station list.
 */
public final class FragmentHolder extends BottomSheetBehavior.BottomSheetCallback {

    public final StationMapFragment fragment;

    public FragmentHolder(StationMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN && AppState.getInstance().currentFragment == fragment) {
            AppState.getInstance().mainActivity.showListFragment();
        }
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }
}
