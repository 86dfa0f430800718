// Stand-in for the school's back end and its log server (see the class comment and the README).
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanridex.app.dto.GateRecordDetailResponse;
import com.lanridex.app.dto.GateRecordsRequest;
import com.lanridex.app.dto.GateRecordsResponse;
import com.lanridex.app.dto.GetDormsResponse;
import com.lanridex.app.dto.GetUserInfosResponse;
import com.lanridex.app.dto.LoginRequest;
import com.lanridex.app.dto.MyInfoResponse;
import com.lanridex.app.dto.PasswordRequest;
import com.lanridex.app.dto.RecordFilterResponse;
import com.lanridex.app.dto.ReturnRecordsRequest;
import com.lanridex.app.dto.ReturnRecordsResponse;
import com.lanridex.app.dto.StudentDetailResponse;
import com.lanridex.app.dto.TeacherDetailResponse;
import com.lanridex.app.dto.VerifyRecordDetailResponse;
import com.lanridex.app.dto.VerifyRecordsRequest;
import com.lanridex.app.dto.VerifyRecordsResponse;
import com.lanridex.app.dto.VerifyResponseRequest;
import com.lanridex.app.dto.data.GateRecord;
import com.lanridex.app.dto.data.LibraryEntity;
import com.lanridex.app.dto.data.RecordQuery;
import com.lanridex.app.dto.data.ReturnRecord;
import com.lanridex.app.dto.data.UserInfo;
import com.lanridex.app.dto.data.VerifyRecord;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the school's back end that Command talks to (Command.kServerAddress, the paths under
 * /app/) and for the log server that Command.sendLog uploads to (Command.kLogServerAddress, /app/logs).
 * It serves on 127.0.0.1 over the data read from a JSON file (stubs/backend/data.json), changes that
 * data in memory only, and keeps uploaded files in a temporary folder. Every record in the file is a
 * JSON object keyed by wire-class field names; gate, return and verify records are completed by the
 * person of the same name. The data writes the stand-in's own address as {server}; the photos it
 * names are served from the photos folder beside the data file, without a token. Run alone:
 * BackendServer [port, 0 for any] [data file].
 */
public class BackendServer {
    /** The data file's shape. */
    static class Data {
        List<JsonObject> accounts, people, gateRecords, lateRecords, notReturnedRecords, verifyRecords;
        List<LibraryEntity> librarys;
        List<String> dorms;
    }

    /** An answer with no body but this status code. */
    private static class Status extends RuntimeException {
        final int code;

        Status(int code) {
            this.code = code;
        }
    }

    private static final String kDateFormat = "yyyy-MM-dd HH:mm";
    private static final String[] kDirections = {"", "进", "出"};
    private static final String[] kPassStates = {"通过", "拦截", "警告"};
    private final Gson gson = new GsonBuilder().setDateFormat(kDateFormat).create();
    private final Data data;
    private final HttpServer server;
    private final File files;
    private final File photos;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, List<JsonElement>> kept = new HashMap<>();
    private int fileCount;

    private BackendServer(int port, File dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        data = gson.fromJson(new String(Files.readAllBytes(dataFile.toPath()), UTF_8)
                .replace("{server}", address()), Data.class);
        photos = new File(dataFile.getAbsoluteFile().getParentFile(), "photos");
        files = Files.createTempDirectory("backend-stub").toFile();
        server.createContext("/app/", this::handle);
    }

