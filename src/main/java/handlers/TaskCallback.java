/*
 * Completion handler for the map's last-known-location task: a successful, non-null result is
 * stored in activity.lastLocation and centred at DEFAULT_ZOOM, and any other outcome falls back to
 * activity.defaultLocation at the same zoom.
 */
package handlers;

import android.location.Location;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import ve.jmtsolutiontechnologyca.vepdv.MapsActivity;

/**
 * Kind 5: the map screen's last known location. The map moves to it and keeps it for the saved
 * state; without one it moves to the default location and hides the my-location button.
 */
public final class TaskCallback implements OnCompleteListener<Location> {
    /**
     * Zoom level for both the found and the default location.
     */
    public static final float DEFAULT_ZOOM = 15f;

    public final int kind;
    public final MapsActivity activity;

    public TaskCallback(int kind, MapsActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task<Location> task) {
        // A successful task may still carry a null location, so both checks come before reading
        // it.
        if (task.isSuccessful() && task.getResult() != null) {
            activity.lastLocation = task.getResult();
            LatLng here = new LatLng(activity.lastLocation.getLatitude(), activity.lastLocation.getLongitude());
            activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(here, DEFAULT_ZOOM));
        } else {
            // lastLocation is left unchanged here, so an earlier value survives a failed lookup.
            activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(activity.defaultLocation, DEFAULT_ZOOM));
            activity.map.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }
}
