/*
 * Holds up to ten int slots, with a bitmask marking which slots were set. Only an instance built
 * with size 2 gets the int array.
 */
package app.util3;

import java.io.Serializable;

import result.ResultCode;

public final class IndexedValues {
    public int mask;
    public Serializable data;

    public IndexedValues(int size) {
        if (size == 2) {
            this.data = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        } else {
            this.data = ResultCode.SUCCESS;
        }
    }

    public final int getLimit() {
        // Bit 7 is set only by setValue(7, ...); until then 65535 is returned.
        return (this.mask & 128) != 0 ? ((int[]) this.data)[7] : 65535;
    }

    public final void setValue(int index, int data) {
        if (index >= 0) {
            int[] intData = (int[]) this.data;
            if (index < intData.length) {
                this.mask = (1 << index) | this.mask;
                intData[index] = data;
            }
        }
    }
}
