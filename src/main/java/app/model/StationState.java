/*
 * options starts as an empty list; status is an int code, and icon selects the image.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A reportable state of a station, with the options it can take; icon picks its image.
 */
public final class StationState {
    public int status;
    public int icon;
    public List<StateOption> options = new ArrayList<>();
}
