/*
 * Tests the instruction library against the test server, starting from a device's "more" screen.
 * Each screen starts the next through an intent that nextStarted takes, and the test then builds
 * that activity from the intent with Robolectric. The panel lists setting, query and control
 * instructions. Option screens collect parameters and send them. Every send is checked through the
 * last entry of the server's instructionHistory array, and server.on replaces an endpoint's answer
 * to test failures. The library shows toasts with its own view, so toast() reads the message view
 * instead of the shadow's plain text.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbevel.dialoglibrary.NoticeDialog;
import com.ww.instructlibrary.InstructionOptActivity;
import com.ww.instructlibrary.QueryHistoryActivity;
import com.ww.networklibrary.network.InstructNetUtilsWW;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.PlatformServer;

import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.ControlNewActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.MoreActivity;

/**
 * Native graphics mode lets the panel be drawn for real when screenshot is called.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstructTest extends ServerTest {

    /** Signs in with the online account and opens the instruction panel of this device from its "more" screen. */
    private Activity openPanel(String imei) {
        // Sign-in is needed first because the panel's requests run under the session it creates.
        signIn(false);
        Intent intent = new Intent(context(), MoreActivity.class).putExtra("intent_imei", imei);
        Activity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        more.findViewById(R.id.tv_activity_more_instruct).performClick();
        Intent started = nextStarted(more);
        assertEquals(ControlNewActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ControlNewActivity.class, started).setup().get();
    }

    /** The panel as above, once its instructions are listed. */
    private Activity panel(String imei) {
        Activity activity = openPanel(imei);
        RecyclerView settings = activity.findViewById(R.id.setting_instruction_rv);
        // Waits for the setting list only; callers that need the other lists wait on them through
        // list().
        waitUntil(() -> settings.getAdapter().getItemCount() > 0);
        return activity;
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Waits until every adapter item has a laid-out child, so getChildAt(position) matches the
        // item position. This holds only while all rows fit on screen.
        waitUntil(() -> list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    private static String text(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.title_tv)).getText().toString();
    }

    /** The text of the latest toast, which the instruction library shows in its own toast view. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null until a toast has been shown, which is what the failure tests wait on.
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void panelListsTheDeviceInstructions() throws Exception {
        Activity activity = panel("868120000000101");
        RecyclerView settings = list(activity, R.id.setting_instruction_rv);
        RecyclerView queries = list(activity, R.id.query_instruction_rv);
        RecyclerView controls = list(activity, R.id.control_instruction_rv);
        assertEquals(3, settings.getChildCount());
        assertEquals("设置中心号码", text(settings, 0));
        assertEquals("重启设备", text(settings, 2));
        assertEquals("查询位置", text(queries, 0));
        assertEquals("断油电", text(controls, 0));
        screenshot(activity, "instruct-panel");
    }

    @Test
    public void queryIsSentAfterConfirming() {
        Activity activity = panel("868120000000101");
        list(activity, R.id.query_instruction_rv).getChildAt(1).performClick();
        // A query is only sent after its confirmation dialog is accepted.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "指令发送成功".equals(toast()));
        JsonObject record = lastRecord();
        assertEquals("查询版本", record.get("instructionName").getAsString());
        assertEquals("天易物流", record.get("senderName").getAsString());
    }

    /** Opens the options screen that this row of the panel starts. */
    private Activity options(Activity panel, int list, int row) {
        list(panel, list).getChildAt(row).performClick();
        Intent intent = nextStarted(panel);
        assertEquals(InstructionOptActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InstructionOptActivity.class, intent).setup().get();
    }

    /**
     * Walks the view tree depth first, checking the root before its children, and adds matches to
     * found in that order. Callers therefore index the results by tree order.
     */
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    private JsonObject lastRecord() {
        JsonArray history = server.array("instructionHistory");
        // Takes the newest record; on an empty history get(-1) throws.
        return history.get(history.size() - 1).getAsJsonObject();
    }

    @Test
    public void optionRowsAreSentWithLoadingShown() {
        Activity activity = options(panel("868120000000102"), R.id.setting_instruction_rv, 2);
        RecyclerView rows = list(activity, R.id.recyclerView);
        assertEquals("周一", text(rows, 0));
        rows.getChildAt(0).performClick();
        // Each click can redraw the list, so the list is fetched again to get fresh children.
        list(activity, R.id.recyclerView).getChildAt(2).performClick();
        list(activity, R.id.recyclerView).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = views(picker.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
        // The first wheel found is the hour and the second the minute, giving 23:59.
        wheels.get(0).setValue(23);
        wheels.get(1).setValue(59);
        List<TextView> texts = views(picker.getWindow().getDecorView(), TextView.class, new ArrayList<>());
        // The dialog's confirm button is found by its "确定" text, since it is looked up without an
        // id.
        texts.stream().filter(t -> "确定".contentEquals(t.getText())).findFirst().get().performClick();
        assertEquals("23:59", ((TextView) list(activity, R.id.recyclerView).getChildAt(3).findViewById(R.id.choice_tv)).getText().toString());

        activity.findViewById(R.id.right_tv).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("指令发送成功！", toast());
        // The time is sent as "2359", without its colon, after the other chosen values.
        assertEquals("定时上报:13,2359", lastRecord().get("request").getAsString());
        // The loading NoticeDialog must have been shown and then closed once the send succeeded.
        Dialog loading = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NoticeDialog).findFirst().get();
        assertFalse(loading.isShowing());
    }

    /** The parameter rows of this instruction on the server. */
    private JsonArray rules(int instructionId) {
        // find takes a string, so the int id is turned into one.
        JsonObject instruction = server.find("instructions", "instructionId", "" + instructionId);
        return instruction.getAsJsonObject("instructionParameterBeans").getAsJsonArray("beanList");
    }

    @Test
    public void selectRowKeepsItsChoiceWhenABoxIsTicked() {
        // Adds a deep copy of instruction 24's first parameter to instruction 2, giving the
        // options screen a second row to tick after the select row.
        rules(2).add(rules(24).get(0).deepCopy());
        Activity activity = options(panel("868120000000101"), R.id.setting_instruction_rv, 1);
        RecyclerView items = list(activity, R.id.recyclerView).getChildAt(0).findViewById(R.id.select_rv);
        items.getChildAt(1).performClick();
        list(activity, R.id.recyclerView).getChildAt(1).performClick();
        // The result is unused; the call only waits for the rows to settle after the tick.
        list(activity, R.id.recyclerView);
        activity.findViewById(R.id.right_tv).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("设置上传间隔:30,2", lastRecord().get("request").getAsString());
    }

    @Test
    public void inputRowsScrolledIntoViewKeepTheirOwnText() {
        JsonArray rules = rules(1);
        // Nineteen copies make 20 input rows, more than fit on screen, so the list must recycle
        // rows while scrolling.
        for (int i = 1; i < 20; i++) {
            rules.add(rules.get(0).deepCopy());
        }
        Activity activity = options(panel("868120000000101"), R.id.setting_instruction_rv, 0);
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getChildCount() > 0);
        ((TextView) rows.getChildAt(0).findViewById(R.id.input_editText)).setText("13800000001");
        rows.scrollBy(0, 10000);
        ((TextView) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.input_editText)).setText("13800000020");
        rows.scrollBy(0, -10000);
        // Scrolling back must show the first row's own text, not the text typed into a recycled
        // row.
        assertEquals("13800000001", text(rows.getChildAt(0), R.id.input_editText));
        activity.findViewById(R.id.right_tv).performClick();
        waitUntil(activity::isFinishing);
        // The 20 values are joined with 19 commas; the 18 empty rows between the first and last
        // leave nothing between their commas.
        assertEquals("设置中心号码:13800000001" + ",".repeat(19) + "13800000020", lastRecord().get("request").getAsString());
    }

    @Test
    public void controlSendsTheCodeDigest() {
        Activity activity = options(panel("868120000000101"), R.id.control_instruction_rv, 0);
        TextView code = activity.findViewById(R.id.control_et);
        activity.findViewById(R.id.right_tv).performClick();
        // An empty code is refused locally with a toast and no request.
        assertEquals("请输入控制密码！", toast());
        code.setText("654321");
        activity.findViewById(R.id.right_tv).performClick();
        // A wrong code is refused by the server, and the screen stays open.
        waitUntil(() -> "控制密码错误".equals(toast()));
        code.setText("123456");
        activity.findViewById(R.id.right_tv).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("断油电", lastRecord().get("request").getAsString());
    }

    @Test
    public void historyIsPagedAndRefreshed() {
        JsonArray history = server.array("instructionHistory");
        // Eleven copies with names "查询0" to "查询10" are added; the later wait for 13 items shows
        // the history then holds 13 records.
        for (int i = 0; i < 11; i++) {
            JsonObject record = history.get(0).getAsJsonObject().deepCopy();
            record.addProperty("instructionName", "查询" + i);
            history.add(record);
        }
        Activity panel = panel("868120000000101");
        panel.findViewById(R.id.query_history_rl).performClick();
        Activity activity = Robolectric.buildActivity(QueryHistoryActivity.class, nextStarted(panel)).setup().get();
        RecyclerView records = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> records.getAdapter().getItemCount() == 10 && records.getChildCount() > 0);
        // The first page holds 10 records with the newest copy on top.
        assertEquals("查询10", ((TextView) records.getChildAt(0).findViewById(R.id.name)).getText().toString());

        records.scrollBy(0, 10000);
        // Scrolling to the end loads the last 3 records.
        waitUntil(() -> records.getAdapter().getItemCount() == 13);
        records.scrollBy(0, -10000);
        // A drag from y 10 to y 400 at the top is a pull to refresh, which brings back the first
        // page of 10.
        records.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        records.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 400, 0));
        waitUntil(() -> records.getAdapter().getItemCount() == 10);
    }

    @Test
    public void historyFailureIsTold() {
        server.on("/rest/rms/instruction/history/v2", call -> PlatformServer.fail("系统繁忙"));
        Activity panel = panel("868120000000101");
        panel.findViewById(R.id.query_history_rl).performClick();
        Robolectric.buildActivity(QueryHistoryActivity.class, nextStarted(panel)).setup();
        // Only the appearance of a toast is checked, not its text.
        waitUntil(() -> toast() != null);
    }

    @Test
    public void instructionsFailureIsTold() {
        server.on("/rest/rms/instruction/imei", call -> PlatformServer.fail("系统繁忙"));
        openPanel("868120000000101");
        waitUntil(() -> toast() != null);
    }

    @Test
    public void recordsWithoutListAreToldAsFailure() {
        // Starts as null so a missing callback is told apart from a false result.
        Boolean[] success = {null};
        new InstructNetUtilsWW().instructRecordResult("{\"resultBean\": {\"code\": 1, \"result\": \"设备不存在\"}}",
                (ok, list, msg) -> success[0] = ok, "");
        assertEquals(Boolean.FALSE, success[0]);
    }

    @Test
    public void expiredSessionIsToldOnSend() {
        Activity activity = panel("868120000000101");
        // A new server-side sign-in for the account is made after the panel loaded; the send that
        // follows must get the expired-session message.
        server.signIn(server.find("accounts", "account", "tianyi"));
        list(activity, R.id.query_instruction_rv).getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "登录已失效，请重新登录".equals(toast()));
    }
}
