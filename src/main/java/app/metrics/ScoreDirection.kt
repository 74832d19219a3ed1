/*
 * Which score direction wins; toString yields the upper-case key string.
 */
package app.metrics

enum class ScoreDirection(val key: String) {
    LowerIsBetter("LOWER_IS_BETTER"),
    HigherIsBetter("HIGHER_IS_BETTER");

    override fun toString(): String = key
}
