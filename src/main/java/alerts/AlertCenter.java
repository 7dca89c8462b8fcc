/*
 * Both alert kinds go through one private helper that builds an AlertDialog on the activity kept
 * in AppState and renders the string resource as HTML.
 */
package alerts;

import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import state.AppState;

import ve.jmtsolutiontechnologyca.vepdv.R;

/**
 * Alerts shown over the main screen when the backend asks for an update (426) or is down (503).
 */
public final class AlertCenter {
    public static AlertCenter instance;

    public final Dialogs dialogs = new Dialogs();

    /**
     * Not synchronized; the first call makes the shared instance and later calls return it.
     */
    public static AlertCenter getInstance() {
        if (instance == null) {
            instance = new AlertCenter();
        }
        return instance;
    }

    public static final class Dialogs {
        private void show(int message) {
            // With no main activity registered the alert is dropped, not queued; the accept button
            // has no listener, so it only closes the dialog.
            if (AppState.getInstance().mainActivity != null) {
                new AlertDialog.Builder(AppState.getInstance().mainActivity)
                        .setMessage(Html.fromHtml(AppState.getInstance().mainActivity.getString(message)))
                        .setPositiveButton(R.string.accept, null)
                        .show();
            }
        }

        public void showUpdateAlertDialog() {
            show(R.string.update_message);
        }

        public void showMaintainAlertDialog() {
            show(R.string.offline_message);
        }
    }
}
