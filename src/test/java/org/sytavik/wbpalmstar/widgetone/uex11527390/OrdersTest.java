/*
 * Robolectric tests that drive the installation-order screens against the test server held in the
 * inherited server field. They cover the order records list with its search, status filter and
 * paging, the order details screen with its call, refresh, map and photo views, the new install
 * order form with its pickers, checks and submission, and the contact and trail-account pickers.
 * Helpers at the top open a screen by tapping its row, work a widget the way a user would, and
 * pass a picker's result back by hand. Tests that change stored data through server.find,
 * server.on or server.array do so before the screen that loads it is opened, because the data is
 * read when that screen loads.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.Filterable;
import android.widget.TimePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tianyigps.grouplistlibrary.GroupListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.AddContactActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.NewInstallOrderActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.OrderDetailsActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.SelectAccountActivity1;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.SelectContactsActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.ShowImageActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.ShowLocateActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.ShowLocateGaodeActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.IntentLocateBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.view.wheel.MyWheelView;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.OrdersRecordActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TrailerMainActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;

import server.PlatformServer;

/**
 * Installation orders of an online account, from the settings tab.
 */
public class OrdersTest extends ServerTest {

    /** Delayed work here (photos, debounced search) is waited for in steps of 50 ms. */
    private static final long STEP = 50;

    /**
     * The row is built from the adapter with a null convertView, so it does not depend on which
     * rows the ListView has laid out. The fresh view is only read for its text or handed to
     * performItemClick.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Picks a status in the title bar's filter. */
    private static void filter(OrdersRecordActivity records, int position) {
        // Tapping the right-hand title icon opens the status popup, which is then the
        // application's latest popup window. The chosen row's position also serves as its id, and
        // picking a row must close the popup.
        records.findViewById(R.id.iv_activity_base_right).performClick();
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView statuses = filter.getContentView().findViewById(R.id.lv_view_popup);
        statuses.performItemClick(row(statuses, position), position, position);
        assertFalse(filter.isShowing());
    }

    /**
     * The records screen is reached the way a user reaches it: from the settings tab of the main
     * screen, by tapping the order record row.
     */
    private static OrdersRecordActivity records() {
        TrailerMainActivity main = settings(false);
        return open(main.findViewById(R.id.tr_fragment_set_order_record), OrdersRecordActivity.class);
    }

    @Test
    public void orderRecordsPageSearchFilterAndOpenDetails() {
        OrdersRecordActivity records = records();
        ListView list = records.findViewById(R.id.lv_orders_list);
        // A full first page has 10 rows, so a count of 10 shows that the first page has come in.
        waitUntil(() -> list.getAdapter().getCount() == 10);
        View first = row(list, 0);
        assertEquals("GD20261203012", text(first, R.id.iv_item_order_no));
        assertEquals("2026-12-14 12:00 | 天易物流", text(first, R.id.tv_item_time));
        assertEquals("安装 ： 有线1个，无线2个", text(first, R.id.tv_item_install));
        assertEquals("已完成", text(first, R.id.tv_item_status));

        ((EditText) records.findViewById(R.id.et_orders_search)).setText("沪B20003");
        // The search starts only when the search icon is tapped, not when the text changes, and
        // this plate number matches a single order.
        records.findViewById(R.id.iv_orders_search).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("GD20261201004", text(row(list, 0), R.id.iv_item_order_no));

        ((EditText) records.findViewById(R.id.et_orders_search)).setText("");
        // Searching again with an empty field brings back the whole first page.
        records.findViewById(R.id.iv_orders_search).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 10);
        // Status position 6 leaves three orders, and the loop below checks that all of them show
        // the same status text.
        filter(records, 6);
        // three rows overflow the list, so the screen asks for a next page too; its empty reply
        // comes in before the next filter, which it would otherwise empty
        SwipeRefreshLayout spinner = records.findViewById(R.id.srl_orders_list);
        // The spinner must also have stopped, because a count of 3 alone can hold before the reply
        // to the next-page request has arrived.
        settle(STEP, () -> list.getAdapter().getCount() == 3 && !spinner.isRefreshing());
        for (int i = 0; i < 3; i++) {
            assertEquals("已完成", text(row(list, i), R.id.tv_item_status));
        }
        // Position 0 drops the status filter, so the full first page of 10 comes back.
        filter(records, 0);
        waitUntil(() -> list.getAdapter().getCount() == 10);

        // scrolling to the end loads the next page
        list.setSelection(9);
        // 12 is the first page of 10 plus the 2 orders that the second page adds.
        settle(STEP, () -> list.getAdapter().getCount() == 12);

