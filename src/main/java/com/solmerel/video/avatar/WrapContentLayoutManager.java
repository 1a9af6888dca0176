/*
 * LinearLayoutManager that lets a RecyclerView size itself to its content. When either measure
 * spec is not EXACTLY, onMeasure measures children one at a time along the layout axis and adds up
 * their sizes. It stops once a bounded limit is reached and sets the measured dimension itself;
 * otherwise it leaves measuring to the superclass. measureChild fetches each view from the
 * recycler, measures it with padding, margins and decorations, writes the size into the shared
 * measuredSize array, and recycles the view. The cross-axis size is taken from the first child.
 */
package com.solmerel.video.avatar;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

public class WrapContentLayoutManager extends LinearLayoutManager {

    /**
     * Reused output of measureChild: [0] is width and [1] is height, both including margins. When
     * a position cannot be measured, the previous values stay and are counted again.
     */
    private final int[] measuredSize = new int[2];
    /**
     * Main-axis size assumed for an item until a real measurement replaces it.
     */
    private int defaultSize = 100;
    /**
     * Static, so a single reflection failure turns it off for every instance in the process.
     */
    private static boolean reflectionEnabled = true;
    private final Rect viewBounds = new Rect();
    private  final RecyclerView recyclerView = null;
    /**
     * When true, nothing is measured and each item adds the last values held in measuredSize.
     */
    private boolean skipMeasure;
    private int state = 0;

    public WrapContentLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    private static Field layoutFlagField = null;

    public static int unspecifiedMeasureSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        boolean vertical;
        int unspecifiedSpec;
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int maxWidth = View.MeasureSpec.getSize(widthSpec);
        int maxHeight = View.MeasureSpec.getSize(heightSpec);
        boolean widthBounded = widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean heightBounded = heightMode != View.MeasureSpec.UNSPECIFIED;
        boolean widthExact = widthMode == View.MeasureSpec.EXACTLY;
        boolean heightExact = heightMode == View.MeasureSpec.EXACTLY;
        unspecifiedSpec = unspecifiedMeasureSpec();
        // Takes the custom path if at least one dimension is not exact. When both are EXACTLY, the
        // size is already known.
        if (!widthExact || !heightExact) {
            vertical = getOrientation() == VERTICAL;
            initMeasuredSize(maxWidth, maxHeight, vertical);
            int width = 0;
            int height = 0;
            // Clears the recycler's scrap and cached views before views are fetched for measuring.
            recycler.clear();
            // state.getItemCount() can be lower than the adapter count from getItemCount().
            // Positions from there on are not measured and reuse the previous measuredSize.
            int itemCount = state.getItemCount();
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                if (vertical) {
                    if (!skipMeasure) {
                        if (i < itemCount) {
                            measureChild(recycler, i, maxWidth, unspecifiedSpec, measuredSize);
                        } else {
                            skipItem(i);
                        }
                    }
                    // Example: vertical, AT_MOST 500, children 120 tall. The sums run 120, 240,
                    // 360, 480, 600, so the loop stops at the fifth child, and after padding the
                    // clamp gives 500.
                    height += measuredSize[1];
                    if (i == 0) {
                        width = measuredSize[0];
                    }
                    // Stops at the first child that reaches or passes the limit, so the work
                    // depends on the space available rather than on the number of items.
                    if (heightBounded && height >= maxHeight) {
                        break;
                    }
                } else {
                    if (!skipMeasure) {
                        if (i < itemCount) {
                            measureChild(recycler, i, unspecifiedSpec, maxHeight, measuredSize);
                        } else {
                            skipItem(i);
                        }
                    }
                    width += measuredSize[0];
                    if (i == 0) {
                        height = measuredSize[1];
                    }
                    if (widthBounded && width >= maxWidth) {
                        break;
                    }
                }
            }
            // An exact dimension overrides the summed value. Otherwise padding is added once and
            // the result is clamped to the limit when bounded.
            if (widthExact) {
                width = maxWidth;
            } else {
                width += getPaddingLeft() + getPaddingRight();
                if (widthBounded) {
                    width = Math.min(width, maxWidth);
                }
            }
            if (heightExact) {
                height = maxHeight;
            } else {
                height += getPaddingTop() + getPaddingBottom();
                if (heightBounded) {
                    height = Math.min(height, maxHeight);
                }
            }
            setMeasuredDimension(width, height);
            if (recyclerView != null && this.state == 1) {
                boolean contentFits;
                if (vertical) {
                    contentFits = !heightBounded || height < maxHeight;
                } else {
                    contentFits = !widthBounded || width < maxWidth;
                }
                ViewCompat.setOverScrollMode(recyclerView, contentFits ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
            }
            return;
        }
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    // Positions past the adapter's item count are not measured
    private void skipItem(int i) {
    }

