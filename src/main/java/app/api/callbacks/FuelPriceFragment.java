/*
 * Shows four fuel prices and two rates from a BalanceDetail, filling the screen first from a JSON
 * copy cached in preferences and then refreshing it over the network. The constructor reads the
 * cache, onCreateView shows it and calls fetchPrices, and fetchPrices sends an AuthSession with
 * this fragment as listener, which answers through onPriceReceived or handleError. A successful
 * reply rewrites both the cache and the "checkSyncPrice" timestamp, which fetchPrices uses to skip
 * requests made within 60 seconds of the last success.
 */
package app.api.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.math.BigDecimal;

import app.api.listeners.FragmentListener;
import auth.AuthSession;
import app.glide.AppUtils;
import app.model.BalanceDetail;
import state.AppState;
import ve.jmtsolutiontechnologyca.vepdv.R;
import ve.jmtsolutiontechnologyca.vepdv.vePDV;

public class FuelPriceFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, FragmentListener {
    public SwipeRefreshLayout refreshLayout;
    public View rootView;
    public BalanceDetail priceData;
    public TextView priceOneText, priceTwoText,priceThreeText, priceFourText, headerText, rateOneText, rateTwoText;

    /**
     * Every error stops the spinner. 426 opens settings. 503 marks the app offline and shows the
     * shared offline banner, and it swaps in the fallback screen only when no prices, cached or
     * fresh, are held. Other codes are ignored.
     */
    @Override
    public final void handleError(int code) {
        refreshLayout.setRefreshing(false);
        switch (code) {
            case 426:// upgrade required
                AppState.getInstance().mainActivity.showSettingsFragment();
                break;
            case 503:// service unavailable
                AppState.getInstance().offline = true;
                AppState.getInstance().offlineView.setVisibility(View.VISIBLE);
                if (priceData == null) {
                    AppState.getInstance().mainActivity.showFallbackFragment();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPriceReceived(BalanceDetail detail) {
        // Prices that arrive after the user has left the screen are kept and cached, not shown.
        priceData = detail;
        if (isAdded()) {
            showPrices(detail);
        }
        refreshLayout.setRefreshing(false);
        // The timestamp saved here is what fetchPrices compares against, so each successful reply
        // starts a new 60-second quiet period.
        int now = Integer.parseInt(AppUtils.getTimestampSeconds());
        Context ctx = vePDV.appContext;
        AppUtils.saveInt(now, ctx, "checkSyncPrice");
        AppUtils.saveString(ctx, "price", new Gson().toJson(detail));
    }

    @Override
    public final void onRefresh() {
        fetchPrices();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_prices, container, false);

        headerText = rootView.findViewById(R.id.price_as_of);

        priceOneText = rootView.findViewById(R.id.price_gasoline);
        priceTwoText = rootView.findViewById(R.id.price_premium);
        priceThreeText = rootView.findViewById(R.id.price_diesel);
        priceFourText = rootView.findViewById(R.id.price_petrocasa);

        rateOneText = rootView.findViewById(R.id.rate_one);
        rateTwoText = rootView.findViewById(R.id.rate_two);

        // Rates read 0 until showPrices fills them in.
        rateOneText.setText(getString(R.string.rate_format, String.valueOf(0)));
        rateTwoText.setText(getString(R.string.rate_format, String.valueOf(0)));
        refreshLayout = rootView.findViewById(R.id.refresh_layout);

        int color = getResources().getColor(R.color.brown);
        refreshLayout.setColorSchemeColors(color, color, color, color);
        refreshLayout.setOnRefreshListener(this);

        // Cached prices from the constructor appear at once while the fetch below runs.
        if (priceData != null) {
            this.showPrices(priceData);
        }

        fetchPrices();
        return rootView;
    }

    public final void fetchPrices() {
        Context ctx = vePDV.appContext;
        int saved = AppUtils.getIntPref(ctx, "checkSyncPrice");
        // Example: with the last success saved at 1000 s, a call at 1045 s gives 45, so no request
        // is sent; at 1061 s it gives 61 and a request goes out. Pull-to-refresh is throttled the
        // same way, since onRefresh calls here.
        int elapsed = Integer.parseInt(AppUtils.getTimestampSeconds()) - saved;
        if (elapsed <= 60) {
            refreshLayout.setRefreshing(false);
        } else if (getActivity() != null) {
            refreshLayout.setRefreshing(true);
            AuthSession request = new AuthSession(getActivity(), this);
            request.send();
        }
    }

    public FuelPriceFragment() {
        Gson gson = new Gson();
        Context ctx = vePDV.appContext;
        // Restores the last prices saved by onPriceReceived. If Gson yields nothing, priceData
        // stays null, and handleError then treats the screen as having no data.
        this.priceData = (BalanceDetail) (gson.fromJson(AppUtils.getStringPref(ctx, "price"), BalanceDetail.class));
    }

    /**
     * Needs the fragment attached and its views bound, since it calls getString and writes to the
     * TextViews set in onCreateView; onPriceReceived checks isAdded before calling it for this
     * reason.
     */
    public final void showPrices(BalanceDetail detail) {
        priceData = detail;

        headerText.setText(getString(R.string.updated_at, AppUtils.formatDate(String.valueOf(detail.date))));

        // The two Ves amounts are shown with 2 decimals and the two Ptr amounts with 8.
        priceOneText.setText(AppUtils.formatDecimal(BigDecimal.valueOf(detail.subsidizedVes), 2));
        priceTwoText.setText(AppUtils.formatDecimal(BigDecimal.valueOf(detail.internationalVes), 2));
        priceThreeText.setText(AppUtils.formatDecimal(BigDecimal.valueOf(detail.subsidizedPtr), 8));
        priceFourText.setText(AppUtils.formatDecimal(BigDecimal.valueOf(detail.internationalPtr), 8));

        rateOneText.setText(getString(R.string.rate_format, String.valueOf(detail.subsidizedVesPercent)));
        rateTwoText.setText(getString(R.string.rate_format, String.valueOf(detail.subsidizedPtrPercent)));
    }
}
