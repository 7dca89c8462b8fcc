/*
 * Casts target to Tooltip and calls animate; a target of any other type makes run throw
 * ClassCastException.
 */
package app.tasks;

import app.tooltip.Tooltip;

/**
 * Kind 4: starts a shown tooltip's animation.
 */
public final class IndexedTask implements Runnable {
    public final int kind;
    public final Object target;

    public IndexedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ((Tooltip) target).animate();
    }
}
