/*
 * Stand-in for the leefeng LFRecyclerView library, which no registry serves: shows a message in
 * place of an empty list (a text view added beside the list in its parent) and restores the list.
 */
package me.leefeng.lfrecyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MultiViewHelper {
    private final TextView mMsgView;

    public MultiViewHelper(Context context, LFRecyclerView recyclerView) {
        mMsgView = new TextView(context);
        mMsgView.setGravity(Gravity.CENTER);
        mMsgView.setVisibility(View.GONE);
        ((ViewGroup) recyclerView.getParent()).addView(mMsgView, recyclerView.getLayoutParams());
    }

    public void showNoMsg(String msg) {
        mMsgView.setText(TextUtils.isEmpty(msg) ? "暂无数据" : msg);
        mMsgView.setVisibility(View.VISIBLE);
    }

    public void restore() {
        mMsgView.setVisibility(View.GONE);
    }
}
