/*
 * Drives the command screens with Robolectric against the data of the inherited server. A menu
 * activity is built from a device record's intent extras; rows and buttons are tapped and the
 * paused main looper is advanced. The checks then read the showing dialog, the latest toast and
 * the commands the server records. Tests that hold the server object's monitor while tapping keep
 * any server code that synchronizes on it waiting, which freezes the sending state for inspection.
 * signIn picks the account, and unreachable and serverAt move the app's server address.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.AlarmNewActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.ControlActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.ControlSetActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.HistoryActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.LocateHistoryActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.MoreActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TimingActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TimingActivity1;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TimingSpecialActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TimingTrailerActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TransferDeviceActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.WeekActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.data.AdapterControlData;

import server.PlatformServer;

/**
 * Device commands as the monitor's "远程控制" reaches them: the command menu of ControlActivity,
 * the screens it opens, the command and locate history, and the transfer of a device.
 */
public class CommandsTest extends ServerTest {

    /**
     * The first four devices are used after signIn(false), the two TRAILER ones after
     * signIn(true).
     */
    private static final String ONLINE_GT06 = "868120000000101";
    private static final String ONLINE_Q30X = "868120000000102";
    private static final String ONLINE_QXS = "868120000000103";
    private static final String ONLINE_Q5S = "868120000000104";
    private static final String TRAILER_Q30X = "868120000000001";
    private static final String TRAILER_GT06 = "868120000000002";

    /**
     * The menu depends on the device's model_name and model extras and on the account: under the
     * trailer account the GT06 keeps only restart and the history row. Title rows are left out by
     * rows().
     */
    @Test
    public void menuRowsFollowModelTypeAndAccount() {
        signIn(false);
        assertEquals(List.of("有线设备重启", "断油电", "恢复油电", "指令发送记录"), rows(control(ONLINE_GT06)));
        assertEquals(List.of("设置点名模式", "设置智能追车模式", "设置定时模式", "获取定位指令", "指令发送记录"),
                rows(control(ONLINE_QXS)));
        assertEquals(List.of("设置闹钟模式", "设置省电模式", "设置追踪模式", "设置星期模式", "定位时间记录", "指令发送记录"),
                rows(control(ONLINE_Q30X)));
        assertEquals(List.of("设置连续模式", "设置预寻车模式", "设置常规模式", "设置定位模式", "定位时间记录", "指令发送记录"),
                rows(control(ONLINE_Q5S)));
        assertEquals(List.of("设置定时启动", "设置实时启动", "设置星期模式", "定位时间记录", "指令发送记录"),
                rows(control("868120000000006")));
        assertEquals(List.of("设置闹钟模式", "设置定时模式", "设置星期模式", "定位时间记录", "指令发送记录"),
                rows(control("868120000000007")));

        signIn(true);
        assertEquals(List.of("有线设备重启", "指令发送记录"), rows(control(TRAILER_GT06)));
        assertEquals(List.of("设置定时模式", "定位时间记录", "指令发送记录"), rows(control(TRAILER_Q30X)));
    }

    /**
     * While the monitor is held, two idled seconds leave the countdown at 28s... After release the
     * success dialog comes, and 31 more idled seconds find it still up with no failure dialog, so
     * success stops the timeout.
     */
    @Test
    public void restartSucceedsAndNoTimeoutFollows() {
        signIn(false);
        ControlActivity control = control(ONLINE_GT06);
        synchronized (server) {
            click(control, "有线设备重启");
            idle(2);
            assertEquals("28s...", text(latestDialog(), R.id.tv_dialog_sending_time));
        }
        waitForDialog(R.id.tv_dialog_send_success_ensure);
        idle(31);
        assertTrue(latestDialog().isShowing());
        assertEquals(-1, dialogText(R.id.tv_dialog_send_failure));
        assertEquals("执行成功", last(ONLINE_GT06, "statusName"));
        assertEquals("设备重启", last(ONLINE_GT06, "instructType"));
    }

