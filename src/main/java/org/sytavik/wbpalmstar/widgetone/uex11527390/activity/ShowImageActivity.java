/*
 * Shows the photos of an installation order, passed in as URL extras: plate, VIN, install
 * location, wiring diagram and up to nine extra photos. Each fixed photo row is shown only when it
 * has a URL. The location and wiring rows also need the role settings saved by SharedManager to
 * allow them, and the wiring row also needs wireType 1. Picasso loads the fixed photos into their
 * ImageViews, and the extra photos go to a grid. Tapping any visible photo opens a dialog with
 * that photo at large size. Opening a dialog first dismisses the previous one.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cookiemouse.dialogutils.ViewDialog;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.GridViewAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.CheckUserBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.PicassoTransformation;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.RegularU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.view.ExpandableGridView;

/**
 * 展示图片
 */

public class ShowImageActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llCarNo, llCarVin, llDeviceLocation, llDeviceLine;//车辆照片 设备安装位置
    private LinearLayout llOtherTitle;//其他照片标题
    private ImageView ivCarNo, ivCarVin, ivDeviceLocation, ivDeviceLine;
    private ExpandableGridView gridView;
    private ViewDialog mViewDialog;
    private GridViewAdapter adapter;
    /**
     * Taken from the intent extras, defaulting to 0. Only the value 1 lets the wiring diagram row
     * appear.
     */
    private int wireType = 0;
    private SharedManager mSharedManager;
    //车辆号牌、vin码和设备安装位置照片
    private String imgCarNo, imgCarVin, imgDeviceLocation;
    //其他9张图
    private String imgPic1, imgPic2, imgPic3, imgPic4, imgPic5, imgPic6, imgPic7, imgPic8, imgPic9;
    //有线工单的时候的接线图
    private String imgDeviceLine;


    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_show_image );
        initView();
        initData();
    }

    private void initView () {
        llCarNo = findViewById( R.id.ll_car_no );
        llCarVin = findViewById( R.id.ll_car_vin );
        ivCarNo = findViewById( R.id.iv_image1 );
        ivCarVin = findViewById( R.id.iv_image2 );
        ivDeviceLocation = findViewById( R.id.iv_image3 );
        ivDeviceLine = findViewById( R.id.iv_image4 );
        llDeviceLocation = findViewById( R.id.ll_device_location );
        llDeviceLine = findViewById( R.id.ll_device_line );
        llOtherTitle = findViewById( R.id.ll_other_title ); // 其他照片标题布局
        gridView = findViewById( R.id.gv_img );  // 其他照片
        mSharedManager = new SharedManager( this );// 存储的数据
    }

    private void initData () {
        imgCarNo = getIntent().getStringExtra( "intent_img_car_no" );
        imgCarVin = getIntent().getStringExtra( "intent_img_car_vin" );
        imgDeviceLine = getIntent().getStringExtra( "intent_img_device_line" );
        imgDeviceLocation = getIntent().getStringExtra( "intent_img_device_location" );
        wireType = getIntent().getIntExtra( "intent_img_wire_type", 0 );
        imgPic1 = getIntent().getStringExtra( "intent_img_other1" );
        imgPic2 = getIntent().getStringExtra( "intent_img_other2" );
        imgPic3 = getIntent().getStringExtra( "intent_img_other3" );
        imgPic4 = getIntent().getStringExtra( "intent_img_other4" );
        imgPic5 = getIntent().getStringExtra( "intent_img_other5" );
        imgPic6 = getIntent().getStringExtra( "intent_img_other6" );
        imgPic7 = getIntent().getStringExtra( "intent_img_other7" );
        imgPic8 = getIntent().getStringExtra( "intent_img_other8" );
        imgPic9 = getIntent().getStringExtra( "intent_img_other9" );

        // May be null if no authority data was saved. Each check below tests for null before
        // reading the settings.
        CheckUserBean.ObjBean.AuthBean auth = mSharedManager.getCheckUserAuthorityBean();//查询角色权限接口（获取的配置） 权限相关配置
        // This block must run before the location load below, because that load reads
        // llDeviceLocation's visibility to decide.
        if ( auth != null && auth.getSetting() != null && auth.getSetting().isShowInstallLocationPic() ) {
            ivDeviceLocation.setVisibility( View.VISIBLE );
            llDeviceLocation.setVisibility( View.VISIBLE );
        } else {
            ivDeviceLocation.setVisibility( View.GONE );
            llDeviceLocation.setVisibility( View.GONE );
        }

        //接线图图片
        if ( wireType == 1 && auth != null && auth.getSetting() != null && auth.getSetting().isShowWiringDiagramPic() ) {
            // Reached only for wired orders (wireType 1) whose settings allow the diagram. For
            // example, with wireType 0 the row stays hidden even if the setting is on.
            ivDeviceLine.setVisibility( View.VISIBLE );
            llDeviceLine.setVisibility( View.VISIBLE );
        } else {
            ivDeviceLine.setVisibility( View.GONE );
            llDeviceLine.setVisibility( View.GONE );
        }

        // fit() waits until ivCarNo is laid out and scales to its size. A failed load shows the
        // default drawable.
        if ( !TextUtils.isEmpty( imgCarNo ) ) {
            Picasso.with( this ).load( imgCarNo )
                    .fit()
                    .centerInside()
                    .error( R.drawable.ic_order_img_default )
                    .into( ivCarNo );
            // The row and its image are always toggled together, so an empty plate URL hides the
            // whole section.
            llCarNo.setVisibility( View.VISIBLE );
            ivCarNo.setVisibility( View.VISIBLE );
        } else {
            llCarNo.setVisibility( View.GONE );
            ivCarNo.setVisibility( View.GONE );
        }

        // Same rule as the plate photo: an empty or missing VIN URL hides the row.
        if ( !TextUtils.isEmpty( imgCarVin ) ) {
            Picasso.with( this ).load( imgCarVin )
                    .fit()
                    .centerInside()
                    .error( R.drawable.ic_order_img_default )
                    .into( ivCarVin );
            llCarVin.setVisibility( View.VISIBLE );
            ivCarVin.setVisibility( View.VISIBLE );
        } else {
            llCarVin.setVisibility( View.GONE );
            ivCarVin.setVisibility( View.GONE );
        }

        // The location row is shown only when the permission check above allowed it and there is
        // a URL; otherwise it stays hidden.
        if ( !TextUtils.isEmpty( imgDeviceLocation ) && llDeviceLocation.getVisibility() == View.VISIBLE ) {
            Picasso.with( this ).load( imgDeviceLocation )
                    .fit()
                    .centerInside()
                    .error( R.drawable.ic_order_img_default )
                    .into( ivDeviceLocation );
            ivDeviceLocation.setVisibility( View.VISIBLE );
            llDeviceLocation.setVisibility( View.VISIBLE );
        } else {
            llDeviceLocation.setVisibility( View.GONE );
            ivDeviceLocation.setVisibility( View.GONE );
        }

        // Only the image is loaded here. The row's visibility was already fixed by the wireType
        // and settings check above.
        if ( !TextUtils.isEmpty( imgDeviceLine ) ) {
            Picasso.with( this ).load( imgDeviceLine ).fit().centerInside().error( R.drawable.ic_order_img_default ).into( ivDeviceLine );
        }
        // Extra photos are added in order 1 to 9, skipping empty ones. For example, if only other1
        // and other3 are set, the list is [other1, other3] and grid position 1 opens other3. The
        // list is final because the click listener below reads it.
        final List< String > listUrl = new ArrayList<>();
        if ( !TextUtils.isEmpty( imgPic1 ) ) {
            listUrl.add( imgPic1 );
        }
        if ( !TextUtils.isEmpty( imgPic2 ) ) {
            listUrl.add( imgPic2 );
        }
        if ( !TextUtils.isEmpty( imgPic3 ) ) {
            listUrl.add( imgPic3 );
        }
        if ( !TextUtils.isEmpty( imgPic4 ) ) {
            listUrl.add( imgPic4 );
        }
        if ( !TextUtils.isEmpty( imgPic5 ) ) {
            listUrl.add( imgPic5 );
        }
        if ( !TextUtils.isEmpty( imgPic6 ) ) {
            listUrl.add( imgPic6 );
        }
        if ( !TextUtils.isEmpty( imgPic7 ) ) {
            listUrl.add( imgPic7 );
        }
        if ( !TextUtils.isEmpty( imgPic8 ) ) {
            listUrl.add( imgPic8 );
        }
        if ( !TextUtils.isEmpty( imgPic9 ) ) {
            listUrl.add( imgPic9 );
        }
        // Hides the "other photos" title when none of the nine extras has a URL.
        if ( listUrl.size() == 0 ) {
            llOtherTitle.setVisibility( View.GONE );
        } else {
            llOtherTitle.setVisibility( View.VISIBLE );
        }
        adapter = new GridViewAdapter( this, listUrl );//其他照片集合（最多9张）
        gridView.setAdapter( adapter );
        // 照片点击事件
        gridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {//弹出的点击可以看图片的Dialog
            @Override
            public void onItemClick ( AdapterView< ? > parent, View view, int position, long id ) {
                // The grid position indexes into listUrl, which is the same list the adapter was
                // built from.
                showViewDialog( listUrl.get( position ) );
            }
        } );

        // A photo hidden with GONE cannot be tapped, so these listeners only fire for rows that
        // are shown.
        ivCarNo.setOnClickListener( this );
        ivCarVin.setOnClickListener( this );
        ivDeviceLocation.setOnClickListener( this );
        ivDeviceLine.setOnClickListener( this );
    }

    private void showViewDialog ( String imgUrl ) {//图片的Dialog可以大图展示图片
        // Closes any dialog already open, so at most one large-image dialog exists at a time.
        dismissDialog();
        View viewDetail = LayoutInflater.from( this ).inflate( R.layout.view_scan_pic_dialog, null );
        ImageView ivScanPic = viewDetail.findViewById( R.id.iv_view_scan_pic_dialog );
        // An empty URL returns before a dialog is built. The earlier dialog has already been
        // dismissed by then.
        if ( RegularU.isEmpty( imgUrl ) ) return;
        PicassoTransformation picassoTransformation = new PicassoTransformation( viewDetail, 1 );
        Picasso.with( this ).load( imgUrl ).transform( picassoTransformation ).into( ivScanPic );
        // Tapping anywhere on the large image closes the dialog.
        viewDetail.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                dismissDialog();
            }
        } );
        // The dialog is cancelable, so the back key also closes it. The reference is kept so that
        // dismissDialog can reach it later.
        mViewDialog = ViewDialog.with( this )
                .setView( viewDetail )
                .setCancelable( true )
                .show();
    }

    private void dismissDialog () {
        // Before the first photo is opened there is no dialog, hence the null check.
        if ( null != mViewDialog ) {
            mViewDialog.dismiss();
        }
    }

    @Override
    public void onClick ( View v ) {
        // Maps each fixed ImageView id to its own URL field. Grid taps are handled by the grid's
        // own listener, not here.
        switch ( v.getId() ) {
            case R.id.iv_image1: // 车辆号牌照片
                showViewDialog( imgCarNo );
                break;
            case R.id.iv_image2: // 车辆vin码照片
                showViewDialog( imgCarVin );
                break;
            case R.id.iv_image3: // 设备安装位置照片
                showViewDialog( imgDeviceLocation );
                break;
            case R.id.iv_image4: // 接线图照片
                showViewDialog( imgDeviceLine );
                break;
            default:
                break;
        }
    }
}
