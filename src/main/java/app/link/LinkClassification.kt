/*
 * Shows the app-link flag as Applink or Unclassified, appending any detail in parentheses.
 */
package app.link

class LinkClassification(val detail: String?, val appLink: Boolean) {
    override fun toString () : String {
        var result = if (appLink) "Applink" else "Unclassified"
        detail?.let { result += "(${ detail })"}
        return result
    }
}
