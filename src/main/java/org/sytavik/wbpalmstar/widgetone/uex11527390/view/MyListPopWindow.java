/*
 * Builds a full-width white popup whose ListView shows the names of the given companies in list
 * order. When the list is empty, a single row with emptyText stands in. Clicks reach the listener
 * only for real company rows, and the position passed equals that company's index in the list.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.PopupAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.CompanyListBean;

/**
 * 下拉的客户列表；列表为空时只显示 emptyText
 */
public class MyListPopWindow extends PopupWindow {

    public MyListPopWindow(Context context, final List<CompanyListBean.ObjBean> companys, String emptyText,
                           final OnPopItemClickListener listener) {
        super(context);
        List<String> names = new ArrayList<>();
        for (CompanyListBean.ObjBean company : companys) {
            names.add(company.getName());
        }
        if (names.isEmpty()) {
            names.add(emptyText);
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new PopupAdapter(context, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no companies the placeholder sits at position 0, which is not below size 0,
                // so tapping it does nothing.
                if (position < companys.size()) {
                    listener.onPopItemClick(view, position);
                }
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    public interface OnPopItemClickListener {
        void onPopItemClick(View view, int position);
    }
}
