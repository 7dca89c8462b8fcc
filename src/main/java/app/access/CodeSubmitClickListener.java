/*
 * Debounced click handler for the code access screen. Mode 0 joins the six digit fields into the
 * access code and hands it, with the activity's identification, to validateCode when the joined
 * text is exactly six characters; otherwise it shows a toast. Any other mode cancels and closes
 * the screen.
 */
package app.access;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.glide.DebouncedClickListener;
import requests.RequestParams;

import ve.jmtsolutiontechnologyca.vepdv.activities.CodeAccessActivity;

import ve.jmtsolutiontechnologyca.vepdv.R;

public final class CodeSubmitClickListener extends DebouncedClickListener {
    public final CodeAccessActivity activity;
    public final int mode;

    public CodeSubmitClickListener(CodeAccessActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClickDebounced(View view) {
        switch (this.mode) {
            case 0:
                CodeAccessActivity codeAccessActivity = this.activity;
                // The joined code is stored on the activity before it is checked, so even a
                // rejected entry replaces accessCode.
                codeAccessActivity.accessCode = codeAccessActivity.codeDigit1.getText().toString() + codeAccessActivity.codeDigit2.getText().toString() + codeAccessActivity.codeDigit3.getText().toString() + codeAccessActivity.codeDigit4.getText().toString() + codeAccessActivity.codeDigit5.getText().toString() + codeAccessActivity.codeDigit6.getText().toString();
                if (codeAccessActivity.accessCode.isEmpty()) {
                    Toast.makeText(codeAccessActivity, codeAccessActivity.getString(R.string.empty_code), Toast.LENGTH_SHORT).show();
                    return;
                } else if (codeAccessActivity.accessCode.length() == 6) {
                    new RequestParams(6).validateCode(codeAccessActivity, codeAccessActivity.identification, codeAccessActivity.accessCode);
                    return;
                } else {
                    Toast.makeText(codeAccessActivity, codeAccessActivity.getString(R.string.wrong_code), Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                // RESULT_CANCELED reports to the calling activity that no code was validated.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                return;
        }
    }
}
