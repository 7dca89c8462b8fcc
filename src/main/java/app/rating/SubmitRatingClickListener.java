/*
 * Reads the rating bar, disables the button and shows progress before asking RequestParams.rate to
 * send the title, item id and star count as a string, then dismisses the dialog held in the
 * request.
 */
package app.rating;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import app.dispatch.DispatchRequest;
import app.glide.DebouncedClickListener;
import requests.RequestParams;

/**
 * The rating dialog's rate button: sends the chosen stars for the service and closes the dialog.
 * With no star chosen nothing is sent.
 */
public final class SubmitRatingClickListener extends DebouncedClickListener {
    public final DispatchRequest request;
    public final LinearLayout button;
    public final RatingBar ratingBar;
    public final int kind;

    public SubmitRatingClickListener(DispatchRequest request, LinearLayout button, RatingBar ratingBar, int kind) {
        this.request = request;
        this.button = button;
        this.ratingBar = ratingBar;
        this.kind = kind;
    }

    @Override
    public void onClickDebounced(View view) {
        // The cast truncates half stars: 3.5 is sent as 3, and 0.5 becomes 0, so nothing is sent.
        int stars = (int) ratingBar.getRating();
        if (stars == 0) {
            return;
        }
        // Disabled so a second press cannot submit again while the request runs.
        button.setEnabled(false);
        request.progressView.setVisibility(View.VISIBLE);
        new RequestParams().rate(request.activity, request.title, request.itemId, String.valueOf(stars));
        ((AlertDialog) request.dialog).dismiss();
    }
}
