/*
 * Checks the station cache in FuelStationDatabase: what saveStations writes and loadRecentStations
 * reads back, including nested services, states and state options, and how an outdated database
 * file is handled. setUp takes a fresh app from Harness, whose tables have been emptied, and uses
 * the database that SessionHolder holds.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.glide.AppUtils;
import app.model.FuelStation;
import app.model.StateOption;
import app.model.StationService;
import app.model.StationState;
import session.SessionHolder;
import ve.jmtsolutiontechnologyca.vepdv.Harness;

@RunWith(RobolectricTestRunner.class)
public class FuelStationDatabaseTest {
    FuelStationDatabase db;

    @Before
    public void setUp() throws Exception {
        Harness.freshApp();
        db = SessionHolder.getInstance().database;
    }

    /**
     * Builds a station with one service rated 4.7 and one state holding one active option, so
     * nested rows are written on save; address and acceptLiter are left unset.
     */
    static FuelStation station(int id, double distance, long createAt) {
        FuelStation s = new FuelStation();
        s.id = id;
        s.name = "E/S " + id;
        s.type = "SUBSIDY";
        s.distance = distance;
        s.distanceShow = distance + " km";
        s.createAt = createAt;
        s.acceptPetro = true;
        StationService service = new StationService();
        service.id = id * 10;
        service.name = "Aire";
        service.rating = 4.7f;
        s.services.add(service);
        StationState state = new StationState();
        state.status = 1;
        StateOption open = new StateOption();
        open.option = 2;
        open.name = "Abierta";
        open.active = true;
        state.options.add(open);
        s.states.add(state);
        return s;
    }

    @Test
    public void savedStationsComeBackNearestFirstWithinTheHour() {
        long now = Long.parseLong(AppUtils.getTimestampSeconds());
        // Station 3 was created 3601 seconds ago, one second past an hour, so it should be left
        // out; the other two are saved far one first.
        db.saveStations(new ArrayList<>(Arrays.asList(station(1, 3.5, now), station(2, 0.4, now), station(3, 1.0, now - 3601))));

        // Two come back, sorted by distance ascending: station 2 at 0.4 km before station 1 at 3.5
        // km.
        ArrayList loaded = db.loadRecentStations();
        assertEquals(2, loaded.size());
        FuelStation nearest = (FuelStation) loaded.get(0);
        assertEquals(2, nearest.id);
        // An unset address reads back as "---".
        assertEquals("---", ((FuelStation) loaded.get(1)).address);
        assertTrue(nearest.acceptPetro);
        assertFalse(nearest.acceptLiter);
        StationService service = (StationService) nearest.services.get(0);
        // The saved rating 4.7 reads back as 4, so the rating comes back as a whole number.
        assertEquals(4f, service.rating, 0f);
        StateOption option = (StateOption) ((StationState) nearest.states.get(0)).options.get(0);
        assertEquals("Abierta", option.name);
        assertTrue(option.active);
    }

    @Test
    public void resavingAStationReplacesItsServicesAndStates() {
        long now = Long.parseLong(AppUtils.getTimestampSeconds());
        db.saveStations(new ArrayList<>(Arrays.asList(station(1, 1, now))));
        FuelStation again = station(1, 1, now);
        again.services.clear();
        // Saving station 1 again, now with no services, replaces its nested rows rather than
        // adding to them.
        db.saveStations(new ArrayList<>(Arrays.asList(again)));

        FuelStation loaded = (FuelStation) db.loadRecentStations().get(0);
        assertTrue(loaded.services.isEmpty());
        // The state's single option is not doubled by the second save.
        assertEquals(1, ((StationState) loaded.states.get(0)).options.size());
    }

    @Test
    public void outdatedFileIsReplacedByTheShippedSchema() {
        // Marks the file as version 3 and drops a table, leaving a file older than the current
        // layout.
        db.database.execSQL("PRAGMA user_version = 3");
        db.database.execSQL("DROP TABLE fuel_station");
        FuelStationDatabase reopened = new FuelStationDatabase();
        // Opening again brings the file to version 4, with readable tables that hold no stations.
        assertEquals(4, reopened.database.getVersion());
        assertTrue(reopened.loadRecentStations().isEmpty());
    }
}
