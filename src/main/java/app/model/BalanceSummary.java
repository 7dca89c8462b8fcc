/*
 * Mutable fields with no logic; an unset amount reads 0, the same as a true zero balance.
 */
package app.model;

/**
 * A signed-in user's prices and balance: the subsidised and international price per litre, the
 * balance in bolivars, the litres left of gasoline (Ltg) and diesel (Ltd), and the time, in
 * milliseconds.
 */
public final class BalanceSummary {
    public long date;
    public double subsidizedVes;
    public double internationalVes;
    public double balanceVes;
    public double balanceLtg;
    public double balanceLtd;
}
