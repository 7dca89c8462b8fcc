package app.api.callbacks;

import errors.RemoteCallException;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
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

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.FuelStationDatabase;
import app.ui.RatingAdapter;

import auth.AuthSession;
import session.SessionHolder;
import model.FuelStation;

import alert.DialogParams;
import bridge.IconFactory;
import bridge.IconFactoryProxy;
import bridge.MarkerHandle;
import bridge.MarkerHandleProxy;
import bridge.MarkerHandleStub;
import bridge.ParcelWriter;
import checks.Checks;
import compat.DeferredTask;
import compat.PermissionRequester;
import content.DrawableLoader;
import content.PermissionStatus;
import coordinator.CoordinatorParams;
import coordinator.ViewBehavior;
import delegates.MapDelegate;
import delegates.SettingsDelegate;
import dialogs.DialogBuilder;
import format.DateFormatter;
import location.LocationCallbackBase;
import maps.CameraUpdates;
import maps.MapReadyCallback;
import maps.MarkerIcon;
import markers.AdvancedMapMarker;
import markers.MapMarker;
import markers.MarkerSpec;
import text.TextCase;
import wrappers.ObjectHandle;
import wrappers.ObjectHandleStub;

import com.google.android.gms.internal.measurement.h2_2;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Map screen for one selected station: shows its details in a bottom sheet, its two rating lists,
 * and a marker per stored station. selectedStation must be set before onCreateView, because view
 * setup and showStation read its id and fields.
 */
public final class StationMapFragment extends Fragment implements MapReadyCallback {
    public List gridItems;
    public RecyclerView gridRecycler;
    public LinearLayout locationPromptLayout;
    public BottomSheetBehavior bottomSheet;
    public RatingAdapter listAdapter;
    public FuelStation selectedStation;
    public AuthSession map;
    public TextView categoryText;
    public ImageView categoryIcon;
    public List listItems;
    public RatingAdapter gridAdapter;
    public boolean locationEnabled;
    public LocationManager locationManager;
    public ArrayList stations;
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

