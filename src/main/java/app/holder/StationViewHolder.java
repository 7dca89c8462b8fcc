/*
 * View holder for one FuelStation row, with two flag icons and a category icon; the fields stay
 * null until assigned, since the constructor only passes the row view on.
 */
package app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A station row's views.
 */
public final class StationViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public TextView addressText;
    public TextView dateText;
    public TextView descriptionText;
    public ImageView primaryFlagIcon;
    public ImageView secondaryFlagIcon;
    public ImageView categoryIcon;

    public StationViewHolder(View itemView) {
        super(itemView);
    }
}