        // Tapping a row starts the details screen, and the order's id and number travel with it as
        // string extras.
        list.performItemClick(row(list, 0), 0, 0);
        Intent details = nextStarted(records);
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1012", details.getStringExtra("intent_order_id"));
        assertEquals("GD20261203012", details.getStringExtra("intent_order_no"));
    }

    @Test
    public void noNextPageIsAskedForWhileTheFirstPageReloads() {
        OrdersRecordActivity records = records();
        ListView list = records.findViewById(R.id.lv_orders_list);
        SwipeRefreshLayout spinner = records.findViewById(R.id.srl_orders_list);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        // The server object's lock is held while the reload is started and the list is scrolled to
        // its end. If the server takes that lock to answer, the first-page reply can only come in
        // after the scroll, and the screen has to hold back the next page meanwhile.
        synchronized (server) {
            filter(records, 0);
            list.setSelection(9);
            // Idling the main looper inside the lock runs the scroll's callbacks before any reply
            // can come in.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly 12 rows, with the spinner stopped, means one reload plus one second page; a next
        // page asked for during the reload would leave a different count.
        settle(STEP, () -> !spinner.isRefreshing() && list.getAdapter().getCount() == 12);
    }

    /** The newest order's details, opened from the records. */
    private static OrderDetailsActivity details() {
        OrdersRecordActivity records = records();
        ListView list = records.findViewById(R.id.lv_orders_list);
        // The newest order is the first row once the first page of 10 has come in.
        waitUntil(() -> list.getAdapter().getCount() == 10);
        list.performItemClick(row(list, 0), 0, 0);
        // Robolectric does not launch started activities, so the details screen is built from the
        // intent the records screen started.
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, nextStarted(records)).setup().get();
        // The install count showing 3 is taken as the sign that the order's data has been drawn.
        waitUntil(() -> "3".equals(text(details.getWindow().getDecorView(), R.id.tv_install_num)));
        return details;
    }

    /**
     * A detail row is read as its label followed by its value, which gives the combined strings
     * asserted below.
     */
    private static String row(LinearLayout rows, int index) {
        View row = rows.getChildAt(index);
        return text(row, R.id.tv_base_left1) + text(row, R.id.tv_base_info1);
    }

    @Test
    public void orderDetailsCallAndRefresh() {
        OrderDetailsActivity details = details();
        View window = details.getWindow().getDecorView();
        assertEquals("GD20261203012", text(window, R.id.tv_activity_base_title));
        assertEquals("天易物流", text(window, R.id.tv_brand));
        assertEquals("2", text(window, R.id.tv_install_car_num));
        LinearLayout base = details.findViewById(R.id.ll_base_info);
        assertEquals("现场联系人 : 李娜  13800000002", row(base, 0));
        assertEquals("上门时间 : 2026-12-14 12:00(已改约)", row(base, 5));
        assertEquals("上门地址 : 江苏省苏州市姑苏区物流园 12 号", row(base, 6));
        LinearLayout cars = details.findViewById(R.id.ll_base_car_info);
        // The car block holds 16 label-value rows for the order's car.
        assertEquals(16, cars.getChildCount());
        assertEquals("车主身份证 : 110101199003078515", row(cars, 4));
        assertEquals("无线设备 : 1个;  1年", row(cars, 15));
        LinearLayout terminals = details.findViewById(R.id.ll_install_detail);
        assertEquals("868120000000101 (有线)", text(terminals.getChildAt(0), R.id.tv_device_name));
        assertEquals("行驶", text(terminals.getChildAt(0), R.id.tv_device_status));
        assertEquals("设备  3 :  ", text(terminals.getChildAt(2), R.id.tv_device_1eft1));
        assertEquals("LFV2A21K6D4099999", text(terminals.getChildAt(2), R.id.tv_device_frame));
        assertEquals("已接单", text(window, R.id.tv_progress_txt1));
        assertEquals("完成订单", text(window, R.id.tv_progress_txt4));

        // The phone icon first asks for confirmation in a dialog that shows the number, and only
        // the yes button starts the dial intent.
        details.findViewById(R.id.iv_phone).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("13800000002", text(call.getWindow().getDecorView(), R.id.tv_dialog_tip));
        call.findViewById(R.id.tv_dialog_tip_yes).performClick();
        Intent dial = nextStarted(details);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        // The stored order gets a remark so that the reload can be seen, and onRefresh is called
        // directly, as a pull to refresh would.
        server.find("orders", "id", "1012").addProperty("remark", "下午到场");
        details.onRefresh();
        waitUntil(() -> row(base, 3).equals("备注 : 下午到场"));
        // The remark fills row 3, and the row count stays at 7, so a refresh replaces the base
        // rows rather than adding more.
        assertEquals(7, base.getChildCount());
    }

    @Test
    public void detailsAreDrawnWhenTheStatusRequestIsRefused() {
        // Only the device-status request fails. details() still waits for the install count, so
        // the order is drawn, and the server's failure message is shown as a toast.
        server.on("/getDeviceStatus", call -> PlatformServer.fail("状态查询失败"));
        details();
        assertEquals("状态查询失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void terminalLocationOnEitherMap() {
        OrderDetailsActivity details = details();
        // Terminal 1 is the second terminal in the order, and its locate icon passes that
        // terminal's IMEI and name in a parcelable IntentLocateBean.
        View terminal = ((LinearLayout) details.findViewById(R.id.ll_install_detail)).getChildAt(1);
        terminal.findViewById(R.id.iv_device_locate).performClick();
        Intent baidu = nextStarted(details);
        assertEquals(ShowLocateActivity.class.getName(), baidu.getComponent().getClassName());
        IntentLocateBean located = baidu.getParcelableExtra("data_bean");
        assertEquals("868120000000102", located.getImei());
        assertEquals("冷链车102", located.getName());

        // The map screen is built from the started intent, just as the details screen is.
        ShowLocateActivity map = Robolectric.buildActivity(ShowLocateActivity.class, baidu).setup().get();
        MapView mapView = map.findViewById(R.id.mv_activity_warn);
        // The address field filling in is the sign that the location has been looked up and drawn;
        // the map must also hold at least one shape by then.
        settle(STEP, () -> !text(map.getWindow().getDecorView(), R.id.tv_layout_map_control_address).isEmpty());
        assertFalse(mapView.shapes.isEmpty());
        map.findViewById(R.id.tv_activity_warn_satellite).performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, mapView.getMap().getMapType());

        // With map type 2 saved, the same locate icon starts the Gaode map screen instead of the
        // Baidu one, so the choice is read on every tap.
        new SharedManager(context()).saveMapType(2);
        terminal.findViewById(R.id.iv_device_locate).performClick();
        assertEquals(ShowLocateGaodeActivity.class.getName(), nextStarted(details).getComponent().getClassName());
    }

    @Test
    public void installationPhotos() {
        OrderDetailsActivity details = details();
        View terminal = ((LinearLayout) details.findViewById(R.id.ll_install_detail)).getChildAt(0);
        // The image icon of the first terminal opens the photo screen, which loads its photos
        // after it opens.
        ShowImageActivity photos = open(terminal.findViewById(R.id.iv_device_image), ShowImageActivity.class);
        ImageView carNo = photos.findViewById(R.id.iv_image1);
        // The photo loads after a delay, so the drawable is polled in steps of STEP.
        settle(STEP, () -> carNo.getDrawable() != null);
        assertEquals(View.VISIBLE, photos.findViewById(R.id.ll_device_line).getVisibility());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.ll_device_location).getVisibility());
        AbsListView others = photos.findViewById(R.id.gv_img);
        // Apart from the named photos, this terminal has two more photos in the grid.
        assertEquals(2, others.getAdapter().getCount());

        // Tapping a photo opens a dialog that loads the picture a second time, so its drawable is
        // also waited for.
        carNo.performClick();
        ImageView large = ShadowDialog.getLatestDialog().findViewById(R.id.iv_view_scan_pic_dialog);
        settle(STEP, () -> large.getDrawable() != null);
        assertTrue(large.getDrawable().getIntrinsicWidth() > 96);
    }

    /**
     * Reaches into the stored account record at data.auth.setting. Flags changed there take effect
     * only for screens and sign-ins that read the account afterwards.
     */
    private JsonObject authSetting() {
        return server.find("accounts", "account", "tianyi").getAsJsonObject("data")
                .getAsJsonObject("auth").getAsJsonObject("setting");
    }

    @Test
    public void locationPhotoFollowsTheAccountsAuth() {
        // With this flag set to false, the location photo row of the photo screen is gone.
        authSetting().addProperty("showInstallLocationPic", false);
        View terminal = ((LinearLayout) details().findViewById(R.id.ll_install_detail)).getChildAt(0);
        ShowImageActivity photos = open(terminal.findViewById(R.id.iv_device_image), ShowImageActivity.class);
        assertEquals(View.GONE, photos.findViewById(R.id.ll_device_location).getVisibility());
    }

    @Test
    public void rowsAndTerminalDetailsFollowTheAccountsAuth() {
        JsonObject setting = authSetting();
        // All four flags are turned off before anything is opened, so every screen that follows
        // reads them as off.
        for (String flag : new String[]{"createOrder", "showStatus", "showPicture", "showLocation"}) {
            setting.addProperty(flag, false);
        }
        OrderDetailsActivity details = details();
        // The main screen is opened again after the details so that its settings tab is drawn with
        // the changed flags.
        TrailerMainActivity main = settings(false);
        assertEquals(View.GONE, main.findViewById(R.id.tr_fragment_set_new_order).getVisibility());
        View terminal = ((LinearLayout) details.findViewById(R.id.ll_install_detail)).getChildAt(0);
        assertEquals(View.GONE, terminal.findViewById(R.id.tv_device_status).getVisibility());
        assertEquals(View.GONE, terminal.findViewById(R.id.iv_device_image).getVisibility());
        assertEquals(View.GONE, terminal.findViewById(R.id.iv_device_locate).getVisibility());
    }

    private static NewInstallOrderActivity newOrder(TrailerMainActivity main) {
        // The new-order form is opened from the new-order row of the settings tab, a row that the
        // createOrder flag hides.
        return open(main.findViewById(R.id.tr_fragment_set_new_order), NewInstallOrderActivity.class);
    }

    /** Hands the finished picker's result back to the screen that started it. */
    private static void handBack(Activity from, Activity picker) {
        // The picker must have called finish itself. receiveResult then hands its result code and
        // data to the opener's onActivityResult, matched through the intent that started the
        // picker.
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void pickContact(NewInstallOrderActivity order, int rowId, int position) {
        SelectContactsActivity contacts = open(order.findViewById(rowId), SelectContactsActivity.class);
        ListView list = contacts.findViewById(R.id.lv_contact_list);
        // Two contacts are stored at first, so a count of 2 shows that the list has loaded.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(row(list, position), position, position);
        handBack(order, contacts);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static Dialog latestShowing(int viewId) {
        // The latest dialog must both be showing and hold the given view, so an earlier dialog
        // that is still on record cannot be returned.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Picks a visit time in the picker that the row opens; returns the picker. */
    private static Dialog visitTime(NewInstallOrderActivity order, Calendar time) {
        // The row may ask the server for the time before it opens the picker, which is why the
        // picker is waited for and not taken at once.
        order.findViewById(R.id.ll_basic_visit_time).performClick();
        Dialog picker = latestShowing(R.id.dp_view_date_picker);
        ((DatePicker) picker.findViewById(R.id.dp_view_date_picker))
                .updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        TimePicker clock = picker.findViewById(R.id.tp_view_date_picker);
        clock.setHour(time.get(Calendar.HOUR_OF_DAY));
        clock.setMinute(time.get(Calendar.MINUTE));
        // The ensure button checks the chosen time. Idling afterwards runs any posted work, such
        // as a toast or closing the dialog, before the caller looks.
        picker.findViewById(R.id.btn_view_date_picker_ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is returned so that a caller can check whether it is still showing after a
        // refused time.
        return picker;
    }

    private static Calendar daysAhead(int days, int hour) {
        // The time keeps the current seconds and only the minute is zeroed. For example,
        // daysAhead(1, 10) gives tomorrow at 10:00, with seconds the pickers do not show.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, days);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, 0);
        return time;
    }

    /** Drags the wheel up by the given number of rows. */
    private static void drag(MyWheelView wheel, int rows) {
        // A wheel row is taken as 40 dp. At density 2 a row is 80 px, so drag(wheel, 1) presses at
        // y 240 and lifts at y 160.
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp, and the finger goes down three rows into the wheel
        // so that it stays inside the wheel even for a three-row drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, (3 - rows) * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, (3 - rows) * row, 0));
    }

    /** Picks the item at position in the wheel dialog that the view opens. */
    private static void wheel(View view, int position) {
        view.performClick();
        // The dialog is waited for because the view may open it later, and its wheel is found
        // through the dialog.
        Dialog dialog = latestShowing(R.id.wv_dialog_wheel);
        drag(dialog.findViewById(R.id.wv_dialog_wheel), position);
        dialog.findViewById(R.id.btn_dialog_wheel_ensure).performClick();
    }

    /** Opens the address wheel once the regions have come in. */
    private static View addressWheel(NewInstallOrderActivity order) {
        // A one-element array carries the popup out of the lambda. The address row is tapped again
        // on every poll, because a tap before the regions have come in opens no popup.
        PopupWindow[] wheel = new PopupWindow[1];
        waitUntil(() -> {
            order.findViewById(R.id.ll_basic_visit_address).performClick();
            wheel[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return wheel[0] != null && wheel[0].isShowing();
        });
        return wheel[0].getContentView();
    }

    private static void fillCar(View car, String vin) {
        type(car, R.id.et_car_owner, "周明");
        type(car, R.id.et_owner_identify, "320508198511201234");
        type(car, R.id.et_owner_phone, "13900000099");
        type(car, R.id.et_car_number, "苏E12345");
        type(car, R.id.et_car_frame, vin);
        type(car, R.id.et_car_type, "解放");
        // Wheel position 2 sets the number of wired devices, so a filled car always has wired
        // devices to validate.
        wheel(car.findViewById(R.id.ll_wired_num), 2);
    }

    @Test
    public void newInstallOrderIsSubmittedAndListed() throws Exception {
        TrailerMainActivity main = settings(false);
        NewInstallOrderActivity order = newOrder(main);
        View form = order.getWindow().getDecorView();
        // Contact rows 0 and 1 become the on-site and dispatch contacts, and the picker's result
        // sets the text of each row.
        pickContact(order, R.id.ll_basic_present_contact, 0);
        pickContact(order, R.id.ll_basic_dispatch_contact, 1);
        assertEquals("张伟 13800000001", text(form, R.id.tv_present_contact));
        assertEquals("赵敏 13800000004", text(form, R.id.tv_dispatch_contact));
        Calendar tomorrow = daysAhead(1, 10);
        // Tomorrow at 10:00 lies inside the allowed hours and window, so no time warning is left.
        visitTime(order, tomorrow);
        SelectAccountActivity1 accounts = open(order.findViewById(R.id.ll_basic_trail_account), SelectAccountActivity1.class);
        GroupListView tree = accounts.findViewById(R.id.glv_trail_car_account);
        // The account tree shows 3 top-level rows before any of them is expanded.
        waitUntil(() -> tree.getAdapter().getCount() == 3);
        tree.performItemClick(row(tree, 0), 0, 0);
        handBack(order, accounts);
        // Confirming without a drag takes each wheel's first entry.
        addressWheel(order).findViewById(R.id.confirm_button).performClick();
        assertEquals("上海市上海市浦东新区", text(form, R.id.tv_visit_address));
        type(form, R.id.et_detail_address, "张江路 100 号");
        type(form, R.id.et_order_label, "加急");
        type(form, R.id.et_order_remark, "请带梯子");
        View car = ((LinearLayout) order.findViewById(R.id.ll_add_cars)).getChildAt(0);
        fillCar(car, "LSVAM4187C2199999");
        wheel(car.findViewById(R.id.ll_wired_years), 1);
        // Year wheel position 1 is shown as 2 and is stored as wiredAnnual 2.
        assertEquals("2", text(car, R.id.tv_wired_years));

        order.findViewById(R.id.btn_submit).performClick();
        Dialog confirm = latestShowing(R.id.tv_dialog_tip_yes);
        // Submitting asks for confirmation first, and only the yes button sends the order.
        assertEquals(order.getString(R.string.tip_upload), text(confirm.getWindow().getDecorView(), R.id.tv_dialog_tip));
        confirm.findViewById(R.id.tv_dialog_tip_yes).performClick();
        // The form closes itself once the server has accepted the order, and then it shows the
        // success toast.
        waitUntil(order::isFinishing);
        assertEquals("工单提交成功", ShadowToast.getTextOfLatestToast());

        // The new order is stored with the next id after the newest existing order, 1012.
        JsonObject stored = server.find("orders", "id", "1013");
        // The stored visit time has whole minutes with seconds set to 00, which is why the
        // expected value uses a literal :00.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(tomorrow.getTime()), stored.get("doorTime").getAsString());
        // The trail account picked from tree row 0 is stored as lCid 11.
        assertEquals(11, stored.get("lCid").getAsInt());
        assertEquals("2", stored.getAsJsonArray("carList").get(0).getAsJsonObject().get("wiredAnnual").getAsString());
        // Records opened afresh show the new order first, with its status, its device counts, its
        // address plus detail address and its owner and plate drawn from the form.
        OrdersRecordActivity records = open(main.findViewById(R.id.tr_fragment_set_order_record), OrdersRecordActivity.class);
        ListView list = records.findViewById(R.id.lv_orders_list);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        View first = row(list, 0);
        assertEquals("等待接单", text(first, R.id.tv_item_status));
        assertEquals("安装 ： 有线2个，无线0个", text(first, R.id.tv_item_install));
        assertEquals("上海市上海市浦东新区张江路 100 号", text(first, R.id.tv_item_addrass));
        assertEquals("周明| 苏E12345", text(first, R.id.tv_owner_and_car_brand));
    }

    @Test
    public void newOrderWarnsOfEachWrongFieldAndKeepsOneToTenCars() {
        NewInstallOrderActivity order = newOrder(settings(false));
        View form = order.getWindow().getDecorView();
        LinearLayout cars = order.findViewById(R.id.ll_add_cars);
        View car = cars.getChildAt(0);
        // An empty form is refused with a general toast, and each required field's warning becomes
        // visible.
        order.findViewById(R.id.btn_submit).performClick();
        assertEquals("信息填写有误", ShadowToast.getTextOfLatestToast());
        for (int warn : new int[]{R.id.tv_present_contact_warn, R.id.tv_dispatch_contact_warn, R.id.tv_visit_time_warn,
                R.id.tv_trail_account_warn, R.id.tv_visit_address_warn, R.id.tv_detail_address_warn,
                R.id.tv_car_frame_warn, R.id.tv_wire_num_warn}) {
            assertEquals(View.VISIBLE, form.findViewById(warn).getVisibility());
        }

        // Each value below breaks its own field's check: an ID number with a changed last
        // character, a 7-digit phone, a short plate, a frame number ending in the letter O, an
        // 11-character car type and a 52-character label.
        type(car, R.id.et_owner_identify, "320508198511201235");
        type(car, R.id.et_owner_phone, "1390000");
        type(car, R.id.et_car_number, "AB123");
        type(car, R.id.et_car_frame, "LSVAM4187C219999O");
        type(car, R.id.et_car_type, "一二三四五六七八九十一");
        type(form, R.id.et_order_label, "标签".repeat(26));
        order.findViewById(R.id.btn_submit).performClick();
        for (int warn : new int[]{R.id.tv_owner_identify_warn, R.id.tv_owner_phone_warn, R.id.tv_car_number_warn,
                R.id.tv_car_frame_warn, R.id.tv_car_type_warn}) {
            assertEquals(View.VISIBLE, car.findViewById(warn).getVisibility());
        }
        // A frame number with a bad character gets its own warning text, which is a different text
        // from the duplicate one.
        assertEquals("输入正确车架号", text(car, R.id.tv_car_frame_warn));
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_order_label_warn).getVisibility());

        fillCar(car, "LSVAM4187C2199999");
        order.findViewById(R.id.btn_add_cars).performClick();
        // The second car gets the same frame number as the first, so both must show the duplicate
        // warning.
        fillCar(cars.getChildAt(1), "LSVAM4187C2199999");
        order.findViewById(R.id.btn_submit).performClick();
        assertEquals("车架号重复", text(cars.getChildAt(0), R.id.tv_car_frame_warn));
        assertEquals("车架号重复", text(cars.getChildAt(1), R.id.tv_car_frame_warn));
        // The earlier ID warning of the first car is cleared because fillCar typed a valid ID
        // number.
        assertEquals(View.GONE, car.findViewById(R.id.tv_owner_identify_warn).getVisibility());

        // Cars 3 to 10 are added, which brings the count to the limit of 10.
        for (int i = 2; i < 10; i++) {
            order.findViewById(R.id.btn_add_cars).performClick();
        }
        // An 11th car is refused with a toast, and the shown count stays at 10.
        order.findViewById(R.id.btn_add_cars).performClick();
        assertEquals("仅支持10台车辆录入", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(form, R.id.tv_cars_num));
        // Deleting a car asks for confirmation, and the cars after it are numbered again from 1.
        cars.getChildAt(0).findViewById(R.id.btn_delete_car).performClick();
        latestShowing(R.id.tv_dialog_tip_yes).findViewById(R.id.tv_dialog_tip_yes).performClick();
        assertEquals(9, cars.getChildCount());
        assertEquals("安装车辆 1", text(cars.getChildAt(0), R.id.tv_add_car_number));
        // Extra cars are removed straight from the layout, bypassing the delete button, to reach a
        // single car quickly.
        while (cars.getChildCount() > 1) {
            cars.removeViewAt(1);
        }
        // The delete button refuses to remove the last remaining car.
        cars.getChildAt(0).findViewById(R.id.btn_delete_car).performClick();
        assertEquals("仅剩下一台车辆不能被删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visitTimeIsCheckedAgainstTheServerClock() throws InterruptedException {
        // the date picker takes no day before today, so a past time of today needs a few minutes of it
        Calendar today = Calendar.getInstance();
        // Milliseconds since midnight. At 00:01:30 this is 90000, so the sleep below lasts 150000
        // ms and the test goes on at 00:04:00.
        long sinceMidnight = (today.get(Calendar.HOUR_OF_DAY) * 60 + today.get(Calendar.MINUTE)) * 60_000L
                + today.get(Calendar.SECOND) * 1000L;
        // The wait leaves at least 4 minutes of today, so the time 3 minutes back still falls on
        // today; later in the day the sleep is 0.
        Thread.sleep(Math.max(0, 4 * 60_000L - sinceMidnight));
        NewInstallOrderActivity order = newOrder(settings(false));
        View form = order.getWindow().getDecorView();
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -3);
        Dialog picker = visitTime(order, past);
        // A past time is refused with a toast, and the picker stays open so that another time can
        // be chosen.
        assertEquals("不得选择过去时间", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        picker.findViewById(R.id.btn_view_date_picker_cancel).performClick();

        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 30);
        visitTime(order, soon);
        // The checks are against the server's clock: 30 minutes ahead is under the one-hour
        // minimum, 22:00 is outside visiting hours and 20 days ahead is beyond the 15-day window.
        assertEquals("距上门时间不足1小时", text(form, R.id.tv_visit_time_warn));
        visitTime(order, daysAhead(1, 22));
        assertEquals("晚9点至早8点无法上门", text(form, R.id.tv_visit_time_warn));
        visitTime(order, daysAhead(20, 10));
        assertEquals("最大可下15日内订单", text(form, R.id.tv_visit_time_warn));
        Calendar fine = daysAhead(2, 9);
        visitTime(order, fine);
        // 9:00 two days ahead passes every check, so the warning is gone and the field shows the
        // time to the minute.
        assertEquals(View.GONE, form.findViewById(R.id.tv_visit_time_warn).getVisibility());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(fine.getTime()), text(form, R.id.tv_visit_time));
    }

    @Test
    public void twoQuickTapsOpenOneVisitTimePicker() throws InterruptedException {
        NewInstallOrderActivity order = newOrder(settings(false));
        // Two taps in a row may each ask the server for the time before a picker appears.
        order.findViewById(R.id.ll_basic_visit_time).performClick();
        order.findViewById(R.id.ll_basic_visit_time).performClick();
        // both server times come in before the main thread opens the picker
        Thread.sleep(500);
        latestShowing(R.id.dp_view_date_picker).findViewById(R.id.btn_view_date_picker_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After one cancel, no dialog is left showing, so the two taps opened a single picker.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void visitAddressFromTheRegionWheels() {
        NewInstallOrderActivity order = newOrder(settings(false));
        View wheels = addressWheel(order);
        // Each wheel is dragged one row, which moves the province, the city and the district to
        // their second entries.
        drag(wheels.findViewById(R.id.province_wheel), 1);
        drag(wheels.findViewById(R.id.city_wheel), 1);
        drag(wheels.findViewById(R.id.district_wheel), 1);
        wheels.findViewById(R.id.confirm_button).performClick();
        assertEquals("浙江省宁波市海曙区", text(order.getWindow().getDecorView(), R.id.tv_visit_address));

        // opened again, the wheels stand on the chosen place
        wheels = addressWheel(order);
        // Reopened, the city and district wheels stand on index 1, the place chosen before.
        assertEquals(1, ((MyWheelView) wheels.findViewById(R.id.city_wheel)).getCurrentItem());
        assertEquals(1, ((MyWheelView) wheels.findViewById(R.id.district_wheel)).getCurrentItem());
    }

    @Test
    public void provinceWithoutCitiesIsConfirmed() {
        // A province with no cities is appended to the stored regions before the form loads them.
        server.array("regions").add(JsonParser.parseString("{\"id\": 710000, \"value\": \"台湾省\", \"childs\": []}"));
        NewInstallOrderActivity order = newOrder(settings(false));
        View wheels = addressWheel(order);
        // Three rows down reaches the appended province, after the three provinces already stored.
        drag(wheels.findViewById(R.id.province_wheel), 3);
        wheels.findViewById(R.id.confirm_button).performClick();
        // With no city or district, the confirmed address is the province alone.
        assertEquals("台湾省", text(order.getWindow().getDecorView(), R.id.tv_visit_address));
    }

    @Test
    public void addressWheelOpensOnTheDistrictWhereTheUserIs() {
        TrailerMainActivity main = settings(false);
        // The user's location is set before the form opens, so the address wheel starts on that
        // district and confirming without a drag picks it.
        locatedAt(30.21, 120.22);
        NewInstallOrderActivity order = newOrder(main);
        addressWheel(order).findViewById(R.id.confirm_button).performClick();
        assertEquals("浙江省杭州市滨江区", text(order.getWindow().getDecorView(), R.id.tv_visit_address));
    }

    @Test
    public void contactsPickedFromSuggestionsAndAdded() {
        NewInstallOrderActivity order = newOrder(settings(false));
        SelectContactsActivity dispatch = open(order.findViewById(R.id.ll_basic_dispatch_contact), SelectContactsActivity.class);
        // The dispatch row opens the same picker under a dispatch title.
        assertEquals("选择派工联系人", text(dispatch.getWindow().getDecorView(), R.id.tv_activity_base_title));
        ListView list = dispatch.findViewById(R.id.lv_contact_list);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        AutoCompleteTextView search = dispatch.findViewById(R.id.et_select_contact);
        ((Filterable) search.getAdapter()).getFilter().filter("赵");
        waitUntil(() -> search.getAdapter().getCount() == 1);
        search.getAdapter().getView(0, null, list).performClick();
        handBack(order, dispatch);
        assertEquals("赵敏 13800000004", text(order.getWindow().getDecorView(), R.id.tv_dispatch_contact));

        SelectContactsActivity present = open(order.findViewById(R.id.ll_basic_present_contact), SelectContactsActivity.class);
        ListView contacts = present.findViewById(R.id.lv_contact_list);
        waitUntil(() -> contacts.getAdapter().getCount() == 2);
        AddContactActivity add = open(present.findViewById(R.id.iv_activity_base_right), AddContactActivity.class);
        View button = add.findViewById(R.id.btn_add_contact);
        type(add.getWindow().getDecorView(), R.id.et_add_name, "孙丽");
        type(add.getWindow().getDecorView(), R.id.et_add_phone, "13800000001");
        button.performClick();
        // The add button is disabled while the request runs. It is enabled again after the
        // duplicate-phone refusal, so the user can correct the phone and retry.
        assertFalse(button.isClickable());
        waitUntil(() -> "该联系人已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(button.isClickable());
        type(add.getWindow().getDecorView(), R.id.et_add_phone, "13800000005");
        button.performClick();
        // After a new phone is accepted, the add screen finishes, and its result makes the contact
        // list load again.
        waitUntil(add::isFinishing);
        handBack(present, add);
        waitUntil(() -> contacts.getAdapter().getCount() == 3);
        // The new contact comes third, after the two stored contacts.
        assertEquals("孙丽", text(row(contacts, 2), R.id.tv_item_contact_name));
    }

    @Test
    public void contactWithoutNameIsNotSent() {
        // Signing in without the main screen lets the add screen be built directly.
        signIn(false);
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        type(add.getWindow().getDecorView(), R.id.et_add_phone, "13800000005");
        View button = add.findViewById(R.id.btn_add_contact);
        button.performClick();
        // A missing name is caught on the form before anything is sent, so the button never
        // becomes unclickable.
        assertEquals(View.VISIBLE, add.findViewById(R.id.tv_name_warn).getVisibility());
        assertTrue(button.isClickable());
    }

    @Test
    public void contactRowWithoutPhoneShowsNoEarlierPhone() {
        JsonObject contact = new JsonObject();
        contact.addProperty("cid", 11);
        contact.addProperty("type", 0);
        contact.addProperty("contact_name", "钱进");
        // The third contact has an empty phone.
        contact.addProperty("contact_phone", "");
        server.array("contacts").add(contact);
        signIn(false);
        ListView list = Robolectric.buildActivity(SelectContactsActivity.class).setup().get().findViewById(R.id.lv_contact_list);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // Row 0's view is reused as convertView for position 2, so the phone text must be
        // overwritten with empty, not left from the first contact.
        assertEquals("", text(list.getAdapter().getView(2, row(list, 0), list), R.id.tv_item_contact_phone));
    }

    @Test
    public void trailAccountFromTheTreeOrSuggestions() {
        NewInstallOrderActivity order = newOrder(settings(false));
        SelectAccountActivity1 accounts = open(order.findViewById(R.id.ll_basic_trail_account), SelectAccountActivity1.class);
        GroupListView tree = accounts.findViewById(R.id.glv_trail_car_account);
        // Tapping top-level row 1 expands it to 5 rows, and row 3 is one of its children.
        waitUntil(() -> tree.getAdapter().getCount() == 3);
        tree.performItemClick(row(tree, 1), 1, 1);
        waitUntil(() -> tree.getAdapter().getCount() == 5);
        assertTrue(((TextView) row(tree, 3)).getText().toString().endsWith("杭州拉车队"));
        tree.performItemClick(row(tree, 3), 3, 3);
        handBack(order, accounts);
        assertEquals("杭州拉车队", text(order.getWindow().getDecorView(), R.id.tv_trail_account));

        accounts = open(order.findViewById(R.id.ll_basic_trail_account), SelectAccountActivity1.class);
        AutoCompleteTextView search = accounts.findViewById(R.id.et_select_account);
        search.setText("广州");
        // The suggestions follow the typed text after a delay, so the count is polled in steps of
        // STEP.
        settle(STEP, () -> search.getAdapter().getCount() == 1);
        // Tapping the suggestion's view picks that account and finishes the picker.
        search.getAdapter().getView(0, null, tree).performClick();
        handBack(order, accounts);
        assertEquals("广州拉车队", text(order.getWindow().getDecorView(), R.id.tv_trail_account));
    }

    @Test
    public void trailAccountSuggestionsPassTheFilter() {
        signIn(false);
        SelectAccountActivity1 accounts = Robolectric.buildActivity(SelectAccountActivity1.class).setup().get();
        AutoCompleteTextView search = accounts.findViewById(R.id.et_select_account);
        search.setText("广州");
        settle(STEP, () -> search.getAdapter().getCount() == 1);
        int[] found = {-1};
        ((Filterable) search.getAdapter()).getFilter().filter("广州", count -> found[0] = count);
        waitUntil(() -> found[0] >= 0);
        assertEquals(1, found[0]);
    }

    @Test
    public void refusedTrailAccountTreeClosesTheLoadingDialog() {
        signIn(false);
        server.on("/showCustomers", call -> PlatformServer.fail("查询失败"));
        Robolectric.buildActivity(SelectAccountActivity1.class).setup();
        // The loading dialog is captured right after setup, before the refused reply arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the loading dialog must be closed, not left up.
        assertFalse(loading.isShowing());
    }
}
