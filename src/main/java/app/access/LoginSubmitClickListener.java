/*
 * Debounced click handler for the login screen. Mode 0 closes the screen. Any other mode reads the
 * typed ID, adds a letter prefix to bare numbers by range, writes the result back to the field and
 * starts a login unless one is already running.
 */
package app.access;

import android.view.View;
import android.widget.Toast;

import app.glide.DebouncedClickListener;
import login.LoginState;

import ve.jmtsolutiontechnologyca.vepdv.activities.LoginActivity;

import ve.jmtsolutiontechnologyca.vepdv.R;

public final class LoginSubmitClickListener extends DebouncedClickListener {
    public final LoginActivity activity;
    public final int mode;

    public LoginSubmitClickListener(LoginActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClickDebounced(View view) {
        switch (this.mode) {
            case 0:
                this.activity.finish();
                return;
            default:
                LoginActivity loginActivity = this.activity;
                // loading blocks a second login while one is in progress. It is set just before
                // the request and is not cleared in this class.
                if (!loginActivity.loading) {
                    loginActivity.userId = loginActivity.inputField.getText().toString();
                    // Prefixing is skipped when the text starts with a letter, so an ID typed as
                    // "V123" is kept as is.
                    if (!loginActivity.userId.isEmpty() && !Character.isLetter(loginActivity.userId.charAt(0))) {
                        String userId = loginActivity.userId;
                        if (!userId.isEmpty()) {
                            int number = 0;
                            try {
                                // If the text is non-numeric or above the int range, number stays 0,
                                // matches no range, and the text stays as typed.
                                number = Integer.parseInt(userId);
                            } catch (Exception ignored) {
                            }
                            // Bare numbers get the document type prefix by range
                            if ((number > 0 && number < 2000000) || (number >= 2000000 && number <= 32000000)) {
                                // Examples: "12345678" falls in 1..32000000 and becomes
                                // "V12345678", and "85000000" becomes "E85000000". "50000000" lies
                                // between the ranges and stays unprefixed. "0012" parses as 12 and
                                // becomes "V0012".
                                userId = "V".concat(userId);
                            } else if (number >= 80000000 && number <= 99999999) {
                                userId = "E".concat(userId);
                            }
                        }
                        loginActivity.userId = userId;
                        // The field is updated so it shows the prefixed ID that is passed to
                        // login.
                        loginActivity.inputField.setText(userId);
                    }
                    Boolean valid;
                    // An empty ID is rejected with a toast, and focus returns to the field.
                    if (loginActivity.userId.isEmpty()) {
                        Toast.makeText(loginActivity, loginActivity.getString(R.string.empty_id), Toast.LENGTH_SHORT).show();
                        loginActivity.inputField.requestFocus();
                        valid = Boolean.FALSE;
                    } else {
                        valid = Boolean.TRUE;
                    }
                    if (valid) {
                        loginActivity.loading = true;
                        // LoginState mode 10 receives the final, possibly prefixed userId.
                        new LoginState(10).login(loginActivity, loginActivity.userId);
                    }
                }
                return;
        }
    }
}
