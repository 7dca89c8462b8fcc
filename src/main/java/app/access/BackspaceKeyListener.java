package app.access;

import android.view.KeyEvent;
import android.view.View;

import ve.jmtsolutiontechnologyca.vepdv.activities.CodeAccessActivity;

/**
 * Backspace handling for five digit fields; mode 0 watches digit 3, 1 digit 4, 2 digit 5, 3 digit
 * 6, and any other value digit 2.
 */
public final class BackspaceKeyListener implements View.OnKeyListener {
    public final CodeAccessActivity activity;
    public final int mode;

    public BackspaceKeyListener(CodeAccessActivity codeAccessActivity, int i) {
        this.mode = i;
        this.activity = codeAccessActivity;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0:
                CodeAccessActivity codeAccessActivity = this.activity;
                int i2 = CodeAccessActivity.DEFAULT_INT;
                // Only a key-down of KEYCODE_DEL (67) is handled; key-up and all other keys return
                // false so the field still receives them.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || i != KeyEvent.KEYCODE_DEL) {
                    return false;
                }
                // Backspace on an empty field moves focus back one field. On a filled field it
                // clears the field and keeps focus, so it takes two presses to step back.
                if (codeAccessActivity.codeDigit3.getText().toString().isEmpty()) {
                    codeAccessActivity.codeDigit2.requestFocus();
                    return true;
                }
                codeAccessActivity.codeDigit3.setText("");
                return true;
            case 1:
                CodeAccessActivity codeAccessActivity2 = this.activity;
                int i3 = CodeAccessActivity.DEFAULT_INT;
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || i != KeyEvent.KEYCODE_DEL) {
                    return false;
                }
                if (codeAccessActivity2.codeDigit4.getText().toString().isEmpty()) {
                    codeAccessActivity2.codeDigit3.requestFocus();
                    return true;
                }
                codeAccessActivity2.codeDigit4.setText("");
                return true;
            case 2:
                CodeAccessActivity codeAccessActivity3 = this.activity;
                int i4 = CodeAccessActivity.DEFAULT_INT;
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || i != KeyEvent.KEYCODE_DEL) {
                    return false;
                }
                if (codeAccessActivity3.codeDigit5.getText().toString().isEmpty()) {
                    codeAccessActivity3.codeDigit4.requestFocus();
                    return true;
                }
                codeAccessActivity3.codeDigit5.setText("");
                return true;
            case 3:
                CodeAccessActivity codeAccessActivity4 = this.activity;
                int i5 = CodeAccessActivity.DEFAULT_INT;
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || i != KeyEvent.KEYCODE_DEL) {
                    return false;
                }
                if (codeAccessActivity4.codeDigit6.getText().toString().isEmpty()) {
                    codeAccessActivity4.codeDigit5.requestFocus();
                    return true;
                }
                codeAccessActivity4.codeDigit6.setText("");
                return true;
            default:
                CodeAccessActivity codeAccessActivity5 = this.activity;
                int i6 = CodeAccessActivity.DEFAULT_INT;
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || i != KeyEvent.KEYCODE_DEL) {
                    return false;
                }
                if (codeAccessActivity5.codeDigit2.getText().toString().isEmpty()) {
                    codeAccessActivity5.codeDigit1.requestFocus();
                    return true;
                }
                codeAccessActivity5.codeDigit2.setText("");
                return true;
        }
    }
}
