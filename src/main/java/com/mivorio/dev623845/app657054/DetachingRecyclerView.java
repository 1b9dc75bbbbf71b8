package com.mivorio.dev623845.app657054;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Recycler view that will remove its adapter when it gets detached from
 * its view hierarchy.
 */
public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops the adapter when detached. The true flag removes and recycles the current item
        // views. After reattaching, the list stays empty until an adapter is set again.
        swapAdapter(null, true);
    }
}
