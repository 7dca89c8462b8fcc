/*
 * Handles the buttons of a location dialog for a FuelStationFragment, choosing the behaviour from
 * the action code given at construction.
 */
package app.api.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import ve.jmtsolutiontechnologyca.vepdv.R;

public final class LocationDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final FuelStationFragment fragment;

    public LocationDialogListener(FuelStationFragment fuelStationFragment, int action) {
        this.action = action;
        this.fragment = fuelStationFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            // Action 0 only shows the denial toast, and only while the fragment is attached to an
            // activity.
            case 0:
                if (this.fragment.getActivity() != null) {
                    Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.location_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            // Any other action opens the system location settings; the result comes back to the
            // fragment's onActivityResult with request code 321.
            default:
                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                this.fragment.startActivityForResult(intent, 321);
                return;
        }
    }
}
