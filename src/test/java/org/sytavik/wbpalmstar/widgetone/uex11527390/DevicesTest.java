/*
 * Drives the trailer account's devices tab and alarms tab through Robolectric against the test
 * server, changing the server's JSON records and then checking what the lists, rows, toasts and
 * dialogs show. tab() signs in, stores the activity in main, and waits for the tab's first page;
 * the helpers after it depend on main being set first. Both fragments share the same list,
 * swipe-layout and search view ids, so list, refreshing, search, scrollToEnd and pullToRefresh
 * work for either tab. Waits compare refresh state and row count together, because rows from an
 * earlier page can still be showing while a reload runs.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.cookiemouse.checktextviewlib.CheckTextView;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.PlatformServer;

import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TrailerMainActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.WarnActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.fragment.TrailerBaiduFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.fragment.TrailerDevicesFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.fragment.TrailerWarnFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.BDTransU;

import plainmap.PlainMapView;

/**
 * The devices tab and the alarms tab of a trailer account, from sign-in.
 */
public class DevicesTest extends ServerTest {

    /**
     * Set by every call to tab(); warnSettings, showAgainScrolledDown and the monitor assertions
     * read it, so they only work after tab() has run in the same test.
     */
    private TrailerMainActivity main;

    /** Signs in, opens the tab and waits for its first page; returns the tab's view. */
    private View tab(int button, Class<? extends Fragment> type, int rows) {
        main = signIn(true).get();
        View view = fragment(main, type).getView();
        // The fragment starts loading before its tab is shown, so this waits for that first page
        // before the tab button is pressed.
        waitUntil(() -> list(view).getCount() == rows);
        main.findViewById(button).performClick();
        idle();
        // Waiting on the row count alone could pass on the page loaded before the click, so the
        // refresh indicator must also be off.
        waitUntil(() -> !refreshing(view) && list(view).getCount() == rows);
        return view;
    }

    private static ListView list(View tab) {
        return tab.findViewById(R.id.lv_fragment_warn);
    }

