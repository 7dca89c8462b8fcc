/*
 * Gives the tests one backend, started once and reset for each test, and puts the app's singletons
 * back to a new state before each test. Each reset first waits on AsyncTask's serial executor so
 * the previous test's requests finish. device combines the backend, freshApp, the location
 * permission and a fixed location; startSession sends the start's token request and idles until
 * the token is stored. answerPermissions delivers permission answers to an activity the way the
 * system does.
 */
package ve.jmtsolutiontechnologyca.vepdv;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import standins.Backend;
import standins.PlayServices;

/** What the tests share: the backend stand-in, and fresh app singletons. */
public final class Harness {
    /** The stand-in's test account as the code check returns it. */
    public static final String PROFILE = "{\"hashBankCustomer\":\"hb-7c41e09a\",\"rif\":\"V123456789\",\"displayName\":\"María Pérez\","
        + "\"vehicle\":1,\"cdlp\":\"0001234567\",\"badges\":[],\"items\":[\"AB123CD\"]}";
    /**
     * Kept across tests so the backend starts only once.
     */
    private static Backend backend;
    /**
     * The database handle of the previous test's application, closed once a new handle replaces
     * it.
     */
    private static app.db.FuelStationDatabase previousDatabase;

    private Harness() {
    }

    /** The backend stand-in, started once and reset for each test. */
    public static Backend backend() throws Exception {
        awaitRequests();
        if (backend == null) {
            backend = Backend.start();
        }
        backend.reset();
        return backend;
    }

    /**
     * Waits until the requests that a previous test sent have ended, as requests run one at a time:
     * a late answer would otherwise reach this test's backend or drop its session.
     */
    private static void awaitRequests() throws InterruptedException {
        java.util.concurrent.CountDownLatch ended = new java.util.concurrent.CountDownLatch(1);
        // The serial executor runs tasks one after another, so when this task runs, every task
        // queued before it has ended.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
        ended.await();
    }

    /** Clears what a previous test left in the app's singletons; the application is new. */
    public static void freshApp() throws InterruptedException {
        awaitRequests();
        // Drops each singleton the previous test left, so none of its state carries over.
        state.AppState.instance = null;
        auth.AuthSession.instance = null;
        app.http.AppComponents.instance = null;
        session.SessionManager.instance = null;
        sync.SyncService.instance = null;
        sync.SyncService.activity = null;
        alerts.AlertCenter.instance = null;
        PlayServices.reset();
        Application app = RuntimeEnvironment.getApplication();
        // the new application opened its station database in onCreate
        app.db.FuelStationDatabase database = (app.db.FuelStationDatabase) session.SessionHolder.getInstance().database;
        // its file outlives the test's application: no stored station carries over
        for (String table : new String[] {"fuel_station", "service", "state", "state_option"}) {
            // Only rows are deleted; the tables stay, so the database can be used at once.
            database.database.execSQL("DELETE FROM " + table);
        }
        session.SessionHolder.instance = null;
        // The new SessionHolder keeps the database the application opened, so the app and the
        // tests share one handle.
        session.SessionHolder.getInstance().database = database;
        // the previous test's application is gone: its handle is closed
        if (previousDatabase != null && previousDatabase != database) {
            previousDatabase.database.close();
            previousDatabase.close();
        }
        previousDatabase = database;
        vePDV.context = app;
        vePDV.appContext = app;
    }

    /** A fresh app on a device in Caracas that lets the app know where it is. */
    public static Backend device() throws Exception {
        Backend started = backend();
        freshApp();
        grantLocation();
        // The latitude and longitude that PlayServices will report as the device's location.
        PlayServices.location = PlayServices.at(10.4985, -66.8450);
        return started;
    }

    /**
     * The start's token request, waited on until the token is stored, as a user waits at the
     * intro: requests sent after it are answered at once, not refused and sent again.
     */
    public static void startSession() throws InterruptedException {
        new app.api.tasks.RequestConfig().initialize();
        // Idles the device until the token request has stored an access token.
        standins.Device.idleUntil(() -> !accessToken().isEmpty());
    }

    /** The access token the app holds, empty until one is granted. */
    public static String accessToken() {
        // Reads first of the AuthSession held in the instance's second field; empty before any
        // grant.
        return (String) ((auth.AuthSession) auth.AuthSession.getInstance().second).first;
    }

    /** The system's answer to a permission request, delivered the way a device delivers it. */
    public static void answerPermissions(android.app.Activity activity, int requestCode, String[] names, int[] results) {
        android.content.Intent answer = new android.content.Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Android's Activity sends a result with this prefix to onRequestPermissionsResult, which
        // reads the names and results from these extras.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, android.app.Activity.RESULT_OK, answer);
    }

    public static void grantLocation() {
        // Grants both fine and coarse location to the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
