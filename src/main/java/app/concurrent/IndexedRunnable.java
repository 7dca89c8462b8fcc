/*
 * Casts target to Tooltip and calls show; a target of any other type makes run throw
 * ClassCastException.
 */
package app.concurrent;

import app.tooltip.Tooltip;

/**
 * Kind 5: shows a tooltip once its anchor's window is laid out.
 */
public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public IndexedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ((Tooltip) target).show();
    }
}
