/*
 * SessionHolder keeps it as userProfile, where null means signed out; badges and items are raw
 * lists, starting empty, whose element types are not fixed here.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user as the code check returns it. hashBankCustomer identifies the customer to
 * the backend, rif is the user's document number, displayName the name shown in the drawer; badges
 * are notices for the user and items the vehicles the user may report for.
 */
public final class UserProfile {
    public String hashBankCustomer = "";
    public String rif = "";
    public int vehicle;
    public String cdlp = "";
    public String displayName = "";
    public List badges = new ArrayList();
    public List items = new ArrayList();
}
