// Stand-in for the Android support library's RecyclerView: a plain scrolling list that keeps one
// holder per item and lays the items out side by side along its layout manager's orientation.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    private final ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>();
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();
    private final Recycler recycler = new Recycler();
    private final State state = new State();
    private final int touchSlop;
    private Adapter adapter;
    private LinearLayoutManager layout;
    private int contentLength;
    private float lastTouch;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LinearLayoutManager layout) {
        this.layout = layout;
        layout.recyclerView = this;
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        onDataChanged();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    int itemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    View itemView(int position) {
        return holders.get(position).itemView;
    }

    void setMeasured(int width, int height) {
        setMeasuredDimension(width, height);
    }

    @SuppressWarnings("unchecked")
    void onDataChanged() {
        int count = itemCount();
        while (holders.size() > count) {
            removeView(holders.remove(holders.size() - 1).itemView);
        }
        while (holders.size() < count) {
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holder.position = holders.size();
            holders.add(holder);
            addView(holder.itemView);
        }
        for (int i = 0; i < count; i++) {
            adapter.onBindViewHolder(holders.get(i), i);
        }
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    void onItemChanged(int position) {
        if (position < holders.size()) {
            adapter.onBindViewHolder(holders.get(position), position);
        }
    }

    private boolean vertical() {
        return layout != null && layout.getOrientation() == LinearLayoutManager.VERTICAL;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (layout == null) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        layout.onMeasure(recycler, state, widthSpec, heightSpec);
        int along = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (ViewHolder holder : holders) {
            measureChildWithMargins(holder.itemView, vertical() ? width : along, 0, vertical() ? along : height, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = vertical();
        int pos = vertical ? getPaddingTop() : getPaddingLeft();
        for (ViewHolder holder : holders) {
            View view = holder.itemView;
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            if (vertical) {
                int top = pos + lp.topMargin;
                int left = getPaddingLeft() + lp.leftMargin;
                view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
                pos = top + view.getMeasuredHeight() + lp.bottomMargin;
            } else {
                int left = pos + lp.leftMargin;
                int top = getPaddingTop() + lp.topMargin;
                view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
                pos = left + view.getMeasuredWidth() + lp.rightMargin;
            }
        }
        contentLength = pos + (vertical ? getPaddingBottom() : getPaddingRight());
    }

    private float coordinate(MotionEvent event) {
        return vertical() ? event.getY() : event.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouch = coordinate(event);
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(coordinate(event) - lastTouch) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float position = coordinate(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollItems((int) (lastTouch - position));
        }
        lastTouch = position;
        return true;
    }

    // Scrolls by delta pixels within the content and tells each scroll listener how far it went.
    private void scrollItems(int delta) {
        boolean vertical = vertical();
        int offset = vertical ? getScrollY() : getScrollX();
        int max = Math.max(0, contentLength - (vertical ? getHeight() : getWidth()));
        int d = Math.max(-offset, Math.min(delta, max - offset));
        if (d == 0) {
            return;
        }
        scrollBy(vertical ? 0 : d, vertical ? d : 0);
        for (OnScrollListener listener : new ArrayList<OnScrollListener>(scrollListeners)) {
            listener.onScrolled(this, vertical ? 0 : d, vertical ? d : 0);
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams source) {
        return new LayoutParams(source);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.onDataChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            if (recyclerView != null) {
                recyclerView.onItemChanged(position);
            }
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /** Set while the item decoration insets need recomputing. */
        boolean mInsetsDirty;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Hands out the items' views: the stand-in keeps every item's view, so nothing is scrapped or recycled. */
    public final class Recycler {

        public void clear() {
        }

        /** The view for the position; IndexOutOfBoundsException where there is none. */
        public View getViewForPosition(int position) {
            return itemView(position);
        }

        public void recycleView(View view) {
        }
    }

    public final class State {

        public int getItemCount() {
            return itemCount();
        }
    }

    public static abstract class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
