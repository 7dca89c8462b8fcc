/*
 * Calculator for users without a session that turns a typed amount into two prices from a
 * BalanceDetail fetched through AuthSession. onCreateView binds the views and calls
 * loadCalculatorData, which sends a request unless it holds data less than 60 seconds old.
 * showCalculatorData stores the reply, records its own sync time and runs updateTotals. Amount
 * edits go through validateAmount, and the radio buttons go through NotLoggedRadioClickListener to
 * onRadioChecked. The sync button leads to login. A 503 marks the app offline and a 426 opens
 * settings.
 */
package app.api.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.math.BigDecimal;

import auth.AuthSession;
import listeners.FragmentListener;
import listeners.HttpStatusListener;
import app.model.BalanceDetail;
import state.AppState;
import app.glide.AmountTextWatcher;
import app.glide.AppUtils;
import ve.jmtsolutiontechnologyca.vepdv.R;
import ve.jmtsolutiontechnologyca.vepdv.vePDV;

public class NotLoggedCalculatorFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, FragmentListener, HttpStatusListener {

    public View rootView;
    public EditText amountInput;
    public RadioButton cashRadio;
    public TextView subtotalView;
    public TextView totalView;
    /**
     * Null until the first reply arrives. While it is null, updateTotals does nothing and a 503
     * switches to the fallback screen.
     */
    public BalanceDetail calculatorData;
    /**
     * Here it only selects the background drawable; neither price depends on it.
     */
    public boolean useCash = false;
    public TextView limitView;
    public LinearLayout resultLayout;
    public LinearLayout backgroundLayout;
    public LinearLayout taxLayout;
    public TextView titleView;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public final void onRefresh() {
        loadCalculatorData();
    }

    @Override
    public final void handleHttpStatus(int code) {
        // The spinner is stopped for every code. Only 503 and 426 lead to any further action.
        refreshLayout.setRefreshing(false);
        switch (code) {
            case 503:
                AppState.getInstance().offline = true;
                AppState.getInstance().offlineView.setVisibility(View.VISIBLE);
                if (calculatorData == null) {
                    AppState.getInstance().mainActivity.showFallbackFragment();
                }
                break;
            case 426:
                AppState.getInstance().mainActivity.showSettingsFragment();
        }
    }


    @Override
    public final void showCalculatorData(BalanceDetail data) {
        calculatorData = data;
        titleView.setText(getString(R.string.updated_at, AppUtils.formatDate(String.valueOf(data.date))));
        updateTotals();
        refreshLayout.setRefreshing(false);
        Context ctx = vePDV.context;
        int now = Integer.parseInt(AppUtils.getTimestampSeconds());
        // Uses its own key, so this screen tracks its 60-second freshness window separately from
        // the logged-in calculator.
        AppUtils.saveInt(now, ctx, "checkSyncCalculatorNotLogged");
    }


