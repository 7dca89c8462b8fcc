/*
 * Checks the first-run intro screen against the backend. Tapping its submit starts the main
 * screen, finishes the intro and leads to a client-credentials token grant, which the backend
 * lists in grants without a user. A second launch of the intro finishes at once and goes straight
 * to the main screen, so state left by the first run decides the path.
 */
package ve.jmtsolutiontechnologyca.vepdv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standins.Backend;
import standins.Device;
import ve.jmtsolutiontechnologyca.vepdv.Harness;
import ve.jmtsolutiontechnologyca.vepdv.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Harness.backend();
        Harness.freshApp();
    }

    @Test
    public void introOpensMainOnceAndGetsClientToken() throws Exception {
        // The first intro must stay open until the user taps submit.
        ActivityController<IntroActivity> first = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity intro = first.get();
        assertFalse(intro.isFinishing());
        Device.tap(intro.findViewById(R.id.submit));

        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        Device.idleUntil(() -> !backend.grants.isEmpty());
        assertEquals("client_credentials", backend.grants.get(0));

        // a second start goes straight on to the main screen
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
