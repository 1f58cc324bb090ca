/*
 * Shows one row per alarm type with a check box. Tapping the box writes the new state into that
 * row's AdapterWarnSettingData and then tells the optional OnIfOpenClickListener. Row names come
 * from WarnAdapter.getWarnName.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.data.AdapterWarnSettingData;

/**
 * 报警推送类型开关列表；点击开关即改变该行的 open
 */
public class WarnSettingAdapter extends BaseAdapter {

    private Context mContext;
    private List<AdapterWarnSettingData> mDatas;
    private OnIfOpenClickListener mOnIfOpenClickListener;

    public WarnSettingAdapter(Context context, List<AdapterWarnSettingData> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_warn_setting, viewGroup, false);
        }
        final AdapterWarnSettingData data = mDatas.get(i);
        TextView tvName = view.findViewById(R.id.tv_item_warn_setting_name);
        CheckBox cbOpen = view.findViewById(R.id.cb_item_warn_setting);
        tvName.setText(WarnAdapter.getWarnName(mContext, data.getType()));
        // Because a click listener is used rather than a checked-change listener, this setChecked
        // during binding never fires the callback.
        cbOpen.setChecked(data.isOpen());
        // Replaced on every bind. The captured data and i belong to the item this row shows now,
        // not the one it showed before recycling.
        cbOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is updated before the listener runs, so the listener sees the new value
                // both in the list and in its argument.
                data.setOpen(((CheckBox) v).isChecked());
                if (mOnIfOpenClickListener != null) {
                    mOnIfOpenClickListener.onOpenOrNo(i, data.isOpen());
                }
            }
        });
        return view;
    }

    public void setOnIfOpenListener(OnIfOpenClickListener listener) {
        mOnIfOpenClickListener = listener;
    }

    public interface OnIfOpenClickListener {
        /**
         * position indexes the constructor's list, and isOpen is the value just stored in that
         * item.
         */
        void onOpenOrNo(int position, boolean isOpen);
    }
}
