// Stand-in for the Taofu backend server (/api/tf/ and the uploaded files), written for tests and the start.
package com.garledor.taofu.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend stand-in: every endpoint of net/MyService that the app calls, under /api/tf/, and
 * the uploaded files under /photo/. State lives in memory. Requests come wrapped by
 * CommonInterceptor ({"Head":{"Appid":RSA(aesKey),"Token":t},"Body":AES(json)}); replies are
 * BaseBean with Data = AES(payload) under the same key (see {@link Crypto}).
 *
 * Run: java -cp <classes>:<gson.jar> com.garledor.taofu.server.StandInServer PORT [--auto-review]
 * Data files (labels.json, carriers.tsv, regions.tsv, agreement_N.html) come from the folder in
 * the system property taofu.server.data, else stubs/server/data below the working directory.
 */
public class StandInServer {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final String CODE_EXPIRED = "100019";
    static final int MONTHLY_EDITS = 3;
    static final long SMS_TTL = 5 * 60 * 1000L, VERIFIED_TTL = 10 * 60 * 1000L, PENDING_CALL = 60 * 1000L;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService executor;

    // ---- state ----
    static class User {
        long fuHao;
        String mobile, password, idName = "", idCard = "", headImg, realPhoto, lastSerial;
        final Map<Integer, PLabel> labels = new LinkedHashMap<>();
    }

    static class Session {
        long fuHao;
        long expiresAt;
    }

    static class Sms {
        String code;
        long sentAt, verifiedUntil;
    }

    static class CatLabel {
        int LabelId, Weight;
        String Title, Icon, LabelType, Explain, Notes;
        List<String> LabelDescribe, LabelPictureData;
    }

    static class PLabel {
        boolean isShow = true;
        int status;
        String auditReason = "未填写", describe;
        List<String> personalDescribe = new ArrayList<>(), personalPictureData = new ArrayList<>();
        int surplus = MONTHLY_EDITS, surplusMonth = month();
    }

    static class CallRec {
        int id, callType, answerType;
        long fuHaoOut;
        String outMobile, enterMobile, describe;
        boolean privacy;
        JsonArray labels = new JsonArray();
        long startAt, answeredAt, endAt;
        final Set<String> deletedFor = new HashSet<>();
    }

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<CallRec> calls = new ArrayList<>();
    private final List<CatLabel> catalogue;
    private final Map<String, String> carriers = new HashMap<>();
    private final Map<String, String[]> regions = new HashMap<>();
    private final File dataDir;
    private long nextFuHao = 100001;
    private int nextCallId = 1, nextFile = 1;
    private long tokenSeconds = 259200;
    private boolean autoReview;
    private String version = "1.0", versionAddress = "";

    /** Thrown by an endpoint to answer with a non-zero Code and a readable Msg. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }

        Fail(String msg) {
            this("1", msg);
        }
    }

    StandInServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        JsonObject doc = new JsonParser().parse(new String(readFile("labels.json"), UTF8)).getAsJsonObject();
        CatLabel[] cat = gson.fromJson(doc.get("labels"), CatLabel[].class);
        catalogue = new ArrayList<>();
        Collections.addAll(catalogue, cat);
        for (String[] row : tsv("carriers.tsv")) {
            for (String prefix : row[1].split(",")) {
                carriers.put(prefix.trim(), row[0]);
            }
        }
        for (String[] row : tsv("regions.tsv")) {
            regions.put(row[0], new String[]{row[1], row[2]});
        }
    }

    // ---- public API for tests and the start ----

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(findDataDir());
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/api/tf/", s::handleApi);
        s.http.createContext("/photo/", s::handlePhoto);
        s.executor = Executors.newCachedThreadPool();
        s.http.setExecutor(s.executor);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/tf/";
    }

    public String photoBase() {
        return "http://127.0.0.1:" + port() + "/photo/";
    }

    /** The last SMS code sent to mobile for this Type, or null. */
    public synchronized String lastCode(String mobile, int type) {
        Sms s = sms.get(mobile + "#" + type);
        return s == null ? null : s.code;
    }

    /** Moves every label under review (Status 1) to verified (Status 2); returns how many. */
    public synchronized int reviewLabels() {
        int n = 0;
        for (User u : users.values()) {
            for (PLabel p : u.labels.values()) {
                if (p.status == 1) {
                    p.status = 2;
                    p.auditReason = "已认证";
                    n++;
                }
            }
        }
        return n;
    }

    /** When on, labelexamine verifies a submitted label at once. */
    public synchronized void setAutoReview(boolean on) {
        autoReview = on;
    }

