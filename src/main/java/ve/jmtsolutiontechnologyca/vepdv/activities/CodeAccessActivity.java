/*
 * Shows six one-character boxes for an access code and can fill them from an SMS passed in the
 * "sms" extra. onCreate wires each box to a PinTextWatcher, a focus listener and, from the second
 * box on, a backspace key listener, then starts a CodeAccessTimer bound to this activity. onResume
 * parses the current intent's SMS, which onNewIntent keeps up to date. It then takes the
 * identification from the "barcode" extra or a stored preference and closes the screen when
 * neither has one; onPause stores it back. handleStatusCode closes the screen for status 426 or
 * 503 before showing the matching alert.
 */
package ve.jmtsolutiontechnologyca.vepdv.activities;

import app.access.CodeAccessTimer;
import app.access.CodeSubmitClickListener;
import app.access.BackspaceKeyListener;
import app.access.ConsumeLongClickListener;
import app.access.FocusSelectAllListener;
import app.access.PinTextWatcher;

import listeners.CodeAccessListener;

import alerts.AlertCenter;

import app.glide.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ve.jmtsolutiontechnologyca.vepdv.R;

public class CodeAccessActivity extends AppCompatActivity
    implements CodeAccessListener {

    /**
     * onResume fills these boxes in order, one character each.
     */
    public EditText codeDigit1;
    public EditText codeDigit2;
    public EditText codeDigit3;
    public EditText codeDigit4;
    public EditText codeDigit5;
    public EditText codeDigit6;
    public TextView messageText;
    public ImageView closeButton;
    public String isNotificationIntent;
    /**
     * Saved under the "identification" preference in onPause, so it survives a later start that
     * carries no extra.
     */
    public String identification;
    public String accessCode;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_access);

        RelativeLayout submitLayout = findViewById(R.id.access_submit);
        // Submit and close share one listener class and are told apart by the second argument.
        submitLayout.setOnClickListener(new CodeSubmitClickListener(this, 0));

        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new CodeSubmitClickListener(this, 1));

        TextView screenTitle = findViewById(R.id.toolbar_title);
        screenTitle.setText(R.string.label_code);

        // The close icon starts hidden, which also makes onBackPressed ignore the back key until
        // something shows it.
        closeButton.setVisibility(View.INVISIBLE);

        messageText = findViewById(R.id.message_text);

        codeDigit1 = findViewById(R.id.digit1);
        // Watchers get the box position 0 to 5. The focus and key listeners get other sequences
        // (3,4,5,0,1,2 and 4,0,1,2,3), so reordering boxes means updating each argument
        // separately.
        codeDigit1.addTextChangedListener(new PinTextWatcher(this, 0));
        codeDigit1.setOnLongClickListener(new ConsumeLongClickListener());
        codeDigit1.setOnFocusChangeListener(new FocusSelectAllListener(this, 3));

        codeDigit2 = findViewById(R.id.digit2);
        codeDigit2.addTextChangedListener(new PinTextWatcher(this, 1));
        codeDigit2.setOnLongClickListener(new ConsumeLongClickListener());
        codeDigit2.setOnFocusChangeListener(new FocusSelectAllListener(this, 4));
        // The first box has no key listener; backspace handling starts at the second box.
        codeDigit2.setOnKeyListener(new BackspaceKeyListener(this, 4));

        codeDigit3 = findViewById(R.id.digit3);
        codeDigit3.addTextChangedListener(new PinTextWatcher(this, 2));
        codeDigit3.setOnLongClickListener(new ConsumeLongClickListener());
        codeDigit3.setOnFocusChangeListener(new FocusSelectAllListener(this, 5));
        codeDigit3.setOnKeyListener(new BackspaceKeyListener(this, 0));

        codeDigit4 = findViewById(R.id.digit4);
        codeDigit4.addTextChangedListener(new PinTextWatcher(this, 3));
        codeDigit4.setOnLongClickListener(new ConsumeLongClickListener());
        codeDigit4.setOnFocusChangeListener(new FocusSelectAllListener(this, 0));
        codeDigit4.setOnKeyListener(new BackspaceKeyListener(this, 1));

        codeDigit5 = findViewById(R.id.digit5);
        codeDigit5.addTextChangedListener(new PinTextWatcher(this, 4));
        codeDigit5.setOnLongClickListener(new ConsumeLongClickListener());
        codeDigit5.setOnFocusChangeListener(new FocusSelectAllListener(this, 1));
        codeDigit5.setOnKeyListener(new BackspaceKeyListener(this, 2));

        codeDigit6 = findViewById(R.id.digit6);
        codeDigit6.addTextChangedListener(new PinTextWatcher(this, 5));
        codeDigit6.setOnLongClickListener(new ConsumeLongClickListener());
        codeDigit6.setOnFocusChangeListener(new FocusSelectAllListener(this, 2));
        codeDigit6.setOnKeyListener(new BackspaceKeyListener(this, 3));

        new CodeAccessTimer(this).start();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume runs after onNewIntent, so replacing the intent lets it read the newer
        // broadcast's SMS instead of the one that created the activity.
        setIntent(intent);
    }

    @Override
    public final void onResume() {

        super.onResume();

        String smsText = getIntent().getStringExtra("sms");

        if (smsText != null && !smsText.isEmpty()) {
            // The greedy first group makes the match the last space-preceded "XXX XXX" run on a
            // line. For example, "utilice el codigo 4K7 9Q2." gives group 2 "4K7 9Q2". A code at
            // the very start of the text does not match.
            Pattern pattern = Pattern.compile("(.*) ([A-Z0-9]{3} [A-Z0-9]{3})(.*)");
            Matcher matcher = pattern.matcher(smsText);
            if (matcher.find()) {
                // Removing the single space always leaves six characters, so each switch case runs
                // exactly once.
                String accessCode = matcher.group(2).replace(" ", "");
                for (int i = 0; i < accessCode.length(); i++) {
                    switch (i) {
                        case 0:
                            // Each setText fires that box's PinTextWatcher, just as typing would.
                            codeDigit1.setText(String.valueOf(accessCode.charAt(i)));
                            break;
                        case 1:
                            codeDigit2.setText(String.valueOf(accessCode.charAt(i)));
                            break;
                        case 2:
                            codeDigit3.setText(String.valueOf(accessCode.charAt(i)));
                            break;
                        case 3:
                            codeDigit4.setText(String.valueOf(accessCode.charAt(i)));
                            break;
                        case 4:
                            codeDigit5.setText(String.valueOf(accessCode.charAt(i)));
                            break;
                        case 5:
                            codeDigit6.setText(String.valueOf(accessCode.charAt(i)));
                            // Focus ends in the last box, with the cursor placed after its
                            // character.
                            codeDigit6.requestFocus();
                            codeDigit6.setSelection(codeDigit6.getText().length());
                            break;
                    }
                }
            }
        }

        // A "barcode" extra wins, even when it is empty. Only a missing extra falls back to the
        // preference.
        identification = getIntent().getStringExtra("barcode");
        if (identification == null) {
            identification = AppUtils.getStringPref(this, "identification");
            if (identification == null || identification.isEmpty()) {
                finish();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Only a non-null value is written, so an unresolved run leaves the stored one alone.
        if (identification != null) {
            AppUtils.saveString(this, "identification", identification);
        }
    }


    @Override
    public final void onBackPressed() {
        // The press is swallowed while the close icon is hidden.
        if (closeButton.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
    }

    /**
     * Codes other than 426 and 503 are ignored. The screen is finished first, and the alert comes
     * from the shared AlertCenter.
     */
    public final void handleStatusCode(int status) {
        switch (status) {
            case 426:
            {
                finish();
                AlertCenter.getInstance().dialogs.showUpdateAlertDialog();
                break;
            }
            case 503:
            {
                finish();
                AlertCenter.getInstance().dialogs.showMaintainAlertDialog();
                break;
            }
        }
    }
}
