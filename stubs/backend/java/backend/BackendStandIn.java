/*
 * Stand-in for the app's backend, which is not to be had here. On loopback it answers
 * POST /api/getservers and POST /api/getappsettings from its data files (servers.json,
 * settings.json beside this folder), refusing a wrong api_key; serves the flag images, the
 * speed-test download and upload; and on V2RAY_PORT stands in for the V2Ray server that the
 * servers' configs name, sending back what it receives.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

public class BackendStandIn {
    /** The port of the app's base URL and of R.string.speedtest_url. */
    public static final int PORT = 8089;
    /** The port of the V2Ray server in servers.json's configs. */
    public static final int V2RAY_PORT = 8090;
    private static final Path DATA = Paths.get("stubs", "backend");

    /** What the two endpoints answer; tests may change them before the app asks. */
    public final JsonObject servers;
    public final JsonObject settings;
    /** The key that the endpoints take: the settings' app_api_key unless a test sets another. */
    public String apiKey;
    /** How long, in ms, the server list takes to answer: none unless a test sets it. */
    public volatile long serversDelay;
    private HttpServer http;
    private ServerSocket v2ray;

    public BackendStandIn() throws IOException {
        servers = read("servers.json");
        settings = read("settings.json");
        apiKey = settings.getAsJsonObject("data").get("app_api_key").getAsString();
    }

    public BackendStandIn start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, PORT), 0);
        http.createContext("/api/getservers", exchange -> {
            try {
                Thread.sleep(serversDelay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            answerApi(exchange, servers);
        });
        http.createContext("/api/getappsettings", exchange -> answerApi(exchange, settings));
        http.createContext("/flags/", exchange -> send(exchange, 200, "image/png",
                Files.readAllBytes(DATA.resolve("flags").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName()))));
        http.createContext("/speedtest/download", this::download);
        http.createContext("/speedtest/upload", this::upload);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        v2ray = new ServerSocket();
        v2ray.setReuseAddress(true);
        v2ray.bind(new InetSocketAddress(loopback, V2RAY_PORT));
        Thread acceptor = new Thread(this::echoConnections, "v2ray-server");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    /** Stops serving; nothing to do when it never started. */
    public void stop() throws IOException {
        if (http == null) {
            return;
        }
        http.stop(0);
        v2ray.close();
    }

    private static JsonObject read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(DATA.resolve(name))).getAsJsonObject();
    }

    private void answerApi(HttpExchange exchange, JsonObject body) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "application/json", "{\"status\":0,\"message\":\"POST only\"}".getBytes(StandardCharsets.UTF_8));
        } else if (!apiKey.equals(queryParameter(exchange, "api_key"))) {
            send(exchange, 401, "application/json", "{\"status\":0,\"message\":\"Invalid API key\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String queryParameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts[0].equals(name) && parts.length == 2) {
                    return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private void download(HttpExchange exchange) throws IOException {
        String asked = queryParameter(exchange, "bytes");
        long size = Math.min(asked == null ? 1 << 20 : Long.parseLong(asked), 64L << 20);
        exchange.sendResponseHeaders(200, size);
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] chunk = new byte[64 * 1024];
            for (long left = size; left > 0; left -= chunk.length) {
                out.write(chunk, 0, (int) Math.min(chunk.length, left));
            }
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        long received = 0;
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[64 * 1024];
            for (int n = in.read(chunk); n > 0; n = in.read(chunk)) {
                received += n;
            }
        }
        send(exchange, 200, "application/json", ("{\"received\":" + received + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void echoConnections() {
        while (!v2ray.isClosed()) {
            try {
                Socket client = v2ray.accept();
                Thread echo = new Thread(() -> {
                    try (Socket socket = client) {
                        socket.getInputStream().transferTo(socket.getOutputStream());
                    } catch (IOException ignored) {
                        // the client went away
                    }
                }, "v2ray-echo");
                echo.setDaemon(true);
                echo.start();
            } catch (IOException closed) {
                return;
            }
        }
    }
}
