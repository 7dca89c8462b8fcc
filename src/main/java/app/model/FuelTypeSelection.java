/*
 * Pairs a ReceiveOption with a checked flag; AuthSession keeps one, initially unchecked, per
 * option.
 */
package app.model;

/**
 * One filter option and whether the user has it selected.
 */
public final class FuelTypeSelection {
    public ReceiveOption option;
    public boolean selected;

    public FuelTypeSelection(ReceiveOption option, boolean selected) {
        this.option = option;
        this.selected = selected;
    }
}
