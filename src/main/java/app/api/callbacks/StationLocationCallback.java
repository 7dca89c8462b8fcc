package app.api.callbacks;

import android.location.Location;
import android.view.View;

import com.google.android.gms.location.LocationResult;

import java.util.List;

import com.google.android.gms.location.LocationCallback;

/**
 * Passes each non-null location to the fragment, which hides its footer and fetches stations. A
 * null location shows the footer instead. A null result is ignored.
 */
public final class StationLocationCallback extends LocationCallback {
    public final FuelStationFragment fragment;

    public StationLocationCallback(FuelStationFragment fuelStationFragment) {
        this.fragment = fuelStationFragment;
    }

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        if (locationResult != null) {
            // fetchStations runs once per location, so a batch of several locations triggers
            // several fetches.
            for (Location location : (List<Location>) locationResult.getLocations()) {
                FuelStationFragment fuelStationFragment = this.fragment;
                if (location != null) {
                    fuelStationFragment.footerLayout.setVisibility(View.GONE);
                    fuelStationFragment.lastLocation = location;
                    fuelStationFragment.fetchStations();
                } else {
                    fuelStationFragment.footerLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
