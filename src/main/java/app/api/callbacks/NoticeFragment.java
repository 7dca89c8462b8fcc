/*
 * Shows the update notice when its view is built: it marks the notice as seen in AppState, tints
 * the status bar brown and renders the update message as HTML. Its continue button is handled by
 * an ActionClickListener with code 8.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import state.AppState;
import app.ui.ActionClickListener;
import ve.jmtsolutiontechnologyca.vepdv.R;

public class NoticeFragment extends Fragment {
    public View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notice, container, false);
        // The flag is set when the view is created, before the user presses continue.
        AppState.getInstance().noticeShown = true;

        if (getActivity() != null) {
            Window window = getActivity().getWindow();
            // The system-bar-backgrounds flag is needed for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int brown = getResources().getColor(R.color.brown);
            window.setStatusBarColor(brown);
        }
        String message = getString(R.string.update_message);
        TextView dialogMessageTextView = rootView.findViewById(R.id.txt_message);
        dialogMessageTextView.setText(Html.fromHtml(message));

        Button btn = rootView.findViewById(R.id.notice_continue);
        btn.setOnClickListener(new ActionClickListener(8, this));
        return rootView;
    }
}
