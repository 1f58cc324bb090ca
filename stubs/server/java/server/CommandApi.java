/*
 * Part of the platform server stand-in: commands sent to a device, the device's command history
 * and locate times, and the transfer of a device to another customer.
 *
 * A command to a device that is not enabled is refused. Commands that need an answer at once
 * (restart, oil, get location) are refused while the device is offline, and are executed
 * otherwise. Mode settings wait for a wireless device to wake up, or for an offline device to come
 * online, so they are recorded as pending, and only a pending command can be cancelled.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static server.PlatformServer.fail;
import static server.PlatformServer.ok;

final class CommandApi {

    static final int PENDING = 0;
    static final int EXECUTED = 1;
    static final int CANCELLED = 2;
    private static final String[] STATUS_NAMES = {"等待发送", "执行成功", "已取消"};
    private static final String[] LOCATE_MODES = {"默认", "LBS+WIFI", "GPS+LBS+WIFI"};
    private static final int PAGE = 10;

    private CommandApi() {
    }

    static void register(PlatformServer server) {
        server.on("/reStart", call -> execute(server, call, "设备重启", "RESET"));
        server.on("/reStartTrailer", call -> execute(server, call, "设备重启", "RESET"));
        server.on("/setOnCutOffOil", call -> call.getInt("ifCutOffOil") == 1
                ? execute(server, call, "断油电", "RELAY,1")
                : execute(server, call, "恢复油电", "RELAY,0"));
        server.on("/setControlSpeciallocation", call -> {
            JsonObject reply = execute(server, call, "获取定位", "WHERE");
            if (reply.get("success").getAsBoolean()) {
                locateTimes(server, call.get("imei")).add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            }
            return reply;
        });
        server.on("/setControlSpecial", call -> {
            int interval = call.getInt("interval");
            if (interval == 0) {
                return setMode(server, call, "点名模式", "点名");
            }
            if (interval == 30) {
                return setMode(server, call, "智能追车模式", "上传间隔 30 秒");
            }
            return setMode(server, call, "定时模式", "上传间隔 " + interval + " 秒");
        });
        server.on("/setControlWaredless", call ->
                setMode(server, call, "上传间隔", "上传间隔 " + call.getInt("interval") + " 秒"));
        server.on("/setControlWaredlesslocation", call -> {
            int mode = call.getInt("mode");
            if (mode < 0 || mode >= LOCATE_MODES.length) {
                return fail("定位模式有误");
            }
            return setMode(server, call, "定位模式", LOCATE_MODES[mode]);
        });
        server.on("/setQXTiming", call -> call.getInt("type") == 2
                ? setMode(server, call, "实时启动模式", "实时启动")
                : setMode(server, call, "定时启动模式", "启动间隔 " + call.get("parameter") + " 分钟"));
        server.on("/setTiming", call -> setMode(server, call, "定时模式",
                "上传间隔 " + call.get("interval") + " 分钟，持续 " + call.getInt("duration") + " 小时"));
        server.on("/setTrailerTiming", call -> setMode(server, call, "定时模式",
                "上传间隔 " + call.get("interval") + " 分钟，持续 " + call.getInt("duration") + " 小时"));
        server.on("/setQ30XExternalControl", call -> "powerSave".equals(call.get("mode"))
                ? setMode(server, call, "省电模式", "唤醒时间 " + call.get("wakeTime") + "，上传间隔 " + call.get("interval") + " 小时")
                : setMode(server, call, "追踪模式", "上传间隔 " + call.get("interval") + " 秒，持续 " + call.getInt("duration") + " 分钟"));
        server.on("/setWeek", call -> {
            if (call.get("week").isEmpty()) {
                return fail("请选择星期");
            }
            return setMode(server, call, "星期模式", "星期 " + call.get("week") + "，" + call.get("time"));
        });
        server.on("/setAlarm", call -> {
            List<String> clocks = new ArrayList<>();
            for (JsonElement clock : JsonParser.parseString(call.get("clocks")).getAsJsonArray()) {
                clocks.add(clock.getAsJsonObject().get("clock").getAsString());
            }
            if (clocks.isEmpty()) {
                return fail("请设置闹钟时间");
            }
            return setMode(server, call, "闹钟模式", "闹钟 " + String.join(",", clocks));
        });
        server.on("/getHistory", call -> history(server, call));
        server.on("/getTrailerHistory", call -> history(server, call));
        server.on("/cancelCommand", call -> cancel(server, call));
        server.on("/cancelTrailerCommand", call -> cancel(server, call));
        server.on("/getLocateHistory", call -> locateHistory(server, call));
        server.on("/getTrailerLocateHistory", call -> locateHistory(server, call));
        server.on("/getDeviceOwnerCustomerList", call -> {
            server.session(call);
            JsonObject device = server.find("devices", "imei", call.get("imei"));
            if (device == null) {
                return fail("设备不存在");
            }
            JsonObject owner = server.find("companies", "id", device.get("cid").getAsString());
            JsonObject obj = new JsonObject();
            obj.addProperty("name", owner == null ? "" : owner.get("name").getAsString());
            return ok(obj);
        });
        server.on("/getTargetCustomerList", call ->
                ok(server.customerList(cid(server.session(call)), true, call.get("customerName"))));
        server.on("/submitTargetCustomerList", call -> {
            int cid = cid(server.session(call));
            JsonObject device = server.find("devices", "imei", call.get("imei"));
            if (device == null || !server.within(device.get("cid").getAsInt(), cid)) {
                return fail("无权转移该设备");
            }
            if (server.find("companies", "id", call.get("targetCid")) == null
                    || !server.within(call.getInt("targetCid"), cid)) {
                return fail("目标客户不存在");
            }
            if (device.get("cid").getAsString().equals(call.get("targetCid"))) {
                return fail("设备已属于该客户");
            }
            device.addProperty("cid", call.getInt("targetCid"));
            return ok("设备转移成功", null);
        });
    }

    /** A command the device answers at once: it needs the device online, and is executed. */
    private static JsonObject execute(PlatformServer server, PlatformServer.Call call, String type, String content) {
        JsonObject account = server.session(call);
        JsonObject device = server.find("devices", "imei", call.get("imei"));
        String refusal = refusal(device);
        if (refusal == null && !online(device)) {
            refusal = "设备离线，指令无法下发";
        }
        if (refusal != null) {
            return fail(refusal);
        }
        record(server, account, device, type, content, EXECUTED);
        return ok(type + "指令执行成功", null);
    }

    /** A mode setting: pending until the device takes it, at once only for an online wired device. */
    private static JsonObject setMode(PlatformServer server, PlatformServer.Call call, String type, String content) {
        JsonObject account = server.session(call);
        JsonObject device = server.find("devices", "imei", call.get("imei"));
        String refusal = refusal(device);
        if (refusal != null) {
            return fail(refusal);
        }
        boolean wired = "1".equals(device.get("model").getAsString());
        int status = wired && online(device) ? EXECUTED : PENDING;
        record(server, account, device, type, content, status);
        return ok(status == EXECUTED ? "设置成功" : "指令已下发，设备唤醒后执行", null);
    }

    private static String refusal(JsonObject device) {
        if (device == null) {
            return "设备不存在";
        }
        if ("未启用".equals(device.get("status").getAsString())) {
            return "设备未启用";
        }
        return null;
    }

    private static boolean online(JsonObject device) {
        return !"离线".equals(device.get("status").getAsString());
    }

    private static void record(PlatformServer server, JsonObject account, JsonObject device, String type,
                               String content, int status) {
        long now = System.currentTimeMillis();
        JsonObject command = new JsonObject();
        command.addProperty("instructId", String.valueOf(server.nextId("commands", "instructId", 1000)));
        command.addProperty("imei", device.get("imei").getAsString());
        command.addProperty("instructType", type);
        command.addProperty("requestContent", content);
        command.addProperty("responseContent", status == EXECUTED ? "OK" : "");
        command.addProperty("status", status);
        command.addProperty("statusName", STATUS_NAMES[status]);
        command.addProperty("requestTime", now);
        command.addProperty("updateTime", now);
        command.addProperty("operator", account.get("account").getAsString());
        server.array("commands").add(command);
    }

    /** The device's commands, newest first, one page after the cursor (an empty cursor: the first). */
    private static JsonObject history(PlatformServer server, PlatformServer.Call call) {
        server.session(call);
        String cursor = call.get("lastInstructId");
        int after = cursor.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(cursor);
        List<JsonObject> page = new ArrayList<>();
        JsonArray commands = server.array("commands");
        for (int i = commands.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            JsonObject command = commands.get(i).getAsJsonObject();
            if (command.get("imei").getAsString().equals(call.get("imei"))
                    && command.get("instructId").getAsInt() < after) {
                page.add(command);
            }
        }
        JsonArray obj = new JsonArray();
        page.forEach(obj::add);
        return ok(obj);
    }

    private static JsonObject cancel(PlatformServer server, PlatformServer.Call call) {
        server.session(call);
        JsonObject command = server.find("commands", "instructId", call.get("instructId"));
        if (command == null || !command.get("imei").getAsString().equals(call.get("imei"))) {
            return fail("指令不存在");
        }
        if (command.get("status").getAsInt() != PENDING) {
            return fail("指令" + command.get("statusName").getAsString() + "，无法取消");
        }
        command.addProperty("status", CANCELLED);
        command.addProperty("statusName", STATUS_NAMES[CANCELLED]);
        command.addProperty("updateTime", System.currentTimeMillis());
        return ok("取消成功", null);
    }

    private static JsonObject locateHistory(PlatformServer server, PlatformServer.Call call) {
        server.session(call);
        if (server.find("devices", "imei", call.get("imei")) == null) {
            return fail("设备不存在");
        }
        JsonArray times = locateTimes(server, call.get("imei"));
        JsonArray obj = new JsonArray();
        for (int i = 0; i < times.size(); i++) {
            JsonObject row = new JsonObject();
            row.addProperty("rowId", i + 1);
            row.addProperty("locateTime", times.get(i).getAsString());
            obj.add(row);
        }
        return ok(obj);
    }

    private static JsonArray locateTimes(PlatformServer server, String imei) {
        JsonObject all = server.state.getAsJsonObject("locateTimes");
        if (!all.has(imei)) {
            all.add(imei, new JsonArray());
        }
        return all.getAsJsonArray(imei);
    }

    /** The customer an account belongs to: an online account's cid, a trailer account's id. */
    private static int cid(JsonObject account) {
        JsonObject data = account.getAsJsonObject("data");
        return (data.has("cid") ? data.get("cid") : data.get("id")).getAsInt();
    }
}
