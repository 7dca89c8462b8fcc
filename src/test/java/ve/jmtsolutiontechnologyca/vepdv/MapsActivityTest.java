/*
 * Checks MapsActivity's location flow against PlayServices. With permission it shows and centres
 * on the device's location and saves the camera in its instance state. With GPS off it asks the
 * user to turn GPS on, and with precise location denied it tells the user so. setUp gives each
 * test a fresh app and a fixed location.
 */
package ve.jmtsolutiontechnologyca.vepdv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standins.Device;
import standins.PlayServices;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    @Before
    public void setUp() throws Exception {
        Harness.freshApp();
        PlayServices.location = PlayServices.at(10.4985, -66.8450);
    }

    @Test
    public void readyMapShowsMyLocationAndMovesThereAndSavesCamera() throws Exception {
        Harness.grantLocation();
        // setup takes the activity through create, start and resume, so the map and the location
        // request begin.
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class).setup();
        MapsActivity maps = controller.get();
        // The location arrives asynchronously, so the device is idled until the activity holds
        // one.
        Device.idleUntil(() -> maps.lastLocation != null);
        assertTrue(PlayServices.lastMap.myLocationEnabled);
        assertEquals(10.4985, PlayServices.lastMap.camera.target.latitude, 1e-9);
        // The camera moves to the location at zoom 15.
        assertEquals(15f, PlayServices.lastMap.camera.zoom, 0f);

        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        CameraPosition camera = saved.getParcelable("camera_position");
        // The saved camera equals the map's current one.
        assertEquals(PlayServices.lastMap.camera, camera);
        assertNotNull(saved.getParcelable("location"));
    }

    @Test
    public void gpsOffAsksToTurnItOn() {
        Harness.grantLocation();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is off while permissions are granted.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Accepting the dialog starts an activity for result with request code 4.
        assertEquals(4, shadowOf(maps).getNextStartedActivityForResult().requestCode);
        // No map has been readied while GPS is off.
        assertEquals(null, PlayServices.lastMap);
    }

    @Test
    public void deniedPermissionSaysSo() {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // With no permission granted, the activity asks for it with request code 1.
        assertEquals(1, shadowOf(maps).getLastRequestedPermission().requestCode);
        // approximate location granted, precise denied, answered as the system answers: the map
        // needs precise location, so it says so instead of asking again
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Harness.answerPermissions(maps, 1, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
            new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The toast shows the not_permissions_gps text.
        assertEquals(maps.getString(R.string.not_permissions_gps), ShadowToast.getTextOfLatestToast());
    }
}
