// Stand-in for the app's API server (ApiConfig.PRODUCTION_URL), which no server answers here. It takes the
// feedback and device-registration posts on this machine's loopback, checks their fields, keeps what it
// received and answers in the API's {code, msg, data} form. start() points ApiConfig's setting at it.
package com.evsaza.jlab.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class JlabApiServer {
    public static final String FEEDBACK = "/jl/Device/feedBackEmail";
    public static final String REGISTER = "/jl/Device/registerEmail";
    private static final Map<String, List<String>> FIELDS = Map.of(
            FEEDBACK, List.of("firstName", "lastName", "emailAddress", "type", "message"),
            REGISTER, List.of("deviceName", "firstName", "lastName", "emailAddress", "buyPlace", "buyTime"));

    /** Each accepted post: its path and its body. */
    public final List<Map.Entry<String, JsonObject>> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private JlabApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("jlab.api.baseUrl", baseUrl());
    }

    /** Starts on the given port (0: any free one) and sets the app's base URL to it. */
    public static JlabApiServer start(int port) throws IOException {
        return new JlabApiServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("jlab.api.baseUrl");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        List<String> fields = FIELDS.get(path);
        if (fields == null || !"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 404, "no such endpoint", null);
            return;
        }
        JsonObject body;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement parsed = JsonParser.parseReader(reader);
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null) {
            answer(exchange, 400, "body is not a JSON object", null);
            return;
        }
        for (String field : fields) {
            JsonElement value = body.get(field);
            if (value == null || !value.isJsonPrimitive()) {
                answer(exchange, 400, field + " is missing", null);
                return;
            }
        }
        if (!body.get("emailAddress").getAsString().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            answer(exchange, 400, "emailAddress is not an e-mail address", null);
            return;
        }
        received.add(Map.entry(path, body));
        answer(exchange, 200, "success", received.size());
    }

    private static void answer(HttpExchange exchange, int code, String msg, Integer data) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) reply.addProperty("data", data);
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
