package app.ui;

import app.api.callbacks.FuelStationFragment;
import app.api.callbacks.NoticeFragment;
import app.api.callbacks.StationMapFragment;
import auth.AuthSession;
import androidx.appcompat.app.AlertDialog;
import app.model.FuelStation;
import app.model.FuelTypeSelection;
import state.AppState;

import androidx.fragment.app.FragmentManager;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Iterator;

import ve.jmtsolutiontechnologyca.vepdv.R;

/**
 * Routes a click by action, and the casts depend on it. Action 0 needs a DetailAdapter as target
 * and a FuelStation as extra, action 8 a NoticeFragment. Any other action needs a
 * FuelStationFragment and an AlertDialog. A wrong pairing throws ClassCastException at click
 * time.
 */
public final class ActionClickListener implements View.OnClickListener {

    // 0 opens the station map, 8 the store page, anything else applies the fuel type filter
    public final int action;

    public final Object target;

    public final Object extra;

    public ActionClickListener(int action, Object target, Object extra) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

    public ActionClickListener(int action, Object target) {
        this(action, target, null);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                DetailAdapter detailAdapter = (DetailAdapter) this.target;
                FuelStation fuelStation = (FuelStation) this.extra;
                StationMapFragment stationMapFragment = new StationMapFragment();
                stationMapFragment.selectedStation = fuelStation;
                AppState.getInstance().currentFragment = stationMapFragment;
                FragmentManager supportFragmentManager = detailAdapter.activity.getSupportFragmentManager();
                // Calling getClass() on the manager throws NullPointerException before any
                // fragment work starts if the manager is null.
                supportFragmentManager.getClass();
                // A plain commit() throws if the activity state has already been saved.
                supportFragmentManager.beginTransaction().replace(R.id.content_frame, stationMapFragment).commit();
                break;
            case 8:
                // The update notice's continue opens the app's page in the store.
                NoticeFragment noticeFragment = (NoticeFragment) this.target;
                noticeFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + noticeFragment.requireContext().getPackageName())));
                break;
            default:
                FuelStationFragment fuelStationFragment = (FuelStationFragment) this.target;
                AlertDialog dialog = (AlertDialog) this.extra;
                // The filter is applied in order: flags are synced, the list is reloaded, and only
                // then is the dialog dismissed.
                Iterator it = AuthSession.getInstance().selections.iterator();
                while (it.hasNext()) {
                    FuelTypeSelection fuelTypeSelection = (FuelTypeSelection) it.next();
                    // Every fuel type's flag is overwritten, so a type whose code is missing from
                    // the selected codes ends up unselected.
                    fuelTypeSelection.selected = AuthSession.getInstance().selectedOptions.contains(fuelTypeSelection.option);
                }
                fuelStationFragment.stale = true;
                fuelStationFragment.fetchStations();
                fuelStationFragment.updateServiceVisibility();
                dialog.dismiss();
                break;
        }
    }
}
