/*
 * Click listener for StationMapFragment: type 0 acts on the selected station, and any other type
 * asks the fragment to request the location.
 */
package app.api.callbacks;

import android.view.View;

import state.AppState;
import app.glide.DebouncedClickListener;
import requests.RequestParams;
import session.SessionHolder;

public final class LocationClickListener extends DebouncedClickListener {

    public final StationMapFragment fragment;
    public final int type;

    public LocationClickListener(StationMapFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClickDebounced(View view) {
        switch (type) {
            case 0:
                // A missing profile, or one with no items, sends the user to login instead of
                // opening RequestParams for the selected station.
                if (SessionHolder.getInstance().userProfile == null || SessionHolder.getInstance().userProfile.items.isEmpty()) {
                    AppState.getInstance().mainActivity.launchLogin();
                } else {
                    RequestParams params = new RequestParams(fragment.getActivity(), fragment.selectedStation);
                    params.open();
                }
                break;
            default:
                fragment.requestLocation();
                break;
        }
    }
}
