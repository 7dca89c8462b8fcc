/*
 * Stand-in for the device's launcher: starts the backend stand-in and the app from IntroActivity
 * under Robolectric, uses it as a person would (stations, filter, a station's sheet, prices,
 * calculator, sign-in with the stand-in's test account) and writes a screenshot of each screen it
 * reaches to target/screens/. Run it with: mvn test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
package standins;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.api.callbacks.CalculatorFragment;
import app.api.callbacks.FuelStationFragment;
import app.api.callbacks.NotLoggedCalculatorFragment;
import app.api.callbacks.NoticeFragment;
import app.api.callbacks.OfflineFragment;
import app.api.callbacks.StationMapFragment;
import state.AppState;
import ve.jmtsolutiontechnologyca.vepdv.MapsActivity;
import ve.jmtsolutiontechnologyca.vepdv.R;
import ve.jmtsolutiontechnologyca.vepdv.SMSBroadcastReceiver;
import ve.jmtsolutiontechnologyca.vepdv.activities.CodeAccessActivity;
import ve.jmtsolutiontechnologyca.vepdv.activities.ImgAccessActivity;
import ve.jmtsolutiontechnologyca.vepdv.activities.IntroActivity;
import ve.jmtsolutiontechnologyca.vepdv.activities.LoginActivity;
import ve.jmtsolutiontechnologyca.vepdv.activities.MainActivity;
import ve.jmtsolutiontechnologyca.vepdv.activities.PassAccessActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class Launch {
    static <T extends Activity> ActivityController<T> open(ShadowActivity.IntentForResult started, Class<T> type) {
        // Under Robolectric, starting an activity only records the intent and launches nothing, so
        // this builds the screen from the recorded intent and runs it through setup by hand, which
        // a device would do by itself.
        return Robolectric.buildActivity(type, started.intent).setup();
    }

    /** The latest start of that screen; Robolectric lists every screen started, oldest first. */
    static ShadowActivity.IntentForResult started(Activity from, Class<?> type) {
        ShadowActivity.IntentForResult found = null;
        for (ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult(); next != null;
                next = shadowOf(from).getNextStartedActivityForResult()) {
            if (next.intent.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        return found;
    }

    static CharSequence firstText(View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText();
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            CharSequence found = firstText(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void say(String line) {
        System.out.println("[launch] " + line);
    }

    static void tab(MainActivity main, View tab) {
        Device.tap(tab);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void session() throws Exception {
        Backend backend = Backend.start();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            PlayServices.location = PlayServices.at(10.4985, -66.8450);

            // the backend is down for maintenance when the app first starts
            backend.maintenance = true;
            Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
            Device.screenshot(intro, "01-intro");
            Device.tap(intro.findViewById(R.id.submit));
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
            Device.idleUntil(() -> AppState.getInstance().currentFragment instanceof OfflineFragment);
            say("backend down: offline screen");
            Device.screenshot(main, "02-offline");

            // back up, but asking for a newer app
            backend.maintenance = false;
            backend.minVersionCode = 2;
            Device.tap(((OfflineFragment) AppState.getInstance().currentFragment).actionButton);
            Device.idleUntil(() -> AppState.getInstance().currentFragment instanceof NoticeFragment);
            say("old version: update notice");
            Device.screenshot(main, "03-update-notice");

            backend.minVersionCode = 1;
            tab(main, main.tabHomeLayout);
            FuelStationFragment list = (FuelStationFragment) AppState.getInstance().currentFragment;
            Device.idleUntil(() -> list.stations.size() > 0);
            say("backend granted " + backend.grants);
            say("stations listed: " + list.stations.size() + ", request carried "
                + backend.requestsTo("/stations").get(backend.requestsTo("/stations").size() - 1).authorization);
            Device.screenshot(main, "04-stations");

            RecyclerView rows = list.stationList;
            Device.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon_category));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            say("category tooltip shown: " + firstText(Device.topWindow()));
            Device.screenshot(Device.topWindow(), "05-tooltip");

            Device.tap(list.rootView.findViewById(R.id.filter_button));
            Dialog filter = ShadowDialog.getLatestDialog();
            ((CheckBox) filter.findViewById(R.id.check_subsidy)).setChecked(true);
            Device.screenshot(filter.getWindow().getDecorView(), "06-filter");
            Device.tap(filter.findViewById(R.id.btn_apply));
            Device.idleUntil(() -> list.stations.size() == 1);
            say("filter sent type=" + backend.requestsTo("/stations").get(backend.requestsTo("/stations").size() - 1).params.get("type")
                + ", listed " + list.stations.size());
            Device.screenshot(main, "07-stations-filtered");

            Device.tap(rows.findViewHolderForAdapterPosition(0).itemView);
            Device.idleUntil(() -> PlayServices.lastMap != null && !PlayServices.lastMap.markers.isEmpty());
            say("station sheet over the map with " + PlayServices.lastMap.markers.size() + " marker(s)");
            Device.screenshot(main, "08-station");
            main.onBackPressed();

            tab(main, main.tabSecondLayout);
            Device.idleUntil(() -> !backend.requestsTo("/prices").isEmpty());
            Device.idleUntil(() -> true);
            Device.screenshot(main, "09-prices");

            tab(main, main.tabThirdLayout);
            NotLoggedCalculatorFragment free = (NotLoggedCalculatorFragment) AppState.getInstance().currentFragment;
            Device.idleUntil(() -> free.calculatorData != null);
            free.amountInput.setText("40");
            Device.screenshot(main, "10-calculator");

            // sign-in with the stand-in's test account
            Device.tap(free.rootView.findViewById(R.id.btn_sync));
            ShadowActivity.IntentForResult toLogin = started(main, LoginActivity.class);
            LoginActivity login = open(toLogin, LoginActivity.class).get();
            login.inputField.setText("12345678");
            Device.screenshot(login, "11-login");
            Device.tap(login.submitLayout);
            Device.idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult toImage = started(login, ImgAccessActivity.class);
            ImgAccessActivity image = open(toImage, ImgAccessActivity.class).get();
            Device.idleUntil(() -> image.imageView.getDrawable() != null && image.progressBar.getVisibility() == View.GONE);
            Device.screenshot(image, "12-security-image");
            Device.tap(image.findViewById(R.id.submit));
            ShadowActivity.IntentForResult toPassword = started(image, PassAccessActivity.class);
            PassAccessActivity password = open(toPassword, PassAccessActivity.class).get();
            password.passwordInput.setText("clave123");
            Device.screenshot(password, "13-password");
            Device.tap(password.submitButton);
            Device.idleUntil(() -> shadowOf(password).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult toCode = started(password, CodeAccessActivity.class);
            ActivityController<CodeAccessActivity> code = open(toCode, CodeAccessActivity.class);

            Backend.Sms sms = backend.outbox.get(0);
            say("SMS to " + sms.phone + ": " + sms.text);
            Bundle extras = new Bundle();
            extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(0));
            extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, sms.text);
            new SMSBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
            // The receiver's start of the code screen is only recorded, so it is delivered by hand
            // as a new intent to the code screen that is already open, which is then paused and
            // resumed.
            code.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).pause().resume();
            Device.screenshot(code.get(), "14-code");
            Device.tap(code.get().findViewById(R.id.access_submit));
            Device.idleUntil(() -> code.get().isFinishing());

            // On a device, a finishing activity's result reaches its caller without help. Here
            // each result is passed back by hand, from the innermost screen outward, as RESULT_OK
            // with no data.
            password.onActivityResult(toCode.requestCode, Activity.RESULT_OK, null);
            shadowOf(image).receiveResult(toPassword.intent, Activity.RESULT_OK, null);
            shadowOf(login).receiveResult(toImage.intent, Activity.RESULT_OK, null);
            shadowOf(main).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
            CalculatorFragment mine = (CalculatorFragment) AppState.getInstance().currentFragment;
            Device.idleUntil(() -> mine.calculatorData != null);
            say("signed in as " + main.userName.getText() + " (" + main.userRole.getText() + ")");
            mine.amountInput.setText("150");
            Device.screenshot(main, "15-calculator-signed-in");
            main.drawerLayout.openDrawer(main.drawerContent);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Device.screenshot(main, "16-drawer");

            main.drawerLayout.closeDrawer(main.drawerContent, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            // signed in, the user rates a service of the station
            tab(main, main.tabHomeLayout);
            Device.tap(list.stationList.findViewHolderForAdapterPosition(0).itemView);
            Device.idleUntil(() -> AppState.getInstance().currentFragment instanceof StationMapFragment);
            StationMapFragment station = (StationMapFragment) AppState.getInstance().currentFragment;
            Device.screenshot(main, "18-station-signed-in");
            Device.tap(station.gridRecycler.findViewHolderForAdapterPosition(0).itemView);
            Dialog rating = ShadowDialog.getLatestDialog();
            ((android.widget.RatingBar) rating.findViewById(R.id.rating_bar)).setRating(5);
            Device.screenshot(rating.getWindow().getDecorView(), "17-rating");
            Device.tap(rating.findViewById(R.id.btn_apply));
            Device.idleUntil(() -> !backend.ratings.isEmpty());
            say("backend stored rating " + backend.ratings.get(0));

            MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
            Device.idleUntil(() -> maps.lastLocation != null);
            say("maps screen moved to " + PlayServices.lastMap.camera.target);
            Device.screenshot(maps, "19-maps");
        } finally {
            backend.stop();
        }
    }
}
