/*
 * Holds one fetch outcome: a status code, an optional message and an optional body.
 */
package app.async

class FetchResult(val code: Int, val message: String? = null, val body: String? = null)
