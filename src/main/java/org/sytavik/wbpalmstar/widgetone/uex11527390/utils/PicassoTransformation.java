/*
 * Picasso transformation that rescales each loaded bitmap to a fixed fraction of the screen width
 * while keeping its aspect ratio.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.squareup.picasso.Transformation;

public class PicassoTransformation implements Transformation {

    /**
     * Computed once in the constructor and used both for every transform and in the cache key.
     */
    double targetWidth;
    int screenWidth;

    public PicassoTransformation(View uiObject, int ration) {
        WindowManager windowManager = (WindowManager) uiObject.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Integer division happens before widening to double: 1080 / 7 gives 154.0, not 154.29; a
        // ration of 0 throws ArithmeticException.
        targetWidth = screenWidth / ration;
    }


    @Override
    public Bitmap transform(Bitmap source) {
        // Zero dimensions are returned untouched, avoiding division by a zero height.
        if (source.getWidth() == 0 || source.getHeight() == 0) {
            return source;
        }
        double aspectRatio = (double) source.getWidth() / (double) source.getHeight();
        // An 800x600 source with targetWidth 270 has ratio 1.333, so its height of 202.5 becomes
        // 203 through the +0.5 before truncation.
        double targetHeight = targetWidth / aspectRatio;
        Bitmap result = source != null ? Bitmap.createScaledBitmap(source, (int) (targetWidth + 0.5), (int) (targetHeight + 0.5), false)
                : null;
        // Picasso expects the input to be recycled when a different bitmap is returned.
        if (result != source) {
            // Same bitmap is returned if sizes are the same
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // The cache key includes the target width, so different screen widths or divisors never
        // share a cached result.
        return "transformation" + targetWidth;
    }
}
