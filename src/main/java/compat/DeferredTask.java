/*
 * Casts target to StationMapFragment and scrolls both its list and grid recyclers back to position
 * 0; any other target makes run throw ClassCastException.
 */
package compat;

import app.api.callbacks.StationMapFragment;

/**
 * Kind 7: once the station map is laid out, its lists start at their first rows.
 */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        StationMapFragment fragment = (StationMapFragment) target;
        fragment.listRecycler.scrollToPosition(0);
        fragment.gridRecycler.scrollToPosition(0);
    }
}
