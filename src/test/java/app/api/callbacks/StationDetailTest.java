/*
 * Robolectric tests of the station sheet reached by tapping a station in the list. They cover its
 * details, the option and service lists, the map markers, directions, permission handling, and the
 * rating and report requests, both signed in and signed out. tapFirstStation can store the
 * profile, then starts the session and MainActivity, waits for the four stations and lays out the
 * list so a view holder exists to tap. openFirstStation then waits for the map's four markers and
 * lays out both recyclers of the sheet. PlayServices.lastMap exposes the map the fragment built,
 * with its markers, zoom and tap.
 */
package app.api.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.glide.AppUtils;
import app.model.FuelStation;
import standins.Backend;
import standins.Device;
import standins.PlayServices;
import state.AppState;
import ve.jmtsolutiontechnologyca.vepdv.Harness;
import ve.jmtsolutiontechnologyca.vepdv.R;
import ve.jmtsolutiontechnologyca.vepdv.activities.LoginActivity;
import ve.jmtsolutiontechnologyca.vepdv.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StationDetailTest {
    Backend backend;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = Harness.device();
    }

    /** Starts the app and taps the nearest station in the list. */
    void tapFirstStation(boolean signedIn) throws Exception {
        if (signedIn) {
            AppUtils.saveString(RuntimeEnvironment.getApplication(), "rif", Harness.PROFILE);
        }
        Harness.startSession();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FuelStationFragment list = (FuelStationFragment) AppState.getInstance().currentFragment;
        Device.idleUntil(() -> list.stations.size() == 4);
        RecyclerView rows = list.stationList;
        rows.measure(0, 0);
        // RecyclerView creates no view holders until it is measured and laid out, and the 4000 px
        // height fits all four rows.
        rows.layout(0, 0, 1080, 4000);
        Device.tap(rows.findViewHolderForAdapterPosition(0).itemView);
    }

    StationMapFragment openFirstStation(boolean signedIn) throws Exception {
        tapFirstStation(signedIn);
        // The sheet is inspected only once the map has one marker per station.
        Device.idleUntil(() -> PlayServices.lastMap != null && PlayServices.lastMap.markers.size() == 4);
        StationMapFragment map = (StationMapFragment) AppState.getInstance().currentFragment;
        for (RecyclerView r : new RecyclerView[] {map.listRecycler, map.gridRecycler}) {
            // Both recyclers of the sheet are laid out for the same reason as the list, so their
            // holders exist.
            r.measure(0, 0);
            r.layout(0, 0, 1080, 2000);
        }
        return map;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void stationSheetShowsDetailsListsAndAMarkerPerStation() throws Exception {
        StationMapFragment map = openFirstStation(false);
        View sheet = map.rootView;
        assertEquals("E/S Los Palos Grandes", text(sheet, R.id.name_text));
        assertEquals("Av. Andrés Bello, Caracas", text(sheet, R.id.address_text));
        // The schedule is matched by pattern only: a capitalised word, a comma, then text.
        assertTrue(text(sheet, R.id.schedule_text).matches("^[A-Z][a-záéíóú]+, .*2026.*"));
        assertEquals(main.getString(R.string.cat_subsidy), text(sheet, R.id.category_text));
        // The first station is in the subsidy category, so only the subsidy row is visible.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.subsidy_layout).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.integral_layout).getVisibility());
        // The list recycler shows the states' options and the grid shows the services, two of
        // each.
        assertEquals(2, map.listAdapter.getItemCount());
        assertEquals(2, map.gridAdapter.getItemCount());
        assertEquals("Abierta", text(map.listRecycler.findViewHolderForAdapterPosition(0).itemView, R.id.txt_option));
        assertEquals("Aire", text(map.gridRecycler.findViewHolderForAdapterPosition(0).itemView, R.id.txt_service_name));
        // The map's minimum zoom is set to 6.
        assertEquals(6f, PlayServices.lastMap.minZoom, 0f);

        // directions go to the station's position
        Device.tap(sheet.findViewById(R.id.address_icon));
        android.content.Intent directions = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, directions.getAction());
        // The directions URI carries the station's latitude and longitude as the destination.
        assertEquals("http://maps.google.com/maps?daddr=10.499,-66.844", directions.getData().toString());

        // a tapped marker shows its station
        PlayServices.lastMap.tap(PlayServices.lastMap.markers.get(3));
        // The tapped marker's station replaces the first station in the same sheet view.
        assertEquals("E/S La Guaira", text(sheet, R.id.name_text));

        main.onBackPressed();
        FuelStationFragment list = (FuelStationFragment) AppState.getInstance().currentFragment;

        // the first station, shown again, still has its services and states
        Device.idleUntil(() -> list.stationList.findViewHolderForAdapterPosition(0) != null);
        Device.tap(list.stationList.findViewHolderForAdapterPosition(0).itemView);
        StationMapFragment again = (StationMapFragment) AppState.getInstance().currentFragment;
        assertEquals("E/S Los Palos Grandes", text(again.rootView, R.id.name_text));
        assertEquals(2, again.listAdapter.getItemCount());
        assertEquals(2, again.gridAdapter.getItemCount());
    }

    @Test
    public void approximateLocationAloneIsADenialOnTheSheet() throws Exception {
        // Only precise location is denied, so the first tap triggers a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tapFirstStation(false);
        // The sheet asks with request code 1, while the list asks with 123.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        // answered as the system answers, with approximate granted and precise denied
        Harness.answerPermissions(main, 1, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
            new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Approximate location without precise location ends in the location_denied toast.
        assertEquals(main.getString(R.string.location_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedInRatingAndReportReachTheBackend() throws Exception {
        StationMapFragment map = openFirstStation(true);

        // Tapping the first service opens the rating dialog.
        Device.tap(map.gridRecycler.findViewHolderForAdapterPosition(0).itemView);
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(4);
        Device.tap(rating.findViewById(R.id.btn_apply));
        Device.idleUntil(() -> backend.ratings.size() == 1);
        assertEquals("hb-7c41e09a", backend.ratings.get(0).get("hashBankCustomer").getAsString());
        // Four stars arrive as the string 4, with trade set to the station id 101 and service 1
        // for the tapped first service.
        assertEquals("4", backend.ratings.get(0).get("rating").getAsString());
        assertEquals("101", backend.ratings.get(0).get("trade").getAsString());
        assertEquals("1", backend.ratings.get(0).get("service").getAsString());

        // Tapping an option text opens the report dialog, whose rows sit in report_options.
        Device.tap(map.listRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_option));
        Dialog report = ShadowDialog.getLatestDialog();
        LinearLayout options = report.findViewById(R.id.report_options);
        // Child 1 is the second row. Rows run in state order, then option order, so this row is
        // option 2 of the state with status 1, matching what the backend receives.
        Device.tap(options.getChildAt(1));
        Device.idleUntil(() -> backend.reports.size() == 1);
        assertEquals("101", backend.reports.get(0).get("trade").getAsString());
        assertEquals("1", backend.reports.get(0).get("status").getAsString());
        assertEquals("2", backend.reports.get(0).get("option").getAsString());
    }

    @Test
    public void signedOutRatingOrReportAsksForSignIn() throws Exception {
        StationMapFragment map = openFirstStation(false);
        Device.tap(map.gridRecycler.findViewHolderForAdapterPosition(0).itemView);
        // Signed out, the service grid, the option text and the location icon each start
        // LoginActivity instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Device.tap(map.listRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_option));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Device.tap(map.rootView.findViewById(R.id.location_icon));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Nothing reached the rating or report endpoints.
        assertTrue(backend.ratings.isEmpty() && backend.reports.isEmpty());
    }
}
