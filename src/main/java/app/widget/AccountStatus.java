package app.widget;

/**
 * Member Account Status
 *
 */
public enum AccountStatus
{
    /**
     * Ordinals follow declaration order; inserting values shifts later ordinals.
     */
    ALIVE,

    DELETED,

    SUSPENDED
}
