/*
 * Stand-in for the SDK's back end (the real one is not here): a plain HTTP server on this machine.
 * It serves POST <base>/ysdk/login, /ysdk/payinit and /ysdk/paysuccess, each with "?sign=", where
 * <base> is any path prefix (the SDK uses /v3). It checks the sign as MRequest makes it,
 * md5(md5(md5(body) + appKey)), and answers in the envelope that MRequest unwraps,
 * {"errno":1,"data":...}, or {"errno":0,"msg":...} when it refuses. Answers are computed from the
 * request: login gives a user id per YSDK open id, tstamp, sign, token, username and a password
 * DES-encrypted with the appKey (DES/ECB/PKCS5Padding, Base64) and sets a session cookie; payinit
 * takes a token that login gave and opens an order; paysuccess records a paid order. A test may
 * set failPaySuccess to have that many paysuccess requests fail with HTTP 500 first.
 *
 * Start from the project root: java stubs/server/backend/BackendServer.java PORT [CAN_SWITCH]
 * (CAN_SWITCH "1" hands orders to the page, "0", the default, to YSDK billing); the appKey is the
 * one in src/main/assets/package_config. Tests start it in-process.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class BackendServer {
    /** Each request as "METHOD path cookie=COOKIE". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Order id to amount, for every order opened; paid ones are in paidOrders. */
    public final Map<String, String> orders = new ConcurrentHashMap<>();
    public final List<String> paidOrders = Collections.synchronizedList(new ArrayList<>());
    public volatile int failPaySuccess;

    private final Map<String, String> userIds = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final String appKey;
    private final String canSwitch;
    private final HttpServer server;

    public BackendServer(int port, String canSwitch, String appKey) throws IOException {
        this.appKey = appKey;
        this.canSwitch = canSwitch;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "0", configAppKey());
        System.out.println("back end stand-in on http://127.0.0.1:" + s.port() + "/v3");
    }

    /** The appKey of src/main/assets/package_config. */
    public static String configAppKey() throws IOException {
        return field(new String(Files.readAllBytes(Paths.get("src/main/assets/package_config")), StandardCharsets.UTF_8), "appKey");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        requests.add(ex.getRequestMethod() + " " + path + " cookie=" + ex.getRequestHeaders().getFirst("Cookie"));
        String json = new String(body, StandardCharsets.UTF_8);
        String answer;
        if (query == null || !query.equals("sign=" + md5(md5(md5(body) + appKey)))) {
            answer = refuse("sign error");
        } else if (path.endsWith("/ysdk/login")) {
            answer = login(ex, field(json, "ysdk_uid"));
        } else if (path.endsWith("/ysdk/payinit")) {
            answer = payInit(field(json, "token"), field(json, "amount"));
        } else if (path.endsWith("/ysdk/paysuccess") && failPaySuccess > 0) {
            failPaySuccess--;
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        } else if (path.endsWith("/ysdk/paysuccess")) {
            String orderId = field(json, "order_id");
            if (orders.containsKey(orderId)) {
                paidOrders.add(orderId);
                answer = "{\"errno\":1,\"data\":[]}";
            } else {
                answer = refuse("no such order");
            }
        } else {
            answer = refuse("no such api");
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String login(HttpExchange ex, String ysdkUid) {
        if (ysdkUid.isEmpty()) {
            return refuse("no ysdk_uid");
        }
        String userId = userIds.computeIfAbsent(ysdkUid, k -> String.valueOf(10001 + userIds.size()));
        String tstamp = String.valueOf(System.currentTimeMillis() / 1000);
        String token = md5(UUID.randomUUID().toString());
        tokens.put(token, userId);
        String password = md5(ysdkUid + appKey).substring(0, 8);
        ex.getResponseHeaders().add("Set-Cookie", "sid=" + token + "; Path=/");
        return "{\"errno\":1,\"data\":{\"userid\":\"" + userId + "\",\"tstamp\":\"" + tstamp
                + "\",\"sign\":\"" + md5(userId + tstamp + appKey) + "\",\"token\":\"" + token
                + "\",\"username\":\"ysdk" + userId + "\",\"password\":\"" + des(password) + "\"}}";
    }

    private String payInit(String token, String amount) {
        if (!tokens.containsKey(token)) {
            return refuse("token error");
        }
        String orderId = System.currentTimeMillis() + String.valueOf(orders.size() + 1);
        orders.put(orderId, amount);
        return "{\"errno\":1,\"data\":{\"order_id\":\"" + orderId + "\",\"can_switch\":\"" + canSwitch + "\"}}";
    }

    private static String refuse(String msg) {
        return "{\"errno\":0,\"msg\":\"" + msg + "\"}";
    }

    /** A top-level string or number field of a flat JSON object, "" when absent. */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String des(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(appKey.getBytes(StandardCharsets.UTF_8))));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
