/*
 * Robolectric tests of the prices tab and the two calculator tabs, run against the Backend
 * returned by Harness.device. startOnTab can save the profile under the rif preference before
 * Harness.startSession. It then builds MainActivity, taps one of the three tab layouts by index,
 * and advances the main looper so the tab's fragment is in place. Each test then waits through
 * Device.idleUntil on the fragment found in AppState, and checks formatted texts and how many
 * requests reached the backend.
 */
package app.api.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.glide.AppUtils;
import standins.Backend;
import standins.Device;
import state.AppState;
import ve.jmtsolutiontechnologyca.vepdv.Harness;
import ve.jmtsolutiontechnologyca.vepdv.R;
import ve.jmtsolutiontechnologyca.vepdv.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PricesCalculatorTest {
    Backend backend;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = Harness.device();
    }

    /**
     * tab indexes the home, second and third layouts: 0 shows the station list, 1 the prices
     * screen and 2 a calculator, as the casts in the tests show.
     */
    void startOnTab(boolean signedIn, int tab) throws Exception {
        if (signedIn) {
            // The profile is stored before the session starts and the activity is built, so both
            // start signed in.
            AppUtils.saveString(RuntimeEnvironment.getApplication(), "rif", Harness.PROFILE);
        }
        Harness.startSession();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.tap(new android.view.View[] {main.tabHomeLayout, main.tabSecondLayout, main.tabThirdLayout}[tab]);
        // Idling the looper for 500 ms lets the work queued by the tap, such as the fragment
        // switch, finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void pricesShowWithTheirDecimalsAndDateAndAreCached() throws Exception {
        startOnTab(false, 1);
        FuelPriceFragment prices = (FuelPriceFragment) AppState.getInstance().currentFragment;
        // The test waits until the prices have arrived and the spinner has stopped, so the texts
        // checked below are final.
        Device.idleUntil(() -> prices.priceData != null && !prices.refreshLayout.isRefreshing());
        // Prices use a comma as the decimal separator and keep as many decimals as the value
        // needs, for example 0,00000845. The rate instead keeps a dot and a percent sign.
        assertEquals("0,50", text(prices.priceOneText));
        assertEquals("18,50", text(prices.priceTwoText));
        assertEquals("0,00000845", text(prices.priceThreeText));
        assertEquals("2.7 %", text(prices.rateOneText));
        // The header is matched by pattern only, because it carries the fetch time.
        assertTrue(text(prices.headerText).matches("Actualizado: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d [AP]M"));

        FuelPriceFragment next = new FuelPriceFragment();
        // A freshly constructed fragment already holds the cached priceData without any request.
        assertNotNull(next.priceData);
        assertEquals(18.5, next.priceData.internationalVes, 0);
        // within 60 s of the last fetch a new prices screen only shows the cache
        prices.fetchPrices();
        Device.idleUntil(() -> true);
        // A count of one means that only the first load reached the backend.
        assertEquals(1, backend.requestsTo("/prices").size());
    }

    @Test
    public void pricesArrivingAfterTheScreenIsLeftAreStillCached() throws Exception {
        startOnTab(false, 0);
        // The station list loads first, so the prices request starts from a settled main screen.
        Device.idleUntil(() -> main.listFragment.stations.size() == 4);
        main.showDetailFragment();
        main.fragmentManager.executePendingTransactions();
        FuelPriceFragment prices = main.detailFragment;
        // The spinner shows that the prices request is still in flight when the screen is left.
        assertTrue(prices.refreshLayout.isRefreshing());
        // the user goes back to the stations before the answer comes
        main.showListFragment();
        main.fragmentManager.executePendingTransactions();
        // The fragment is detached before the answer arrives.
        assertTrue(!prices.isAdded());

        // Arrival of the answer is detected through the saved price preference rather than through
        // the detached fragment.
        Device.idleUntil(() -> !AppUtils.getStringPref(main, "price").isEmpty());
        assertEquals(18.5, new FuelPriceFragment().priceData.internationalVes, 0);
        // Both a new fragment, which reads the cache, and the detached fragment hold the late
        // answer.
        assertEquals(18.5, prices.priceData.internationalVes, 0);
    }

    @Test
    public void signedOutCalculatorTotalsAndInvalidInput() throws Exception {
        startOnTab(false, 2);
        NotLoggedCalculatorFragment calculator = (NotLoggedCalculatorFragment) AppState.getInstance().currentFragment;
        Device.idleUntil(() -> calculator.calculatorData != null);
        calculator.amountInput.setText("1.234,5");
        // Input uses a dot for thousands and a comma for decimals, so 1.234,5 is 1234.5, and
        // 1234.5 × 0.5 gives 617,25.
        assertEquals("617,25", text(calculator.subtotalView));
        assertEquals(main.getColor(R.color.valid_input), calculator.amountInput.getCurrentTextColor());

        calculator.amountInput.setText("12a");
        // A letter, as in 12a, turns the input from the valid_input colour to invalid_input.
        assertEquals(main.getColor(R.color.invalid_input), calculator.amountInput.getCurrentTextColor());

        Device.tap(calculator.rootView.findViewById(R.id.btn_sync));
        // When signed out, the sync button starts LoginActivity.
        assertEquals("ve.jmtsolutiontechnologyca.vepdv.activities.LoginActivity",
            shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInCalculatorSplitsAtTheLimit() throws Exception {
        startOnTab(true, 2);
        CalculatorFragment calculator = (CalculatorFragment) AppState.getInstance().currentFragment;
        Device.idleUntil(() -> calculator.calculatorData != null);
        EditText amount = calculator.amountInput;

        // 120 litres of gasoline at 0.5, the 30 above the limit at 18.5
        amount.setText("150");
        // 615 = 120 × 0.5 + 30 × 18.5 = 60 + 555. The discount view shows the 120 litres within
        // the limit, and the subtotal is all 150 litres at 18.5, which is 2.775.
        assertEquals("615,00", text(calculator.totalView));
        assertEquals("120,00", text(calculator.discountView));
        assertEquals("2.775,00", text(calculator.subtotalView));

        // the diesel limit is 60 litres
        Device.tap(calculator.rootView.findViewById(R.id.btn_container));
        // 1.695 = 60 × 0.5 + 90 × 18.5 = 30 + 1.665.
        assertEquals("1.695,00", text(calculator.totalView));

        amount.setText("50");
        // Below the limit, all 50 litres cost 0.5, giving 25,00, and choosing cash leaves the
        // total unchanged.
        assertEquals("25,00", text(calculator.totalView));
        Device.tap(calculator.cashRadio);
        assertEquals("25,00", text(calculator.totalView));

        calculator.refreshDisplay();
        Device.idleUntil(() -> true);
        // The assertion requires that refreshDisplay sends no second balance request after the one
        // made at start.
        assertEquals(1, backend.requestsTo("/balance").size());
    }
}
