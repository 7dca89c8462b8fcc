package app.api.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import dialogs.DialogController;
import menus.ExpandableMenuItem;
import modes.ContextualMode;
import requests.AuthSession;
import widgets.ExpandedItemHolder;

/**
 * One listener shared by several screens. target's runtime type must match action, or the cast
 * throws ClassCastException.
 */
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
                    // Opens directions to the selected station, preferring the maps app and
                    // falling back to any handler for the URI. Every failure is swallowed.
                    Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + fragment.selectedStation.latitude + "," + fragment.selectedStation.longitude);
                    Intent b = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    b.setPackage("com.google.android.apps.maps");
                    if (b.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
                        fragment.startActivity(b);
                    } else {
                        Intent ib = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        fragment.startActivity(ib);
                    }
                } catch (Exception ignored) {
                }
                break;
            case 1:
                OfflineFragment offlineFragment = (OfflineFragment) target;
                // Swaps the button for the content layout before sending request 19.
                offlineFragment.actionButton.setVisibility(View.INVISIBLE);
                offlineFragment.contentLayout.setVisibility(View.VISIBLE);
                new AuthSession(19).sendFor(offlineFragment);
                break;
            case 2:
                com.google.android.material.datepicker.l_2 f = (com.google.android.material.datepicker.l_2) target;
                int arr = f.s;
                if (arr == 2) {
                    f.q(1);
                } else if (arr == 1) {
                    f.q(2);
                }
                break;
            case 3:
                DialogController i = (DialogController) target;
                Message m = null;
                if (view == i.firstButton && i.firstMessage != null) {
                    // Sends a copy, so the stored message can be sent again on later clicks.
                    m = Message.obtain(i.firstMessage);
                } else if (view == i.secondButton && i.secondMessage != null) {
                    m = Message.obtain(i.secondMessage);
                } else if (view == i.thirdButton && i.thirdMessage != null) {
                    m = Message.obtain(i.thirdMessage);
                }
                if (m != null) {
                    m.sendToTarget();
                }
                // Sent after every click, even one that matched no button.
                i.handler.obtainMessage(1, i.dialog).sendToTarget();
                break;
            case 4:
                ((ContextualMode) target).close();
                break;
            default:
                // Any action above 4 lands here. It collapses the expanded menu item when one
                // exists.
                Toolbar tb = (Toolbar) target;
                ExpandedItemHolder y = tb.d0;
                ExpandableMenuItem n = y == null ? null : y.expandedItem;
                if (n != null) {
                    n.collapseActionView();
                }
        }
    }
}
