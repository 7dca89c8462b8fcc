/*
 * The fields start null: the constructor only passes the row view up, so whoever creates the
 * holder must assign the views before binding.
 */
package app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A station state's row: icon, current option and divider.
 */
public final class OptionGroupViewHolder extends RecyclerView.ViewHolder {
    public TextView optionText;
    public ImageView icon;
    public LinearLayout divider;

    public OptionGroupViewHolder(View itemView) {
        super(itemView);
    }
}
