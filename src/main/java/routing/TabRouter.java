/*
 * Static helper only: every result code other than RESULT_OK, including a cancel, maps to tab 1.
 */
package routing;

import android.app.Activity;

/**
 * Picks the tab to show after sign-in: 0, the calculator, once signed in; 1, the station list,
 * otherwise.
 */
public final class TabRouter {
    private TabRouter() {
    }

    public static int resolve(int resultCode) {
        return resultCode == Activity.RESULT_OK ? 0 : 1;
    }
}
