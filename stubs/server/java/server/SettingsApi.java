/*
 * Part of the platform server stand-in: the settings tab's requests (password, usage report, alarm
 * push settings) and the about page.
 */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import static server.PlatformServer.fail;
import static server.PlatformServer.ok;

final class SettingsApi {

    private SettingsApi() {
    }

    static void register(PlatformServer server) {
        server.on("/changeTrailerPwd", call -> {
            JsonObject account = server.session(call);
            if (!account.get("password").getAsString().equals(call.get("oldPwd"))) {
                return fail("原密码错误");
            }
            account.addProperty("password", call.get("newPwd"));
            return ok("修改成功", null);
        });
        server.on("/buriedPoint", call -> {
            JsonObject point = new JsonObject();
            for (String name : new String[]{"deviceId", "userName", "event", "cid", "name"}) {
                point.addProperty(name, call.get(name));
            }
            server.array("buriedPoints").add(point);
            return ok(null);
        });
        server.on("/getWarnTypesSettings", call -> {
            JsonObject account = server.session(call);
            JsonObject obj = new JsonObject();
            obj.add("warnType", account.get("warnTypes"));
            obj.add("receiveType", account.get("warnReceive"));
            return ok(obj);
        });
        server.on("/setPushWarnTypes", call -> {
            server.session(call).addProperty("warnTypes", call.get("types"));
            return ok(null);
        });
        server.on("/setPushWarnReceiveTypes", call -> {
            server.session(call).addProperty("warnReceive", call.getInt("receive"));
            return ok(null);
        });
        server.on("/webpage/newAbout/about.html", call -> new PlatformServer.Raw("text/html; charset=utf-8",
                server.state.get("aboutPage").getAsString().getBytes(StandardCharsets.UTF_8)));
    }
}
