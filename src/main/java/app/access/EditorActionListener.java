/*
 * Editor action listener for the login and password access screens. When the keyboard's Done
 * action fires, it clears focus, hides the soft keyboard and clicks the screen's submit control,
 * so Done acts like tapping submit. Mode 0 expects a LoginActivity and any other mode a
 * PassAccessActivity.
 */
package app.access;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ve.jmtsolutiontechnologyca.vepdv.activities.LoginActivity;
import ve.jmtsolutiontechnologyca.vepdv.activities.PassAccessActivity;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    /**
     * Cast per mode in onEditorAction, so it must be a LoginActivity for mode 0 and a
     * PassAccessActivity otherwise, or the cast throws.
     */
    public final AppCompatActivity activity;
    public final int mode;

    public EditorActionListener(AppCompatActivity host, int mode) {
        this.mode = mode;
        this.activity = host;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) this.activity;
                // Only IME_ACTION_DONE is handled; other actions return false so
                // default handling continues.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                InputMethodManager inputMethodManager = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Focus is cleared first, then the keyboard bound to this field's window is
                // hidden, with no extra hide flags.
                textView.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                // performClick runs the submit control's own listener, so any checks on the entry
                // happen there. Returning true marks the action as handled.
                loginActivity.submitLayout.performClick();
                return true;
            default:
                PassAccessActivity passAccessActivity = (PassAccessActivity) this.activity;
                if (actionId != EditorInfo.IME_ACTION_DONE) {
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
