/*
 * Binds a list of trailer device records to list rows, one row per record, and reuses inflated
 * rows through a holder kept as each row view's tag. Each row shows name, status, type and model,
 * IMEI, owner and plate, and VIN, and picks one of four collect icons from the record's expired
 * flag and whether it has an attention id. Tapping that icon passes the row's record and position
 * to the listener given to setOnItemClickListener; with no listener the tap does nothing. The
 * adapter keeps the caller's list itself rather than a copy, so a caller that changes it must call
 * notifyDataSetChanged.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.TrailerDeviceBean;

public class TrailerDeviceAdapter extends BaseAdapter {
    private List<TrailerDeviceBean.ObjBean> mDatas;
    private Context context;
    private OnViewItemClickListener onViewItemClickListener;
    private static final String TAG = "WarnAdapter";

    /**
     * A null list is replaced by an empty one, so getCount returns 0 instead of throwing; a
     * non-null list is stored as given.
     */
    public TrailerDeviceAdapter(Context context, List<TrailerDeviceBean.ObjBean> mDatas) {
        this.context = context;
        if (mDatas != null) {
            this.mDatas = mDatas;
        } else {
            this.mDatas = new ArrayList<>();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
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
        // The id is just the position, so a record's id changes whenever records before it are
        // added, removed or reordered.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The record is read before the row view is chosen, so i must be within 0 to getCount() -
        // 1 or the list's get throws.
        final TrailerDeviceBean.ObjBean data = mDatas.get(i);
        // A null view means there is no recycled row: the layout is inflated without attaching it
        // to the parent, the child views are looked up once and the holder is stored in the tag. A
        // recycled row takes its holder from the tag, so every field below must be set on each
        // bind, or the row keeps the previous record's text and icon.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_trailer_device, viewGroup, false);
            holder = new ViewHolder();
            holder.tvName = view.findViewById(R.id.iv_item_device_name);
            holder.tvStatus = view.findViewById(R.id.tv_item_status);
            holder.tvType = view.findViewById(R.id.tv_item_device_type);
            holder.tvDeviceNo = view.findViewById(R.id.tv_device_no);
            holder.tvOwnerAndBrand = view.findViewById(R.id.tv_owner_and_brand);
            holder.tvCarVin = view.findViewById(R.id.tv_item_car_vin);
            holder.ivCollection = view.findViewById(R.id.iv_add_collect);
            holder.ivRight = view.findViewById(R.id.iv_device_right);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvName.setText(data.getName());

        holder.tvStatus.setText(data.getStatus());

        //设备类型和品牌型号
        if (TextUtils.isEmpty(data.getModel()) && !TextUtils.isEmpty(data.getModelName())) {
            //type没有modelName有值
            holder.tvType.setText(data.getModelName());
        } else if (!TextUtils.isEmpty(data.getModel()) && TextUtils.isEmpty(data.getModelName())) {
            //type有值modelName没值
            holder.tvType.setText(data.getModel());
        } else if (!TextUtils.isEmpty(data.getModel()) && !TextUtils.isEmpty(data.getModelName())) {
            //都有值
            holder.tvType.setText(data.getModel() + "  " + "|" + "  " + data.getModelName());
        } else {
            //都没值，复用的行不留上一台设备的型号
            holder.tvType.setText("");
        }

        //设备编号
        holder.tvDeviceNo.setText(data.getImei());

        //车主，车牌号
        if (TextUtils.isEmpty(data.getContactName()) && !TextUtils.isEmpty(data.getCarNo())) {
            //车主名字没值,车牌号有值
            holder.tvOwnerAndBrand.setText(data.getCarNo());
        } else if (!TextUtils.isEmpty(data.getContactName()) && TextUtils.isEmpty(data.getCarNo())) {
            //车主名字有值，车牌号没值
            holder.tvOwnerAndBrand.setText(data.getContactName());
        } else if (!TextUtils.isEmpty(data.getContactName()) && !TextUtils.isEmpty(data.getCarNo())) {
            //车主名字有值，车牌号有值
            holder.tvOwnerAndBrand.setText(data.getContactName() + "  " + "|" + "  " + data.getCarNo());
        } else {
            //都没值，复用的行不留上一台设备的车主和车牌
            holder.tvOwnerAndBrand.setText("");
        }

        //  车架
        holder.tvCarVin.setText(data.getCarVin());


        // Expired with no attention id shows the freeze icon, and expired with one shows
        // on_freeze. Not expired shows off or on in the same way. A null or empty attention id
        // both count as not collected, since TextUtils.isEmpty treats them alike.
        if (data.isExpired()) {
            if (TextUtils.isEmpty(data.getAttentionId())) {
                holder.ivCollection.setImageResource(R.drawable.ic_concern_freeze);
            } else {
                holder.ivCollection.setImageResource(R.drawable.ic_concern_on_freeze);
            }
        } else {
            if (TextUtils.isEmpty(data.getAttentionId())) {
                holder.ivCollection.setImageResource(R.drawable.ic_concern_off);
            } else {
                holder.ivCollection.setImageResource(R.drawable.ic_concern_on);
            }
        }
        // A new listener is set on every bind so that the captured data and i match the record now
        // shown, not the one the recycled row was first built for.
        holder.ivCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onViewItemClickListener != null) {
                    onViewItemClickListener.onItemClick(view, data, i);
                }
            }
        });
        return view;
    }

    /**
     * The click handler reads this field at tap time, so the listener can be set before or after
     * rows are bound; passing null turns the taps off.
     */
    public void setOnItemClickListener(OnViewItemClickListener listener) {
        this.onViewItemClickListener = listener;
    }

    public interface OnViewItemClickListener {
        void onItemClick(View view, TrailerDeviceBean.ObjBean bean, int position);
    }

    /**
     * The holder caches the looked-up child views so recycled rows skip findViewById.
     */
    private class ViewHolder{
        TextView tvName;
        TextView tvStatus;
        TextView tvType;
        TextView tvDeviceNo;
        TextView tvOwnerAndBrand;
        TextView tvCarVin;
        ImageView ivCollection;
        ImageView ivRight;
    }
}
