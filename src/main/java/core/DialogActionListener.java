/*
 * Button handler for the GPS dialog, chosen by kind: 0 only shows a short toast, and any other
 * kind opens the system location settings for a result.
 */
package core;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import ve.jmtsolutiontechnologyca.vepdv.MapsActivity;
import ve.jmtsolutiontechnologyca.vepdv.R;

/**
 * The map screen's GPS dialog. Kind 0 says the location stays off; kind 1 opens the location
 * settings for a result with request code 4.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MapsActivity activity;

    public DialogActionListener(int kind, MapsActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            Toast.makeText(activity, activity.getString(R.string.not_permissions_gps), Toast.LENGTH_SHORT).show();
        } else {
            // When the settings screen closes, the result returns to MapsActivity under request
            // code 4.
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 4);
        }
    }
}
