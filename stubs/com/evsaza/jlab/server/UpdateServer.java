// Stand-in for the JLab firmware update server (not reachable here): answers the app's firmware
// version queries from the files in one folder and serves those files for download.
package com.evsaza.jlab.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Firmware files are named {@code <pId>_<version>[_<language>][_left|_right].bin}, e.g.
 * {@code 1003_1.2.5_EN.bin}; a file of the same name ending in {@code .txt} holds the update note.
 * {@link #start} points the app's API address (system property {@code jlab.api.baseUrl}) here.
 */
public final class UpdateServer {

    private final HttpServer server;
    private final String baseUrl;
    private final File folder;
    private final Gson gson = new Gson();

    private UpdateServer(HttpServer server, String baseUrl, File folder) {
        this.server = server;
        this.baseUrl = baseUrl;
        this.folder = folder;
        server.createContext("/jl/Device/getVersion", exchange -> reply(exchange, newest(body(exchange))));
        server.createContext("/jl/Device/getOldVersion", exchange -> reply(exchange, versions(body(exchange))));
        server.createContext("/firmware/", this::download);
    }

    /** Runs on its own loopback port and points the app's API address at it. */
    public static UpdateServer start(File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        UpdateServer updateServer = new UpdateServer(server, "http://127.0.0.1:" + server.getAddress().getPort(), folder);
        System.setProperty("jlab.api.baseUrl", updateServer.baseUrl());
        return updateServer;
    }

    /** Adds the firmware endpoints to a running server whose address is {@code baseUrl}, e.g. the API server's. */
    public static UpdateServer mount(HttpServer server, String baseUrl, File folder) {
        return new UpdateServer(server, baseUrl, folder);
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject body(HttpExchange exchange) {
        JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        return body != null ? body : new JsonObject();
    }

    private static String field(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    /** One parsed firmware file name. */
    private static final class Firmware {
        String pid;
        String version;
        String language;
        String side;
        File file;
    }

    private List<Firmware> firmwareOf(String pid) {
        List<Firmware> list = new ArrayList<>();
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".bin"));
        for (File file : files == null ? new File[0] : files) {
            String[] parts = file.getName().substring(0, file.getName().length() - 4).split("_");
            if (parts.length < 2 || !parts[0].equals(pid)) {
                continue;
            }
            Firmware firmware = new Firmware();
            firmware.pid = parts[0];
            firmware.version = parts[1];
            for (int i = 2; i < parts.length; i++) {
                if (parts[i].equals("left") || parts[i].equals("right")) {
                    firmware.side = parts[i];
                } else {
                    firmware.language = parts[i];
                }
            }
            firmware.file = file;
            list.add(firmware);
        }
        return list;
    }

    private static int versionCode(String version) {
        String digits = version.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private String url(Firmware firmware) {
        return baseUrl() + "/firmware/" + firmware.file.getName();
    }

    private String note(Firmware firmware) throws IOException {
        File note = new File(folder, firmware.file.getName().replace(".bin", ".txt"));
        return note.exists() ? new String(Files.readAllBytes(note.toPath()), StandardCharsets.UTF_8).trim() : null;
    }

    /** The newest firmware of the pId (in the asked language when there is one), or no data. */
    private Map<String, Object> newest(JsonObject body) throws IOException {
        String language = field(body, "language");
        Firmware best = null;
        for (Firmware firmware : firmwareOf(field(body, "pId"))) {
            boolean languageFits = firmware.language == null || firmware.language.equalsIgnoreCase(language);
            if (languageFits && (best == null || versionCode(firmware.version) > versionCode(best.version))) {
                best = firmware;
            }
        }
        if (best == null) {
            return null;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("pId", best.pid);
        data.put("vId", field(body, "vId"));
        data.put("uId", field(body, "uId"));
        data.put("version", best.version);
        data.put("versionCode", versionCode(best.version));
        data.put("path", url(best));
        data.put("upExplain", note(best));
        return data;
    }

    /** For each language, the newest firmware of the pId, with its left/right files where split. */
    private List<Map<String, Object>> versions(JsonObject body) throws IOException {
        Map<String, Map<String, Object>> byLanguage = new HashMap<>();
        Map<String, Integer> codes = new HashMap<>();
        for (Firmware firmware : firmwareOf(field(body, "pId"))) {
            String language = firmware.language == null ? "" : firmware.language;
            int code = versionCode(firmware.version);
            if (codes.containsKey(language) && codes.get(language) > code) {
                continue;
            }
            if (!codes.containsKey(language) || codes.get(language) < code) {
                Map<String, Object> data = new HashMap<>();
                data.put("pId", firmware.pid);
                data.put("version", firmware.version);
                data.put("language", firmware.language);
                byLanguage.put(language, data);
                codes.put(language, code);
            }
            Map<String, Object> data = byLanguage.get(language);
            data.put(firmware.side == null ? "systemUrl" : firmware.side + "Url", url(firmware));
            if (note(firmware) != null) {
                data.put("tip", note(firmware));
            }
        }
        return new ArrayList<>(byLanguage.values());
    }

    private void reply(HttpExchange exchange, Object data) throws IOException {
        Map<String, Object> envelope = new HashMap<>();
        envelope.put("code", 200);
        envelope.put("msg", "success");
        envelope.put("data", data);
        send(exchange, 200, gson.toJson(envelope).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void download(HttpExchange exchange) throws IOException {
        File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
