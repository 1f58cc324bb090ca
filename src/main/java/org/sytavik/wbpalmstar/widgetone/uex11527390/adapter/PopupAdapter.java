/*
 * Shows a list of strings as popup choices, one item_popup row per entry, reusing rows through
 * convertView. The list is read live on each call, so changes appear once the adapter is notified.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;

/**
 * 弹出的文字选项
 */
public class PopupAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mList;

    public PopupAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent but not attached to it, so the row gets layout params
            // and the list view still adds it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_popup, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_item_popup)).setText(mList.get(position));
        return convertView;
    }
}
