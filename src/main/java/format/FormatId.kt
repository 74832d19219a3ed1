/*
 * Any other value, negative ones included, prints in plain decimal; for example, -5 gives "-5".
 */
package format

/**
 * Text of a catalog item id for the detail screen; Int.MIN_VALUE, which the catalog data uses for
 * "no id", gives an empty text.
 */
fun formatId(id: Int): String {
    return if (id == Int.MIN_VALUE) "" else id.toString()
}
