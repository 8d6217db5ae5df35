package com.obvezo.lib.core.view.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * Text rows for a WheelView: the subclass gives each row's text, this class the text style and
 * the padding of every row.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    final Context mContext;
    int mTextColor = Color.BLACK;
    /**
     * In px.
     */
    float mTextSize;
    int mGravity = Gravity.CENTER;
    int mPaddingLeft;
    int mPaddingRight;
    int mPaddingTop;
    int mPaddingBottom;

    protected AbstractWheelTextAdapter(Context context) {
        mContext = context;
        setTextSize(16);
    }

    protected abstract CharSequence getItemText(int index);

    public void setTextColor(int color) {
        mTextColor = color;
    }

    /**
     * In sp.
     */
    public void setTextSize(int size) {
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                mContext.getResources().getDisplayMetrics());
    }

    /**
     * The horizontal part places the text in its row: Gravity.LEFT, Gravity.RIGHT, or centred.
     */
    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    /**
     * Row padding in px, in the order left, right, top, bottom: the last two set the room above
     * and below each row's text.
     */
    public void setPadding(int left, int right, int top, int bottom) {
        mPaddingLeft = left;
        mPaddingRight = right;
        mPaddingTop = top;
        mPaddingBottom = bottom;
    }
}
