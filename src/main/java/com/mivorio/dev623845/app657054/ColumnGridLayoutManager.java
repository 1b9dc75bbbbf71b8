package com.mivorio.dev623845.app657054;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Class that dynamically manages the column count GridLayoutManager should use based on the container dimensions.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Starting count for the column adjustment. Every setSpanCount call overwrites it; the counts
     * this class computes are applied through super.setSpanCount and leave it as it is.
     */
    protected int baseSpanCount;
    /**
     * Held weakly so the manager does not keep a detached view alive. It holds null while
     * detached, and then computeSpanCount returns the base count unchanged.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    /**
     * Default constructor for the manager.
     *
     * @param context the context on which the manager will be used
     * @param spanCount the span/column count of the grid
     */
    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Computes the span count based on container size and screen size. When the container
     * dimensions are not known yet, the base span count is returned and the computation is
     * repeated once the container has been laid out.
     *
     * @param baseSpanCount the base span count to start with
     * @return the computed number of spans to be used with
     */
    protected final int computeSpanCount(int baseSpanCount) {
        RecyclerView rv = recyclerViewRef.get();
        if (null == rv) {
            return baseSpanCount;
        }

        if (0 == rv.getWidth()) {
            // we don't know layout dimensions yet so wait until they are known to adjust the
            // span count
            rv.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(rv));
            return baseSpanCount;
        }

        Context context = rv.getContext();
        if (ScreenUtils.shouldAdjustColumns(context)) {
            int rvWidth = rv.getWidth();
            // Target column width. Example: screen 720 px, base 2, giving 360. With a view width
            // of 1080: 2 columns give 540 (delta 180), 3 give 360 (delta 0), 4 give 270 (delta 90,
            // stop). The result is 3.
            int optimalWidth = ScreenUtils.getScreenWidth(context) / baseSpanCount;

            int minAbsWidthDelta = Integer.MAX_VALUE;
            // only a limited range of span counts above the base count is tested
            final int verySafeSpanCountMaxLimit = 9;
            int optimalSpanCount = baseSpanCount;
            int prevAbsWidthDelta = minAbsWidthDelta;
            // Tests counts from base to base+8. Because the comparison is strict, a tie keeps the
            // smaller count.
            for (int i = baseSpanCount; i < baseSpanCount + verySafeSpanCountMaxLimit; ++i) {
                int newWidthDelta = Math.abs((rvWidth / i) - optimalWidth);
                if (newWidthDelta < minAbsWidthDelta) {
                    minAbsWidthDelta = newWidthDelta;
                    optimalSpanCount = i;
                } else if (newWidthDelta > prevAbsWidthDelta) {
                    // the delta started growing again, so stop searching
                    break;
                }
                prevAbsWidthDelta = newWidthDelta;
            }
            return optimalSpanCount;
        } else {
            return baseSpanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        this.recyclerViewRef = new WeakReference<>(view);
        // Recomputed on attach because only now is there a view to measure.
        super.setSpanCount(computeSpanCount(baseSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        this.recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);

        this.baseSpanCount = spanCount;
    }

    /**
     * Non-static, so it reads the outer manager's current baseSpanCount when it fires.
     */
    protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView rv;

        public SpanCountLayoutListener(RecyclerView rv) {
            this.rv = rv;
        }

        @SuppressWarnings("deprecation") @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public final void onGlobalLayout() {
            // The listener removes itself first, so each registration recomputes only once.
            // removeGlobalOnLayoutListener is the name before API 16.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                rv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                rv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // This manager registered the listener for its own view, so the count is applied here.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(baseSpanCount));
        }
    }
}
