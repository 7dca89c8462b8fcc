package app.access;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ve.jmtsolutiontechnologyca.vepdv.activities.LoginActivity;
import ve.jmtsolutiontechnologyca.vepdv.activities.PassAccessActivity;

/**
 * Mode 0 expects a LoginActivity host and any other mode a PassAccessActivity; the host must match
 * the mode.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final AppCompatActivity activity;
    public final int mode;

    public EditorActionListener(AppCompatActivity host, int i) {
        this.mode = i;
        this.activity = host;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) this.activity;
                int i2 = LoginActivity.DEFAULT_INT;
                // Only IME action 6 (IME_ACTION_DONE) is handled; other actions return false so
                // default handling continues.
                if (6 != i) {
                    return false;
                }
                // Hides the keyboard and clears focus before clicking submit, so pressing Done
                // acts like tapping the submit control.
                InputMethodManager inputMethodManager = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                textView.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                loginActivity.submitLayout.performClick();
                return true;
            default:
                PassAccessActivity passAccessActivity = (PassAccessActivity) this.activity;
                int i3 = PassAccessActivity.DEFAULT_STATE;
                if (6 != i) {
                    return false;
                }
                InputMethodManager inputMethodManager2 = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                textView.clearFocus();
                inputMethodManager2.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                passAccessActivity.submitButton.performClick();
                return true;
        }
    }
}
