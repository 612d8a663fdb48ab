// Stand-in for the pay server: a small HTTP server on 127.0.0.1 (a free port) answering querySubStatus.do.
// The request's ENCODE_DATA form field is Base64 of the query's JSON; the answer is the JSON
// {"code","msg","spList":[{"productId","active"}]}, AES/CBC encrypted and Base64 encoded the way NetUtil decrypts it.
// Nothing is ever paid here, so every subscription asked about is answered as not active; a query without
// subscriptions is answered with an error code.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PayServer {
    private static final String KEY = "YOUR_RESPONSE_KEY";
    private static final String IV = "0000000000000000";

    private final HttpServer server;

    private PayServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1 at a free port. */
    public static PayServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/PayServer/publish/querySubStatus.do", PayServer::querySubStatus);
        server.start();
        return new PayServer(server);
    }

    /** The base URL the app's "pay_base_url" setting is pointed at. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void querySubStatus(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer = new JsonObject();
        JsonElement items = null;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "ENCODE_DATA".equals(pair.substring(0, eq))) {
                String data = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                String json = new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
                items = JsonParser.parseString(json).getAsJsonObject().get("spList");
            }
        }
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().isEmpty()) {
            answer.addProperty("code", "1");
            answer.addProperty("msg", "no subscription to query");
        } else {
            JsonArray statuses = new JsonArray();
            for (JsonElement item : items.getAsJsonArray()) {
                JsonObject status = new JsonObject();
                status.add("productId", item.getAsJsonObject().get("productId"));
                status.addProperty("active", false);
                statuses.add(status);
            }
            answer.addProperty("code", "0");
            answer.addProperty("msg", "success");
            answer.add("spList", statuses);
        }
        byte[] out = encrypt(answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(Arrays.copyOf(KEY.getBytes(StandardCharsets.UTF_8), 16), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
