/*
 * Lists alarms, keeping the row's views in a ViewHolder. getWarnName, also used by other screens,
 * maps a type code to its display name through two string-array resources that must stay in the
 * same order.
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
import org.sytavik.wbpalmstar.widgetone.uex11527390.data.WarnAdapterData;

/**
 * 报警列表：设备名、报警类型、报警时间
 */
public class WarnAdapter extends BaseAdapter {

    private Context mContext;
    private List<WarnAdapterData> mDatas;

    public WarnAdapter(Context context, List<WarnAdapterData> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * 报警类型代码对应的名称，未知代码原样返回
     */
    public static String getWarnName(Context context, String type) {
        // codes[i] pairs with names[i]; e.g. a type equal to codes[2] yields names[2]. names must
        // have at least as many entries as codes.
        String[] codes = context.getResources().getStringArray(R.array.warn_type_codes);
        String[] names = context.getResources().getStringArray(R.array.warn_type_names);
        for (int i = 0; i < codes.length; i++) {
            // equals is called on the resource entry, so a null type matches nothing and comes
            // back as null.
            if (codes[i].equals(type)) {
                return names[i];
            }
        }
        return type;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The holder is stored in the view's tag on first inflate, so recycled rows skip the three
        // findViewById calls.
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_warn, viewGroup, false);
            holder = new ViewHolder();
            holder.tvName = view.findViewById(R.id.tv_item_warn_name);
            holder.tvType = view.findViewById(R.id.tv_item_warn_type);
            holder.tvDate = view.findViewById(R.id.tv_item_warn_date);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        WarnAdapterData data = mDatas.get(i);
        holder.tvName.setText(data.getName());
        // getWarnName reads both resource arrays again for every row that is bound.
        holder.tvType.setText(getWarnName(mContext, data.getType()));
        holder.tvDate.setText(data.getDate());
        return view;
    }

    private class ViewHolder {
        TextView tvName;
        TextView tvType;
        TextView tvDate;
    }
}
