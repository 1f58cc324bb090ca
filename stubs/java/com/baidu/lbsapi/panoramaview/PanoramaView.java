/*
 * Stand-in for the Baidu street-view (panorama) view, which no registry serves and whose pictures
 * come from a map service: a plain panel that shows the place it was given, and tells its listener
 * that the panorama of that place began and ended loading.
 */
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class PanoramaView extends View {

    public enum ImageDefinition {
        ImageDefinitionLow, ImageDefinitionMiddle, ImageDefinitionHigh
    }

    private PanoramaViewListener mListener;
    private String mPlace = "";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(32);
    }

    /**
     * This and setPanoramaImageLevel have no effect here.
     */
    public void setShowTopoLink(boolean show) {
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        mListener = listener;
    }

    public void setPanoramaImageLevel(ImageDefinition level) {
    }

    /** Longitude first, then latitude, as the SDK takes them. */
    public void setPanorama(double longitude, double latitude, int coordType) {
        // coordType is ignored; begin and end are reported at once on the caller's thread, and no
        // other listener callback is ever made.
        mPlace = String.format(Locale.CHINA, "%.5f, %.5f", latitude, longitude);
        setContentDescription(mPlace);
        if (mListener != null) {
            mListener.onLoadPanoramaBegin();
            mListener.onLoadPanoramaEnd("{\"lat\":" + latitude + ",\"lng\":" + longitude + "}");
        }
        invalidate();
    }

    public void destroy() {
        mListener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFF5C7A99);
        canvas.drawText("全景 " + mPlace, 24, getHeight() / 2f, mPaint);
    }
}
