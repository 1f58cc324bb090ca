/*
 * Shows a list of control entries, where title entries use a title layout and the others use a
 * content layout that shows their text. Titles report themselves disabled, so they cannot be
 * selected. The view type picks the layout and, through the list's recycling, which kind of old
 * row is handed back for reuse.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.data.AdapterControlData;

public class ControlAdapter extends BaseAdapter {



    private List<AdapterControlData> mAdapterControlDataList;

    private Context mContext;

    private static final String TAG = "ControlAdapter";

    public ControlAdapter(Context context, List<AdapterControlData> adapterControlDataList) {
        this.mContext = context;
        if (adapterControlDataList != null) {
            mAdapterControlDataList = adapterControlDataList;
        } else {
            mAdapterControlDataList = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return mAdapterControlDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAdapterControlDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * View type values must stay below getViewTypeCount, because the list uses them as indexes
     * into its recycle bins; 1 and 2 fit under 3.
     */
    private static final int TYPE_TITLE = 0x01;
    private static final int TYPE_CONTENT = 0x02;

    @Override
    public int getItemViewType(int position) {
        if (mAdapterControlDataList.get(position).isTitle()) {
            return TYPE_TITLE;
        }
        return TYPE_CONTENT;
    }

    @Override
    public boolean isEnabled(int position) {
        // Title rows report not enabled, so the list does not treat them as selectable or
        // clickable items.
        return getItemViewType(position) == TYPE_TITLE ? false : true;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ControlAdapter.ViewHolder viewHolder = null;
        View view = convertView;
        AdapterControlData data = mAdapterControlDataList.get(position);
        if (getItemViewType(position) == TYPE_TITLE) {
            // A convertView passed in here was built for the same view type, so its tag holds the
            // holder of a title layout.
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_control_title, parent, false);
                viewHolder = new ControlAdapter.ViewHolder();
                viewHolder.tvContent = view.findViewById(R.id.tv_item_control_title);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ControlAdapter.ViewHolder) convertView.getTag();
            }

        } else {
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_control, parent, false);
                viewHolder = new ControlAdapter.ViewHolder();
                viewHolder.tvContent = view.findViewById(R.id.tv_item_control);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ControlAdapter.ViewHolder) convertView.getTag();
            }
            // Content rows always overwrite the text, so a reused row shows its own entry and
            // nothing from before.
            viewHolder.tvContent.setText(data.getContent());
        }

        return view;
    }

    class ViewHolder {
        TextView tvContent;
    }
}
