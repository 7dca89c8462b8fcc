/*
 * Drives the sign-in flow under Robolectric from the main screen through the ID, security image,
 * password and SMS code screens. Each screen is opened from the very intent the previous screen
 * started for a result. The backend's requests, SMS outbox and maintenance switch are what the
 * tests inspect and set. As toCodeScreen runs it fills two shared records: the asked array keeps
 * each step's started request, and the caller's chain array keeps each screen's controller. The
 * full-chain test needs both later to send RESULT_OK back up in reverse order, so toCodeScreen
 * must run first.
 */
package ve.jmtsolutiontechnologyca.vepdv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.api.callbacks.CalculatorFragment;
import app.model.UserProfile;
import session.SessionHolder;
import standins.Backend;
import standins.Device;
import standins.PlayServices;
import state.AppState;
import ve.jmtsolutiontechnologyca.vepdv.Harness;
import ve.jmtsolutiontechnologyca.vepdv.R;
import ve.jmtsolutiontechnologyca.vepdv.SMSBroadcastReceiver;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The tests read this backend's recorded requests and outbox and set its maintenance flag; it
     * is taken from the harness before each test.
     */
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Harness.device();
        Harness.startSession();
    }

    /**
     * Asserts that the started intent names the expected activity class, then builds and sets up
     * that activity from the same intent, so the new screen gets exactly the extras the previous
     * one passed. An implicit intent has no component, so getComponent() gives null and this fails
     * with a NullPointerException rather than an assertion message.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(ShadowActivity.IntentForResult started, Class<T> type) {
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup();
    }

    /**
     * Builds the broadcast the SMS Retriever API delivers: the retrieved action, a Status with
     * code 0 (the success code in Play services' CommonStatusCodes) and the message text. With it
     * the receiver can be called directly.
     */
    static Intent sms(String text) {
        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(0));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, text);
        return new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras);
    }

    /** Up to the code screen: the ID, the security image, the password; returns the code screen. */
    final ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[4];

    /**
     * Takes, and so removes, the next request-for-result the screen started and keeps it under its
     * step: 0 for the ID screen, 1 image, 2 password, 3 code. The waits elsewhere only peek, so
     * the request is still queued when this takes it. The kept entry later lets a result go back
     * to the right request.
     */
    ShadowActivity.IntentForResult ask(Activity screen, int step) {
        asked[step] = shadowOf(screen).getNextStartedActivityForResult();
        return asked[step];
    }

    /**
     * Stores the login, image and password controllers in chain as it goes, even when it stops
     * early. Only "clave123" counts as the right password. Any other makes it wait for the
     * password screen's help text and return null with chain[3] left empty. The right one returns
     * the opened code screen and records its controller in chain[3].
     */
    CodeAccessActivity toCodeScreen(MainActivity main, String password, ActivityController<?>[] chain) throws Exception {
        main.launchLogin();
        ActivityController<LoginActivity> login = open(ask(main, 0), LoginActivity.class);
        login.get().inputField.setText("12345678");
        Device.tap(login.get().submitLayout);
        // Submitting 12345678 leaves V12345678 in the field, a letter added by the login screen;
        // the ID test shows 85000000 becoming E85000000.
        assertEquals("V12345678", login.get().inputField.getText().toString());
        Device.idleUntil(() -> shadowOf(login.get()).peekNextStartedActivityForResult() != null);

        ActivityController<ImgAccessActivity> image = open(ask(login.get(), 1), ImgAccessActivity.class);
        // Waits for a loaded drawable and a hidden progress bar before tapping submit.
        Device.idleUntil(() -> image.get().imageView.getDrawable() != null && image.get().progressBar.getVisibility() == View.GONE);
        Device.tap(image.get().findViewById(R.id.submit));

        ActivityController<PassAccessActivity> pass = open(ask(image.get(), 2), PassAccessActivity.class);
        pass.get().passwordInput.setText(password);
        Device.tap(pass.get().submitButton);
        chain[0] = login;
        chain[1] = image;
        chain[2] = pass;
        if (!password.equals("clave123")) {
            Device.idleUntil(() -> pass.get().infoText.getVisibility() == View.VISIBLE);
            return null;
        }
        Device.idleUntil(() -> shadowOf(pass.get()).peekNextStartedActivityForResult() != null);
        // The right password must start exactly one SMS Retriever listen. It then requests the
        // code screen with request code 12345 and a barcode extra of V123456789, which differs
        // from the typed ID V12345678.
        assertEquals(1, PlayServices.smsRetrieversStarted);
        ShadowActivity.IntentForResult code = ask(pass.get(), 3);
        assertEquals(12345, code.requestCode);
        assertEquals("V123456789", code.intent.getStringExtra("barcode"));
        ActivityController<CodeAccessActivity> codeScreen = open(code, CodeAccessActivity.class);
        chain[3] = codeScreen;
        return codeScreen.get();
    }

    /**
     * Signs in with the right password and the code read from the SMS the backend sent. It then
     * passes every screen's result back until the main screen shows the signed-in user.
     */
    @Test
    public void wholeChainSignsTheUserIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<?>[] chain = new ActivityController<?>[4];
        CodeAccessActivity codeScreen = toCodeScreen(main, "clave123", chain);

        // the device hands the SMS to the app's receiver, which opens the code screen prefilled
        String text = backend.outbox.get(0).text;
        // Uses the first SMS in the backend's outbox, the one the right password produced. The
        // receiver starts an activity from the application context, which is where the prefilled
        // intent is then found.
        new SMSBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), sms(text));
        Intent prefilled = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(text, prefilled.getStringExtra("sms"));
        // The prefilled intent goes to the already open code screen through onNewIntent, and a
        // pause and resume follow before the digit fields are read.
        chain[3].newIntent(prefilled);
        chain[3].pause().resume();
        // Joins the two three-character groups of the message. For "... utilice el codigo ABC 123.
        // No lo comparta." the result is ABC123, and substring(5) is its sixth character, 3, which
        // must be in the last digit field.
        String code = text.replaceAll(".* ([A-Z0-9]{3}) ([A-Z0-9]{3}).*", "$1$2");
        assertEquals(code.substring(5), codeScreen.codeDigit6.getText().toString());

        Device.tap(codeScreen.findViewById(R.id.access_submit));
        // Waits for the code screen to finish by itself after a good code. It then checks that the
        // screen set RESULT_OK and left a profile with the account's hash in the session.
        Device.idleUntil(codeScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(codeScreen).getResultCode());
        assertEquals("hb-7c41e09a", SessionHolder.getInstance().userProfile.hashBankCustomer);

        // the results go back up the chain to the main screen
        Activity[] screens = {main, chain[0].get(), chain[1].get(), chain[2].get()};
        // Walks from the code screen's request back to the main screen, answering each step's
        // recorded request with RESULT_OK. Every screen except the main one must then finish with
        // a RESULT_OK of its own, handing the result one level up.
        for (int step = 3; step >= 0; step--) {
            if (step == 3) {
                // the receiver's intent for the code screen hides this request from Robolectric's lookup
                ((PassAccessActivity) screens[3]).onActivityResult(asked[3].requestCode, Activity.RESULT_OK, null);
            } else {
                // receiveResult matches the recorded request intent to find its request code
                // before it calls the screen's onActivityResult.
                shadowOf(screens[step]).receiveResult(asked[step].intent, Activity.RESULT_OK, null);
            }
            Device.idleUntil(() -> true);
            if (step > 0) {
                assertTrue("step " + step, screens[step].isFinishing());
                assertEquals(Activity.RESULT_OK, shadowOf(screens[step]).getResultCode());
            }
        }
        // The main screen shows the rif V123456789 grouped as V123-4567-89, along with the user's
        // role and the toolbar action. It then asks the backend for /profile and shows the
        // calculator fragment.
        assertEquals("V123-4567-89", main.userName.getText().toString());
        assertEquals("María Pérez", main.userRole.getText().toString());
        assertEquals(View.VISIBLE, main.toolbarAction.getVisibility());
        Device.idleUntil(() -> !backend.requestsTo("/profile").isEmpty());
        assertTrue(AppState.getInstance().currentFragment instanceof CalculatorFragment);
    }

    /**
     * A wrong password sends no SMS and keeps the user on the password screen, which can retry. A
     * wrong code then keeps the code screen open with no profile in the session.
     */
    @Test
    public void wrongPasswordOrCodeLeavesUserSignedOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<?>[] chain = new ActivityController<?>[4];
        assertNull(toCodeScreen(main, "wrong", chain));
        assertEquals(main.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.outbox.isEmpty());

        PassAccessActivity pass = (PassAccessActivity) chain[2].get();
        assertEquals("¿Olvidó su acceso? Contacte a su banco para recuperarlo", pass.infoText.getText().toString());
        // Retrying works on the same password screen without going back through the ID and image
        // screens.
        pass.passwordInput.setText("clave123");
        Device.tap(pass.submitButton);
        Device.idleUntil(() -> shadowOf(pass).peekNextStartedActivityForResult() != null);
        // This request is taken directly rather than through ask, so asked[3] stays unset in this
        // test.
        CodeAccessActivity codeScreen = open(shadowOf(pass).getNextStartedActivityForResult(), CodeAccessActivity.class).get();
        for (EditText digit : new EditText[] {codeScreen.codeDigit1, codeScreen.codeDigit2, codeScreen.codeDigit3,
                codeScreen.codeDigit4, codeScreen.codeDigit5, codeScreen.codeDigit6}) {
            // The code 111111 can never be right, because the backend draws codes only from
            // letters and the digits 2 to 9.
            digit.setText("1");
        }
        Device.tap(codeScreen.findViewById(R.id.access_submit));
        Device.idleUntil(() -> main.getString(R.string.wrong_code).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(codeScreen.isFinishing());
        assertNull(SessionHolder.getInstance().userProfile);
    }

    @Test
    public void codeFieldRules() throws Exception {
        AppState.getInstance();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodeAccessActivity.class).putExtra("barcode", "V123456789");
        CodeAccessActivity screen = Robolectric.buildActivity(CodeAccessActivity.class, intent).setup().get();

        // Typing a digit moves focus to the next field. A delete key in the third field, which is
        // still empty, moves focus back to the second.
        screen.codeDigit1.requestFocus();
        screen.codeDigit1.setText("7");
        assertTrue(screen.codeDigit2.hasFocus());
        screen.codeDigit3.requestFocus();
        screen.codeDigit3.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(screen.codeDigit2.hasFocus());

        // five digits are refused before anything is sent
        for (EditText digit : new EditText[] {screen.codeDigit1, screen.codeDigit2, screen.codeDigit3, screen.codeDigit4, screen.codeDigit5}) {
            digit.setText("1");
        }
        Device.tap(screen.findViewById(R.id.access_submit));
        assertEquals(screen.getString(R.string.wrong_code), ShadowToast.getTextOfLatestToast());
        // Backend paths are recorded without the /api prefix, so an empty list for /code shows
        // nothing reached the code endpoint.
        assertTrue(backend.requestsTo("/code").isEmpty());
        assertNotNull(screen.messageText.getText());
    }

    @Test
    public void codeScreenOffersCloseAfterFiveMinutesAndEndsOnAnOutage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = new Intent(main, CodeAccessActivity.class).putExtra("barcode", "V123456789");
        CodeAccessActivity screen = Robolectric.buildActivity(CodeAccessActivity.class, intent).setup().get();
        // After five seconds of main-looper time the countdown reads between 04:50 and 04:59. A
        // back press at that point does not close the screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertTrue(screen.messageText.getText().toString().matches("04:5\\d"));
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        // Five more minutes on, the countdown text is hidden and the close button is shown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5));
        assertEquals(View.VISIBLE, screen.closeButton.getVisibility());
        assertEquals(View.INVISIBLE, screen.messageText.getVisibility());

        // With maintenance on, the backend answers 503 on every path, so submitting six digits
        // ends the code screen and leaves the offline dialog showing.
        backend.maintenance = true;
        for (EditText digit : new EditText[] {screen.codeDigit1, screen.codeDigit2, screen.codeDigit3,
                screen.codeDigit4, screen.codeDigit5, screen.codeDigit6}) {
            digit.setText("1");
        }
        Device.tap(screen.findViewById(R.id.access_submit));
        Device.idleUntil(screen::isFinishing);
        android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The expected string is rendered through Html.fromHtml and compared as plain text, the
        // way the dialog displays it.
        assertEquals(android.text.Html.fromHtml(main.getString(R.string.offline_message)).toString(),
            ((android.widget.TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void idRulesAndUnknownIdShowsPlaceholderImage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty ID is refused with a toast before any /identification request is made.
        Device.tap(login.submitLayout);
        assertEquals(login.getString(R.string.empty_id), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requestsTo("/identification").isEmpty());

        login.inputField.setText("85000000");
        Device.tap(login.submitLayout);
        assertEquals("E85000000", login.inputField.getText().toString());
        Device.idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        // The prefixed form, E85000000, is what reaches the backend as the identification
        // parameter.
        assertEquals("E85000000", backend.requestsTo("/identification").get(0).params.get("identification"));

        Intent toImage = shadowOf(login).getNextStartedActivityForResult().intent;
        // The backend answers 404 for an ID it does not hold, yet the login still opens the image
        // screen with an empty imgUrl extra. The image screen then shows the no-image text and
        // still ends up with a drawable.
        assertEquals("", toImage.getStringExtra("imgUrl"));
        ImgAccessActivity image = Robolectric.buildActivity(ImgAccessActivity.class, toImage).setup().get();
        assertEquals(image.getString(R.string.msg_no_img), image.emptyText.getText().toString());
        Device.idleUntil(() -> image.imageView.getDrawable() != null);
    }

    /**
     * The receiver opens nothing for a message not in the app's wording. It also opens nothing for
     * the app's message while a profile is in the session. Only a signed-out user gets the code
     * screen.
     */
    @Test
    public void onlyTheAppsSmsOpensTheCodeScreenForASignedOutUser() {
        new SMSBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), sms("Su codigo es ABC 123"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        String text = "MONEDERO PATRIA: Para sincronizar vePDV utilice el codigo ABC 123.";
        SessionHolder.getInstance().userProfile = new com.google.gson.Gson().fromJson(Harness.PROFILE, UserProfile.class);
        new SMSBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), sms(text));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        SessionHolder.getInstance().userProfile = null;
        new SMSBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), sms(text));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CodeAccessActivity.class.getName(), opened.getComponent().getClassName());
        // The receiver starts the screen from the application context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK when an activity is started from outside an activity.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