    @Override
    public final void validateAmount(EditText input) {
        // For an empty field the totals are recomputed with an amount of zero, and the colour is
        // left unchanged.
        if (input.getText().toString().isEmpty()) {
            updateTotals();
            return;
        }
        // '.' is dropped as a grouping mark and ',' becomes the decimal point. For example,
        // "2.500,75" becomes "2500.75" and is accepted, while "1,5,0" becomes "1.5.0" and is
        // rejected.
        String normalized = amountInput.getText().toString().replace(".", "").replace(",", ".");
        if (normalized.matches("\\d+(?:\\.\\d+)?")) {
            input.setTextColor(getResources().getColor(R.color.valid_input));
            updateTotals();
        } else {
            // Rejected text leaves the previous totals on screen.
            input.setTextColor(getResources().getColor(R.color.invalid_input));
        }
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calculator_not_logged, container, false);

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.brown), getResources().getColor(R.color.brown), getResources().getColor(R.color.brown), getResources().getColor(R.color.brown));
        refreshLayout.setOnRefreshListener(this);
        titleView = rootView.findViewById(R.id.title);

        amountInput = rootView.findViewById(R.id.number);

        AmountTextWatcher textWatcher = new AmountTextWatcher(amountInput, this);
        amountInput.addTextChangedListener(textWatcher);
        amountInput.requestFocus();
        cashRadio = rootView.findViewById(R.id.btn_local);
        cashRadio.setChecked(true);
        cashRadio.setOnClickListener(new NotLoggedRadioClickListener(this, 0));

        RadioButton containerRadio = rootView.findViewById(R.id.btn_container);
        containerRadio.setOnClickListener(new NotLoggedRadioClickListener(this, 1));

        LinearLayout sync = rootView.findViewById(R.id.btn_sync);
        sync.setOnClickListener(new SyncClickListener());

        // Note the ids: subtotalView is bound to R.id.total and totalView to R.id.total_dollars.
        subtotalView = rootView.findViewById(R.id.total);
        totalView = rootView.findViewById(R.id.total_dollars);
        backgroundLayout = rootView.findViewById(R.id.calculator_background);
        taxLayout = rootView.findViewById(R.id.tax);

        // resultLayout is the discount row here, and it is not hidden at creation. updateTotals
        // makes it visible.
        resultLayout = rootView.findViewById(R.id.discount);
        limitView = rootView.findViewById(R.id.max_cajero);

        loadCalculatorData();

        return rootView;
    }


    public final void loadCalculatorData() {

        Context ctx = vePDV.context;
        int saved = AppUtils.getIntPref(ctx, "checkSyncCalculatorNotLogged");
        // Example: a last stamp of 2000 and a current time of 2061 give 61, which is over the
        // 60-second window, so a new request is sent even when data is cached.
        int delta = Integer.parseInt(AppUtils.getTimestampSeconds()) - saved;
        if (calculatorData == null || delta > 60) {
            // No request is sent while the fragment is detached, because AuthSession is built from
            // the activity.
            if (getActivity() != null) {
                refreshLayout.setRefreshing(true);
                new AuthSession(getActivity(), this).send();
            }
        } else {
            refreshLayout.setRefreshing(false);
            if (calculatorData != null) {
                titleView.setText(getString(R.string.updated_at, AppUtils.formatDate(String.valueOf(calculatorData.date))));
            }
        }
    }


    /**
     * Does nothing before data arrives. Otherwise it shows the parsed amount multiplied by each of
     * the two rates.
     */
    public final void updateTotals() {
        if (calculatorData == null) return;

        // Empty or unparsable input counts as zero, so both totals show zero.
        BigDecimal amount = BigDecimal.ZERO;
        if (!amountInput.getText().toString().isEmpty()) {
            try {
                String normalized = AppUtils.normalizeDecimal(amountInput.getText().toString());
                amount = new BigDecimal(normalized);
            } catch (Exception ignored) {
                amount = BigDecimal.ZERO;
            }
        }


        if (useCash) {
            backgroundLayout.setBackgroundResource(R.drawable.calculator_background_cash);
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.calculator_background);
        }

        // Example: amount 10 with subsidizedVes 2.5 and subsidizedPtr 0.0001 shows 25.00 and
        // 0.00100000. Rounding happens only in formatDecimal.
        BigDecimal totalLocal = amount.multiply(new BigDecimal(calculatorData.subsidizedVes));
        BigDecimal totalDollars = amount.multiply(new BigDecimal(calculatorData.subsidizedPtr));

        subtotalView.setText(AppUtils.formatDecimal(totalLocal, 2));
        totalView.setText(AppUtils.formatDecimal(totalDollars, 8));

        resultLayout.setVisibility(View.VISIBLE);
        taxLayout.setVisibility(View.VISIBLE);
        limitView.setVisibility(View.GONE);
    }

    /**
     * Only a checked button changes useCash: btn_local clears it, btn_container sets it, and then
     * the totals are redrawn. Other ids are ignored.
     */
    public final void onRadioChecked(View v) {
        boolean checked = ((RadioButton) v).isChecked();
        switch (v.getId()) {
            case R.id.btn_local:
                if (checked) {
                    useCash = false;
                    updateTotals();
                }
                break;
            case R.id.btn_container:
                if (checked) {
                    useCash = true;
                    updateTotals();
                }
                break;
        }
    }
}
