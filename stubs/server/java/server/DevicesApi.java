/*
 * Part of the platform server stand-in: the device list with follow and unfollow, and the alarm
 * list. Both are paged by the last id the app has, newest alarms first.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static server.PlatformServer.fail;
import static server.PlatformServer.ok;

final class DevicesApi {

    static final int PAGE = 10;

    private DevicesApi() {
    }

    static void register(PlatformServer server) {
        server.on("/getTrailerDeviceList", call -> {
            server.session(call);
            String lastId = call.get("lastId");
            JsonArray page = new JsonArray();
            for (JsonObject device : devices(server, call.getInt("cid"), call.get("condition"))) {
                String id = device.get("trailerTerminalId").getAsString();
                if (page.size() < PAGE && (lastId.isEmpty() || Long.parseLong(id) > Long.parseLong(lastId))) {
                    JsonObject row = new JsonObject();
                    for (String name : new String[]{"trailerTerminalId", "imei", "name", "status", "model", "contactName", "carNo", "expired"}) {
                        row.add(name, device.get(name));
                    }
                    row.add("modelName", device.get("model_name"));
                    row.add("carVin", device.get("car_vin"));
                    row.addProperty("attentionId", device.get("attention").getAsBoolean() ? id : "");
                    page.add(row);
                }
            }
            return ok(page);
        });
        server.on("/addTrailerAttention", call -> attention(server, call, true));
        server.on("/delTrailerAttention", call -> attention(server, call, false));
        server.on("/getTrailerWarnList", call -> {
            server.session(call);
            List<String> types = Arrays.asList(call.get("warnTypes").split(","));
            String lastId = call.get("lastId");
            List<JsonObject> devices = devices(server, call.getInt("cid"), call.get("condition"));
            JsonArray page = new JsonArray();
            JsonArray alarms = server.array("alarms");
            for (int i = alarms.size() - 1; i >= 0 && page.size() < PAGE; i--) {
                JsonObject alarm = alarms.get(i).getAsJsonObject();
                JsonObject device = byImei(devices, alarm.get("imei").getAsString());
                String id = alarm.get("id").getAsString();
                if (device == null || (!call.get("warnTypes").isEmpty() && !types.contains(alarm.get("warn_type").getAsString()))
                        || (!lastId.isEmpty() && Long.parseLong(id) >= Long.parseLong(lastId))) {
                    continue;
                }
                JsonObject row = alarm.deepCopy();
                row.add("name", device.get("name"));
                page.add(row);
            }
            return ok(page);
        });
    }

    /** The company's devices, in id order, whose name, IMEI, plate or VIN holds the condition. */
    private static List<JsonObject> devices(PlatformServer server, int cid, String condition) {
        List<JsonObject> devices = new ArrayList<>();
        for (JsonElement element : server.array("devices")) {
            JsonObject device = element.getAsJsonObject();
            if (device.get("cid").getAsInt() != cid) {
                continue;
            }
            for (String name : new String[]{"name", "imei", "carNo", "car_vin"}) {
                if (device.get(name).getAsString().contains(condition)) {
                    devices.add(device);
                    break;
                }
            }
        }
        devices.sort((a, b) -> Long.compare(a.get("trailerTerminalId").getAsLong(), b.get("trailerTerminalId").getAsLong()));
        return devices;
    }

    private static JsonObject byImei(List<JsonObject> devices, String imei) {
        for (JsonObject device : devices) {
            if (device.get("imei").getAsString().equals(imei)) {
                return device;
            }
        }
        return null;
    }

    private static JsonObject attention(PlatformServer server, PlatformServer.Call call, boolean follow) {
        server.session(call);
        JsonObject device = server.device(call);
        if (device == null) {
            return fail("设备不存在");
        }
        if (device.get("expired").getAsBoolean()) {
            return fail("设备已到期");
        }
        device.addProperty("attention", follow);
        return ok(follow ? "关注成功" : "取消关注成功", null);
    }
}
