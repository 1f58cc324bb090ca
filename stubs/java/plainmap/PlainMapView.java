/*
 * Shared part of the map stand-ins (Baidu map and AMap), whose renderers are native code that does
 * not run here: a plain view that keeps the camera, markers, lines, own position and info window
 * that the map classes set, and draws them as plain shapes on a plain background. Positions go
 * through the Web Mercator projection, so places and distances on screen are where a map puts them.
 */
package plainmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class PlainMapView extends FrameLayout {

    /** A marker (an icon at its one point) or a line (its points joined). */
    public static class Shape {
        /** Latitude and longitude pairs. */
        public double[] points = new double[0];
        public Bitmap icon;
        public float anchorX = 0.5f;
        public float anchorY = 1f;
        public float rotate;
        public int color = Color.BLUE;
        public int width = 5;
        public Object owner;

        /** A marker: the icon at one place, anchored and turned as given. */
        public static Shape marker(double lat, double lng, Bitmap icon, float anchorX, float anchorY, float rotate) {
            Shape shape = new Shape();
            shape.points = new double[]{lat, lng};
            shape.icon = icon;
            shape.anchorX = anchorX;
            shape.anchorY = anchorY;
            shape.rotate = rotate;
            return shape;
        }
    }

    public interface Listener {
        void onMarkerTap(Shape marker);

        /** The camera has come to rest, after a move or once the view has its size. */
        void onCameraIdle();
    }

    public double centerLat;
    public double centerLng;
    public float zoom;
    public boolean satellite;
    /** Own position (latitude, longitude), or null. */
    public double[] myLocation;
    public Listener listener;
    public final List<Shape> shapes = new ArrayList<>();

    private View mInfoView;
    private double mInfoLat;
    private double mInfoLng;
    private int mInfoOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public PlainMapView(Context context, AttributeSet attrs, double lat, double lng, float zoom) {
        super(context, attrs);
        setWillNotDraw(false);
        centerLat = lat;
        centerLng = lng;
        this.zoom = zoom;
    }

    /** Draws a view as a marker icon would show it. */
    public static Bitmap draw(View view) {
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private double scale() {
        return 256 * Math.pow(2, zoom);
    }

    private static double mercX(double lng) {
        return (lng + 180) / 360;
    }

    private static double mercY(double lat) {
        double r = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
    }

    public Point toScreen(double lat, double lng) {
        return new Point((int) Math.round((mercX(lng) - mercX(centerLng)) * scale() + getWidth() / 2.0),
                (int) Math.round((mercY(lat) - mercY(centerLat)) * scale() + getHeight() / 2.0));
    }

    /** Latitude and longitude at a point of the view. */
    public double[] fromScreen(int x, int y) {
        double mx = (x - getWidth() / 2.0) / scale() + mercX(centerLng);
        double my = (y - getHeight() / 2.0) / scale() + mercY(centerLat);
        return new double[]{Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))), mx * 360 - 180};
    }

    /** Moves the camera so that the place shows at the screen point given (null: the centre). */
    public void moveTo(double lat, double lng, float newZoom, Point screen) {
        zoom = newZoom;
        centerLat = lat;
        centerLng = lng;
        if (screen != null) {
            double[] center = fromScreen(getWidth() - screen.x, getHeight() - screen.y);
            centerLat = center[0];
            centerLng = center[1];
        }
        requestLayout();
        invalidate();
        settle();
    }

    private void settle() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCameraIdle();
                }
            }
        });
    }

    public void add(Shape shape) {
        shapes.add(shape);
        invalidate();
    }

    public void remove(Shape shape) {
        shapes.remove(shape);
        invalidate();
    }

    /** Shows the view with its bottom centre yOffset pixels below the place. */
    public void showInfo(View view, double lat, double lng, int yOffset) {
        hideInfo();
        mInfoView = view;
        mInfoLat = lat;
        mInfoLng = lng;
        mInfoOffset = yOffset;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void hideInfo() {
        if (mInfoView != null) {
            removeView(mInfoView);
            mInfoView = null;
        }
    }

    public View getInfoView() {
        return mInfoView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mInfoView != null) {
            Point point = toScreen(mInfoLat, mInfoLng);
            int width = mInfoView.getMeasuredWidth();
            int height = mInfoView.getMeasuredHeight();
            int y = point.y + mInfoOffset - height;
            mInfoView.layout(point.x - width / 2, y, point.x - width / 2 + width, y + height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0 && w > 0) {
            settle();
        }
    }

    /** Where the marker's icon lies, unturned, with the marker's place at point on screen. */
    private static RectF iconBounds(Shape shape, Point point) {
        float left = point.x - shape.anchorX * shape.icon.getWidth();
        float top = point.y - shape.anchorY * shape.icon.getHeight();
        return new RectF(left, top, left + shape.icon.getWidth(), top + shape.icon.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a tap on a marker's icon is handled, and drags and pinches move nothing, unlike the
        // Baidu and AMap views, which pan and zoom on them.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            for (int i = shapes.size() - 1; i >= 0; i--) {
                Shape shape = shapes.get(i);
                if (shape.icon != null && iconBounds(shape, toScreen(shape.points[0], shape.points[1]))
                        .contains(event.getX(), event.getY())) {
                    listener.onMarkerTap(shape);
                    break;
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(satellite ? 0xFF3D5A40 : 0xFFEDE9DF);
        mPaint.setStyle(Paint.Style.STROKE);
        for (Shape shape : shapes) {
            if (shape.icon == null && shape.points.length >= 4) {
                Path path = new Path();
                for (int i = 0; i + 1 < shape.points.length; i += 2) {
                    Point point = toScreen(shape.points[i], shape.points[i + 1]);
                    if (i == 0) {
                        path.moveTo(point.x, point.y);
                    } else {
                        path.lineTo(point.x, point.y);
                    }
                }
                mPaint.setColor(shape.color);
                mPaint.setStrokeWidth(shape.width);
                canvas.drawPath(path, mPaint);
            }
        }
        for (Shape shape : shapes) {
            if (shape.icon != null) {
                Point point = toScreen(shape.points[0], shape.points[1]);
                RectF bounds = iconBounds(shape, point);
                canvas.save();
                canvas.rotate(-shape.rotate, point.x, point.y);
                canvas.drawBitmap(shape.icon, bounds.left, bounds.top, null);
                canvas.restore();
            }
        }
        if (myLocation != null) {
            Point point = toScreen(myLocation[0], myLocation[1]);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(point.x, point.y, 10, mPaint);
            mPaint.setColor(0xFF1E88E5);
            canvas.drawCircle(point.x, point.y, 7, mPaint);
        }
    }
}
