/*
 * Debounced click handler whose mode decides what the untyped target is and what a click does with
 * it. A click can finish an image or password access activity, or dismiss an alert dialog held
 * directly or inside a holder or request object. It can also create a station request for a
 * logged-in user, or build and show the filter dialog. Each case casts the target without
 * checking, so a target that does not match its mode throws ClassCastException. The filter path
 * seeds its checkboxes from the session's saved selections and wires its cancel button back to
 * this class in mode 3.
 */
package app.access;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import app.api.callbacks.FilterCheckListener;
import app.api.callbacks.FuelStationFragment;
import app.api.callbacks.StationMapFragment;
import androidx.appcompat.app.AlertDialog;

import auth.AuthSession;
import app.dispatch.DialogHolder;
import app.glide.DebouncedClickListener;
import app.model.FuelTypeSelection;
import app.model.ReceiveOption;
import app.model.UserProfile;
import requests.RequestParams;
import session.SessionHolder;
import state.AppState;
import app.ui.ActionClickListener;
import app.ui.RatingAdapter;

import java.util.ArrayList;

import ve.jmtsolutiontechnologyca.vepdv.activities.ImgAccessActivity;
import ve.jmtsolutiontechnologyca.vepdv.activities.PassAccessActivity;

import ve.jmtsolutiontechnologyca.vepdv.R;

public final class DispatchClickListener extends DebouncedClickListener {
    public final int mode;
    /**
     * Type depends on mode: 0 is ImgAccessActivity, 1 is PassAccessActivity, 2 is RatingAdapter, 3
     * is AlertDialog, 4 is DialogHolder, 5 is RequestParams, and any other value is
     * FuelStationFragment.
     */
    public final Object target;

