/*
 * Shows GroupData items in tree order without reordering the caller's list. sort builds mOrder,
 * the data indexes in display order, and getCount, getItem and getView read through it via
 * dataIndex. The order must be rebuilt whenever the data changes, which the overridden
 * notifyDataSetChanged does before the list redraws. Each row is a plain TextView indented by
 * grade and marked by its expand state.
 */
package com.tianyigps.grouplistlibrary;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按树的顺序显示分组：每行排在它的上级之后，按层级缩进。
 * 行的位置与数据在列表中的下标不同，dataIndex 做换算。
 */
public class GroupAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<GroupData> mDataList;
    /**
     * Maps row position to data index and holds each data index at most once.
     */
    private final List<Integer> mOrder = new ArrayList<>();

    public GroupAdapter(Context context, List<GroupData> dataList) {
        mContext = context;
        mDataList = dataList;
        sort();
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilding first keeps getCount and dataIndex in step with the changed list; without it,
        // rows would map to stale indexes.
        sort();
        super.notifyDataSetChanged();
    }

    private void sort() {
        mOrder.clear();
        for (int i = 0; i < mDataList.size(); i++) {
            // A root is an item whose parentId is null or matches no id in the list. Example: A
            // root, B under A, C root, D under B gives mOrder [0, 1, 3, 2]. Items whose parents
            // form a loop with no root never get a row.
            if (indexOf(mDataList.get(i).getParentId()) < 0) {
                addWithChildren(i);
            }
        }
    }

    private void addWithChildren(int index) {
        mOrder.add(index);
        String id = mDataList.get(index).getId();
        for (int i = 0; i < mDataList.size(); i++) {
            // Children follow their parent depth first, in list order. The contains check keeps an
            // index from being added twice when ids repeat.
            if (id.equals(mDataList.get(i).getParentId()) && !mOrder.contains(i)) {
                addWithChildren(i);
            }
        }
    }

    private int indexOf(String id) {
        // A null id matches nothing and gives -1.
        for (int i = 0; id != null && i < mDataList.size(); i++) {
            if (id.equals(mDataList.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 第 position 行在数据列表中的下标
     */
    public int dataIndex(int position) {
        return mOrder.get(position);
    }

    @Override
    public int getCount() {
        return mOrder.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(dataIndex(position));
    }

    @Override
    public long getItemId(int position) {
        // Returns the row position, not the data index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            float density = mContext.getResources().getDisplayMetrics().density;
            // Only new views get this fixed setup; at density 3.0 the row is 132 px tall.
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.BLACK);
        }
        GroupData data = mDataList.get(dataIndex(position));
        float density = mContext.getResources().getDisplayMetrics().density;
        // The indent is 16 dp plus 24 dp per grade: grade 2 at density 2.0 gives (16 + 48) × 2 =
        // 128 px.
        textView.setPadding((int) ((16 + 24 * data.getGrade()) * density), 0, 0, 0);
        // Exhibited wins over leaf. Rows that are neither get spaces so their names line up with
        // marked rows.
        String mark = data.isExhibited() ? "▼ " : data.isLeaf() ? "▶ " : "    ";
        textView.setText(mark + data.getName());
        // Set on every bind, because a recycled view still carries the previous row's background.
        textView.setBackgroundColor(data.isSelected() ? 0xFFBBDEFB : Color.WHITE);
        return textView;
    }
}
