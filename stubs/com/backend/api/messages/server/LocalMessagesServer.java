// Stand-in for the app's backend server: answers the MessagesApi client's GETs on 127.0.0.1 from a data file of extra categories.
package com.backend.api.messages.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves GET {root}messages/v1/messages?category=..&offset=.. from a data file of extra categories
 * and their messages, read again on every request (as extra_categories.json beside this file):
 * {"categories":[{"id":"501","title":"T","text":"x"}],"messages":[{"id":"1","msg":"m","cat":"501","type":"1"}]}.
 * Category "" answers the categories with their totals, {"data":[{"id","title","total","text"}]}; a
 * category id answers up to PAGE_SIZE of its messages from the offset, {"data":[{"id","msg","cat","type"}]};
 * an unknown id an empty data. Each answer is {"status":1,"content":"<that JSON as text>"}.
 * A missing file answers 404, other methods 405.
 * From a test: {@code LocalMessagesServer s = LocalMessagesServer.start(file, 0);} then store
 * {@code s.getRootUrl()} in the string preference ApiClientFactory reads; {@code s.stop()} at the end.
 * From a shell (org.json from the android-all jar):
 * {@code java -cp <classes>:<android-all.jar> com.backend.api.messages.server.LocalMessagesServer file.json [port]}.
 */
public final class LocalMessagesServer {

    public static final String ROOT_PATH = "/_ah/api/";
    public static final int PAGE_SIZE = 3;
    private static final String SERVICE_PATH = ROOT_PATH + "messages/v1/";

    private final HttpServer server;
    private final File jsonFile;

    private LocalMessagesServer(HttpServer server, File jsonFile) {
        this.server = server;
        this.jsonFile = jsonFile;
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one). */
    public static LocalMessagesServer start(File jsonFile, int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final LocalMessagesServer messagesServer = new LocalMessagesServer(httpServer, jsonFile);
        httpServer.createContext(SERVICE_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                messagesServer.answer(exchange);
            }
        });
        httpServer.start();
        return messagesServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The root URL to give MessagesApi (ends with a slash, as setRootUrl wants). */
    public String getRootUrl() {
        return "http://127.0.0.1:" + getPort() + ROOT_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            if (!jsonFile.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = respond(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private String respond(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String category = query.containsKey("category") ? query.get("category") : "";
        try {
            JSONObject file = new JSONObject(new String(readFile(jsonFile), StandardCharsets.UTF_8));
            JSONArray categories = file.getJSONArray("categories");
            JSONArray messages = file.getJSONArray("messages");
            JSONArray data = new JSONArray();
            if (category.isEmpty()) {
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject cat = categories.getJSONObject(i);
                    int total = 0;
                    for (int j = 0; j < messages.length(); j++) {
                        if (cat.getString("id").equals(messages.getJSONObject(j).getString("cat"))) total++;
                    }
                    data.put(new JSONObject().put("id", cat.getString("id")).put("title", cat.getString("title"))
                            .put("total", String.valueOf(total)).put("text", cat.getString("text")));
                }
            } else {
                int offset = Integer.parseInt(query.get("offset"));
                int seen = 0;
                for (int j = 0; j < messages.length() && data.length() < PAGE_SIZE; j++) {
                    JSONObject message = messages.getJSONObject(j);
                    if (category.equals(message.getString("cat")) && seen++ >= offset) data.put(message);
                }
            }
            return new JSONObject().put("status", 1).put("content", new JSONObject().put("data", data).toString()).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: LocalMessagesServer <extra_categories.json> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        LocalMessagesServer s = start(new File(args[0]), port);
        System.out.println(s.getRootUrl());
    }
}
