package app.api.callbacks;

/**
 * Holds one StationMapFragment reference, set once at construction.
 */
public final class FragmentHolder {

    public final StationMapFragment fragment;

    public FragmentHolder(StationMapFragment fragment) {
        this.fragment = fragment;
    }
}
