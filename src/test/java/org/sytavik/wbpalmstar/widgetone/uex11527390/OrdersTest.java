package org.sytavik.wbpalmstar.widgetone.uex11527390;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.OrderDetailsActivity;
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
}
