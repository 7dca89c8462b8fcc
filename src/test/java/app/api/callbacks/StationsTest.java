/*
 * Robolectric tests of the station list tab: the request it sends, nearest-first order, the
 * category tooltip, the filter dialog, location permission and the 60 second refresh rule. Each
 * test starts the session, builds MainActivity and waits through Device.idleUntil for the list
 * fragment found in AppState to hold its stations. backend.requestsTo returns the recorded
 * requests, in order, with their parameters.
 */
package app.api.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standins.Backend;
import standins.Device;
import state.AppState;
import ve.jmtsolutiontechnologyca.vepdv.Harness;
import ve.jmtsolutiontechnologyca.vepdv.R;
import ve.jmtsolutiontechnologyca.vepdv.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StationsTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Harness.device();
    }

    static String rowName(RecyclerView list, int position) {
        // The row must already be laid out: findViewHolderForAdapterPosition returns null
        // otherwise, and the next line then throws.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.txt_name)).getText().toString();
    }

    @Test
    public void fetchesStoresAndListsNearestFirst() throws Exception {
        Harness.startSession();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FuelStationFragment list = (FuelStationFragment) AppState.getInstance().currentFragment;
        Device.idleUntil(() -> list.stations.size() == 4);

        Backend.Request sent = backend.requestsTo("/stations").get(0);
        // The first request carries the latitude as a plain decimal string.
        assertEquals("10.4985", sent.params.get("latitude"));
        RecyclerView rows = list.stationList;
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        // Rows come nearest first; position 2 is not checked.
        assertEquals("E/S Los Palos Grandes", rowName(rows, 0));
        assertEquals("E/S Altamira", rowName(rows, 1));
        assertEquals("E/S La Guaira", rowName(rows, 3));
        // With stations present, the empty view stays gone.
        assertTrue(main.findViewById(R.id.station_empty).getVisibility() == View.GONE);

        // a tapped category icon explains itself in a tooltip
        Device.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon_category));
        android.widget.PopupWindow tooltip = org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        // The tooltip is a PopupWindow whose content's first child holds the text.
        TextView tip = (TextView) ((android.view.ViewGroup) tooltip.getContentView()).getChildAt(0);
        assertEquals(main.getString(R.string.tip_cat_subsidy), tip.getText().toString());
    }

    @Test
    public void filterSendsChosenTypesAndListsMatchingStations() throws Exception {
        Harness.startSession();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FuelStationFragment list = (FuelStationFragment) AppState.getInstance().currentFragment;
        Device.idleUntil(() -> list.stations.size() == 4);

        Device.tap(list.rootView.findViewById(R.id.filter_button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.check_subsidy)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.check_accept_dot)).setChecked(true);
        Device.tap(dialog.findViewById(R.id.btn_apply));

        // Applying closes the dialog before the answer arrives.
        assertFalse(dialog.isShowing());
        Device.idleUntil(() -> list.stations.size() == 1);
        // Index 1 is the filtered request that follows the initial one.
        Backend.Request sent = backend.requestsTo("/stations").get(1);
        assertEquals("SUBSIDY", sent.params.get("type"));
        assertEquals("true", sent.params.get("acceptPtr"));
        assertEquals(null, sent.params.get("acceptLtg"));
        assertEquals("E/S Los Palos Grandes", ((app.model.FuelStation) list.stations.get(0)).name);
        // With the subsidy filter, only the subsidy balance row shows.
        assertEquals(View.VISIBLE, list.rootView.findViewById(R.id.balance_subsidy).getVisibility());
        assertEquals(View.GONE, list.rootView.findViewById(R.id.balance_integral).getVisibility());
        assertEquals(View.GONE, list.rootView.findViewById(R.id.balance_empty).getVisibility());
    }

    @Test
    public void approximateLocationIsEnoughForTheList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Harness.startSession();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FuelStationFragment list = (FuelStationFragment) AppState.getInstance().currentFragment;
        // Both location permissions are denied up front, so the list asks with request code 123.
        assertEquals(123, shadowOf(main).getLastRequestedPermission().requestCode);

        // The grant is applied to the application before the answer, so a later permission check
        // succeeds for approximate location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Harness.answerPermissions(main, 123, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
            new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // Coarse location granted with fine denied is enough for the list to load all four
        // stations, unlike the sheet in StationDetailTest.
        Device.idleUntil(() -> list.stations.size() == 4);
    }

    @Test
    public void refreshWithin60sSendsNothingUnlessStale() throws Exception {
        Harness.startSession();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FuelStationFragment list = (FuelStationFragment) AppState.getInstance().currentFragment;
        Device.idleUntil(() -> list.stations.size() == 4 && !list.refreshLayout.isRefreshing());

        // A refresh within 60 s of the first load sends nothing and still stops the spinner.
        list.onRefresh();
        Device.idleUntil(() -> true);
        assertEquals(1, backend.requestsTo("/stations").size());
        assertFalse(list.refreshLayout.isRefreshing());

        // Setting stale makes the next refresh request the stations again.
        list.stale = true;
        list.onRefresh();
        Device.idleUntil(() -> backend.requestsTo("/stations").size() == 2);

        // back from another tab, the list asks for location again in place of its first request
        Device.tap(main.tabSecondLayout);
        Device.idleUntil(() -> main.detailFragment.priceData != null && !main.detailFragment.refreshLayout.isRefreshing());
        Device.tap(main.tabHomeLayout);
        assertTrue(list.rootView.isAttachedToWindow());
        // A single registered location callback means the location request was not duplicated.
        assertEquals(1, standins.PlayServices.locationCallbacks.size());
    }
}
