/*
 * Pairs a ListView with a GroupAdapter so clicks work on data indexes. Each click maps the row to
 * its index, marks only that row selected, reports it through OnItemClick and then rebuilds the
 * adapter order. setAdapter(GroupAdapter) must be called before any click or notifyDataSetChanged,
 * since both use the stored adapter.
 */
package com.tianyigps.grouplistlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 分组列表。点按未展开的行回调 onClick（可展开的行随即标为已展开），
 * 点按已展开的行回调 onBaseClick；回调的位置是数据列表中的下标，被点的行成为选中行。
 */
public class GroupListView extends ListView {

    private GroupAdapter mGroupAdapter;

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(GroupAdapter adapter) {
        mGroupAdapter = adapter;
        super.setAdapter(adapter);
    }

    public void notifyDataSetChanged() {
        mGroupAdapter.notifyDataSetChanged();
    }

    public void setOnItemClick(final OnItemClick onItemClick) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taken before the rebuild at the end, so the callback receives the index of the
                // row that was actually clicked.
                int index = mGroupAdapter.dataIndex(position);
                // getItem maps each row to its data, so exactly the clicked item ends up selected
                // and all other shown items are cleared.
                for (int i = 0; i < mGroupAdapter.getCount(); i++) {
                    ((GroupData) mGroupAdapter.getItem(i)).setSelected(i == position);
                }
                GroupData data = (GroupData) mGroupAdapter.getItem(position);
                if (data.isExhibited()) {
                    onItemClick.onBaseClick(index);
                } else {
                    // An expandable row becomes exhibited, and later clicks on it go to
                    // onBaseClick. A non-expandable row stays unexhibited, so every click on it
                    // calls onClick.
                    data.setExhibited(data.isLeaf());
                    onItemClick.onClick(index);
                }
                // Runs after the callbacks, so rows the caller added or changed in them are placed
                // under their parents.
                notifyDataSetChanged();
            }
        });
    }

    public interface OnItemClick {
        void onClick(int position);

        void onBaseClick(int position);
    }
}
