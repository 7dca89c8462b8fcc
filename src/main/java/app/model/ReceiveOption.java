/*
 * AuthSession builds its selections list from values() in declaration order, so reordering
 * constants reorders that list.
 */
package app.model;

/**
 * The station filters the user can choose; the name of each is what the stations request sends.
 */
public enum ReceiveOption {
    INTERNATIONAL,
    SUBSIDY,
    INTEGRAL,
    TRANSPORT,
    ACCEPT_PTR,
    ACCEPT_LT,
    LAST_10_MIN
}
