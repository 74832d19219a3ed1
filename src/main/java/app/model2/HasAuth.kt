/*
 * Contract for anything exposing an auth string.
 */
package app.model2

interface HasAuth {

	val auth: String
}
