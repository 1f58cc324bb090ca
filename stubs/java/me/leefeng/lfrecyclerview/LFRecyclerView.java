/*
 * Stand-in for the leefeng LFRecyclerView library, which no registry serves: a vertical
 * RecyclerView with pull to refresh (a downward drag while at the top) and load more (scrolling to
 * the last row, or at once when auto load is off, a drag up at the end), with the members the app
 * calls. With setNoDateShow, a load that added no rows stops further loading until a refresh.
 */
package me.leefeng.lfrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LFRecyclerView extends RecyclerView {

    public interface LFRecyclerViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface LFRecyclerViewScrollChange {
        void onRecyclerViewScrollChange(View view, int dx, int dy);
    }

    private static final int PULL_DISTANCE = 100;
    private boolean mRefresh = true;
    private boolean mLoadMore = true;
    private boolean mAutoLoadMore;
    private boolean mNoDateShow;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMore;
    private int mCountAtLoad;
    private float mDownY;
    private LFRecyclerViewListener mListener;
    private LFRecyclerViewScrollChange mScrollChange;

    public LFRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setRefresh(boolean refresh) {
        mRefresh = refresh;
    }

    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    public void setNoDateShow() {
        mNoDateShow = true;
    }

    public void setLFRecyclerViewListener(LFRecyclerViewListener listener) {
        mListener = listener;
    }

    public void setScrollChangeListener(LFRecyclerViewScrollChange scrollChange) {
        mScrollChange = scrollChange;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(v -> listener.onClick(getChildAdapterPosition(v)));
                view.setOnLongClickListener(v -> {
                    listener.onLongClick(getChildAdapterPosition(v));
                    return true;
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    public void stopRefresh(boolean success) {
        mRefreshing = false;
    }

    public void stopLoadMore() {
        mLoading = false;
        mNoMore = mNoDateShow && getAdapter() != null && getAdapter().getItemCount() == mCountAtLoad;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = e.getY() - mDownY;
            if (dy > PULL_DISTANCE && mRefresh && !mRefreshing && !canScrollVertically(-1) && mListener != null) {
                mRefreshing = true;
                mNoMore = false;
                mListener.onRefresh();
            } else if (dy < -PULL_DISTANCE && !mAutoLoadMore && !canScrollVertically(1)) {
                loadMore();
            }
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mScrollChange != null) {
            mScrollChange.onRecyclerViewScrollChange(this, dx, dy);
        }
        if (mAutoLoadMore && dy > 0 && !canScrollVertically(1)) {
            loadMore();
        }
    }

    private void loadMore() {
        if (mLoadMore && !mLoading && !mRefreshing && !mNoMore && mListener != null) {
            mLoading = true;
            mCountAtLoad = getAdapter() == null ? 0 : getAdapter().getItemCount();
            mListener.onLoadMore();
        }
    }
}
