package com.bravitor.pengdi.utils;

import android.widget.ImageView;
public final class ImageLoader {
    public static void load(ImageView view, int placeholderRes, String url) { }
}
