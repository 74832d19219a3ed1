/*
 * Base for synced reading-progress records; it requires each subclass to report progress as a
 * percent from 0 to 100.
 */
package progress;

import com.galmebex.readlib.v3.sync.model.base.PrefSyncItem;

public abstract class ProgressSyncModel extends PrefSyncItem {

    public ProgressSyncModel(int sourceType) {
        super(sourceType);
    }

    /**
     * @return 進度百分比 (0 ~ 100)
     */
    public abstract int getPercent2();

}
