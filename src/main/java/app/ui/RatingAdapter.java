/*
 * Backs a RecyclerView in one of two modes fixed by the constructor. The four-argument constructor
 * gives mode 0, a grid of StationService rating cells. The no-argument one gives mode 1, a list of
 * StationState rows that each show their active option. getItemCount hides container when items is
 * empty, and onCreateViewHolder picks the layout by mode. onBindViewHolder sets colors, icons and
 * click handlers: a rating cell opens a RatingDialogClickListener that reads this adapter's
 * activity and title, and an option row's text gets a DispatchClickListener holding this adapter.
 */
package app.ui;

import app.access.DispatchClickListener;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.holder.OptionGroupViewHolder;
import app.holder.RatingViewHolder;
import app.model.StateOption;
import app.model.StationService;
import app.model.StationState;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;
import java.util.List;

import ve.jmtsolutiontechnologyca.vepdv.R;

public final class RatingAdapter extends RecyclerView.Adapter {

    /**
     * Holds StationService elements in mode 0 and StationState elements in mode 1. Bind casts each
     * element by mode, so mixing the two throws ClassCastException.
     */
    public List items;

    /**
     * Shown or hidden by getItemCount, based on the size of items.
     */
    public LinearLayout container;

    // 0 lists rating items, 1 lists option groups
    public final int mode;

    /**
     * Declared Object but set to a String in mode 0. RatingDialogClickListener casts it back to
     * String for the dialog request.
     */
    public Object title;

    /**
     * Context for colors, strings and the rating dialog. It must be set before any bind, since
     * both modes read it.
     */
    public Activity activity;

    // The screen that shows the list; a state row's report is made for its station.
    public Object owner;

