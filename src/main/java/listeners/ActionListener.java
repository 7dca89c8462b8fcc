package listeners;

/**
 * Marks the screen that hosts the tabs and receives the sign-in and profile callbacks.
 */
public interface ActionListener {
}
