/*
 * Focus listener for the six code digit fields. On gaining focus, it puts the cursor after the
 * field's text, so a new digit lands at the end; losing focus does nothing. The mode picks the
 * field: 0 is digit 4, 1 is 5, 2 is 6, 3 is 1, 4 is 2, and any other value is digit 3.
 */
package app.access;

import android.view.View;
import android.widget.EditText;

import ve.jmtsolutiontechnologyca.vepdv.activities.CodeAccessActivity;

public final class FocusSelectAllListener implements View.OnFocusChangeListener {
    public final CodeAccessActivity activity;
    public final int mode;

    public FocusSelectAllListener(CodeAccessActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        CodeAccessActivity codeAccessActivity = this.activity;
        switch (this.mode) {
            case 0:
                if (hasFocus) {
                    EditText editText = codeAccessActivity.codeDigit4;
                    // A single index makes a plain cursor: with text "7", the cursor sits at
                    // offset 1, after the digit. The field used is the one named by mode, not the
                    // view passed in, so attaching this listener to another field moves the cursor
                    // in the mode's field instead.
                    editText.setSelection(editText.getText().toString().length());
                    return;
                }
                return;
            case 1:
                if (hasFocus) {
                    EditText editText = codeAccessActivity.codeDigit5;
                    editText.setSelection(editText.getText().toString().length());
                    return;
                }
                return;
            case 2:
                if (hasFocus) {
                    EditText editText = codeAccessActivity.codeDigit6;
                    editText.setSelection(editText.getText().toString().length());
                    return;
                }
                return;
            case 3:
                if (hasFocus) {
                    EditText editText = codeAccessActivity.codeDigit1;
                    editText.setSelection(editText.getText().toString().length());
                    return;
                }
                return;
            case 4:
                if (hasFocus) {
                    EditText editText = codeAccessActivity.codeDigit2;
                    editText.setSelection(editText.getText().toString().length());
                    return;
                }
                return;
            default:
                if (hasFocus) {
                    EditText editText = codeAccessActivity.codeDigit3;
                    editText.setSelection(editText.getText().toString().length());
                    return;
                }
                return;
        }
    }
}
