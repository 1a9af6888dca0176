// Stand-in for the Android support library's RecyclerView.Recycler (renamed cn). The stand-in list
// keeps every item's view, so nothing is scrapped or recycled.
package android.support.v7.widget;

import android.view.View;

public class cn {
    private final RecyclerView recyclerView;

    cn(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** Clears the scrap views: there are none. */
    public void a() {
    }

    /** The view for the position; IndexOutOfBoundsException where there is none. */
    public View c(int position) {
        return recyclerView.itemView(position);
    }

    /** Hands a view back: it stays with its item. */
    public void a(View view) {
    }
}