    /**
     * Seeds measuredSize only while both entries are zero, which is before the first measurement
     * or after setOrientation reset them. The main axis gets defaultSize and the cross axis gets
     * the spec's size, so with 100 an item that was never measured still counts as 100 px.
     */
    private void initMeasuredSize(int maxWidth, int maxHeight, boolean vertical) {
        if (measuredSize[0] == 0 && measuredSize[1] == 0) {
            if (vertical) {
                measuredSize[0] = maxWidth;
                measuredSize[1] = defaultSize;
            } else {
                measuredSize[0] = defaultSize;
                measuredSize[1] = maxHeight;
            }
        }
    }

    /**
     * Zeroes measuredSize when the new orientation differs from getOrientation(), so the next pass
     * reseeds it for the new axis.
     */
    @Override
    public void setOrientation(int orientation) {
        // measuredSize is still null when the LinearLayoutManager constructor calls this method,
        // because subclass field initializers have not run yet.
        if (measuredSize != null) {
            if (getOrientation() != orientation) {
                measuredSize[0] = 0;
                measuredSize[1] = 0;
            }
        }
        super.setOrientation(orientation);
    }

    /**
     * Measures one position against the given parent specs. The decorated size plus margins goes
     * into the array.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredSize) {
        RecyclerView.LayoutParams lp;
        View view;
        try {
            // If the view cannot be fetched, the method returns without touching the array, so the
            // caller adds the previous size again.
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        lp = (RecyclerView.LayoutParams) view.getLayoutParams();

        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        int hMargin = lp.leftMargin + lp.rightMargin;
        int vMargin = lp.topMargin + lp.bottomMargin;

        // The flag is set both before calculateItemDecorationsForChild(view, viewBounds) and again
        // after measuring, so it is true when the view goes back to the recycler.
        markInsetsDirty(lp);
        calculateItemDecorationsForChild(view, viewBounds);

        int hDecor = getLeftDecorationWidth(view) + getRightDecorationWidth(view);
        int vDecor = getTopDecorationHeight(view) + getBottomDecorationHeight(view);
        // Passing canScrollHorizontally/canScrollVertically lets the child go unconstrained along
        // the scrolling axis. Padding, margins and decorations are subtracted from the parent
        // size.
        int hSpec = getChildMeasureSpec(widthSpec, hPadding + hMargin + hDecor, lp.width, canScrollHorizontally());
        int vSpec = getChildMeasureSpec(heightSpec, vPadding + vMargin + vDecor, lp.height, canScrollVertically());
        view.measure(hSpec, vSpec);
        // Example: a child whose decorated size is 200x80, with 8 px top and bottom margins and no
        // side margins, stores {200, 96}.
        measuredSize[0] = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
        measuredSize[1] = getDecoratedMeasuredHeight(view) + lp.bottomMargin + lp.topMargin;
        markInsetsDirty(lp);
        // Returns the view to the recycler so the following layout pass can reuse it.
        recycler.recycleView(view);
    }

    /**
     * Sets the layout params' field "mInsetsDirty" to true via reflection; turns reflection off if that fails.
     */
    private static void markInsetsDirty(RecyclerView.LayoutParams lp) {
        if (!reflectionEnabled) {
            return;
        }
        try {
            // The field lookup happens once; the result is cached in a static field shared by all
            // instances.
            if (layoutFlagField == null) {
                layoutFlagField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                layoutFlagField.setAccessible(true);
            }
            layoutFlagField.set(lp, true);
        } catch (NoSuchFieldException e) {
            disableReflection();
        } catch (IllegalAccessException e) {
            disableReflection();
        }
    }

    private static void disableReflection() {
        reflectionEnabled = false;
    }
}
