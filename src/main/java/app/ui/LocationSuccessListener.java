package app.ui;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

import app.api.callbacks.FuelStationFragment;

/**
 * Kind 1: the station list's last known location. A location hides the no-location footer and
 * fetches the stations near it; none shows the footer.
 */
public final class LocationSuccessListener implements OnSuccessListener<Location> {
    public final int kind;
    public final FuelStationFragment fragment;

    public LocationSuccessListener(int kind, FuelStationFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Location location) {
        if (location != null) {
            fragment.footerLayout.setVisibility(8);
            fragment.lastLocation = location;
            fragment.fetchStations();
        } else {
            fragment.footerLayout.setVisibility(0);
        }
    }
}
