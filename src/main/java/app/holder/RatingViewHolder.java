/*
 * Cell holder for one StationService; the constructor looks up no views, so the four public fields
 * stay null until the creator assigns them.
 */
package app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A rated service's cell: name, icon on its coloured background and stars.
 */
public final class RatingViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public ImageView icon;
    public RatingBar ratingBar;
    public LinearLayout iconBackground;

    public RatingViewHolder(View itemView) {
        super(itemView);
    }
}
