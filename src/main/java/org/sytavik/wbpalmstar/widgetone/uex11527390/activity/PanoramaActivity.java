/*
 * Displays a street-level panorama for a latitude and longitude passed as intent extras, full
 * screen with no title bar and a translucent status bar. Before the layout is inflated, it makes
 * sure the application holds an initialized BMapManager. That manager is created at most once and
 * shared through App. The panorama is shown at middle image definition with topology links
 * enabled, its load events are only logged, and it is destroyed in onDestroy. Tapping the back
 * area finishes the screen.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.BMapManager;

import org.sytavik.wbpalmstar.widgetone.uex11527390.App;
import org.sytavik.wbpalmstar.widgetone.uex11527390.R;

/**
 * 展现全景图,传入经纬度信息。
 */
public class PanoramaActivity extends AppCompatActivity {

    /**
     * 全景图展现控件
     */
    private PanoramaView mPanoView;
    private LinearLayout llback;
    /**
     * Both values stay 0.0 when the extras are missing.
     */
    private double latitude,longitude;

    public BMapManager mBMapManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        // The manager is set up before setContentView inflates the layout that holds the
        // PanoramaView.
        initBMapManager();
        setContentView(R.layout.activity_panorama);
        if(getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        Window window = getWindow();
        //透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initViews();

    }

    private void initBMapManager() {
        App app = (App)this.getApplication();
        // Because of the null check, later launches reuse the manager the application already
        // holds instead of creating a new one.
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager();
            app.mBMapManager.init();
        }
    }

    private void initViews() {
        if (getIntent()!=null){
            latitude = getIntent().getDoubleExtra("latitude",0.0d);
            longitude = getIntent().getDoubleExtra("longitude",0.0d);
        }
        llback = findViewById(R.id.ll_panodemo_back);
        mPanoView = findViewById(R.id.panorama);
        mPanoView.setShowTopoLink( true);

        llback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPanoView.setPanoramaViewListener(new PanoramaViewListener() {
            @Override
            public void onDescriptionLoadEnd(String s) {

            }

            @Override
            public void onLoadPanoramaBegin() {
                Log.i("Panorama", "onLoadPanoramaStart...");
            }

            @Override
            public void onLoadPanoramaEnd(String s) {
                Log.i("Panorama", "onLoadPanoramaEnd : " + s);
            }

            @Override
            public void onLoadPanoramaError(String s) {
                Log.i("Panorama", "onLoadPanoramaError : " + s);
            }

            @Override
            public void onMessage(String s, int i) {

            }

            @Override
            public void onCustomMarkerClick(String s) {

            }

            @Override
            public void onMoveStart() {

            }

            @Override
            public void onMoveEnd() {

            }

        });
        mPanoView.setPanoramaImageLevel( PanoramaView.ImageDefinition.ImageDefinitionMiddle);
        // setPanorama takes the longitude first and the latitude second, the reverse of the order
        // the extras are read in.
        mPanoView.setPanorama(longitude,latitude, 2);

    }


    @Override
    protected void onDestroy() {
        // The panorama view is released before the activity's own teardown runs.
        mPanoView.destroy();
        super.onDestroy();
    }
}
