/*
 * Holds the footer view only; no child views are looked up, so binding has nothing to fill.
 */
package app.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row after the last station.
 */
public final class FooterViewHolder extends RecyclerView.ViewHolder {
    public FooterViewHolder(View itemView) {
        super(itemView);
    }
}
