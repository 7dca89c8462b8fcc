/*
 * Stand-in for the Google Play services app on the device (fused location, SMS retriever, maps
 * renderer), as Robolectric shadows of the client libraries' entry points. robolectric.properties
 * installs them for every run, as if the device had the app.
 */
package standins;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzat;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class PlayServices {
    /** The device's position; null when it has none yet. */
    public static Location location;
    public static final List<LocationCallback> locationCallbacks = new ArrayList<>();
    public static int smsRetrieversStarted;
    /** The last map handed out by a map fragment. */
    public static FakeMap lastMap;

    private PlayServices() {
    }

    public static Location at(double latitude, double longitude) {
        Location l = new Location("fused");
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** The device moves: the new position goes to every registered location callback. */
    public static void moveTo(Location newLocation) {
        location = newLocation;
        for (LocationCallback callback : new ArrayList<>(locationCallbacks)) {
            callback.onLocationResult(LocationResult.create(Collections.singletonList(newLocation)));
        }
    }

    public static void reset() {
        location = null;
        locationCallbacks.clear();
        smsRetrieversStarted = 0;
        lastMap = null;
    }

    static Object defaultValue(Class<?> t) {
        if (t == boolean.class) return false;
        if (t == int.class) return 0;
        if (t == float.class) return 0f;
        if (t == long.class) return 0L;
        if (t == double.class) return 0d;
        return null;
    }

    static FusedLocationProviderClient fusedClient() {
        return (FusedLocationProviderClient) Proxy.newProxyInstance(PlayServices.class.getClassLoader(),
            new Class<?>[] {FusedLocationProviderClient.class}, (proxy, m, args) -> {
                switch (m.getName()) {
                    case "getLastLocation":
                    case "getCurrentLocation":
                        // Both calls return the static location at once, in an already completed
                        // task. The real client asks the device's location provider. When location
                        // is null, the task here still succeeds, with a null result.
                        return Tasks.forResult(location);
                    // The LocationRequest argument is ignored and only the callback is kept. Fixes
                    // reach it only when moveTo is called, unlike the real client, which delivers
                    // them at the request's interval.
                    case "requestLocationUpdates":
                        for (Object a : args) {
                            if (a instanceof LocationCallback) {
                                locationCallbacks.add((LocationCallback) a);
                            }
                        }
                        return Tasks.forResult(null);
                    case "removeLocationUpdates":
                        locationCallbacks.remove(args[0]);
                        return Tasks.forResult(null);
                    case "toString":
                        return "PlayServicesFusedLocationProviderClient";
                    default:
                        // Any other client call does nothing and reports success, or returns zero,
                        // false or null.
                        return m.getReturnType() == Task.class ? Tasks.forResult(null) : defaultValue(m.getReturnType());
                }
            });
    }

    @Implements(LocationServices.class)
    public static class ShadowLocationServices {
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity a) {
            return fusedClient();
        }

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context c) {
            return fusedClient();
        }
    }

    /** Starting the retriever always works; the SMS itself comes as an SMS_RETRIEVED broadcast. */
    public static class RetrieverClient extends SmsRetrieverClient {
        RetrieverClient(Context c) {
            super(c);
        }

        @Override
        public Task<Void> startSmsRetriever() {
            // Starting always succeeds here. No timeout broadcast is ever sent, unlike Play
            // services, which stops listening after five minutes and broadcasts a timeout status.
            smsRetrieversStarted++;
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> startSmsUserConsent(String sender) {
            // The sender is ignored and no consent prompt ever appears, unlike the real retriever,
            // which asks the user before handing over a matching message.
            return Tasks.forResult(null);
        }
    }

    @Implements(SmsRetriever.class)
    public static class ShadowSmsRetriever {
        @Implementation
        protected static SmsRetrieverClient getClient(Activity a) {
            return new RetrieverClient(a);
        }

        @Implementation
        protected static SmsRetrieverClient getClient(Context c) {
            return new RetrieverClient(c);
        }
    }

    /** A map that keeps its camera, markers and listeners; nothing is drawn. */
    public static final class FakeMap {
        public final List<MarkerOptions> markerOptions = new ArrayList<>();
        public final List<Marker> markers = new ArrayList<>();
        public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
        public boolean myLocationEnabled;
        public float minZoom;
        public Object infoWindowAdapter;
        zzat markerClickListener;
        public final GoogleMap map;

        FakeMap() {
            map = new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(PlayServices.class.getClassLoader(),
                new Class<?>[] {IGoogleMapDelegate.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "addMarker":
                            return addMarker((MarkerOptions) args[0]);
                        case "moveCamera":
                        case "animateCamera":
                            camera = (CameraPosition) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                            return null;
                        case "getCameraPosition":
                            return camera;
                        case "setMyLocationEnabled":
                            myLocationEnabled = (Boolean) args[0];
                            return null;
                        case "setMinZoomPreference":
                            minZoom = (Float) args[0];
                            return null;
                        case "setOnMarkerClickListener":
                            markerClickListener = (zzat) args[0];
                            return null;
                        case "setInfoWindowAdapter":
                            infoWindowAdapter = args[0];
                            return null;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            // Any other map call is ignored and returns zero, false, null or an
                            // inert proxy. Camera-move, click and other listeners beyond marker
                            // clicks are stored nowhere and never fire, and nothing is drawn,
                            // unlike a real map.
                            return m.getReturnType().isInterface() ? inert(m.getReturnType()) : defaultValue(m.getReturnType());
                    }
                }));
        }

        zzx addMarker(MarkerOptions options) {
            markerOptions.add(options);
            IObjectWrapper[] tag = new IObjectWrapper[1];
            zzx delegate = (zzx) Proxy.newProxyInstance(PlayServices.class.getClassLoader(), new Class<?>[] {zzx.class},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "zzx":
                            tag[0] = (IObjectWrapper) args[0];
                            return null;
                        case "zzh":
                            return tag[0];
                        case "zzi":
                            return options.getPosition();
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            // Other marker calls are ignored, so a removed marker stays in markers
                            // and its title reads null.
                            return defaultValue(m.getReturnType());
                    }
                });
            markers.add(new Marker(delegate));
            return delegate;
        }

        /** A tap on a marker, as the renderer reports it. */
        public boolean tap(Marker marker) throws Exception {
            java.lang.reflect.Field delegate = Marker.class.getDeclaredField("zza");
            delegate.setAccessible(true);
            return markerClickListener != null && markerClickListener.zzb((zzx) delegate.get(marker));
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T inert(Class<T> type) {
        return (T) Proxy.newProxyInstance(PlayServices.class.getClassLoader(), new Class<?>[] {type},
            (proxy, m, args) -> m.getReturnType().isInterface() ? inert(m.getReturnType()) : defaultValue(m.getReturnType()));
    }

    /** The factories' delegates: camera updates carry their target position, icons their hue. */
    static void initializeFactories() {
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) Proxy.newProxyInstance(PlayServices.class.getClassLoader(),
            new Class<?>[] {ICameraUpdateFactoryDelegate.class}, (proxy, m, args) -> {
                switch (m.getName()) {
                    case "newLatLng":
                        // The zoom becomes 0 here, whereas the real newLatLng keeps the map's
                        // current zoom.
                        return ObjectWrapper.wrap(new CameraPosition((LatLng) args[0], 0, 0, 0));
                    case "newLatLngZoom":
                        return ObjectWrapper.wrap(new CameraPosition((LatLng) args[0], (Float) args[1], 0, 0));
                    case "newCameraPosition":
                        return ObjectWrapper.wrap(args[0]);
                    default:
                        // Bounds, scroll and zoom steps wrap null, so moving the camera with one
                        // leaves the fake map's camera null.
                        return ObjectWrapper.wrap(null);
                }
            }));
        BitmapDescriptorFactory.zza((com.google.android.gms.internal.maps.zzi) Proxy.newProxyInstance(PlayServices.class.getClassLoader(),
            new Class<?>[] {com.google.android.gms.internal.maps.zzi.class},
            (proxy, m, args) -> ObjectWrapper.wrap(args == null ? null : args[0])));
    }

    @Implements(MapsInitializer.class)
    public static class ShadowMapsInitializer {
        @Implementation
        protected static int initialize(Context context) {
            initializeFactories();
            // Play services are not checked, and 0 is always returned.
            return 0;
        }
    }

    @Implements(SupportMapFragment.class)
    public static class ShadowSupportMapFragment {
        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            initializeFactories();
            FakeMap fake = new FakeMap();
            lastMap = fake;
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(fake.map));
        }
    }
}
