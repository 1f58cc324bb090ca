/*
 * Renders order records as rows of item_orders_record. Each row shows the order number, the door
 * time with a name, wired and wireless install counts, an address, the owner and car number, the
 * VIN and a status label. getView recycles rows through a ViewHolder in the view tag and rewrites
 * the row's fields from the bean on each bind. The status label comes from a fixed mapping of
 * status codes.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.OrderRecordsBean;

public class OrdersRecordListAdapter extends BaseAdapter {


    private static final String TAG = "WarnAdapter";

    private List<OrderRecordsBean.OrderRecordItemBean> mDatas;

    private Context context;
    public OrdersRecordListAdapter(Context context, List<OrderRecordsBean.OrderRecordItemBean> datas) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0. Otherwise the caller's list is
        // held by reference.
        if(datas != null) {
            this.mDatas = datas;
        } else {
            this.mDatas = new ArrayList<>();
        }

    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates to BaseAdapter and adds no behaviour.
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids move when records are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        OrderRecordsBean.OrderRecordItemBean orderRecordBean = mDatas.get(position);

        ViewHolder holder;
        // Views are looked up once per inflated row; recycled rows reuse the holder from the tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_orders_record, parent, false);
            holder = new ViewHolder();

            holder.tvOrderNo = convertView.findViewById(R.id.iv_item_order_no);
            holder.tvTime = convertView.findViewById(R.id.tv_item_time);
            holder.tvInstallNum = convertView.findViewById(R.id.tv_item_install);
            holder.tvAddress = convertView.findViewById(R.id.tv_item_addrass);
            holder.tvOwnerAndCar = convertView.findViewById(R.id.tv_owner_and_car_brand);
            holder.llCar = convertView.findViewById(R.id.ll_4);
            holder.tvFrame = convertView.findViewById(R.id.tv_item_car_frame);
            holder.tvStatus = convertView.findViewById(R.id.tv_item_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvOrderNo.setText(orderRecordBean.getOrderNo());
        // Keeps the first 16 characters of the door time, so a 19-character value loses its last
        // 3, then appends " | " and the name. The door time must have at least 16 characters: a
        // shorter one throws StringIndexOutOfBoundsException, and null throws
        // NullPointerException.
        holder.tvTime.setText(orderRecordBean.getDoorTime().substring(0, 16) + " | " + orderRecordBean.getcName());
        // The wired and wireless counts are spliced into a fixed label. For example, 2 wired and 1
        // wireless put 2 and 1 in their places.
        holder.tvInstallNum.setText("安装 ： 有线" + orderRecordBean.getWiredNum() + "个，无线" + orderRecordBean.getWirelessNum() + "个");
        // Province, city and district are joined with no separator. The detail is appended only
        // when non-empty, so an empty or null detail adds nothing.
        if (TextUtils.isEmpty(orderRecordBean.getDetail())) {
            holder.tvAddress.setText(orderRecordBean.getProvince() + orderRecordBean.getCity() + orderRecordBean.getDistrict());
        } else {
            holder.tvAddress.setText(orderRecordBean.getProvince() + orderRecordBean.getCity() + orderRecordBean.getDistrict() + orderRecordBean.getDetail());
        }
        // There are four cases. Owner and car number both set give "owner| car". Both empty give
        // an empty line. Only one set shows that one alone. Every case leaves llCar visible.
        if (!TextUtils.isEmpty(orderRecordBean.getOwnerName()) && !TextUtils.isEmpty(orderRecordBean.getCarNo())) {
            holder.tvOwnerAndCar.setText(orderRecordBean.getOwnerName() + "| " + orderRecordBean.getCarNo());
            holder.llCar.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(orderRecordBean.getOwnerName()) && TextUtils.isEmpty(orderRecordBean.getCarNo())) {
            holder.tvOwnerAndCar.setText("");
            holder.llCar.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(orderRecordBean.getOwnerName())) {
                holder.tvOwnerAndCar.setText(orderRecordBean.getOwnerName());
                holder.llCar.setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.isEmpty(orderRecordBean.getCarNo())) {
                    holder.tvOwnerAndCar.setText(orderRecordBean.getCarNo());
                    holder.llCar.setVisibility(View.VISIBLE);
                }
            }
        }
        holder.tvFrame.setText(orderRecordBean.getCarVin());
        // Codes map to labels: 1 waiting for acceptance, 2 empty order, 3 and 6 share the accepted
        // label, 4 returned, 5 cancelled, 7 completed. Any other code leaves tvStatus unchanged
        // from its previous text.
        if (orderRecordBean.getStatus() == 1) {
            holder.tvStatus.setText("等待接单");

        } else if (orderRecordBean.getStatus() == 2) {
            holder.tvStatus.setText("空单");
        } else if (orderRecordBean.getStatus() == 3 || orderRecordBean.getStatus() == 6) {
            holder.tvStatus.setText("已接单");
        } else if (orderRecordBean.getStatus() == 4) {
            holder.tvStatus.setText("订单退回");
        } else if (orderRecordBean.getStatus() == 5) {
            holder.tvStatus.setText("已取消");
        } else if (orderRecordBean.getStatus() == 7) {
            holder.tvStatus.setText("已完成");
        }

        return convertView;
    }

    private class ViewHolder {

        TextView tvOrderNo;
        TextView tvTime;
        TextView tvInstallNum;
        TextView tvAddress;
        TextView tvOwnerAndCar;
        TextView tvFrame;
        TextView tvStatus;
        LinearLayout llCar;

    }

}
