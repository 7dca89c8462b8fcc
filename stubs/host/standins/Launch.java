/*
 * Stand-in for the device's launcher: starts the backend stand-in and the app from IntroActivity
 * under Robolectric, walks through its screens as a user would and writes a screenshot of each to
 * target/screens/. Run it with: mvn test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
package standins;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import state.AppState;
import ve.jmtsolutiontechnologyca.vepdv.R;
import ve.jmtsolutiontechnologyca.vepdv.activities.IntroActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    static Activity open(Intent intent) {
        return (Activity) Robolectric.buildActivity(intent.getComponent() == null ? null : classOf(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static Class<Activity> classOf(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void session() throws Exception {
        Backend backend = Backend.start();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            PlayServices.location = PlayServices.at(10.4985, -66.8450);

            Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
            Device.screenshot(intro, "01-intro");
            Device.tap(intro.findViewById(R.id.submit));
            Device.idleUntil(() -> !backend.grants.isEmpty());
            System.out.println("backend granted: " + backend.grants);

            Activity main = open(shadowOf(intro).getNextStartedActivity());
            Device.idleUntil(() -> !backend.requestsTo("/stations").isEmpty()
                && ((app.api.callbacks.FuelStationFragment) AppState.getInstance().currentFragment).stations.size() > 0);
            Device.screenshot(main, "02-stations");
        } finally {
            backend.stop();
        }
    }
}
