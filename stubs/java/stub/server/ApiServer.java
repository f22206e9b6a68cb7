// Stands in for the company's API server and photo store: answers the app's Cheoa calls from an in-memory store.
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.IntNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves HTTP on localhost from an in-memory JSON store that is read from the classpath seed at
 * start-up, where "+N"/"-N" day strings become dates and "files/..." strings become URLs of this
 * server. Requests under files/ return stored bytes, upload keeps the request body under a
 * generated name and returns its URL, and api/<method> reads "request" and "common.token" from a
 * JSON body before dispatching to call. Every method except getSmsCode and appLogin needs a token
 * that appLogin issued, and each api reply is wrapped as code, message and data: -1 for a missing
 * login, 1 for a Fail or any other exception, and 0 otherwise. SMS codes sit in a static map
 * shared by all instances, while tokens are kept per instance. Rows record their owner's phone in
 * "_driver", and the per-user queries filter on that field.
 */
public class ApiServer {
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Pattern RELATIVE_DAY = Pattern.compile("([+-]\\d{1,3})( .*)?");
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final ObjectMapper json = new ObjectMapper();
    private final HttpServer http;
    private final String url;
    private final ObjectNode db;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int seq;
    private String message;

    /** Starts the server on the port (0 = a free port), its store freshly seeded. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    /** The last SMS code issued to the phone (what the driver would read on the phone). */
    public static String lastSmsCode(String phone) {
        return CODES.get(phone);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8765).getUrl());
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        url = "http://localhost:" + http.getAddress().getPort() + "/";
        db = (ObjectNode) resolve(json.readTree(ApiServer.class.getResourceAsStream("/stub/server/seed.json")));
        db.remove("files").fields().forEachRemaining(e -> {
            String v = e.getValue().asText();
            files.put(e.getKey(), v.startsWith("base64:") ? Base64.getDecoder().decode(v.substring(7)) : v.getBytes(StandardCharsets.UTF_8));
        });
        for (JsonNode t : db.get("schedulings")) {
            ObjectNode o = (ObjectNode) t;
            if (!o.has("groupSchId")) o.put("groupSchId", "0");
            if (!o.has("openExtend")) o.putObject("openExtend").putArray("customize");
            if (!o.has("routeDetail")) {
                ObjectNode r = o.putObject("routeDetail");
                r.putArray("waysNames");
                r.putArray("waysPoints");
                r.putArray("arrDates");
                r.putArray("arrTimes");
            }
        }
        http.createContext("/", this::exchange);
        http.start();
    }

    public String getUrl() {
        return url;
    }

    public void stop() {
        http.stop(0);
    }

    // "+N"/"-N" (with an optional time after a space) become today plus N days, "files/x" an URL of this server.
    private JsonNode resolve(JsonNode n) {
        if (n.isTextual()) {
            Matcher m = RELATIVE_DAY.matcher(n.asText());
            if (m.matches()) return new TextNode(day(Integer.parseInt(m.group(1))) + (m.group(2) == null ? "" : m.group(2)));
            return n.asText().startsWith("files/") ? new TextNode(url + n.asText()) : n;
        }
        if (n.isArray()) {
            for (int i = 0; i < n.size(); i++) ((ArrayNode) n).set(i, resolve(n.get(i)));
        } else if (n.isObject()) {
            List<String> keys = new ArrayList<>();
            n.fieldNames().forEachRemaining(keys::add);
            for (String k : keys) ((ObjectNode) n).set(k, resolve(n.get(k)));
        }
        return n;
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
            out = files.get(path.substring(6));
            type = path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        } else if (path.equals("upload")) {
            String q = ex.getRequestURI().getRawQuery();
            String name = q != null && q.startsWith("name=") ? URLDecoder.decode(q.substring(5), "UTF-8") : "file";
            name = nextId() + "_" + name.replaceAll(".*[/\\\\]", "").replaceAll("[^\\w.-]", "_");
            files.put(name, body);
            out = answer(0, "", new TextNode(url + "files/" + name));
        } else if (path.startsWith("api/")) {
            out = api(path.substring(4), body);
        } else {
            status = 404;
            out = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private byte[] answer(int code, String msg, JsonNode data) throws IOException {
        ObjectNode a = json.createObjectNode().put("code", code).put("message", msg);
        a.set("data", data);
        return json.writeValueAsBytes(a);
    }

    private byte[] api(String method, byte[] body) throws IOException {
        message = "";
        try {
            JsonNode all = body.length == 0 ? json.createObjectNode() : json.readTree(body);
            JsonNode q = all.path("request").isObject() ? all.get("request") : json.createObjectNode();
            String token = text(all.path("common"), "token");
            ObjectNode user = tokens.containsKey(token) ? find("users", "phone", tokens.get(token)) : null;
            if (user == null && !method.equals("getSmsCode") && !method.equals("appLogin")) {
                return answer(-1, "登录已失效，请重新登录", null);
            }
            JsonNode data = call(method, q, user, token);
            return answer(0, message, data);
        } catch (Fail f) {
            return answer(1, f.getMessage(), null);
        } catch (Exception e) {
            return answer(1, "服务器错误：" + e, null);
        }
    }

    private JsonNode call(String method, JsonNode q, ObjectNode user, String token) throws IOException {
        String me = user == null ? "" : user.get("phone").asText();
        switch (method) {
            case "getSmsCode": {
                String phone = text(q, "phone");
                if (phone.isEmpty()) throw new Fail("请输入手机号");
                if (find("users", "phone", phone) == null) throw new Fail("该手机号未注册");
                String code = String.valueOf(100000 + new Random().nextInt(900000));
                CODES.put(phone, code);
                SmsGateway.send(phone, "您的登录验证码是 " + code + "，5分钟内有效。");
                message = "验证码已发送";
                return null;
            }
            case "appLogin": {
                String phone = text(q, "phone");
                ObjectNode u = find("users", "phone", phone);
                if (u == null || text(q, "code").isEmpty() || !text(q, "code").equals(CODES.get(phone))) throw new Fail("手机号或验证码错误");
                CODES.remove(phone);
                String t = UUID.randomUUID().toString().replace("-", "");
                tokens.put(t, phone);
                return u.deepCopy().put("token", t);
            }
            case "updateToken":
                return user.deepCopy().put("token", token);
            case "getLatestApp":
                return db.get("latestApp");
            case "countMsg":
                return IntNode.valueOf(rows("messages", me, r -> r.path("hasRead").asInt() == 1).size());
            case "listMessage": {
                int read = q.path("hasRead").asInt();
                return page(sorted(rows("messages", me, r -> read != 1 && read != 2 || r.path("hasRead").asInt() == read), "gmtCreated", true), q);
            }
            case "readMessages":
                for (String id : text(q, "ids").split(",")) own("messages", id.trim(), me).put("hasRead", 2);
                return null;
            case "getMessageFromId":
                return own("messages", text(q, "id"), me);
            case "getSchedulings": {
                int mask = q.path("schedulingStatus").asInt() == 0 ? 4 : q.path("schedulingStatus").asInt();
                String date = text(q, "date");
                return page(sorted(rows("schedulings", me, r -> (r.path("schedulingStatus").asInt() & mask) != 0
                        && (date.isEmpty() || date.equals(text(r, "startDate"))) && inRange(text(r, "startDate"), q, "fromDate", "toDate")), "startDate", false), q);
            }
            case "profile": {
                ObjectNode p = json.createObjectNode();
                if ("expense".equals(text(q, "data"))) {
                    BigDecimal[] sum = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
                    for (ObjectNode r : rows("expenses", me, r -> inRange(text(r, "date"), q, "fromDate", "toDate"))) {
                        BigDecimal a = money(text(r, "amount"));
                        int s = r.path("isSettled").asInt();
                        int k = s >= 1 && s <= 3 ? 1 : s == 4 ? 2 : 3;
                        sum[0] = sum[0].add(a);
                        sum[k] = sum[k].add(a);
                    }
                    p.putObject("expense").put("7", fmt(sum[0])).put("3", fmt(sum[1])).put("4", fmt(sum[2])).put("0", fmt(sum[3]));
                } else {
                    int mask = q.path("schedulingStatus").asInt() == 0 ? 64 : q.path("schedulingStatus").asInt();
                    List<ObjectNode> list = rows("schedulings", me, r -> (r.path("schedulingStatus").asInt() & mask) != 0
                            && inRange(text(r, "startDate"), q, "fromDate", "toDate"));
                    BigDecimal sum = BigDecimal.ZERO;
                    for (ObjectNode r : list) sum = sum.add(money(text(r, "driverFee")));
                    p.putObject("scheduling").put("count", String.valueOf(list.size())).put("amount", fmt(sum));
                }
                return p;
            }
            case "listBroadcast": {
                String day = text(q, "toDate").isEmpty() ? day(0) : text(q, "toDate");
                return page(rows("broadcasts", null, r -> text(r, "_from").compareTo(day) <= 0 && day.compareTo(text(r, "_to")) <= 0), q);
            }
            case "listGrab": {
                Set<String> groups = new LinkedHashSet<>();
                return page(rows("schedulings", null, r -> !r.has("_driver") && ("0".equals(text(r, "groupSchId")) || groups.add(text(r, "groupSchId")))), q);
            }
            case "listByGroupSchId":
                return page(rows("schedulings", null, r -> !r.has("_driver") && text(r, "groupSchId").equals(text(q, "groupSchId"))), q);
            case "grabScheduling": {
                ObjectNode t = find("schedulings", "id", text(q, "schedulingId"));
                if (t == null || t.has("_driver")) throw new Fail("该任务已被抢走，请选择其他任务");
                String group = text(t, "groupSchId");
                for (ObjectNode r : rows("schedulings", null, r -> r == t || !"0".equals(group) && group.equals(text(r, "groupSchId")) && !r.has("_driver"))) {
                    r.put("_driver", me).put("schedulingStatus", 8).put("driverNames", text(user, "userName")).put("plateNo", text(user, "plateNo"));
                }
                message = "抢单成功";
                return null;
            }
            case "updateSchedulingStatus": {
                int s = q.path("schedulingStatus").asInt();
                if (s != 8 && s != 16 && s != 32 && s != 64) throw new Fail("无效的任务状态");
                own("schedulings", text(q, "schedulingId"), me).put("schedulingStatus", s);
                return null;
            }
            case "startScheduling":
                own("schedulings", text(q, "schedulingId"), me).put("started", 1);
                return null;
            case "noticeContacts": {
                ObjectNode t = own("schedulings", text(q, "schedulingId"), me);
                Set<String> to = new LinkedHashSet<>();
                if (!text(q, "phone").isEmpty()) {
                    to.add(text(q, "phone"));
                } else {
                    Matcher m = MOBILE.matcher(text(t, "contactsPhone") + " " + text(t, "driverMessage"));
                    while (m.find()) to.add(m.group());
                }
                if (to.isEmpty()) throw new Fail("没有可通知的联系人");
                String kind = text(q, "schedulingStatus");
                String sms = "16".equals(kind) ? "司机" + text(user, "userName") + "已到达上车点" + text(t, "startStop") + "，请尽快上车。"
                        : "您好，司机" + text(user, "userName") + "（" + me + "，" + text(user, "plateNo") + "）将于" + text(t, "startDate") + " "
                        + text(t, "startTime") + "到达" + text(t, "startStop") + "。";
                for (String phone : to) SmsGateway.send(phone, sms);
                message = "已通知 " + String.join("、", to);
                return null;
            }
            case "getSchedulingFromId":
                return own("schedulings", text(q, "id"), me);
            case "updateScheduling": {
                ObjectNode t = own("schedulings", text(q, "schedulingId"), me);
                String[][] map = {{"startName", "startStop"}, {"endName", "endStop"}, {"startDate", "startDate"}, {"startTime", "startTime"},
                        {"endDate", "endDate"}, {"endTime", "endTime"}};
                for (String[] m : map) if (!text(q, m[0]).isEmpty()) t.put(m[1], text(q, m[0]));
                JsonNode extend = text(q, "extend").isEmpty() ? null : json.readTree(text(q, "extend"));
                if (extend != null && extend.path("customize").isArray()) t.putObject("openExtend").set("customize", extend.get("customize"));
                return null;
            }
            case "listVehicle":
                return page(rows("vehicles", null, r -> matches(r, text(q, "keyword"), "plateNo", "vehicleName", "vehicleModel", "driverName", "driverPhone")), q);
            case "listManager":
                return page(rows("managers", null, r -> true), q);
            case "listOilCard":
                return page(rows("oilCards", null, r -> matches(r, text(q, "keyword"), "cardNumber", "cardholder", "bindingObject")), q);
            case "listExpenseType":
                return db.get("expenseTypes");
            case "listLeaveType":
                return db.get("leaveTypes");
            case "listWorkTime":
                return db.get("workTimes");
            case "getExpenseByUser":
                return page(sorted(rows("expenses", me, r -> inRange(text(r, "date"), q, "fromDate", "toDate")), "gmtCreated", true), q);
            case "getLeaveByUser":
                return page(sorted(rows("leaves", me, r -> inRange(text(r, "date"), q, "fromDate", "toDate")), "gmtCreated", true), q);
            case "getMaintenanceByCreator":
                return page(sorted(rows("maintenances", me, r -> inRange(text(r, "date"), q, "fromDate", "toDate")), "gmtCreated", true), q);
            case "getExpenseFromId":
                return own("expenses", text(q, "id"), me);
            case "getLeaveFromId":
                return own("leaves", text(q, "id"), me);
            case "getMaintenanceFromId":
                return own("maintenances", text(q, "id"), me);
            case "getApproval": {
                int type = q.path("type").asInt();
                return page(rows("approvals", null, r -> r.path("_type").asInt() == type && text(r, "_typeId").equals(text(q, "typeId"))), q);
            }
            case "addExpense": {
                ObjectNode type = find("expenseTypes", "id", text(q, "typeId"));
                if (type == null) throw new Fail("请选择费用类型");
                if (text(q, "amount").isEmpty()) throw new Fail("请输入金额");
                ObjectNode r = add("expenses", 2, user, q, "date", "amount", "fuelAmount", "content", "travel", "oilPrice", "oilType", "remark");
                r.put("typeName", text(type, "typeName")).put("isSettled", 0).put("driverName", text(user, "userName"));
                ObjectNode vehicle = find("vehicles", "id", text(q, "vehicleId"));
                if (vehicle != null) r.put("plateNo", text(vehicle, "plateNo"));
                ObjectNode card = find("oilCards", "id", text(q, "oilCardId"));
                if (card != null) r.put("cardNumber", text(card, "cardNumber")).put("cardType", text(card, "cardType"));
                return null;
            }
            case "addLeave": {
                ObjectNode type = find("leaveTypes", "id", text(q, "leaveTypeId"));
                if (type == null) throw new Fail("请选择请假类型");
                if (text(q, "days").isEmpty()) throw new Fail("请输入请假天数");
                add("leaves", 4, user, q, "startDate", "startTime", "endDate", "endTime", "days", "reason")
                        .put("leaveTypeName", text(type, "typeName")).put("leaveStatus", 0);
                return null;
            }
            case "addMaintenance": {
                int type = q.path("maintenanceType").asInt();
                if (type != 1 && type != 2 && type != 4) throw new Fail("请选择维保类型");
                ObjectNode vehicle = find("vehicles", "id", text(q, "vehicleId"));
                if (vehicle == null) throw new Fail("请选择车辆");
                if (text(q, "reason").isEmpty()) throw new Fail("请输入维保原因");
                ObjectNode r = add("maintenances", 8, user, q, "startDate", "startTime", "endDate", "endTime", "repairer", "reason", "amount");
                r.put("maintenanceType", type).put("plateNo", text(vehicle, "plateNo")).put("maintenanceStatus", 0);
                r.set("repairs", q.path("maintenanceRepair").path("repairs").isArray() ? q.get("maintenanceRepair").get("repairs") : json.createArrayNode());
                r.set("works", q.path("maintenanceWork").path("works").isArray() ? q.get("maintenanceWork").get("works") : json.createArrayNode());
                return null;
            }
            case "listWorkDetail":
                return page(sorted(rows("workDetails", me, r -> (text(q, "workTimeId").isEmpty() || text(q, "workTimeId").equals(text(r, "workTimeId")))
                        && inRange(text(r, "workDetailTime"), q, "startTime", "endTime")), "workDetailTime", true), q);
            case "addWorkDetail": {
                String shift = text(q, "workTimeId");
                int type = q.path("type").asInt();
                if (find("workTimes", "id", shift) == null) throw new Fail("班次不存在");
                if (type != 1 && type != 2) throw new Fail("无效的打卡类型");
                List<ObjectNode> open = sorted(rows("workDetails", me, r -> shift.equals(text(r, "workTimeId"))
                        && r.has("toWorkId") && !r.has("outWorkId")), "workDetailTime", true);
                String id = nextId();
                if (type == 2 && !open.isEmpty()) {
                    ObjectNode r = open.get(0);
                    long minutes = Duration.between(LocalDateTime.parse(text(r, "workDetailTime"), TIME), LocalDateTime.now()).toMinutes();
                    r.put("outWorkId", id).put("type", "下班打卡").put("totalWorkHours", String.format("%.1f", minutes / 60.0));
                } else {
                    ObjectNode r = db.withArray("workDetails").addObject().put("id", id).put("_driver", me).put("workTimeId", shift).put("workDetailTime", now());
                    r.put(type == 1 ? "toWorkId" : "outWorkId", id).put("type", type == 1 ? "上班打卡" : "下班打卡");
                }
                message = "打卡成功";
                return null;
            }
            default:
                throw new Fail("未知接口：" + method);
        }
    }

    // Stores a new application (expense, leave, maintenance) of the user with its approvers from extend's "approval".
    private ObjectNode add(String table, int approvalType, ObjectNode user, JsonNode q, String... fields) throws IOException {
        JsonNode approval = text(q, "extend").isEmpty() ? null : json.readTree(text(q, "extend")).get("approval");
        if (approval == null || approval.size() == 0) throw new Fail("请选择审批人");
        String id = nextId();
        ObjectNode r = db.withArray(table).addObject().put("id", id).put("_driver", text(user, "phone")).put("date", day(0));
        for (String f : fields) if (q.hasNonNull(f)) r.put(f, text(q, f));
        for (int i = 1; i <= 5; i++) r.put("pic" + i, text(q, "pic" + i));
        r.put("createName", text(user, "userName")).put("gmtCreated", now());
        for (int i = 0; i < approval.size(); i++) {
            db.withArray("approvals").addObject().put("_type", approvalType).put("_typeId", id)
                    .put("managerName", text(approval.get(i), "name")).put("approvalStatus", i == 0 ? 1 : 2).put("remark", "");
        }
        return r;
    }

    private List<ObjectNode> rows(String table, String owner, Predicate<ObjectNode> filter) {
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode r : db.withArray(table)) {
            if ((owner == null || owner.equals(text(r, "_driver"))) && filter.test((ObjectNode) r)) list.add((ObjectNode) r);
        }
        return list;
    }

    private List<ObjectNode> sorted(List<ObjectNode> list, String field, boolean newestFirst) {
        Comparator<ObjectNode> c = Comparator.comparing(r -> text(r, field) + " " + text(r, "startTime"));
        list.sort(newestFirst ? c.reversed() : c);
        return list;
    }

    private ArrayNode page(List<ObjectNode> list, JsonNode q) {
        int offset = Math.min(Math.max(q.path("offset").asInt(), 0), list.size());
        int length = q.path("length").asInt();
        return json.createArrayNode().addAll(list.subList(offset, length > 0 ? Math.min(list.size(), offset + length) : list.size()));
    }

    private ObjectNode find(String table, String field, String value) {
        List<ObjectNode> list = rows(table, null, r -> text(r, field).equals(value));
        return value.isEmpty() || list.isEmpty() ? null : list.get(0);
    }

    private ObjectNode own(String table, String id, String owner) {
        ObjectNode r = find(table, "id", id);
        if (r == null || !owner.equals(text(r, "_driver"))) throw new Fail("记录不存在或无权访问");
        return r;
    }

    private static boolean inRange(String value, JsonNode q, String from, String to) {
        String f = text(q, from), t = text(q, to);
        return (f.isEmpty() || value.compareTo(f) >= 0) && (t.isEmpty() || value.substring(0, Math.min(value.length(), t.length())).compareTo(t) <= 0);
    }

    private static boolean matches(JsonNode r, String keyword, String... fields) {
        for (String f : fields) if (text(r, f).contains(keyword)) return true;
        return false;
    }

    private static String text(JsonNode n, String field) {
        JsonNode v = n.get(field);
        return v == null || v.isNull() ? "" : v.asText();
    }

    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String fmt(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String day(int plus) {
        return LocalDate.now().plusDays(plus).toString();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private String nextId() {
        return "n" + (++seq);
    }

    private static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    // Stands in for the SMS provider: logs the text instead of sending it.
    private static class SmsGateway {
        static void send(String phone, String text) {
            System.out.println("[sms] to " + phone + ": " + text);
        }
    }
}