    public DispatchClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClickDebounced(View view) {
        switch (this.mode) {
            case 0:
                ((ImgAccessActivity) this.target).finish();
                return;
            case 1:
                ((PassAccessActivity) this.target).finish();
                return;
            case 2:
                // The adapter's owner is cast to the map fragment, whose activity and
                // selectedStation are passed to the request.
                StationMapFragment stationMapFragment = (StationMapFragment) ((RatingAdapter) this.target).owner;
                UserProfile userProfile = SessionHolder.getInstance().userProfile;
                // A missing profile, or one with an empty hashBankCustomer, counts as not logged
                // in and sends the user to login instead.
                if (userProfile == null || userProfile.hashBankCustomer.isEmpty()) {
                    AppState.getInstance().mainActivity.launchLogin();
                    return;
                } else {
                    new RequestParams(stationMapFragment.getActivity(), stationMapFragment.selectedStation).open();
                    return;
                }
            case 3:
                ((AlertDialog) this.target).dismiss();
                return;
            case 4:
                ((AlertDialog) ((DialogHolder) this.target).dialog).dismiss();
                return;
            case 5:
                ((AlertDialog) ((RequestParams) this.target).dialog).dismiss();
                return;
            default:
                FuelStationFragment fuelStationFragment = (FuelStationFragment) this.target;
                int i = 0;
                // Inflated with a null root, because the dialog builder attaches the view later.
                View inflate = ((LayoutInflater) fuelStationFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_filter, null);
                // The filter_hidden part of the layout is set to GONE for this dialog.
                inflate.findViewById(R.id.filter_hidden).setVisibility(View.GONE);
                CheckBox checkBox = inflate.findViewById(R.id.check_international);
                // Each box carries its ReceiveOption as its tag, and all seven share the
                // fragment's single filterCheckListener.
                checkBox.setTag(ReceiveOption.INTERNATIONAL);
                FilterCheckListener filterCheckListener = fuelStationFragment.filterCheckListener;
                checkBox.setOnCheckedChangeListener(filterCheckListener);
                CheckBox checkBox2 = inflate.findViewById(R.id.check_subsidy);
                checkBox2.setTag(ReceiveOption.SUBSIDY);
                checkBox2.setOnCheckedChangeListener(filterCheckListener);
                CheckBox checkBox3 = inflate.findViewById(R.id.check_integral);
                checkBox3.setTag(ReceiveOption.INTEGRAL);
                checkBox3.setOnCheckedChangeListener(filterCheckListener);
                CheckBox checkBox4 = inflate.findViewById(R.id.check_transport);
                checkBox4.setTag(ReceiveOption.TRANSPORT);
                checkBox4.setOnCheckedChangeListener(filterCheckListener);
                CheckBox checkBox5 = inflate.findViewById(R.id.check_accept_dot);
                checkBox5.setTag(ReceiveOption.ACCEPT_PTR);
                checkBox5.setOnCheckedChangeListener(filterCheckListener);
                CheckBox checkBox6 = inflate.findViewById(R.id.check_accept_liter);
                checkBox6.setTag(ReceiveOption.ACCEPT_LT);
                checkBox6.setOnCheckedChangeListener(filterCheckListener);
                CheckBox checkBox7 = inflate.findViewById(R.id.check_last_10_minutes);
                checkBox7.setTag(ReceiveOption.LAST_10_MIN);
                checkBox7.setOnCheckedChangeListener(filterCheckListener);
                // selectedOptions is rebuilt from scratch from the selections flagged selected, so
                // it matches the saved state when the dialog opens.
                AuthSession.getInstance().selectedOptions.clear();
                ArrayList arrayList = AuthSession.getInstance().selections;
                int size = arrayList.size();
                // Walks every saved selection. Once the index reaches size, it takes the else
                // branch once to show the dialog and return. With an empty selections list, it
                // goes there at once.
                while (true) {
                    if (i < size) {
                        FuelTypeSelection fuelTypeSelection = (FuelTypeSelection) arrayList.get(i);
                        i++;
                        if (fuelTypeSelection.selected) {
                            AuthSession.getInstance().selectedOptions.add(fuelTypeSelection.option);
                        }
                        ReceiveOption receiveOption = fuelTypeSelection.option;
                        // Listeners are already attached, so setChecked also fires
                        // filterCheckListener for each box whose checked state changes here. An
                        // option with no matching box is skipped, though it still enters
                        // selectedOptions if it is selected.
                        if (receiveOption == ReceiveOption.INTERNATIONAL) {
                            checkBox.setChecked(fuelTypeSelection.selected);
                        } else if (receiveOption == ReceiveOption.SUBSIDY) {
                            checkBox2.setChecked(fuelTypeSelection.selected);
                        } else if (receiveOption == ReceiveOption.INTEGRAL) {
                            checkBox3.setChecked(fuelTypeSelection.selected);
                        } else if (receiveOption == ReceiveOption.TRANSPORT) {
                            checkBox4.setChecked(fuelTypeSelection.selected);
                        } else if (receiveOption == ReceiveOption.ACCEPT_PTR) {
                            checkBox5.setChecked(fuelTypeSelection.selected);
                        } else if (receiveOption == ReceiveOption.ACCEPT_LT) {
                            checkBox6.setChecked(fuelTypeSelection.selected);
                        } else if (receiveOption == ReceiveOption.LAST_10_MIN) {
                            checkBox7.setChecked(fuelTypeSelection.selected);
                        }
                    } else {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fuelStationFragment.getActivity());
                        dialogBuilder.setView(inflate);
                        Dialog dialog;
                        // Any exception while showing or sizing the dialog ends the click
                        // silently, before the apply and cancel buttons get their listeners.
                        try {
                            dialog = dialogBuilder.show();
                            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
                            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                            layoutParams.copyFrom(dialog.getWindow().getAttributes());
                            // Width is 90% of the display. On a 1080-pixel-wide screen this is 972
                            // pixels, and the height keeps the window's current value.
                            layoutParams.width = (int) (fuelStationFragment.getResources().getDisplayMetrics().widthPixels * 0.9d);
                            dialog.getWindow().setLayout(layoutParams.width, layoutParams.height);
                        } catch (Exception ignored) {
                            return;
                        }
                        LinearLayout linearLayout = inflate.findViewById(R.id.btn_apply);
                        // Apply goes to ActionClickListener mode 1 with the fragment and dialog.
                        // Cancel reuses this class in mode 3, which only dismisses the dialog.
                        linearLayout.setOnClickListener(new ActionClickListener(1, fuelStationFragment, dialog));
                        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new DispatchClickListener(3, dialog));
                        return;
                    }
                }
        }
    }
}
