// Stand-in for the conference platform's backend, which can't be had here: a small working server
// for the operations the app calls. Meetings and participants come from a plain data file
// (stubs/meetings.json); sessions, chat, materials and signatures are kept in memory and under a
// storage folder. Messages for other participants go to the RabbitMQ broker the app subscribes to.
// Start: mvn -q compile exec:java -Dexec.mainClass=conferencebackend.ConferenceBackend (see README).
package conferencebackend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ConferenceBackend {
    public static final String EXCHANGE = "AVCPMessageExchange";
    public static final String ROUTING_PREFIX = "SERVER-AVCP.CLIENT-ANDROID.";

    private final Properties config;
    private final JSONArray meetings;
    private final File storage;
    private final String basePath;
    private final SecretKeySpec aesKey;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, JSONObject> lastOperation = new HashMap<>();
    private final Map<String, Long> heartBeats = new HashMap<>();
    private final List<JSONObject> chat = new ArrayList<>();
    private final List<JSONObject> materials = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();
    private HttpServer server;
    private Connection mq;

    static class Session {
        JSONObject meeting;
        JSONObject participant;
        String signature;
    }

    /**
     * @param appConfig the app's yhy-config.properties: its app.android.url gives the port and
     *                  path, its app.aes.key the key shared with the app
     */
    public ConferenceBackend(File appConfig, File dataFile, File storage) throws IOException {
        config = new Properties();
        try (InputStream in = new FileInputStream(appConfig)) {
            config.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        meetings = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getJSONArray("meetings");
        this.storage = storage;
        basePath = URI.create(config.getProperty("app.android.url")).getPath();
        aesKey = new SecretKeySpec(config.getProperty("app.aes.key").getBytes(StandardCharsets.UTF_8), "AES");
        for (Object m : meetings) {
            JSONObject meeting = (JSONObject) m;
            JSONArray seeded = meeting.getJSONArray("materials");
            for (int i = 0; seeded != null && i < seeded.size(); i++) {
                JSONObject material = seeded.getJSONObject(i);
                File file = materialFile(material);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), material.getString("content").getBytes(StandardCharsets.UTF_8));
                material.remove("content");
                material.put("meetingId", meeting.getString("meetingId"));
                material.put("fileSize", String.valueOf(file.length()));
                material.put("downloadUrl", baseUrl() + "/files/" + material.getString("fileId"));
                materials.add(material);
            }
        }
    }

    /**
     * Starts the backend: [app config] [data file] [storage]. Or, as the chair's side would,
     * puts one message on the broker: publish meetingId participantId type json-data.
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 5 && "publish".equals(args[0])) {
            ConferenceBackend backend = new ConferenceBackend(new File("src/main/assets/yhy-config.properties"),
                    new File("stubs/meetings.json"), new File("target/backend-data"));
            backend.publish(args[1], args[2], Integer.parseInt(args[3]), JSON.parseObject(args[4]));
            backend.mq.close();
            return;
        }
        ConferenceBackend backend = new ConferenceBackend(new File(arg(args, 0, "src/main/assets/yhy-config.properties")),
                new File(arg(args, 1, "stubs/meetings.json")), new File(arg(args, 2, "target/backend-data")));
        backend.start();
        System.out.println("conference backend at " + backend.baseUrl());
    }

    private static String arg(String[] args, int i, String def) {
        return args.length > i ? args[i] : def;
    }

    public String baseUrl() {
        return config.getProperty("app.android.url").replaceAll("/+$", "");
    }

    public void start() throws IOException {
        URI uri = URI.create(config.getProperty("app.android.url"));
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() throws IOException {
        server.stop(0);
        if (mq != null) {
            mq.close();
            mq = null;
        }
    }

    public File storage() {
        return storage;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                if (path.startsWith(basePath + "/files/")) {
                    serveFile(exchange, path.substring(basePath.length() + 7));
                } else if (path.equals(URI.create(config.getProperty("app.android.sign.url")).getPath())) {
                    serveSignPage(exchange);
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            JSONObject param;
            File upload = null;
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                Map<String, byte[]> parts = multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
                param = JSON.parseObject(new String(parts.get("Param"), StandardCharsets.UTF_8));
                if (parts.containsKey("upload")) {
                    upload = File.createTempFile("upload", null, mkdirs(storage));
                    Files.write(upload.toPath(), parts.get("upload"));
                }
            } else {
                param = JSON.parseObject(form(new String(body, StandardCharsets.UTF_8)).get("Param"));
            }
            JSONObject reply = call(param, upload);
            send(exchange, 200, "application/json;charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One operation: the Param envelope {interfaceName, bizParam, securityInfo} in, the reply envelope out. */
    public synchronized JSONObject call(JSONObject param, File upload) throws Exception {
        String op = param.getString("interfaceName");
        JSONObject biz = param.getJSONObject("bizParam");
        if (biz == null) {
            biz = new JSONObject();
        }
        if ("loadConfigurations".equals(op)) {
            return ok(new JSONObject().fluentPut("services", new JSONObject()
                    .fluentPut("nemoService", new JSONObject()
                            .fluentPut("enterpriseId", encrypt(setting("video.enterpriseId", "local")))
                            .fluentPut("host", encrypt(setting("video.host", "127.0.0.1"))))
                    .fluentPut("mqService", mqService())));
        }
        if ("meetingNumberLogin".equals(op)) {
            String number;
            try {
                number = decrypt(biz.getString("meetingNumber"));
            } catch (Exception e) {
                return fail("会议号无效");
            }
            Session session = findByNumber(number);
            if (session == null) {
                return fail("会议号不存在");
            }
            String sessionId = UUID.randomUUID().toString().replace("-", "");
            String token = UUID.randomUUID().toString().replace("-", "");
            session.signature = md5(sessionId + token);
            sessions.put(sessionId, session);
            // Logged in with the meeting number is in the meeting: the call screen shows this
            // participant's own video only when the meeting info marks it joined.
            session.participant.put("isJoin", "1");
            return ok(new JSONObject().fluentPut("sessionId", sessionId).fluentPut("Token", token));
        }
        JSONObject security = param.getJSONObject("securityInfo");
        Session session = security == null ? null : sessions.get(security.getString("sessionId"));
        if (session == null || !session.signature.equals(security.getString("signature"))) {
            return fail("签名验证失败");
        }
        JSONObject meeting = session.meeting;
        String me = session.participant.getString("participantId");
        switch (op) {
            case "loadMeetingInfoByNumber": {
                Session byNumber = findByNumber(biz.getString("meetingNumber"));
                if (byNumber == null || byNumber.meeting != meeting) {
                    return fail("会议号不存在");
                }
                JSONArray participants = new JSONArray();
                for (Object p : meeting.getJSONArray("participants")) {
                    JSONObject person = person((JSONObject) p);
                    person.put("current", me.equals(person.getString("participantId")));
                    participants.add(person);
                }
                JSONObject reply = ok(new JSONObject().fluentPut("meetingId", meeting.getString("meetingId"))
                        .fluentPut("name", meeting.getString("name")).fluentPut("content", meeting.getString("content"))
                        .fluentPut("meta", meeting.getJSONObject("meta")).fluentPut("participants", participants));
                return reply.fluentPut("status", meeting.getIntValue("status"));
            }
            case "makeCall":
                // 130 brings persons accepted into the meeting who are not on the roster the others
                // loaded; everyone in the data file is on it, so the chair's side sends 130 (publish).
                session.participant.put("isJoin", "1");
                return ok(null);
            case "hangup":
                session.participant.put("isJoin", "0");
                return ok(null);
            case "operationStatusNotice":
                lastOperation.put(me, new JSONObject().fluentPut("operationType", biz.getString("operationType"))
                        .fluentPut("reserved", biz.toJSONString()).fluentPut("targetId", me));
                return ok(null);
            case "operationMonitor":
                return ok(lastOperation.get(biz.getString("participantId")));
            case "loadMQServerInfo":
                return ok(new JSONObject().fluentPut("mqService", mqService()));
            case "heartBeat":
                heartBeats.put(me, System.currentTimeMillis());
                return ok(null);
            case "logout":
                sessions.remove(security.getString("sessionId"));
                return ok(null);
            case "loadChatMessageRecord": {
                JSONArray messages = new JSONArray();
                String target = biz.getString("targetParticipantId");
                for (JSONObject m : chat) {
                    if (!m.getString("meetingId").equals(meeting.getString("meetingId"))) {
                        continue;
                    }
                    boolean group = m.getBooleanValue("isGroup");
                    if (biz.getBooleanValue("isGroup") ? group : !group
                            && (m.getString("senderId").equals(me) && m.getString("receiveId").equals(target)
                            || m.getString("senderId").equals(target) && m.getString("receiveId").equals(me))) {
                        messages.add(m);
                    }
                }
                return ok(new JSONObject().fluentPut("messages", messages));
            }
            case "sendChatMessage": {
                JSONObject p = session.participant;
                JSONObject m = new JSONObject(true).fluentPut("meetingId", meeting.getString("meetingId"))
                        .fluentPut("isGroup", biz.getBooleanValue("isGroup")).fluentPut("senderId", me)
                        .fluentPut("senderName", p.getString("name")).fluentPut("senderTitle", p.getString("title"))
                        .fluentPut("receiveId", biz.getString("receiveId")).fluentPut("content", biz.getString("content"))
                        .fluentPut("sender", new JSONObject().fluentPut("id", me).fluentPut("name", p.getString("name"))
                                .fluentPut("title", p.getString("title")))
                        .fluentPut("sendTime", now());
                chat.add(m);
                if (m.getBooleanValue("isGroup")) {
                    publishToOthers(meeting, me, 170, m);
                } else {
                    publish(meeting.getString("meetingId"), m.getString("receiveId"), 170, m);
                }
                return ok(null);
            }
            case "uploadFile": {
                if (upload == null) {
                    return fail("没有上传文件");
                }
                JSONObject material = new JSONObject(true).fluentPut("fileId", "f" + System.currentTimeMillis() + ids.incrementAndGet())
                        .fluentPut("meetingId", meeting.getString("meetingId")).fluentPut("uploaderId", me)
                        .fluentPut("changedFileName", biz.getString("fileName")).fluentPut("suffix", biz.getString("suffix"))
                        .fluentPut("fileSize", String.valueOf(upload.length())).fluentPut("status", "approving")
                        .fluentPut("uploadTime", now());
                material.put("downloadUrl", baseUrl() + "/files/" + material.getString("fileId"));
                File file = materialFile(material);
                mkdirs(file.getParentFile());
                Files.move(upload.toPath(), file.toPath());
                materials.add(material);
                publish(meeting.getString("meetingId"), me, 150, material);
                return ok(new JSONObject().fluentPut("fileId", material.getString("fileId")).fluentPut("status", "approving"));
            }
            case "loadUploadedFiles":
            case "loadPermittedFiles": {
                boolean own = "loadUploadedFiles".equals(op);
                JSONArray list = new JSONArray();
                for (JSONObject m : materials) {
                    if (m.getString("meetingId").equals(meeting.getString("meetingId"))
                            && (own ? m.getString("uploaderId").equals(me)
                            : !m.getString("uploaderId").equals(me) && "approved".equals(m.getString("status")))) {
                        list.add(m);
                    }
                }
                return ok(new JSONObject().fluentPut("fileList", list));
            }
            case "deleteFile": {
                JSONObject material = material(biz.getString("fileId"));
                if (material == null || !material.getString("uploaderId").equals(me)) {
                    return fail("资料不存在");
                }
                if ("approved".equals(material.getString("status"))) {
                    return fail("资料已审核通过，不能删除");
                }
                materials.remove(material);
                Files.deleteIfExists(materialFile(material).toPath());
                return ok(null);
            }
            case "submitSignature": {
                String participantId = biz.getString("participantId").replaceAll("#$", "");
                String img = biz.getString("imgBase64");
                String prefix = "data:image/png;base64,";
                if (!meeting.getString("meetingId").equals(biz.getString("meetingId")) || !me.equals(participantId)) {
                    return fail("会议或参会人不匹配");
                }
                byte[] png = img == null || !img.startsWith(prefix) ? new byte[0] : Base64.getMimeDecoder().decode(img.substring(prefix.length()));
                if (png.length < 8 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') {
                    return fail("签名图片无效");
                }
                File file = signatureFile(meeting.getString("meetingId"), participantId);
                mkdirs(file.getParentFile());
                Files.write(file.toPath(), png);
                return ok(null);
            }
            default:
                return fail("不支持的接口: " + op);
        }
    }

    /**
     * The chair's side (not in the app) changes a material: key set to value, then 152 (approved)
     * goes to the whole meeting, 151 (disapproved) and 153 (renamed) to the uploader.
     */
    public synchronized JSONObject changeMaterial(String fileId, int type, String key, String value) throws Exception {
        JSONObject material = material(fileId).fluentPut(key, value);
        for (Object m : meetings) {
            if (type == 152 && ((JSONObject) m).getString("meetingId").equals(material.getString("meetingId"))) {
                publishToAll((JSONObject) m, type, material);
            }
        }
        if (type != 152) {
            publish(material.getString("meetingId"), material.getString("uploaderId"), type, material);
        }
        return material;
    }

    public File signatureFile(String meetingId, String participantId) {
        return new File(storage, "signatures/" + meetingId + "/" + participantId + ".png");
    }

    public Long lastHeartBeat(String participantId) {
        return heartBeats.get(participantId);
    }

    private JSONObject mqService() throws Exception {
        return new JSONObject().fluentPut("username", encrypt(setting("mq.username", "guest")))
                .fluentPut("password", encrypt(setting("mq.password", "guest")))
                .fluentPut("host", encrypt(setting("mq.host", "127.0.0.1")))
                .fluentPut("port", encrypt(setting("mq.port", "5672")))
                .fluentPut("virtualHost", encrypt(setting("mq.virtualHost", "%2F")));
    }

    private String setting(String key, String def) {
        return System.getProperty("backend." + key, def);
    }

    private Session findByNumber(String number) {
        for (Object m : meetings) {
            for (Object p : ((JSONObject) m).getJSONArray("participants")) {
                if (((JSONObject) p).getString("meetingNumber").equals(number)) {
                    Session session = new Session();
                    session.meeting = (JSONObject) m;
                    session.participant = (JSONObject) p;
                    return session;
                }
            }
        }
        return null;
    }

    private static JSONObject person(JSONObject participant) {
        JSONObject person = new JSONObject(true);
        for (String key : new String[]{"participantId", "name", "title", "role"}) {
            person.put(key, participant.getString(key));
        }
        person.put("isJoin", participant.getString("isJoin") == null ? "0" : participant.getString("isJoin"));
        return person;
    }

    private JSONObject material(String fileId) {
        for (JSONObject m : materials) {
            if (m.getString("fileId").equals(fileId)) {
                return m;
            }
        }
        return null;
    }

    private File materialFile(JSONObject material) {
        return new File(storage, "materials/" + material.getString("fileId") + material.getString("suffix"));
    }

    private void serveFile(HttpExchange exchange, String fileId) throws IOException {
        JSONObject material;
        synchronized (this) {
            material = material(fileId);
        }
        if (material == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(materialFile(material).toPath()));
        }
    }

    private void serveSignPage(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String html = "<html><head><meta charset=\"utf-8\"></head><body>";
        for (Object m : meetings) {
            JSONObject meeting = (JSONObject) m;
            if (meeting.getString("meetingId").equals(query.get("m"))) {
                html += "<h1>" + meeting.getString("name") + "</h1><p>" + meeting.getString("content")
                        + "</p><p>参会人: " + query.get("p") + "</p>";
            }
        }
        send(exchange, 200, "text/html;charset=UTF-8", (html + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private void publishToAll(JSONObject meeting, int type, JSONObject data) throws Exception {
        publishToOthers(meeting, null, type, data);
    }

    private void publishToOthers(JSONObject meeting, String except, int type, JSONObject data) throws Exception {
        for (Object p : meeting.getJSONArray("participants")) {
            String id = ((JSONObject) p).getString("participantId");
            if (!id.equals(except)) {
                publish(meeting.getString("meetingId"), id, type, data);
            }
        }
    }

    /**
     * Publishes {"type", "data"} to one participant, as the app's MQ consumer reads it; false when
     * the broker had no queue bound for the participant (the message is then dropped).
     */
    public boolean publish(String meetingId, String participantId, int type, JSONObject data) throws Exception {
        if (mq == null || !mq.isOpen()) {
            ConnectionFactory factory = new ConnectionFactory();
            factory.setUri("amqp://" + setting("mq.username", "guest") + ":" + setting("mq.password", "guest") + "@"
                    + setting("mq.host", "127.0.0.1") + ":" + setting("mq.port", "5672") + "/" + setting("mq.virtualHost", "%2F"));
            mq = factory.newConnection();
        }
        Channel channel = mq.createChannel();
        try {
            channel.exchangeDeclare(EXCHANGE, "topic", true);
            JSONObject message = new JSONObject(true).fluentPut("type", type).fluentPut("data", data);
            AtomicBoolean returned = new AtomicBoolean();
            channel.addReturnListener(r -> returned.set(true));
            channel.confirmSelect();
            channel.basicPublish(EXCHANGE, ROUTING_PREFIX + meetingId + "." + participantId, true, null,
                    message.toJSONString().getBytes(StandardCharsets.UTF_8));
            channel.waitForConfirmsOrDie(5000);
            return !returned.get();
        } finally {
            channel.close();
        }
    }

    private String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey);
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    private String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, aesKey);
        return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static JSONObject ok(JSONObject data) {
        return new JSONObject(true).fluentPut("Success", true).fluentPut("Data", data);
    }

    private static JSONObject fail(String message) {
        return new JSONObject(true).fluentPut("Success", false).fluentPut("Error", new JSONObject().fluentPut("Message", message));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static File mkdirs(File dir) {
        dir.mkdirs();
        return dir;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> result = new HashMap<>();
        for (String pair : body == null ? new String[0] : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return result;
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            byte[] content = new byte[next - 2 - (headerEnd + 4)];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            parts.put(name, content);
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