    /** Makes every issued token expired, so the next call that needs login gets Code 100019. */
    public synchronized void expireTokens() {
        for (Session s : sessions.values()) {
            s.expiresAt = 0;
        }
    }

    /** Lifetime of tokens issued from now on. */
    public synchronized void setTokenDuration(long seconds) {
        tokenSeconds = seconds;
    }

    public synchronized void setVersion(String version, String address) {
        this.version = version;
        this.versionAddress = address;
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(Integer.parseInt(args[0]));
        s.setAutoReview(args.length > 1 && "--auto-review".equals(args[1]));
        System.out.println("Taofu stand-in server listening on " + s.baseUrl() + " (files: " + s.photoBase() + ")");
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/tf/".length());
        byte[] body = readAll(ex.getRequestBody());
        JsonObject reply;
        try {
            if ("uploadfile".equals(name)) {
                reply = uploadFile(ex.getRequestHeaders().getFirst("Content-Type"), body);
            } else {
                reply = handleEnvelope(name, new String(body, UTF8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = base("500", "服务器错误");
        }
        if (reply == null) {
            send(ex, 404, "text/plain; charset=UTF-8", ("no endpoint " + name).getBytes(UTF8));
        } else {
            send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(UTF8));
        }
    }

    private JsonObject handleEnvelope(String name, String text) {
        String key;
        JsonObject req;
        String token;
        try {
            JsonObject env = new JsonParser().parse(text).getAsJsonObject();
            JsonObject head = env.getAsJsonObject("Head");
            key = Crypto.rsaDecrypt(head.get("Appid").getAsString());
            token = head.has("Token") && !head.get("Token").isJsonNull() ? head.get("Token").getAsString() : null;
            String plain = Crypto.aesDecrypt(env.get("Body").getAsString(), key);
            req = new JsonParser().parse(plain).getAsJsonObject();
        } catch (Exception e) {
            return base("100001", "请求解析失败");
        }
        Object payload;
        try {
            synchronized (this) {
                payload = dispatch(name, req, token);
            }
        } catch (UnknownEndpoint e) {
            return null;
        } catch (Fail f) {
            return base(f.code, f.getMessage());
        }
        JsonObject reply = base("0", "成功");
        if (payload != null) {
            String json = payload instanceof String ? (String) payload : gson.toJson((JsonElement) payload);
            reply.addProperty("Data", Crypto.aesEncrypt(json, key));
        }
        return reply;
    }

    static class UnknownEndpoint extends RuntimeException {
    }

    private JsonObject base(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Msg", msg);
        return o;
    }

    private void handlePhoto(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/photo/".length());
        byte[] data;
        synchronized (this) {
            data = files.get(path);
        }
        if (data == null && path.startsWith("doc/") && !path.contains("..")) {
            File f = new File(dataDir, path.substring(4));
            data = f.isFile() ? readFile(f.getName()) : null;
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF8));
            return;
        }
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4"
                : path.endsWith(".html") ? "text/html; charset=UTF-8" : path.endsWith(".jpg") ? "image/jpeg"
                : "application/octet-stream";
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    // ---- endpoints ----

    private Object dispatch(String name, JsonObject q, String token) {
        switch (name) {
            case "sendmessage": return sendMessage(q);
            case "checkverify": return checkVerify(q);
            case "register": return register(q);
            case "login": return login(q);
            case "modifypassword": return modifyPassword(q, token);
            case "tel": return tel(q);
            case "version": return version();
            case "agreement": return agreement(q);
            default: break;
        }
        User u = sessionUser(token);
        switch (name) {
            case "personal": return userInfo(u, token);
            case "cancellation": return cancellation(u, q);
            case "uploadportrait": u.headImg = store("avatar", u, image(str(q, "HeadImg"))); return u.headImg;
            case "upload": return store("image", u, image(str(q, "File")));
            case "realname": return realName(u, q, token);
            case "notsetlabellist": return notSetLabels(u);
            case "personallabellist": return personalLabels(u);
            case "setlabel": return setLabels(u, q);
            case "dellabel": return delLabels(u, q);
            case "labelinfo": return baber(u, catLabel(num(q, "Id")));
            case "labelexamine": return labelExamine(u, q);
            case "calllabellist": return callLabelList(u);
            case "callup": return callUp(u, q);
            case "receivecall": return receiveCall(u, q);
            case "answer": return answer(u, q);
            case "callrecords": return callRecords(u, q);
            case "callrecordlabels": return callRecordLabels(u, q);
            case "deletecallrecord": return deleteCallRecords(u, q);
            default: throw new UnknownEndpoint();
        }
    }

    private User sessionUser(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null || s.expiresAt < System.currentTimeMillis() || !users.containsKey(s.fuHao)) {
            throw new Fail(CODE_EXPIRED, "登录已失效");
        }
        return users.get(s.fuHao);
    }

