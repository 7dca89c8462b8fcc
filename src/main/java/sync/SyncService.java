/*
 * run only refreshes the badge of the static activity and does nothing while that field is null,
 * so it can run before the main screen exists.
 */
package sync;

import ve.jmtsolutiontechnologyca.vepdv.activities.MainActivity;

/**
 * Brings the main screen up to date with the signed-in session; run on sign-in and start.
 */
public final class SyncService implements Runnable {
    public static MainActivity activity;
    public static SyncService instance;

    public final int kind;

    public SyncService(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity != null) {
            activity.updateBadge();
        }
    }
}
