/*
 * Supplies company names as suggestions to an auto-complete field. setData refills the adapter's
 * own list in place, and the filter, created on first use around that same list, returns the whole
 * list for any typed text, so the suggestions are whatever setData last loaded. Each row shows a
 * company name, and a tap hands its position and company to the listener set by the caller.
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
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.CompanyListBean;

public class AutoCompleteTVAdapter1 extends BaseAdapter implements Filterable{

    private Context context;
    private List<CompanyListBean.ObjBean> mData;
    private DataFilter mFilter;

    private OnItemClickListener onItemClickListener;

    private ArrayList<CompanyListBean.ObjBean> mUnfilteredData;

    public AutoCompleteTVAdapter1(Context context) {
        this.context = context;
        // This one list object is shared with the filter and refilled in place by setData; putting
        // a new list here instead would leave the filter returning the old one.
        mData = new ArrayList<>();
    }

    public void setData(List<CompanyListBean.ObjBean> companyListBeen){
        // The adapter's own list, which the filter also holds, is refilled from the given one, so
        // the caller's list is left as it is and the filter sees the new companies.
        mData.clear();
        // companyListBeen must not be null, because addAll throws on null; an empty list is fine
        // and clears the suggestions.
        mData.addAll(companyListBeen);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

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

        final CompanyListBean.ObjBean bean = mData.get(position);

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_auto_list1,parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = view.findViewById(R.id.tv_item_auto_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(bean.getName())) {
            viewHolder.tvName.setText(bean.getName());
        }


        // A new listener is set on every bind, so a reused row reports the position it now shows,
        // and the company is read from mData at click time.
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
        void onClickListener(int position, CompanyListBean.ObjBean bean);
    }




    @Override
    public Filter getFilter() {
        // Built once around the current mData, so the filter holds the very list object that
        // setData clears and refills.
        if (mFilter == null) {
            mFilter = new DataFilter(mData);
        }
        return mFilter;
    }

    private class DataFilter extends  Filter {

        private List<CompanyListBean.ObjBean> mAllData;
        private List<CompanyListBean.ObjBean> mNoRecord;

        public DataFilter (List<CompanyListBean.ObjBean> datas) {
            mAllData = datas;
            mNoRecord = new ArrayList<>();
            mNoRecord.add(new CompanyListBean.ObjBean("查无记录","",""));
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults filterResults = new FilterResults();
            // The typed text is ignored. Every query returns the adapter's whole list, which
            // setData refills.
            filterResults.values = mAllData;
            filterResults.count = mAllData.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // results.values is mAllData, the same object mData already points to, so this
            // assignment keeps the two sharing one list; with an empty list the assignment is
            // skipped and only a redraw is asked for.
            if (results != null && results.count > 0) {
                mData = (List<CompanyListBean.ObjBean>) results.values;
            }
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        TextView tvName;
    }
}
