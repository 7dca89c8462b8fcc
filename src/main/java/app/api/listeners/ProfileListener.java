/*
 * Maps the base profile callbacks onto two actions: changed data continues, a refresh shows the
 * action button again.
 */
package app.api.listeners;

/**
 * A profile listener that continues on success and offers its action again on failure.
 */
public interface ProfileListener extends listeners.ProfileListener {
    void showActionButton();

    void onContinue();

    @Override
    default void onDataChanged() {
        onContinue();
    }

    @Override
    default void onRefresh() {
        showActionButton();
    }
}
