/*
 * Declares a marker interface that adds no members to BaseMarker.
 */
package app.gatekeeper.base

interface GateKeeperMarker : BaseMarker
