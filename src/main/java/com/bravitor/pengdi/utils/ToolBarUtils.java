package com.bravitor.pengdi.utils;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvezo.utils.AndroidUtils;
import com.bravitor.pengdi.R;

/**
 * Toolbar buttons and labels, the title style, the list "no data" view and the refresh stop.
 */
public final class ToolBarUtils {

    private ToolBarUtils() {
    }

    /**
     * The app's title style: 18sp, dark text.
     */
    public static void updateTitleText(TextView title) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(ContextCompat.getColor(title.getContext(), R.color.text_dark));
    }

    /**
     * Adds an icon button at the toolbar's right end; the caller sets its click listener.
     */
    public static ImageView addBtn2ToolbarRight(Toolbar toolbar, int iconRes) {
        ImageView button = new ImageView(toolbar.getContext());
        button.setImageResource(iconRes);
        button.setScaleType(ImageView.ScaleType.CENTER);
        int padding = AndroidUtils.dp2px(toolbar.getContext(), 12);
        button.setPadding(padding, 0, padding, 0);
        toolbar.addView(button, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        return button;
    }

    /**
     * Adds a text button at the toolbar's right end.
     */
    public static TextView addBtn2ToolbarRight(Toolbar toolbar, LayoutInflater inflater, String text) {
        return addText(toolbar, inflater, text, Gravity.END);
    }

    /**
     * Adds a text label at the toolbar's left end (the catering site name).
     */
    public static TextView addBtn2CateringToolbarLeft(Toolbar toolbar, LayoutInflater inflater, String text) {
        return addText(toolbar, inflater, text, Gravity.START);
    }

    /**
     * A "no data" view showing text, inflated for parent but not attached to it.
     */
    public static View getEmptyView(LayoutInflater inflater, ViewGroup parent, String text) {
        View view = inflater.inflate(R.layout.base_view_empty, parent, false);
        TextView textView = view.findViewById(R.id.base_empty_text);
        textView.setText(text);
        return view;
    }

    public static void stopRefresh(SwipeRefreshLayout layout) {
        layout.setRefreshing(false);
    }

    private static TextView addText(Toolbar toolbar, LayoutInflater inflater, String text, int gravity) {
        TextView view = new TextView(inflater.getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.text_dark));
        int padding = AndroidUtils.dp2px(view.getContext(), 12);
        view.setPadding(padding, 0, padding, 0);
        toolbar.addView(view, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, gravity | Gravity.CENTER_VERTICAL));
        return view;
    }
}
