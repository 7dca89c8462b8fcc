/*
 * Handles a debounced click by kind on an untyped target: kind 5 casts it to MainActivity and
 * signs out, any other kind casts it to PassAccessActivity and submits the typed password.
 */
package clicks;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.glide.AppUtils;
import app.glide.DebouncedClickListener;
import requests.RequestParams;
import session.SessionHolder;
import ve.jmtsolutiontechnologyca.vepdv.activities.MainActivity;
import ve.jmtsolutiontechnologyca.vepdv.activities.PassAccessActivity;

/**
 * Kind 5: the drawer's exit ends the session. Kind 6: the password screen sends the password.
 */
public final class IndexedClickListener extends DebouncedClickListener {
    public final int kind;
    public final Object target;

    public IndexedClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClickDebounced(View view) {
        switch (kind) {
            case 5: {
                MainActivity activity = (MainActivity) target;
                // A null profile is what sendFor and RequestConfig.execute read as signed out; the
                // stored rif is blanked too.
                SessionHolder.getInstance().userProfile = null;
                AppUtils.saveString(activity, "rif", "");
                activity.drawerLayout.closeDrawer(activity.drawerContent);
                // Locked closed, so the drawer cannot be swiped open again while signed out.
                activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, activity.drawerContent);
                activity.toolbarAction.setVisibility(View.GONE);
                // The signed-in calculator gives way to the signed-out one.
                if (activity.initialTab == 2) {
                    activity.showMainFragment();
                }
                break;
            }
            default: {
                PassAccessActivity activity = (PassAccessActivity) target;
                // busy stops a second password check from starting for as long as the flag stays
                // set.
                if (!activity.busy) {
                    activity.busy = true;
                    // The typed password is copied into pinCode before sending, so the activity
                    // keeps the value that was checked.
                    activity.pinCode = activity.passwordInput.getText().toString();
                    new RequestParams().checkPassword(activity, activity.accountId, activity.pinCode);
                }
                break;
            }
        }
    }
}
