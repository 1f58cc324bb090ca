/*
 * Shows one alarm's details from intent extras: the device name and date as given, the type code
 * turned into a name through WarnAdapter.getWarnName, and a marker at the alarm position on a
 * Baidu map. The position goes through BDTransU.wgs2bd before use. The map view is driven from
 * this activity's resume, pause and destroy callbacks.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.WarnAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.BDTransU;

/**
 * 报警详情：设备名、报警类型、报警时间，地图上标出报警位置（intent_latitude / intent_longitude，GPS 坐标）
 */
public class WarnActivity extends BaseActivity {

    private TextView mTextViewName;
    private TextView mTextViewType;
    private TextView mTextViewDate;
    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warn_info);
        setTitleText("报警详情");
        mTextViewName = findViewById(R.id.tv_activity_warn_name);
        mTextViewType = findViewById(R.id.tv_activity_warn_type);
        mTextViewDate = findViewById(R.id.tv_activity_warn_date);

        Intent intent = getIntent();
        mTextViewName.setText(intent.getStringExtra("intent_name"));
        // An unknown type code is shown as the raw code, because getWarnName returns it unchanged.
        mTextViewType.setText(WarnAdapter.getWarnName(this, intent.getStringExtra("intent_warn_type")));
        mTextViewDate.setText(intent.getStringExtra("intent_date"));

        mMapView = findViewById(R.id.mv_activity_warn);
        // Missing coordinate extras default to 0, so an intent without them still places a marker
        // at the converted point for 0, 0 instead of failing.
        double[] bd = BDTransU.wgs2bd(intent.getDoubleExtra("intent_latitude", 0), intent.getDoubleExtra("intent_longitude", 0));
        // Element 0 of the converted pair is used as latitude and element 1 as longitude.
        LatLng latLng = new LatLng(bd[0], bd[1]);
        // The 0.5, 0.5 anchor centres the inflated marker view on the point instead of placing its
        // corner there.
        mMapView.getMap().addOverlay(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.view_map_marker_pause, null))));
        // Centres the camera on the same point at zoom 16, so the marker is in view when the
        // screen opens.
        mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(16).build()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive each activity lifecycle callback. On resume it is called after
        // super; on pause and destroy it is called before super.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
