/*
 * Shows AdapterLocateHistoryData entries as rows of item_locate_history, each with a zero-padded
 * order id and a date. Rows are reused through a ViewHolder kept in the view tag.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.data.AdapterLocateHistoryData;

public class LocateHistoryAdapter extends BaseAdapter {

    private static final String TAG = "LHAdapter";

    private List<AdapterLocateHistoryData> mAdapterLocateHistoryDataList;
    private Context mContext;

    public LocateHistoryAdapter(Context context, List<AdapterLocateHistoryData> data) {
        this.mContext = context;
        // The list is kept as given, with no null fallback, so a null list makes getCount throw
        // NullPointerException.
        this.mAdapterLocateHistoryDataList = data;
    }

    @Override
    public int getCount() {
        return mAdapterLocateHistoryDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAdapterLocateHistoryDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AdapterLocateHistoryData data = mAdapterLocateHistoryDataList.get(position);
        ViewHolder holder;
        // The two TextViews are looked up only when a row is first inflated; recycled rows get
        // them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_locate_history, parent, false);
            holder = new ViewHolder();
            holder.tvId = convertView.findViewById(R.id.tv_item_locate_history_id);
            holder.tvDate = convertView.findViewById(R.id.tv_item_locate_history_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // %02d pads to at least two digits: order id 7 becomes "07", 12 stays "12", and 123 stays
        // "123". The value must be an integral type, or String.format throws
        // IllegalFormatConversionException.
        String orderIdText = String.format(Locale.CHINA, "%02d", data.getOrderId());
        holder.tvId.setText(orderIdText);
        holder.tvDate.setText(data.getDate());
        return convertView;
    }

    class ViewHolder {

        TextView tvId;
        TextView tvDate;

    }


}