    /**
     * Mode 1 constructor. It sets only mode, so items, container and activity stay null until
     * assigned.
     */
    public RatingAdapter() {
        this.mode = 1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        // Both modes count the same way. For example, 0 items hides container and returns 0, and 5
        // items shows it and returns 5.
        switch (this.mode) {
            case 0: {
                LinearLayout linearLayout = this.container;
                if (this.items.size() == 0) {
                    linearLayout.setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                }
                return this.items.size();
            }
            default: {
                LinearLayout linearLayout = this.container;
                if (this.items.size() == 0) {
                    linearLayout.setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                }
                return this.items.size();
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (this.mode) {
            case 0: {
                Context context = this.activity;
                if (viewHolder instanceof RatingViewHolder) {
                    RatingViewHolder holder = (RatingViewHolder) viewHolder;
                    StationService ratingItem = (StationService) this.items.get(position);
                    TextView nameText = holder.nameText;
                    RatingBar ratingBar = holder.ratingBar;
                    ImageView icon = holder.icon;
                    nameText.setText(ratingItem.name);
                    ratingBar.setRating(ratingItem.rating);
                    // Each of the three colors starts at brown and is replaced only by a non-empty
                    // string that Color.parseColor accepts, such as "#FF8800". A bad string throws
                    // IllegalArgumentException, which is swallowed, so the color stays brown.
                    int starColor = ContextCompat.getColor(context, R.color.brown);
                    if (!ratingItem.colorStar.isEmpty()) {
                        try {
                            starColor = Color.parseColor(ratingItem.colorStar);
                        } catch (Exception ignored) {
                        }
                    }
                    int backgroundColor = ContextCompat.getColor(context, R.color.brown);
                    if (!ratingItem.colorBackground.isEmpty()) {
                        try {
                            backgroundColor = Color.parseColor(ratingItem.colorBackground);
                        } catch (Exception ignored) {
                        }
                    }
                    int iconColor = ContextCompat.getColor(context, R.color.brown);
                    if (!ratingItem.colorIco.isEmpty()) {
                        try {
                            iconColor = Color.parseColor(ratingItem.colorIco);
                        } catch (Exception ignored) {
                        }
                    }
                    // The cast throws ClassCastException if the bar's progress drawable is not a
                    // LayerDrawable, and getDrawable(2) needs at least three layers.
                    LayerDrawable progressDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
                    // Layers 0 and 1 are gray, and only layer 2 takes the star color.
                    DrawableCompat.setTint(DrawableCompat.wrap(progressDrawable.getDrawable(0)), Color.GRAY);
                    DrawableCompat.setTint(DrawableCompat.wrap(progressDrawable.getDrawable(1)), Color.GRAY);
                    DrawableCompat.setTint(DrawableCompat.wrap(progressDrawable.getDrawable(2)), starColor);
                    // Icon codes 0 to 3 pick ic_service_0 to ic_service_3, and any other value
                    // shows ic_service_other.
                    int type = ratingItem.icon;
                    if (type != 0) {
                        if (type != 1) {
                            if (type != 2) {
                                if (type != 3) {
                                    icon.setImageResource(R.drawable.ic_service_other);
                                } else {
                                    icon.setImageResource(R.drawable.ic_service_3);
                                }
                            } else {
                                icon.setImageResource(R.drawable.ic_service_2);
                            }
                        } else {
                            icon.setImageResource(R.drawable.ic_service_1);
                        }
                    } else {
                        icon.setImageResource(R.drawable.ic_service_0);
                    }
                    Drawable background = holder.iconBackground.getBackground();
                    // The icon's drawable is tinted after setImageResource, so the tint acts on
                    // the image just set for this item.
                    DrawableCompat.setTint(icon.getDrawable(), iconColor);
                    DrawableCompat.setTint(background, backgroundColor);
                    // Each bind creates a new listener for the current item, so a recycled cell
                    // opens the dialog for the right service.
                    holder.itemView.setOnClickListener(new RatingDialogClickListener(this, ratingItem));
                    // RecyclerView children carry RecyclerView.LayoutParams, which extend
                    // MarginLayoutParams, so their margins can be set directly.
                    ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    // On low-density screens the two grid columns get a gap between them
                    if (context.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH) {
                        // A recycled cell may carry the other column's margin, which is cleared.
                        if (position % 2 == 1) {
                            // Worked example: on a 240 dpi screen the density is 1.5, so 5 dp
                            // becomes 7.5 and the int cast gives 7 px. Odd positions get the gap
                            // on the left, even ones on the right.
                            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f,
                                    context.getResources().getDisplayMetrics());
                            layoutParams.rightMargin = 0;
                        } else {
                            layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f,
                                    context.getResources().getDisplayMetrics());
                            layoutParams.leftMargin = 0;
                        }
                    }
                    // Applies the changed margins. On screens denser than DENSITY_HIGH the margins
                    // are left as inflated.
                    holder.itemView.requestLayout();
                }
                return;
            }
            default: {
                boolean isLast = false;
                Context context = this.activity;
                if (viewHolder instanceof OptionGroupViewHolder) {
                    OptionGroupViewHolder holder = (OptionGroupViewHolder) viewHolder;
                    StationState optionGroup = (StationState) this.items.get(position);
                    TextView optionText = holder.optionText;
                    LinearLayout divider = holder.divider;
                    ImageView icon = holder.icon;
                    // The first option with active set wins, and later active options in the same
                    // group are ignored.
                    StateOption selectedOption = null;
                    Iterator it = optionGroup.options.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        StateOption option = (StateOption) it.next();
                        if (option.active) {
                            selectedOption = option;
                            break;
                        }
                    }
                    if (selectedOption == null) {
                        // When no option is active, a new StateOption is used so that the name
                        // check below always has an object to read.
                        selectedOption = new StateOption();
                    }
                    // An empty name shows the select_option placeholder on the placeholder
                    // background. Otherwise the option name is shown on option_background, tinted
                    // with the option's color, or with brown when that color is empty or does not
                    // parse.
                    if (selectedOption.name.isEmpty()) {
                        int placeholderColor = ContextCompat.getColor(context, R.color.text_light);
                        optionText.setText(context.getString(R.string.select_option));
                        optionText.setTextColor(placeholderColor);
                        optionText.setBackground(ContextCompat.getDrawable(context, R.drawable.option_placeholder_background));
                    } else {
                        int labelColor = ContextCompat.getColor(context, R.color.text_on_option);
                        optionText.setText(selectedOption.name);
                        optionText.setTextColor(labelColor);
                        optionText.setBackground(ContextCompat.getDrawable(context, R.drawable.option_background));
                        int tintColor = ContextCompat.getColor(context, R.color.brown);
                        if (!selectedOption.color.isEmpty()) {
                            try {
                                tintColor = Color.parseColor(selectedOption.color);
                            } catch (Exception ignored) {
                            }
                        }
                        // Tinting getBackground() after setBackground acts on the drawable just
                        // set, not on one left from an earlier bind.
                        DrawableCompat.setTint(optionText.getBackground(), tintColor);
                    }
                    // Every row's option text gets a listener built from code 2 and this adapter,
                    // not from the group at this position.
                    optionText.setOnClickListener(new DispatchClickListener(2, this));
                    // Icon codes 0 to 2 pick ic_state_0 to ic_state_2, and any other value uses
                    // ic_service_other.
                    int type = optionGroup.icon;
                    if (type != 0) {
                        if (type != 1) {
                            if (type != 2) {
                                icon.setImageResource(R.drawable.ic_service_other);
                            } else {
                                icon.setImageResource(R.drawable.ic_state_2);
                            }
                        } else {
                            icon.setImageResource(R.drawable.ic_state_1);
                        }
                    } else {
                        icon.setImageResource(R.drawable.ic_state_0);
                    }
                    // The last row hides its divider with INVISIBLE, which keeps its space, so
                    // all rows keep the same height.
                    if (position == this.items.size() - 1) {
                        // For example, with 4 groups, position 3 hides its divider and positions 0
                        // to 2 show it. The VISIBLE branch resets rows recycled from the last
                        // position.
                        isLast = true;
                    }
                    if (isLast) {
                        divider.setVisibility(View.INVISIBLE);
                        return;
                    } else {
                        divider.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                return;
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The layout depends only on mode and viewType is not read, so all rows of one adapter use
        // the same holder class.
        switch (this.mode) {
            case 0: {
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rating, viewGroup, false);
                RatingViewHolder holder = new RatingViewHolder(inflate);
                holder.nameText = inflate.findViewById(R.id.txt_service_name);
                holder.icon = inflate.findViewById(R.id.icon_service);
                holder.ratingBar = inflate.findViewById(R.id.rating_bar);
                holder.iconBackground = inflate.findViewById(R.id.icon_service_background);
                return holder;
            }
            default: {
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_option_group, viewGroup, false);
                OptionGroupViewHolder holder = new OptionGroupViewHolder(inflate);
                holder.optionText = inflate.findViewById(R.id.txt_option);
                holder.icon = inflate.findViewById(R.id.icon_state);
                holder.divider = inflate.findViewById(R.id.divider);
                return holder;
            }
        }
    }

    /**
     * Mode 0 constructor. owner is left null.
     */
    public RatingAdapter(FragmentActivity activity, List items, String title, LinearLayout container) {
        this.mode = 0;
        this.activity = activity;
        this.items = items;
        this.title = title;
        this.container = container;
    }
}
