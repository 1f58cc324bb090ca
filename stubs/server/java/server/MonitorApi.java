/*
 * Part of the platform server stand-in: a device's current point and position (the monitor, track,
 * navigation and terminal-location screens), its past positions, base-station positions and the
 * followed devices. Device positions are kept in Baidu coordinates (latitudeF, longitudeF), base
 * stations in GPS (WGS-84) coordinates; each answer is given in the coordinates the request names.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.BDTransU;

import static server.PlatformServer.fail;
import static server.PlatformServer.ok;

final class MonitorApi {

    private MonitorApi() {
    }

    static void register(PlatformServer server) {
        server.on("/showTrialerPointNewPost", call -> {
            server.session(call);
            JsonObject device = server.device(call);
            JsonObject obj = null;
            if (device != null) {
                obj = new JsonObject();
                for (String name : new String[]{"name", "model", "model_name", "imei", "share_id"}) {
                    obj.add(name, device.get(name));
                }
                obj.add("redisObj", device.deepCopy());
            }
            JsonObject reply = ok(obj == null ? "无数据" : "操作成功", obj);
            reply.addProperty("time", System.currentTimeMillis());
            return reply;
        });
        server.on("/getTrailerStationInfo", call -> station(server, call));
        server.on("/getStationInfo", call -> station(server, call));
        server.on("/getDeviceLocation", call -> {
            server.session(call);
            JsonObject device = server.device(call);
            if (device == null) {
                return fail("设备不存在");
            }
            JsonObject redisObj = device.deepCopy();
            double[] wgs = bd2wgs(device.get("latitudeF").getAsDouble(), device.get("longitudeF").getAsDouble());
            redisObj.addProperty("latitude", wgs[0]);
            redisObj.addProperty("longitude", wgs[1]);
            JsonObject obj = new JsonObject();
            obj.add("infoWindowStatus", device.get("status"));
            obj.add("redisObj", redisObj);
            obj.add("name", device.get("name"));
            obj.add("imei", device.get("imei"));
            obj.add("model", device.get("model"));
            JsonObject reply = ok(obj);
            reply.addProperty("time", System.currentTimeMillis());
            return reply;
        });
        server.on("/getTrailerAttentionList", call -> {
            server.session(call);
            JsonArray list = new JsonArray();
            for (JsonElement element : server.array("devices")) {
                JsonObject device = element.getAsJsonObject();
                if (device.get("cid").getAsInt() == call.getInt("cid") && device.get("attention").getAsBoolean()) {
                    JsonObject row = new JsonObject();
                    row.add("imei", device.get("imei"));
                    row.add("name", device.get("name"));
                    list.add(row);
                }
            }
            return ok(list);
        });
        server.on("/getTrailerPath", call -> {
            server.session(call);
            if (server.device(call) == null) {
                return fail("设备不存在");
            }
            // Times are "yyyy-MM-dd HH:mm:ss", so their text order is their time order.
            JsonArray list = new JsonArray();
            for (JsonElement element : server.array("positions")) {
                JsonObject position = element.getAsJsonObject();
                String time = position.get("locate_time").getAsString();
                if (position.get("imei").getAsString().equals(call.get("imei"))
                        && time.compareTo(call.get("startTime")) >= 0 && time.compareTo(call.get("endTime")) <= 0) {
                    list.add(position);
                }
            }
            return ok(list);
        });
    }

    /** The station's position in Baidu (mapKind 1) or AMap (2) coordinates; none for an unknown code. */
    private static JsonObject station(PlatformServer server, PlatformServer.Call call) {
        server.session(call);
        JsonObject reply = ok(null);
        JsonObject station = server.find("stations", "station_code", call.get("stationCode"));
        if (station != null) {
            double latitude = station.get("latitude").getAsDouble();
            double longitude = station.get("longitude").getAsDouble();
            double[] place = call.getInt("mapKind") == 1 ? BDTransU.wgs2bd(latitude, longitude) : BDTransU.wgs2gcj(latitude, longitude);
            JsonObject location = new JsonObject();
            location.addProperty("latitudeF", place[0]);
            location.addProperty("longitudeF", place[1]);
            reply.add("location", location);
        }
        return reply;
    }

    /** Undoes BDTransU.wgs2bd by a few steps of correction. */
    private static double[] bd2wgs(double latitude, double longitude) {
        double[] wgs = {latitude, longitude};
        for (int i = 0; i < 3; i++) {
            double[] bd = BDTransU.wgs2bd(wgs[0], wgs[1]);
            wgs[0] += latitude - bd[0];
            wgs[1] += longitude - bd[1];
        }
        return wgs;
    }
}
