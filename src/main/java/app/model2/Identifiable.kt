/*
 * Contract for entries identified by a numeric id and a name.
 */
package app.model2

interface Identifiable {

	val id: Int

	val name: String
}
