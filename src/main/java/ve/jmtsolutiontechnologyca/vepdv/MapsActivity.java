package ve.jmtsolutiontechnologyca.vepdv;

import api.ApiClient;

import androidx.appcompat.app.AppCompatActivity;
import appcompat.DialogParams;

import binder.BinderProxy;

import calls.ApiCallBuilder;

import common.RemoteCallException;

import compat.PermissionHelper;

import core.DialogActionListener;

import delegates.MapDelegateProxy;

import dialogs.DialogBuilder;

import handlers.TaskCallback;

import location.LocationClient;
import location.LocationServicesHelper;

import mapping.MapReadyCallback;

import parcel.ParcelHelper;

import permissions.ActivityPermissions;

import session.AuthSession;

import state.SessionHolder;

import tasks.CompletionListener;
import tasks.LifecycleTracker;
import tasks.MainExecutors;
import tasks.OnCompleteCallback;
import tasks.TaskResult;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.Executor;

/**
 * Map screen. The layout and map are built only after fine location permission is granted and the
 * GPS provider is on; until then the activity has no content view.
 */
public class MapsActivity extends AppCompatActivity
    implements MapReadyCallback {

    public final LatLng defaultLocation = new LatLng(-33.8523341, 151.2106085);
    public static final int DEFAULT_INT = 0;

    public LocationClient locationClient;
    public AuthSession map;
    public LocationManager locationManager;
    public boolean locationPermissionGranted;
    public Location lastLocation;
    /**
     * Entry point from onCreate, from onActivityResult (request 4) and from
     * onRequestPermissionsResult (request 1). It can run several times, so each pass re-checks
     * permission and GPS from scratch.
     */
    public final void checkPermissionsAndStart() {

        boolean permissionGranted = true;
        // Request location permissions
        if (PermissionHelper.checkPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0) {

            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

            // With GPS off, a dialog is shown and the map is not built; the flag stays false so
            // nothing below runs.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == false) {
                DialogBuilder mUIRecibosDialog = new DialogBuilder(this);
                DialogParams params = (DialogParams) mUIRecibosDialog.params;
                params.title = this.getString(R.string.gps_off_title);
                params.message = this.getString(R.string.txt_gps_off);
                params.positiveButtonText = this.getString(R.string.txt_label_1);
                params.positiveButtonListener = new DialogActionListener(1, this);
                params.negativeButtonText = this.getString(R.string.txt_not_authorization);
                params.negativeButtonListener = new DialogActionListener(0, this);
                params.iconId = android.R.drawable.ic_dialog_alert;
                mUIRecibosDialog.show();
                permissionGranted = false;
            }
        } else {
            // Both branches request the same pair with request code 1, which is the code
            // onRequestPermissionsResult handles.
            if (ActivityPermissions.shouldShowRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
                ActivityPermissions.requestPermissions(this,
                    new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"},
                    1);
            } else {
                ActivityPermissions.requestPermissions(this,
                    new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"},
                    1);
            }
            permissionGranted = false;
        }

        // Stored before the early return so onMapReady and the permission callback see the current
        // state.
        locationPermissionGranted = permissionGranted;
        if (!locationPermissionGranted) {
            return;
        }

        // Must come before findFragmentById, which can only find R.id.map once this layout is set.
        setContentView(R.layout.activity_maps);

        // Construct a FusedLocationProviderClient.
        locationClient = LocationServicesHelper.getClient(this);

        // Build the map.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
            .findFragmentById(R.id.map);
        // onMapReady is called later with this activity as the callback.
        mapFragment.getMapAsync(this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4 is handled. On a non-OK result GPS is checked again, since it may
        // have been switched on anyway. This relies on locationManager having been set by an
        // earlier checkPermissionsAndStart pass.
        switch (requestCode) {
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

        if (savedInstanceState != null) {
            // Keys match those written in onSaveInstanceState. Both are absent if the map was
            // never ready, and then lastLocation stays null.
            lastLocation = savedInstanceState.getParcelable("location");
            CameraPosition cameraPosition = savedInstanceState.getParcelable("camera_position");
        }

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
        // Cleared first so a cancelled or denied result leaves the flag false.
        this.locationPermissionGranted = false;
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // We can now safely use the API we requested access to
                    checkPermissionsAndStart();
                } else {
                    Toast.makeText(this, getString(R.string.not_permissions_gps), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Nothing is saved until the map is ready.
        if (map != null) {
            CameraPosition cameraPosition;
            // Read the current camera position from the map delegate.
            try {
                BinderProxy delegate = (MapDelegateProxy) map.delegate;
                // Transaction 1 returns a reply parcel whose leading int is 0 for no position;
                // otherwise a CameraPosition follows. The parcel is recycled once read.
                Parcel parcel = delegate.transact(delegate.obtainParcel(), 1);
                Parcelable.Creator<CameraPosition> creator = CameraPosition.CREATOR;
                int unused = ParcelHelper.initFlag;
                cameraPosition = (CameraPosition) (parcel.readInt() == 0 ? null
                        : (Parcelable) creator.createFromParcel(parcel));
                parcel.recycle();
            } catch (RemoteException e) {
                // The checked RemoteException is rethrown unchecked, so saving state fails loudly
                // instead of silently.
                throw new RemoteCallException(e);
            }
            outState.putParcelable("camera_position", cameraPosition);
            outState.putParcelable("location", lastLocation);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onMapReady(AuthSession map) {
        this.map = map;
        map.setCallback(new SessionHolder(5, this));
        // Turn on the My Location layer and the related control on the map.
        if (this.map != null) {
            try {
                // The My Location layer and button follow the permission flag. Setting them
                // without permission throws SecurityException, which is only logged.
                if (locationPermissionGranted) {
                    map.setLocationEnabled(true);
                    map.getSettings().setLocationButtonEnabled(true);
                } else {
                    map.setLocationEnabled(false);
                    map.getSettings().setLocationButtonEnabled(false);
                    lastLocation = null;
                }
            } catch (SecurityException e) {
                Log.e("Exception: %s", e.getMessage());
            }
        }
        // Request the current location of the device and handle the result.
        try {
            // The location is requested only with permission. The result is delivered on the main
            // thread to TaskCallback(5, this), and the listener is tracked against this activity's
            // lifecycle.
            if (locationPermissionGranted) {
                ApiClient client = this.locationClient;
                ApiCallBuilder callBuilder = new ApiCallBuilder();
                callBuilder.autoResolve = true;
                callBuilder.methodKey = 0;
                callBuilder.remoteCall = new TaskCallback(18, client);
                TaskResult locationResult = client.doRequest(0, callBuilder.build());
                TaskCallback resultCallback = new TaskCallback(5, this);
                CompletionListener listener = new CompletionListener((Executor) MainExecutors.mainThread,
                        (OnCompleteCallback) resultCallback);
                // Queued before flushListeners so this flush includes the listener.
                locationResult.listenerQueue.add(listener);
                LifecycleTracker.forActivity(this).track(listener);
                locationResult.flushListeners();
            }
        } catch (SecurityException e) {
            Log.e("Exception: %s", e.getMessage(), e);
        }
    }
}
