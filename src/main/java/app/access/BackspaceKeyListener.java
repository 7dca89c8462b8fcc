/*
 * Handles the Delete key for the digit fields of the code access screen, with the mode given at
 * construction choosing which field it serves. On a Delete key-down, a field that holds a digit is
 * cleared. An empty field instead passes focus to the field before it, so repeated presses walk
 * back through the code.
 */
package app.access;

import android.view.KeyEvent;
import android.view.View;

import ve.jmtsolutiontechnologyca.vepdv.activities.CodeAccessActivity;

public final class BackspaceKeyListener implements View.OnKeyListener {
    public final CodeAccessActivity activity;
    /**
     * Chooses the field pair: 0 is digit 3, 1 is digit 4, 2 is digit 5, 3 is digit 6, and any
     * other value is digit 2. Digit 1 has no case, since there is no earlier field to move to.
     */
    public final int mode;

    public BackspaceKeyListener(CodeAccessActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Each case returns true once it acts, which consumes the event so the field's own
        // deletion does not also run on it.
        switch (this.mode) {
            case 0:
                // Only a key-down of KEYCODE_DEL is handled; key-up and all other keys return
                // false so the field still receives them.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DEL) {
                    return false;
                }
                // When this field is empty, focus moves back but the earlier field is not cleared.
                // That field's own listener decides what the next press does.
                if (activity.codeDigit3.getText().toString().isEmpty()) {
                    activity.codeDigit2.requestFocus();
                    return true;
                }
                // When this field holds a digit, only it is cleared and focus stays here, so
                // moving back takes a second press.
                activity.codeDigit3.setText("");
                return true;
            case 1:
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DEL) {
                    return false;
                }
                if (activity.codeDigit4.getText().toString().isEmpty()) {
                    activity.codeDigit3.requestFocus();
                    return true;
                }
                activity.codeDigit4.setText("");
                return true;
            case 2:
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DEL) {
                    return false;
                }
                if (activity.codeDigit5.getText().toString().isEmpty()) {
                    activity.codeDigit4.requestFocus();
                    return true;
                }
                activity.codeDigit5.setText("");
                return true;
            case 3:
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DEL) {
                    return false;
                }
                if (activity.codeDigit6.getText().toString().isEmpty()) {
                    activity.codeDigit5.requestFocus();
                    return true;
                }
                activity.codeDigit6.setText("");
                return true;
            default:
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DEL) {
                    return false;
                }
                if (activity.codeDigit2.getText().toString().isEmpty()) {
                    activity.codeDigit1.requestFocus();
                    return true;
                }
                activity.codeDigit2.setText("");
                return true;
        }
    }
}
