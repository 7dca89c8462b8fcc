/*
 * Checks how the request layer gets and uses OAuth tokens against the test backend: a
 * client-credentials grant, bearer-authorised price requests, a refresh after expiry, a new grant
 * when the refresh token is refused, and the end of the session when the client secret is wrong.
 * setUp resets the backend and the app singletons, and most tests then call Harness.startSession
 * so a token is stored before the request under test. PricesScreen is the listener the requests
 * report to. Each test idles the device until that screen has heard something, then reads the
 * backend's record of requests and grants.
 */
package app.api.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.listeners.FragmentListener;
import app.glide.AppUtils;
import app.model.BalanceDetail;
import auth.AuthSession;
import session.SessionHolder;
import standins.Backend;
import standins.Device;
import ve.jmtsolutiontechnologyca.vepdv.Harness;

@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {
    Backend backend;

    /** A prices screen that keeps what it hears. */
    public static class PricesScreen extends Fragment implements FragmentListener {
        final List<Object> heard = new ArrayList<>();

        @Override
        public void handleError(int code) {
            heard.add(code);
        }

        @Override
        public void onPriceReceived(BalanceDetail detail) {
            heard.add(detail);
        }
    }

    final PricesScreen prices = new PricesScreen();
    /**
     * Same list as the screen's, so the tests read what the screen heard without going through it.
     */
    final List<Object> heard = prices.heard;

    @Before
    public void setUp() throws Exception {
        // Both calls first wait for the previous test's queued requests to end, so a late answer
        // can't reach this test.
        backend = Harness.backend();
        Harness.freshApp();
    }

    @Test
    public void tokenThenAuthorisedRequest() throws Exception {
        Harness.startSession();
        assertEquals("client_credentials", backend.grants.get(0));
        Backend.Request grant = backend.requestsTo("/oauth/token").get(0);
        assertEquals("YOUR_CLIENT_ID", grant.params.get("client_id"));

        new AuthSession(RuntimeEnvironment.getApplication(), prices).send();
        // The answer arrives after the request runs off the main thread, so the device is idled
        // until the screen records it.
        Device.idleUntil(() -> !heard.isEmpty());
        BalanceDetail detail = (BalanceDetail) heard.get(0);
        assertEquals(18.5, detail.internationalVes, 0);
        // The price request carries the token granted by startSession as a bearer header.
        assertEquals("Bearer " + Harness.accessToken(), backend.requestsTo("/prices").get(0).authorization);
    }

    @Test
    public void expiredTokenIsRefreshedAndRequestRetried() throws Exception {
        Harness.startSession();
        String first = Harness.accessToken();
        // The server now rejects the stored token, so the first price request gets 401 and the
        // client must refresh.
        backend.expireTokens();

        new AuthSession(RuntimeEnvironment.getApplication(), prices).send();
        Device.idleUntil(() -> !heard.isEmpty());
        assertTrue(heard.get(0) instanceof BalanceDetail);
        // Grant 0 was the start's client-credentials grant; grant 1 is the refresh.
        assertEquals("refresh_token", backend.grants.get(1));
        // the retry can overtake the new token's storing; it then goes round once more
        List<Backend.Request> sent = backend.requestsTo("/prices");
        assertEquals(401, sent.get(0).status);
        Backend.Request last = sent.get(sent.size() - 1);
        assertEquals(200, last.status);
        // The request that finally succeeds carries a token other than the expired one.
        assertTrue(!last.authorization.equals("Bearer " + first));
    }

    @Test
    public void refusedRefreshTokenIsDroppedForANewGrant() throws Exception {
        Harness.startSession();
        // the stored refresh token has lapsed at the server
        ((AuthSession) AuthSession.getInstance().second).second = "lapsed-refresh-token";
        backend.expireTokens();

        new AuthSession(RuntimeEnvironment.getApplication(), prices).send();
        Device.idleUntil(() -> !heard.isEmpty());
        assertTrue(heard.get(0) instanceof BalanceDetail);
        // Token request 0 was the start's grant; request 1 is the refresh with the lapsed token,
        // which the server refuses with 400.
        Backend.Request refused = backend.requestsTo("/oauth/token").get(1);
        assertEquals("lapsed-refresh-token", refused.params.get("refresh_token"));
        assertEquals(400, refused.status);
        // After the refusal the client falls back to a client-credentials grant, and the price
        // request still succeeds.
        assertEquals("client_credentials", backend.grants.get(1));
    }

    @Test
    public void wrongClientSecretGetsNoTokenAndEndsTheSession() throws Exception {
        Harness.startSession();
        String token = Harness.accessToken();
        // Stores a logged-in profile both in preferences and in memory, so the test can see the
        // end of the session clear both.
        AppUtils.saveString(RuntimeEnvironment.getApplication(), "rif", Harness.PROFILE);
        SessionHolder.getInstance().userProfile = new com.google.gson.Gson().fromJson(Harness.PROFILE, app.model.UserProfile.class);
        // first is set to a secret the server won't accept, and the stored refresh token is
        // cleared.
        AuthSession.getInstance().first = "not-the-secret?";
        ((AuthSession) AuthSession.getInstance().second).second = "";
        // execute sends the token request directly; nothing waits on it until the idle below.
        new RequestConfig().execute();
        // the refusal ends the session: the stored profile is emptied last
        Device.idleUntil(() -> AppUtils.getStringPref(RuntimeEnvironment.getApplication(), "rif").isEmpty());
        Backend.Request refused = backend.requestsTo("/oauth/token").get(1);
        // Basic credentials in the standard alphabet: this secret's encoding ends in '/'
        assertEquals("Basic WU9VUl9DTElFTlRfSUQ6bm90LXRoZS1zZWNyZXQ/", refused.authorization);
        assertEquals(401, refused.status);
        // Only the start's grant succeeded: the refused request adds no grant, and the earlier
        // access token stays in place.
        assertEquals(1, backend.grants.size());
        assertEquals(token, Harness.accessToken());
        assertNull(SessionHolder.getInstance().userProfile);
        assertEquals("", AppUtils.getStringPref(RuntimeEnvironment.getApplication(), "rif"));
    }
}