    private static boolean refreshing(View tab) {
        return ((SwipeRefreshLayout) tab.findViewById(R.id.srl_fragment_warn)).isRefreshing();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(View tab, String condition, int rows) {
        ((EditText) tab.findViewById(R.id.et_fragment_warn_search)).setText(condition);
        tab.findViewById(R.id.iv_fragment_warn_search).performClick();
        waitUntil(() -> !refreshing(tab) && list(tab).getCount() == rows);
    }

    /** Scrolls to the end of the list, which asks for the next page. */
    private static void scrollToEnd(View tab, int rows) {
        ListView list = list(tab);
        // Selecting the last row is what triggers the next page; with 10 rows this selects
        // position 9.
        list.setSelection(list.getCount() - 1);
        idle();
        waitUntil(() -> !refreshing(tab) && list.getCount() == rows);
    }

    private static void pullToRefresh(View tab) throws Exception {
        // Reads SwipeRefreshLayout's private listener field and calls onRefresh on it directly, as
        // a finished swipe would. This depends on the androidx field name staying "mListener".
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.findViewById(R.id.srl_fragment_warn))).onRefresh();
    }

    private View row(View tab, int position) {
        ListView list = list(tab);
        // Passing no convertView builds a fresh row from the adapter's current data, so assertions
        // never read a view that is stale or off screen.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void deviceListPagesSearchesAndRefreshes() throws Exception {
        View tab = tab(R.id.tv_activity_trailer_main_devices, TrailerDevicesFragment.class, 10);
        View first = row(tab, 0);
        // Device type, owner and plate are joined with "  |  " in the row; the expected strings
        // below follow that layout.
        assertEquals("挂车001", text(first, R.id.iv_item_device_name));
        assertEquals("在线", text(first, R.id.tv_item_status));
        assertEquals("2  |  Q30X", text(first, R.id.tv_item_device_type));
        assertEquals("868120000000001", text(first, R.id.tv_device_no));
        assertEquals("李师傅  |  沪A12345", text(first, R.id.tv_owner_and_brand));
        assertEquals("LSVAM4187C2184801", text(first, R.id.tv_item_car_vin));

        // The first page has 10 rows, and the second adds the remaining 2.
        scrollToEnd(tab, 12);
        // The condition has spaces around it on purpose; the expected single match shows the
        // padding must not stop the search from finding device 003.
        search(tab, " 沪C3 ", 1);
        assertEquals("挂车003", text(row(tab, 0), R.id.iv_item_device_name));
        search(tab, "无此车", 0);
        // "查无记录" is the empty text after a search; the pull-to-refresh case below expects "暂无数据"
        // instead.
        assertEquals("查无记录", text(tab, R.id.tv_no_data));

        // Clearing the condition brings back the first 10 rows, so the refresh below starts from
        // an unfiltered list.
        search(tab, "", 10);
        // Giving every device on the server cid 99 makes the next reload return nothing.
        server.array("devices").forEach(device -> device.getAsJsonObject().addProperty("cid", 99));
        pullToRefresh(tab);
        waitUntil(() -> !refreshing(tab) && list(tab).getCount() == 0);
        assertEquals("暂无数据", text(tab, R.id.tv_no_data));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void recycledRowShowsNoTypeOrOwnerOfAnotherDevice() {
        JsonObject device = server.find("devices", "imei", "868120000000002");
        for (String name : new String[]{"model", "model_name", "contactName", "carNo"}) {
            device.addProperty(name, "");
        }
        View tab = tab(R.id.tv_activity_trailer_main_devices, TrailerDevicesFragment.class, 10);
        // Row 0's view is passed as convertView, as the list does when recycling rows. Device
        // 002's emptied model, model name, contact and plate must come out as empty text, not as
        // device 001's values.
        View row = list(tab).getAdapter().getView(1, row(tab, 0), list(tab));
        assertEquals("挂车002", text(row, R.id.iv_item_device_name));
        assertEquals("", text(row, R.id.tv_item_device_type));
        assertEquals("", text(row, R.id.tv_owner_and_brand));
    }

    /** Shows the tab again after the settings tab, and scrolls to its end before its first page is back. */
    private void showAgainScrolledDown(int button, View tab) {
        main.findViewById(R.id.tv_activity_trailer_main_setting).performClick();
        idle();
        // Holding the server's lock across the tab click and the scroll is what lets the scroll
        // land before the first page is back, as the doc above states. The waits in the calling
        // test run only after the lock is released.
        synchronized (server) {
            main.findViewById(button).performClick();
            idle();
            list(tab).setSelection(9);
            idle();
        }
    }

    @Test
    public void tabsShownAgainAskForNoNextPageBeforeTheirFirstPage() {
        // Renamed on the server: only the reloaded first page shows the new name in the top row.
        View devices = tab(R.id.tv_activity_trailer_main_devices, TrailerDevicesFragment.class, 10);
        server.find("devices", "imei", "868120000000001").addProperty("name", "挂车一号");
        showAgainScrolledDown(R.id.tv_activity_trailer_main_devices, devices);
        // Twelve rows with the new name on top means the reloaded first page came first and the
        // next page was added after it. If the scroll had asked for page two too early, the top
        // row would still show the old name.
        waitUntil(() -> !refreshing(devices) && list(devices).getCount() == 12
                && "挂车一号".equals(text(row(devices, 0), R.id.iv_item_device_name)));

        // A second call to tab() signs in again and replaces main.
        View alarms = tab(R.id.tv_activity_trailer_main_warn, TrailerWarnFragment.class, 10);
        server.find("devices", "imei", "868120000000004").addProperty("name", "挂车四号");
        showAgainScrolledDown(R.id.tv_activity_trailer_main_warn, alarms);
        waitUntil(() -> !refreshing(alarms) && list(alarms).getCount() == 12
                && "挂车四号".equals(text(row(alarms, 0), R.id.tv_item_warn_name)));
    }

    @Test
    public void followAndUnfollowWithTheStar() {
        View tab = tab(R.id.tv_activity_trailer_main_devices, TrailerDevicesFragment.class, 10);
        JsonObject device = server.find("devices", "imei", "868120000000002");
        row(tab, 1).findViewById(R.id.iv_add_collect).performClick();
        // Waits for the server's answer through the toast, then checks the stored flag and the
        // redrawn star.
        waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(device.get("attention").getAsBoolean());
        // The row is built again so the drawable reflects the adapter's updated data.
        ImageView star = row(tab, 1).findViewById(R.id.iv_add_collect);
        assertEquals(R.drawable.ic_concern_on, shadowOf(star.getDrawable()).getCreatedFromResId());

        star.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消关注后，将无法收到该车报警推送。", shadowOf(dialog).getMessage().toString());
        // Unfollowing only goes to the server after the confirmation dialog's positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(device.get("attention").getAsBoolean());
        assertEquals(R.drawable.ic_concern_off, shadowOf(((ImageView) row(tab, 1).findViewById(R.id.iv_add_collect))
                .getDrawable()).getCreatedFromResId());

        // Device 003 has expired: refused at once, shown with its own star.
        ImageView expired = row(tab, 2).findViewById(R.id.iv_add_collect);
        assertEquals(R.drawable.ic_concern_freeze, shadowOf(expired.getDrawable()).getCreatedFromResId());
        // No wait is needed: the toast appears at once, without a server call.
        expired.performClick();
        assertEquals("设备已到期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followAnsweredAfterASearchMarksTheTappedDevice() {
        View tab = tab(R.id.tv_activity_trailer_main_devices, TrailerDevicesFragment.class, 10);
        // The star tap and the new search are both made while the server lock is held, so the
        // follow answer arrives after the list has changed. Row 0 is then device 003, which must
        // keep its expired star instead of being marked as followed.
        synchronized (server) {
            row(tab, 1).findViewById(R.id.iv_add_collect).performClick();
            ((EditText) tab.findViewById(R.id.et_fragment_warn_search)).setText("沪C3");
            tab.findViewById(R.id.iv_fragment_warn_search).performClick();
        }
        waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()) && list(tab).getCount() == 1);
        ImageView star = row(tab, 0).findViewById(R.id.iv_add_collect);
        assertEquals(R.drawable.ic_concern_freeze, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rowOpensMonitorUnlessNotEnabledOrExpired() {
        View tab = tab(R.id.tv_activity_trailer_main_devices, TrailerDevicesFragment.class, 10);
        ListView list = list(tab);
        // Position 3 (device 004) is not enabled and position 2 (device 003) has expired; both are
        // refused with a toast and leave the monitor tab unselected.
        list.performItemClick(null, 3, 3);
        assertEquals("设备未启用", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 2, 2);
        assertEquals("设备已到期", ShadowToast.getTextOfLatestToast());
        assertFalse(main.findViewById(R.id.tv_activity_trailer_main_monitor).isSelected());

        list.performItemClick(null, 0, 0);
        idle();
        assertTrue(main.findViewById(R.id.tv_activity_trailer_main_monitor).isSelected());
        // After opening the monitor, TrailerBaiduFragment must be the only fragment left visible.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().allMatch(f -> f.isHidden() == !(f instanceof TrailerBaiduFragment)));
    }

    @Test
    public void alarmListOfTheSettingsTypesPagesAndSearches() {
        // "guache" receives types 01, 10 and 99: 12 of its 16 alarms, newest first.
        View tab = tab(R.id.tv_activity_trailer_main_warn, TrailerWarnFragment.class, 10);
        View first = row(tab, 0);
        assertEquals("挂车004", text(first, R.id.tv_item_warn_name));
        assertEquals("SOS报警", text(first, R.id.tv_item_warn_type));
        assertEquals("2026-12-14 13:30:00", text(first, R.id.tv_item_warn_date));

        scrollToEnd(tab, 12);
        // Searching by device name narrows the alarms to one row.
        search(tab, "挂车001", 1);
        search(tab, "无此车", 0);
        assertEquals("查无记录", text(tab, R.id.tv_no_data));
    }

    @Test
    public void alarmRowOpensItsDetail() {
        View tab = tab(R.id.tv_activity_trailer_main_warn, TrailerWarnFragment.class, 10);
        list(tab).performItemClick(null, 1, 1);
        Intent intent = nextStarted(main);
        assertEquals(WarnActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen receives the alarm's raw coordinates as intent extras, compared to
        // within 1e-9.
        assertEquals(31.21, intent.getDoubleExtra("intent_latitude", 0), 1e-9);
        assertEquals(121.45, intent.getDoubleExtra("intent_longitude", 0), 1e-9);

        WarnActivity detail = Robolectric.buildActivity(WarnActivity.class, intent).setup().get();
        assertEquals("挂车002", text(detail.getWindow().getDecorView(), R.id.tv_activity_warn_name));
        assertEquals("超速报警", text(detail.getWindow().getDecorView(), R.id.tv_activity_warn_type));
        assertEquals("2026-12-14 12:30:00", text(detail.getWindow().getDecorView(), R.id.tv_activity_warn_date));
        PlainMapView map = detail.findViewById(R.id.mv_activity_warn);
        // The map's first shape and its centre must both equal BDTransU.wgs2bd applied to those
        // same coordinates.
        double[] place = BDTransU.wgs2bd(31.21, 121.45);
        assertArrayEquals(place, map.shapes.get(0).points, 1e-9);
        assertArrayEquals(place, new double[]{map.centerLat, map.centerLng}, 1e-9);
    }

    /** Opens the alarm push settings of the alarms tab and waits for them to load. */
    private View warnSettings(View tab) {
        tab.findViewById(R.id.iv_fragment_warn_setup).performClick();
        idle();
        Fragment warn = fragment(main, TrailerWarnFragment.class);
        // The settings dialog is the first child fragment of the alarms fragment.
        View dialog = ((DialogFragment) warn.getChildFragmentManager().getFragments().get(0)).getView();
        // The receive box becomes checked only once the account's settings have loaded, so this is
        // the wait for the load.
        waitUntil(((CheckTextView) dialog.findViewById(R.id.ctv_activity_receive))::isChecked);
        return dialog;
    }

    @Test
    public void trailerAlarmPushSettings() {
        View tab = tab(R.id.tv_activity_trailer_main_warn, TrailerWarnFragment.class, 10);
        View dialog = warnSettings(tab);
        CheckTextView receive = dialog.findViewById(R.id.ctv_activity_receive);
        CheckTextView receiveNot = dialog.findViewById(R.id.ctv_activity_receive_not);
        JsonObject account = server.find("accounts", "account", "guache");

        // A refused change is flipped back, with the server's message.
        server.on("/setTrailerWarnReceiveTypes", call -> PlatformServer.fail("设置失败"));
        // The server refuses the change, so the box has to flip back to the checked "receive"
        // state.
        receiveNot.performClick();
        waitUntil(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(receive.isChecked());
        assertFalse(receiveNot.isChecked());

        // Types "01,10,99" are on: turn "99" (row 2) off; it is sent 5 s after the last toggle.
        ListView types = dialog.findViewById(R.id.lv_dialog_fragment_warn_setting);
        // All 12 alarm types are listed, whether or not they are switched on.
        assertEquals(12, types.getAdapter().getCount());
        types.getAdapter().getView(2, null, types).findViewById(R.id.cb_item_warn_setting).performClick();
        // Four seconds after the toggle nothing has been sent yet, because the send waits 5 s
        // after the last toggle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("01,10,99", account.get("warnTypes").getAsString());
        // At 6 s in total the delay has passed, and the saved types lose "99".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> account.get("warnTypes").getAsString().equals("01,10"));

        // Closing hands the types to the list, which reloads without the SOS alarms.
        dialog.findViewById(R.id.iv_dialog_fragment_warn_setting_close).performClick();
        // 12 alarms minus the 4 of type 99 leaves 8 rows.
        waitUntil(() -> !refreshing(tab) && list(tab).getCount() == 8);
        assertEquals("超速报警", text(row(tab, 0), R.id.tv_item_warn_type));
    }

    @Test
    public void refusedTypeSaveWithNoTypesLoadedTurnsThemAllOff() {
        // With no warnTypes on the account, the dialog loads with every type off.
        server.find("accounts", "account", "guache").remove("warnTypes");
        View dialog = warnSettings(tab(R.id.tv_activity_trailer_main_warn, TrailerWarnFragment.class, 10));
        server.on("/setTrailerWarnTypes", call -> PlatformServer.fail("设置失败"));
        ListView types = dialog.findViewById(R.id.lv_dialog_fragment_warn_setting);
        types.getAdapter().getView(0, null, types).findViewById(R.id.cb_item_warn_setting).performClick();
        // Six seconds covers the 5 s send delay; the refused save must then leave the ticked box
        // unchecked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitUntil(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((CheckBox) types.getAdapter().getView(0, null, types).findViewById(R.id.cb_item_warn_setting)).isChecked());
    }
}
