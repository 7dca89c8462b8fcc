/*
 * Registered for an activity result with MainActivity as owner. Only RESULT_OK reaches the owner,
 * passed on as that code with null data; any other result is dropped.
 */
package results;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import ve.jmtsolutiontechnologyca.vepdv.activities.MainActivity;

/**
 * Kind 6: the result of the sign-in screen, handed to MainActivity when the user signed in.
 */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final Object owner;

    public ResultCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            ((MainActivity) owner).onSessionResult(result.getResultCode(), null);
        }
    }
}
