package org.sytavik.wbpalmstar.widgetone.uex11527390;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.ShowLocateActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.ShowLocateGaodeActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.IntentLocateBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.BDTransU;

import plainmap.PlainMapView;

/**
 * The map screens: the monitor tab and the screens its info window opens, the terminal location
 * screens and the alarm's place.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MapsTest extends ServerTest {

    /** Waits while the clock runs on in steps of 100 ms, as the maps' delayed messages need. */
    private static void settle(BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The shown info window once its title reads the name. */
    private static View infoWindow(PlainMapView map, String name) {
        settle(() -> map.getInfoView() != null && name.equals(text(map.getInfoView(), R.id.tv_view_info_window_monitor_title)));
        return map.getInfoView();
    }

    private static PlainMapView.Shape marker(PlainMapView map) {
        return map.shapes.stream().filter(shape -> shape.icon != null && shape.icon.getWidth() > 1).findFirst().get();
    }

    private static void assertAt(PlainMapView.Shape shape, double[] place) {
        assertEquals(place[0], shape.points[0], 1e-9);
        assertEquals(place[1], shape.points[1], 1e-9);
    }

    /** A terminal of the online account, as the order screens hand it on (GPS coordinates). */
    private static Intent terminal(Class<? extends Activity> screen, String imei, String locateType, String stationCode) {
        IntentLocateBean bean = new IntentLocateBean(11, "冷链车101", imei, "1", locateType, "2", "2026-12-15 08:29:00",
                "2026-12-15 08:30:00", "", "", "55", "行驶", 39.9025, 116.3912, 39.9087, 116.3975, 80, stationCode);
        return new Intent(context(), screen).putExtra("data_bean", bean);
    }

    @Test
    public void terminalLocationShowsTheTerminalAndRefreshesIt() {
        signIn(false);
        ShowLocateActivity activity = Robolectric.buildActivity(ShowLocateActivity.class,
                terminal(ShowLocateActivity.class, "868120000000101", "1", "")).setup().get();
        PlainMapView map = activity.findViewById(R.id.mv_activity_warn);
        View window = infoWindow(map, "冷链车101");
        assertEquals("GPS", text(window, R.id.tv_view_info_window_monitor_type_content));
        assertAt(marker(map), BDTransU.wgs2bd(39.9025, 116.3912));
        settle(() -> text(activity.getWindow().getDecorView(), R.id.tv_layout_map_control_address).contains("北纬39.91025"));

        server.find("devices", "imei", "868120000000101").addProperty("locate_time", "2026-12-15 09:00:00");
        activity.findViewById(R.id.iv_locate_refresh).performClick();
        settle(() -> "2026-12-15 09:00:00".equals(text(map.getInfoView(), R.id.tv_view_info_window_monitor_locate_time_content)));
        assertEquals("行驶", text(map.getInfoView(), R.id.tv_view_info_window_monitor_status_content));
    }

    @Test
    public void terminalLocationByBaseStationAndItsFailures() {
        signIn(false);
        ShowLocateActivity activity = Robolectric.buildActivity(ShowLocateActivity.class,
                terminal(ShowLocateActivity.class, "868120000000101", "", "460-0-6000-20000")).setup().get();
        PlainMapView map = activity.findViewById(R.id.mv_activity_warn);
        View window = infoWindow(map, "冷链车101");
        assertEquals("基站定位", text(window, R.id.tv_view_info_window_monitor_type_content));
        assertAt(marker(map), BDTransU.wgs2bd(31.2260, 121.4630));

        Robolectric.buildActivity(ShowLocateActivity.class, terminal(ShowLocateActivity.class, "868120000000101", "", "460-0-0-0")).setup();
        settle(() -> "基站解析失败".equals(ShadowToast.getTextOfLatestToast()));
        Activity unknown = Robolectric.buildActivity(ShowLocateActivity.class,
                terminal(ShowLocateActivity.class, "868120000000001", "1", "")).setup().get();
        unknown.findViewById(R.id.iv_locate_refresh).performClick();
        settle(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void terminalLocationOnAmap() {
        signIn(false);
        ShowLocateGaodeActivity activity = Robolectric.buildActivity(ShowLocateGaodeActivity.class,
                terminal(ShowLocateGaodeActivity.class, "868120000000101", "1", "")).setup().get();
        PlainMapView map = activity.findViewById(R.id.mv_activity_warn_gaode);
        View window = infoWindow(map, "冷链车101");
        assertEquals("868120000000101", text(window, R.id.tv_view_info_window_monitor_number));
        assertAt(marker(map), BDTransU.wgs2gcj(39.9025, 116.3912));
        window.findViewById(R.id.iv_view_info_window_monitor_close).performClick();
        assertTrue(map.getInfoView() == null);
    }
}
