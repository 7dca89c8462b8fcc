package app.access;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.widget.EditText;

import ve.jmtsolutiontechnologyca.vepdv.activities.CodeAccessActivity;

/**
 * One watcher per digit field. Modes 0 to 4 watch digits 1 to 5 and move focus to the next field;
 * any other mode watches digit 6 and keeps focus there.
 */
public final class PinTextWatcher implements TextWatcher {
    /**
     * The field's text just before the edit, captured in beforeTextChanged and stripped from the
     * new text in afterTextChanged.
     */
    public String previousText;
    public final CodeAccessActivity activity;
    public final int mode;

    public PinTextWatcher(CodeAccessActivity codeAccessActivity, int i) {
        this.mode = i;
        this.activity = codeAccessActivity;
    }

    private final void onDigit1Changed(int i, int i1, int i2, CharSequence sequence) {}

    private final void onDigit2Changed(int i, int i1, int i2, CharSequence sequence) {}

    private final void onDigit3Changed(int i, int i1, int i2, CharSequence sequence) {}

    private final void onDigit4Changed(int i, int i1, int i2, CharSequence sequence) {}

    private final void onDigit5Changed(int i, int i1, int i2, CharSequence sequence) {}

    private final void onDigit6Changed(int i, int i1, int i2, CharSequence sequence) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 0:
                // Removes every underline span so the digit is shown without underline.
                for (UnderlineSpan removeSpan : editable.getSpans(0, editable.length(), UnderlineSpan.class)) {
                    editable.removeSpan(removeSpan);
                }
                // More than one character means a digit was typed into a filled field. Removing
                // the first occurrence of the previous text keeps only the new digit, e.g.
                // previous "3", now "37", result "7". If the previous text was empty, e.g. "12"
                // pasted into an empty field, nothing is removed and "12" stays.
                if (editable.toString().length() > 1) {
                    // The watcher is detached while setText runs; otherwise setText would call
                    // back into this method and trim the text again.
                    this.activity.codeDigit1.removeTextChangedListener(this);
                    CodeAccessActivity codeAccessActivity = this.activity;
                    String str = this.previousText;
                    // replaceFirst reads the previous text as a regular expression; a plain digit
                    // matches itself.
                    codeAccessActivity.codeDigit1.setText(editable.toString().replaceFirst(str, ""));
                    codeAccessActivity.codeDigit1.addTextChangedListener(this);
                }
                // Any non-empty text moves focus on to the next field. When the field is cleared,
                // focus stays where it is.
                if (!editable.toString().isEmpty()) {
                    this.activity.codeDigit2.requestFocus();
                    return;
                } else {
                    return;
                }
            case 1:
                for (UnderlineSpan removeSpan2 : editable.getSpans(0, editable.length(), UnderlineSpan.class)) {
                    editable.removeSpan(removeSpan2);
                }
                if (editable.toString().length() > 1) {
                    this.activity.codeDigit2.removeTextChangedListener(this);
                    CodeAccessActivity codeAccessActivity2 = this.activity;
                    String str2 = this.previousText;
                    codeAccessActivity2.codeDigit2.setText(editable.toString().replaceFirst(str2, ""));
                    codeAccessActivity2.codeDigit2.addTextChangedListener(this);
                }
                if (!editable.toString().isEmpty()) {
                    this.activity.codeDigit3.requestFocus();
                    return;
                } else {
                    return;
                }
            case 2:
                for (UnderlineSpan removeSpan3 : editable.getSpans(0, editable.length(), UnderlineSpan.class)) {
                    editable.removeSpan(removeSpan3);
                }
                if (editable.toString().length() > 1) {
                    this.activity.codeDigit3.removeTextChangedListener(this);
                    CodeAccessActivity codeAccessActivity3 = this.activity;
                    String str3 = this.previousText;
                    codeAccessActivity3.codeDigit3.setText(editable.toString().replaceFirst(str3, ""));
                    codeAccessActivity3.codeDigit3.addTextChangedListener(this);
                }
                if (!editable.toString().isEmpty()) {
                    this.activity.codeDigit4.requestFocus();
                    return;
                } else {
                    return;
                }
            case 3:
                for (UnderlineSpan removeSpan4 : editable.getSpans(0, editable.length(), UnderlineSpan.class)) {
                    editable.removeSpan(removeSpan4);
                }
                if (editable.toString().length() > 1) {
                    this.activity.codeDigit4.removeTextChangedListener(this);
                    CodeAccessActivity codeAccessActivity4 = this.activity;
                    String str4 = this.previousText;
                    codeAccessActivity4.codeDigit4.setText(editable.toString().replaceFirst(str4, ""));
                    codeAccessActivity4.codeDigit4.addTextChangedListener(this);
                }
                if (!editable.toString().isEmpty()) {
                    this.activity.codeDigit5.requestFocus();
                    return;
                } else {
                    return;
                }
            case 4:
                for (UnderlineSpan removeSpan5 : editable.getSpans(0, editable.length(), UnderlineSpan.class)) {
                    editable.removeSpan(removeSpan5);
                }
                if (editable.toString().length() > 1) {
                    this.activity.codeDigit5.removeTextChangedListener(this);
                    CodeAccessActivity codeAccessActivity5 = this.activity;
                    String str5 = this.previousText;
                    codeAccessActivity5.codeDigit5.setText(editable.toString().replaceFirst(str5, ""));
                    codeAccessActivity5.codeDigit5.addTextChangedListener(this);
                }
                if (!editable.toString().isEmpty()) {
                    this.activity.codeDigit6.requestFocus();
                    return;
                } else {
                    return;
                }
            default:
                for (UnderlineSpan removeSpan6 : editable.getSpans(0, editable.length(), UnderlineSpan.class)) {
                    editable.removeSpan(removeSpan6);
                }
                if (editable.toString().length() > 1) {
                    this.activity.codeDigit6.removeTextChangedListener(this);
                    CodeAccessActivity codeAccessActivity6 = this.activity;
                    String str6 = this.previousText;
                    codeAccessActivity6.codeDigit6.setText(editable.toString().replaceFirst(str6, ""));
                    codeAccessActivity6.codeDigit6.addTextChangedListener(this);
                }
                // The last field has no next field, so the cursor is only moved to the end of its
                // text.
                EditText editText = this.activity.codeDigit6;
                editText.setSelection(editText.getText().toString().length());
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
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
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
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
