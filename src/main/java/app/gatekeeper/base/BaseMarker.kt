package app.gatekeeper.base

/**
 * Base of the gatekeeper marker interfaces; it declares no members.
 */
interface BaseMarker
