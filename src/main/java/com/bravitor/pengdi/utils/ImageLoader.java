package com.bravitor.pengdi.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads a remote image into a view through Picasso, showing the placeholder meanwhile.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * A null or empty url shows the placeholder alone.
     */
    public static void load(ImageView view, int placeholderRes, String url) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(placeholderRes);
            return;
        }
        Picasso.with(view.getContext()).load(url).placeholder(placeholderRes).into(view);
    }
}
