package com.obvezo.view.recyclerView.flexibledivider;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
public class DrawableDivider extends RecyclerView.ItemDecoration {
    public DrawableDivider(Drawable drawable) { }
    public DrawableDivider(DrawableProvider provider) { }
    public interface DrawableProvider {
        Drawable dividerDrawable(int position, RecyclerView parent);
        int dividerSize(int position, RecyclerView parent);
    }
}
