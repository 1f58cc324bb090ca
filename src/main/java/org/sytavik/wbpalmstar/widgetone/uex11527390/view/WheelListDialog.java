/*
 * Shows a bottom sheet holding a MyWheelView over the given strings, with a title and a unit label
 * picked by type. The wheel starts on the entry equal to selected. The confirm button closes the
 * dialog and hands the wheel's index in items to the listener, while cancel only closes it. Views
 * are wired in onCreate, so none of this happens before the dialog is first shown.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.view.wheel.MyArrayWheelAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.view.wheel.MyWheelView;

/**
 * 底部滚轮选择框：type 1 选数量（个），其他选年期（年）；selected 为预选的值
 */
public class WheelListDialog extends Dialog {

    private final List<String> mItems;
    private final String mTitle;
    private final int mType;
    private final String mSelected;
    private final MyWheelClickListener mListener;

    public WheelListDialog(Context context, List<String> items, String title, int type, String selected,
                           MyWheelClickListener listener) {
        super(context, R.style.style_dialog);
        mItems = items;
        mTitle = title;
        mType = type;
        mSelected = selected;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheel_list);
        getWindow().setGravity(Gravity.BOTTOM);
        // Full width and wrap-content height make the window span the bottom edge rather than
        // float as a centred box.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.tv_dialog_wheel_title)).setText(mTitle);
        ((TextView) findViewById(R.id.tv_dialog_wheel_unit)).setText(mType == 1 ? "个" : "年");
        final MyWheelView wheelView = findViewById(R.id.wv_dialog_wheel);
        wheelView.setViewAdapter(new MyArrayWheelAdapter<>(getContext(), mItems.toArray(new String[0])));
        // indexOf gives -1 when selected is not in the list, and max turns that into 0: with items
        // 1, 2, 3, selected "2" starts on index 1 and "9" on index 0.
        wheelView.setCurrentItem(Math.max(0, mItems.indexOf(mSelected)));
        findViewById(R.id.btn_dialog_wheel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_dialog_wheel_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the dialog is dismissed before the callback, a listener that opens
                // another dialog does so after this one is gone; the captured wheel still holds
                // the picked index.
                dismiss();
                mListener.clickListener(v, wheelView.getCurrentItem());
            }
        });
    }

    public interface MyWheelClickListener {
        void clickListener(View view, int position);
    }
}