    public static BackendServer start(int port, File dataFile) throws IOException {
        BackendServer backend = new BackendServer(port, dataFile);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The stand-in's own address, which the data names as {server}. */
    private String address() {
        return "http://127.0.0.1:" + port() + "/app/";
    }

    /** The folder holding the uploads, one sub-folder per upload path (mine/icon, face/register, guest/apply, logs). */
    public File uploadDir() {
        return files;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                new File(args.length > 1 ? args[1] : "stubs/backend/data.json"));
        System.out.println("Back-end stand-in at " + backend.address() + " (uploads in " + backend.files + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object answer;
        try {
            answer = answer(ex, ex.getRequestURI().getPath().substring("/app/".length()), "POST".equals(ex.getRequestMethod()));
        } catch (Status s) {
            code = s.code;
            answer = null;
        }
        byte[] body = answer == null ? new byte[0] : answer instanceof byte[] ? (byte[]) answer : gson.toJson(answer).getBytes(UTF_8);
        if (!(answer instanceof byte[])) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Object answer(HttpExchange ex, String path, boolean post) throws IOException {
        if (post && path.equals("login")) {
            return login(ex, read(ex, LoginRequest.class));
        } else if (post && path.equals("logs")) {
            store(ex, path, new HashMap<>());
            return null;
        } else if (!post && (path.startsWith("mine/icon/") || path.startsWith("photos/"))) {
            File icon = new File(path.startsWith("photos/") ? photos : new File(files, "mine/icon"), new File(path).getName());
            if (!icon.isFile()) throw new Status(404);
            return Files.readAllBytes(icon.toPath());
        }
        JsonObject me = tokens.get(ex.getRequestHeaders().getFirst("X-TOKEN"));
        if (me == null) throw new Status(401);
        if (post) {
            switch (path) {
                case "record/gate":
                    return gateRecords(read(ex, GateRecordsRequest.class));
                case "record/return/late":
                case "record/return/not":
                    ReturnRecordsRequest request = read(ex, ReturnRecordsRequest.class);
                    ReturnRecordsResponse returns = new ReturnRecordsResponse();
                    returns.setRecords(as(page(select(path.endsWith("late") ? data.lateRecords : data.notReturnedRecords,
                            request.getQuery(), "exceptionTime"), request.getOffset(), request.getSize()), ReturnRecord.class));
                    return returns;
                case "verify/verifying":
                case "verify/verified":
                    VerifyRecordsRequest verifyRequest = read(ex, VerifyRecordsRequest.class);
                    VerifyRecordsResponse verifies = new VerifyRecordsResponse();
                    verifies.setRecords(as(page(verifies(me, path.endsWith("verified"), verifyRequest.getName()),
                            verifyRequest.getOffset(), verifyRequest.getSize()), VerifyRecord.class));
                    return verifies;
                case "verify/response":
                    VerifyResponseRequest response = read(ex, VerifyResponseRequest.class);
                    for (JsonObject o : data.verifyRecords) {
                        if (o.get("id").getAsInt() == response.getId() && o.get("account").equals(me.get("account"))
                                && o.get("state").getAsInt() < 2) {
                            o.addProperty("result", response.getResponse());
                            o.addProperty("state", 2);
                            return null;
                        }
                    }
                    throw new Status(404);
                case "mine/password":
                    PasswordRequest password = read(ex, PasswordRequest.class);
                    if (!me.get("password").getAsString().equals(password.getOldPassword())) throw new Status(403);
                    me.addProperty("password", password.getNewPassword());
                    return null;
                case "mine/icon":
                    String icon = store(ex, path, new HashMap<>());
                    if (icon == null) throw new Status(400);
                    me.addProperty("iconUrl", address() + "mine/icon/" + icon);
                    return mine(me);
                case "face/register":
                    if (store(ex, path, new HashMap<>()) == null) throw new Status(400);
                    me.addProperty("state", 1);
                    return mine(me);
                case "guest/apply":
                    Map<String, String> fields = new HashMap<>();
                    store(ex, path, fields);
                    return keep(me, path, JsonParser.parseString(fields.getOrDefault("params", "{}")));
                case "apply/leave":
                case "apply/stay":
                case "apply/visit":
                    return keep(me, path, JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            }
        } else {
            switch (path) {
                case "record/filter":
                    RecordFilterResponse filter = new RecordFilterResponse();
                    filter.setGates(distinct(data.gateRecords, "gate"));
                    filter.setLibrarys(data.librarys);
                    filter.setColleges(distinct(data.people, "college"));
                    filter.setSpecialities(distinct(data.people, "speciality"));
                    filter.setClazzes(distinct(data.people, "clazz"));
                    return filter;
                case "mine":
                    return mine(me);
                case "mine/teacher":
                    return gson.fromJson(me, TeacherDetailResponse.class);
                case "mine/student":
                    return gson.fromJson(me, StudentDetailResponse.class);
                case "userinfo":
                    List<JsonObject> users = new ArrayList<>();
                    for (JsonObject o : data.people) {
                        if (str(o, "name").contains(param(ex, "name"))) users.add(o);
                    }
                    users.sort((a, b) -> str(a, "clazz").compareTo(str(b, "clazz")));
                    GetUserInfosResponse userInfos = new GetUserInfosResponse();
                    userInfos.setRecords(as(users, UserInfo.class));
                    return userInfos;
                case "dorm":
                    GetDormsResponse dorms = new GetDormsResponse();
                    dorms.setRecords(new ArrayList<>());
                    for (String dorm : data.dorms) {
                        if (dorm.contains(param(ex, "name"))) dorms.getRecords().add(dorm);
                    }
                    return dorms;
                case "apply/leave":
                case "apply/stay":
                case "apply/visit":
                    JsonObject applies = new JsonObject();
                    applies.add("records", gson.toJsonTree(page(kept(me, path),
                            Integer.parseInt(param(ex, "offset")), Integer.parseInt(param(ex, "size")))));
                    return applies;
            }
            for (JsonObject o : path.matches("record/gate/\\d+") ? data.gateRecords
                    : path.matches("verify/\\d+") ? verifies(me, null, null) : new ArrayList<JsonObject>()) {
                if (path.endsWith("/" + o.get("id").getAsInt())) {
                    return gson.fromJson(full(o), path.startsWith("verify") ? VerifyRecordDetailResponse.class : GateRecordDetailResponse.class);
                }
            }
        }
        throw new Status(404);
    }

    private Object login(HttpExchange ex, LoginRequest request) {
        for (JsonObject account : data.accounts) {
            LoginRequest login = gson.fromJson(account, LoginRequest.class);
            if (login.getAccount().equals(request.getAccount()) && login.getPassword().equals(request.getPassword())
                    && login.getType() == request.getType()) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, account);
                ex.getResponseHeaders().set("X-TOKEN", token);
                ex.getResponseHeaders().set("X-UID", account.get("userId").getAsString());
                // Face state as MinePage reads it: 0 collected, 1 under review, 2 not collected.
                int state = account.get("state").getAsInt();
                if (state != 0) throw new Status(state == 2 ? 600 : 601);
                return null;
            }
        }
        throw new Status(403);
    }

    /** A time range when the request gives one, else a page; both narrowed by the query. */
    private GateRecordsResponse gateRecords(GateRecordsRequest request) {
        RecordQuery query = request.getQuery() != null ? request.getQuery() : new RecordQuery();
        if (request.getStart() != null) {
            query.setStart(request.getStart());
            query.setEnd(request.getEnd());
        }
        List<JsonObject> records = select(data.gateRecords, query, "time");
        GateRecordsResponse response = new GateRecordsResponse();
        response.setRecords(as(request.getStart() != null ? records : page(records, request.getOffset(), request.getSize()), GateRecord.class));
        return response;
    }

    private MyInfoResponse mine(JsonObject me) {
        MyInfoResponse mine = gson.fromJson(me, MyInfoResponse.class);
        int count = 0;
        for (JsonObject o : data.gateRecords) {
            if (o.get("name").equals(me.get("name"))) count++;
        }
        mine.setGateRecordCount(count);
        mine.setVerifyingCount(verifies(me, false, null).size());
        mine.setVerifiedCount(verifies(me, true, null).size());
        return mine;
    }

    /** The account's verify records, newest first: pending (state below 2), verified, or both when null. */
    private List<JsonObject> verifies(JsonObject me, Boolean verified, String name) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject o : select(data.verifyRecords, null, "start")) {
            if (o.get("account").equals(me.get("account")) && (verified == null || verified == (o.get("state").getAsInt() >= 2))
                    && (name == null || str(o, "name").contains(name))) records.add(o);
        }
        return records;
    }

    /** Completed records that the query lets through, newest first by the given time field. */
    private List<JsonObject> select(List<JsonObject> records, RecordQuery query, String time) {
        List<JsonObject> selected = new ArrayList<>();
        for (JsonObject o : records) {
            if (matches(o = full(o), query, time)) selected.add(o);
        }
        selected.sort((a, b) -> str(b, time).compareTo(str(a, time)));
        return selected;
    }

    /** Each query field that is set must equal the record's: text fields by value, direction and pass state by their names. */
    private boolean matches(JsonObject o, RecordQuery q, String time) {
        SimpleDateFormat format = new SimpleDateFormat(kDateFormat);
        return q == null || is(q.getAccount(), str(o, "userId")) && is(q.getGate(), str(o, "gate"))
                && is(q.getCollege(), str(o, "college")) && is(q.getSpeciality(), str(o, "speciality"))
                && is(q.getGrade(), str(o, "grade")) && is(q.getClazz(), str(o, "clazz")) && is(q.getGender(), str(o, "gender"))
                && is(q.getDirection(), kDirections[o.get("direction").getAsInt()])
                && (!o.has("state") || is(q.getPassState(), kPassStates[o.get("state").getAsInt()]))
                && (q.getLibrary() == 0 || q.getLibrary() == o.get("type").getAsInt())
                && (q.getStart() == null || str(o, time).compareTo(format.format(q.getStart())) >= 0)
                && (q.getEnd() == null || str(o, time).compareTo(format.format(q.getEnd())) <= 0);
    }

    private static boolean is(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    /** The record over the fields of the person of the same name. */
    private JsonObject full(JsonObject record) {
        JsonObject o = new JsonObject();
        for (JsonObject person : data.people) {
            if (person.get("name").equals(record.get("name"))) person.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        }
        record.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    private static List<String> distinct(List<JsonObject> records, String key) {
        LinkedHashSet<String> values = new LinkedHashSet<>();
        for (JsonObject o : records) {
            if (!str(o, key).isEmpty()) values.add(str(o, key));
        }
        return new ArrayList<>(values);
    }

    private static <T> List<T> page(List<T> list, int offset, int size) {
        return list.subList(Math.min(offset, list.size()), Math.min(offset + size, list.size()));
    }

    private <T> List<T> as(List<JsonObject> records, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (JsonObject o : records) {
            list.add(gson.fromJson(o, type));
        }
        return list;
    }

    private List<JsonElement> kept(JsonObject me, String path) {
        return kept.computeIfAbsent(me.get("account").getAsString() + " " + path, k -> new ArrayList<>());
    }

    private JsonElement keep(JsonObject me, String path, JsonElement application) {
        kept(me, path).add(application);
        return application;
    }

    private <T> T read(HttpExchange ex, Class<T> type) throws IOException {
        return gson.fromJson(new String(ex.getRequestBody().readAllBytes(), UTF_8), type);
    }

    private static String param(HttpExchange ex, String key) {
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(key + "=")) return URLDecoder.decode(pair.substring(key.length() + 1), UTF_8);
        }
        return "";
    }

    /** Stores the file part of a multipart body under the upload's path and returns its stored name; text parts go to fields. */
    private String store(HttpExchange ex, String path, Map<String, String> fields) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String stored = null;
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part.substring(0, Math.max(head, 0)));
            if (head < 0 || !m.find()) continue;
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (m.group(3) == null) {
                fields.put(m.group(1), new String(content, UTF_8));
            } else {
                File dir = new File(files, path);
                dir.mkdirs();
                stored = (++fileCount) + "-" + new File(m.group(3)).getName();
                Files.write(new File(dir, stored).toPath(), content);
            }
        }
        return stored;
    }
}
