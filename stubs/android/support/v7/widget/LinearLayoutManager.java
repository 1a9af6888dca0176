// Stand-in for the Android support library's LinearLayoutManager, under the renamed members that
// the app calls. Measuring and the item sizes go through the RecyclerView stand-in.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class LinearLayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    RecyclerView recyclerView;
    private int orientation;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    /** onMeasure: without wrapping, the list takes the size its parent offers. */
    public void a(cn recycler, ct state, int widthSpec, int heightSpec) {
        c(chooseSize(widthSpec, u() + w()), chooseSize(heightSpec, v() + x()));
    }

    private static int chooseSize(int spec, int padding) {
        return View.MeasureSpec.getMode(spec) == View.MeasureSpec.UNSPECIFIED ? padding : View.MeasureSpec.getSize(spec);
    }

    /** setOrientation. */
    public void a(int orientation) {
        this.orientation = orientation;
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    /** getOrientation. */
    public int f() {
        return orientation;
    }

    /** getItemCount. */
    public int z() {
        return recyclerView.itemCount();
    }

    /** Paddings: left, top, right, bottom. */
    public int u() {
        return recyclerView.getPaddingLeft();
    }

    public int v() {
        return recyclerView.getPaddingTop();
    }

    public int w() {
        return recyclerView.getPaddingRight();
    }

    public int x() {
        return recyclerView.getPaddingBottom();
    }

    /** setMeasuredDimension. */
    public void c(int width, int height) {
        recyclerView.setMeasured(width, height);
    }

    /** Item decoration insets of a child: the stand-in draws no decorations. */
    public void a(View child, Rect outRect) {
        outRect.setEmpty();
    }

    /** Decoration top, bottom, right and left of a child. */
    public int k(View child) {
        return 0;
    }

    public int l(View child) {
        return 0;
    }

    public int m(View child) {
        return 0;
    }

    public int n(View child) {
        return 0;
    }

    /** getChildMeasureSpec: a scrolling axis leaves a child unbounded unless it has a fixed size. */
    public static int a(int parentSpec, int padding, int childDimension, boolean canScroll) {
        int size = Math.max(0, View.MeasureSpec.getSize(parentSpec) - padding);
        if (childDimension >= 0) {
            return View.MeasureSpec.makeMeasureSpec(childDimension, View.MeasureSpec.EXACTLY);
        }
        if (canScroll) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(size, childDimension == RecyclerView.LayoutParams.MATCH_PARENT
                ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }

    /** canScrollHorizontally, canScrollVertically. */
    public boolean d() {
        return orientation == HORIZONTAL;
    }

    public boolean e() {
        return orientation == VERTICAL;
    }

    /** Decorated measured width and height of a child. */
    public int e(View child) {
        return child.getMeasuredWidth();
    }

    public int f(View child) {
        return child.getMeasuredHeight();
    }
}
