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
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;

import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.OrderDetailsActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.ShowImageActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.ShowLocateActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.ShowLocateGaodeActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.IntentLocateBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.OrdersRecordActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TrailerMainActivity;

/**
 * Installation orders of an online account, from the settings tab.
 */
public class OrdersTest extends ServerTest {

    /** The settings tab of the online account, freshly signed in. */
    private static TrailerMainActivity settings() {
        TrailerMainActivity main = signIn(false).get();
        main.findViewById(R.id.tv_activity_trailer_main_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the view and opens the screen that it starts. */
    private static <T extends Activity> T open(View view, Class<T> screen) {
        view.performClick();
        Intent intent = nextStarted((Activity) view.getContext());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits while the clock moves on, for work that runs after a delay (photos, debounced search). */
    private static void settle(BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static OrdersRecordActivity records() {
        TrailerMainActivity main = settings();
        return open(main.findViewById(R.id.tr_fragment_set_order_record), OrdersRecordActivity.class);
    }

    @Test
    public void orderRecordsPageSearchFilterAndOpenDetails() {
        OrdersRecordActivity records = records();
        ListView list = records.findViewById(R.id.lv_orders_list);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        View first = row(list, 0);
        assertEquals("GD20261203012", text(first, R.id.iv_item_order_no));
        assertEquals("2026-12-14 12:00 | 天易物流", text(first, R.id.tv_item_time));
        assertEquals("安装 ： 有线1个，无线2个", text(first, R.id.tv_item_install));
        assertEquals("已完成", text(first, R.id.tv_item_status));

        // scrolling to the end loads the next page
        list.setSelection(9);
        settle(() -> list.getAdapter().getCount() == 12);

        ((EditText) records.findViewById(R.id.et_orders_search)).setText("沪B20003");
        records.findViewById(R.id.iv_orders_search).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("GD20261201004", text(row(list, 0), R.id.iv_item_order_no));

        ((EditText) records.findViewById(R.id.et_orders_search)).setText("");
        records.findViewById(R.id.iv_orders_search).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 10);
        records.findViewById(R.id.iv_activity_base_right).performClick();
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView statuses = filter.getContentView().findViewById(R.id.lv_view_popup);
        statuses.performItemClick(row(statuses, 6), 6, 6);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertFalse(filter.isShowing());
        for (int i = 0; i < 3; i++) {
            assertEquals("已完成", text(row(list, i), R.id.tv_item_status));
        }

        list.performItemClick(row(list, 0), 0, 0);
        Intent details = nextStarted(records);
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1012", details.getStringExtra("intent_order_id"));
        assertEquals("GD20261203012", details.getStringExtra("intent_order_no"));
    }

    /** The newest order's details, opened from the records. */
    private static OrderDetailsActivity details() {
        OrdersRecordActivity records = records();
        ListView list = records.findViewById(R.id.lv_orders_list);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        list.performItemClick(row(list, 0), 0, 0);
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, nextStarted(records)).setup().get();
        waitUntil(() -> "3".equals(text(details.getWindow().getDecorView(), R.id.tv_install_num)));
        return details;
    }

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

        details.findViewById(R.id.iv_phone).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("13800000002", text(call.getWindow().getDecorView(), R.id.tv_dialog_tip));
        call.findViewById(R.id.tv_dialog_tip_yes).performClick();
        Intent dial = nextStarted(details);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        server.find("orders", "id", "1012").addProperty("remark", "下午到场");
        details.onRefresh();
        waitUntil(() -> row(base, 3).equals("备注 : 下午到场"));
        assertEquals(7, base.getChildCount());
    }

    @Test
    public void terminalLocationOnEitherMap() {
        OrderDetailsActivity details = details();
        View terminal = ((LinearLayout) details.findViewById(R.id.ll_install_detail)).getChildAt(1);
        terminal.findViewById(R.id.iv_device_locate).performClick();
        Intent baidu = nextStarted(details);
        assertEquals(ShowLocateActivity.class.getName(), baidu.getComponent().getClassName());
        IntentLocateBean located = baidu.getParcelableExtra("data_bean");
        assertEquals("868120000000102", located.getImei());
        assertEquals("冷链车102", located.getName());

        ShowLocateActivity map = Robolectric.buildActivity(ShowLocateActivity.class, baidu).setup().get();
        MapView mapView = map.findViewById(R.id.mv_activity_warn);
        settle(() -> !text(map.getWindow().getDecorView(), R.id.tv_layout_map_control_address).isEmpty());
        assertFalse(mapView.shapes.isEmpty());
        map.findViewById(R.id.tv_activity_warn_satellite).performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, mapView.getMap().getMapType());

        context().getSharedPreferences("tianyi_online", Context.MODE_PRIVATE).edit().putInt("map_type", 2).commit();
        terminal.findViewById(R.id.iv_device_locate).performClick();
        assertEquals(ShowLocateGaodeActivity.class.getName(), nextStarted(details).getComponent().getClassName());
    }

    @Test
    public void installationPhotos() {
        OrderDetailsActivity details = details();
        View terminal = ((LinearLayout) details.findViewById(R.id.ll_install_detail)).getChildAt(0);
        ShowImageActivity photos = open(terminal.findViewById(R.id.iv_device_image), ShowImageActivity.class);
        ImageView carNo = photos.findViewById(R.id.iv_image1);
        settle(() -> carNo.getDrawable() != null);
        assertEquals(View.VISIBLE, photos.findViewById(R.id.ll_device_line).getVisibility());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.ll_device_location).getVisibility());
        AbsListView others = photos.findViewById(R.id.gv_img);
        assertEquals(2, others.getAdapter().getCount());

        carNo.performClick();
        ImageView large = ShadowDialog.getLatestDialog().findViewById(R.id.iv_view_scan_pic_dialog);
        settle(() -> large.getDrawable() != null);
        assertTrue(large.getDrawable().getIntrinsicWidth() > 96);
    }

    @Test
    public void rowsAndTerminalDetailsFollowTheAccountsAuth() {
        JsonObject setting = server.find("accounts", "account", "tianyi").getAsJsonObject("data")
                .getAsJsonObject("auth").getAsJsonObject("setting");
        for (String flag : new String[]{"createOrder", "showStatus", "showPicture", "showLocation"}) {
            setting.addProperty(flag, false);
        }
        OrderDetailsActivity details = details();
        TrailerMainActivity main = settings();
        assertEquals(View.GONE, main.findViewById(R.id.tr_fragment_set_new_order).getVisibility());
        View terminal = ((LinearLayout) details.findViewById(R.id.ll_install_detail)).getChildAt(0);
        assertEquals(View.GONE, terminal.findViewById(R.id.tv_device_status).getVisibility());
        assertEquals(View.GONE, terminal.findViewById(R.id.iv_device_image).getVisibility());
        assertEquals(View.GONE, terminal.findViewById(R.id.iv_device_locate).getVisibility());
    }
}
