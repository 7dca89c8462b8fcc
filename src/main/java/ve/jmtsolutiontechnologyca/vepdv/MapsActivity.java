/*
 * Gates a map screen on the fine location permission and an enabled GPS provider, then loads the
 * map layout and turns on the My Location layer. checkPermissionsAndStart is the single entry
 * point. It runs from onCreate and runs again when a permission answer (request code 1) or an
 * activity result with code 4 comes back. It records its outcome in locationPermissionGranted,
 * which onMapReady reads to set the location layer and to ask the fused client for the last known
 * location. lastLocation and the camera position go into the saved state bundle once a map exists.
 */
package ve.jmtsolutiontechnologyca.vepdv;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import core.DialogActionListener;

import handlers.TaskCallback;

import session.SessionHolder;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.tasks.Task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapsActivity extends AppCompatActivity
    implements OnMapReadyCallback {

    public final LatLng defaultLocation = new LatLng(-33.8523341, 151.2106085);
    public FusedLocationProviderClient locationClient;
    /**
     * Set only in onMapReady and null until then, which onSaveInstanceState relies on to skip
     * saving.
     */
    public GoogleMap map;
    public LocationManager locationManager;
    /**
     * Outcome of the latest checkPermissionsAndStart run: true only when fine location is granted
     * and GPS is on. onRequestPermissionsResult clears it before rechecking.
     */
    public boolean locationPermissionGranted;
    /**
     * Restored from the saved bundle in onCreate, written in onSaveInstanceState, and cleared by
     * onMapReady when permission is missing.
     */
    public Location lastLocation;
    /**
     * Sets locationPermissionGranted. Only when both checks pass does it inflate the layout and
     * request the map asynchronously, so onMapReady always comes after a successful run.
     */
    public final void checkPermissionsAndStart() {

        // Starts true and is cleared by either failure path, so a final true means fine permission
        // is held and the GPS provider is enabled.
        boolean permissionGranted = true;
        // Request location permissions
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {

            // The manager is assigned only on this branch. The non-OK path of onActivityResult
            // reads it, so that path assumes this branch ran earlier.
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

            // Permission is held but GPS is off, so a dialog is shown whose buttons pass 1 and 0
            // to DialogActionListener. Startup then stops until a later call.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == false) {
                AlertDialog.Builder gpsDialog = new AlertDialog.Builder(this);
                gpsDialog.setTitle(this.getString(R.string.gps_off_title));
                gpsDialog.setMessage(this.getString(R.string.txt_gps_off));
                gpsDialog.setPositiveButton(this.getString(R.string.txt_label_1), new DialogActionListener(1, this));
                gpsDialog.setNegativeButton(this.getString(R.string.txt_not_authorization), new DialogActionListener(0, this));
                gpsDialog.setIcon(android.R.drawable.ic_dialog_alert);
                gpsDialog.show();
                permissionGranted = false;
            }
        } else {
            // Coarse is listed before fine with request code 1, so the fine result sits at index 1
            // when onRequestPermissionsResult receives it.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
                ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"},
                    1);
            } else {
                ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"},
                    1);
            }
            permissionGranted = false;
        }

        locationPermissionGranted = permissionGranted;
        // Returning here leaves the activity without its layout until a later successful run sets
        // it.
        if (!locationPermissionGranted) {
            return;
        }

        // The layout must be set before the fragment lookup, because R.id.map lives inside it.
        setContentView(R.layout.activity_maps);

        // Construct a FusedLocationProviderClient.
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        // Build the map.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
            .findFragmentById(R.id.map);
        // The map arrives later in onMapReady, which uses locationClient, so the client has to be
        // assigned first, as above.
        mapFragment.getMapAsync(this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // RESULT_OK reruns the checks. Any other result reruns them only if GPS turned out to
            // be on anyway; otherwise a short toast reports it.
            case 4:
                if (resultCode == RESULT_OK) {
                    // Location settings are satisfied.
                    checkPermissionsAndStart();
                } else {
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        Toast.makeText(this, getString(R.string.not_permissions_gps), Toast.LENGTH_SHORT).show();
                    } else {
                        checkPermissionsAndStart();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.getParcelable returns null for absent keys, so a state saved before the map was
        // ready leaves lastLocation null.
        if (savedInstanceState != null) {
            lastLocation = savedInstanceState.getParcelable("location");
            CameraPosition cameraPosition = savedInstanceState.getParcelable("camera_position");
        }

        // Runs on every creation, including re-creation after a configuration change.
        checkPermissionsAndStart();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return true;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cleared first, so every outcome except a successful rerun leaves the flag false.
        this.locationPermissionGranted = false;
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty. Index 1 is the fine
                // location that checkPermissionsAndStart needs; coarse alone is a denial.
                if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // We can now safely use the API we requested access to
                    checkPermissionsAndStart();
                } else {
                    // A denial leaves the activity without its map layout, and this toast is the
                    // only feedback.
                    Toast.makeText(this, getString(R.string.not_permissions_gps), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Nothing is saved before onMapReady has run, since the camera position comes from the
        // map.
        if (map != null) {
            // The map's current camera position.
            CameraPosition cameraPosition = map.getCameraPosition();
            outState.putParcelable("camera_position", cameraPosition);
            outState.putParcelable("location", lastLocation);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        this.map = map;
        map.setInfoWindowAdapter(new SessionHolder(5, this));
        // Turn on the My Location layer and the related control on the map.
        if (this.map != null) {
            try {
                // setMyLocationEnabled throws SecurityException without a runtime location
                // permission, hence the catch.
                if (locationPermissionGranted) {
                    map.setMyLocationEnabled(true);
                    map.getUiSettings().setMyLocationButtonEnabled(true);
                } else {
                    map.setMyLocationEnabled(false);
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                    // Dropping the kept location makes onSaveInstanceState write null instead of
                    // an earlier value.
                    lastLocation = null;
                }
            } catch (SecurityException e) {
                Log.e("Exception: %s", e.getMessage());
            }
        }
        // Request the current location of the device and handle the result.
        try {
            if (locationPermissionGranted) {
                // getLastLocation can complete with a null location when none is cached.
                // TaskCallback receives the completed task.
                Task locationResult = this.locationClient.getLastLocation();
                TaskCallback resultCallback = new TaskCallback(5, this);
                // Passing the activity scopes the listener to its lifecycle, so it is removed when
                // the activity stops.
                locationResult.addOnCompleteListener(this, resultCallback);
            }
        } catch (SecurityException e) {
            Log.e("Exception: %s", e.getMessage(), e);
        }
    }
}
