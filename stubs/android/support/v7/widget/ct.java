// Stand-in for the Android support library's RecyclerView.State (renamed ct).
package android.support.v7.widget;

public class ct {
    private final RecyclerView recyclerView;

    ct(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** The adapter's item count. */
    public int e() {
        return recyclerView.itemCount();
    }
}
