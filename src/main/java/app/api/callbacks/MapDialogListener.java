package app.api.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import ve.jmtsolutiontechnologyca.vepdv.R;

/**
 * The station map's location dialog. Action 0 shows a short denial toast while the fragment has an
 * activity; any other action opens the system location settings for a result with request code 4.
 */
public final class MapDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final StationMapFragment fragment;

    public MapDialogListener(StationMapFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            case 0:
                if (this.fragment.getActivity() != null) {
                    Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.location_denied), Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                this.fragment.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 4);
                return;
        }
    }
}
