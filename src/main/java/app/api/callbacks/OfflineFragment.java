/*
 * Screen shown while the app is offline, acting as a ProfileListener. The message content starts
 * hidden, showActionButton swaps it for the continue button, and onContinue leaves offline mode.
 * onContinue undoes the state set by the 503 branch of the fragments' handleError, clearing
 * AppState.offline and hiding the shared offline banner. It then switches MainActivity back to its
 * initialTab.
 */
package app.api.callbacks;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.listeners.ProfileListener;
import state.AppState;
import ve.jmtsolutiontechnologyca.vepdv.R;
import ve.jmtsolutiontechnologyca.vepdv.activities.MainActivity;

public class OfflineFragment extends Fragment implements ProfileListener {
    public View rootView;
    public RelativeLayout contentLayout;
    public Button actionButton;

    @Override
    public final void showActionButton() {
        this.contentLayout.setVisibility(View.GONE);
        this.actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onContinue() {
        contentLayout.setVisibility(View.GONE);
        AppState.getInstance().offline = false;
        AppState.getInstance().offlineView.setVisibility(View.GONE);
        MainActivity activity = AppState.getInstance().mainActivity;
        activity.animateTabSwitch(activity.initialTab);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_offline, container, false);

        // Tints the status bar brown, which needs the system-bar-backgrounds flag.
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int brown = getResources().getColor(R.color.brown);
        window.setStatusBarColor(brown);
        String message = getString(R.string.offline_message);
        TextView dialogMessageTextView = rootView.findViewById(R.id.txt_message);
        dialogMessageTextView.setText(Html.fromHtml(message));
        contentLayout = rootView.findViewById(R.id.offline_content);

        // The message content stays hidden from the start; showActionButton keeps it hidden and
        // shows the continue button instead.
        contentLayout.setVisibility(View.GONE);
        actionButton = rootView.findViewById(R.id.offline_continue);
        // A ClickHandler with code 1 handles taps on the continue button.
        actionButton.setOnClickListener(new ClickHandler(1, this));
        return rootView;
    }
}
