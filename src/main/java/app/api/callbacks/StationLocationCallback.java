/*
 * Feeds location updates into a FuelStationFragment: each non-null location hides the footer,
 * becomes lastLocation and triggers fetchStations, while a null entry shows the footer again.
 */
package app.api.callbacks;

import android.location.Location;
import android.view.View;

import com.google.android.gms.location.LocationResult;


import com.google.android.gms.location.LocationCallback;

public final class StationLocationCallback extends LocationCallback {
    public final FuelStationFragment fragment;

    public StationLocationCallback(FuelStationFragment fuelStationFragment) {
        this.fragment = fuelStationFragment;
    }

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        if (locationResult != null) {
            // With several locations in one result, fetchStations runs once per non-null entry,
            // and the last such entry is left as lastLocation.
            for (Location location : locationResult.getLocations()) {
                if (location != null) {
                    fragment.footerLayout.setVisibility(View.GONE);
                    fragment.lastLocation = location;
                    fragment.fetchStations();
                } else {
                    fragment.footerLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
