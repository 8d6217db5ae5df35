/*
 * The position is two values: the current row index and a pixel offset from rest. Drag moves and
 * Scroller steps both go through doScroll, which folds whole rows of offset into the index. A
 * fling runs the Scroller freely; when it ends, or a drag is released slowly, justify animates the
 * leftover offset back to zero through computeScroll. Row height comes from the text adapter's
 * style and padding. itemHeight must run before any text is measured or drawn, since it loads that
 * style into the shared paint.
 */
package com.obvezo.lib.core.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel. It draws the adapter's row texts with the current row centred between
 * two lines; dragging or flinging moves the rows, and whichever row reaches the centre becomes
 * the current one. Every change of the current row is told to the changing listeners. After an
 * adapter is set, the next setCurrentItem tells them even when the index stays the same, so that
 * listeners can read the new adapter's row.
 */
public class WheelView extends View {

    /**
     * Rows shown when the height is not fixed by the layout.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Milliseconds justify takes to settle the leftover offset.
     */
    private static final int JUSTIFY_DURATION = 300;
    /**
     * ARGB colour of the two lines that frame the centre row.
     */
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private WheelViewAdapter mAdapter;
    /**
     * Index of the row at the centre: 0 while there are no rows, otherwise within 0 to count - 1.
     */
    private int mCurrentItem;
    /**
     * Pixels the rows are moved down from their rest position, while dragging or settling.
     */
    private int mOffset;
    private boolean mDrawShadows = true;
    private boolean mCyclic;
    /**
     * Set by setViewAdapter; the next setCurrentItem then notifies even for the same index.
     */
    private boolean mAdapterChanged;
    /**
     * Called in the order they were added.
     */
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /**
     * Fades over the rows above the centre band; the bottom shadow mirrors it. Bounds are set
     * again on each draw.
     */
    private final GradientDrawable mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0xEEFFFFFF, 0x00FFFFFF});
    private final GradientDrawable mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
            new int[]{0xEEFFFFFF, 0x00FFFFFF});
    /**
     * 16sp in px, used when the adapter is not an AbstractWheelTextAdapter.
     */
    private final float mDefaultTextSize;

    private final Scroller mScroller;
    /**
     * Scroller Y already applied to mOffset. computeScroll passes on only the difference, so this
     * is reset to 0 before each fling or settle.
     */
    private int mLastScrollerY;
    private VelocityTracker mVelocityTracker;
    /**
     * Advances only by the whole-pixel delta applied, so fractions of a pixel carry over to the
     * next move.
     */
    private float mLastTouchY;
    /**
     * Slower releases just settle, and fling speeds are capped at the maximum; both are in px per
     * second, scaled for this display.
     */
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mDefaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        mLinePaint.setColor(LINE_COLOR);
    }

    /**
     * Keeps the current index where the new adapter has that row, else moves it to the new last
     * row, without notifying; see setCurrentItem.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        int count = itemsCount();
        // Index 7 with a new 5-row adapter becomes 4; an empty adapter gives 0.
        mCurrentItem = count == 0 ? 0 : Math.min(mCurrentItem, count - 1);
        // Stops a fling or settle that would otherwise keep moving the new rows.
        mScroller.forceFinished(true);
        mOffset = 0;
        mAdapterChanged = true;
        // The row count and text widths may change the measured size.
        requestLayout();
        invalidate();
    }

    public void setDrawShadows(boolean draw) {
        mDrawShadows = draw;
        invalidate();
    }

    /**
     * A cyclic wheel wraps from the last row to the first.
     */
    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /**
     * Selects a row. Out-of-range indexes are ignored, or wrapped on a cyclic wheel.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            // Negatives wrap too: -1 with 5 rows gives (-1 + 5) % 5 = 4, and 12 gives (2 + 5) % 5
            // = 2.
            index = (index % count + count) % count;
        }
        // Drops any motion so the chosen row lands exactly on the centre.
        mScroller.forceFinished(true);
        mOffset = 0;
        // After an adapter change, even the same index notifies once; changeCurrentItem clears the
        // flag.
        if (index != mCurrentItem || mAdapterChanged) {
            changeCurrentItem(index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private void changeCurrentItem(int index) {
        int old = mCurrentItem;
        mCurrentItem = index;
        mAdapterChanged = false;
        // Iterating a copy lets a listener add listeners during the call without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * Null for any other adapter; then no row texts are drawn, and the width counts only the
     * view's padding.
     */
    private AbstractWheelTextAdapter textAdapter() {
        return mAdapter instanceof AbstractWheelTextAdapter ? (AbstractWheelTextAdapter) mAdapter : null;
    }

    /**
     * Also sets the paint to the adapter's text style.
     */
    private int itemHeight() {
        // Reading the style on every call keeps the paint in step with changes made to the adapter
        // after it was set.
        AbstractWheelTextAdapter adapter = textAdapter();
        mTextPaint.setTextSize(adapter != null ? adapter.mTextSize : mDefaultTextSize);
        mTextPaint.setColor(adapter != null ? adapter.mTextColor : Color.BLACK);
        Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
        // Ascent is negative, so this is the full text height: ascent -15 and descent 4 give 19
        // px.
        int height = fm.descent - fm.ascent;
        if (adapter != null) {
            height += adapter.mPaddingTop + adapter.mPaddingBottom;
        }
        // At least 1 px, because onDraw and doScroll divide by it or take halves of it.
        return Math.max(height, 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemHeight = itemHeight();
        int width = 0;
        AbstractWheelTextAdapter adapter = textAdapter();
        // The width is the widest row text plus the adapter's side padding. Every row is measured,
        // so this costs one measure per row.
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemsCount(); i++) {
                CharSequence text = adapter.getItemText(i);
                if (text != null) {
                    width = Math.max(width, (int) Math.ceil(mTextPaint.measureText(text, 0, text.length())));
                }
            }
            width += adapter.mPaddingLeft + adapter.mPaddingRight;
        }
        width += getPaddingLeft() + getPaddingRight();
        // Five rows tall unless the layout fixes or caps the height through resolveSize.
        int height = VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        int itemHeight = itemHeight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        // Top of the centre band: content 100 px high with 20 px rows gives (100 - 20) / 2 = 40 px
        // below the top padding.
        int centerTop = top + (bottom - top - itemHeight) / 2;

        AbstractWheelTextAdapter adapter = textAdapter();
        if (adapter != null && count > 0) {
            canvas.save();
            // Rows partly scrolled past the padding are cut off here.
            canvas.clipRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), bottom);
            // Enough rows on each side to fill half the height, plus two spare rows that slide in
            // with the offset: 100 px of 20 px rows gives 100 / 20 / 2 + 2 = 4.
            int rows = (bottom - top) / itemHeight / 2 + 2;
            for (int i = -rows; i <= rows; i++) {
                int index = mCurrentItem + i;
                // A cyclic wheel repeats rows past either end; a plain one leaves blank space
                // there.
                if (mCyclic) {
                    index = (index % count + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                // Each row sits i rows from the centre band, and all rows are shifted by the
                // current offset.
                drawItem(canvas, adapter, index, centerTop + i * itemHeight + mOffset);
            }
            canvas.restore();
        }

        // The lines are drawn over the texts and frame the centre band.
        canvas.drawLine(getPaddingLeft(), centerTop, getWidth() - getPaddingRight(), centerTop, mLinePaint);
        canvas.drawLine(getPaddingLeft(), centerTop + itemHeight, getWidth() - getPaddingRight(),
                centerTop + itemHeight, mLinePaint);

        if (mDrawShadows) {
            // The shadows cover only the rows outside the band, so the current row stays unshaded.
            mTopShadow.setBounds(0, top, getWidth(), centerTop);
            mTopShadow.draw(canvas);
            mBottomShadow.setBounds(0, centerTop + itemHeight, getWidth(), bottom);
            mBottomShadow.draw(canvas);
        }
    }

    /**
     * The paint already has the adapter's style (itemHeight sets it).
     */
    private void drawItem(Canvas canvas, AbstractWheelTextAdapter adapter, int index, int rowTop) {
        CharSequence text = adapter.getItemText(index);
        if (text == null) {
            return;
        }
        int left = getPaddingLeft() + adapter.mPaddingLeft;
        int right = getWidth() - getPaddingRight() - adapter.mPaddingRight;
        // Text wider than its row ends in an ellipsis; a negative width counts as 0.
        text = TextUtils.ellipsize(text, mTextPaint, Math.max(right - left, 0), TextUtils.TruncateAt.END);
        float x;
        // Only the horizontal bits count; any value other than LEFT or RIGHT, including the
        // default CENTER, centres the text.
        int horizontal = adapter.mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            x = left;
        } else if (horizontal == Gravity.RIGHT) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            x = right;
        } else {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            x = (left + right) / 2f;
        }
        // Row top plus its top padding, minus the negative ascent, puts the text's top at the
        // padding edge.
        float baseline = rowTop + adapter.mPaddingTop - mTextPaint.getFontMetricsInt().ascent;
        canvas.drawText(text, 0, text.length(), x, baseline, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false, so a disabled or empty wheel leaves the touch to other views. doScroll
        // needs at least one row, because it takes the index modulo the count.
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Every event is fed to the tracker, DOWN included, so that UP can read a velocity.
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running fling or settle at once.
                mScroller.forceFinished(true);
                mLastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - mLastTouchY);
                if (delta != 0) {
                    mLastTouchY += delta;
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                float velocity = mVelocityTracker.getYVelocity();
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    mLastScrollerY = 0;
                    // The fling starts at y 0 with vertical speed only and nearly unbounded
                    // limits; doScroll, not the Scroller, stops it at the ends.
                    mScroller.fling(0, 0, 0, (int) velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    postInvalidateOnAnimation();
                } else {
                    justify();
                }
                // The tracker is recycled when the gesture ends; the next touch obtains a new one.
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                justify();
                releaseVelocityTracker();
                break;
        }
        return true;
    }

    private void releaseVelocityTracker() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * Moves the rows by delta px. A row that passes the centre line by more than half its height
     * becomes current. A non-cyclic wheel stops half a row past its first and last rows; returns
     * false when it hit that stop.
     */
    private boolean doScroll(int delta) {
        int count = itemsCount();
        int itemHeight = itemHeight();
        int index = mCurrentItem;
        mOffset += delta;
        // With 20 px rows, offset 0 and delta 25, the offset becomes 25, which is over 10, so the
        // index drops by one and the offset becomes 5.
        while (mOffset > itemHeight / 2 && (mCyclic || index > 0)) {
            index--;
            mOffset -= itemHeight;
        }
        // Upward moves work the same way in reverse: an offset of -25 gives index + 1 and an
        // offset of -5.
        while (mOffset < -itemHeight / 2 && (mCyclic || index < count - 1)) {
            index++;
            mOffset += itemHeight;
        }
        boolean moved = true;
        // Only a non-cyclic wheel can still be more than half a row out here; the offset is held
        // at the stop and the move reported as blocked.
        if (mOffset > itemHeight / 2) {
            mOffset = itemHeight / 2;
            moved = false;
        } else if (mOffset < -itemHeight / 2) {
            mOffset = -itemHeight / 2;
            moved = false;
        }
        // On a cyclic wheel the loops can carry the index past either end, so it is wrapped back;
        // a plain wheel's index is already in range.
        index = (index % count + count) % count;
        // Listeners hear of each change as it happens, even in the middle of a drag.
        if (index != mCurrentItem) {
            changeCurrentItem(index);
        }
        invalidate();
        return moved;
    }

    /**
     * Settles the current row back onto the centre.
     */
    private void justify() {
        if (mOffset != 0) {
            mLastScrollerY = 0;
            // Scrolls by -mOffset, so the offset reaches 0 by the end of the settle; computeScroll
            // applies it frame by frame.
            mScroller.startScroll(0, 0, 0, -mOffset, JUSTIFY_DURATION);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // The Scroller gives positions counted from 0; only the change since the last frame
            // moves the rows.
            int y = mScroller.getCurrY();
            int delta = y - mLastScrollerY;
            mLastScrollerY = y;
            // A fling that reaches a non-cyclic end is stopped there instead of pressing on
            // against the stop.
            if (delta != 0 && !doScroll(delta)) {
                mScroller.forceFinished(true);
            }
            // Any end of a run, natural or forced, is followed by a settle. A settle ends here
            // too, and then justify does nothing because the offset is already 0.
            if (mScroller.isFinished()) {
                justify();
            } else {
                // Keeps frames coming while the Scroller runs.
                postInvalidateOnAnimation();
            }
        }
    }
}
