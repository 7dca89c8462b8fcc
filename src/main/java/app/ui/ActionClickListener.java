package app.ui;

import app.api.callbacks.FuelStationFragment;
import app.api.callbacks.StationMapFragment;
import app.auth.AuthSession;
import app.dialog.PopupDialog;
import app.model.FuelStation;
import app.model.FuelTypeSelection;
import app.navigation.Navigator;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Routes a click by action, and the casts depend on it. Action 0 needs a DetailAdapter as target
 * and a FuelStation as extra. Any other action needs a FuelStationFragment and a PopupDialog. A
 * wrong pairing throws ClassCastException at click time.
 */
public final class ActionClickListener implements View.OnClickListener {

    // 0 opens the station map, anything else applies the fuel type filter
    public final int action;

    public final Object target;

    public final Object extra;

    public ActionClickListener(int action, Object target, Object extra) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                DetailAdapter detailAdapter = (DetailAdapter) this.target;
                FuelStation fuelStation = (FuelStation) this.extra;
                StationMapFragment stationMapFragment = new StationMapFragment();
                stationMapFragment.selectedStation = fuelStation;
                Navigator.getInstance().currentFragment = stationMapFragment;
                FragmentManager supportFragmentManager = detailAdapter.activity.getSupportFragmentManager();
                // Calling getClass() on the manager throws NullPointerException before any
                // fragment work starts if the manager is null.
                supportFragmentManager.getClass();
                BackStackRecord backStackRecord = new BackStackRecord(supportFragmentManager);
                backStackRecord.doAddOp(2131296418, stationMapFragment, null, 2);
                // Passing false matches a plain commit(), which throws if the activity state has
                // already been saved.
                backStackRecord.commitInternal(false);
                break;
            default:
                FuelStationFragment fuelStationFragment = (FuelStationFragment) this.target;
                PopupDialog dialog = (PopupDialog) this.extra;
                // The filter is applied in order: flags are synced, the list is reloaded, and only
                // then is the dialog dismissed.
                Iterator it = ((ArrayList) AuthSession.getInstance().fuelTypes).iterator();
                while (it.hasNext()) {
                    FuelTypeSelection fuelTypeSelection = (FuelTypeSelection) it.next();
                    // Every fuel type's flag is overwritten, so a type whose code is missing from
                    // the selected codes ends up unselected.
                    fuelTypeSelection.selected = ((ArrayList) AuthSession.getInstance().selectedCodes).contains(fuelTypeSelection.code);
                }
                fuelStationFragment.stale = true;
                fuelStationFragment.fetchStations();
                fuelStationFragment.updateServiceVisibility();
                dialog.dismiss();
                break;
        }
    }
}
