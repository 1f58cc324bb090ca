/*
 * Supplies contact suggestions, each a name and phone row, to an auto-complete text field. The
 * filter keeps the full list it was given on first use, and for each query picks the contacts
 * whose phone or name contains the typed text. Publishing a non-empty result makes it the
 * adapter's list and redraws, while getCount limits the rows to ten. A tap on a row hands its
 * position and contact to the listener set by the caller.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.ContactsBean;

public class AutoCompleteTVAdapter extends BaseAdapter implements Filterable{

    private Context context;
    /**
     * The list currently shown; it starts as the constructor's list, or a new empty one for null,
     * and each non-empty filter result replaces it.
     */
    private List<ContactsBean.ContactsListBean> mData;
    private DataFilter mFilter;

    private OnItemClickListener onItemClickListener;

    private ArrayList<ContactsBean.ContactsListBean> mUnfilteredData;

    public AutoCompleteTVAdapter(Context context, List<ContactsBean.ContactsListBean> mData) {
        this.context = context;
        if (mData != null) {
            this.mData = mData;
        } else {
            this.mData = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        // show at most 10 suggestions
        if(mData.size()>10){
            // With 25 contacts only positions 0 to 9 are asked for, so getView and getItem never
            // read past index 9 of mData.
            return 10;
        }
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = convertView;

        final ContactsBean.ContactsListBean bean = mData.get(position);

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_auto_list,parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = view.findViewById(R.id.tv_item_auto_name);
            viewHolder.tvPhone = view.findViewById(R.id.tv_item_auto_phone);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An empty name or phone empties the TextView, so a reused row keeps no earlier text.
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

        // A new listener is set on every bind, so a reused row reports the position it now shows,
        // and the contact is read from mData at click time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null){
                    onItemClickListener.onClickListener(position,mData.get(position));
                }
            }
        });


        return view;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * item的单击事件 *
     */
    public interface OnItemClickListener {
        void onClickListener(int position, ContactsBean.ContactsListBean bean);
    }




    @Override
    public Filter getFilter() {
        // Created once, around the list mData holds at that moment, so a later swap of mData by
        // publishResults leaves the filter's full list unchanged and an empty query brings it all
        // back.
        if (mFilter == null) {
            mFilter = new DataFilter(mData);
        }
        return mFilter;
    }

    private class DataFilter extends  Filter {

        /**
         * The full list that every query searches; it is set here and not replaced afterwards.
         */
        private List<ContactsBean.ContactsListBean> mAllData;
        private List<ContactsBean.ContactsListBean> mNoRecord;

        public DataFilter (List<ContactsBean.ContactsListBean> datas) {
            mAllData = datas;
            mNoRecord = new ArrayList<>();
            mNoRecord.add(new ContactsBean.ContactsListBean("查无记录",""));
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults filterResults = new FilterResults();
            if (prefix == null || prefix.length() == 0) {
                // return original data
                filterResults.values = mAllData;
                filterResults.count = mAllData.size();
            } else {
                List<ContactsBean.ContactsListBean> datas = new ArrayList<>();
                for (ContactsBean.ContactsListBean item : mAllData) {
                    // A case-sensitive substring test on either field: typing "Li" matches "Li
                    // Ming" and "Ali", while "li" matches "Ali" but not "Li Ming".
                    if(item.getContact_phone().contains(prefix.toString())||item.getContact_name().contains(prefix.toString())){
                        datas.add(item);
                    }
                }
                filterResults.values = datas;
                filterResults.count = datas.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // When nothing matches, mData keeps the previous list and only a redraw is requested.
            if (results != null && results.count > 0) {
                mData = (List<ContactsBean.ContactsListBean>) results.values;
            }
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView line1;
    }
}
