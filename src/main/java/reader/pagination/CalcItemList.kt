/*
 * Holds nullable FixedCalcItem entries in a BaseSyncList whose createItem supplies a new
 * FixedCalcItem as the JsonModel element. removeItem and the contains, indexOf, lastIndexOf,
 * remove and size overrides only forward to the superclass unchanged.
 */
package reader.pagination

import app.sync.BaseSyncList
import app.json.JsonModel

class CalcItemList : BaseSyncList<FixedCalcItem?>() {

    override fun contains(element: FixedCalcItem?): Boolean {
        return super.contains(element)
    }

    override fun createItem(): JsonModel {
        return FixedCalcItem()
    }

    fun removeItem(h: FixedCalcItem) {
        super.remove(h)
    }

    companion object {
        private const val serialVersionUID = 2318709585744041750L
    }

    override fun indexOf(element: FixedCalcItem?): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: FixedCalcItem?): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: FixedCalcItem?): Boolean {
        return super.remove(element)
    }

    override val size: Int
        get() = super.size
}
