package com.mivorio.dev676892.app939210;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Serves stubs/feeds, or bodies set per path, on a localhost port for the tests. */
final class FeedServer implements AutoCloseable {

    /**
     * Concurrent because the tests fill it while the server's own thread reads it.
     */
    final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final HttpServer server;

    FeedServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = Paths.get("stubs/feeds", path);
            byte[] body = bodies.containsKey(path) ? bodies.get(path).getBytes("UTF-8")
                    : Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            // Length -1 sends the 404 with no body; for 200 the exact byte count is announced.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
