/*
 * Supplies the patch list that a PatchRunner reads when its run begins.
 */
package jaldalix.common.host;

import java.util.List;

public interface PatchFetchInfoProvider {
    List<PatchFetchInfo> getFetchInfos();
}
