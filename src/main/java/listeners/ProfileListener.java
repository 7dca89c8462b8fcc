/*
 * Neither callback carries data; only which of the two is called tells the outcome.
 */
package listeners;

/**
 * Receives the outcome of a profile refresh: onDataChanged when the profile was loaded, onRefresh
 * when the request failed.
 */
public interface ProfileListener {
    void onDataChanged();

    void onRefresh();
}
