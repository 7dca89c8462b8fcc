/*
 * Listens to the SMS retriever's start task and, on either outcome, opens CodeAccessActivity with
 * the activity's accountId as the barcode extra, for a result.
 */
package app.access;

import android.content.Intent;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import ve.jmtsolutiontechnologyca.vepdv.activities.CodeAccessActivity;
import ve.jmtsolutiontechnologyca.vepdv.activities.PassAccessActivity;

/**
 * Whether or not the SMS retriever started, the code screen opens for the identification; without
 * the retriever the user types the code.
 */
public final class RequestCallback implements OnSuccessListener, OnFailureListener {
    /**
     * Request code under which the code screen's result returns to the password activity.
     */
    public static final int CODE_REQUEST = 12345;

    public final PassAccessActivity activity;

    public RequestCallback(PassAccessActivity activity) {
        this.activity = activity;
    }

    private void openCodeScreen() {
        Intent intent = new Intent(activity, CodeAccessActivity.class);
        intent.putExtra("barcode", activity.accountId);
        activity.startActivityForResult(intent, CODE_REQUEST);
    }

    @Override
    public void onSuccess(Object result) {
        // The task's result object is never read; only the task's completion matters here.
        openCodeScreen();
    }

    @Override
    public void onFailure(Exception e) {
        openCodeScreen();
    }
}
