/*
 * Routes a main-screen button press, chosen by the kind fixed at construction, to the drawer and
 * tab methods of MainActivity; clicks arrive already debounced through the base class.
 */
package app.access;

import android.view.View;

import app.glide.DebouncedClickListener;
import ve.jmtsolutiontechnologyca.vepdv.activities.MainActivity;

/**
 * The main screen's buttons. Kind 0 closes the drawer and 1 opens it; 2 to 4 are the tabs; 5 to 7
 * the drawer's entries for the same tabs; 8 the drawer's notice button.
 */
public final class ActivityClickListener extends DebouncedClickListener {
    public final MainActivity activity;
    public final int kind;

    public ActivityClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClickDebounced(View view) {
        switch (kind) {
            case 0:
                activity.drawerLayout.closeDrawer(activity.drawerContent);
                break;
            case 1:
                activity.drawerLayout.openDrawer(activity.drawerContent);
                break;
            case 2:
            case 3:
            case 4:
                // The tab index is kind minus 2, so kind 3 switches to tab 1.
                activity.animateTabSwitch(kind - 2);
                break;
            case 5:
            case 6:
            case 7:
                // The drawer closes first, then the tab switches: kind 6 maps to tab 1, as kind 3
                // does.
                activity.drawerLayout.closeDrawer(activity.drawerContent);
                activity.animateTabSwitch(kind - 5);
                break;
            default:
                // Any kind above 7 or below 0 lands here, closes the drawer and opens the settings
                // screen.
                activity.drawerLayout.closeDrawer(activity.drawerContent);
                activity.showSettingsFragment();
                break;
        }
    }
}
