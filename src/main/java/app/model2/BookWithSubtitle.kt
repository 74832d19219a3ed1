/*
 * A book that also offers a nullable subtitle, a cover path and auth.
 */
package app.model2

interface BookWithSubtitle : BookBase {

	val subtitle: String?

	val coverPath: String?

	val auth: String
}
