/*
 * Mutable on/off flag that starts disabled.
 */
package app.model;

public final class ToggleState {
    public boolean enabled = false;
}
