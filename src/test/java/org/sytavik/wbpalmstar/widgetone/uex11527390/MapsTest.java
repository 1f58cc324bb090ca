/*
 * Drives the map screens through Robolectric against the server object inherited from ServerTest;
 * tests edit its device records in place to change what the screens fetch next. Most tests go
 * through monitor(), which signs in, taps a row of the device list and stores the activity, map
 * fragment and PlainMapView in fields that the other helpers read, so it must run first. The map
 * type saved through SharedManager before sign-in picks the Baidu or Gaode fragment, and expected
 * positions go through the matching BDTransU conversion. Timed refreshes are driven by moving the
 * main looper on, either by a fixed Duration or through settle in STEP slices.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.ControlActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.MoreActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.NavigationActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.PanoramaActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.PathActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.PathGaodeActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.ShowLocateActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.ShowLocateGaodeActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TrackActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TrackGaodeActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TrailerMainActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.IntentLocateBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.data.StatusData;
import org.sytavik.wbpalmstar.widgetone.uex11527390.fragment.TrailerBaiduFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.fragment.TrailerDevicesFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.fragment.TrailerGaodeFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.BDTransU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.StatusU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.TimeFormatU;

import plainmap.PlainMapView;

/**
 * The map screens: the monitor tab and the screens its info window opens, the terminal location
 * screens and the alarm's place.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MapsTest extends ServerTest {

    /**
     * IMEI of the device that row 0 of the trailer account's list opens; tests edit its server
     * record through device(IMEI) to change what the monitor fetches.
     */
    private static final String IMEI = "868120000000001";
    /** The maps' delayed messages need the clock to run on in steps of 100 ms. */
    private static final long STEP = 100;

    /**
     * Activity from the latest monitor() call; tap() reads the next screen this activity starts,
     * so tap only works after monitor.
     */
    private TrailerMainActivity main;
    /**
     * Map fragment found by monitor(): a TrailerBaiduFragment or TrailerGaodeFragment, depending
     * on the map type saved before sign-in.
     */
    private Fragment monitor;
    /**
     * Map view inside that fragment; markers, infoWindow and the position checks read its shapes
     * and info view.
     */
    private PlainMapView map;

    /**
     * Signs in with the trailer account and taps the device's row of the device list, which opens
     * the monitor tab on it; waits for its info window.
     */
    private View monitor(int row, String name) {
        // Every call signs in anew and replaces the fields, so a map type or refresh time saved
        // through SharedManager beforehand takes effect here.
        main = signIn(true).get();
        // One pass finds both the device list and the map fragment; the list click is what makes
        // the map fragment show the chosen device.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TrailerDevicesFragment) {
                ListView list = fragment.getView().findViewById(R.id.lv_fragment_warn);
                // The list fills asynchronously; clicking before it holds more than row entries
                // would hit a missing item.
                waitUntil(() -> list.getCount() > row);
                list.performItemClick(null, row, row);
            } else if (fragment instanceof TrailerBaiduFragment || fragment instanceof TrailerGaodeFragment) {
                monitor = fragment;
            }
        }
        // Only one of the two map ids exists in the fragment's view, so a null from the first id
        // falls back to the Gaode id.
        View view = monitor.getView().findViewById(R.id.mv_fragment_monitor);
        map = (PlainMapView) (view != null ? view : monitor.getView().findViewById(R.id.mv_fragment_monitor_gaode));
        return infoWindow(map, name);
    }

    private JsonObject device(String imei) {
        // Tests change the returned record in place and expect the screens' later fetches to see
        // the change.
        return server.find("devices", "imei", imei);
    }

    /** Taps a view and returns the screen it starts. */
    private Intent tap(View parent, int id) {
        // nextStarted reads from main, the activity of the last monitor() call, not from the
        // view's own activity.
        parent.findViewById(id).performClick();
        return nextStarted(main);
    }

    private static int markers(PlainMapView map) {
        // Counts icon shapes wider than one pixel: lines have no icon and the one-pixel icon shape
        // is left out, so only drawn markers count.
        return (int) map.shapes.stream().filter(shape -> shape.icon != null && shape.icon.getWidth() > 1).count();
    }

    /** The shown info window once its title reads the name. */
    private static View infoWindow(PlainMapView map, String name) {
        // A missing window or one still titled for an earlier device fails the check, so this
        // waits until the title matches, with settle moving time on in STEP slices.
        settle(STEP, () -> map.getInfoView() != null && name.equals(text(map.getInfoView(), R.id.tv_view_info_window_monitor_title)));
        return map.getInfoView();
    }

    private static PlainMapView.Shape marker(PlainMapView map) {
        // First such shape in draw order; get() throws NoSuchElementException when there is none,
        // so callers wait for markers(map) first where the marker arrives later.
        return map.shapes.stream().filter(shape -> shape.icon != null && shape.icon.getWidth() > 1).findFirst().get();
    }

    private static void assertAt(PlainMapView.Shape shape, double[] place) {
        // points holds the latitude and then the longitude of the first point; 1e-9 allows only
        // rounding, so the expected place must go through the same conversion as the screen.
        assertEquals(place[0], shape.points[0], 1e-9);
        assertEquals(place[1], shape.points[1], 1e-9);
    }

    /** A terminal of the online account, as the order screens hand it on (GPS coordinates). */
    private static Intent terminal(Class<? extends Activity> screen, String imei, String locateType, String stationCode) {
        // Only imei, locateType and stationCode vary; the fixed position 39.9025, 116.3912 is what
        // the GPS cases expect on the map after conversion.
        IntentLocateBean bean = new IntentLocateBean(11, "冷链车101", imei, "1", locateType, "2", "2026-12-15 08:29:00",
                "2026-12-15 08:30:00", "", "", "55", "行驶", 39.9025, 116.3912, 39.9087, 116.3975, 80, stationCode);
        // The location screens get the bean under the data_bean key.
        return new Intent(context(), screen).putExtra("data_bean", bean);
    }

    @Test
    public void terminalLocationShowsTheTerminalAndRefreshesIt() {
        // Signs in with signIn(false), the account whose terminal the bean describes; no activity
        // from it is kept.
        signIn(false);
        ShowLocateActivity activity = Robolectric.buildActivity(ShowLocateActivity.class,
                terminal(ShowLocateActivity.class, "868120000000101", "1", "")).setup().get();
        PlainMapView map = activity.findViewById(R.id.mv_activity_warn);
        View window = infoWindow(map, "冷链车101");
        assertEquals("GPS", text(window, R.id.tv_view_info_window_monitor_type_content));
        // A GPS terminal's fix is drawn on the Baidu map after wgs2bd, so 39.9025, 116.3912 is not
        // drawn as given.
        assertAt(marker(map), BDTransU.wgs2bd(39.9025, 116.3912));
        settle(STEP, () -> text(activity.getWindow().getDecorView(), R.id.tv_layout_map_control_address).contains("北纬39.91025"));

        // Changing locate_time on the server and tapping refresh must update the open info window,
        // while the status text stays as it was.
        server.find("devices", "imei", "868120000000101").addProperty("locate_time", "2026-12-15 09:00:00");
        activity.findViewById(R.id.iv_locate_refresh).performClick();
        settle(STEP, () -> "2026-12-15 09:00:00".equals(text(map.getInfoView(), R.id.tv_view_info_window_monitor_locate_time_content)));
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

        // An unresolvable station code must only raise the parse-failure toast; this activity is
        // not kept.
        Robolectric.buildActivity(ShowLocateActivity.class, terminal(ShowLocateActivity.class, "868120000000101", "", "460-0-0-0")).setup();
        settle(STEP, () -> "基站解析失败".equals(ShadowToast.getTextOfLatestToast()));
        // An IMEI the signed-in account does not find: the screen opens, and refresh then toasts
        // that the device is missing.
        Activity unknown = Robolectric.buildActivity(ShowLocateActivity.class,
                terminal(ShowLocateActivity.class, "868120000000001", "1", "")).setup().get();
        unknown.findViewById(R.id.iv_locate_refresh).performClick();
        settle(STEP, () -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void terminalLocationOnAmap() {
        signIn(false);
        ShowLocateGaodeActivity activity = Robolectric.buildActivity(ShowLocateGaodeActivity.class,
                terminal(ShowLocateGaodeActivity.class, "868120000000101", "1", "")).setup().get();
        // The Amap screen uses its own map id and wgs2gcj instead of wgs2bd.
        PlainMapView map = activity.findViewById(R.id.mv_activity_warn_gaode);
        View window = infoWindow(map, "冷链车101");
        assertEquals("868120000000101", text(window, R.id.tv_view_info_window_monitor_number));
        assertAt(marker(map), BDTransU.wgs2gcj(39.9025, 116.3912));
        // Closing removes the info view, so getInfoView() returns to null.
        window.findViewById(R.id.iv_view_info_window_monitor_close).performClick();
        assertTrue(map.getInfoView() == null);
    }

    @Test
    public void monitorShowsTheDeviceAndPollsItAtTheRefreshTime() throws Exception {
        // Saved before monitor() so the sign-in reads a refresh time of 10; the poll check at the
        // end depends on it.
        new SharedManager(context()).saveFlushTime(10);
        // A current_time of now makes the device count as online, which the status text below
        // checks; an old value turns it offline, as in the navigation test.
        device(IMEI).addProperty("current_time", TimeFormatU.millisToDate(System.currentTimeMillis()));
        View window = monitor(0, "挂车001");
        assertEquals("在线", text(window, R.id.tv_view_info_window_monitor_status_content));
        assertEquals("GPS", text(window, R.id.tv_view_info_window_monitor_type_content));
        assertEquals("0km/h", text(window, R.id.tv_view_info_window_monitor_speed_content));
        assertEquals("2026-12-15 08:29:40", text(window, R.id.tv_view_info_window_monitor_locate_time_content));
        assertEquals("86%", text(window, R.id.tv_view_info_window_monitor_electricity));
        assertTrue(text(window, R.id.tv_view_info_window_monitor_other).contains("89860000000000000001"));
        // The marker arrives after the info window, so this waits for it before reading its
        // position.
        settle(STEP, () -> markers(map) == 1);
        // On the Baidu map the server's coordinates are drawn unconverted.
        assertAt(marker(map), new double[]{31.2304, 121.4737});
        // The map centres on the device: the device's screen x is half the map width, within one
        // pixel.
        assertEquals(map.getWidth() / 2, map.toScreen(31.2304, 121.4737).x, 1);
        settle(STEP, () -> text(monitor.getView(), R.id.tv_layout_map_control_address).contains("北纬31.23040"));
        // Taken after the address is in, so the picture shows the filled-in control.
        screenshot(main, "monitor");

        // The control screen receives the device's control type, model and IMEI as extras.
        Intent control = tap(window, R.id.tv_view_info_window_monitor_control);
        assertEquals(ControlActivity.class.getName(), control.getComponent().getClassName());
        assertEquals("Q30X", control.getStringExtra("key_control_type"));
        assertEquals(2, control.getIntExtra("key_model", 0));
        assertEquals(IMEI, control.getStringExtra("key_imei"));

        device(IMEI).addProperty("speed", "35");
        // Eight seconds is under the refresh time of 10, so no poll has run yet and the speed
        // still shows 0. settle then moves on past the interval until the new speed of 35 shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("0km/h", text(map.getInfoView(), R.id.tv_view_info_window_monitor_speed_content));
        settle(STEP, () -> "35km/h".equals(text(map.getInfoView(), R.id.tv_view_info_window_monitor_speed_content)));
    }

    @Test
    public void baseStationPositionOnAmapAndBack() {
        // Map type 2 selects TrailerGaodeFragment, as checked below; it must be saved before
        // monitor signs in.
        new SharedManager(context()).saveMapType(2);
        View window = monitor(4, "挂车005");
        assertTrue(monitor instanceof TrailerGaodeFragment);
        assertEquals("GPS定位中", text(window, R.id.tv_view_info_window_monitor_type_content));
        // The server's coordinates for device 005 after bd2gcj. The station toggle must bring the
        // marker back to this same place.
        double[] device = BDTransU.bd2gcj(31.18, 121.43);
        settle(STEP, () -> markers(map) == 1);
        assertAt(marker(map), device);

        // The station button toggles. The first tap moves the marker to the station at 31.1790,
        // 121.4220 after wgs2gcj and changes the type text. The second tap restores the device's
        // place and the button's own text.
        window.findViewById(R.id.tv_view_info_window_monitor_get_station).performClick();
        settle(STEP, () -> "基站定位".equals(text(map.getInfoView(), R.id.tv_view_info_window_monitor_type_content)));
        assertAt(marker(map), BDTransU.wgs2gcj(31.1790, 121.4220));
        map.getInfoView().findViewById(R.id.tv_view_info_window_monitor_get_station).performClick();
        settle(STEP, () -> "获取基站".equals(text(map.getInfoView(), R.id.tv_view_info_window_monitor_get_station)));
        assertAt(marker(map), device);
    }

    @Test
    public void baseStationFailures() {
        // An empty station_code must give the fetch-failure toast; an unresolvable one, set below,
        // gives the parse-failure toast instead.
        device("353000000000005").addProperty("station_code", "");
        View window = monitor(4, "挂车005");
        window.findViewById(R.id.tv_view_info_window_monitor_get_station).performClick();
        settle(STEP, () -> "获取基站失败".equals(ShadowToast.getTextOfLatestToast()));

        device("353000000000005").addProperty("station_code", "460-0-1-1");
        // Twenty seconds lets the periodic refresh fetch the new station_code. The refresh
        // rebuilds the info window, so the old view is stale and the new one is read from the map.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        settle(STEP, () -> map.getInfoView() != window);
        map.getInfoView().findViewById(R.id.tv_view_info_window_monitor_get_station).performClick();
        settle(STEP, () -> "基站解析失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Device 005 at its base station, then device 001 chosen on the device list: 001 is at its own place. */
    private void stationThenAnotherDevice(double[] place) {
        View window = monitor(4, "挂车005");
        window.findViewById(R.id.tv_view_info_window_monitor_get_station).performClick();
        settle(STEP, () -> "基站定位".equals(text(map.getInfoView(), R.id.tv_view_info_window_monitor_type_content)));
        // Returns to the device list tab; the list stays disabled while it loads, hence the wait
        // for isEnabled before the click.
        main.findViewById(R.id.tv_activity_trailer_main_devices).performClick();
        ListView list = fragment(main, TrailerDevicesFragment.class).getView().findViewById(R.id.lv_fragment_warn);
        waitUntil(list::isEnabled);
        list.performItemClick(null, 0, 0);
        infoWindow(map, "挂车001");
        settle(STEP, () -> markers(map) == 1);
        // The caller passes 001's own place for the map type in use, so a station position left
        // over from 005 fails here.
        assertAt(marker(map), place);
    }

    @Test
    public void baseStationOfOneDeviceIsNotKeptForTheNext() {
        // Baidu map: 001's server coordinates, unconverted.
        stationThenAnotherDevice(new double[]{31.2304, 121.4737});
    }

    @Test
    public void baseStationOfOneDeviceIsNotKeptForTheNextOnAmap() {
        new SharedManager(context()).saveMapType(2);
        // Amap: the same place after bd2gcj.
        stationThenAnotherDevice(BDTransU.bd2gcj(31.2304, 121.4737));
    }

    @Test
    public void deviceWithoutDirectionIsShownOnBothMaps() {
        // A record without direction must still give one marker on either map. monitor runs twice,
        // the second time after switching to map type 2.
        device(IMEI).remove("direction");
        monitor(0, "挂车001");
        new SharedManager(context()).saveMapType(2);
        monitor(0, "挂车001");
        assertTrue(monitor instanceof TrailerGaodeFragment);
        settle(STEP, () -> markers(map) == 1);
    }

    @Test
    public void tapOnTheInfoWindowMarkerOfAmapChangesNothing() {
        new SharedManager(context()).saveMapType(2);
        View window = monitor(0, "挂车001");
        // The one-pixel icon shape, left out by markers(), carries the info window on Amap.
        PlainMapView.Shape carrier = map.shapes.stream().filter(shape -> shape.icon != null && shape.icon.getWidth() == 1).findFirst().get();
        Point at = map.toScreen(carrier.points[0], carrier.points[1]);
        // An ACTION_UP close to that shape's screen point. The very same info view must remain, so
        // the tap neither closes nor rebuilds it.
        map.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x + 0.5f, at.y - 14.5f, 0));
        assertTrue(map.getInfoView() == window);
    }

    @Test
    public void mapLayerAndCentreOnMeOrTheCar() {
        // The locate button below needs the fine-location permission granted.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        monitor(0, "挂车001");
        // The satellite and normal buttons turn the map's satellite flag on and off.
        monitor.getView().findViewById(R.id.tv_layout_map_control_satellite).performClick();
        assertTrue(map.satellite);
        monitor.getView().findViewById(R.id.tv_layout_map_control_normal).performClick();
        assertTrue(!map.satellite);

        // locatedAt gives an own fix. The first locate tap centres the map and puts the
        // own-location point there, both after wgs2bd.
        locatedAt(31.10, 121.30);
        View locate = monitor.getView().findViewById(R.id.iv_layout_map_control_locate);
        locate.performClick();
        assertArrayEquals(BDTransU.wgs2bd(31.10, 121.30), new double[]{map.centerLat, map.centerLng}, 1e-9);
        assertArrayEquals(BDTransU.wgs2bd(31.10, 121.30), map.myLocation, 1e-9);
        // A second tap centres on the car again: 180 and 320 are half of the 360 by 640 size set
        // in @Config.
        locate.performClick();
        Point car = map.toScreen(31.2304, 121.4737);
        assertEquals(180, car.x, 1);
        assertEquals(320, car.y, 1);
    }

    @Test
    public void amapCentresOnMeInItsOwnCoordinates() {
        new SharedManager(context()).saveMapType(2);
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        monitor(0, "挂车001");
        locatedAt(31.10, 121.30);
        monitor.getView().findViewById(R.id.iv_layout_map_control_locate).performClick();
        // Amap converts the own fix with wgs2gcj, not wgs2bd.
        double[] self = BDTransU.wgs2gcj(31.10, 121.30);
        assertArrayEquals(self, new double[]{map.centerLat, map.centerLng}, 1e-9);
        assertArrayEquals(self, map.myLocation, 1e-9);
    }

    @Test
    public void followedDevicesListOpensTheChosenDevice() {
        monitor(0, "挂车001");
        // The follow button opens a dialog fragment in the monitor's child fragment manager; idle
        // runs the pending transaction so that the dialog can be found by its tag.
        monitor.getView().findViewById(R.id.iv_fragment_monitor_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment concern = (DialogFragment) monitor.getChildFragmentManager().findFragmentByTag("关注列表");
        ListView list = concern.getView().findViewById(R.id.lv_dialog_fragment_concern);
        // The dialog loads its list. Item 1 is device 005, and choosing it must open that device
        // and close the dialog.
        settle(STEP, () -> list.getCount() == 2);
        assertEquals("挂车005", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        infoWindow(map, "挂车005");
        assertTrue(!concern.isAdded());
    }

    @Test
    public void trackGrowsAsTheDeviceMoves() {
        // Refresh time of 10, set before sign-in; the 10 s idled below matches it, so one poll
        // runs.
        new SharedManager(context()).saveFlushTime(10);
        Intent intent = tap(monitor(0, "挂车001"), R.id.tv_view_info_window_monitor_track);
        assertEquals(TrackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(IMEI, intent.getStringExtra("key_imei"));
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class, intent).setup().get();
        // The map view is the first child of the fl_activity_map frame, not found by id.
        PlainMapView trackMap = (PlainMapView) ((ViewGroup) track.findViewById(R.id.fl_activity_map)).getChildAt(0);
        settle(STEP, () -> markers(trackMap) == 1);
        assertAt(marker(trackMap), new double[]{31.2304, 121.4737});

        // Moves the device north. After a poll the track gets a line with no icon and 4 numbers,
        // which are two latitude/longitude pairs, and the marker moves to the new latitude.
        device(IMEI).addProperty("latitudeF", 31.2350);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle(STEP, () -> trackMap.shapes.stream().anyMatch(shape -> shape.icon == null && shape.points.length == 4));
        assertAt(marker(trackMap), new double[]{31.2350, 121.4737});
    }

    @Test
    public void pathOfAPeriodWithItsStartAndEnd() {
        // The path screen gets the device's name and position as extras.
        Intent intent = tap(monitor(0, "挂车001"), R.id.tv_view_info_window_monitor_path);
        assertEquals(PathActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("挂车001", intent.getStringExtra("intent_name"));
        assertEquals(31.2304, intent.getDoubleExtra("intent_latitude", 0), 1e-9);
        PathActivity path = Robolectric.buildActivity(PathActivity.class, intent).setup().get();
        PlainMapView pathMap = (PlainMapView) ((ViewGroup) path.findViewById(R.id.fl_activity_map)).getChildAt(0);
        View screen = path.getWindow().getDecorView();
        // Waits for the info text of the first load, so the later wait sees the search result and
        // not that first text.
        settle(STEP, () -> !text(screen, R.id.tv_activity_map_info).isEmpty());
        ((EditText) path.findViewById(R.id.et_activity_path_start)).setText("2026-12-15 07:20:00");
        ((EditText) path.findViewById(R.id.et_activity_path_end)).setText("2026-12-15 09:00:00");
        path.findViewById(R.id.tv_activity_path_search).performClick();
        // Four positions fall in the period; the info text names the first and last times and the
        // count.
        settle(STEP, () -> "2026-12-15 07:30:00 至 2026-12-15 08:29:40，共 4 个位置".equals(text(screen, R.id.tv_activity_map_info)));
        // Start and end markers, plus one line whose 8 numbers are the 4 latitude/longitude pairs;
        // the first marker sits at 31.219, 121.456.
        assertEquals(2, markers(pathMap));
        PlainMapView.Shape line = pathMap.shapes.stream().filter(shape -> shape.icon == null).findFirst().get();
        assertEquals(8, line.points.length);
        assertAt(marker(pathMap), new double[]{31.219, 121.456});

        ((EditText) path.findViewById(R.id.et_activity_path_end)).setText("2026-12-15");
        path.findViewById(R.id.tv_activity_path_search).performClick();
        assertEquals("时间格式为 yyyy-MM-dd HH:mm:ss", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackAndPathOnAmap() {
        // Map type 2 sends the track and path buttons to the Gaode screens, where positions go
        // through bd2gcj.
        new SharedManager(context()).saveMapType(2);
        View window = monitor(0, "挂车001");
        Intent intent = tap(window, R.id.tv_view_info_window_monitor_track);
        TrackGaodeActivity track = Robolectric.buildActivity(TrackGaodeActivity.class, intent).setup().get();
        PlainMapView trackMap = (PlainMapView) ((ViewGroup) track.findViewById(R.id.fl_activity_map)).getChildAt(0);
        settle(STEP, () -> markers(trackMap) == 1);
        assertAt(marker(trackMap), BDTransU.bd2gcj(31.2304, 121.4737));

        intent = tap(window, R.id.tv_view_info_window_monitor_path);
        assertEquals(PathGaodeActivity.class.getName(), intent.getComponent().getClassName());
        PathGaodeActivity path = Robolectric.buildActivity(PathGaodeActivity.class, intent).setup().get();
        PlainMapView pathMap = (PlainMapView) ((ViewGroup) path.findViewById(R.id.fl_activity_map)).getChildAt(0);
        settle(STEP, () -> !text(path.getWindow().getDecorView(), R.id.tv_activity_map_info).isEmpty());
        ((EditText) path.findViewById(R.id.et_activity_path_start)).setText("2026-12-15 07:00:00");
        ((EditText) path.findViewById(R.id.et_activity_path_end)).setText("2026-12-15 08:00:00");
        path.findViewById(R.id.tv_activity_path_search).performClick();
        // The earlier period holds three positions, and the first marker sits at 31.215, 121.45
        // after bd2gcj.
        settle(STEP, () -> text(path.getWindow().getDecorView(), R.id.tv_activity_map_info).endsWith("共 3 个位置"));
        assertAt(marker(pathMap), BDTransU.bd2gcj(31.215, 121.45));
    }

    @Test
    public void navigationToAnOfflineCarAfterConfirmingShowsBoth() {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // An old current_time makes the device offline, which brings up a confirm dialog before
        // navigation.
        device(IMEI).addProperty("current_time", "2026-12-01 08:00:00");
        View window = monitor(0, "挂车001");
        assertEquals("离线", text(window, R.id.tv_view_info_window_monitor_status_content));
        locatedAt(31.22, 121.31);
        window.findViewById(R.id.tv_view_info_window_monitor_navigation).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该车辆为不在线，可能与车辆实际位置存在一定误差，是否继续导航。", shadowOf(dialog).getMessage().toString());
        // Only after the positive button does main start NavigationActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent intent = nextStarted(main);
        assertEquals(NavigationActivity.class.getName(), intent.getComponent().getClassName());
        // The own fix goes through wgs2bd and then bd2gcj, so the expected latitude is built the
        // same way to match within 1e-9.
        double[] self = BDTransU.bd2gcj(BDTransU.wgs2bd(31.22, 121.31)[0], BDTransU.wgs2bd(31.22, 121.31)[1]);
        assertEquals(self[0], intent.getDoubleExtra("intent_latitude", 0), 1e-9);

        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        settle(STEP, () -> text(navigation.getWindow().getDecorView(), R.id.tv_activity_map_info).startsWith("到挂车001的直线距离："));
        float[] distance = new float[1];
        double[] car = BDTransU.bd2gcj(31.2304, 121.4737);
        // Expected text: the straight-line distance from Location.distanceBetween in metres,
        // divided by 1000 and formatted to one decimal with Locale.CHINA.
        Location.distanceBetween(self[0], self[1], car[0], car[1], distance);
        assertEquals(String.format(java.util.Locale.CHINA, "到挂车001的直线距离：%.1f公里", distance[0] / 1000),
                text(navigation.getWindow().getDecorView(), R.id.tv_activity_map_info));
        PlainMapView navigationMap = (PlainMapView) ((ViewGroup) navigation.findViewById(R.id.fl_activity_map)).getChildAt(0);
        // The own place and the car must both lie strictly inside the map's bounds, so the view
        // fits both.
        for (double[] place : new double[][]{self, car}) {
            Point at = navigationMap.toScreen(place[0], place[1]);
            assertTrue(at.x > 0 && at.x < navigationMap.getWidth() && at.y > 0 && at.y < navigationMap.getHeight());
        }
    }

    @Test
    public void navigationWithoutOwnFixStartsNothing() {
        // An online device brings no confirm dialog; with no fix from locatedAt, tapping
        // navigation must start nothing.
        device(IMEI).addProperty("current_time", TimeFormatU.millisToDate(System.currentTimeMillis()));
        monitor(0, "挂车001").findViewById(R.id.tv_view_info_window_monitor_navigation).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void amapWithoutOwnFixNeitherCentresOnMeNorNavigates() {
        new SharedManager(context()).saveMapType(2);
        device(IMEI).addProperty("current_time", TimeFormatU.millisToDate(System.currentTimeMillis()));
        View window = monitor(0, "挂车001");
        // The locate tap must pass without an own fix, and navigation must then start nothing.
        monitor.getView().findViewById(R.id.iv_layout_map_control_locate).performClick();
        window.findViewById(R.id.tv_view_info_window_monitor_navigation).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void moreOpensTheStreetViewOfTheDevice() {
        // The more screen gets share id 1 for device 001 and shows the device's name.
        Intent intent = tap(monitor(0, "挂车001"), R.id.tv_view_info_window_monitor_more);
        assertEquals(MoreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("intent_share_id", 0));
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        assertEquals("挂车001", text(more.getWindow().getDecorView(), R.id.tv_activity_more_name));
        more.findViewById(R.id.tv_activity_more_panorama).performClick();
        // The panorama button hands on the device's latitude. PanoramaActivity shows latitude and
        // longitude to five decimals as its content description.
        Intent street = nextStarted(more);
        assertEquals(31.2304, street.getDoubleExtra("latitude", 0), 1e-9);

        PanoramaActivity panorama = Robolectric.buildActivity(PanoramaActivity.class, street).setup().get();
        assertEquals("31.23040, 121.47370", panorama.findViewById(R.id.panorama).getContentDescription());
        // Back must finish the panorama screen.
        panorama.findViewById(R.id.ll_panodemo_back).performClick();
        assertTrue(panorama.isFinishing());
    }

    @Test
    public void statusFollowsTheLastReportAndTheSpeed() {
        // Every case uses this one fixed now, with the other times given as minutes before it.
        long now = TimeFormatU.dateToMillis2("2026-12-15 12:00:00");
        long minute = 60000;
        // First argument 1, a report a minute old and speed 40 give the moving text.
        assertEquals("行驶", StatusU.getStatus(1, now, now - minute, now - minute, 0, 40).getStatus());
        // Speed 0 with the fifth time 1505 minutes back: 1505 = 1440 + 60 + 5, so the text reads 1
        // day 1 hour 5 minutes and statu is 1.
        StatusData parked = StatusU.getStatus(1, now, now - minute, now - minute, now - 1505 * minute, 0);
        assertEquals(1, parked.getStatu());
        assertEquals("静止1天1小时5分", parked.getStatus());
        // A report 11 minutes old gives statu 2 even at speed 40.
        assertEquals(2, StatusU.getStatus(1, now, now - 11 * minute, now - minute, 0, 40).getStatu());
        // With first argument 2, only the report's age is set here. 600 minutes gives the online
        // text, while 1441 minutes (a day and a minute) or a zero time gives the offline text.
        assertEquals("在线", StatusU.getStatus(2, now, now - 600 * minute, 0, 0, 0).getStatus());
        assertEquals("离线", StatusU.getStatus(2, now, now - 1441 * minute, 0, 0, 0).getStatus());
        assertEquals("离线", StatusU.getStatus(2, now, 0, 0, 0, 0).getStatus());
    }
}
