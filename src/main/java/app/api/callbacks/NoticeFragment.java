package app.api.callbacks;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
        rootView = inflater.inflate(2131493016, container, false);
        // Set as soon as the view is created, whether or not the button is tapped.
        AppState.getInstance().noticeShown = true;

        // The window is styled only when attached to an activity. The message below is set either
        // way.
        if (getActivity() != null) {
            Window window = getActivity().getWindow();
            window.addFlags(-2147483648);
            int brown = getResources().getColor(2131034176);
            window.setStatusBarColor(brown);
        }
        String message = getString(2131886395);
        TextView dialogMessageTextView = rootView.findViewById(2131296897);
        // The message string holds HTML markup, so it is parsed rather than set as plain text.
        dialogMessageTextView.setText(Html.fromHtml(message));

        Button btn = rootView.findViewById(R.id.notice_continue);
        btn.setOnClickListener(new ActionClickListener(8, this));
        return rootView;
    }
}
