/*
 * Binds a list of image addresses to a grid. Each cell is an ImageView 80 dp high that spans its
 * column. Picasso fills it with a fitted, centre-cropped image and uses a default drawable when
 * loading fails.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;

/**
 * 照片九宫格：每格一张按地址加载的照片
 */
public class GridViewAdapter extends BaseAdapter {

    private Context context;
    private List<String> mUrls;

    public GridViewAdapter(Context context, List<String> urls) {
        this.context = context;
        mUrls = urls;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // A recycled cell keeps the size it got on first creation; only new cells get layout
        // params.
        if (imageView == null) {
            imageView = new ImageView(context);
            // Converts 80 dp to pixels, e.g. 160 px at density 2.0. The int cast drops any
            // fraction.
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        }
        // fit() waits until the view has been measured. On a recycled cell, Picasso drops the
        // earlier request aimed at the same ImageView.
        Picasso.with(context).load(mUrls.get(position)).fit().centerCrop()
                .error(R.drawable.ic_order_img_default).into(imageView);
        return imageView;
    }
}
