/*
 * Shows one selected fuel station on a map, with a bottom sheet holding its details and two rating
 * lists. onCreateView inflates the layout, calls requestLocation, wires the bottom sheet, views
 * and both RatingAdapters, and then fills them through showStation. requestLocation sets
 * locationEnabled only when fine location is granted and a GPS or network provider is on; only
 * then does it ask the child SupportMapFragment for the map and load recent stations from the
 * SessionHolder database. onMapReady configures the map, centres it on selectedStation and calls
 * refreshMarkers to draw one marker per stored station. selectedStation must be set before the
 * view is created, because its fields are read without null checks.
 */
package app.api.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.RatingAdapter;

import app.format.TextFormatter;
import session.SessionHolder;
import app.model.FuelStation;

import compat.DeferredTask;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import ve.jmtsolutiontechnologyca.vepdv.R;

/**
 * Implements OnMapReadyCallback so requestLocation can pass itself to getMapAsync.
 */
public final class StationMapFragment extends Fragment implements OnMapReadyCallback {
    public List gridItems;
    public RecyclerView gridRecycler;
    public LinearLayout locationPromptLayout;
    public BottomSheetBehavior bottomSheet;
    public RatingAdapter listAdapter;
    /**
     * Station shown in the sheet and used for centring and marker colour; it must be non-null
     * before onCreateView runs.
     */
    public FuelStation selectedStation;
    public GoogleMap map;
    public TextView categoryText;
    public ImageView categoryIcon;
    public List listItems;
    public RatingAdapter gridAdapter;
    /**
     * Written by every requestLocation call and cleared by onRequestPermissionsResult; when true,
     * onMapReady turns on the my-location layer and the camera limits.
     */
    public boolean locationEnabled;
    public LocationManager locationManager;
    /**
     * Recent stations from the session database; refreshMarkers clears it, so it must already hold
     * a list when the map becomes ready.
     */
    public ArrayList stations;
    /**
     * Set by requestLocation and used by showStation when formatting the last operation date.
     */
    public Locale locale;
    public TextView addressText;
    public TextView descriptionText;
    public LinearLayout subsidyBadgeLayout;
    public LinearLayout bottomSheetLayout;
    public RecyclerView listRecycler;
    public View mapContainer;
    public TextView nameText;
    public int pageIndex;
    public TextView scheduleText;
    public LinearLayout integralBadgeLayout;
    public int scrollOffset;
    public View rootView;

    /**
     * Runs once the map asked for in requestLocation is ready: it stores the map, sets up the
     * location layer, centres on the selected station and draws the markers.
     */
    @Override
    public final void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        googleMap.setOnMarkerClickListener(new SessionHolder(10, this));

