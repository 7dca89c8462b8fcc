/*
 * Handles a debounced click on a rating cell. If the user profile is missing or has an empty
 * hashBankCustomer, it asks the main activity to start login and stops. Otherwise it fills a
 * DispatchRequest with the service id, the activity and the adapter title, and shows a rating
 * dialog titled with the service name. The submit and close buttons get listeners that hold that
 * same request, which also receives the dialog's progress bar and, once shown, the dialog itself.
 */
package app.ui;

import app.access.DispatchClickListener;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.dispatch.DispatchRequest;
import app.glide.DebouncedClickListener;
import app.model.StationService;
import app.rating.SubmitRatingClickListener;
import session.SessionHolder;
import state.AppState;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import ve.jmtsolutiontechnologyca.vepdv.R;

public final class RatingDialogClickListener extends DebouncedClickListener {

    public final RatingAdapter adapter;

    /**
     * The service whose id, name and star color fill the dialog.
     */
    public final StationService item;

    public RatingDialogClickListener(RatingAdapter ratingAdapter, StationService ratingItem) {
        this.adapter = ratingAdapter;
        this.item = ratingItem;
    }

    @Override // app.glide.DebouncedClickListener
    public final void onClickDebounced(View view) {
        // Rating requires a signed-in user
        if (SessionHolder.getInstance().userProfile == null || SessionHolder.getInstance().userProfile.hashBankCustomer.isEmpty()) {
            // Returns without building the request or the dialog.
            AppState.getInstance().mainActivity.launchLogin();
            return;
        }
        RatingAdapter ratingAdapter = this.adapter;
        Activity activity = ratingAdapter.activity;
        StationService ratingItem = this.item;
        int itemId = ratingItem.id;
        String title = (String) ratingAdapter.title;
        String name = ratingItem.name;
        String color = ratingItem.colorStar;
        DispatchRequest dispatchRequest = new DispatchRequest();
        // The numeric id is stored as a string, so 42 becomes "42".
        dispatchRequest.itemId = String.valueOf(itemId);
        dispatchRequest.activity = activity;
        dispatchRequest.title = title;
        // Skipped while the activity is finishing, so no dialog is shown and the request is
        // dropped.
        if (!activity.isFinishing()) {
            View dialogView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_rating, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(dialogView);
            RatingBar ratingBar = dialogView.findViewById(R.id.rating_bar);
            LinearLayout rateLayout = dialogView.findViewById(R.id.btn_apply);
            LinearLayout closeLayout = dialogView.findViewById(R.id.btn_cancel);
            TextView textView = dialogView.findViewById(R.id.txt_rating_title);
            ProgressBar progressBar = dialogView.findViewById(R.id.rating_progress);
            dispatchRequest.progressView = progressBar;
            progressBar.setVisibility(View.GONE);
            textView.setText(name);
            int parseColor;
            // The star color falls back to brown when colorStar is empty or rejected by
            // Color.parseColor.
            if (color.isEmpty()) {
                parseColor = ContextCompat.getColor(activity, R.color.brown);
            } else {
                try {
                    parseColor = Color.parseColor(color);
                } catch (Exception ignored) {
                    parseColor = ContextCompat.getColor(activity, R.color.brown);
                }
            }
            LayerDrawable layerDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
            // Unlike the list cell, layer 0 takes rating_empty and layers 1 and 2 both take the
            // star color.
            DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(0)), ContextCompat.getColor(activity, R.color.rating_empty));
            DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(1)), parseColor);
            DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(2)), parseColor);
            rateLayout.setOnClickListener(new SubmitRatingClickListener(dispatchRequest, rateLayout, ratingBar, 0));
            closeLayout.setOnClickListener(new DispatchClickListener(4, dispatchRequest));
            try {
                // show() creates and displays the dialog in one step. The dialog is stored on the
                // request before the window is resized, and failures from either step are
                // swallowed by the catch.
                Dialog dialog = dialogBuilder.show();
                dispatchRequest.dialog = dialog;
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // Casting to AlertDialog throws ClassCastException if show() returned another
                // type. The catch below absorbs it.
                layoutParams.copyFrom(((AlertDialog) dispatchRequest.dialog).getWindow().getAttributes());
                // For example, a 1080 px wide screen gives a 972 px dialog, while the height
                // copied from the current window attributes is kept.
                layoutParams.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9d);
                ((AlertDialog) dispatchRequest.dialog).getWindow().setLayout(layoutParams.width, layoutParams.height);
            } catch (Exception ignored) {
            }
        }
    }
}
