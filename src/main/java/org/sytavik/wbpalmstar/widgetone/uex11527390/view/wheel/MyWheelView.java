/*
 * Draws mVisibleItems rows of adapter text, with the current item in the middle row over a light
 * band, and changes the current item from touch. A drag moves it by whole rows measured from where
 * the finger went down, and a tap moves it to the tapped row. Every change goes through
 * setCurrentItem, which clamps the index and tells the change listeners. Row height is fixed at 40
 * dp, and the view's height is always the row count times that height.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖直排列的文字，当前项居中；上下拖动或点按上下方的项换当前项
 */
public class MyWheelView extends View {

    private AbstractWheelTextAdapter mAdapter;
    private int mCurrentItem = 0;
    /**
     * Five rows put the current item in row 2; with an even count such as 4, the highlight falls
     * on row 2, one below the middle.
     */
    private int mVisibleItems = 5;
    private final List<MyOnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    /**
     * These record where the current gesture began and which item was current then; moves are
     * measured from them, so rounding never builds up.
     */
    private float mDownY;
    private int mDownItem;

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mItemHeight = (int) (40 * density);
        mPaint.setTextSize(16 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        // With 10 items, 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
        // Listeners hear only real changes, so setting the same index again is silent.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (MyOnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(MyOnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height ignores the parent's spec: at density 2 a row is 80 px, and five rows make 400
        // px.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mItemHeight * mVisibleItems);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int center = mVisibleItems / 2;
        mPaint.setColor(0xFFE3F2FD);
        canvas.drawRect(0, center * mItemHeight, getWidth(), (center + 1) * mItemHeight, mPaint);
        if (mAdapter == null) {
            return;
        }
        for (int row = 0; row < mVisibleItems; row++) {
            // With current item 7 and center 2, the rows show indexes 5 to 9; indexes outside the
            // adapter leave their row blank.
            int index = mCurrentItem - center + row;
            CharSequence text = index >= 0 && index < mAdapter.getItemsCount() ? mAdapter.getItemText(index) : null;
            if (text != null) {
                mPaint.setColor(row == center ? Color.BLACK : Color.GRAY);
                // Because ascent is negative, this centres the span from ascent to descent inside
                // the row.
                float baseline = row * mItemHeight + (mItemHeight - mPaint.ascent() - mPaint.descent()) / 2;
                canvas.drawText(text.toString(), getWidth() / 2f, baseline, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownItem = mCurrentItem;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up makes the difference positive and moves to later items: with 80 px
                // rows, a 170 px upward drag rounds 2.125 to 2 and lands two items past mDownItem.
                setCurrentItem(mDownItem + Math.round((mDownY - event.getY()) / mItemHeight));
                break;
            case MotionEvent.ACTION_UP:
                // A move under a quarter row counts as a tap, and such a move also rounds to zero
                // rows in the drag step, so the item is still mDownItem here. At 80 px rows, a tap
                // at y 30 is row 0, two above the centre, so the wheel moves to mDownItem minus 2.
                if (Math.abs(mDownY - event.getY()) < mItemHeight / 4f) {
                    // 点按：移到被点的那一项
                    setCurrentItem(mDownItem + (int) (event.getY() / mItemHeight) - mVisibleItems / 2);
                }
                break;
            default:
                break;
        }
        // Returning true for every action keeps the move and up events of the gesture coming to
        // this view.
        return true;
    }
}
