package alerts;

import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import state.AppState;

/**
 * Alerts shown over the main screen when the backend asks for an update (426) or is down (503).
 */
public final class AlertCenter {
    public static AlertCenter instance;

    public final Dialogs dialogs = new Dialogs();

    public static AlertCenter getInstance() {
        if (instance == null) {
            instance = new AlertCenter();
        }
        return instance;
    }

    public static final class Dialogs {
        private void show(int message) {
            if (AppState.getInstance().mainActivity != null) {
                new AlertDialog.Builder(AppState.getInstance().mainActivity)
                        .setMessage(Html.fromHtml(AppState.getInstance().mainActivity.getString(message)))
                        .setPositiveButton(2131886110, null)
                        .show();
            }
        }

        public void showUpdateAlertDialog() {
            show(2131886395);
        }

        public void showMaintainAlertDialog() {
            show(2131886371);
        }
    }
}
