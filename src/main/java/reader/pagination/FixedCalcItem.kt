/*
 * Declares a CalcItem variant that passes true to the CalcItem constructor.
 */
package reader.pagination

class FixedCalcItem : CalcItem(true) {}
