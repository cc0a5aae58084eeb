package standin;

import com.megvii.liveness.action.jni.MegDelta;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the vendor's face-verification server, on a free loopback port. The app's own
 * backend would issue a token with the detection settings (issueToken); the SDK then asks
 * POST /face/v1.2/sdk/config for those settings (token in the biz_token header),
 * POST /face/v1.2/sdk/grant_access for a licence, which this licence server always refuses, and
 * POST /face/v1.2/sdk/verify (multipart biz_token, meglive_data) to judge the packed liveness
 * data. Unknown tokens get 400 {"error":"BAD_ARGUMENTS: biz_token"}. Point the SDK at it with the
 * system properties faceid.api.host and faceid.grant.host set to url().
 */
public class VendorServer implements HttpHandler {

    /** How many retries the config allows a session. */
    public static final int RETRY_TIMES = 1;

    private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");
    private static final String BAD_TOKEN = "{\"error\":\"BAD_ARGUMENTS: biz_token\"}";

    private final HttpServer server;
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();

    public VendorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/face/v1.2/sdk/", this);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /**
     * Issues a token for one verification with its live mode and action types (1 to 4).
     */
    public String issueToken(int liveMode, int... actions) throws JSONException {
        JSONObject config = new JSONObject();
        config.put("live_mode", liveMode);
        JSONArray list = new JSONArray();
        for (int action : actions) {
            list.put(action);
        }
        config.put("actions", list);
        config.put("retry_times", RETRY_TIMES);
        String token = UUID.randomUUID().toString();
        tokens.put(token, config);
        return token;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (path.endsWith("/grant_access")) {
                reply(exchange, 403, "{\"error\":\"AUTHORIZATION_ERROR: license denied\"}");
            } else if (path.endsWith("/config")) {
                JSONObject config = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("biz_token")));
                reply(exchange, config == null ? 400 : 200, config == null ? BAD_TOKEN : config.toString());
            } else if (path.endsWith("/verify")) {
                Map<String, String> parts = parseMultipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                if (!tokens.containsKey(String.valueOf(parts.get("biz_token")))) {
                    reply(exchange, 400, BAD_TOKEN);
                } else {
                    reply(exchange, 200, verify(parts.get("meglive_data").getBytes(LATIN_1)).toString());
                }
            } else {
                reply(exchange, 404, "{\"error\":\"API_NOT_FOUND\"}");
            }
        } catch (JSONException | RuntimeException e) {
            reply(exchange, 400, "{\"error\":\"BAD_ARGUMENTS: meglive_data\"}");
        }
    }

    /**
     * A pass when the packed data says so; else the fail code that its delta carries.
     */
    private JSONObject verify(byte[] megliveData) throws JSONException {
        JSONObject data = new JSONObject(new String(MegDelta.decodeJsonStr("", megliveData), Charset.forName("UTF-8")));
        JSONObject result = new JSONObject();
        if (data.getBoolean("pass")) {
            result.put("result_code", 1000);
            result.put("result_message", "SUCCESS");
        } else {
            result.put("result_code", new JSONObject(data.getString("delta")).getInt("result_code"));
            result.put("result_message", "FAIL_LIVING_FACE_ATTACK");
        }
        return result;
    }

    /**
     * The fields of a multipart/form-data body, each value as Latin-1 text of its bytes.
     */
    private static Map<String, String> parseMultipart(String contentType, byte[] body) {
        Map<String, String> parts = new ConcurrentHashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        for (String part : new String(body, LATIN_1).split(boundary)) {
            int nameAt = part.indexOf("name=\"");
            int dataAt = part.indexOf("\r\n\r\n");
            if (nameAt >= 0 && dataAt > nameAt) {
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                parts.put(name, part.substring(dataAt + 4, part.length() - 2));
            }
        }
        return parts;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(Charset.forName("UTF-8"));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
