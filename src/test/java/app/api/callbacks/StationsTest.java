package app.api.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standins.Backend;
import standins.PlayServices;
import state.AppState;
import ve.jmtsolutiontechnologyca.vepdv.Harness;
import ve.jmtsolutiontechnologyca.vepdv.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StationsTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Harness.backend();
        Harness.freshApp();
        Harness.grantLocation();
        PlayServices.location = PlayServices.at(10.4985, -66.8450);
    }

    static String rowName(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(2131296899)).getText().toString();
    }

    @Test
    public void fetchesStoresAndListsNearestFirst() throws Exception {
        new app.api.tasks.RequestConfig().initialize();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FuelStationFragment list = (FuelStationFragment) AppState.getInstance().currentFragment;
        Harness.idleUntil(() -> list.stations.size() == 4);

        Backend.Request sent = backend.requestsTo("/stations").get(0);
        assertEquals("10.4985", sent.params.get("latitude"));
        RecyclerView rows = list.stationList;
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        assertEquals("E/S Los Palos Grandes", rowName(rows, 0));
        assertEquals("E/S Altamira", rowName(rows, 1));
        assertEquals("E/S La Guaira", rowName(rows, 3));
        assertTrue(main.findViewById(2131296776).getVisibility() == View.GONE);
    }
}