        GoogleMap authSession = this.map;
        if (authSession != null) {
            // setMyLocationEnabled throws SecurityException without location permission; it is
            // caught and logged so that centring and markers still happen.
            try {
                if (this.locationEnabled) {
                    authSession.setMyLocationEnabled(true);
                    this.map.getUiSettings().setMyLocationButtonEnabled(true);
                    // Minimum zoom 6 and the camera-target bounds, from latitude 1.033 to 11.837
                    // and longitude -73.434 to -60.585, are applied only when location is enabled.
                    this.map.setMinZoomPreference(6.0f);
                    this.map.getUiSettings().setMapToolbarEnabled(false);
                    LatLngBounds latLngBounds = new LatLngBounds(new LatLng(1.033174d, -73.433971d), new LatLng(11.837105d, -60.584605d));
                    this.map.setLatLngBoundsForCameraTarget(latLngBounds);
                } else {
                    authSession.setMyLocationEnabled(false);
                    this.map.getUiSettings().setMyLocationButtonEnabled(false);
                }
            } catch (SecurityException e) {
                Log.e("Exception: %s", e.getMessage());
            }
            // Swaps the drawable of a nested view inside the map fragment
            if (this.rootView.findViewById(R.id.map) != null && this.rootView.findViewById(R.id.map).findViewById(Integer.parseInt("1")) != null) {
                View firstChild = this.rootView.findViewById(R.id.map).findViewById(Integer.parseInt("1"));
                View view = (View) firstChild.getParent();
                View imageView = view.findViewById(Integer.parseInt("2"));
                if (getActivity() != null) {
                    ((ImageView) imageView).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_location));
                }
            }
        }
        // newLatLng moves the camera target and keeps the current zoom.
        GoogleMap map = this.map;
        if (map != null) {
            FuelStation fuelStation = this.selectedStation;
            map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(fuelStation.lat, fuelStation.lng)));
        }
        // Markers are drawn after this.map is set, because refreshMarkers adds them to that map.
        refreshMarkers();
    }

    /**
     * Only request code 4 is handled. A RESULT_OK reruns requestLocation; any other result still
     * reruns it when the GPS provider is on, and otherwise shows the denial toast.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != 4) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            requestLocation();
        } else if (!this.locationManager.isProviderEnabled("gps")) {
            Toast.makeText(getActivity(), getString(R.string.location_denied), Toast.LENGTH_SHORT).show();
        } else {
            requestLocation();
        }
    }

    /**
     * Builds the screen: requestLocation runs first, then the bottom sheet, detail views, both
     * rating lists and their adapters are set up, and the selected station is shown.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        GridLayoutManager gridLayoutManager;
        this.rootView = layoutInflater.inflate(R.layout.fragment_station_map, viewGroup, false);
        // rootView is assigned just above because requestLocation looks up the location prompt
        // inside it.
        requestLocation();
        LinearLayout linearLayout = this.rootView.findViewById(R.id.bottom_sheet_layout);
        this.bottomSheetLayout = linearLayout;
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        // bottom_sheet_layout must sit directly in a CoordinatorLayout and carry a
        // BottomSheetBehavior; otherwise one of the IllegalArgumentExceptions at the end is
        // thrown.
        if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
            if (behavior instanceof BottomSheetBehavior) {
                this.bottomSheet = (BottomSheetBehavior) behavior;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                if (getActivity() != null) {
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    // Peek height depends on density: above 160 dpi it is 80% of the screen
                    // height, for example 1600 px on a 2000 px screen; at 160 dpi or below it is
                    // 70%, or 1400 px.
                    if (displayMetrics.densityDpi > DisplayMetrics.DENSITY_MEDIUM) {
                        this.bottomSheet.setPeekHeight((int) (displayMetrics.heightPixels * 0.8));
                    } else {
                        this.bottomSheet.setPeekHeight((int) (displayMetrics.heightPixels * 0.7));
                    }
                }
                // The sheet starts expanded and can be swiped fully away.
                this.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                this.bottomSheet.setHideable(true);
                BottomSheetBehavior bottomSheetBehavior = this.bottomSheet;
                FragmentHolder fragmentHolder = new FragmentHolder(this);
                // The behaviour keeps each callback once.
                bottomSheetBehavior.addBottomSheetCallback(fragmentHolder);
                this.rootView.findViewById(R.id.address_icon).setOnClickListener(new ClickHandler(0, this));
                this.nameText = this.rootView.findViewById(R.id.name_text);
                this.addressText = this.rootView.findViewById(R.id.address_text);
                this.scheduleText = this.rootView.findViewById(R.id.schedule_text);
                this.descriptionText = this.rootView.findViewById(R.id.description_text);
                LinearLayout categoryLayout = this.rootView.findViewById(R.id.category_layout);
                this.subsidyBadgeLayout = this.rootView.findViewById(R.id.subsidy_layout);
                this.integralBadgeLayout = this.rootView.findViewById(R.id.integral_layout);
                this.categoryIcon = this.rootView.findViewById(R.id.category_icon);
                this.categoryText = this.rootView.findViewById(R.id.category_text);
                this.mapContainer = this.rootView.findViewById(R.id.map);
                RecyclerView recyclerView = this.rootView.findViewById(R.id.rating_list);
                this.listRecycler = recyclerView;
                getActivity();
                // The states list scrolls vertically in a single column.
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                this.gridRecycler = this.rootView.findViewById(R.id.rating_grid);
                // The services grid uses 3 columns above 240 dpi and 2 otherwise.
                if (getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_HIGH) {
                    gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                } else {
                    gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                }
                Object gridDefaults = GridLayoutManager.DEFAULT_SPAN_COUNT;
                getActivity();
                this.gridRecycler.setLayoutManager(gridLayoutManager);
                this.gridItems = new ArrayList();
                this.listItems = new ArrayList();
                FragmentActivity activity = getActivity();
                // The list adapter is wired by field assignment: it shares the listItems object,
                // gets its header container and keeps this fragment as owner.
                RatingAdapter ratingAdapter = new RatingAdapter();
                ratingAdapter.activity = activity;
                ratingAdapter.items = this.listItems;
                ratingAdapter.container = this.rootView.findViewById(R.id.rating_header_message_list);
                ratingAdapter.owner = this;
                this.listAdapter = ratingAdapter;
                this.listRecycler.setAdapter(ratingAdapter);
                this.listRecycler.getClass();
                List list = this.gridItems;
                // The grid adapter receives the selected station's id as text, which fails if
                // selectedStation is null.
                String title = String.valueOf(this.selectedStation.id);
                this.gridAdapter = new RatingAdapter(activity, list, title, (LinearLayout) this.rootView.findViewById(R.id.rating_header_message_grid));
                this.gridRecycler.setAdapter(this.gridAdapter);
                this.gridRecycler.getClass();
                Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                this.rootView.findViewById(R.id.category_image).startAnimation(loadAnimation);
                this.rootView.findViewById(R.id.location_icon).setOnClickListener(new LocationClickListener(this, 0));
                // showStation replaces listItems and gridItems with the station's states and
                // services and notifies both adapters.
                showStation(this.selectedStation);
                // View.post queues the DeferredTask to run later on the UI thread, after this
                // method has returned the view.
                this.rootView.post(new DeferredTask(7, this));
                return this.rootView;
            }
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
    }

    /**
     * Handles the answer to the request with code 1 made in requestLocation.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Cleared for any request code; for code 1, a grant reruns requestLocation, which sets the
        // flag again.
        this.locationEnabled = false;
        if (requestCode == 1) {
            // Index 1 is the fine location that requestLocation needs; coarse alone is a denial.
            if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
            } else {
                Toast.makeText(getActivity(), getString(R.string.location_denied), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decides whether location can be used and shows the prompt or a dialog when it cannot. Only
     * when fine permission is granted and a provider is on does it request the map and load
     * stations.
     */
    public final void requestLocation() {
        // Spanish with country VE, used later for the schedule date.
        this.locale = new Locale("es", "VE");
        LinearLayout linearLayout = this.rootView.findViewById(R.id.location_layout);
        this.locationPromptLayout = linearLayout;
        // Tapping the visible prompt layout hands control to LocationClickListener with action 1.
        linearLayout.setOnClickListener(new LocationClickListener(this, 1));
        boolean enabled = false;
        if (getActivity() != null) {
            // Only the fine permission is checked, so coarse access alone takes the
            // permission-request branch.
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                this.locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                // When neither GPS nor network is on, the prompt stays visible and a dialog offers
                // accept, handled by DialogClickListener action 1, or decline, action 0; enabled
                // stays false.
                if (!this.locationManager.isProviderEnabled("gps") && !this.locationManager.isProviderEnabled("network")) {
                    this.locationPromptLayout.setVisibility(View.VISIBLE);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                    dialogBuilder.setTitle(getString(R.string.location_required));
                    dialogBuilder.setMessage(getString(R.string.allow_location_access));
                    DialogClickListener acceptListener = new DialogClickListener(this, 1);
                    dialogBuilder.setPositiveButton(getString(R.string.did_aceptar), acceptListener);
                    DialogClickListener declineListener = new DialogClickListener(this, 0);
                    dialogBuilder.setNegativeButton(getString(R.string.no_thanks), declineListener);
                    dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    dialogBuilder.show();
                } else {
                    this.locationPromptLayout.setVisibility(View.GONE);
                    enabled = true;
                }
            } else {
                // Without fine permission, both permissions are requested with code 1; both
                // rationale branches make the same request.
                this.locationPromptLayout.setVisibility(View.VISIBLE);
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 1);
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 1);
                }
            }
        }
        // Written on every call, so a later call that fails any check turns location features off
        // again.
        this.locationEnabled = enabled;
        if (!enabled) {
            return;
        }
        // The map is only requested when location is enabled, so onMapReady and the markers depend
        // on a successful check.
        if (getActivity() != null) {
            MapsInitializer.initialize(getActivity());
            SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            if (supportMapFragment != null) {
                supportMapFragment.getMapAsync(this);
            }
        }
        // Stations load only on the enabled path; on any other path the field keeps its earlier
        // value.
        this.stations = SessionHolder.getInstance().database.loadRecentStations();
    }

    /**
     * Reloads the recent stations and adds one marker per station to this.map, which must already
     * be set.
     */
    public final void refreshMarkers() {
        // The old list is cleared before it is replaced with a fresh load from the database.
        this.stations.clear();
        this.stations = SessionHolder.getInstance().database.loadRecentStations();
        // Adds a marker for each stored station
        Iterator it = this.stations.iterator();
        while (it.hasNext()) {
            FuelStation fuelStation = (FuelStation) it.next();
            GoogleMap authSession = this.map;
            MarkerOptions markerSpec = new MarkerOptions();
            // Anchor (0.5, 1.0) puts the pin's bottom centre on the station, and the info window
            // sits at its top centre.
            markerSpec.anchor(0.5f, 1.0f);
            markerSpec.visible(true);
            markerSpec.flat(false);
            // Hue starts at 0 for each station and changes only for stations that are not
            // selected.
            float hue = 0.0f;
            markerSpec.rotation(0.0f);
            markerSpec.infoWindowAnchor(0.5f, 0.0f);
            markerSpec.alpha(1.0f);
            markerSpec.zIndex(0);
            markerSpec.title(fuelStation.name);
            markerSpec.position(new LatLng(fuelStation.lat, fuelStation.lng));
            markerSpec.snippet(fuelStation.distanceShow);
            // Stations other than the selected one get a different marker icon
            if (fuelStation.id != this.selectedStation.id) {
                // The selected station keeps hue 0 (red); the others are azure.
                hue = 210.0f;
            }
            markerSpec.icon(BitmapDescriptorFactory.defaultMarker(hue));
            // addMarker needs a non-null map, which holds when this is called from onMapReady.
            Marker mapMarker = authSession.addMarker(markerSpec);
            // The marker carries its FuelStation, which a tap on it shows.
            mapMarker.setTag(fuelStation);
        }
    }

    /**
     * Fills the bottom sheet with a station's details and points both rating lists at its entries.
     * A null station does nothing. A lastBiopOperation of 0 shows the unknown-schedule text instead of a
     * date.
     */
    public final void showStation(FuelStation fuelStation) {
        if (fuelStation != null) {
            // The icon view is looked up again on every call before it is used below.
            this.categoryIcon = this.rootView.findViewById(R.id.category_icon);
            this.nameText.setText(fuelStation.name);
            this.addressText.setText(fuelStation.address);
            if (fuelStation.lastBiopOperation == 0) {
                this.scheduleText.setText(getString(R.string.unknown_schedule));
            } else {
                // Full date with short time in the fragment locale, lowercased, trimmed and passed
                // through TextFormatter.capitalize; lastBiopOperation is taken as epoch
                // milliseconds.
                DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, this.locale);
                this.scheduleText.setText(TextFormatter.capitalize(dateFormatter.format(new Date(fuelStation.lastBiopOperation)).toLowerCase().trim()));
            }
            this.descriptionText.setText(fuelStation.distanceShow);
            // Each badge shows only when its flag is set, so a previously shown station's badge is
            // hidden again.
            if (fuelStation.acceptPetro) {
                this.subsidyBadgeLayout.setVisibility(View.VISIBLE);
            } else {
                this.subsidyBadgeLayout.setVisibility(View.GONE);
            }
            if (fuelStation.acceptLiter) {
                this.integralBadgeLayout.setVisibility(View.VISIBLE);
            } else {
                this.integralBadgeLayout.setVisibility(View.GONE);
            }
            String type = fuelStation.type;
            // A null type throws NullPointerException here, before the switch.
            type.getClass();
            // The type text maps to an index: SUBSIDY 0, TRANSPORT 1, INTERNATIONAL 2, INTEGRAL 3,
            // and anything else -1.
            int categoryIndex = 0;
            switch (type) {
                case "SUBSIDY":
                    break;
                case "TRANSPORT":
                    categoryIndex = 1;
                    break;
                case "INTERNATIONAL":
                    categoryIndex = 2;
                    break;
                case "INTEGRAL":
                    categoryIndex = 3;
                    break;
                default:
                    categoryIndex = -1;
                    break;
            }
            // For index -1 no case matches, so the icon and text from the previous station stay in
            // place.
            switch (categoryIndex) {
                case 0:
                    this.categoryIcon.setImageResource(R.drawable.categoria_subsidio);
                    this.categoryText.setText(R.string.cat_subsidy);
                    break;
                case 1:
                    this.categoryIcon.setImageResource(R.drawable.categoria_transporte);
                    this.categoryText.setText(R.string.cat_transport);
                    break;
                case 2:
                    this.categoryIcon.setImageResource(R.drawable.categoria_internacional);
                    this.categoryText.setText(R.string.cat_international);
                    break;
                case 3:
                    this.categoryIcon.setImageResource(R.drawable.categoria_integral);
                    this.categoryText.setText(R.string.cat_integral);
                    break;
            }
            // listItems now refers to the station's own states list, so the adapter reads that
            // same list object until the next station is shown.
            this.listItems = fuelStation.states;
            RatingAdapter listAdapter = this.listAdapter;
            listAdapter.items = this.listItems;
            listAdapter.notifyDataSetChanged();
            // The grid shows the station's services list, swapped in the same way as the states.
            this.gridItems = fuelStation.services;
            RatingAdapter gridAdapter = this.gridAdapter;
            gridAdapter.items = this.gridItems;
            gridAdapter.notifyDataSetChanged();
        }
    }
}
