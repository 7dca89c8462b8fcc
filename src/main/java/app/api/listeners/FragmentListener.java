/*
 * Callback pair the price request reports to: prices on success, an HTTP status otherwise.
 */
package app.api.listeners;

import app.model.BalanceDetail;

/**
 * A screen that shows today's prices: gets them, or the failing status code.
 */
public interface FragmentListener {
    void handleError(int code);

    void onPriceReceived(BalanceDetail detail);
}