    private Object sendMessage(JsonObject q) {
        String mobile = str(q, "Mobile");
        int type = num(q, "Type");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Fail("手机号格式错误");
        }
        if (type == 2 && byMobile(mobile) != null) {
            throw new Fail("手机号已注册");
        }
        if (type == 4 && byMobile(mobile) == null) {
            throw new Fail("账号不存在");
        }
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1000000));
        s.sentAt = System.currentTimeMillis();
        sms.put(mobile + "#" + type, s);
        System.out.println("[stand-in] SMS code for " + mobile + " (Type " + type + "): " + s.code);
        return null;
    }

    private Object checkVerify(JsonObject q) {
        Sms s = sms.get(str(q, "Mobile") + "#" + num(q, "Type"));
        checkCode(s, str(q, "VerifyCode"));
        s.verifiedUntil = System.currentTimeMillis() + VERIFIED_TTL;
        return null;
    }

    private void checkCode(Sms s, String code) {
        if (s == null) {
            throw new Fail("请先获取验证码");
        }
        if (System.currentTimeMillis() - s.sentAt > SMS_TTL) {
            throw new Fail("验证码已过期");
        }
        if (!s.code.equals(code)) {
            throw new Fail("验证码错误");
        }
    }

    /** Uses up a successful checkverify of (mobile, type). */
    private void requireVerified(String mobile, int type) {
        Sms s = sms.get(mobile + "#" + type);
        if (s == null || s.verifiedUntil < System.currentTimeMillis()) {
            throw new Fail("请先验证手机号");
        }
        sms.remove(mobile + "#" + type);
    }

    private Object register(JsonObject q) {
        String mobile = str(q, "Mobile");
        if (byMobile(mobile) != null) {
            throw new Fail("手机号已注册");
        }
        if (empty(str(q, "NewPassword"))) {
            throw new Fail("密码不能为空");
        }
        requireVerified(mobile, 2);
        User u = new User();
        u.fuHao = nextFuHao++;
        u.mobile = mobile;
        u.password = str(q, "NewPassword");
        users.put(u.fuHao, u);
        return userInfo(u, newToken(u));
    }

    private Object login(JsonObject q) {
        String mobile = str(q, "Mobile");
        User u = !empty(mobile) ? byMobile(mobile) : users.get(lng(q, "FuHao"));
        if (u == null) {
            throw new Fail("账号不存在");
        }
        String serial = str(q, "SerialNum");
        switch (num(q, "LoginType")) {
            case 1:
            case 2:
                if (!u.password.equals(str(q, "Password"))) {
                    throw new Fail("密码错误");
                }
                break;
            case 3: {
                // The SMS login's Type is not known: the newest code sent to this mobile counts.
                Sms newest = null;
                String newestKey = null;
                for (Map.Entry<String, Sms> e : sms.entrySet()) {
                    if (e.getKey().startsWith(u.mobile + "#") && (newest == null || e.getValue().sentAt > newest.sentAt)) {
                        newest = e.getValue();
                        newestKey = e.getKey();
                    }
                }
                checkCode(newest, str(q, "VerifyCode"));
                sms.remove(newestKey);
                break;
            }
            case 4:
                if (u.realPhoto == null) {
                    throw new Fail("请先完成实名认证");
                }
                if (Crypto.base64(str(q, "FaceData")) == null) {
                    throw new Fail("人脸识别失败");
                }
                break;
            case 5:
                if (empty(serial) || !serial.equals(u.lastSerial)) {
                    throw new Fail("本设备未开通指纹登录，请先用密码登录");
                }
                break;
            default:
                throw new Fail("登录类型错误");
        }
        u.lastSerial = serial;
        return userInfo(u, newToken(u));
    }

    private Object modifyPassword(JsonObject q, String token) {
        String pw = str(q, "NewPassword");
        if (empty(pw)) {
            throw new Fail("密码不能为空");
        }
        User u;
        if (num(q, "Type") == 4) {
            u = byMobile(str(q, "Mobile"));
            if (u == null) {
                throw new Fail("账号不存在");
            }
            requireVerified(u.mobile, 4);
        } else {
            u = sessionUser(token);
            if (!u.password.equals(str(q, "OldPassword"))) {
                throw new Fail("原密码错误");
            }
        }
        u.password = pw;
        return null;
    }

    private Object cancellation(User u, JsonObject q) {
        if (lng(q, "FuHao") != u.fuHao) {
            throw new Fail("账号不一致");
        }
        users.remove(u.fuHao);
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            if (it.next().fuHao == u.fuHao) {
                it.remove();
            }
        }
        return null;
    }

    private Object realName(User u, JsonObject q, String token) {
        String idCard = str(q, "IdCard"), idName = str(q, "IdName");
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            throw new Fail("身份证号格式错误");
        }
        if (empty(idName)) {
            throw new Fail("姓名不能为空");
        }
        byte[] photo = Crypto.base64(str(q, "PhotoData"));
        if (photo == null) {
            throw new Fail("请上传人脸照片");
        }
        u.realPhoto = store("realname", u, photo);
        u.idCard = idCard.toUpperCase();
        u.idName = idName;
        return userInfo(u, token);
    }

    private JsonObject userInfo(User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("FuHao", u.fuHao);
        o.addProperty("IdName", u.idName);
        o.addProperty("IdCard", u.idCard);
        o.addProperty("Mobile", u.mobile);
        if (u.headImg != null) {
            o.addProperty("HeadImg", u.headImg);
        }
        o.addProperty("Token", token);
        o.addProperty("TokenDuration", tokenSeconds);
        int filled = (empty(u.mobile) ? 0 : 1) + (empty(u.idName) ? 0 : 1) + (empty(u.idCard) ? 0 : 1)
                + (empty(u.headImg) ? 0 : 1);
        o.addProperty("PersonalRate", filled * 100 / 4 + "%");
        int verified = 0;
        for (CatLabel c : catalogue) {
            if (u.labels.containsKey(c.LabelId) && status(u, c) == 2) {
                verified++;
            }
        }
        o.addProperty("LabelRate", verified * 100 / catalogue.size() + "%");
        return o;
    }

    private String newToken(User u) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = Crypto.hex(b);
        Session s = new Session();
        s.fuHao = u.fuHao;
        s.expiresAt = System.currentTimeMillis() + tokenSeconds * 1000;
        sessions.put(token, s);
        return token;
    }

    // ---- files ----

    private byte[] image(String base64) {
        byte[] data = Crypto.base64(base64);
        if (data == null) {
            throw new Fail("图片数据错误");
        }
        return data;
    }

    private String store(String folder, User u, byte[] data) {
        String ext = data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' ? ".png" : ".jpg";
        return storeAs(folder, u, data, ext);
    }

    private String storeAs(String folder, User u, byte[] data, String ext) {
        String path = folder + "/" + u.fuHao + "_" + (nextFile++) + ext;
        files.put(path, data);
        return path;
    }

    /** Multipart upload without the envelope: parts File and Token; Data is the plain path. */
    private JsonObject uploadFile(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return base("1", "上传格式错误");
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, Charset.forName("ISO-8859-1"));
        String token = null, fileName = null;
        byte[] file = null;
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) {
                continue;
            }
            String headers = part.substring(0, sep);
            String value = part.substring(sep + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            if (headers.contains("name=\"Token\"")) {
                token = new String(value.getBytes(Charset.forName("ISO-8859-1")), UTF8).trim();
                if (token.length() >= 2 && token.startsWith("\"") && token.endsWith("\"")) {
                    token = token.substring(1, token.length() - 1);
                }
            } else if (headers.contains("name=\"File\"")) {
                file = value.getBytes(Charset.forName("ISO-8859-1"));
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                fileName = m.find() ? m.group(1) : "";
            }
        }
        synchronized (this) {
            User u;
            try {
                u = sessionUser(token);
            } catch (Fail f) {
                return base(f.code, f.getMessage());
            }
            if (file == null || file.length == 0) {
                return base("1", "文件为空");
            }
            int dot = fileName.lastIndexOf('.');
            String ext = dot >= 0 ? fileName.substring(dot).toLowerCase() : "";
            String path = storeAs(".mp4".equals(ext) ? "video" : "file", u, file, ext);
            JsonObject reply = base("0", "成功");
            reply.addProperty("Data", path);
            return reply;
        }
    }

    /** A path the app sent back: bare, or PHOTO_BASE + path. */
    private String filePath(String s) {
        if (empty(s)) {
            return null;
        }
        int i = s.indexOf("/photo/");
        String path = s.startsWith("http") && i >= 0 ? s.substring(i + 7) : s.replaceFirst("^/+", "");
        if (!files.containsKey(path)) {
            throw new Fail("文件不存在，请重新上传");
        }
        return path;
    }

    // ---- labels ----

    private CatLabel catLabel(int id) {
        for (CatLabel c : catalogue) {
            if (c.LabelId == id) {
                return c;
            }
        }
        throw new Fail("标签不存在");
    }

    /** Weight-1 labels take their value from the account (1: real name, 2: mobile). */
    private String accountValue(User u, CatLabel c) {
        if (c.Weight != 1) {
            return null;
        }
        return c.LabelId == 1 ? u.idName : c.LabelId == 2 ? u.mobile : null;
    }

    private int status(User u, CatLabel c) {
        if (c.Weight == 1) {
            return empty(accountValue(u, c)) ? 0 : 2;
        }
        PLabel p = u.labels.get(c.LabelId);
        return p == null ? 0 : p.status;
    }

    private PLabel plabel(User u, int labelId) {
        PLabel p = u.labels.get(labelId);
        if (p != null && p.surplusMonth != month()) {
            p.surplus = MONTHLY_EDITS;
            p.surplusMonth = month();
        }
        return p;
    }

    private JsonObject baber(User u, CatLabel c) {
        PLabel p = plabel(u, c.LabelId);
        JsonObject o = new JsonObject();
        o.addProperty("Id", c.LabelId);
        o.addProperty("LabelId", c.LabelId);
        o.addProperty("Title", c.Title);
        o.addProperty("Icon", c.Icon);
        o.addProperty("LabelType", c.LabelType);
        o.addProperty("Weight", c.Weight);
        o.addProperty("Explain", c.Explain);
        o.addProperty("Notes", c.Notes);
        o.add("LabelDescribe", gson.toJsonTree(c.LabelDescribe));
        o.add("LabelPictureData", gson.toJsonTree(c.LabelPictureData));
        o.addProperty("IsShow", p != null && p.isShow);
        int status = status(u, c);
        o.addProperty("Status", status);
        if (c.Weight == 1) {
            String v = accountValue(u, c);
            o.addProperty("AuditReason", status == 2 ? "已认证" : "实名认证后自动生成");
            o.addProperty("Describe", v);
            o.add("PersonalDescribe", gson.toJsonTree(Collections.singletonList(v == null ? "" : v)));
            o.add("PersonalPictureData", new JsonArray());
            o.addProperty("Surplus", -1);
        } else {
            o.addProperty("AuditReason", p == null ? "未填写" : p.auditReason);
            o.addProperty("Describe", p == null ? null : p.describe);
            List<String> pd = p == null || p.personalDescribe.isEmpty() ? Collections.singletonList("") : p.personalDescribe;
            o.add("PersonalDescribe", gson.toJsonTree(pd));
            o.add("PersonalPictureData", gson.toJsonTree(p == null ? new ArrayList<String>() : p.personalPictureData));
            o.addProperty("Surplus", p == null ? MONTHLY_EDITS : p.surplus);
        }
        return o;
    }

    private JsonObject labelList(User u, boolean mine) {
        JsonArray list = new JsonArray();
        for (CatLabel c : catalogue) {
            if (u.labels.containsKey(c.LabelId) == mine) {
                list.add(baber(u, c));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("Type", 0);
        o.add("List", list);
        return o;
    }

    private Object notSetLabels(User u) {
        return labelList(u, false);
    }

    private Object personalLabels(User u) {
        return labelList(u, true);
    }

    private List<Integer> ids(JsonObject q) {
        List<Integer> ids = new ArrayList<>();
        String s = str(q, "LabelIds");
        if (!empty(s)) {
            for (String id : s.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(catLabel(Integer.parseInt(id.trim())).LabelId);
                }
            }
        }
        if (ids.isEmpty()) {
            throw new Fail("请选择标签");
        }
        return ids;
    }

    private Object setLabels(User u, JsonObject q) {
        for (int id : ids(q)) {
            if (!u.labels.containsKey(id)) {
                u.labels.put(id, new PLabel());
            }
        }
        return null;
    }

    private Object delLabels(User u, JsonObject q) {
        for (int id : ids(q)) {
            u.labels.remove(id);
        }
        return null;
    }

    private Object labelExamine(User u, JsonObject q) {
        CatLabel c = catLabel(num(q, "LabelId"));
        PLabel p = plabel(u, c.LabelId);
        if (p == null) {
            throw new Fail("请先添加该标签");
        }
        if (c.Weight == 1) {
            throw new Fail("该标签由系统认证，不能修改");
        }
        if (p.status == 1) {
            throw new Fail("标签审核中，请稍后");
        }
        if (p.status == 2 && p.surplus <= 0) {
            throw new Fail("本月修改次数已用完");
        }
        String describe = str(q, "Describe");
        List<String> texts = new ArrayList<>(), pictures = new ArrayList<>();
        String value;
        if ("word".equals(c.LabelType)) {
            if (empty(describe) || describe.trim().isEmpty()) {
                throw new Fail("请填写标签内容");
            }
            value = describe.trim();
            texts.add(value);
            String pic = filePath(str(q, "PictureData"));
            if (pic != null) {
                pictures.add(pic);
            } else if (!c.LabelPictureData.isEmpty()) {
                throw new Fail("请" + c.LabelPictureData.get(0));
            }
        } else if ("image".equals(c.LabelType)) {
            // PictureData is the uploaded path (or PHOTO_BASE + path); otherwise Describe is the image.
            value = filePath(str(q, "PictureData"));
            byte[] img = value == null ? Crypto.base64(describe) : null;
            if (img != null) {
                value = store("label", u, img);
            } else if (value != null && !empty(describe) && Crypto.base64(describe) == null) {
                texts.add(describe);
            }
            if (value == null) {
                throw new Fail("请上传图片");
            }
            pictures.add(value);
        } else {
            value = filePath(!empty(str(q, "PictureData")) ? str(q, "PictureData") : describe);
            if (value == null) {
                throw new Fail("请上传视频");
            }
            pictures.add(value);
        }
        if (p.status == 2) {
            p.surplus--;
        }
        p.describe = value;
        p.personalDescribe = texts;
        p.personalPictureData = pictures;
        p.status = autoReview ? 2 : 1;
        p.auditReason = autoReview ? "已认证" : "审核中";
        return null;
    }

    /** A label as shown in a call (CallLabelBean). */
    private JsonObject callLabel(User u, CatLabel c) {
        JsonObject b = baber(u, c);
        JsonObject o = new JsonObject();
        o.addProperty("PersonalLabelID", c.LabelId);
        o.addProperty("LabelId", c.LabelId);
        o.addProperty("Weight", c.Weight);
        o.add("Describe", b.get("Describe"));
        o.add("DescribeList", b.get("PersonalDescribe"));
        o.addProperty("IsShow", b.get("IsShow").getAsBoolean() && status(u, c) == 2);
        o.addProperty("Icon", c.Icon);
        o.addProperty("Type", c.LabelType);
        o.addProperty("Title", c.Title);
        return o;
    }

    private Object callLabelList(User u) {
        JsonArray list = new JsonArray();
        for (CatLabel c : catalogue) {
            if (u.labels.containsKey(c.LabelId)) {
                list.add(callLabel(u, c));
            }
        }
        return list;
    }

    /**
     * The caller's verified, shown labels that a callee sees, limited to chosen when it is not null.
     * The phone label is left out: the callee has the number, and a second Weight-1 word would
     * replace the name line.
     */
    private JsonArray presented(User u, Set<Integer> chosen) {
        JsonArray list = new JsonArray();
        for (CatLabel c : catalogue) {
            PLabel p = u.labels.get(c.LabelId);
            if (p != null && p.isShow && status(u, c) == 2 && c.LabelId != 2
                    && (chosen == null || chosen.contains(c.LabelId))) {
                list.add(callLabel(u, c));
            }
        }
        return list;
    }

    // ---- calls ----

    static String normalize(String n) {
        return n == null ? "" : n.replaceAll(" ", "").replaceAll("-", "").replace("+86", "");
    }

    private String[] lookup(String number) {
        String n = normalize(number);
        String[] region = null;
        for (int len = n.length(); len >= 3 && region == null; len--) {
            region = regions.get(n.substring(0, len));
        }
        String carrier = n.length() == 11 && n.startsWith("1") ? carriers.get(n.substring(0, 3)) : null;
        return new String[]{region == null ? "" : region[0], region == null ? "" : region[1], carrier == null ? "" : carrier};
    }

    /** "Province City Carrier", the province dropped when it equals the city. */
    private String region(String number) {
        String[] r = lookup(number);
        String s = (r[0].equals(r[1]) ? "" : r[0] + " ") + r[1] + " " + r[2];
        return s.trim().replaceAll(" +", " ");
    }

    private Object tel(JsonObject q) {
        JsonArray list = new JsonArray();
        String tel = str(q, "tel");
        if (!empty(tel)) {
            for (String n : tel.split(",")) {
                String[] r = lookup(n);
                JsonObject o = new JsonObject();
                o.addProperty("Mobile", n);
                o.addProperty("Province", r[0]);
                o.addProperty("City", r[1]);
                o.addProperty("Supply", r[2]);
                list.add(o);
            }
        }
        return list;
    }

    private Object callUp(User u, JsonObject q) {
        CallRec r = new CallRec();
        r.id = nextCallId++;
        r.outMobile = u.mobile;
        r.enterMobile = normalize(str(q, "EnterMobile"));
        if (r.enterMobile.isEmpty()) {
            throw new Fail("号码为空");
        }
        r.fuHaoOut = u.fuHao;
        r.privacy = q.has("Privacy") && q.get("Privacy").getAsBoolean();
        r.describe = str(q, "Describe");
        Set<Integer> chosen = null;
        if (q.has("PLabelIdList") && q.get("PLabelIdList").isJsonArray()) {
            chosen = new HashSet<>();
            for (JsonElement e : q.getAsJsonArray("PLabelIdList")) {
                chosen.add(e.getAsInt());
            }
        } else if (q.has("PLabelList") && q.get("PLabelList").isJsonArray()) {
            chosen = new HashSet<>();
            for (JsonElement e : q.getAsJsonArray("PLabelList")) {
                JsonObject l = e.getAsJsonObject();
                if (!l.has("IsShow") || l.get("IsShow").getAsBoolean()) {
                    chosen.add(num(l, "LabelId"));
                }
            }
        }
        r.labels = presented(u, chosen);
        r.callType = r.privacy ? 2 : byMobile(r.enterMobile) != null ? 1 : 3;
        r.startAt = System.currentTimeMillis();
        calls.add(r);
        return callConfig(r, true);
    }

    private JsonObject callConfig(CallRec r, boolean forCaller) {
        User caller = byMobile(r.outMobile);
        JsonObject o = new JsonObject();
        o.addProperty("CallRecordId", r.id);
        o.addProperty("CallType", r.callType);
        o.addProperty("EnterMobile", r.enterMobile);
        o.addProperty("OutMobile", r.outMobile);
        o.addProperty("FuHao", r.callType == 2 || forCaller ? r.fuHaoOut : 0);
        o.addProperty("Privacy", r.privacy);
        o.addProperty("Describe", r.describe);
        o.addProperty("AnswerType", r.answerType);
        o.addProperty("Status", r.answerType == 0 ? 0 : 1);
        o.addProperty("EnterMobileRegion", region(r.enterMobile));
        o.addProperty("OutMobileRegion", region(r.outMobile));
        if (caller != null && caller.headImg != null) {
            o.addProperty("OutHeadImg", caller.headImg);
        }
        o.add("PLabelList", r.labels);
        return o;
    }

    private Object receiveCall(User u, JsonObject q) {
        String out = normalize(str(q, "OutMobile"));
        long now = System.currentTimeMillis();
        for (int i = calls.size() - 1; i >= 0; i--) {
            CallRec r = calls.get(i);
            if (r.outMobile.equals(out) && r.enterMobile.equals(u.mobile) && r.answerType == 0
                    && now - r.startAt < PENDING_CALL) {
                return callConfig(r, false);
            }
        }
        // No callup came first: an ordinary call, with the caller's shown labels if a user.
        User caller = byMobile(out);
        CallRec r = new CallRec();
        r.id = nextCallId++;
        r.outMobile = out;
        r.enterMobile = u.mobile;
        r.startAt = now;
        if (caller != null) {
            r.fuHaoOut = caller.fuHao;
            r.callType = 1;
            r.labels = presented(caller, null);
        } else {
            r.callType = 3;
        }
        calls.add(r);
        return callConfig(r, false);
    }

    private Object answer(User u, JsonObject q) {
        CallRec rec = null;
        int id = num(q, "CallRecordId");
        String out = normalize(str(q, "OutMobile")), in = normalize(str(q, "EnterMobile"));
        for (int i = calls.size() - 1; i >= 0 && rec == null; i--) {
            CallRec r = calls.get(i);
            if (id != 0 ? r.id == id : r.outMobile.equals(out) && r.enterMobile.equals(in)) {
                rec = r;
            }
        }
        if (rec == null || !(u.mobile.equals(rec.outMobile) || u.mobile.equals(rec.enterMobile))) {
            throw new Fail("通话记录不存在");
        }
        int type = num(q, "AnswerType");
        long now = System.currentTimeMillis();
        if (type == 3) {
            rec.answeredAt = now;
        } else if (rec.endAt == 0) {
            rec.endAt = now;
        }
        if (rec.answerType != 5) {
            rec.answerType = type;
        }
        return null;
    }

    private JsonObject recordBean(User me, CallRec r) {
        boolean outgoing = me.mobile.equals(r.outMobile);
        String other = outgoing ? r.enterMobile : r.outMobile;
        User o = byMobile(other);
        JsonObject b = new JsonObject();
        b.addProperty("CallRecordId", r.id);
        b.addProperty("CallType", r.callType);
        b.addProperty("Mobile", other);
        if (o != null && o.headImg != null) {
            b.addProperty("HeadImg", o.headImg);
        }
        // 1 received, 2 dialed, 3 missed, 5 rejected (as in the call log)
        b.addProperty("RecordType", outgoing ? 2 : r.answerType == 5 ? 5 : r.answeredAt > 0 ? 1 : 3);
        b.addProperty("Describe", outgoing ? null : r.describe);
        b.addProperty("MobileRegion", region(other));
        b.addProperty("Time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(r.startAt)));
        long end = r.endAt == 0 ? System.currentTimeMillis() : r.endAt;
        b.addProperty("Duration", String.valueOf(r.answeredAt > 0 ? (end - r.answeredAt) / 1000 : 0));
        b.addProperty("IdName", o == null ? "" : o.idName);
        b.add("PLabelList", outgoing ? new JsonArray() : r.labels);
        return b;
    }

    private List<CallRec> myCalls(User u) {
        List<CallRec> list = new ArrayList<>();
        for (int i = calls.size() - 1; i >= 0; i--) {
            CallRec r = calls.get(i);
            if ((u.mobile.equals(r.outMobile) || u.mobile.equals(r.enterMobile)) && !r.deletedFor.contains(u.mobile)) {
                list.add(r);
            }
        }
        return list;
    }

    private Object callRecords(User u, JsonObject q) {
        String second = normalize(str(q, "MobileSecond"));
        List<CallRec> mine = new ArrayList<>();
        for (CallRec r : myCalls(u)) {
            if (second.isEmpty() || second.equals(r.outMobile) || second.equals(r.enterMobile)) {
                mine.add(r);
            }
        }
        int size = num(q, "PrePage"), page = Math.max(1, num(q, "Page"));
        int from = size > 0 ? Math.min(mine.size(), (page - 1) * size) : 0;
        int to = size > 0 ? Math.min(mine.size(), from + size) : mine.size();
        JsonArray list = new JsonArray();
        for (CallRec r : mine.subList(from, to)) {
            list.add(recordBean(u, r));
        }
        return list;
    }

    private Object callRecordLabels(User u, JsonObject q) {
        int id = num(q, "CallRecordId");
        for (CallRec r : myCalls(u)) {
            if (r.id == id) {
                return recordBean(u, r);
            }
        }
        return null;
    }

    private Object deleteCallRecords(User u, JsonObject q) {
        Set<Integer> ids = new HashSet<>();
        if (q.has("CallRecordIdList") && q.get("CallRecordIdList").isJsonArray()) {
            for (JsonElement e : q.getAsJsonArray("CallRecordIdList")) {
                ids.add(e.getAsInt());
            }
        }
        for (CallRec r : myCalls(u)) {
            if (ids.contains(r.id)) {
                r.deletedFor.add(u.mobile);
            }
        }
        return null;
    }

    // ---- documents ----

    private Object version() {
        JsonObject o = new JsonObject();
        o.addProperty("Version", version);
        o.addProperty("Address", versionAddress);
        return o;
    }

    /** Type 1 user agreement, 2 privacy policy: the document's path under the file base. */
    private Object agreement(JsonObject q) {
        String name = "agreement_" + num(q, "Type") + ".html";
        if (!new File(dataDir, name).isFile()) {
            throw new Fail("协议不存在");
        }
        return "doc/" + name;
    }

    // ---- helpers ----

    private User byMobile(String mobile) {
        String n = normalize(mobile);
        for (User u : users.values()) {
            if (u.mobile.equals(n)) {
                return u;
            }
        }
        return null;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static long lng(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static int month() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private byte[] readFile(String name) throws IOException {
        return java.nio.file.Files.readAllBytes(new File(dataDir, name).toPath());
    }

    private List<String[]> tsv(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : new String(readFile(name), UTF8).split("\n")) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.trim().split("\t"));
            }
        }
        return rows;
    }

    /** The folder of the data files: -Dtaofu.server.data, else stubs/server/data here or above. */
    static File findDataDir() throws IOException {
        String prop = System.getProperty("taofu.server.data");
        if (prop != null) {
            return new File(prop);
        }
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server/data");
            if (new File(f, "labels.json").isFile()) {
                return f;
            }
        }
        throw new IOException("stubs/server/data not found; set -Dtaofu.server.data");
    }
}
