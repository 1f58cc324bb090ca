/*
 * Binds InstructionRecordBean rows into layout_history_item views for the history screen. The
 * adapter keeps the caller's list by reference, so changes the caller makes appear after a notify
 * call. onCreateViewHolder saves the parent's Context, which getStatusLabel needs during binding,
 * so a holder must be created before any row is bound. Status codes are mapped to string
 * resources, and empty or missing response fields show as blank text.
 */
package com.ww.instructlibrary.utils.recyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ww.instructlibrary.R;
import com.ww.instructlibrary.bean.InstructionRecordBean;
import com.ww.instructlibrary.utils.TimeUtils;

import java.util.List;

public class HistoryInstructionAdapter extends RecyclerView.Adapter<HistoryInstructionAdapter.HistoryHolder> {

    private List<InstructionRecordBean> list;
    private Context context;

    public HistoryInstructionAdapter(List<InstructionRecordBean> list) {
        this.list = list;
    }

    /**
     * Stores the reference without copying; the caller must call a notify method afterwards.
     */
    public void setList(List<InstructionRecordBean> list) {
        this.list = list;
    }

    public List<InstructionRecordBean> getList() {
        return list;
    }

    /**
     * Empties the shared list in place, which also empties the caller's list, and does not notify
     * the view.
     */
    public void clear() {
        if (list != null) {
            list.clear();
        }
    }

    @NonNull
    @Override
    public HistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Saved for getStatusLabel, which runs while binding and has no other Context.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_history_item, parent, false);
        return new HistoryHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull HistoryHolder viewHolder, int position) {
        InstructionRecordBean bean = list.get(position);
        viewHolder.nameTv.setText(bean.getInstructionName());
        viewHolder.imeiTv.setText(bean.getImei());
        viewHolder.timeTv.setText(TimeUtils.getSimpleTime(bean.getSendTime()));
        viewHolder.sendTv.setText(bean.senderRiskAccount);
        viewHolder.statusTv.setText(getStatusLabel(bean.getStatus()));
        viewHolder.styleTv.setText(bean.getRequest());
        // A null or empty response shows blank text.
        viewHolder.responseMsgTv.setText(TextUtils.isEmpty(bean.getResponse()) ? "" : bean.getResponse());
        // A response time of 0 or less means no response and shows blank text; any positive value
        // is formatted.
        viewHolder.responseTimeTv.setText(bean.getResponseTime() > 0 ? TimeUtils.getSimpleTime(bean.getResponseTime()) : "");
    }

    /**
     * -1 maps to instruct_rs10122 and 1 to instruct_rs10121; 0 and any other value keep the
     * default instruct_rs10120.
     */
    private String getStatusLabel(int status) {
        String label = context.getString(R.string.instruct_rs10120);
        switch (status) {
            case -1:
                label = context.getString(R.string.instruct_rs10122); break;
            case 0:
                label = context.getString(R.string.instruct_rs10120); break;
            case 1:
                label = context.getString(R.string.instruct_rs10121); break;
        }
        return label;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the eight TextViews once per holder, so binding only sets their text.
     */
    class HistoryHolder extends RecyclerView.ViewHolder {
        TextView nameTv, imeiTv, timeTv, sendTv, statusTv, styleTv, responseMsgTv, responseTimeTv;
        public HistoryHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name);
            imeiTv = itemView.findViewById(R.id.imei);
            timeTv = itemView.findViewById(R.id.time);
            sendTv = itemView.findViewById(R.id.send);
            statusTv = itemView.findViewById(R.id.status);
            styleTv = itemView.findViewById(R.id.style);
            responseMsgTv = itemView.findViewById(R.id.response_msg);
            responseTimeTv = itemView.findViewById(R.id.response_time);
        }
    }
}
