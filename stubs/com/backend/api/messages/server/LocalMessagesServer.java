// Stand-in for the app's backend server: answers the MessagesApi client's GETs on 127.0.0.1 from a JSON file.
package com.backend.api.messages.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Serves GET {root}messages/v1/... with the bytes of the given JSON file, read again on every
 * request, e.g. {"status":1,"content":"{\"data\":[{\"id\":\"5\",\"title\":\"T\",\"total\":\"3\",\"text\":\"x\"}]}"}.
 * A missing file answers 404, other methods 405.
 * From a test: {@code LocalMessagesServer s = LocalMessagesServer.start(file, 0);} then store
 * {@code s.getRootUrl()} in the string preference ApiClientFactory reads; {@code s.stop()} at the end.
 * From a shell: {@code java -cp <classes> com.backend.api.messages.server.LocalMessagesServer file.json [port]}.
 */
public final class LocalMessagesServer {

    public static final String ROOT_PATH = "/_ah/api/";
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
            byte[] body = readFile(jsonFile);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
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
            System.err.println("usage: LocalMessagesServer <response.json> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        LocalMessagesServer s = start(new File(args[0]), port);
        System.out.println(s.getRootUrl());
    }
}
