/*
 * Checks MainActivity as the app's shell: the tab bar, the drawer with the stored user, the
 * offline screen and the update notice. setUp gives a fresh app on a device with a known location
 * and resets the backend. start sends the start's token request and then creates the activity, so
 * screens show as they would after the intro. AppState's currentFragment and offline flag tell
 * which screen the shell is showing.
 */
package ve.jmtsolutiontechnologyca.vepdv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.callbacks.FuelPriceFragment;
import app.api.callbacks.FuelStationFragment;
import app.api.callbacks.NoticeFragment;
import app.api.callbacks.OfflineFragment;
import app.glide.AppUtils;
import session.SessionHolder;
import standins.Backend;
import standins.Device;
import state.AppState;
import ve.jmtsolutiontechnologyca.vepdv.Harness;
import ve.jmtsolutiontechnologyca.vepdv.R;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Harness.device();
    }

    MainActivity start() throws Exception {
        // The token request goes first, as at app start; the activity is built right after,
        // without waiting for the token.
        new app.api.tasks.RequestConfig().initialize();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void tabSwitchChangesTitleIconAndScreen() throws Exception {
        MainActivity main = start();
        // The stations tab is the first screen.
        assertTrue(AppState.getInstance().currentFragment instanceof FuelStationFragment);
        assertEquals("Estaciones cercanas", main.titleText.getText().toString());

        Device.tap(main.tabSecondLayout);
        // Gives the tab change 500 ms of main-looper time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(main.getString(R.string.hint_today_deal), main.titleText.getText().toString());
        assertEquals(1, main.initialTab);
        // The selected tab shows its filled icon.
        assertEquals(R.drawable.fuel_filled_24px, shadowOf(main.tabIcon4.getDrawable()).getCreatedFromResId());
        assertTrue(AppState.getInstance().currentFragment instanceof FuelPriceFragment);
    }

    @Test
    public void drawerShowsStoredUserAndExitEndsSession() throws Exception {
        // Stores the profile with an "update" badge, so the drawer shows a logged-in user with a
        // notice.
        AppUtils.saveString(RuntimeEnvironment.getApplication(), "rif", Harness.PROFILE.replace("[]", "[\"update\"]"));
        MainActivity main = start();
        // The rif is shown grouped 4, 4 and 2 with dashes, as formatWithDashes does.
        assertEquals("V123-4567-89", main.userName.getText().toString());
        assertEquals("María Pérez", main.userRole.getText().toString());
        assertEquals(View.VISIBLE, main.toolbarAction.getVisibility());
        // The profile is fetched from the backend in the background; this waits until it has been
        // requested.
        Device.idleUntil(() -> !backend.requestsTo("/profile").isEmpty());

        // a badge brings the notice button, which opens the notice screen
        assertEquals(View.VISIBLE, main.badgeLayout.getVisibility());
        Device.tap(main.findViewById(R.id.btn_go_notice));
        assertTrue(AppState.getInstance().currentFragment instanceof NoticeFragment);

        // The toolbar action logs out: it clears the profile in memory and in preferences, hides
        // itself and locks the drawer shut.
        Device.tap(main.toolbarAction);
        assertNull(SessionHolder.getInstance().userProfile);
        assertEquals("", AppUtils.getStringPref(main, "rif"));
        assertEquals(View.GONE, main.toolbarAction.getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, main.drawerLayout.getDrawerLockMode(main.drawerContent));
    }

    @Test
    public void serviceDownShowsOfflineScreenAndRetryComesBack() throws Exception {
        // The backend reports maintenance, so the start's requests fail and the offline screen
        // shows.
        backend.maintenance = true;
        MainActivity main = start();
        Device.idleUntil(() -> AppState.getInstance().currentFragment instanceof OfflineFragment);
        assertEquals(View.VISIBLE, AppState.getInstance().offlineView.getVisibility());

        // The service is back before the retry, so the retry succeeds.
        backend.maintenance = false;
        OfflineFragment offline = (OfflineFragment) AppState.getInstance().currentFragment;
        Device.tap(offline.actionButton);
        Device.idleUntil(() -> !AppState.getInstance().offline);
        // Lets the view change settle before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, AppState.getInstance().offlineView.getVisibility());
        assertTrue(AppState.getInstance().currentFragment instanceof FuelStationFragment);
    }

    @Test
    public void oldVersionShowsUpdateNotice() throws Exception {
        // A minimum version code of 99, above the app's own, so an update notice shows.
        backend.minVersionCode = 99;
        MainActivity main = start();
        Device.idleUntil(() -> AppState.getInstance().currentFragment instanceof NoticeFragment);
        NoticeFragment notice = (NoticeFragment) AppState.getInstance().currentFragment;
        assertTrue(((TextView) notice.rootView.findViewById(R.id.txt_message)).getText().toString().startsWith("Actualización requerida"));
        Device.tap(notice.rootView.findViewById(R.id.notice_continue));
        // Continue opens the app's store page.
        assertEquals("market://details?id=ve.jmtsolutiontechnologyca.vepdv", shadowOf(main).getNextStartedActivity().getDataString());
        // The notice does not put the shell into the offline state.
        assertFalse(AppState.getInstance().offline);
    }
}
