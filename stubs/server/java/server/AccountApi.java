/*
 * Part of the platform server stand-in: sign-in of both kinds of account and the account's own
 * settings.
 */
package server;

import com.google.gson.JsonObject;

import static server.PlatformServer.fail;
import static server.PlatformServer.ok;

final class AccountApi {

    private AccountApi() {
    }

    static void register(PlatformServer server) {
        server.on("/checkUser", call -> {
            JsonObject account = check(server, call, "online");
            if (account == null) {
                return fail("用户名或密码错误");
            }
            JsonObject data = account.getAsJsonObject("data").deepCopy();
            data.addProperty("token", server.signIn(account));
            JsonObject obj = new JsonObject();
            obj.add("data", data);
            return ok("登录成功", obj);
        });
        server.on("/loginTrailer", call -> {
            JsonObject account = check(server, call, "trailer");
            if (account == null) {
                return fail("用户名或密码错误");
            }
            JsonObject obj = account.getAsJsonObject("data").deepCopy();
            obj.addProperty("token", server.signIn(account));
            return ok("登录成功", obj);
        });
        server.on("/setTrailerWarnTypes", call -> {
            server.session(call).addProperty("warnTypes", call.get("types"));
            return ok(null);
        });
        server.on("/setTrailerWarnReceiveTypes", call -> {
            server.session(call).addProperty("warnReceive", call.getInt("receive"));
            return ok(null);
        });
    }

    private static JsonObject check(PlatformServer server, PlatformServer.Call call, String kind) {
        JsonObject account = server.find("accounts", "account", call.get("account"));
        if (account == null || !kind.equals(account.get("kind").getAsString())
                || !account.get("password").getAsString().equals(call.get("password"))) {
            return null;
        }
        return account;
    }
}