    /**
     * Three outcomes of the same row. An offline device is refused at once. With the monitor held,
     * 31 idled seconds bring the timeout dialog, and the late refusal still replaces it after
     * release. With no server reachable a toast appears, and no dialog is left showing after the
     * timeout window.
     */
    @Test
    public void trailerRestartRefusedTimedOutOrUnreachable() {
        signIn(true);
        server.find("devices", "imei", TRAILER_GT06).addProperty("status", "离线");
        ControlActivity control = control(TRAILER_GT06);
        click(control, "有线设备重启");
        waitForDialog(R.id.tv_dialog_send_failure);
        assertEquals("指令下发失败", text(latestDialog(), R.id.tv_dialog_send_failure_title));
        assertEquals("设备离线，指令无法下发", text(latestDialog(), R.id.tv_dialog_send_failure));

        synchronized (server) {
            click(control, "有线设备重启");
            idle(31);
            assertEquals("您的指令已下发", text(latestDialog(), R.id.tv_dialog_send_failure_title));
            assertEquals("等待超时", text(latestDialog(), R.id.tv_dialog_send_failure));
        }
        waitUntil(() -> "设备离线，指令无法下发".equals(dialogText(R.id.tv_dialog_send_failure)));

        unreachable();
        click(control, "有线设备重启");
        waitUntil(() -> "网络请求失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
        idle(31);
        assertFalse(latestDialog().isShowing());
    }

    /**
     * Title and content come from the server's answer, and 31 idled seconds leave the content
     * unchanged. The restore row's request content is recorded as RELAY,0.
     */
    @Test
    public void cutOffAndRestoreOilShowTheServerMessage() {
        signIn(false);
        ControlActivity control = control(ONLINE_GT06);
        click(control, "断油电");
        waitForDialog(R.id.tv_content);
        assertEquals("断油电指令已下发", text(latestDialog(), R.id.tv_title));
        assertEquals("断油电指令执行成功", text(latestDialog(), R.id.tv_content));
        idle(31);
        assertEquals("断油电指令执行成功", dialogText(R.id.tv_content));

        click(control, "恢复油电");
        waitUntil(() -> "恢复油电指令执行成功".equals(dialogText(R.id.tv_content)));
        assertEquals("RELAY,0", last(ONLINE_GT06, "requestContent"));
    }

    /**
     * The screen is finished while the reply is held back: once the refusal arrives, the sending
     * dialog closes and no failure dialog follows.
     */
    @Test
    public void oilRefusalAfterLeavingOpensNoDialog() {
        signIn(false);
        server.find("devices", "imei", ONLINE_GT06).addProperty("status", "离线");
        ControlActivity control = control(ONLINE_GT06);
        Dialog sending;
        synchronized (server) {
            click(control, "断油电");
            sending = latestDialog();
            control.finish();
        }
        waitUntil(() -> !sending.isShowing());
        assertEquals(-1, dialogText(R.id.tv_dialog_send_failure));
    }

    /**
     * Each row first opens the tip dialog, and only its yes button sends. The loop waits for the
     * server to record the expected instructType before checking the result dialog. The last check
     * counts the device's locateTimes entries after all three commands.
     */
    @Test
    public void rollCallChaseAndLocationAfterConfirming() {
        signIn(false);
        ControlActivity control = control(ONLINE_QXS);
        String[][] sent = {{"设置点名模式", "点名模式"}, {"设置智能追车模式", "智能追车模式"}, {"获取定位指令", "获取定位"}};
        for (String[] row : sent) {
            click(control, row[0]);
            Dialog confirm = latestDialog();
            confirm.findViewById(R.id.tv_dialog_tip_yes).performClick();
            waitUntil(() -> row[1].equals(last(ONLINE_QXS, "instructType")));
            waitForDialog(R.id.tv_dialog_send);
            assertEquals("发送成功", text(latestDialog(), R.id.tv_title));
        }
        assertEquals(1, server.state.getAsJsonObject("locateTimes").getAsJsonArray(ONLINE_QXS).size());
    }

    /**
     * The handler answers with plain text instead of the usual reply, and the app reports it in
     * the failure dialog as a data error.
     */
    @Test
    public void unreadableCommandReplyShowsAFailure() {
        signIn(false);
        server.on("/setControlSpecial", call -> "服务器忙");
        click(control(ONLINE_QXS), "设置点名模式");
        latestDialog().findViewById(R.id.tv_dialog_tip_yes).performClick();
        waitUntil(() -> "数据返回错误！".equals(dialogText(R.id.tv_dialog_send_failure)));
    }

    /**
     * Four timing screens are checked. Interval 60 is refused, while 5 is sent zero-padded as 005,
     * with popup row 1 giving 2 hours. The start screen refuses until an interval is picked, and
     * popup row 2 gives 060. Real-time start only needs confirming. The special screen refuses 0
     * and sends 10 as 600 seconds.
     */
    @Test
    public void timingScreensValidateAndSend() {
        signIn(false);
        TimingActivity timing = open(control("868120000000007"), "设置定时模式");
        ((EditText) timing.findViewById(R.id.et_activity_timing_interval)).setText("60");
        send(timing, R.id.btn_activity_timing_send);
        assertEquals("时间输入有误", dialogText(R.id.tv_dialog_send_failure));
        ((EditText) timing.findViewById(R.id.et_activity_timing_interval)).setText("5");
        timing.findViewById(R.id.tr_activity_timing_duration).performClick();
        pick(R.id.lv_view_popup, 1);
        send(timing, R.id.btn_activity_timing_send);
        waitForDialog(R.id.tv_dialog_send);
        assertEquals("上传间隔 005 分钟，持续 2 小时", last("868120000000007", "requestContent"));

        TimingActivity1 start = open(control("868120000000006"), "设置定时启动");
        send(start, R.id.btn_activity_timing_send);
        assertEquals("请选择上传间隔", dialogText(R.id.tv_dialog_send_failure));
        start.findViewById(R.id.tr_activity_timing_interval).performClick();
        pick(R.id.lv_view_popup, 2);
        send(start, R.id.btn_activity_timing_send);
        waitForDialog(R.id.tv_dialog_send);
        assertEquals("启动间隔 060 分钟", last("868120000000006", "requestContent"));

        ControlActivity qx3 = control("868120000000006");
        click(qx3, "设置实时启动");
        latestDialog().findViewById(R.id.tv_dialog_tip_yes).performClick();
        waitUntil(() -> "实时启动模式".equals(last("868120000000006", "instructType")));

        TimingSpecialActivity special = open(control(ONLINE_QXS), "设置定时模式");
        ((EditText) special.findViewById(R.id.et_activity_timing_interval)).setText("0");
        send(special, R.id.btn_activity_timing_send);
        assertEquals("时间间隔不能为0", dialogText(R.id.tv_dialog_send_failure));
        ((EditText) special.findViewById(R.id.et_activity_timing_interval)).setText("10");
        send(special, R.id.btn_activity_timing_send);
        waitForDialog(R.id.tv_dialog_send);
        assertEquals("上传间隔 600 秒", last(ONLINE_QXS, "requestContent"));
    }

    /**
     * Power save refuses until a wake time is set, then sends 07:30 with a 24-hour interval, and
     * the server records the command as waiting to be sent. Tracking refuses interval 5 as out of
     * range and sends 30 padded to 030.
     */
    @Test
    public void powerSaveAndTrackingForQ30X() {
        signIn(false);
        TimingActivity powerSave = open(control(ONLINE_Q30X), "设置省电模式");
        send(powerSave, R.id.btn_activity_timing_send);
        assertEquals("请设置唤醒时间", dialogText(R.id.tv_dialog_send_failure));
        powerSave.findViewById(R.id.tr_activity_timing_wake).performClick();
        pickTime(7, 30);
        send(powerSave, R.id.btn_activity_timing_send);
        waitForDialog(R.id.tv_dialog_send);
        assertEquals("唤醒时间 07:30，上传间隔 24 小时", last(ONLINE_Q30X, "requestContent"));
        assertEquals("等待发送", last(ONLINE_Q30X, "statusName"));

        TimingActivity track = open(control(ONLINE_Q30X), "设置追踪模式");
        ((EditText) track.findViewById(R.id.et_activity_timing_interval)).setText("5");
        ((EditText) track.findViewById(R.id.et_activity_timing_duration)).setText("60");
        send(track, R.id.btn_activity_timing_send);
        assertEquals("上传间隔超出范围", dialogText(R.id.tv_dialog_send_failure));
        ((EditText) track.findViewById(R.id.et_activity_timing_interval)).setText("30");
        send(track, R.id.btn_activity_timing_send);
        waitForDialog(R.id.tv_dialog_send);
        assertEquals("上传间隔 030 秒，持续 60 分钟", last(ONLINE_Q30X, "requestContent"));
    }

    /**
     * The wake time is set before the address is broken, so only the send itself fails, shown as
     * the network toast.
     */
    @Test
    public void powerSaveReportsANetworkFailure() {
        signIn(false);
        TimingActivity powerSave = open(control(ONLINE_Q30X), "设置省电模式");
        powerSave.findViewById(R.id.tr_activity_timing_wake).performClick();
        pickTime(7, 30);
        unreachable();
        send(powerSave, R.id.btn_activity_timing_send);
        waitUntil(() -> "网络请求失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The eleven-digit duration is larger than Integer.MAX_VALUE, 2147483647, and the screen
     * answers with the general input error rather than a range message.
     */
    @Test
    public void trackingRefusesADurationTooLongToRead() {
        signIn(false);
        TimingActivity track = open(control(ONLINE_Q30X), "设置追踪模式");
        ((EditText) track.findViewById(R.id.et_activity_timing_interval)).setText("30");
        ((EditText) track.findViewById(R.id.et_activity_timing_duration)).setText("99999999999");
        send(track, R.id.btn_activity_timing_send);
        assertEquals("输入有误", dialogText(R.id.tv_dialog_send_failure));
    }

    /**
     * Sending untouched uses the screen's defaults, 30 minutes for 6 hours, and the command's
     * operator is recorded as guache. Picking popup row 2 sets the interval to 120 minutes and
     * changes the shown duration to 48h with it.
     */
    @Test
    public void trailerTimingSendsItsDefaultsOrThePickedInterval() {
        signIn(true);
        TimingTrailerActivity timing = open(control(TRAILER_Q30X), "设置定时模式");
        send(timing, R.id.btn_activity_timing_send);
        waitForDialog(R.id.tv_dialog_send);
        assertEquals("上传间隔 030 分钟，持续 6 小时", last(TRAILER_Q30X, "requestContent"));
        assertEquals("guache", last(TRAILER_Q30X, "operator"));

        latestDialog().findViewById(R.id.tv_dialog_send).performClick();
        timing.findViewById(R.id.tr_activity_timing_interval).performClick();
        pick(R.id.lv_view_popup, 2);
        assertEquals("48h", text(timing.getWindow().getDecorView(), R.id.tv_activity_timing_duration));
        send(timing, R.id.btn_activity_timing_send);
        waitUntil(() -> "上传间隔 120 分钟，持续 48 小时".equals(last(TRAILER_Q30X, "requestContent")));
    }

    /**
     * A time alone is refused for lack of a day. Ticking rows 0 and 2 sends days 1 and 3 as 13, so
     * days go out as one-based digits.
     */
    @Test
    public void weekModeNeedsADayAndATime() {
        signIn(false);
        WeekActivity week = open(control(ONLINE_Q30X), "设置星期模式");
        week.findViewById(R.id.tr_activity_week).performClick();
        pickTime(8, 30);
        send(week, R.id.btn_activity_week_send);
        waitForDialog(R.id.tv_dialog_send_failure);
        assertEquals("请选择星期", dialogText(R.id.tv_dialog_send_failure));

        ListView days = week.findViewById(R.id.lv_activity_week);
        days.getChildAt(0).findViewById(R.id.iv_item_week).performClick();
        days.getChildAt(2).findViewById(R.id.iv_item_week).performClick();
        send(week, R.id.btn_activity_week_send);
        waitUntil(() -> "星期 13，08:30".equals(last(ONLINE_Q30X, "requestContent")));
        waitForDialog(R.id.tv_dialog_send);
    }

    /**
     * The screen starts with four alarm rows, and the add button appends a fifth. Only rows 0 and
     * 4 get times, and the request lists exactly those two in row order, so rows left unset are
     * not sent.
     */
    @Test
    public void alarmModeAddsRowsAndSends() {
        signIn(false);
        AlarmNewActivity alarm = open(control(ONLINE_Q30X), "设置闹钟模式");
        TableLayout rows = alarm.findViewById(R.id.tb_alarms);
        assertEquals(4, rows.getChildCount());
        alarm.findViewById(R.id.btn_add_alarm).performClick();
        assertEquals(5, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.tr_alarm_part_row).performClick();
        pickTime(6, 0);
        rows.getChildAt(4).findViewById(R.id.tr_alarm_part_row).performClick();
        pickTime(18, 45);
        send(alarm, R.id.btn_activity_alarm_send);
        waitForDialog(R.id.tv_dialog_send);
        assertEquals("闹钟 06:00,18:45", last(ONLINE_Q30X, "requestContent"));
    }

    /**
     * Continuous mode only needs confirming and sends 60 seconds. The other three modes open a
     * settings screen that refuses until a value is picked; the location mode picks row 1 of its
     * own popup list, and the interval modes pick row 0 of the common one.
     */
    @Test
    public void wirelessModesOfQ5S() {
        signIn(false);
        ControlActivity control = control(ONLINE_Q5S);
        click(control, "设置连续模式");
        latestDialog().findViewById(R.id.tv_dialog_tip_yes).performClick();
        waitForDialog(R.id.tv_dialog_send);
        assertEquals("上传间隔 60 秒", last(ONLINE_Q5S, "requestContent"));

        String[][] modes = {{"设置预寻车模式", "上传间隔 600 秒"}, {"设置常规模式", "上传间隔 3600 秒"}, {"设置定位模式", "LBS+WIFI"}};
        for (String[] mode : modes) {
            ControlSetActivity set = open(control, mode[0]);
            send(set, R.id.btn_send);
            assertEquals("请选择上传间隔", dialogText(R.id.tv_dialog_send_failure));
            set.findViewById(R.id.tr_item_select).performClick();
            pick(mode[1].equals("LBS+WIFI") ? R.id.lv_view_popup1 : R.id.lv_view_popup, mode[1].equals("LBS+WIFI") ? 1 : 0);
            send(set, R.id.btn_send);
            waitUntil(() -> mode[1].equals(last(ONLINE_Q5S, "requestContent")));
            waitForDialog(R.id.tv_dialog_send);
        }
    }

    /**
     * The first page holds 11 rows, and selecting row 10 loads the next page up to 13. Cancelling
     * the pending first row marks command 1012 cancelled on the server. The list then reloads to
     * its first 11 rows, with the new status at the top.
     */
    @Test
    public void historyPagesAndCancelsAPendingCommand() {
        signIn(false);
        // A touch screen: the list keeps no selected row that would scroll it down as rows come.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        HistoryActivity history = open(control(ONLINE_Q30X), "指令发送记录");
        ListView list = history.findViewById(R.id.lv_activity_history);
        waitUntil(() -> list.getAdapter().getCount() == 11);
        assertEquals("等待发送", text(list.getChildAt(0), R.id.tv_item_history_status));
        list.setSelection(10);
        waitUntil(() -> list.getAdapter().getCount() == 13);

        list.setSelection(0);
        // Running the looper lets the list lay out after the jump, so child 0 is the top row.
        idle(0);
        View first = list.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_item_history_cancel).getVisibility());
        first.findViewById(R.id.tv_item_history_cancel).performClick();
        waitUntil(() -> "已取消".equals(status("1012")));
        waitUntil(() -> list.getAdapter().getCount() == 11 && "已取消".equals(text(list.getChildAt(0), R.id.tv_item_history_status)));
    }

    /**
     * After paging to 13 rows, stopping and resuming reloads from the first page, back to 11 rows.
     */
    @Test
    public void historyReturnsToItsFirstPage() {
        ActivityController<HistoryActivity> history = history();
        ListView list = history.get().findViewById(R.id.lv_activity_history);
        list.setSelection(10);
        waitUntil(() -> list.getAdapter().getCount() == 13);
        list.setSelection(0);
        history.pause().stop().restart().resume();
        waitUntil(() -> list.getAdapter().getCount() != 13);
        assertEquals(11, list.getAdapter().getCount());
    }

    /**
     * The reload on resume fails while the address is broken and shows the network toast. With the
     * address restored, selecting row 10 still loads the next page, so a failed load does not stop
     * paging.
     */
    @Test
    public void historyPagesAgainAfterAFailedLoad() {
        ActivityController<HistoryActivity> history = history();
        ListView list = history.get().findViewById(R.id.lv_activity_history);
        history.pause().stop();
        unreachable();
        history.restart().resume();
        waitUntil(() -> "网络请求失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
        serverAt(server.url());
        list.setSelection(10);
        waitUntil(() -> list.getAdapter().getCount() == 13);
    }

    /**
     * The trailer account's history has 3 rows, and cancelling its first row marks command 1014
     * cancelled. The trailer GT06 has no commands, so its screen shows the no-data view.
     */
    @Test
    public void trailerHistoryCancelsThroughTheTrailerRequest() {
        signIn(true);
        HistoryActivity history = open(control(TRAILER_Q30X), "指令发送记录");
        ListView list = history.findViewById(R.id.lv_activity_history);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, history.findViewById(R.id.tv_no_data).getVisibility());
        list.getChildAt(0).findViewById(R.id.tv_item_history_cancel).performClick();
        waitUntil(() -> "已取消".equals(status("1014")));

        HistoryActivity empty = open(control(TRAILER_GT06), "指令发送记录");
        waitUntil(() -> empty.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
    }

    /**
     * The online Q30X has five locate times, shown with a two-digit row number and the empty view
     * hidden. Under the trailer account, another device shows the empty view.
     */
    @Test
    public void locateHistoryListsTheDeviceTimes() {
        signIn(false);
        LocateHistoryActivity locate = open(control(ONLINE_Q30X), "定位时间记录");
        ListView list = locate.findViewById(R.id.lv_activity_locate_history);
        waitUntil(() -> list.getAdapter().getCount() == 5);
        // Idling lets the list lay out its rows before child 0 is read.
        idle(0);
        assertEquals("01", text(list.getChildAt(0), R.id.tv_item_locate_history_id));
        assertEquals("2026-12-15 08:29:40", text(list.getChildAt(0), R.id.tv_item_locate_history_date));
        assertEquals(View.GONE, locate.findViewById(R.id.tv_activity_locate).getVisibility());

        signIn(true);
        LocateHistoryActivity none = open(control("868120000000006"), "定位时间记录");
        waitUntil(() -> none.findViewById(R.id.tv_activity_locate).getVisibility() == View.VISIBLE);
    }

    /**
     * A refusal shows its own message as a toast; an ok reply with no data shows the data error
     * toast.
     */
    @Test
    public void locateHistoryShowsARefusalOrAReplyWithoutRows() {
        signIn(false);
        server.on("/getLocateHistory", call -> PlatformServer.fail("设备不存在"));
        open(control(ONLINE_Q30X), "定位时间记录");
        waitUntil(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));

        server.on("/getLocateHistory", call -> PlatformServer.ok(null));
        open(control(ONLINE_Q30X), "定位时间记录");
        waitUntil(() -> "数据返回错误！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the transfer of the online account's GT06 from its More screen. */
    private static TransferDeviceActivity transfer() {
        // The More screen needs intent_imei. The transfer screen is built from the recorded intent
        // because a started activity is only recorded, not run. The wait for the owner's name
        // means callers start with the screen loaded.
        signIn(false);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class,
                new Intent(context(), MoreActivity.class).putExtra("intent_imei", ONLINE_GT06)).setup().get();
        more.findViewById(R.id.tv_activity_more_transfer).performClick();
        TransferDeviceActivity transfer = Robolectric.buildActivity(TransferDeviceActivity.class, nextStarted(more)).setup().get();
        waitUntil(() -> "天易物流".equals(text(transfer.getWindow().getDecorView(), R.id.tv_device_owner)));
        return transfer;
    }

    /**
     * Sending with no target is refused. Typing one character gives two suggestions; tapping the
     * second selects it, and the transfer sets the device's cid on the server to that customer's
     * id. Closing the success dialog finishes the screen.
     */
    @Test
    public void transferMovesTheDeviceToThePickedCustomer() {
        TransferDeviceActivity transfer = transfer();

        send(transfer, R.id.btn_transfer_device);
        assertEquals("请选择目标客户", dialogText(R.id.tv_title));

        AutoCompleteTextView target = transfer.findViewById(R.id.auto_target_customer);
        target.setText("华");
        ListAdapter found = target.getAdapter();
        waitUntil(() -> found.getCount() == 2);
        View item = found.getView(1, null, null);
        assertEquals("华南车队", text(item, R.id.tv_item_auto_name));
        item.performClick();
        transfer.findViewById(R.id.btn_transfer_device).performClick();
        waitUntil(() -> "设备转移成功".equals(dialogText(R.id.tv_content)));
        assertEquals(112, server.find("devices", "imei", ONLINE_GT06).get("cid").getAsInt());
        latestDialog().findViewById(R.id.tv_dialog_send).performClick();
        assertTrue(transfer.isFinishing());
    }

    /**
     * Editing the text after a pick drops the selection, even when a full name is typed, so the
     * send is refused until a suggestion is tapped again.
     */
    @Test
    public void transferTargetEditedAfterPickingMustBePickedAgain() {
        TransferDeviceActivity transfer = transfer();
        AutoCompleteTextView target = transfer.findViewById(R.id.auto_target_customer);
        target.setText("华");
        waitUntil(() -> target.getAdapter().getCount() == 2);
        target.getAdapter().getView(1, null, null).performClick();
        target.setText("华东车队");
        send(transfer, R.id.btn_transfer_device);
        assertEquals("请选择目标客户", dialogText(R.id.tv_title));
    }

    /**
     * found starts at -1 so the wait can tell when the filter callback has run; running the filter
     * again directly gives the same two matches.
     */
    @Test
    public void transferTargetsPassTheFilter() {
        AutoCompleteTextView target = transfer().findViewById(R.id.auto_target_customer);
        target.setText("华");
        waitUntil(() -> target.getAdapter().getCount() == 2);
        int[] found = {-1};
        ((Filterable) target.getAdapter()).getFilter().filter("华", count -> found[0] = count);
        waitUntil(() -> found[0] >= 0);
        assertEquals(2, found[0]);
    }

    //helpers-------------------------------------------------------------------------------------

    /** Opens the command menu for a device of the server's data, as the monitor's info window does. */
    private ControlActivity control(String imei) {
        // The extras carry the record's model_name and model plus the imei, and setup takes the
        // activity through create, start and resume.
        JsonObject device = server.find("devices", "imei", imei);
        Intent intent = new Intent(context(), ControlActivity.class)
                .putExtra("key_control_type", device.get("model_name").getAsString())
                .putExtra("key_model", device.get("model").getAsInt())
                .putExtra("key_imei", imei);
        return Robolectric.buildActivity(ControlActivity.class, intent).setup().get();
    }

    /**
     * Opens the online Q30X's command history from its command menu on a touch screen, keeping its
     * lifecycle at hand, once its first page of 11 rows is in.
     */
    private ActivityController<HistoryActivity> history() {
        signIn(false);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ControlActivity control = control(ONLINE_Q30X);
        click(control, "指令发送记录");
        ActivityController<HistoryActivity> history = Robolectric.buildActivity(HistoryActivity.class, nextStarted(control)).setup();
        ListView list = history.get().findViewById(R.id.lv_activity_history);
        waitUntil(() -> list.getAdapter().getCount() == 11);
        return history;
    }

    /**
     * Title rows are skipped, so the lists compared in tests hold only the command rows.
     */
    private static List<String> rows(ControlActivity control) {
        ListAdapter adapter = ((ListView) control.findViewById(R.id.lv_activity_control)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            AdapterControlData data = (AdapterControlData) adapter.getItem(i);
            if (!data.isTitle()) {
                rows.add(data.getContent());
            }
        }
        return rows;
    }

    /**
     * Rows are matched by exact text, and performItemClick gets a null view with the position as
     * id. idle(0) runs what the click posted, and a missing row fails the test by name.
     */
    private static void click(ControlActivity control, String row) {
        ListView list = control.findViewById(R.id.lv_activity_control);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row.equals(((AdapterControlData) list.getAdapter().getItem(i)).getContent())) {
                list.performItemClick(null, i, i);
                idle(0);
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    /** Taps a menu row and opens the screen that it starts. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(ControlActivity control, String row) {
        // The activity class comes from the started intent's component. T is inferred from the
        // caller's variable, so a mismatch fails there with a ClassCastException.
        click(control, row);
        Intent next = nextStarted(control);
        try {
            Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(screen, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * idle(0) runs the work the click posted, so any validation dialog is up when the caller
     * checks.
     */
    private static void send(Activity activity, int button) {
        activity.findViewById(button).performClick();
        idle(0);
    }

    /** Picks an entry of the drop-down list that the screen shows. */
    private static void pick(int list, int position) {
        // Idling first lets the popup appear; list is the id of its ListView, which differs
        // between popups.
        idle(0);
        ListView popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(list);
        popup.performItemClick(null, position, position);
        idle(0);
    }

    /** Sets the time in the bottom time picker and confirms it. */
    private static void pickTime(int hour, int minute) {
        // Idling first lets the time picker dialog appear; the final assertion checks that
        // confirming closed it.
        idle(0);
        Dialog picker = latestDialog();
        TimePicker timePicker = picker.findViewById(R.id.tp_dialog_time_picker);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
        picker.findViewById(R.id.btn_dialog_time_picker_ensure).performClick();
        idle(0);
        assertFalse(picker.isShowing());
    }

    /** A field of the newest command that the server holds for the device, "" while there is none. */
    private String last(String imei, String field) {
        String last = "";
        synchronized (server) {
            // Every matching command overwrites last, so the result comes from the latest in the
            // server's array order. Holding the monitor keeps code that synchronizes on the server
            // from changing the array during the loop.
            for (JsonElement command : server.array("commands")) {
                if (imei.equals(command.getAsJsonObject().get("imei").getAsString())) {
                    last = command.getAsJsonObject().get(field).getAsString();
                }
            }
        }
        return last;
    }

    private String status(String instructId) {
        synchronized (server) {
            return server.find("commands", "instructId", instructId).get("statusName").getAsString();
        }
    }

    /** Points the app at a port where nothing answers. */
    private static void unreachable() {
        serverAt("http://127.0.0.1:9");
    }

    /**
     * Advances the paused main looper's clock and runs what fell due, such as one-second countdown
     * ticks and delayed timeouts; 0 runs only work already due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Dialogs are told apart by a view id that only their layout has.
     */
    private static void waitForDialog(int view) {
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(view) != null);
    }

    /** The text of a view in the dialog on screen, or -1 when no dialog on screen has that view. */
    private static Object dialogText(int view) {
        // Returning Object lets -1 stand apart from every text, and assertEquals(-1, ...) compares
        // it as an Integer.
        Dialog dialog = latestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(view) == null) {
            return -1;
        }
        return text(dialog, view);
    }

    private static String text(Dialog dialog, int view) {
        return ((TextView) dialog.findViewById(view)).getText().toString();
    }
}
