/*
 * Part of the platform server stand-in: installation orders (list, details, terminal status,
 * photos, a new order), contacts, the customer tree, regions and customer settings.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import static server.PlatformServer.fail;
import static server.PlatformServer.ok;

final class OrdersApi {

    private static final int PAGE_SIZE = 10;
    private static final int MAX_CONTACTS = 10;
    private static final String[] CAR_FIELDS = {"ownerName", "ownerCard", "ownerPhone", "carNo", "carVin", "carBrand",
            "wiredNum", "wirelessNum", "wiredAnnual", "wirelessAnnual"};
    private static final String[] ORDER_FIELDS = {"sceneContactName", "sceneContactPhone", "dispatchContactName",
            "dispatchContactPhone", "lName", "provinceName", "provinceId", "cityName", "cityId", "districtName",
            "districtId", "detailAddress", "orderAnnotation", "remark"};

    private OrdersApi() {
    }

    static void register(PlatformServer server) {
        server.on("/getOrdersList", call -> {
            int cid = customer(server, call);
            List<String> statuses = List.of(call.get("orderStatus").split(","));
            String condition = call.get("condition").trim();
            long lastId = call.get("lastId").isEmpty() ? Long.MAX_VALUE : Long.parseLong(call.get("lastId"));
            List<JsonObject> orders = new ArrayList<>();
            for (JsonElement element : server.array("orders")) {
                JsonObject order = element.getAsJsonObject();
                if (order.get("cid").getAsInt() == cid && order.get("id").getAsLong() < lastId
                        && (call.get("orderStatus").isEmpty() || statuses.contains(order.get("status").getAsString()))
                        && (condition.isEmpty() || matches(order, condition))) {
                    orders.add(order);
                }
            }
            orders.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
            JsonArray page = new JsonArray();
            for (JsonObject order : orders.subList(0, Math.min(PAGE_SIZE, orders.size()))) {
                page.add(listItem(server, order));
            }
            return ok(page);
        });
        server.on("/getOrderDetails", call -> {
            JsonObject order = order(server, call);
            if (order == null) {
                return fail("工单不存在");
            }
            return ok(details(server, order));
        });
        server.on("/getDeviceStatus", call -> {
            customer(server, call);
            JsonArray statuses = new JsonArray();
            for (String imei : call.get("tNos").split(",")) {
                JsonObject device = server.find("devices", "imei", imei);
                if (device != null) {
                    JsonObject status = new JsonObject();
                    status.addProperty("imei", imei);
                    status.add("terminalStatus", device.get("status"));
                    statuses.add(status);
                }
            }
            return ok(statuses);
        });
        server.on("/orderPhoto", call -> {
            // 一张纯色的小图，颜色由照片名决定
            BufferedImage image = new BufferedImage(96, 72, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics graphics = image.getGraphics();
            graphics.setColor(new Color(Color.HSBtoRGB((call.get("name").hashCode() & 0xff) / 255f, 0.6f, 0.9f)));
            graphics.fillRect(0, 0, 96, 72);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new PlatformServer.Raw("image/png", out.toByteArray());
        });
        server.on("/getProvinceAndCities", call -> {
            customer(server, call);
            JsonArray cities = new JsonArray();
            for (JsonElement province : server.array("regions")) {
                cities.addAll(province.getAsJsonObject().getAsJsonArray("childs"));
            }
            JsonObject obj = new JsonObject();
            obj.add("provincesArray", server.array("regions"));
            obj.add("citysArray", cities);
            return ok(obj);
        });
        server.on("/getCustomerSetting", call -> {
            JsonObject setting = server.find("customerSettings", "cid", String.valueOf(customer(server, call)));
            return setting == null ? fail("未找到客户设置") : ok(setting);
        });
        server.on("/showCustomers", call -> {
            customer(server, call, call.getInt("parentCid"));
            JsonArray children = new JsonArray();
            for (JsonObject company : children(server, call.getInt("parentCid"))) {
                JsonObject child = new JsonObject();
                child.add("id", company.get("id"));
                child.add("name", company.get("name"));
                // 客户端以 leaf 为“可展开”：有下级客户时为 true
                child.addProperty("leaf", !children(server, company.get("id").getAsInt()).isEmpty());
                children.add(child);
            }
            return ok(children);
        });
        server.on("/getCompanyCustomerList", call ->
                ok(server.customerList(customer(server, call), false, call.get("keyword").trim())));
        server.on("/getContactList", call -> {
            int cid = customer(server, call);
            JsonArray contacts = new JsonArray();
            for (JsonObject contact : contacts(server, cid, call.getInt("type"))) {
                if (contact.get("contact_name").getAsString().contains(call.get("condition"))
                        || contact.get("contact_phone").getAsString().contains(call.get("condition"))) {
                    contacts.add(contact);
                }
            }
            return ok(contacts);
        });
        server.on("/checkContact", call -> {
            int cid = customer(server, call);
            if (contacts(server, cid, call.getInt("type")).size() >= MAX_CONTACTS) {
                return fail("联系人已达上限，不能再添加");
            }
            return ok(null);
        });
        server.on("/addContact", call -> {
            int cid = customer(server, call);
            String name = call.get("name").trim();
            String phone = call.get("phone").trim();
            if (name.isEmpty() || name.length() > 20) {
                return fail("联系人姓名不能为空且不超过20位");
            }
            if (!phone.matches("1\\d{10}")) {
                return fail("手机号格式有误");
            }
            List<JsonObject> contacts = contacts(server, cid, call.getInt("type"));
            if (contacts.size() >= MAX_CONTACTS) {
                return fail("联系人已达上限，不能再添加");
            }
            for (JsonObject contact : contacts) {
                if (contact.get("contact_phone").getAsString().equals(phone)) {
                    return fail("该联系人已存在");
                }
            }
            JsonObject contact = new JsonObject();
            contact.addProperty("cid", cid);
            contact.addProperty("type", call.getInt("type"));
            contact.addProperty("contact_name", name);
            contact.addProperty("contact_phone", phone);
            server.array("contacts").add(contact);
            return ok("添加成功", null);
        });
        server.on("/submitOrderData", call -> submit(server, call));
    }

    private static JsonObject submit(PlatformServer server, PlatformServer.Call call) throws ParseException {
        int cid = customer(server, call);
        JsonObject submitted = JsonParser.parseString(call.get("order")).getAsJsonObject();
        JsonObject orderBean = submitted.getAsJsonObject("orderBean");
        JsonArray cars = submitted.getAsJsonArray("orderCar");
        if (orderBean == null || cars == null || cars.isEmpty()) {
            return fail("工单信息不完整");
        }
        long doorTime = millis(orderBean.get("doorTime").getAsString());
        if (doorTime < System.currentTimeMillis()) {
            return fail("上门时间已过");
        }
        int lCid = Integer.parseInt(orderBean.get("lCid").getAsString());
        if (!server.within(lCid, cid)) {
            return fail("拉车账号不属于本客户");
        }
        long id = server.nextId("orders", "id", 0);
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("orderNo", "GD" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
        order.addProperty("cid", cid);
        order.addProperty("status", 1);
        order.add("doorTime", orderBean.get("doorTime"));
        order.addProperty("lCid", lCid);
        for (String field : ORDER_FIELDS) {
            if (orderBean.has(field)) {
                order.add(field, orderBean.get(field));
            }
        }
        JsonArray carList = new JsonArray();
        for (JsonElement element : cars) {
            JsonObject car = new JsonObject();
            for (String field : CAR_FIELDS) {
                if (element.getAsJsonObject().has(field)) {
                    car.add(field, element.getAsJsonObject().get(field));
                }
            }
            carList.add(car);
        }
        order.add("carList", carList);
        JsonArray node = new JsonArray();
        node.add(1);
        node.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JsonArray nodes = new JsonArray();
        nodes.add(node);
        order.add("nodes", nodes);
        server.array("orders").add(order);
        return ok("工单提交成功", null);
    }

    /** The customer the request names (cid), which must be the account's own or one below it. */
    private static int customer(PlatformServer server, PlatformServer.Call call) {
        return customer(server, call, call.getInt("cid"));
    }

    private static int customer(PlatformServer server, PlatformServer.Call call, int cid) {
        JsonObject account = server.session(call);
        if (!account.getAsJsonObject("data").has("cid")
                || !server.within(cid, account.getAsJsonObject("data").get("cid").getAsInt())) {
            throw new PlatformServer.Refusal(fail("无权查看该客户"));
        }
        return cid;
    }

    private static List<JsonObject> children(PlatformServer server, int parentId) {
        List<JsonObject> children = new ArrayList<>();
        for (JsonElement element : server.array("companies")) {
            if (element.getAsJsonObject().get("parentId").getAsInt() == parentId) {
                children.add(element.getAsJsonObject());
            }
        }
        return children;
    }

    private static List<JsonObject> contacts(PlatformServer server, int cid, int type) {
        List<JsonObject> contacts = new ArrayList<>();
        for (JsonElement element : server.array("contacts")) {
            JsonObject contact = element.getAsJsonObject();
            if (contact.get("cid").getAsInt() == cid && contact.get("type").getAsInt() == type) {
                contacts.add(contact);
            }
        }
        return contacts;
    }

    private static JsonObject order(PlatformServer server, PlatformServer.Call call) {
        int cid = customer(server, call);
        JsonObject order = server.find("orders", "id", call.get("orderId"));
        return order == null || order.get("cid").getAsInt() != cid ? null : order;
    }

    private static boolean matches(JsonObject order, String condition) {
        StringBuilder text = new StringBuilder(order.get("orderNo").getAsString()).append(' ').append(order.get("lName").getAsString());
        for (JsonElement car : order.getAsJsonArray("carList")) {
            for (String field : new String[]{"carNo", "carVin", "ownerName"}) {
                text.append(' ').append(string(car.getAsJsonObject(), field));
            }
        }
        return text.toString().contains(condition);
    }

    private static JsonObject listItem(PlatformServer server, JsonObject order) {
        JsonObject item = new JsonObject();
        item.addProperty("id", order.get("id").getAsString());
        item.add("orderNo", order.get("orderNo"));
        item.add("doorTime", order.get("doorTime"));
        item.add("cName", name(server, order));
        item.add("status", order.get("status"));
        item.add("province", order.get("provinceName"));
        item.add("city", order.get("cityName"));
        item.add("district", order.get("districtName"));
        item.add("detail", order.get("detailAddress"));
        int wired = 0;
        int wireless = 0;
        for (JsonElement car : order.getAsJsonArray("carList")) {
            wired += car.getAsJsonObject().get("wiredNum").getAsInt();
            wireless += car.getAsJsonObject().get("wirelessNum").getAsInt();
        }
        item.addProperty("wiredNum", wired);
        item.addProperty("wirelessNum", wireless);
        JsonObject first = order.getAsJsonArray("carList").get(0).getAsJsonObject();
        item.addProperty("ownerName", string(first, "ownerName"));
        item.addProperty("carNo", string(first, "carNo"));
        item.addProperty("carVin", string(first, "carVin"));
        return item;
    }

    private static JsonElement name(PlatformServer server, JsonObject order) {
        return server.find("companies", "id", order.get("cid").getAsString()).get("name");
    }

    /** The order as the details screen reads it: times in milliseconds, photos as addresses here. */
    private static JsonObject details(PlatformServer server, JsonObject stored) throws ParseException {
        JsonObject order = stored.deepCopy();
        order.remove("nodes");
        order.add("cName", name(server, stored));
        order.addProperty("doorTime", millis(stored.get("doorTime").getAsString()));
        String photo = server.url() + "/orderPhoto?name=" + stored.get("id").getAsString() + "-";
        int carIndex = 0;
        for (JsonElement element : order.getAsJsonArray("carList")) {
            JsonObject car = element.getAsJsonObject();
            carIndex++;
            JsonArray terminals = car.getAsJsonArray("carTerminalList");
            if (terminals == null) {
                continue;
            }
            car.addProperty("ossCarNoPic", photo + carIndex + "-carNo");
            car.addProperty("ossCarVinPic", photo + carIndex + "-carVin");
            for (int i = 1; car.has("pics") && i <= car.get("pics").getAsInt(); i++) {
                car.addProperty("ossPic" + i, photo + carIndex + "-other" + i);
            }
            for (JsonElement terminal : terminals) {
                JsonObject t = terminal.getAsJsonObject();
                JsonObject device = server.find("devices", "imei", t.get("tNo").getAsString());
                t.add("cid", device.get("cid"));
                t.addProperty("ossNewWiringDiagramPic", photo + t.get("tNo").getAsString() + "-wiring");
                t.addProperty("ossNewInstallLocationPic", photo + t.get("tNo").getAsString() + "-location");
            }
        }
        JsonArray nodes = new JsonArray();
        for (JsonElement element : stored.getAsJsonArray("nodes")) {
            JsonObject node = new JsonObject();
            node.add("node", element.getAsJsonArray().get(0));
            node.addProperty("createTime", millis(element.getAsJsonArray().get(1).getAsString()));
            nodes.add(node);
        }
        // 最新的节点在前
        JsonArray newestFirst = new JsonArray();
        for (int i = nodes.size() - 1; i >= 0; i--) {
            newestFirst.add(nodes.get(i));
        }
        JsonObject obj = new JsonObject();
        obj.add("order", order);
        obj.add("orderNodeList", newestFirst);
        obj.add("contactPhone", stored.get("sceneContactPhone"));
        obj.addProperty("reviseFlag", stored.has("reviseFlag") ? stored.get("reviseFlag").getAsInt() : 0);
        return obj;
    }

    private static String string(JsonObject object, String field) {
        return object.has(field) ? object.get(field).getAsString() : "";
    }

    private static long millis(String time) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
    }
}
