/*
 * Click listener whose action number decides both what a click does and what type target is cast
 * to. Action 0 opens directions to the selected station of a StationMapFragment. Action 1 retries
 * from an OfflineFragment, action 4 finishes an ActionMode, and any other value goes to a Toolbar.
 * A target of the wrong type makes the cast throw.
 */
package app.api.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.view.ActionMode;

import auth.AuthSession;

public final class ClickHandler implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ClickHandler(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                StationMapFragment fragment = (StationMapFragment) target;
                try {
                    // Points a directions URL at the station's lat,lng and tries the Maps package
                    // first. If that package cannot resolve the intent, the same URL goes to any
                    // viewer. Exceptions, such as no viewer at all, are swallowed.
                    Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + fragment.selectedStation.lat + "," + fragment.selectedStation.lng);
                    Intent mapsIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapsIntent.setPackage("com.google.android.apps.maps");
                    if (mapsIntent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
                        fragment.startActivity(mapsIntent);
                    } else {
                        Intent anyIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        fragment.startActivity(anyIntent);
                    }
                } catch (Exception ignored) {
                }
                break;
            case 1:
                OfflineFragment offlineFragment = (OfflineFragment) target;
                // Hides the retry button and shows the content area before sending the request.
                offlineFragment.actionButton.setVisibility(View.INVISIBLE);
                offlineFragment.contentLayout.setVisibility(View.VISIBLE);
                new AuthSession(19).sendFor(offlineFragment);
                break;
            case 4:
                ((ActionMode) target).finish();
                break;
            default:
                // Any other action lands here. It collapses the expanded menu item when one exists.
                Toolbar toolbar = (Toolbar) target;
                toolbar.collapseActionView();
        }
    }
}
