// Stand-in for the Android support library's LinearLayoutManager, with the members that the app
// calls. Measuring and the item sizes go through the RecyclerView stand-in.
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

    /** Without wrapping, the list takes the size its parent offers. */
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        setMeasuredDimension(chooseSize(widthSpec, getPaddingLeft() + getPaddingRight()),
                chooseSize(heightSpec, getPaddingTop() + getPaddingBottom()));
    }

    private static int chooseSize(int spec, int padding) {
        return View.MeasureSpec.getMode(spec) == View.MeasureSpec.UNSPECIFIED ? padding : View.MeasureSpec.getSize(spec);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public int getItemCount() {
        return recyclerView.itemCount();
    }

    public int getPaddingLeft() {
        return recyclerView.getPaddingLeft();
    }

    public int getPaddingTop() {
        return recyclerView.getPaddingTop();
    }

    public int getPaddingRight() {
        return recyclerView.getPaddingRight();
    }

    public int getPaddingBottom() {
        return recyclerView.getPaddingBottom();
    }

    public void setMeasuredDimension(int width, int height) {
        recyclerView.setMeasured(width, height);
    }

    /** Item decoration insets of a child: the stand-in draws no decorations. */
    public void calculateItemDecorationsForChild(View child, Rect outRect) {
        outRect.setEmpty();
    }

    /** The stand-in draws no decorations. */
    public int getTopDecorationHeight(View child) {
        return 0;
    }

    public int getBottomDecorationHeight(View child) {
        return 0;
    }

    public int getRightDecorationWidth(View child) {
        return 0;
    }

    public int getLeftDecorationWidth(View child) {
        return 0;
    }

    /** A scrolling axis leaves a child unbounded unless it has a fixed size. */
    public static int getChildMeasureSpec(int parentSize, int padding, int childDimension, boolean canScroll) {
        int size = Math.max(0, parentSize - padding);
        if (childDimension >= 0) {
            return View.MeasureSpec.makeMeasureSpec(childDimension, View.MeasureSpec.EXACTLY);
        }
        if (canScroll) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(size, childDimension == RecyclerView.LayoutParams.MATCH_PARENT
                ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }

    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    public int getDecoratedMeasuredWidth(View child) {
        return child.getMeasuredWidth();
    }

    public int getDecoratedMeasuredHeight(View child) {
        return child.getMeasuredHeight();
    }
}
