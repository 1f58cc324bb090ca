/*
 * Part of the platform server stand-in: the instruction library's requests (send permission,
 * the instructions a device takes, sending one, and the device's instruction history). The
 * session comes in the "cookie" header; without a valid one the answer is HTTP 401.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class InstructApi {

    private InstructApi() {
    }

    static void register(PlatformServer server) {
        server.on("/rest/account/roles", call -> {
            JsonObject account = session(server, call);
            JsonObject reply = new JsonObject();
            reply.add("roles", server.state.getAsJsonObject("instructionRoles").get(account.get("account").getAsString()));
            return reply;
        });
        server.on("/rest/rms/instruction/imei", call -> {
            session(server, call);
            JsonObject device = server.find("devices", "imei", call.get("imei"));
            if (device == null) {
                return result(1, "设备不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonElement element : server.array("instructions")) {
                if (element.getAsJsonObject().getAsJsonArray("models").contains(device.get("model"))) {
                    list.add(element);
                }
            }
            JsonObject reply = result(0, "");
            reply.add("beanList", list);
            return reply;
        });
        server.on("/rest/rms/instruction/single", call -> {
            JsonObject account = session(server, call);
            JsonObject request = JsonParser.parseString(call.body).getAsJsonObject();
            String imei = request.get("imei").getAsString();
            JsonObject device = server.find("devices", "imei", imei);
            JsonObject instruction = server.find("instructions", "instructionId", request.get("instructionId").getAsString());
            if (device == null || instruction == null
                    || !instruction.getAsJsonArray("models").contains(device.get("model"))) {
                return result(1, "设备不支持该指令");
            }
            StringBuilder values = new StringBuilder();
            if (request.has("instructionParameterBeans")) {
                for (JsonElement bean : request.getAsJsonObject("instructionParameterBeans").getAsJsonArray("beanList")) {
                    JsonElement value = bean.getAsJsonObject().get("value");
                    values.append(values.length() > 0 ? "," : "").append(value == null ? "" : value.getAsString());
                }
            }
            boolean control = instruction.get("type").getAsInt() == 2;
            if (control && !values.toString().equals(md5(account.get("password").getAsString()))) {
                return result(1, "控制密码错误");
            }
            JsonArray history = server.array("instructionHistory");
            JsonObject record = new JsonObject();
            record.addProperty("historyId", history.size() + 1);
            record.add("instructionId", instruction.get("instructionId"));
            record.add("instructionName", instruction.get("name"));
            record.addProperty("imei", imei);
            record.addProperty("request", control || values.length() == 0 ? instruction.get("name").getAsString()
                    : instruction.get("name").getAsString() + ":" + values);
            record.addProperty("status", 0);
            record.addProperty("sendTime", System.currentTimeMillis());
            record.addProperty("responseTime", 0);
            record.add("senderName", account.getAsJsonObject("data").has("name")
                    ? account.getAsJsonObject("data").get("name") : account.get("account"));
            record.addProperty("response", "");
            history.add(record);
            return result(0, "发送成功");
        });
        server.on("/rest/rms/instruction/history/v2", call -> {
            session(server, call);
            JsonArray records = new JsonArray();
            JsonArray history = server.array("instructionHistory");
            for (int i = history.size() - 1; i >= 0; i--) {
                if (history.get(i).getAsJsonObject().get("imei").getAsString().equals(call.get("imei"))) {
                    records.add(history.get(i));
                }
            }
            int size = call.getInt("pageSize");
            int from = (call.getInt("currentPage") - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(from + size, records.size()); i++) {
                page.add(records.get(i));
            }
            JsonObject reply = result(0, "");
            reply.add("beanList", page);
            if ("true".equals(call.get("needCount"))) {
                reply.addProperty("totalCount", records.size());
            }
            return reply;
        });
    }

    /** The account of the token in the cookie header; HTTP 401 when there is none. */
    private static JsonObject session(PlatformServer server, PlatformServer.Call call) {
        try {
            return server.session(call.headers.getOrDefault("cookie", ""));
        } catch (PlatformServer.Refusal refusal) {
            throw new PlatformServer.Refusal(result(1, refusal.body.get("msg").getAsString()), 401);
        }
    }

    private static JsonObject result(int code, String text) {
        JsonObject resultBean = new JsonObject();
        resultBean.addProperty("code", code);
        resultBean.addProperty("result", text);
        JsonObject reply = new JsonObject();
        reply.add("resultBean", resultBean);
        return reply;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
