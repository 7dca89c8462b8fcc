/*
 * Maps a tooltip code, fixed for each listener, to a string resource and shows that text above the
 * clicked view through DetailAdapter.showTooltip. Codes 0 to 4 have their own texts, and every
 * other code, including the 5 that INTEGRAL rows get, shows the integral category text.
 */
package app.ui;

import app.glide.DebouncedClickListener;

import android.view.View;

import ve.jmtsolutiontechnologyca.vepdv.R;

public final class TooltipClickListener extends DebouncedClickListener {

    /**
     * Set by DetailAdapter for each icon, while the anchor view comes from each click.
     */
    public final int tooltipType;

    public final DetailAdapter adapter;

    public TooltipClickListener(DetailAdapter detailAdapter, int tooltipType) {
        this.tooltipType = tooltipType;
        this.adapter = detailAdapter;
    }

    @Override // app.glide.DebouncedClickListener
    public final void onClickDebounced(View view) {
        switch (this.tooltipType) {
            case 0:
                DetailAdapter.showTooltip(this.adapter, view, R.string.tip_subsidy_badge);
                break;
            case 1:
                DetailAdapter.showTooltip(this.adapter, view, R.string.tip_integral_badge);
                break;
            case 2:
                DetailAdapter.showTooltip(this.adapter, view, R.string.tip_cat_subsidy);
                break;
            case 3:
                DetailAdapter.showTooltip(this.adapter, view, R.string.tip_cat_international);
                break;
            case 4:
                DetailAdapter.showTooltip(this.adapter, view, R.string.tip_cat_transport);
                break;
            default:
                DetailAdapter.showTooltip(this.adapter, view, R.string.tip_cat_integral);
                break;
        }
    }
}
