/*
 * Fills a RecyclerView with one row per FuelStation in stations, then a single footer row, and
 * shows emptyView when the list is empty. getItemCount and getItemViewType fix the positions and
 * types. onCreateViewHolder inflates a station or footer row for the type, and onBindViewHolder
 * fills station rows only. Each station row gets TooltipClickListener instances for its badges and
 * category icon, which call back into the static showTooltip, and an ActionClickListener with
 * action 0 that opens the station map. The class declares no constructor, so stations, activity,
 * emptyView, locale and both view type codes must be assigned before the list is laid out.
 */
package app.ui;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import app.concurrent.IndexedRunnable;
import app.format.TextFormatter;
import app.holder.FooterViewHolder;
import app.holder.StationViewHolder;
import app.model.FuelStation;
import app.tasks.IndexedTask;
import app.tooltip.ArrowDrawable;
import app.tooltip.Tooltip;
import app.tooltip.TooltipBuilder;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import ve.jmtsolutiontechnologyca.vepdv.R;

public final class DetailAdapter extends RecyclerView.Adapter {

    /**
     * Elements are cast to FuelStation on bind. The list must be non-null, since getItemCount
     * reads its size on every call.
     */
    public ArrayList stations;

    /**
     * View type for station positions. onCreateViewHolder throws for any type that matches neither
     * this nor footerViewType.
     */
    public int itemViewType;

    /**
     * View type of the last position. It is checked before itemViewType in onCreateViewHolder, so
     * if both hold the same value every row is built as a footer.
     */
    public int footerViewType;

    /**
     * Supplies the strings, colors and dimensions for rows and tooltips, and the fragment manager
     * that ActionClickListener uses to show the map.
     */
    public FragmentActivity activity;

    public RelativeLayout emptyView;

    /**
     * Locale used to format each station's last operation date.
     */
    public Locale locale;

