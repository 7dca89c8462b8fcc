/*
 * Lazily created singleton of public fields with no logic of its own. Screens write it directly,
 * and the tests read currentFragment from it to find the fragment on screen.
 */
package state;

import android.view.View;

import androidx.fragment.app.Fragment;

import ve.jmtsolutiontechnologyca.vepdv.activities.MainActivity;

/**
 * The app-wide screen state: the main screen, the fragment it shows, and whether the backend is
 * down (offline, with its banner).
 */
public final class AppState {
    public static AppState instance;

    public MainActivity mainActivity;
    public Fragment currentFragment;
    public boolean paused;
    public boolean offline;
    public View offlineView;
    public View menuButton;
    public boolean noticeShown;
    public boolean codeValidated;

    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }
}
