// Stand-in for the support library's LinearLayoutManager under its renamed prefix: the list's
// direction.
package jaldalix.android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }
}
