package org.sytavik.wbpalmstar.widgetone.uex11527390;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.ControlNewActivity;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstructTest extends ServerTest {

    /** Signs in with the online account and opens the instruction panel of this device. */
    private Activity panel(String imei) {
        signIn(false);
        Intent intent = new Intent(context(), ControlNewActivity.class).putExtra("key_imei", imei);
        Activity activity = Robolectric.buildActivity(ControlNewActivity.class, intent).setup().get();
        RecyclerView settings = activity.findViewById(R.id.setting_instruction_rv);
        waitUntil(() -> settings.getAdapter().getItemCount() > 0);
        return activity;
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        waitUntil(() -> list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    private static String text(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.title_tv)).getText().toString();
    }

    /** The text of the latest toast, which the instruction library shows in its own toast view. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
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
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "指令发送成功".equals(toast()));
        JsonArray history = server.array("instructionHistory");
        JsonObject record = history.get(history.size() - 1).getAsJsonObject();
        assertEquals("查询版本", record.get("instructionName").getAsString());
        assertEquals("天易物流", record.get("senderName").getAsString());
    }
}
