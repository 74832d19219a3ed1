/*
 * Two states recording whether a member has joined.
 */
package app.widget;

/**
 * Membership State
 *
 */
public enum MembershipState
{
    JOINED,

    NOT_JOINED
}
