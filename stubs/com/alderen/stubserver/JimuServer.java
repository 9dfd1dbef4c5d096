/*
 * Stand-in for the maker's Jimu web server (the cloud behind core.webapi and http.HttpService).
 * A small working replacement on the JDK's com.sun.net.httpserver, everything kept in memory:
 * users with MD5 passwords and tokens, verification codes it generates and writes to its log
 * instead of sending SMS or e-mail (they expire), binding, password reset, guardian mail,
 * version check from the versions it is given, robot activation, custom models, uploaded files
 * and config files, and the stored bytes served back by URL. Endpoints: ../shared/server-contract.md.
 * Paths under /sns/ are WeChat's sign-in web API, answered by WeChatWeb.
 *
 * Use: JimuServer s = JimuServer.start(); AbsWebapi.BASE_URL = s.getBaseUrl(); ... s.lastCode(); s.stop();
 */
package com.alderen.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class JimuServer {

    private static final String OK = "0000";

    private final HttpServer server;
    private final String baseUrl;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Code> codes = new LinkedHashMap<>();          // phone / e-mail -> last code
    private final Map<String, JsonObject> versions = new LinkedHashMap<>(); // versionType -> latest version
    private final Map<String, JsonObject> robots = new LinkedHashMap<>();   // serialNumber -> activation
    private final Map<Integer, JsonObject> models = new LinkedHashMap<>();
    private final Map<String, JsonObject> files = new LinkedHashMap<>();    // userId|path|name -> file record
    private final Map<String, JsonObject> configs = new LinkedHashMap<>();  // userId|type|model|name -> config
    private final Map<String, byte[]> served = new LinkedHashMap<>();       // URL path -> bytes
    private final List<JsonObject> actions = new ArrayList<>();
    private long codeLifetimeMillis = 5 * 60 * 1000;
    private String lastCode;
    private int nextUserId = 10001, nextModelId = 1, nextFileId = 1, nextVersionId = 1;

    private static class User {
        int userId;
        String userName, token, userEmail, userPhone, userImage = "", userOnlyId, countryCode, userGender, nickName, country, userBirthday;
        int type;
        transient String userPassword;   // MD5 as the app sends it
        transient String userRelationId;
    }

    private static class Code {
        String code, type;
        long expiresAt;
    }

    private JimuServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
        log("JimuServer listening on " + baseUrl);
    }

    /** Starts a new server on 127.0.0.1 on a free port. */
    public static JimuServer start() throws IOException {
        return new JimuServer();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last verification code generated (SMS, e-mail, guardian or password mail). */
    public synchronized String lastCode() {
        return lastCode;
    }

    /** What the server did, one line per event (codes "sent", mails, requests). */
    public List<String> log() {
        return new ArrayList<>(log);
    }

    /** How long a generated code stays valid. */
    public synchronized void setCodeLifetimeMillis(long millis) {
        codeLifetimeMillis = millis;
    }

    /** Makes versionName the latest version of versionType (2/21 app, 3/31 board, 4/41 servo, 101..108 sensors). */
    public synchronized void addVersion(int versionType, String versionName, String versionPath, String... content) {
        JsonObject v = new JsonObject();
        v.addProperty("versionId", nextVersionId++);
        v.addProperty("versionType", versionType);
        v.addProperty("versionName", versionName);
        v.addProperty("versionPath", versionPath);
        v.add("versionContent", gson.toJsonTree(content));
        v.addProperty("versionUpdateTime", System.currentTimeMillis());
        versions.put(String.valueOf(versionType), v);
    }

    /** Serves bytes at a path relative to the base URL (firmware, model parts, components). */
    public synchronized void putFile(String path, byte[] bytes) {
        served.put(path.startsWith("/") ? path : "/" + path, bytes);
    }

    private void log(String line) {
        log.add(line);
        System.out.println("[JimuServer] " + line);
    }

    // ------------------------------------------------------------------ HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            byte[] stored = served.get(path);
            if (stored != null) {
                log(ex.getRequestMethod() + " " + path + " -> " + stored.length + " bytes");
                send(ex, 200, "application/octet-stream", stored);
                return;
            }
            JsonObject req = new JsonObject();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                req = JsonParser.parseString(text).getAsJsonObject();
            }
            JsonObject res = path.startsWith("/sns/") ? WeChatWeb.answer(path.substring(1), query(ex.getRequestURI().getRawQuery()))
                    : dispatch(path.replaceAll("^/+", ""), req);
            if (res == null) {
                log(ex.getRequestMethod() + " " + path + " -> 404");
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            log(ex.getRequestMethod() + " " + path + " -> " + (res.has("info") ? res.get("info").getAsString() : res));
            send(ex, 200, "application/json;charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            log("error " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonObject dispatch(String path, JsonObject q) {
        switch (path) {
            case "jimu/user/register": return register(q);
            case "jimu/user/otherUser": return otherUser(q);
            case "jimu/user/login": return login(q);
            case "jimu/user/edit": return edit(q);
            case "jimu/user/getUserInfo": return getUserInfo(q);
            case "jimu/user/checkUserExist": return checkUserExist(q);
            case "jimu/user/parentManage": return parentManage(q);
            case "jimu/user/fopassword": return fopassword(q);
            case "jimu/user/rpasswordPhone": return rpasswordPhone(q);
            case "jimu/system/sendVerifySmsCode": return sendCode(s(q, "phoneNumber"), s(q, "smsType"), "SMS");
            case "jimu/system/sendVerifyEmail": return sendCode(s(q, "email"), s(q, "emailType"), "e-mail");
            case "jimu/system/validateSmsCode": return validate(s(q, "phoneNumber"), s(q, "verifyCode"), s(q, "smsType"));
            case "jimu/system/validateEmailCode": return validate(s(q, "email"), s(q, "verifyCode"), s(q, "emailType"));
            case "jimu/score/bindContactInfo": return bind(q);
            case "jimu/score/cancelBind": return cancelBind(q);
            case "jimu/score/addUserModelAction": return addUserModelAction(q);
            case "jimu/version/check": return versionCheck(q);
            case "jimu/equipment/active": return activeRobot(q);
            case "jimu/syncfile/uploadFile": return uploadFile(q);
            case "jimu/syncfile/uploadBatchFile": return uploadBatchFile(q);
            case "jimu/syncfile/querySyncFiles": return querySyncFiles(q);
            case "jimu/syncfile/uploadConfigFile": return uploadConfigFile(q);
            case "jimu/syncfile/uploadBatchConfigFile": return uploadBatchConfigFile(q);
            case "jimu/syncfile/querySyncConfigFiles": return querySyncConfigFiles(q);
            case "jimu/model/createCustomModel": return createCustomModel(q);
            case "jimu/model/createMultiCustomModel": return createMultiCustomModel(q);
            case "jimu/model/queryCustomModelListByUser": return queryCustomModelListByUser(q);
            case "jimu/model/deleteModel": return deleteModel(q);
            default: return null;
        }
    }

    private JsonObject reply(boolean status, String info, Object models) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("info", info);
        if (models != null) {
            o.add("models", models instanceof JsonElement ? (JsonElement) models : gson.toJsonTree(models));
        }
        return o;
    }

    private JsonObject fail(String info) {
        return reply(false, info, null);
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static byte[] bytes(String base64) {
        return base64 == null ? new byte[0] : Base64.getMimeDecoder().decode(base64);
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static long num(String v, long def) {
        try {
            return Long.parseLong(v);
        } catch (RuntimeException e) {
            return def;
        }
    }

    // ------------------------------------------------------------------ users

    private User findUser(String account) {
        if (empty(account)) {
            return null;
        }
        for (User u : users.values()) {
            if (account.equals(u.userName) || account.equals(u.userEmail) || account.equals(u.userPhone)) {
                return u;
            }
        }
        return null;
    }

    private User user(String userId) {
        return users.get((int) num(userId, -1));
    }

    private User newUser(String userName) {
        User u = new User();
        u.userId = nextUserId++;
        u.userName = userName;
        u.userOnlyId = UUID.randomUUID().toString();
        u.token = UUID.randomUUID().toString().replace("-", "");
        users.put(u.userId, u);
        return u;
    }

    private JsonArray list(Object o) {
        JsonArray a = new JsonArray();
        a.add(gson.toJsonTree(o));
        return a;
    }

    private JsonObject register(JsonObject q) {
        String name = s(q, "userName"), password = s(q, "userPassword");
        if (empty(name) || empty(password)) {
            return fail("9999");
        }
        if (findUser(name) != null) {
            return fail("1003");
        }
        User u = newUser(name);
        u.userPassword = password;
        u.type = (int) num(s(q, "type"), 0);
        u.countryCode = s(q, "countryCode");
        u.userBirthday = s(q, "userBirthday");
        if (name.contains("@")) {
            u.userEmail = name;
        } else {
            u.userPhone = name;
        }
        log("registered user " + u.userId + " " + name);
        return reply(true, OK, list(u));
    }

    private JsonObject otherUser(JsonObject q) {
        String relationId = s(q, "userRelationId");
        if (empty(relationId)) {
            return fail("1001");
        }
        User u = null;
        for (User each : users.values()) {
            if (relationId.equals(each.userRelationId)) {
                u = each;
            }
        }
        if (u == null) {
            u = newUser(relationId);
            u.userRelationId = relationId;
            u.nickName = s(q, "nickName");
            u.userImage = s(q, "userImage");
            u.userGender = s(q, "userGender");
            u.type = 3;   // third-party account (1 e-mail, 2 phone, 3 social)
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        return reply(true, OK, list(u));
    }

    private JsonObject login(JsonObject q) {
        User u = findUser(s(q, "userName"));
        if (u == null || u.userPassword == null || !u.userPassword.equals(s(q, "userPassword"))) {
            return fail("1001");
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        return reply(true, OK, list(u));
    }

    private JsonObject edit(JsonObject q) {
        User u = user(s(q, "userId"));
        if (u == null || !Objects.equals(u.token, s(q, "token"))) {
            return fail("9999");
        }
        u.nickName = s(q, "nickName");
        u.userEmail = s(q, "userEmail");
        u.userPhone = s(q, "userPhone");
        u.userGender = s(q, "userGender");
        u.countryCode = s(q, "countryCode");
        if (!empty(s(q, "userImage"))) {   // the picture comes as base64 and is served back by its URL
            String urlPath = "/avatars/" + u.userId + "/" + nextFileId++;
            served.put(urlPath, bytes(s(q, "userImage")));
            u.userImage = baseUrl + urlPath;
        }
        return reply(true, OK, list(u));
    }

    private JsonObject getUserInfo(JsonObject q) {
        User u = user(s(q, "userId"));
        return u == null ? fail("3001") : reply(true, OK, u);
    }

    private JsonObject checkUserExist(JsonObject q) {
        String account = empty(s(q, "userPhone")) ? s(q, "userEmail") : s(q, "userPhone");
        return findUser(account) != null ? fail("0001") : reply(true, OK, null);
    }

    private JsonObject parentManage(JsonObject q) {
        String email = s(q, "userEmail");
        if (empty(email)) {
            return fail("9999");
        }
        // only the mail: the child's account is made when the child registers with this address
        String code = newCode(email, "guardian");
        log("mail to guardian " + email + " (" + s(q, "lanCode") + "): confirm account of " + s(q, "userName")
                + ", born " + s(q, "userBirthday") + ", device " + s(q, "deviceId") + ", code " + code);
        return reply(true, OK, null);
    }

    private JsonObject fopassword(JsonObject q) {
        String email = s(q, "userEmail");
        User u = findUser(email);
        if (u == null) {
            return fail("1006");
        }
        String code = newCode(email, "resetPassword");
        log("mail to " + email + ": reset password of user " + u.userId + ", code " + code);
        return reply(true, OK, null);
    }

    private JsonObject rpasswordPhone(JsonObject q) {
        String phone = s(q, "userPhone");
        User u = findUser(phone);
        if (u == null) {
            return fail("3001");
        }
        String state = check(phone, s(q, "code"), null);
        if (!OK.equals(state)) {
            return fail(state);
        }
        u.userPassword = s(q, "userPassword");
        log("password of user " + u.userId + " reset by phone " + phone);
        return reply(true, OK, list(u));
    }

    // ------------------------------------------------------------------ codes

    private String newCode(String target, String type) {
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.type = type;
        c.expiresAt = System.currentTimeMillis() + codeLifetimeMillis;
        codes.put(target, c);
        lastCode = c.code;
        return c.code;
    }

    private JsonObject sendCode(String target, String type, String channel) {
        if (empty(target)) {
            return fail("9999");
        }
        String code = newCode(target, type);
        log(channel + " to " + target + " (" + type + "): verification code " + code);
        return reply(true, OK, null);
    }

    /** 0000 right, 0001 expired, 0002 wrong (type checked when given). */
    private String check(String target, String code, String type) {
        Code c = target == null ? null : codes.get(target);
        if (c == null || !c.code.equals(code) || (type != null && !type.equals(c.type))) {
            return "0002";
        }
        return System.currentTimeMillis() > c.expiresAt ? "0001" : OK;
    }

    private JsonObject validate(String target, String code, String type) {
        String state = check(target, code, type);
        return reply(OK.equals(state), state, null);
    }

    // ------------------------------------------------------------------ binding, actions, versions, robots

    private JsonObject bind(JsonObject q) {
        User u = user(s(q, "userId"));
        if (u == null) {
            return fail("3001");
        }
        String phone = s(q, "userPhone"), email = s(q, "userEmail");
        User other = findUser(empty(phone) ? email : phone);
        if (other != null && other != u) {
            return fail("1003");
        }
        if (!empty(phone)) {
            u.userPhone = phone;
        } else if (!empty(email)) {
            u.userEmail = email;
        } else {
            return fail("9999");
        }
        return reply(true, OK, null);
    }

    private JsonObject cancelBind(JsonObject q) {
        User u = user(s(q, "userId"));
        if (u == null) {
            return fail("3001");
        }
        String phone = s(q, "userPhone"), email = s(q, "userEmail");
        if (!empty(phone) && phone.equals(u.userPhone)) {
            u.userPhone = null;
        } else if (!empty(email) && email.equals(u.userEmail)) {
            u.userEmail = null;
        } else {
            return fail("9999");
        }
        return reply(true, OK, null);
    }

    private JsonObject addUserModelAction(JsonObject q) {
        if (user(s(q, "userId")) == null) {
            return fail("3001");
        }
        actions.add(q);
        return reply(true, OK, null);
    }

    private JsonObject versionCheck(JsonObject q) {
        JsonArray a = new JsonArray();
        JsonObject v = versions.get(s(q, "versionType"));
        if (v != null) {
            a.add(v);
        }
        return reply(true, OK, a);
    }

    private JsonObject activeRobot(JsonObject q) {
        String sn = s(q, "serialNumber");
        if (empty(sn)) {
            return fail("2002");
        }
        JsonObject done = robots.get(sn);
        if (done != null) {
            return reply(false, "2001", list(done));
        }
        JsonObject r = new JsonObject();
        r.addProperty("serialNumber", sn);
        r.addProperty("equipmentUid", s(q, "equipmentUid"));
        r.addProperty("activeTime", System.currentTimeMillis());
        r.addProperty("userId", s(q, "userId"));
        r.addProperty("activeArea", s(q, "activeArea"));
        r.addProperty("activeAreaCode", s(q, "activeAreaCode"));
        robots.put(sn, r);
        log("robot " + sn + " activated");
        return reply(true, OK, list(r));
    }

    // ------------------------------------------------------------------ files

    private JsonObject storeFile(String userId, String opType, JsonObject f) {
        String filePath = s(f, "filePath"), fileName = s(f, "fileName");
        String key = userId + "|" + filePath + "|" + fileName;
        JsonObject rec = files.get(key);
        if (rec == null) {
            int id = nextFileId++;
            rec = new JsonObject();
            rec.addProperty("fileId", String.valueOf(id));
            rec.addProperty("fileVersion", 0);
            rec.addProperty("fileUrl", baseUrl + "/files/" + id);
            files.put(key, rec);
        }
        String modelId = s(f, "modelId");
        rec.addProperty("userId", userId);
        rec.addProperty("modelId", (int) num(modelId, 0));
        rec.addProperty("customModelId", customModelId(modelId));
        rec.addProperty("modelType", s(f, "modelType"));
        rec.addProperty("filePath", filePath);
        rec.addProperty("fileName", fileName);
        rec.addProperty("fileVersion", rec.get("fileVersion").getAsInt() + 1);
        rec.addProperty("lastUploadTime", num(s(f, "lastUploadTime"), System.currentTimeMillis()));
        String urlPath = "/files/" + s(rec, "fileId");
        if ("delete".equals(opType)) {
            rec.addProperty("isDeleted", true);
            served.remove(urlPath);
        } else {
            rec.addProperty("isDeleted", false);
            served.put(urlPath, bytes(s(f, "fileContent")));
        }
        return rec;
    }

    private String customModelId(String modelId) {
        JsonObject m = models.get((int) num(modelId, -1));
        return m == null ? modelId : s(m, "customModelId");
    }

    private JsonObject uploadFile(JsonObject q) {
        if (empty(s(q, "userId")) || empty(s(q, "fileName"))) {
            return fail("9999");
        }
        return reply(true, OK, list(storeFile(s(q, "userId"), s(q, "opType"), q)));
    }

    private JsonObject uploadBatchFile(JsonObject q) {
        JsonArray in = q.has("batchFileList") ? q.getAsJsonArray("batchFileList") : new JsonArray();
        if (empty(s(q, "userId")) || in.size() == 0) {
            return fail("9999");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            out.add(storeFile(s(q, "userId"), s(q, "opType"), e.getAsJsonObject()));
        }
        return reply(true, OK, out);
    }

    private JsonObject querySyncFiles(JsonObject q) {
        JsonArray out = new JsonArray();
        for (JsonObject rec : files.values()) {
            if (Objects.equals(s(rec, "userId"), s(q, "userId"))) {
                out.add(rec);
            }
        }
        return reply(true, OK, out);
    }

    private void storeConfig(String userId, String opType, JsonObject c) {
        JsonObject rec = new JsonObject();
        for (String k : new String[]{"type", "fileName", "description", "icon", "customModelId", "blocklyVersion",
                "modelType", "fileCreateTime", "fileModifyTime"}) {
            rec.addProperty(k, s(c, k));
        }
        boolean deleted = "delete".equals(opType) || "1".equals(s(c, "isDeleted"));
        rec.addProperty("isDeleted", deleted ? "1" : "0");
        configs.put(userId + "|" + s(c, "type") + "|" + s(c, "customModelId") + "|" + s(c, "fileName"), rec);
    }

    private JsonObject uploadConfigFile(JsonObject q) {
        if (user(s(q, "userId")) == null || empty(s(q, "fileName"))) {
            return fail("9999");
        }
        storeConfig(s(q, "userId"), s(q, "opType"), q);
        return reply(true, OK, null);
    }

    private JsonObject uploadBatchConfigFile(JsonObject q) {
        if (user(s(q, "userId")) == null || !q.has("batchConfigFileList")) {
            return fail("9999");
        }
        for (JsonElement e : q.getAsJsonArray("batchConfigFileList")) {
            storeConfig(s(q, "userId"), s(q, "opType"), e.getAsJsonObject());
        }
        return reply(true, OK, null);
    }

    private JsonObject querySyncConfigFiles(JsonObject q) {
        JsonArray out = new JsonArray();
        String prefix = s(q, "userId") + "|";
        for (Map.Entry<String, JsonObject> e : configs.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                out.add(e.getValue());
            }
        }
        return reply(true, OK, out);
    }

    // ------------------------------------------------------------------ models

    private JsonObject createModel(JsonObject q, boolean refuseSameName) {
        String creator = s(q, "modelCreatedId"), customId = s(q, "customModelId"), name = s(q, "modelName");
        for (JsonObject m : models.values()) {
            if (Objects.equals(s(m, "modelCreatedId"), creator) && customId != null && customId.equals(s(m, "customModelId"))) {
                return m;
            }
            if (refuseSameName && Objects.equals(s(m, "modelCreatedId"), creator) && name != null && name.equals(s(m, "modelName"))) {
                return null;
            }
        }
        int id = nextModelId++;
        JsonObject m = new JsonObject();
        m.addProperty("modelId", id);
        m.addProperty("modelName", name);
        m.addProperty("modelDescription", s(q, "modelDescription"));
        m.addProperty("modelCreatedId", creator);
        m.addProperty("customModelId", customId);
        m.add("customModelCategory", q.get("customModelCategory"));
        m.addProperty("customModelCreatetime", num(s(q, "customModelCreatetime"), System.currentTimeMillis()));
        m.addProperty("modelCreatedTime", System.currentTimeMillis());
        m.addProperty("modelType", 2);
        m.addProperty("isReleased", "0");
        if (q.has("fileUploadInfos") && q.get("fileUploadInfos").isJsonArray()) {
            for (JsonElement e : q.getAsJsonArray("fileUploadInfos")) {
                JsonObject f = e.getAsJsonObject();
                served.put("/models/" + id + "/" + f.get("orderNum"), bytes(s(f, "fileString")));
            }
        }
        models.put(id, m);
        log("model " + id + " '" + name + "' created by user " + creator);
        return m;
    }

    private JsonObject createCustomModel(JsonObject q) {
        if (empty(s(q, "modelCreatedId")) || empty(s(q, "modelName"))) {
            return fail("9999");
        }
        JsonObject m = createModel(q, true);
        return m == null ? fail("1111") : reply(true, OK, m);
    }

    private JsonObject createMultiCustomModel(JsonObject q) {
        JsonArray out = new JsonArray();
        if (q.has("customModels")) {
            for (JsonElement e : q.getAsJsonArray("customModels")) {
                JsonObject m = createModel(e.getAsJsonObject(), false);
                JsonObject r = new JsonObject();
                r.addProperty("customModelId", s(m, "customModelId"));
                r.addProperty("modelId", m.get("modelId").getAsInt());
                out.add(r);
            }
        }
        return out.size() == 0 ? fail("9999") : reply(true, OK, out);
    }

    private JsonObject queryCustomModelListByUser(JsonObject q) {
        String creator = s(q, "modelCreatedId");
        boolean releasedOnly = "1".equals(s(q, "isReleased"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : models.values()) {
            if (Objects.equals(s(m, "modelCreatedId"), creator) && (!releasedOnly || "1".equals(s(m, "isReleased")))) {
                mine.add(m);
            }
        }
        long size = num(s(q, "pageSize"), mine.size());
        long from = Math.max(0, num(s(q, "pageNum"), 1) - 1) * size;
        JsonArray out = new JsonArray();
        for (long i = from; i < mine.size() && i < from + size; i++) {
            out.add(mine.get((int) i));
        }
        return reply(true, OK, out);
    }

    private JsonObject deleteModel(JsonObject q) {
        int id = (int) num(s(q, "modelId"), -1);
        JsonObject m = models.get(id);
        if (m == null || !Objects.equals(s(m, "modelCreatedId"), s(q, "modelCreatedId"))) {
            return fail("9999");
        }
        models.remove(id);
        JsonObject r = new JsonObject();
        r.addProperty("modelId", id);
        r.addProperty("customModelId", s(m, "customModelId"));
        log("model " + id + " deleted");
        return reply(true, OK, r);
    }
}