    /**
     * Builds and shows a text tooltip above the clicked view, reached from TooltipClickListener
     * with a string resource id. It fills a TooltipBuilder and replaces unset fields with resource
     * defaults. Then it constructs the Tooltip, attaches layout listeners and schedules follow-up
     * jobs on it.
     */
    public static void showTooltip(DetailAdapter detailAdapter, View view, int textRes) {
        FragmentActivity activity = detailAdapter.activity;
        TextView textView = (TextView) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tooltip_text, null);
        TooltipBuilder builder = new TooltipBuilder(activity);
        // Default arrow direction, kept when gravity is CENTER or BOTTOM in the derivation further
        // down.
        int arrowDirection = 1;
        builder.dismissOnInsideTouch = true;
        builder.animationDuration = 500L;
        builder.anchorView = view;
        // With showArrow false, the arrow block further down is skipped for every tooltip built
        // here.
        builder.showArrow = false;
        builder.arrowHeight = 20.0f;
        builder.contentView = textView;
        builder.textViewId = 0;
        builder.arrowWidth = 20.0f;
        builder.text = activity.getString(textRes);
        builder.gravity = Gravity.TOP;
        builder.backgroundColor = ContextCompat.getColor(activity, R.color.tooltip_background);
        builder.textColor = ContextCompat.getColor(activity, R.color.text_light);
        builder.arrowColor = ContextCompat.getColor(activity, R.color.tooltip_background);
        // anchorView was just set to view, so this throws only when the view passed in is null.
        if (builder.anchorView == null) {
            throw new IllegalArgumentException("Anchor view not specified.");
        }
        // A color of 0 counts as unset, so a color resource that resolves to 0 is replaced by the
        // default background color.
        if (builder.backgroundColor == 0) {
            builder.backgroundColor = ContextCompat.getColor(activity, R.color.tooltip_background_default);
        }
        if (builder.overlayColor == 0) {
            builder.overlayColor = Color.BLACK;
        }
        if (builder.textColor == 0) {
            builder.textColor = ContextCompat.getColor(activity, R.color.tooltip_text_default);
        }
        // contentView was set to the inflated layout above, so this default TextView is built only
        // if that inflation gave null.
        if (builder.contentView == null) {
            TextView defaultText = new TextView(activity);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                TextViewCompat.setTextAppearance(defaultText, R.style.TooltipText);
            } else {
                defaultText.setTextAppearance(defaultText.getContext(), R.style.TooltipText);
            }
            defaultText.setBackgroundColor(builder.backgroundColor);
            defaultText.setTextColor(builder.textColor);
            builder.contentView = defaultText;
        }
        if (builder.arrowColor == 0) {
            builder.arrowColor = ContextCompat.getColor(activity, R.color.tooltip_arrow_default);
        }
        // A negative margin, padding, animation padding or max width counts as unset and is taken
        // from a dimension resource.
        if (builder.margin < 0.0f) {
            builder.margin = activity.getResources().getDimension(R.dimen.tooltip_margin);
        }
        if (builder.padding < 0.0f) {
            builder.padding = activity.getResources().getDimension(R.dimen.tooltip_padding);
        }
        if (builder.animationPadding < 0.0f) {
            builder.animationPadding = activity.getResources().getDimension(R.dimen.tooltip_animation_padding);
        }
        // animationDuration was set to 500 ms above, so the integer resource is read only when
        // that value is 0.
        if (builder.animationDuration == 0L) {
            builder.animationDuration = activity.getResources().getInteger(R.integer.tooltip_animation_duration);
        }
        if (builder.showArrow) {
            // An unset arrow direction is derived from the tooltip gravity
            if (builder.arrowDirection == 4) {
                // Worked mapping: TOP gives 3, START gives 2 and END gives 0. CENTER and BOTTOM
                // keep 1 from the start of the method. Any other value, including combined flags
                // such as TOP|START, throws.
                int gravity = builder.gravity;
                if (gravity != Gravity.CENTER) {
                    if (gravity != Gravity.TOP) {
                        if (gravity != Gravity.BOTTOM) {
                            if (gravity != Gravity.START) {
                                if (gravity != Gravity.END) {
                                    throw new IllegalArgumentException("Gravity must have be CENTER, START, END, TOP or BOTTOM.");
                                }
                                arrowDirection = 0;
                            } else {
                                arrowDirection = 2;
                            }
                        }
                    } else {
                        arrowDirection = 3;
                    }
                }
                builder.arrowDirection = arrowDirection;
            }
            if (builder.arrowDrawable == null) {
                builder.arrowDrawable = new ArrowDrawable(builder.arrowColor, builder.arrowDirection);
            }
            if (builder.arrowHeight == 0.0f) {
                builder.arrowHeight = activity.getResources().getDimension(R.dimen.tooltip_arrow_height);
            }
            if (builder.arrowWidth == 0.0f) {
                builder.arrowWidth = activity.getResources().getDimension(R.dimen.tooltip_arrow_width);
            }
        }
        if (builder.maxWidth < 0.0f) {
            builder.maxWidth = activity.getResources().getDimension(R.dimen.tooltip_max_width);
        }
        // A tooltip that is already dismissed is rejected right after construction.
        Tooltip tooltip = new Tooltip(builder);
        if (tooltip.dismissed) {
            throw new IllegalArgumentException("Tooltip has been dismissed.");
        }
        View anchorView = tooltip.anchorView;
        // Both listeners are registered on the anchor's view tree observer, so each is called on
        // every global layout pass of that tree.
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(tooltip.locationLayoutListener);
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(tooltip.anchorLayoutListener);
        // One job goes to the root view's message queue and another to a new Handler 900 ms later.
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the UI thread.
        tooltip.rootView.post(new IndexedRunnable(5, tooltip));
        new Handler().postDelayed(new IndexedTask(4, tooltip), 900L);
    }

    /**
     * Side effect: emptyView is hidden (GONE) or shown (VISIBLE) on every count. For
     * example, 3 stations give 4 positions (0 to 2 stations, 3 footer). An empty list gives 1, and
     * emptyView is visible.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        RelativeLayout relativeLayout = this.emptyView;
        ArrayList arrayList = this.stations;
        if (arrayList.size() != 0) {
            relativeLayout.setVisibility(View.GONE);
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        // One extra position for the footer
        return arrayList.size() + 1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int position) {
        // With 3 stations, position 3 is the footer and positions 0 to 2 are stations. With an
        // empty list, position 0 is the footer.
        if (position == this.stations.size()) {
            return this.footerViewType;
        }
        return this.itemViewType;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Footer holders fall through untouched, and only station rows are filled.
        if (viewHolder instanceof StationViewHolder) {
            StationViewHolder holder = (StationViewHolder) viewHolder;
            // position is below stations.size() here, because the last position maps to the footer
            // type and gets a FooterViewHolder.
            FuelStation fuelStation = (FuelStation) this.stations.get(position);
            TextView nameText = holder.nameText;
            TextView dateText = holder.dateText;
            ImageView primaryFlagIcon = holder.primaryFlagIcon;
            ImageView secondaryFlagIcon = holder.secondaryFlagIcon;
            ImageView categoryIcon = holder.categoryIcon;
            nameText.setText(fuelStation.name);
            holder.addressText.setText(fuelStation.address);
            // lastBiopOperation of 0 means no date and shows a fixed text. Otherwise the formatted date is
            // lowercased and trimmed before capitalize.
            if (fuelStation.lastBiopOperation == 0) {
                dateText.setText(this.activity.getString(R.string.no_date));
            } else {
                dateText.setText(TextFormatter.capitalize(DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, this.locale).format(new Date(fuelStation.lastBiopOperation)).toLowerCase().trim()));
            }
            holder.descriptionText.setText(fuelStation.distanceShow);
            // Listeners are set only on visible badges. A hidden badge on a recycled row keeps its
            // old listener, but a GONE view receives no clicks.
            if (fuelStation.acceptPetro) {
                // Codes 0 and 1 pick the two badge texts in TooltipClickListener.
                primaryFlagIcon.setOnClickListener(new TooltipClickListener(this, 0));
                primaryFlagIcon.setVisibility(View.VISIBLE);
            } else {
                primaryFlagIcon.setVisibility(View.GONE);
            }
            if (fuelStation.acceptLiter) {
                secondaryFlagIcon.setOnClickListener(new TooltipClickListener(this, 1));
                secondaryFlagIcon.setVisibility(View.VISIBLE);
            } else {
                secondaryFlagIcon.setVisibility(View.GONE);
            }
            // Reset to VISIBLE first, because the default branch may have hidden this recycled row
            // for an earlier station.
            categoryIcon.setVisibility(View.VISIBLE);
            String category = fuelStation.type;
            // getClass() makes a null type fail here with NullPointerException, as the string
            // switch would.
            category.getClass();
            // Each known category sets an image and a tooltip code: TRANSPORT 4, SUBSIDY 2,
            // INTEGRAL 5, INTERNATIONAL 3. Matching is exact and case-sensitive, and unknown
            // values hide the icon.
            switch (category) {
                case "TRANSPORT":
                    categoryIcon.setOnClickListener(new TooltipClickListener(this, 4));
                    categoryIcon.setImageResource(R.drawable.categoria_transporte);
                    break;
                case "SUBSIDY":
                    categoryIcon.setOnClickListener(new TooltipClickListener(this, 2));
                    categoryIcon.setImageResource(R.drawable.categoria_subsidio);
                    break;
                case "INTEGRAL":
                    categoryIcon.setOnClickListener(new TooltipClickListener(this, 5));
                    categoryIcon.setImageResource(R.drawable.categoria_integral);
                    break;
                case "INTERNATIONAL":
                    categoryIcon.setOnClickListener(new TooltipClickListener(this, 3));
                    categoryIcon.setImageResource(R.drawable.categoria_internacional);
                    break;
                default:
                    categoryIcon.setVisibility(View.GONE);
                    break;
            }
            // With action 0, ActionClickListener casts this adapter and this station, then
            // replaces content_frame with a StationMapFragment for the station.
            holder.itemView.setOnClickListener(new ActionClickListener(0, this, fuelStation));
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == this.footerViewType) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_footer, viewGroup, false);
            FooterViewHolder footerViewHolder = new FooterViewHolder(inflate);
            LinearLayout linearLayout = inflate.findViewById(R.id.footer_layout);
            return footerViewHolder;
        }
        // Any type other than the two configured codes throws, so getItemViewType must only return
        // those two.
        if (viewType != this.itemViewType) {
            throw new RuntimeException("there is no type");
        }
        View itemLayout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_station, viewGroup, false);
        StationViewHolder holder = new StationViewHolder(itemLayout);
        holder.nameText = itemLayout.findViewById(R.id.txt_name);
        holder.addressText = itemLayout.findViewById(R.id.txt_address);
        holder.dateText = itemLayout.findViewById(R.id.txt_date);
        holder.descriptionText = itemLayout.findViewById(R.id.txt_description);
        // The primary badge is the icon_subsidy view and the secondary is icon_integral, matching
        // the acceptPetro and acceptLiter checks in onBindViewHolder.
        holder.primaryFlagIcon = itemLayout.findViewById(R.id.icon_subsidy);
        holder.secondaryFlagIcon = itemLayout.findViewById(R.id.icon_integral);
        holder.categoryIcon = itemLayout.findViewById(R.id.icon_category);
        return holder;
    }
}