    @Override
    public final void onMapReady(AuthSession googleMap) {
        this.map = googleMap;
        googleMap.setClickListener(new SessionHolder(10, this));

        AuthSession authSession = this.map;
        if (authSession != null) {
            try {
                if (this.locationEnabled) {
                    authSession.setLocationEnabled(true);
                    this.map.getSettings().setLocationButtonEnabled(true);
                    this.map.getClass();
                    try {
                        MapDelegate mapDelegate = (MapDelegate) this.map.delegate;
                        Parcel zoomParcel = mapDelegate.obtainParcel();
                        // Raw values are written into parcels and sent with numeric transaction
                        // codes; each code picks the remote method, so a code and the arguments
                        // written for it must stay together.
                        zoomParcel.writeFloat(6.0f);
                        mapDelegate.transactVoid(zoomParcel, 92);
                        SessionHolder settings = this.map.getSettings();
                        settings.getClass();
                        try {
                            SettingsDelegate settingsDelegate = (SettingsDelegate) settings.target;
                            Parcel settingsParcel = settingsDelegate.obtainParcel();
                            int flag = ParcelWriter.flag;
                            settingsParcel.writeInt(0);
                            settingsDelegate.transactVoid(settingsParcel, 18);
                            // Southwest corner (1.033174, -73.433971), northeast corner
                            // (11.837105, -60.584605). LatLngBounds throws if the southern
                            // latitude is above the northern one.
                            LatLngBounds latLngBounds = new LatLngBounds(new LatLng(1.033174d, -73.433971d), new LatLng(11.837105d, -60.584605d));
                            AuthSession authSession2 = this.map;
                            authSession2.getClass();
                            try {
                                MapDelegate boundsDelegate = (MapDelegate) authSession2.delegate;
                                Parcel boundsParcel = boundsDelegate.obtainParcel();
                                ParcelWriter.writeParcelable(boundsParcel, latLngBounds);
                                boundsDelegate.transactVoid(boundsParcel, 95);
                            } catch (RemoteException e) {
                                // Remote failures are rethrown unchecked, so the rest of
                                // onMapReady, including the camera move and markers, is skipped.
                                throw new RemoteCallException(e);
                            }
                        } catch (RemoteException e) {
                            throw new RemoteCallException(e);
                        }
                    } catch (RemoteException e) {
                        throw new RemoteCallException(e);
                    }
                } else {
                    authSession.setLocationEnabled(false);
                    this.map.getSettings().setLocationButtonEnabled(false);
                }
            } catch (SecurityException e) {
                // Enabling the location layer throws SecurityException without location
                // permission. It is only logged, and the drawable swap, camera move and markers
                // still run.
                Log.e("Exception: %s", e.getMessage());
            }
            // Swaps the drawable of a nested view inside the map fragment
            if (this.rootView.findViewById(R.id.map) != null && this.rootView.findViewById(R.id.map).findViewById(Integer.parseInt("1")) != null) {
                // The view with id 2 is looked up through the parent of the view with id 1, so
                // both must share a parent.
                View firstChild = this.rootView.findViewById(R.id.map).findViewById(Integer.parseInt("1"));
                View view = (View) firstChild.getParent();
                View imageView = view.findViewById(Integer.parseInt("2"));
                if (getActivity() != null) {
                    ((ImageView) imageView).setImageDrawable(DrawableLoader.load(getActivity(), R.drawable.ic_location));
                }
            }
        }
        AuthSession authSession3 = this.map;
        if (authSession3 != null) {
            FuelStation fuelStation = this.selectedStation;
            // selectedStation must be non-null here.
            authSession3.moveCamera(CameraUpdates.newLatLng(new LatLng(fuelStation.latitude, fuelStation.longitude)));
        }
        refreshMarkers();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != 4) {
            return;
        }
        if (resultCode == -1) {
            requestLocation();
        } else if (!this.locationManager.isProviderEnabled("gps")) {
            Toast.makeText(getActivity(), getString(R.string.location_denied), 0).show();
        } else {
            requestLocation();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        GridLayoutManager gridLayoutManager;
        this.rootView = layoutInflater.inflate(R.layout.fragment_station_map, viewGroup, false);
        // requestLocation reads rootView, so it must come after inflation. It also sets the locale
        // that showStation uses further down.
        requestLocation();
        LinearLayout linearLayout = (LinearLayout) this.rootView.findViewById(R.id.bottom_sheet_layout);
        this.bottomSheetLayout = linearLayout;
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        // The layout must sit in a CoordinatorLayout and carry a BottomSheetBehavior; otherwise an
        // IllegalArgumentException is thrown.
        if (layoutParams instanceof CoordinatorParams) {
            ViewBehavior behavior = ((CoordinatorParams) layoutParams).behavior;
            if (behavior instanceof BottomSheetBehavior) {
                this.bottomSheet = (BottomSheetBehavior) behavior;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                if (getActivity() != null) {
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    // Above 160 dpi, 80% of the screen height is stored, otherwise 70%. For
                    // example, 2000 px gives 1600 or 1400.
                    if (displayMetrics.densityDpi > 160) {
                        this.bottomSheet.l = (int) (displayMetrics.heightPixels * 0.8);
                    } else {
                        this.bottomSheet.l = (int) (displayMetrics.heightPixels * 0.7);
                    }
                }
                this.bottomSheet.D(3);
                this.bottomSheet.B(true);
                BottomSheetBehavior bottomSheetBehavior = this.bottomSheet;
                FragmentHolder fragmentHolder = new FragmentHolder(this);
                ArrayList arrayList = bottomSheetBehavior.W;
                if (!arrayList.contains(fragmentHolder)) {
                    arrayList.add(fragmentHolder);
                }
                this.rootView.findViewById(R.id.address_icon).setOnClickListener(new ClickHandler(0, this));
                this.nameText = (TextView) this.rootView.findViewById(R.id.name_text);
                this.addressText = (TextView) this.rootView.findViewById(R.id.address_text);
                this.scheduleText = (TextView) this.rootView.findViewById(R.id.schedule_text);
                this.descriptionText = (TextView) this.rootView.findViewById(R.id.description_text);
                LinearLayout linearLayout2 = (LinearLayout) this.rootView.findViewById(R.id.category_layout);
                this.subsidyBadgeLayout = (LinearLayout) this.rootView.findViewById(R.id.subsidy_layout);
                this.integralBadgeLayout = (LinearLayout) this.rootView.findViewById(R.id.integral_layout);
                this.categoryIcon = (ImageView) this.rootView.findViewById(R.id.category_icon);
                this.categoryText = (TextView) this.rootView.findViewById(R.id.category_text);
                this.mapContainer = this.rootView.findViewById(R.id.map);
                RecyclerView recyclerView = (RecyclerView) this.rootView.findViewById(R.id.rating_list);
                this.listRecycler = recyclerView;
                getActivity();
                recyclerView.setLayoutManager(new LinearLayoutManager(1));
                this.gridRecycler = (RecyclerView) this.rootView.findViewById(R.id.rating_grid);
                if (getResources().getDisplayMetrics().densityDpi > 240) {
                    gridLayoutManager = new GridLayoutManager(3);
                } else {
                    gridLayoutManager = new GridLayoutManager(2);
                }
                Object gridDefaults = GridLayoutManager.P;
                getActivity();
                this.gridRecycler.setLayoutManager(gridLayoutManager);
                // These lists are created before the adapters that hold them; showStation later
                // swaps in the station's own lists.
                this.gridItems = new ArrayList();
                this.listItems = new ArrayList();
                FragmentActivity activity = getActivity();
                RatingAdapter ratingAdapter = new RatingAdapter();
                ratingAdapter.activity = activity;
                ratingAdapter.items = this.listItems;
                ratingAdapter.messageLayout = (LinearLayout) this.rootView.findViewById(R.id.rating_header_message_list);
                ratingAdapter.owner = this;
                this.listAdapter = ratingAdapter;
                this.listRecycler.setAdapter(ratingAdapter);
                this.listRecycler.getClass();
                FragmentActivity activity2 = getActivity();
                List list = this.gridItems;
                // The grid adapter gets the selected station id as a string, so selectedStation
                // must be non-null here.
                String valueOf = String.valueOf(this.selectedStation.id);
                this.gridAdapter = new RatingAdapter(activity2, list, valueOf, (LinearLayout) this.rootView.findViewById(R.id.rating_header_message_grid));
                this.gridRecycler.setAdapter(this.gridAdapter);
                this.gridRecycler.getClass();
                Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                this.rootView.findViewById(R.id.category_image).startAnimation(loadAnimation);
                ((ImageView) this.rootView.findViewById(R.id.location_icon)).setOnClickListener(new LocationClickListener(this, 0));
                // showStation needs every text view, both badge layouts and both adapters assigned
                // above.
                showStation(this.selectedStation);
                this.rootView.post(new DeferredTask(7, this));
                return this.rootView;
            }
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.locationEnabled = false;
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                requestLocation();
            } else {
                Toast.makeText(getActivity(), getString(R.string.location_denied), 0).show();
            }
        }
    }

    /**
     * Decides locationEnabled and whether the location prompt shows. With fine permission and a
     * GPS or network provider on, it hides the prompt, registers this fragment for the map and
     * loads stations. With both providers off it shows a dialog. Without permission it requests
     * coarse and fine location with code 1. Without an activity, locationEnabled ends false.
     */
    public final void requestLocation() {
        // Spanish (Venezuela) locale used by showStation to format the update date.
        this.locale = new Locale("es", "VE");
        LinearLayout linearLayout = (LinearLayout) this.rootView.findViewById(R.id.location_layout);
        this.locationPromptLayout = linearLayout;
        linearLayout.setOnClickListener(new LocationClickListener(this, 1));
        boolean enabled = false;
        if (getActivity() != null) {
            // 0 means the permission is granted.
            if (PermissionStatus.check(getActivity(), "android.permission.ACCESS_FINE_LOCATION") == 0) {
                LocationManager locationManager2 = (LocationManager) getActivity().getSystemService("location");
                this.locationManager = locationManager2;
                // Either provider is enough; the dialog appears only when both are off.
                if (!locationManager2.isProviderEnabled("gps") && !this.locationManager.isProviderEnabled("network")) {
                    this.locationPromptLayout.setVisibility(0);
                    DialogBuilder dialogBuilder = new DialogBuilder(getActivity());
                    DialogParams dialogParams = (DialogParams) dialogBuilder.params;
                    dialogParams.title = getString(R.string.location_required);
                    dialogParams.message = getString(R.string.allow_location_access);
                    MapDialogListener acceptListener = new MapDialogListener(this, 1);
                    dialogParams.positiveText = getString(R.string.did_aceptar);
                    dialogParams.positiveListener = acceptListener;
                    MapDialogListener declineListener = new MapDialogListener(this, 0);
                    dialogParams.negativeText = getString(R.string.no_thanks);
                    dialogParams.negativeListener = declineListener;
                    dialogParams.iconId = android.R.drawable.ic_dialog_alert;
                    dialogBuilder.show();
                } else {
                    this.locationPromptLayout.setVisibility(8);
                    enabled = true;
                }
            } else {
                this.locationPromptLayout.setVisibility(0);
                if (PermissionRequester.shouldShowRationale(getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
                    PermissionRequester.request(getActivity(), new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 1);
                } else {
                    PermissionRequester.request(getActivity(), new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 1);
                }
            }
        }
        this.locationEnabled = enabled;
        if (!enabled) {
            return;
        }
        if (getActivity() != null) {
            LocationCallbackBase.initialize(getActivity());
            SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().B(R.id.map);
            if (supportMapFragment != null) {
                supportMapFragment.p(this);
            }
        }
        // Loaded only on the enabled path, the only shown place that registers this fragment for
        // onMapReady. refreshMarkers clears this list, so it must be non-null by then.
        this.stations = ((FuelStationDatabase) SessionHolder.getInstance().target).loadRecentStations();
    }

    /**
     * Reloads stations from the database and adds one marker per station, each tagged with its
     * FuelStation. Markers are only added here, never removed. Needs map and selectedStation set.
     */
    public final void refreshMarkers() {
        this.stations.clear();
        this.stations = ((FuelStationDatabase) SessionHolder.getInstance().target).loadRecentStations();
        // Adds a marker for each stored station
        Iterator it = this.stations.iterator();
        while (it.hasNext()) {
            FuelStation fuelStation = (FuelStation) it.next();
            AuthSession authSession = this.map;
            MarkerSpec markerSpec = new MarkerSpec();
            markerSpec.anchorX = 0.5f;
            markerSpec.anchorY = 1.0f;
            markerSpec.visible = true;
            markerSpec.flat = false;
            float hue = 0.0f;
            markerSpec.rotation = 0.0f;
            markerSpec.infoAnchorX = 0.5f;
            markerSpec.infoAnchorY = 0.0f;
            markerSpec.alpha = 1.0f;
            markerSpec.priority = 0;
            markerSpec.title = fuelStation.name;
            markerSpec.position = new LatLng(fuelStation.latitude, fuelStation.longitude);
            markerSpec.snippet = fuelStation.description;
            // Stations other than the selected one get a different marker icon
            if (fuelStation.id != this.selectedStation.id) {
                // The selected station keeps hue 0. The hue is sent as a float to the icon
                // factory.
                hue = 210.0f;
            }
            MarkerIcon markerIcon;
            try {
                IconFactory iconFactory = h2_2.a;
                Checks.requireNonNull(iconFactory, "IBitmapDescriptorFactory is not initialized");
                IconFactoryProxy iconFactoryProxy = (IconFactoryProxy) iconFactory;
                Parcel iconParcel = iconFactoryProxy.obtainParcel();
                iconParcel.writeFloat(hue);
                Parcel iconReply = iconFactoryProxy.transact(iconParcel, 5);
                ObjectHandle iconHandle = ObjectHandleStub.asInterface(iconReply.readStrongBinder());
                // The binder must be read before the reply parcel is recycled.
                iconReply.recycle();
                markerIcon = new MarkerIcon(iconHandle, 1);
            } catch (RemoteException e) {
                throw new RemoteCallException(e);
            }
            markerSpec.icon = markerIcon;
            authSession.getClass();
            try {
                MapDelegate mapDelegate = (MapDelegate) authSession.delegate;
                Parcel markerParcel = mapDelegate.obtainParcel();
                ParcelWriter.writeParcelable(markerParcel, markerSpec);
                Parcel markerReply = mapDelegate.transact(markerParcel, 11);
                MarkerHandle markerHandle = MarkerHandleStub.asInterface(markerReply.readStrongBinder());
                markerReply.recycle();
                MapMarker mapMarker = null;
                if (markerHandle != null) {
                    if (markerSpec.markerType == 1) {
                        mapMarker = new AdvancedMapMarker(markerHandle);
                    } else {
                        mapMarker = new MapMarker(markerHandle);
                    }
                }
                mapMarker.getClass();
                try {
                    MarkerHandleProxy markerProxy = (MarkerHandleProxy) mapMarker.handle;
                    // Wraps the FuelStation in a binder handle and attaches it to this marker.
                    ObjectHandleStub stationHandle = new ObjectHandleStub(fuelStation);
                    Parcel tagParcel = markerProxy.obtainParcel();
                    ParcelWriter.writeBinder(tagParcel, stationHandle);
                    markerProxy.transactVoid(tagParcel, 29);
                } catch (RemoteException e) {
                    throw new RemoteCallException(e);
                }
            } catch (RemoteException e) {
                throw new RemoteCallException(e);
            }
        }
    }

    /**
     * Fills the bottom sheet with a station's details and points both rating lists at its entries.
     * A null station does nothing. An updatedAt of 0 shows the unknown-schedule text instead of a
     * date.
     */
    public final void showStation(FuelStation fuelStation) {
        if (fuelStation != null) {
            this.categoryIcon = (ImageView) this.rootView.findViewById(R.id.category_icon);
            this.nameText.setText(fuelStation.name);
            this.addressText.setText(fuelStation.address);
            if (fuelStation.updatedAt == 0) {
                this.scheduleText.setText(getString(R.string.unknown_schedule));
            } else {
                // locale must already be set by requestLocation.
                DateFormatter dateFormatter = new DateFormatter(this.locale);
                this.scheduleText.setText(TextCase.capitalize(dateFormatter.format(new Date(this.selectedStation.updatedAt)).toLowerCase().trim()));
            }
            this.descriptionText.setText(fuelStation.description);
            if (fuelStation.hasSubsidy) {
                this.subsidyBadgeLayout.setVisibility(0);
            } else {
                this.subsidyBadgeLayout.setVisibility(8);
            }
            if (fuelStation.hasIntegral) {
                this.integralBadgeLayout.setVisibility(0);
            } else {
                this.integralBadgeLayout.setVisibility(8);
            }
            String str = fuelStation.category;
            // A null category throws NullPointerException here, before the switch.
            str.getClass();
            int categoryIndex = 0;
            switch (str) {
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
                    // Unknown categories give -1, which leaves the icon and text as they were.
                    categoryIndex = -1;
                    break;
            }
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
            // The adapters get the station's own lists, not copies, and are then refreshed.
            this.listItems.clear();
            this.listItems = fuelStation.listEntries;
            RatingAdapter ratingAdapter = this.listAdapter;
            ratingAdapter.items = this.listItems;
            ratingAdapter.notifyDataSetChanged();
            this.gridItems.clear();
            this.gridItems = fuelStation.gridEntries;
            RatingAdapter ratingAdapter2 = this.gridAdapter;
            ratingAdapter2.items = this.gridItems;
            ratingAdapter2.notifyDataSetChanged();
        }
    }
}
