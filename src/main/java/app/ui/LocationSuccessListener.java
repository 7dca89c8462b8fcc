/*
 * Reuses StationLocationCallback for a one-shot last known location: the single Location is
 * wrapped into a LocationResult and handed over as if it came from location updates.
 */
package app.ui;

import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Collections;

import app.api.callbacks.FuelStationFragment;
import app.api.callbacks.StationLocationCallback;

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

    /**
     * A null location is wrapped too, as a list with one null entry, and passed on the same way.
     */
    @Override
    public void onSuccess(Location location) {
        // Handled as a location update of one location.
        new StationLocationCallback(fragment).onLocationResult(LocationResult.create(Collections.singletonList(location)));
    }
}
