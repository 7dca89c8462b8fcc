/*
 * The strings default to empty rather than null, so an unset colour is "", not a "#RRGGBB" value.
 */
package app.model;

/**
 * A service of a station with its users' rating; icon picks its image, and the colours are
 * "#RRGGBB" strings.
 */
public final class StationService {
    public int id;
    public int icon;
    public float rating;
    public String colorIco = "";
    public String colorStar = "";
    public String colorBackground = "";
    public String name = "";
}
