/*
 * Plain holder passed through FragmentListener.onPriceReceived to showCalculatorData; every field
 * reads 0 until set.
 */
package app.model;

/**
 * Today's fuel prices: per litre in bolivars (Ves) and in petros (Ptr), subsidised and
 * international, the subsidy percentages and the time they were set, in milliseconds.
 */
public final class BalanceDetail {
    public long date;
    public double subsidizedVes;
    public double internationalVes;
    public double subsidizedPtr;
    public double internationalPtr;
    public double subsidizedVesPercent;
    public double subsidizedPtrPercent;
}
