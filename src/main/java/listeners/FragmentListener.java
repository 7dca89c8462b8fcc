/*
 * Bridges the price callbacks to the calculator methods: an error code goes to handleHttpStatus
 * and prices go to showCalculatorData, so implementers write only those two.
 */
package listeners;

import app.model.BalanceDetail;

/**
 * A calculator that works on today's prices, reached through the price request.
 */
public interface FragmentListener extends app.api.listeners.FragmentListener, HttpStatusListener {
    void showCalculatorData(BalanceDetail data);

    @Override
    default void handleError(int code) {
        handleHttpStatus(code);
    }

    @Override
    default void onPriceReceived(BalanceDetail detail) {
        showCalculatorData(detail);
    }
}
