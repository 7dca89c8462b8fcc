/*
 * One class plays two roles: a lazily created singleton that holds session data, and per-owner
 * listeners whose kind decides which interface methods are used. A listener instance casts owner
 * to the type its kind expects on every call, so registering it for another callback with a
 * different owner fails at that cast. The singleton is built with kind 0 and a null owner, and
 * vePDV.onCreate puts the station database into it.
 */
package session;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import app.api.callbacks.StationMapFragment;
import app.db.FuelStationDatabase;
import app.model.FuelStation;
import app.model.UserProfile;

import ve.jmtsolutiontechnologyca.vepdv.MapsActivity;
import ve.jmtsolutiontechnologyca.vepdv.activities.LoginActivity;

/**
 * getInstance() holds the session: the signed-in user's profile (null when signed out) and the
 * station database. An instance made with a kind is a listener for its owner instead: 5 the info
 * windows of MapsActivity's map, 6 the result of the image screen started by LoginActivity, 10 a tapped station
 * marker of StationMapFragment.
 */
public final class SessionHolder implements ActivityResultCallback<ActivityResult>,
        GoogleMap.OnMarkerClickListener, GoogleMap.InfoWindowAdapter {
    public static SessionHolder instance;

    public UserProfile userProfile;
    public FuelStationDatabase database;

    public final int kind;
    public final Object owner;

    public SessionHolder(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public static SessionHolder getInstance() {
        // The first call creates the singleton; later calls return that same object, together with
        // whatever database and profile were stored on it.
        if (instance == null) {
            instance = new SessionHolder(0, null);
        }
        return instance;
    }

    /**
     * Kind 6: a sign-in that ended with RESULT_OK further down the chain ends the sign-in screen
     * with RESULT_OK too; a cancel leaves it open.
     */
    @Override
    public void onActivityResult(ActivityResult result) {
        LoginActivity activity = (LoginActivity) owner;
        if (result.getResultCode() == Activity.RESULT_OK) {
            // The result is set before finish so that the activity which started LoginActivity
            // receives RESULT_OK.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * Kind 10: shows the tapped marker's station in the sheet; the map then centres the marker as
     * usual.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        StationMapFragment fragment = (StationMapFragment) owner;
        // Markers whose tag is not a FuelStation, including a null tag, change nothing in the
        // sheet.
        if (marker.getTag() instanceof FuelStation) {
            // selectedStation is set before showStation, so the fragment's field already names the
            // station being shown.
            fragment.selectedStation = (FuelStation) marker.getTag();
            fragment.showStation(fragment.selectedStation);
        }
        return false;
    }

    /**
     * Kind 5: a marker's info window keeps the map's frame.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map call getInfoContents for the inside of its standard frame.
        return null;
    }

    /**
     * Kind 5: the info window's contents show the whole title and snippet, each on its own lines.
     */
    @Override
    public View getInfoContents(Marker marker) {
        // A new vertical layout is built on each call from the owner's Context, with a bold title
        // above a plain snippet.
        MapsActivity activity = (MapsActivity) owner;
        LinearLayout contents = new LinearLayout(activity);
        contents.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setTypeface(null, Typeface.BOLD);
        title.setText(marker.getTitle());
        TextView snippet = new TextView(activity);
        snippet.setText(marker.getSnippet());
        contents.addView(title);
        contents.addView(snippet);
        return contents;
    }
}
