/*
 * Calculator screen that turns a typed amount into totals from a BalanceSummary fetched through
 * AuthSession. onCreateView binds the views and calls refreshDisplay. refreshDisplay sends a
 * request unless it holds a copy less than 60 seconds old. The reply arrives in
 * showCalculatorData, which stores it, records the sync time and runs updateTotals. Amount edits
 * go through validateAmount, and the two radio buttons change useCash through onRadioChecked; both
 * paths end in updateTotals.
 */
package app.api.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.math.BigDecimal;

import auth.AuthSession;
import listeners.HttpStatusListener;
import app.model.BalanceSummary;
import state.AppState;
import app.glide.AmountTextWatcher;
import app.glide.AppUtils;
import ve.jmtsolutiontechnologyca.vepdv.R;
import ve.jmtsolutiontechnologyca.vepdv.vePDV;

public class CalculatorFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, HttpStatusListener {

    public View rootView;
    public EditText amountInput;
    public RadioButton cashRadio;
    public TextView subtotalView;
    public TextView totalView;
    public TextView discountView;
    public TextView taxView;
    public TextView changeView;

    /**
     * Null until the first reply arrives. While it is null, updateTotals does nothing and a 503
     * replaces the screen.
     */
    public BalanceSummary calculatorData;
    /**
     * Chooses the limit in updateTotals: false uses balanceLtg and the default background, true
     * uses balanceLtd and the cash background. It starts false, matching btn_local being checked
     * at creation.
     */
    public boolean useCash = false;
    public TextView limitView;
    public LinearLayout resultLayout;
    public LinearLayout backgroundLayout;
    public LinearLayout discountLayout;
    public LinearLayout taxLayout;
    public TextView titleView;
    public SwipeRefreshLayout refreshLayout;
    public ImageView iconView;


    @Override
    public final void onRefresh() {
        refreshDisplay();
    }

    /**
     * The spinner is stopped for every code. Only 503 and 426 lead to any further action.
     */
    public final void handleHttpStatus(int code) {
        refreshLayout.setRefreshing(false);
        switch (code) {
            case 503:
                AppState.getInstance().offline = true;
                AppState.getInstance().offlineView.setVisibility(View.VISIBLE);
                // With nothing cached there is nothing to show offline, so the screen is swapped.
                // With cached data the old totals stay visible under the offline view.
                if (calculatorData == null) {
                    AppState.getInstance().mainActivity.showFallbackFragment();
                }
                break;
            case 426:
                AppState.getInstance().mainActivity.showSettingsFragment();
        }
    }


    public final void showCalculatorData(BalanceSummary data) {
        calculatorData = data;
        titleView.setText(getString(R.string.updated_at, AppUtils.formatDate(String.valueOf(data.date))));
        updateTotals();
        refreshLayout.setRefreshing(false);
        Context ctx = vePDV.context;
        // The receive time in seconds is stored under checkSyncCalculator so that refreshDisplay
        // can skip requests for the next 60 seconds.
        int now = Integer.parseInt(AppUtils.getTimestampSeconds());
        AppUtils.saveInt(now, ctx, "checkSyncCalculator");
    }


    @Override
    public final void validateAmount(EditText input) {
        if (input.getText().toString().isEmpty()) {
            updateTotals();
            return;
        }
        // Treats '.' as a grouping mark and ',' as the decimal point. For example, "1.234,5"
        // becomes "1234.5" and passes, while "1,2,3" becomes "1.2.3" and fails.
        String normalized = amountInput.getText().toString().replace(".", "").replace(",", ".");
        if (normalized.matches("\\d+(?:\\.\\d+)?")) {
            input.setTextColor(getResources().getColor(R.color.valid_input));
            updateTotals();
        } else {
            // Rejected text only changes colour. The totals from the last valid amount stay on
            // screen.
            input.setTextColor(getResources().getColor(R.color.invalid_input));
        }
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calculator, container, false);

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
        cashRadio.setOnClickListener(new RadioClickListener(this, 0));

        RadioButton containerRadio = rootView.findViewById(R.id.btn_container);
        containerRadio.setOnClickListener(new RadioClickListener(this, 1));

        iconView = rootView.findViewById(R.id.status_icon);
        subtotalView = rootView.findViewById(R.id.subtotal);
        totalView = rootView.findViewById(R.id.total);
        discountView = rootView.findViewById(R.id.discount_amount);

