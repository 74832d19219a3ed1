/*
 * An ArrayList limited to AbsCloudData subclasses, adding only a fixed serialVersionUID.
 */
package cloudlist;

import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;

import java.util.ArrayList;

public final class CloudDataList<D extends AbsCloudData>
                    extends ArrayList<D>
{
    private static final long serialVersionUID = 4983746805174809709L;
}
