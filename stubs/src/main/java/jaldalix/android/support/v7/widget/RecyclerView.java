// Stand-in for the support library's RecyclerView under its renamed prefix (its real resources
// can't be built here): a scrolling list that shows every item its adapter gives, in order.
package jaldalix.android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Unlike the real RecyclerView, this builds and binds a holder for every item at once, always with
 * view type 0, never reusing them, inside a ScrollView that scrolls only vertically.
 */
public class RecyclerView extends ScrollView {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;
    private final LinearLayout items;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new LinearLayout(context);
        items.setOrientation(VERTICAL);
        addView(items);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        items.setOrientation(layoutManager.orientation);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setAdapter(Adapter adapter) {
        items.removeAllViews();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(items, 0);
            adapter.onBindViewHolder(holder, position);
            items.addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        int orientation = VERTICAL;
    }
}
