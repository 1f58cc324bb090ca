/*
 * Binds a list of AdapterHistoryData records to list rows, each showing the record's IMEI, request
 * and update times, status name, instruction type, request and reply content, and operator.
 * getView inflates item_history only when there is no row to recycle, and caches its nine
 * TextViews in a ViewHolder stored as the view's tag. The cancel label appears only for records
 * whose status is 0. Clicking it reports the row position to the listener registered through
 * setOnHistoryListener.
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
import java.util.Objects;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.data.AdapterHistoryData;

public class HistoryAdapter extends BaseAdapter {


    private List<AdapterHistoryData> mAdapterHistoryDataList;
    private Context mContext;

    public HistoryAdapter(Context context, List<AdapterHistoryData> data) {
        this.mContext = context;
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing. A
        // non-null list is held by reference, so the caller's later edits show after
        // notifyDataSetChanged.
        if (data != null) {
            this.mAdapterHistoryDataList = data;
        } else {
            mAdapterHistoryDataList = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return mAdapterHistoryDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAdapterHistoryDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AdapterHistoryData data = mAdapterHistoryDataList.get(position);
        ViewHolder holder;
        // A null convertView means there is no row to recycle. The lookups run once here and the
        // holder rides on the tag, so the else branch skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_history, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = convertView.findViewById(R.id.tv_item_history_title);
            holder.tvTimeSend = convertView.findViewById(R.id.tv_item_history_time_send);
            holder.tvTimeUpdate = convertView.findViewById(R.id.tv_item_history_update);
            holder.tvStatus = convertView.findViewById(R.id.tv_item_history_status);
            holder.tvType = convertView.findViewById(R.id.tv_item_history_type);
            holder.tvContentS = convertView.findViewById(R.id.tv_item_history_content_request);
            holder.tvContentR = convertView.findViewById(R.id.tv_item_history_reply);
            holder.tvOperator = convertView.findViewById(R.id.tv_item_history_operator);
            holder.tvCancel = convertView.findViewById(R.id.tv_item_history_cancel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTitle.setText(data.getImei());
        holder.tvTimeSend.setText(data.getRequestTime());
        holder.tvTimeUpdate.setText(data.getUpdateTime());
        holder.tvStatus.setText(data.getStatusName());
        holder.tvType.setText(data.getInstructType());
        holder.tvContentS.setText(data.getRequestContent());
        holder.tvContentR.setText(data.getResponseContent());
        holder.tvOperator.setText(data.getOperator());
        // Visibility is set in both branches because a recycled row may still carry the previous
        // record's state.
        if (data.getStatus() == 0) {
            holder.tvCancel.setVisibility(View.VISIBLE);
        } else {
            holder.tvCancel.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, so the captured position matches the record
        // now shown rather than the one the recycled row held before.
        holder.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so it may be registered after binding.
                // If it was never set, the click throws NullPointerException with this message.
                Objects.requireNonNull(mOnHistoryAdapterListener, "OnHistoryAdapterListener is null");
                mOnHistoryAdapterListener.onCancelClick(position);
            }
        });
        return convertView;
    }

    private OnHistoryAdapterListener mOnHistoryAdapterListener;

    public void setOnHistoryListener(OnHistoryAdapterListener listener) {
        this.mOnHistoryAdapterListener = listener;
    }

    public interface OnHistoryAdapterListener {
        void onCancelClick(int position);
    }

    class ViewHolder {

        TextView tvTitle;
        TextView tvTimeSend;
        TextView tvTimeUpdate;
        TextView tvStatus;
        TextView tvType;
        TextView tvContentS;
        TextView tvContentR;
        TextView tvOperator;
        TextView tvCancel;

    }


}
