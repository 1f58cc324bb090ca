/*
 * Stand-in for the platform server, which commands the GPS devices and is not rebuilt here: one small
 * program on 127.0.0.1 with the JDK's HTTP server. Its state is loaded from stubs/server/data.json;
 * every reply is computed from the request and that state, and requests that change something
 * change the state. Each group of requests registers itself from its own class.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlatformServer {

    /** The data file, relative to the project's folder. */
    public static final Path DATA = Paths.get("stubs", "server", "data.json");

    public interface Api {
        Object handle(Call call) throws Exception;
    }

    /** One request: its form or query parameters, its raw body and its headers. */
    public static final class Call {
        public final Map<String, String> params;
        public final String body;
        public final Map<String, String> headers = new HashMap<>();

        Call(Map<String, String> params, String body) {
            this.params = params;
            this.body = body;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name) {
            String value = get(name).trim();
            return value.isEmpty() ? 0 : Integer.parseInt(value);
        }
    }

    /** A reply that is not JSON: a page or an image. */
    public static final class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Thrown by a handler to answer at once with this body. */
    public static final class Refusal extends RuntimeException {
        final JsonObject body;
        final int status;

        public Refusal(JsonObject body) {
            this(body, 200);
        }

        /** Answers with this HTTP status. */
        public Refusal(JsonObject body, int status) {
            super(body.toString());
            this.body = body;
            this.status = status;
        }
    }

    public final JsonObject state;
    private final HttpServer mHttpServer;
    private final Map<String, Api> mApis = new HashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Set<String> mReplacedTokens = new HashSet<>();
    private volatile long mLastServed;

    public PlatformServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(DATA, StandardCharsets.UTF_8)) {
            state = JsonParser.parseReader(reader).getAsJsonObject();
        }
        mHttpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mHttpServer.createContext("/", this::serve);
        AccountApi.register(this);
        SettingsApi.register(this);
        DevicesApi.register(this);
        OrdersApi.register(this);
        MonitorApi.register(this);
        CommandApi.register(this);
        InstructApi.register(this);
    }

    public static PlatformServer start(int port) throws IOException {
        PlatformServer server = new PlatformServer(port);
        server.mHttpServer.start();
        return server;
    }

    public void stop() {
        mHttpServer.stop(0);
    }

    /** When the last request came in or was answered. */
    public long lastServed() {
        return mLastServed;
    }

    public String url() {
        return "http://127.0.0.1:" + mHttpServer.getAddress().getPort();
    }

    public void on(String path, Api api) {
        mApis.put(path, api);
    }

    private void serve(HttpExchange exchange) throws IOException {
        mLastServed = System.currentTimeMillis();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body, params);
        }
        Call call = new Call(params, body);
        exchange.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.get(0)));
        Api api = mApis.get(path);
        int code = api == null ? 404 : 200;
        Object reply;
        synchronized (this) {
            try {
                reply = api == null ? notFound(path) : api.handle(call);
            } catch (Refusal refusal) {
                reply = refusal.body;
                code = refusal.status;
            } catch (Exception e) {
                code = 500;
                reply = fail(String.valueOf(e));
            }
        }
        byte[] bytes;
        String contentType;
        if (reply instanceof Raw) {
            bytes = ((Raw) reply).bytes;
            contentType = ((Raw) reply).contentType;
        } else {
            bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            contentType = reply instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        mLastServed = System.currentTimeMillis();
    }

    private static String notFound(String path) {
        return "404 " + path + " The requested resource is not available";
    }

    private static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    //state-------------------------------------------------------------------------------------------

    public JsonArray array(String name) {
        return state.getAsJsonArray(name);
    }

    /** The first object of the named array whose field has this value, or null. */
    public JsonObject find(String arrayName, String field, String value) {
        for (JsonElement element : array(arrayName)) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && object.get(field).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /** A new id: one more than the field's largest value in the named array, and above floor. */
    public long nextId(String arrayName, String field, long floor) {
        long id = floor;
        for (JsonElement element : array(arrayName)) {
            id = Math.max(id, element.getAsJsonObject().get(field).getAsLong());
        }
        return id + 1;
    }

    /** The device of the request's imei, if it is the request's company's (cid); otherwise null. */
    public JsonObject device(Call call) {
        JsonObject device = find("devices", "imei", call.get("imei"));
        return device != null && device.get("cid").getAsInt() == call.getInt("cid") ? device : null;
    }

    /** Whether customer cid is root or one below it. */
    public boolean within(int cid, int root) {
        while (cid != root) {
            JsonObject company = find("companies", "id", String.valueOf(cid));
            if (company == null) {
                return false;
            }
            cid = company.get("parentId").getAsInt();
        }
        return true;
    }

    /**
     * The customers below root, and root itself if withRoot, whose names hold the text: their ids
     * and names, in the order of the data.
     */
    public JsonArray customerList(int root, boolean withRoot, String name) {
        JsonArray found = new JsonArray();
        for (JsonElement element : array("companies")) {
            JsonObject company = element.getAsJsonObject();
            int id = company.get("id").getAsInt();
            if ((withRoot || id != root) && within(id, root) && company.get("name").getAsString().contains(name)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", String.valueOf(id));
                item.add("name", company.get("name"));
                found.add(item);
            }
        }
        return found;
    }

    /** Signs the account in: a new token, which replaces any earlier token of that account. */
    public String signIn(JsonObject account) {
        String id = account.get("account").getAsString();
        mTokens.entrySet().removeIf(entry -> {
            boolean replaced = entry.getValue().equals(id);
            if (replaced) {
                mReplacedTokens.add(entry.getKey());
            }
            return replaced;
        });
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, id);
        return token;
    }

    /** The account that holds the request's token; see session(String). */
    public JsonObject session(Call call) {
        return session(call.get("token"));
    }

    /**
     * The account that holds this token. An unknown token is refused with errCode 1002, a token
     * replaced by a later sign-in of the same account with 1004.
     */
    public JsonObject session(String token) {
        String id = mTokens.get(token);
        if (id == null) {
            boolean replaced = mReplacedTokens.contains(token);
            JsonObject refusal = fail(replaced ? "账号已在别处登录" : "token失效");
            refusal.addProperty("errCode", replaced ? "1004" : "1002");
            throw new Refusal(refusal);
        }
        return find("accounts", "account", id);
    }

    //replies-----------------------------------------------------------------------------------------

    public static JsonObject ok(String msg, JsonElement obj) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("msg", msg);
        reply.addProperty("errCode", "0");
        if (obj != null) {
            reply.add("obj", obj);
        }
        return reply;
    }

    public static JsonObject ok(JsonElement obj) {
        return ok("操作成功", obj);
    }

    public static JsonObject fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("msg", msg);
        reply.addProperty("errCode", "1");
        return reply;
    }

    /** Runs the stand-in on the port given (default 8080) until the process ends. */
    public static void main(String[] args) throws IOException {
        PlatformServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("platform server at " + server.url());
    }
}
