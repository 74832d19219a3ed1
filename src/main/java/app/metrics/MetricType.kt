/*
 * Kinds of metric value: a plain number or a time.
 */
package app.metrics

enum class MetricType {
    NUMERIC,

    TIME
}
