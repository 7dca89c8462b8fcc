package app.access;

import android.view.View;
import android.widget.EditText;

import ve.jmtsolutiontechnologyca.vepdv.activities.CodeAccessActivity;

/**
 * On gaining focus, places the cursor at the end of the field's text; nothing is selected. Modes 0
 * to 4 map to digits 4, 5, 6, 1 and 2; any other value maps to digit 3. This mapping differs from
 * the one in BackspaceKeyListener.
 */
public final class FocusSelectAllListener implements View.OnFocusChangeListener {
    public final CodeAccessActivity activity;
    public final int mode;

    public FocusSelectAllListener(CodeAccessActivity codeAccessActivity, int i) {
        this.mode = i;
        this.activity = codeAccessActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        CodeAccessActivity codeAccessActivity = this.activity;
        switch (this.mode) {
            case 0:
                // Losing focus changes nothing.
                if (z) {
                    EditText editText = codeAccessActivity.codeDigit4;
                    // The cursor index equals the text length, e.g. 1 for a field holding one
                    // digit and 0 for an empty one.
                    editText.setSelection(editText.getText().toString().length());
                    return;
                }
                int i = CodeAccessActivity.DEFAULT_INT;
                return;
            case 1:
                if (z) {
                    EditText editText2 = codeAccessActivity.codeDigit5;
                    editText2.setSelection(editText2.getText().toString().length());
                    return;
                }
                int i2 = CodeAccessActivity.DEFAULT_INT;
                return;
            case 2:
                if (z) {
                    EditText editText3 = codeAccessActivity.codeDigit6;
                    editText3.setSelection(editText3.getText().toString().length());
                    return;
                }
                int i3 = CodeAccessActivity.DEFAULT_INT;
                return;
            case 3:
                if (z) {
                    EditText editText4 = codeAccessActivity.codeDigit1;
                    editText4.setSelection(editText4.getText().toString().length());
                    return;
                }
                int i4 = CodeAccessActivity.DEFAULT_INT;
                return;
            case 4:
                if (z) {
                    EditText editText5 = codeAccessActivity.codeDigit2;
                    editText5.setSelection(editText5.getText().toString().length());
                    return;
                }
                int i5 = CodeAccessActivity.DEFAULT_INT;
                return;
            default:
                if (z) {
                    EditText editText6 = codeAccessActivity.codeDigit3;
                    editText6.setSelection(editText6.getText().toString().length());
                    return;
                }
                int i6 = CodeAccessActivity.DEFAULT_INT;
                return;
        }
    }
}
