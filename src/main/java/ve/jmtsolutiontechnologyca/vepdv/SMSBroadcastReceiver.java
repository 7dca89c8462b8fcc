/*
 * Handles SMS Retriever broadcasts. For a successful retrieval whose text contains all three fixed
 * phrases, it opens CodeAccessActivity with the message, but only when the session has no user
 * profile or the profile's bank customer hash is empty. Other actions, non-success statuses and
 * non-matching texts are ignored.
 */
package ve.jmtsolutiontechnologyca.vepdv;


import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import session.SessionHolder;

import ve.jmtsolutiontechnologyca.vepdv.activities.CodeAccessActivity;

public class SMSBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {

        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            BaseBundle extras = intent.getExtras();
            // The status separates success from timeout, and the message extra is read only on
            // success.
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                if (message.contains("MONEDERO PATRIA:") &&
                    message.contains("sincronizar vePDV") &&
                    message.contains("utilice el codigo")
                ) {
                    // A null profile and an empty hash both count as not yet linked. A profile
                    // with a non-empty hash ignores the code.
                    if (SessionHolder.getInstance().userProfile == null || SessionHolder.getInstance().userProfile.hashBankCustomer.isEmpty()) {
                        Intent codeIntent = new Intent(context, CodeAccessActivity.class);
                        codeIntent.putExtra("sms", message);
                        // Starting an activity from a receiver's non-activity context requires a
                        // new task flag.
                        codeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(codeIntent);
                    }
                }
            }
        }
    }
}
