/*
 * Shows one row per entry, with a title and an image whose selected state mirrors the entry's open
 * flag. Tapping the image flips the flag on the entry object held in the list, reports the new
 * value to the listener and then calls notifyDataSetChanged so the rows rebind.
 * setOnSwitchListener must be called before any tap, because the click handler throws when no
 * listener is set.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.data.AdapterWeekData;

public class WeekAdapter extends BaseAdapter {
    private Context mContext;
    private List<AdapterWeekData> mAdapterWeekDataList;
    private OnSwitchListener mOnSwitchListener;

    /**
     * A null list becomes an empty one, so the list shows no rows instead of failing in getCount.
     */
    public WeekAdapter(Context context, List<AdapterWeekData> adapterWeekDataList) {
        mContext = context;
        if (adapterWeekDataList != null) {
            mAdapterWeekDataList = adapterWeekDataList;
        } else {
            mAdapterWeekDataList = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return mAdapterWeekDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mAdapterWeekDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final AdapterWeekData data = mAdapterWeekDataList.get(i);
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_week, viewGroup, false);
            holder = new ViewHolder();
            holder.tvTitle = view.findViewById(R.id.tv_item_week);
            holder.ivOpen = view.findViewById(R.id.iv_item_week);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvTitle.setText(data.getTitle());
        // Selected state is set on every bind, so a recycled row never shows the previous entry's
        // open state.
        holder.ivOpen.setSelected(data.isOpen());
        holder.ivOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check runs before the flag is flipped. With no listener a tap throws
                // NullPointerException and leaves the entry unchanged.
                Objects.requireNonNull(mOnSwitchListener, "OnSwitchListener is null，please call setOnSwitchListener");
                // The flip changes the shared entry in the list itself: an entry that is open
                // becomes closed, and onChanged then receives false.
                data.setOpen(!data.isOpen());
                mOnSwitchListener.onChanged(data.isOpen());
                // The refresh rebinds the visible rows, so the image's selected state follows the
                // new flag.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        mOnSwitchListener = onSwitchListener;
    }

    public interface OnSwitchListener {
        void onChanged(boolean isOpen);
    }

    class ViewHolder {
        TextView tvTitle;
        ImageView ivOpen;
    }

}
