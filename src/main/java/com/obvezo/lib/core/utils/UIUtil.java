package com.obvezo.lib.core.utils;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public final class UIUtil {

    /**
     * Asks for dark status-bar icons (light mode) on the fragment's activity window, or clears
     * that request. Other system UI flags are kept. Light mode exists from API 23.
     */
    public static void requestStatusBarLight(Fragment fragment, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = fragment.getActivity().getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Adds a TextView with the title, centred in the toolbar, and returns it.
     */
    public static TextView setCenterTitle(Toolbar toolbar, String title) {
        TextView textView = new TextView(toolbar.getContext());
        textView.setText(title);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        toolbar.addView(textView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return textView;
    }

    /**
     * Shows the clear button only while the field has text; tapping it empties the field.
     */
    public static void renderEditText(final EditText editText, final ImageView clearButton) {
        clearButton.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
    }
}
