/*
 * Text watcher for the six code digit fields that keeps each field to the newly typed input and
 * moves focus forward as digits are entered. Before each change it saves the old text. After the
 * change it strips underline spans, and if the field holds more than one character it removes the
 * first occurrence of the old text. A non-empty field then passes focus to the next field, while
 * the last field only moves its cursor to the end. Modes 0 to 4 serve digits 1 to 5, and any other
 * mode serves digit 6.
 */
package app.access;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.widget.EditText;

import ve.jmtsolutiontechnologyca.vepdv.activities.CodeAccessActivity;

public final class PinTextWatcher implements TextWatcher {
    /**
     * Whole field text just before the current edit. beforeTextChanged sets it and
     * afterTextChanged reads it to take the old digit out.
     */
    public String previousText;
    public final CodeAccessActivity activity;
    public final int mode;

    public PinTextWatcher(CodeAccessActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 0:
                // Every UnderlineSpan in the text is removed before any other step.
                for (UnderlineSpan span : editable.getSpans(0, editable.length(), UnderlineSpan.class)) {
                    editable.removeSpan(span);
                }
                // Example: the field held "3" and "8" was typed beside it, giving "38" or "83".
                // Replacing the first "3" leaves "8". When previousText is empty, the empty match
                // removes nothing, so pasting "12" into an empty field keeps both characters.
                if (editable.toString().length() > 1) {
                    // The watcher is detached around setText so the rewrite does not re-enter this
                    // method.
                    this.activity.codeDigit1.removeTextChangedListener(this);
                    this.activity.codeDigit1.setText(editable.toString().replaceFirst(this.previousText, ""));
                    this.activity.codeDigit1.addTextChangedListener(this);
                }
                // Any non-empty result moves focus to the next field. Clearing a field leaves
                // focus where it is.
                if (!editable.toString().isEmpty()) {
                    this.activity.codeDigit2.requestFocus();
                    return;
                } else {
                    return;
                }
            case 1:
                for (UnderlineSpan span : editable.getSpans(0, editable.length(), UnderlineSpan.class)) {
                    editable.removeSpan(span);
                }
                if (editable.toString().length() > 1) {
                    this.activity.codeDigit2.removeTextChangedListener(this);
                    this.activity.codeDigit2.setText(editable.toString().replaceFirst(this.previousText, ""));
                    this.activity.codeDigit2.addTextChangedListener(this);
                }
                if (!editable.toString().isEmpty()) {
                    this.activity.codeDigit3.requestFocus();
                    return;
                } else {
                    return;
                }
            case 2:
                for (UnderlineSpan span : editable.getSpans(0, editable.length(), UnderlineSpan.class)) {
                    editable.removeSpan(span);
                }
                if (editable.toString().length() > 1) {
                    this.activity.codeDigit3.removeTextChangedListener(this);
                    this.activity.codeDigit3.setText(editable.toString().replaceFirst(this.previousText, ""));
                    this.activity.codeDigit3.addTextChangedListener(this);
                }
                if (!editable.toString().isEmpty()) {
                    this.activity.codeDigit4.requestFocus();
                    return;
                } else {
                    return;
                }
            case 3:
                for (UnderlineSpan span : editable.getSpans(0, editable.length(), UnderlineSpan.class)) {
                    editable.removeSpan(span);
                }
                if (editable.toString().length() > 1) {
                    this.activity.codeDigit4.removeTextChangedListener(this);
                    this.activity.codeDigit4.setText(editable.toString().replaceFirst(this.previousText, ""));
                    this.activity.codeDigit4.addTextChangedListener(this);
                }
                if (!editable.toString().isEmpty()) {
                    this.activity.codeDigit5.requestFocus();
                    return;
                } else {
                    return;
                }
            case 4:
                for (UnderlineSpan span : editable.getSpans(0, editable.length(), UnderlineSpan.class)) {
                    editable.removeSpan(span);
                }
                if (editable.toString().length() > 1) {
                    this.activity.codeDigit5.removeTextChangedListener(this);
                    this.activity.codeDigit5.setText(editable.toString().replaceFirst(this.previousText, ""));
                    this.activity.codeDigit5.addTextChangedListener(this);
                }
                if (!editable.toString().isEmpty()) {
                    this.activity.codeDigit6.requestFocus();
                    return;
                } else {
                    return;
                }
            default:
                for (UnderlineSpan span : editable.getSpans(0, editable.length(), UnderlineSpan.class)) {
                    editable.removeSpan(span);
                }
                if (editable.toString().length() > 1) {
                    this.activity.codeDigit6.removeTextChangedListener(this);
                    this.activity.codeDigit6.setText(editable.toString().replaceFirst(this.previousText, ""));
                    this.activity.codeDigit6.addTextChangedListener(this);
                }
                // The last field has no next field, so it moves its cursor to the end of its text
                // instead.
                EditText editText = this.activity.codeDigit6;
                editText.setSelection(editText.getText().toString().length());
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Every mode does the same thing here: it saves the whole current text, not just the part
        // about to change.
        switch (this.mode) {
            case 0:
                this.previousText = charSequence.toString();
                return;
            case 1:
                this.previousText = charSequence.toString();
                return;
            case 2:
                this.previousText = charSequence.toString();
                return;
            case 3:
                this.previousText = charSequence.toString();
                return;
            case 4:
                this.previousText = charSequence.toString();
                return;
            default:
                this.previousText = charSequence.toString();
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // No mode acts here; the work happens in beforeTextChanged and afterTextChanged.
        switch (this.mode) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                return;
            case 4:
                return;
            default:
                return;
        }
    }
}
