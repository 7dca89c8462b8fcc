package app.api.callbacks;

import android.view.View;

import state.AppContext;
import app.glide.DebouncedClickListener;
import params.RequestParams;
import session.SessionHolder;
import models.UserProfile;

/**
 * Type 0 needs a profile with at least one item before building the station request; otherwise it
 * shows login. Other types request the location.
 */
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
                if (SessionHolder.instance().profile == null || ((UserProfile) SessionHolder.instance().profile).items.isEmpty()) {
                    AppContext.instance().navigator.showLogin();
                } else {
                    RequestParams params = new RequestParams(fragment.getActivity(), fragment.selectedStation);
                    params.execute();
                }
                break;
            default:
                fragment.requestLocation();
                break;
        }
    }
}
