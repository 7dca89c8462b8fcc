/*
 * Binds an amount EditText to a HttpStatusListener calculator: every finished edit passes the
 * field itself, not the edited text, to validateAmount.
 */
package app.glide;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import listeners.HttpStatusListener;

/**
 * Has the calculator check the amount field after every edit.
 */
public final class AmountTextWatcher implements TextWatcher {
    public final EditText field;
    public final HttpStatusListener calculator;

    public AmountTextWatcher(EditText field, HttpStatusListener calculator) {
        this.field = field;
        this.calculator = calculator;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change; if validateAmount edits the field, this method runs again for
        // that edit.
        calculator.validateAmount(field);
    }
}
