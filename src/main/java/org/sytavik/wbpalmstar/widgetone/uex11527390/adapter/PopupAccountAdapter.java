/*
 * Lists saved accounts in a popup, one row per Account showing its getmAccount text with a delete
 * icon. The adapter only reports delete taps by position through OnDeleteListener. It never
 * removes entries itself, so removing an item and refreshing the list is up to the listener's
 * owner.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.data.Account;

/**
 * 账号下拉列表
 */
public class PopupAccountAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Account> mAccountList;
    /**
     * Optional. With none set, delete taps do nothing.
     */
    private OnDeleteListener mOnDeleteListener;

    public PopupAccountAdapter(Context context, List<Account> accountList) {
        mContext = context;
        mAccountList = accountList;
    }

    @Override
    public int getCount() {
        return mAccountList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAccountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_popup_account, parent, false);
        }
        TextView textViewAccount = convertView.findViewById(R.id.tv_item_popup_account);
        ImageView imageViewDelete = convertView.findViewById(R.id.iv_item_popup_account_delete);
        textViewAccount.setText(mAccountList.get(position).getmAccount());
        // A new listener is set on every bind because rows are recycled. It captures this call's
        // position, so a reused row reports the item it shows now.
        imageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteListener != null) {
                    mOnDeleteListener.onDelete(position);
                }
            }
        });
        return convertView;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        mOnDeleteListener = onDeleteListener;
    }

    public interface OnDeleteListener {
        /**
         * Receives an index into the list passed to the constructor, as it was when the row was
         * bound.
         */
        void onDelete(int postion);
    }
}
