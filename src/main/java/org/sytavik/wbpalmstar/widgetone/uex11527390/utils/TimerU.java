/*
 * Counts down once per second on the main thread and reports each remaining value to one listener.
 * start() resets the count and posts the first tick a second later; each tick decrements, reports
 * and reposts itself until the count reaches zero, when onEnd fires instead. For 3 seconds the
 * listener gets onTick(2), onTick(1), then onEnd, never the starting value or 0.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时，每秒在主线程回调一次
 */
public class TimerU {

    private final int mSeconds;
    private int mRemain;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnTickListener mOnTickListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mRemain--;
            // A starting count of zero or less reaches here as -1 or lower after one second, so
            // only onEnd fires.
            if (mRemain > 0) {
                if (mOnTickListener != null) {
                    mOnTickListener.onTick(mRemain);
                }
                mHandler.postDelayed(this, 1000);
            } else if (mOnTickListener != null) {
                mOnTickListener.onEnd();
            }
        }
    };

    public TimerU(int seconds) {
        mSeconds = seconds;
    }

    public void start() {
        // Dropping any pending tick first keeps a repeated start() from running two chains that
        // would each decrement mRemain.
        mHandler.removeCallbacks(mTick);
        mRemain = mSeconds;
        mHandler.postDelayed(mTick, 1000);
    }

    public void reStart() {
        start();
    }

    public void cancel() {
        mHandler.removeCallbacks(mTick);
    }

    public void setOnTickListener(OnTickListener onTickListener) {
        mOnTickListener = onTickListener;
    }

    public interface OnTickListener {
        void onTick(int number);

        void onEnd();
    }
}