        backgroundLayout = rootView.findViewById(R.id.calculator_background);
        taxLayout = rootView.findViewById(R.id.tax);
        taxView = rootView.findViewById(R.id.iva);
        changeView = rootView.findViewById(R.id.change);
        discountLayout = rootView.findViewById(R.id.discount);
        limitView = rootView.findViewById(R.id.max_cajero);
        resultLayout = rootView.findViewById(R.id.calculator_result);
        resultLayout.setVisibility(View.GONE);
        // Called last because it uses refreshLayout and titleView, which must already be bound.
        refreshDisplay();

        return rootView;
    }


    public final void refreshDisplay() {
        Context ctx = vePDV.context;
        int saved = AppUtils.getIntPref(ctx, "checkSyncCalculator");
        // Seconds since the last recorded load. For example, a stamp of 1000 and a current time of
        // 1075 give 75, which is over 60 and forces a new request.
        int delta = Integer.parseInt(AppUtils.getTimestampSeconds()) - saved;
        if (calculatorData == null || delta > 60) {
            // No request is sent while the fragment is detached, because AuthSession is built from
            // the activity.
            if (getActivity() != null) {
                refreshLayout.setRefreshing(true);
                new AuthSession(getActivity(), this, 18, false).send();
            }
        } else {
            refreshLayout.setRefreshing(false);
            if (calculatorData != null) {
                titleView.setText(getString(R.string.updated_at, AppUtils.formatDate(String.valueOf(calculatorData.date))));
            }
        }
    }


    /**
     * Returns early until data has arrived. Otherwise it splits the amount at the chosen limit:
     * the part up to the limit is priced at subsidizedVes and the excess at internationalVes.
     */
    public final void updateTotals() {
        if (calculatorData == null) return;
        // These two balances are shown, rounded to two decimals, whatever the amount.
        taxView.setText(AppUtils.formatDecimal(BigDecimal.valueOf(calculatorData.balanceLtg), 2));
        changeView.setText(AppUtils.formatDecimal(BigDecimal.valueOf(calculatorData.balanceLtd), 2));

        // An empty field counts as zero, and so does any text that normalizeDecimal or the
        // BigDecimal constructor rejects.
        BigDecimal amount = BigDecimal.ZERO;
        if (!amountInput.getText().toString().isEmpty()) {
            try {
                String normalized = AppUtils.normalizeDecimal(amountInput.getText().toString());
                amount = new BigDecimal(normalized);
            } catch (Exception ignored) {
                amount = BigDecimal.ZERO;
            }
        }

        double limit;
        if (useCash) {
            limit = calculatorData.balanceLtd;
            backgroundLayout.setBackgroundResource(R.drawable.calculator_background_cash);
        } else {
            limit = calculatorData.balanceLtg;
            backgroundLayout.setBackgroundResource(R.drawable.calculator_background);
        }

        // Example: amount 50, limit 30, subsidizedVes 2 and internationalVes 10 give boxed 30,
        // discount 60, excess 20, tax 200 and total 260. discountView then shows 30 and
        // subtotalView shows 500. new BigDecimal(double) keeps the exact binary value, so rounding
        // happens only in formatDecimal.
        BigDecimal boxed = new BigDecimal(Math.min(amount.doubleValue(), limit));
        BigDecimal discount = boxed.multiply(new BigDecimal(calculatorData.subsidizedVes));
        // Clamped at zero, so an amount under the limit adds no excess part.
        BigDecimal unboxedRatio = new BigDecimal(Math.max(amount.subtract(boxed).doubleValue(), 0.0));
        BigDecimal tax = unboxedRatio.multiply(new BigDecimal(calculatorData.internationalVes));
        BigDecimal finalTotal = discount.add(tax);

        totalView.setText(AppUtils.formatDecimal(finalTotal, 2));
        discountView.setText(AppUtils.formatDecimal(boxed, 2));
        subtotalView.setText(AppUtils.formatDecimal(amount.multiply(new BigDecimal(calculatorData.internationalVes)), 2));
        discountLayout.setVisibility(View.VISIBLE);
        taxLayout.setVisibility(View.VISIBLE);
        iconView.setAlpha(0.5f);
        iconView.setImageResource(R.drawable.ic_calculator_status);
        // Tracing both branches, the icon ends fully opaque whenever the field has text and stays
        // at 0.5 when it is empty.
        if (finalTotal.doubleValue() > calculatorData.balanceVes || amountInput.getText().toString().isEmpty()) {
            if (!amountInput.getText().toString().isEmpty()) {
                iconView.setAlpha(1f);
            }
        } else {
            iconView.setAlpha(1f);
        }
        limitView.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only when the clicked button is checked. btn_local clears useCash, btn_container sets
     * it, and either one recomputes the totals.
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
