/*
 * name and color default to empty strings rather than null; option is an int code.
 */
package app.model;

/**
 * One choice of a station state, such as "open" for the state "schedule"; active marks the current
 * one.
 */
public final class StateOption {
    public int option;
    public String name = "";
    public String color = "";
    public boolean active;
}
