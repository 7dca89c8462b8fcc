/*
 * Lists nearby fuel stations from a local database, keeps the device location current through the
 * fused location provider, and shows which fuel-type options the user has selected. The stations
 * list is loaded once at construction and shared with the DetailAdapter, so reloadStations refills
 * it in place and notifies the adapter. requestLocation first secures permission, answered in
 * onRequestPermissionsResult, and an enabled provider, answered by a dialog and onActivityResult,
 * then registers updates. fetchStations needs lastLocation and sends a station request unless the
 * last reload was under 60 seconds ago, and network failures arrive in handleError.
 */
package app.api.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.location.LocationRequest;

import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import app.access.DispatchClickListener;
import auth.AuthSession;
import app.glide.AppUtils;
import app.model.FuelTypeSelection;
import app.model.ReceiveOption;
import requests.RequestParams;
import session.SessionHolder;
import state.AppState;
import app.ui.DetailAdapter;
import app.ui.LocationSuccessListener;
import ve.jmtsolutiontechnologyca.vepdv.R;
import ve.jmtsolutiontechnologyca.vepdv.vePDV;

public class FuelStationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public RelativeLayout listLayout, footerLayout;
    public final FilterCheckListener filterCheckListener = new FilterCheckListener();
    public View rootView;
    public RecyclerView stationList;
    public DetailAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public Location lastLocation;
    public FusedLocationProviderClient locationClient;
    public StationLocationCallback locationCallback;
    /**
     * stale starts true so the first fetchStations ignores the 60-second throttle; reloadStations
     * clears it.
     */
    public boolean stale = true;
    /**
     * Loaded from the session database when the fragment is constructed. The same instance is
     * passed to the adapter, so reloadStations changes it in place rather than building a new
     * list.
     */
    public final java.util.ArrayList stations = SessionHolder.getInstance().database.loadRecentStations();
    public LocationManager locationManager;

    /**
     * Every error stops the spinner. 426 opens settings. 503 sets the offline flag and banner, and
     * it replaces this screen with the fallback screen only when there are no stations to show.
     */
    public final void handleError(int code) {
        refreshLayout.setRefreshing(false);
        switch (code) {
            case 426:
                AppState.getInstance().mainActivity.showSettingsFragment();
                break;
            case 503:
                AppState.getInstance().offline = true;
                AppState.getInstance().offlineView.setVisibility(View.VISIBLE);
                if (stations == null || stations.isEmpty()) {
                    AppState.getInstance().mainActivity.showFallbackFragment();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onRefresh() {
        fetchStations();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For code 321, location is requested again on success, or when the GPS provider is on
        // even though the result was not OK; otherwise the user is told location was denied.
        // requestLocation assigns locationManager before it builds its location-off dialog.
        if (requestCode == 321) {
            if (resultCode == Activity.RESULT_OK) {
                requestLocation();
            } else if (!locationManager.isProviderEnabled("gps")) {
                Toast.makeText(getActivity(), getString(R.string.location_denied), Toast.LENGTH_SHORT).show();
            } else {
                requestLocation();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stations, container, false);
        // Starts the permission and location flow as soon as the view exists. Its answers come
        // back through callbacks, not during this call.
        requestLocation();
        listLayout = rootView.findViewById(R.id.station_empty);
        TextView titleView = rootView.findViewById(R.id.txt_list_title);
        titleView.setText(getString(R.string.nearest_stations_title));
        stationList = rootView.findViewById(R.id.station_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        stationList.setLayoutManager(layoutManager);
        FragmentActivity activity = getActivity();
        RelativeLayout emptyView = listLayout;
        java.util.Locale locale = new java.util.Locale("es", "VE");
        // The adapter shares the stations list and uses listLayout as its empty view. Its item and
        // footer view types are 1 and 2, and it is given the es-VE locale.
        DetailAdapter detailAdapter = new DetailAdapter();
        detailAdapter.itemViewType = 1;
        detailAdapter.footerViewType = 2;
        detailAdapter.activity = activity;
        detailAdapter.stations = stations;
        detailAdapter.emptyView = emptyView;
        detailAdapter.locale = locale;
        adapter = detailAdapter;
        stationList.setAdapter(adapter);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        int color = getResources().getColor(R.color.brown);
        refreshLayout.setColorSchemeColors(color, color, color, color);
        refreshLayout.setOnRefreshListener(this);
        LinearLayout gasTypeView = rootView.findViewById(R.id.filter_button);
        gasTypeView.setOnClickListener(new DispatchClickListener(6, this));
        footerLayout = rootView.findViewById(R.id.location_footer);
        // Brings the option rows in line with the current selections each time the view is
        // created.
        updateServiceVisibility();
        return rootView;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 123 matches the code passed to ActivityCompat.requestPermissions in requestLocation. An empty
        // grantResults counts as denied; fine (index 0) or coarse (index 1) is enough, as there.
        if (requestCode == 123) {
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                requestLocation();
            } else {
                Toast.makeText(getActivity(), getString(R.string.location_denied), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * For each FuelTypeSelection in AuthSession's selections, shows the matching balance row if it
     * is selected and hides it otherwise; the list is shown if any option is selected, and the
     * empty view otherwise. Example: with only SUBSIDY selected, balance_subsidy becomes visible,
     * the rows of the other listed options are hidden, and balance_list is shown. An empty
     * selections list leaves every row untouched and shows balance_empty.
     */
    public final void updateServiceVisibility() {
        java.util.ArrayList selections = AuthSession.getInstance().selections;
        int size = selections.size();
        int count = 0;
        boolean active = false;
        while (count < size) {
            FuelTypeSelection selection = (FuelTypeSelection) selections.get(count);
            ReceiveOption option = selection.option;
            if (selection.selected) {
                if (option == ReceiveOption.INTERNATIONAL) {
                    rootView.findViewById(R.id.balance_international).setVisibility(View.VISIBLE);
                } else if (option == ReceiveOption.SUBSIDY) {
                    rootView.findViewById(R.id.balance_subsidy).setVisibility(View.VISIBLE);
                } else if (option == ReceiveOption.INTEGRAL) {
                    rootView.findViewById(R.id.balance_integral).setVisibility(View.VISIBLE);
                } else if (option == ReceiveOption.TRANSPORT) {
                    rootView.findViewById(R.id.balance_transport).setVisibility(View.VISIBLE);
                } else if (option == ReceiveOption.ACCEPT_PTR) {
                    rootView.findViewById(R.id.balance_accept_dot).setVisibility(View.VISIBLE);
                } else if (option == ReceiveOption.ACCEPT_LT) {
                    rootView.findViewById(R.id.balance_accept_liter).setVisibility(View.VISIBLE);
                } else if (option == ReceiveOption.LAST_10_MIN) {
                    rootView.findViewById(R.id.balance_last_10_minutes).setVisibility(View.VISIBLE);
                }
                // A selected option sets active even if it matches none of the branches above.
                active = true;
            } else {
                if (option == ReceiveOption.INTERNATIONAL) {
                    rootView.findViewById(R.id.balance_international).setVisibility(View.GONE);
                } else if (option == ReceiveOption.SUBSIDY) {
                    rootView.findViewById(R.id.balance_subsidy).setVisibility(View.GONE);
                } else if (option == ReceiveOption.INTEGRAL) {
                    rootView.findViewById(R.id.balance_integral).setVisibility(View.GONE);
                } else if (option == ReceiveOption.TRANSPORT) {
                    rootView.findViewById(R.id.balance_transport).setVisibility(View.GONE);
                } else if (option == ReceiveOption.ACCEPT_PTR) {
                    rootView.findViewById(R.id.balance_accept_dot).setVisibility(View.GONE);
                } else if (option == ReceiveOption.ACCEPT_LT) {
                    rootView.findViewById(R.id.balance_accept_liter).setVisibility(View.GONE);
                } else if (option == ReceiveOption.LAST_10_MIN) {
                    rootView.findViewById(R.id.balance_last_10_minutes).setVisibility(View.GONE);
                }
            }
            count++;
        }
        if (active) {
            rootView.findViewById(R.id.balance_list).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.balance_empty).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.balance_list).setVisibility(View.GONE);
            rootView.findViewById(R.id.balance_empty).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing without an attached activity. Without fine or coarse permission it asks for
     * both under code 123; with permission but both the GPS and network providers off, it asks the
     * user to turn location on; otherwise it starts fused location updates.
     */
    public final void requestLocation() {
        LocationRequest req;
        if (getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 123);
            } else if (getActivity() != null) {

                locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                // Either provider is enough, so the dialog appears only when both are off. Its
                // buttons go to LocationDialogListener with 1 for accept and 0 for cancel.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    AlertDialog.Builder mainDialog = new AlertDialog.Builder(getActivity());
                    mainDialog.setTitle(getString(R.string.location_off_title));
                    mainDialog.setMessage(getString(R.string.location_off_message));
                    mainDialog.setPositiveButton(getString(R.string.accept), new LocationDialogListener(this, 1));
                    mainDialog.setNegativeButton(getString(R.string.cancel), new LocationDialogListener(this, 0));
                    mainDialog.setIcon(android.R.drawable.ic_dialog_alert);

                    mainDialog.show();
                } else {
                    StationLocationCallback callback;
                    // A new client is created on every call and replaces the field. The earlier
                    // client's updates are removed first, so only one callback stays registered.
                    if (this.locationClient != null) {
                        this.locationClient.removeLocationUpdates(this.locationCallback);
                    }
                    this.locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
                    req = new LocationRequest();
                    req.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    // High-accuracy updates arrive only after the device moves at least 500
                    // metres, and the callbacks run on the main thread through the main looper.
                    req.setSmallestDisplacement(500f);
                    callback = new StationLocationCallback(this);
                    this.locationCallback = callback;
                    FusedLocationProviderClient current = this.locationClient;
                    if (current != null) {
                        current.requestLocationUpdates(req, callback, Looper.getMainLooper());
                    }

                    // Also fetch the last known location once and deliver it to this fragment
                    // while the activity is alive.
                    FragmentActivity activity = getActivity();
                    LocationSuccessListener listener = new LocationSuccessListener(1, this);
                    locationClient.getLastLocation().addOnSuccessListener(activity, listener);
                }
            }
        }
    }

    /**
     * Clears stale, refills the shared list in place from loadRecentStations, redraws the adapter,
     * stops the spinner and stores the current time in "checkSyncFuelStation", which fetchStations
     * reads for its throttle.
     */
    public final void reloadStations() {
        stale = false;
        stations.clear();
        java.util.ArrayList fresh = SessionHolder.getInstance().database.loadRecentStations();
        stations.addAll(fresh);
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        int now = Integer.parseInt(AppUtils.getTimestampSeconds());
        Context ctx = vePDV.appContext;
        AppUtils.saveInt(now, ctx, "checkSyncFuelStation");
    }

    public final void fetchStations() {
        Context ctx = vePDV.appContext;
        int saved = AppUtils.getIntPref(ctx, "checkSyncFuelStation");
        int elapsed = Integer.parseInt(AppUtils.getTimestampSeconds()) - saved;
        // Example: with stale false and the last reload saved at 500 s, a call at 540 s gives 40,
        // so nothing is fetched; if stale were still true, the same numbers would fetch anyway.
        if (!stale && elapsed <= 60) {
            refreshLayout.setRefreshing(false);
        } else if (lastLocation == null) {
            refreshLayout.setRefreshing(false);
            requestLocation();
        } else if (getActivity() != null) {
            refreshLayout.setRefreshing(true);
            FragmentActivity activity = getActivity();
            RequestParams request = new RequestParams();
            request.slot = activity;
            request.context = this;
            request.requestFuelStations(lastLocation, AuthSession.getInstance().selections);
        }
    }
}
