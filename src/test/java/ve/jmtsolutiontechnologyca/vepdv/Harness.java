package ve.jmtsolutiontechnologyca.vepdv;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standins.Backend;
import standins.PlayServices;

/** What the tests share: the backend stand-in, fresh app singletons and looper helpers. */
public final class Harness {
    private static Backend backend;

    private Harness() {
    }

    /** The backend stand-in, started once and reset for each test. */
    public static Backend backend() throws Exception {
        if (backend == null) {
            backend = Backend.start();
        }
        backend.maintenance = false;
        backend.minVersionCode = 1;
        backend.requests.clear();
        backend.grants.clear();
        backend.outbox.clear();
        return backend;
    }

    /** Clears what a previous test left in the app's singletons; the application is new. */
    public static void freshApp() {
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
        Object database = session.SessionHolder.getInstance().database;
        session.SessionHolder.instance = null;
        session.SessionHolder.getInstance().database = database;
        vePDV.context = app;
        vePDV.appContext = app;
    }

    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs the main looper, letting background requests finish, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** A user's tap: the debounced listeners ignore taps within 600 ms of the last one. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
