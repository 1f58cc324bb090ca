/*
 * Lists contacts as rows of name and phone. Column titles and a divider line appear above the
 * first row only, unless showType is 1, which hides them on every row. The list comes from the
 * constructor, or is a new empty one for null, and setData swaps in a new list and redraws.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.ContactsBean;

public class ContactListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null: the constructor puts in an empty list for null, and setData ignores null.
     */
    private List<ContactsBean.ContactsListBean> mContactAdapterDatas;

    private static final String TAG = "WarnAdapter";

    /**
     * Chooses the header mode that getView reads; only the constructor sets it.
     */
    private int showType ;

    public ContactListAdapter(Context context, int showType, List<ContactsBean.ContactsListBean> contactDatas) {
        this.context = context;
        this.showType = showType;
        if (contactDatas != null) {
            mContactAdapterDatas = contactDatas;
        } else {
            mContactAdapterDatas = new ArrayList<>();
        }
    }

    /**
     * A null newData is ignored and the current list stays. clear() empties the old list object,
     * which may be the caller's own list, unless newData is that same list.
     */
    public void setData(int type, List<ContactsBean.ContactsListBean> newData) {
        if (newData != null) {
            // The identity check keeps clear() from emptying the very list about to be shown when
            // the same list is passed in again.
            if (newData != mContactAdapterDatas) {
                mContactAdapterDatas.clear();
            }
            mContactAdapterDatas = newData;
            notifyDataSetChanged();
        }

    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mContactAdapterDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mContactAdapterDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = convertView;

        ContactsBean.ContactsListBean bean = mContactAdapterDatas.get(position);

        // A reused row carries its ViewHolder in the tag, so the view lookups run only when a row
        // is first inflated.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_contact_list,parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTitleName = view.findViewById(R.id.tv_item_contact_title1);
            viewHolder.tvTitlePhone = view.findViewById(R.id.tv_item_contact_title2);
            viewHolder.tvName = view.findViewById(R.id.tv_item_contact_name);
            viewHolder.tvPhone = view.findViewById(R.id.tv_item_contact_phone);
            viewHolder.line1 = view.findViewById(R.id.item_line1);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every branch sets all three header views, so a row view that first showed position 0 and
        // is then reused for position 5 has its titles and line set back to GONE.
        if(showType == 1){
            viewHolder.tvTitleName .setVisibility(View.GONE);
            viewHolder.tvTitlePhone.setVisibility(View.GONE);
            viewHolder.line1.setVisibility(View.GONE);

        }else{
            if(position == 0){
                viewHolder.tvTitleName .setVisibility(View.VISIBLE);
                viewHolder.tvTitlePhone.setVisibility(View.VISIBLE);
                viewHolder.line1.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tvTitleName .setVisibility(View.GONE);
                viewHolder.tvTitlePhone.setVisibility(View.GONE);
                viewHolder.line1.setVisibility(View.GONE);
            }
        }

        // An empty name or phone empties the TextView, so a recycled row keeps no earlier text.
        if (!TextUtils.isEmpty(bean.getContact_name())) {
            viewHolder.tvName.setText(bean.getContact_name());
        } else {
            viewHolder.tvName.setText("");
        }
        if (!TextUtils.isEmpty(bean.getContact_phone())) {
            viewHolder.tvPhone.setText(bean.getContact_phone());
        } else {
            viewHolder.tvPhone.setText("");
        }

        return view;
    }


    private class ViewHolder {
        TextView tvTitleName;
        TextView tvTitlePhone;
        TextView tvName;
        TextView tvPhone;
        View line1;
    }
}
