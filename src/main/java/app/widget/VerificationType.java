package app.widget;

/**
 * Member Account Verification Type
 *
 */
public enum VerificationType
{
    /**
     * UNDEFINED is a separate value from NONE; ordinals follow declaration order.
     */
    NONE,

    APPROVAL,

    CODE,

    UNDEFINED
}
