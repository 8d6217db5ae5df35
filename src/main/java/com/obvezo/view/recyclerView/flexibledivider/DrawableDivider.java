/*
 * A RecyclerView decoration whose gaps and fills all come from one DrawableProvider, asked per
 * adapter position: getItemOffsets reserves the space and onDraw paints into that same space.
 * Position itemCount stands for the gap under the last row, so a provider is asked for positions 0
 * through itemCount.
 */
package com.obvezo.view.recyclerView.flexibledivider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap above each row: the provider's dividerSize(position) in px, filled with its
 * dividerDrawable(position) or left blank when that is null. Below the last row it leaves
 * dividerSize(itemCount). The drawable form puts the drawable, at its intrinsic height, between
 * rows.
 */
public class DrawableDivider extends RecyclerView.ItemDecoration {

    private final DrawableProvider mProvider;

    public DrawableDivider(final Drawable drawable) {
        this(new DrawableProvider() {
            @Override
            public Drawable dividerDrawable(int position, RecyclerView parent) {
                return drawable;
            }

            @Override
            public int dividerSize(int position, RecyclerView parent) {
                int count = parent.getAdapter().getItemCount();
                // Position 0 and the end position itemCount get no gap, so with n rows only the n
                // - 1 spaces between rows hold the drawable.
                return position == 0 || position >= count ? 0 : drawable.getIntrinsicHeight();
            }
        });
    }

    public DrawableDivider(DrawableProvider provider) {
        mProvider = provider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows without an adapter position get no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = parent.getAdapter().getItemCount();
        // Only the last row reserves a bottom gap; with 5 rows, row 4 asks the provider for the
        // size at position 5.
        int bottom = position == count - 1 ? mProvider.dividerSize(count, parent) : 0;
        outRect.set(0, mProvider.dividerSize(position, parent), 0, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Measured from the row's top edge outside its margin, shifted by its current
            // translation so the fill follows animated rows.
            int top = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
            // The fill occupies the gap getItemOffsets reserved above this row, from top minus its
            // size up to top.
            draw(c, position, parent, left, right, top - mProvider.dividerSize(position, parent), top);
            if (position == count - 1) {
                int bottom = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // Below the last row the fill runs from its bottom edge down by the size at the
                // end position.
                draw(c, count, parent, left, right, bottom, bottom + mProvider.dividerSize(count, parent));
            }
        }
    }

    private void draw(Canvas c, int position, RecyclerView parent, int left, int right, int top, int bottom) {
        Drawable drawable = mProvider.dividerDrawable(position, parent);
        // A null drawable leaves the gap blank, and a zero or negative height draws nothing.
        if (drawable != null && bottom > top) {
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(c);
        }
    }

    public interface DrawableProvider {
        Drawable dividerDrawable(int position, RecyclerView parent);

        int dividerSize(int position, RecyclerView parent);
    }
}
