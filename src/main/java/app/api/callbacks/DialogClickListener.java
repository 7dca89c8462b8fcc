/*
 * Dialog button handler for StationMapFragment: type 0 shows a short location-denied toast, and
 * any other type opens the system location settings.
 */
package app.api.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import ve.jmtsolutiontechnologyca.vepdv.R;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final StationMapFragment fragment;
    public final int type;

    public DialogClickListener(StationMapFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.location_denied), Toast.LENGTH_SHORT).show();
                break;
            default:
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The result comes back to the fragment's onActivityResult with request code 4
                // when the user leaves settings.
                fragment.startActivityForResult(intent, 4);
                break;
        }
    }
}
