/*
 * Declares a CalcItem variant that passes false to the CalcItem constructor.
 */
package reader.pagination

class FlowCalcItem : CalcItem(false) {}
